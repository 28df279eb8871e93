/*
 * Keeps an in-memory list of StokBirim objects loaded from the StokBirim table by a where clause
 * and order, and looks them up by position or by the StokID and Birim key. Load empties the list
 * first, so it replaces rather than appends.
 */
package com.gardelor.pumamobilas.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class StokBirimList {
	/**
	 * getList returns this same list object, so outside changes to it are visible to every method
	 * here.
	 */
	private List<StokBirim> m_objList = null;
	
	public StokBirimList() {
		m_objList = new ArrayList<StokBirim>();
	}
	public StokBirimList(SQLiteDatabase pDBStok, String pSQL, String pOrderBy) {
		m_objList = new ArrayList<StokBirim>();
		Load(pDBStok, pSQL, pOrderBy);
    }
	
	public void Load(SQLiteDatabase pDBStok, String pSQL, String pOrderBy) {
		m_objList.clear();
		Cursor objCursor = pDBStok.query("StokBirim", null, pSQL, null, "", "", pOrderBy);
		while (objCursor.moveToNext()) {
			String strBirim = objCursor.getString(objCursor.getColumnIndex("Birim"));
			Long lngStokID = objCursor.getLong(objCursor.getColumnIndex("StokID"));
			
			StokBirim objStokBirim = new StokBirim(lngStokID, strBirim);
			objStokBirim.setCarpan(objCursor.getDouble(objCursor.getColumnIndex("Carpan")));
			objStokBirim.setBolen(objCursor.getDouble(objCursor.getColumnIndex("Bolen")));
			objStokBirim.setOndalik(objCursor.getInt(objCursor.getColumnIndex("Ondalik")));
			// The flag columns hold integers and become booleans by comparison with 0, as in
			// StokBirim.Load.
			objStokBirim.setDegisken((objCursor.getInt(objCursor.getColumnIndex("Degisken")) != 0));
			objStokBirim.setSiparis((objCursor.getInt(objCursor.getColumnIndex("Siparis")) != 0));
			
			m_objList.add(objStokBirim);
		}
		objCursor.close();
    }
	
	public List<StokBirim> getList() {
		return m_objList;
	}

	public void clear() {
		m_objList.clear();
	}

	public void add(StokBirim e) {
		m_objList.add(e);
	}
	public void add(int index, StokBirim e) {
		m_objList.add(index, e);
	}

	public void remove(int index) {
		m_objList.remove(index);
	}

	public void remove(StokBirim e) {
		m_objList.remove(e);
	}

	public StokBirim get(int index) {
		return m_objList.get(index);
	}

	/**
	 * Linear search returning the first element whose StokID and Birim both equal the arguments,
	 * or null when none does.
	 */
	public StokBirim get(Long vStokID, String vBirim) {
		for (StokBirim iterator : m_objList) {
			Boolean blnFind = true;
			
			if (!iterator.getStokID().equals(vStokID)) { blnFind = false; }
			if (!iterator.getBirim().equals(vBirim)) { blnFind = false; }
			
			if (blnFind) { return iterator; } 
		}
		return null;
	}

	public int indexOf(StokBirim e) {
		return m_objList.indexOf(e);
	}

	public int indexOf(Long vStokID, String vBirim) {
		for (StokBirim iterator : m_objList) {
			Boolean blnFind = true;
			
			if (!iterator.getStokID().equals(vStokID)) { blnFind = false; }
			if (!iterator.getBirim().equals(vBirim)) { blnFind = false; }
			
			// The scan runs from the front, so this is the matching element's position; -1 below
			// means no element matched.
			if (blnFind) { return m_objList.indexOf(iterator); } 
		}
		return -1;
	}
	
}
