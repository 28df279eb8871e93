/*
 * Keeps an in-memory list of Stok objects filled from the Stok table with a caller's where clause
 * and ordering, and finds entries by position or by Kod. Load clears the list first, so each call
 * replaces the contents.
 */
package com.gardelor.pumamobilas.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class StokList {

	private List<Stok> m_objList = null;

	public StokList() {
		m_objList = new ArrayList<Stok>();
	}
	public StokList(SQLiteDatabase pDBStok, String pSQL, String pOrderBy) {
		m_objList = new ArrayList<Stok>();
		Load(pDBStok, pSQL, pOrderBy);
    }
	
	public void Load(SQLiteDatabase pDBStok, String pSQL, String pOrderBy) {
		m_objList.clear();
		Cursor objCursor = pDBStok.query("Stok", null, pSQL, null, "", "", pOrderBy);
		while (objCursor.moveToNext()) {
			String strKod = objCursor.getString(objCursor.getColumnIndex("Kod"));
			// Each Stok is built from its Kod and then given the remaining columns, including ID,
			// through setters.
			Stok objStok = new Stok(strKod);
			objStok.setIsim(objCursor.getString(objCursor.getColumnIndex("Isim")));
			objStok.setBirim(objCursor.getString(objCursor.getColumnIndex("Birim")));
			objStok.setGurup(objCursor.getString(objCursor.getColumnIndex("Gurup")));
			objStok.setBirimOndalik(objCursor.getInt(objCursor.getColumnIndex("BirimOndalik")));
			objStok.setSiraNo(objCursor.getInt(objCursor.getColumnIndex("SiraNo")));
			objStok.setID(objCursor.getLong(objCursor.getColumnIndex("ID")));
			m_objList.add(objStok);
		}
		objCursor.close();
    }
	
	public List<Stok> getList() {
		return m_objList;
	}

	public void clear() {
		m_objList.clear();
	}

	public void add(Stok e) {
		m_objList.add(e);
	}
	public void add(int index, Stok e) {
		m_objList.add(index, e);
	}

	public void remove(int index) {
		m_objList.remove(index);
	}

	public void remove(Stok e) {
		m_objList.remove(e);
	}

	public Stok get(int index) {
		return m_objList.get(index);
	}

	/**
	 * Returns the first Stok whose Kod equals vKod, or null; blnFind always starts true, so the
	 * test reduces to the Kod comparison.
	 */
	public Stok get(String vKod) {
		for (Stok iterator : m_objList) {
			Boolean blnFind = true;
			
			if (blnFind && !iterator.getKod().equals(vKod)) { blnFind = false; }
			
			if (blnFind) { return iterator; } 
		}
		return null;
	}

	public int indexOf(Stok e) {
		return m_objList.indexOf(e);
	}

	public int indexOf(String vKod) {
		for (Stok iterator : m_objList) {
			Boolean blnFind = true;
			
			if (blnFind && !iterator.getKod().equals(vKod)) { blnFind = false; }
			
			// Because the scan starts at the front, indexOf gives the position of this first
			// match; -1 below means no Kod matched.
			if (blnFind) { return m_objList.indexOf(iterator); } 
		}
		return -1;
	}
}
