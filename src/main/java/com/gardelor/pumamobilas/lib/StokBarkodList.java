/*
 * Holds an in-memory list of StokBarkod objects, filled from the StokBarkod table by Load with a
 * caller-supplied where clause and order, and searched either by position or by the StokID,
 * StokBirim and Barkod key. Load clears the list first, so each call replaces the contents rather
 * than appending.
 */
package com.gardelor.pumamobilas.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class StokBarkodList {
	/**
	 * getList hands out this same list, so changes made through it are seen by every other method
	 * here.
	 */
	private List<StokBarkod> m_objList = null;

	public StokBarkodList() {
		m_objList = new ArrayList<StokBarkod>();
	}
	public StokBarkodList(SQLiteDatabase pDBStok, String pSQL, String pOrderBy) {
		m_objList = new ArrayList<StokBarkod>();
		Load(pDBStok, pSQL, pOrderBy);
    }
	
	public void Load(SQLiteDatabase pDBStok, String pSQL, String pOrderBy) {
		m_objList.clear();
		Cursor objCursor = pDBStok.query("StokBarkod", null, pSQL, null, "", "", pOrderBy);
		while (objCursor.moveToNext()) {
			String strStokBirim = objCursor.getString(objCursor.getColumnIndex("StokBirim"));
			String strBarkod = objCursor.getString(objCursor.getColumnIndex("Barkod"));
			Long lngStokID = objCursor.getLong(objCursor.getColumnIndex("StokID"));
			
			// Each row goes through the key constructor and then the setters, reading the same
			// columns as StokBarkod.Load but without a second query per row.
			StokBarkod objStokBarkod = new StokBarkod(lngStokID, strStokBirim, strBarkod);
			objStokBarkod.setBarkodFormat(objCursor.getString(objCursor.getColumnIndex("BarkodFormat")));
			objStokBarkod.setMiktarCarpan(objCursor.getDouble(objCursor.getColumnIndex("MiktarCarpan")));
			objStokBarkod.setFiyatCarpan(objCursor.getDouble(objCursor.getColumnIndex("FiyatCarpan")));
			objStokBarkod.setBarkodTip(objCursor.getInt(objCursor.getColumnIndex("BarkodTip")));
			
			m_objList.add(objStokBarkod);
		}
		objCursor.close();
    }
	
	public List<StokBarkod> getList() {
		return m_objList;
	}

	public void clear() {
		m_objList.clear();
	}

	public void add(StokBarkod e) {
		m_objList.add(e);
	}
	public void add(int index, StokBarkod e) {
		m_objList.add(index, e);
	}

	public void remove(int index) {
		m_objList.remove(index);
	}

	public void remove(StokBarkod e) {
		m_objList.remove(e);
	}

	public StokBarkod get(int index) {
		return m_objList.get(index);
	}

	/**
	 * Returns the first element whose three key values all equal the arguments, or null; the
	 * comparison uses equals on the stored values, so a null StokID or unit argument never
	 * matches.
	 */
	public StokBarkod get(Long vStokID, String vStokBirim, String vBarkod) {
		for (StokBarkod iterator : m_objList) {
			Boolean blnFind = true;
			
			if (!iterator.getStokID().equals(vStokID)) { blnFind = false; }
			if (!iterator.getStokBirim().equals(vStokBirim)) { blnFind = false; }
			if (!iterator.getBarkod().equals(vBarkod)) { blnFind = false; }
			
			if (blnFind) { return iterator; } 
		}
		return null;
	}

	public int indexOf(StokBarkod e) {
		return m_objList.indexOf(e);
	}

	public int indexOf(Long vStokID, String vStokBirim, String vBarkod) {
		for (StokBarkod iterator : m_objList) {
			Boolean blnFind = true;
			
			if (!iterator.getStokID().equals(vStokID)) { blnFind = false; }
			if (!iterator.getStokBirim().equals(vStokBirim)) { blnFind = false; }
			if (!iterator.getBarkod().equals(vBarkod)) { blnFind = false; }
			
			// The scan runs from the front, so indexOf returns this element's position: an earlier
			// occurrence of the same object would already have matched.
			if (blnFind) { return m_objList.indexOf(iterator); } 
		}
		return -1;
	}

}
