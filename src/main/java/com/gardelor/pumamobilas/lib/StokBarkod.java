/*
 * Maps one row of the StokBarkod SQLite table, identified by the StokID, StokBirim and Barkod
 * trio, to an in-memory object. The database constructor builds a where clause from that trio and
 * calls Load, which copies the first matching row. Save looks for a row with the current trio and
 * either updates it or inserts a new one, and Delete removes rows with that trio. Init sets the
 * defaults that each constructor and each Load start from.
 */
package com.gardelor.pumamobilas.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class StokBarkod {
	/**
	 * StokID, StokBirim and Barkod together form the row key used by Save, Delete and the list
	 * lookups; they have no setters, so only the constructors and Load change them.
	 */
	private Long m_lngStokID;
	private String m_strStokBirim;
	private String m_strBarkod;
	private Integer m_intBarkodTip;
	private String m_strBarkodFormat;
	private Double m_dblMiktarCarpan;
	private Double m_dblFiyatCarpan;
	public Long getStokID() {	return m_lngStokID; }
	public String getStokBirim() {	return m_strStokBirim; }
	public String getBarkod() {	return m_strBarkod; }
	public Integer getBarkodTip() {	return m_intBarkodTip; }
	public String getBarkodFormat() {	return m_strBarkodFormat; }
	public Double getMiktarCarpan() {	return m_dblMiktarCarpan; }
	public Double getFiyatCarpan() {	return m_dblFiyatCarpan; }
	public void setBarkodTip(Integer value) {	m_intBarkodTip = value;	}
	public void setBarkodFormat(String value) {	m_strBarkodFormat = value;	}
	public void setMiktarCarpan(Double value) {	m_dblMiktarCarpan = value;	}
	public void setFiyatCarpan(Double value) {	m_dblFiyatCarpan = value;	}
	
	public StokBarkod() {
		Init();
	}
	
	public StokBarkod(Long pStokID, String pStokBirim, String pBarkod) {
		Init();
		m_lngStokID = pStokID;
		m_strStokBirim = pStokBirim;
		m_strBarkod = pBarkod;
	}
	
	public StokBarkod(SQLiteDatabase pDBStok, Long pStokID, String pStokBirim, String pBarkod){
		Init();
		String strSQL = "";
		
		// Each clause starts with " and ", so substring(5) below drops those five characters,
		// turning " and StokBirim = 'KG' and ..." into "StokBirim = 'KG' and ...". String.valueOf
		// turns a null argument into the text null before it is quoted.
		strSQL += " and StokBirim = " + DatabaseUtils.sqlEscapeString(String.valueOf(pStokBirim));
		strSQL += " and Barkod = " + DatabaseUtils.sqlEscapeString(String.valueOf(pBarkod));
		strSQL += " and StokID = " + pStokID;
		Load(pDBStok, strSQL.substring(5));
		
		// The key fields are set from the arguments after Load, so they keep the requested values
		// even when no row matched and the other fields stay at their defaults.
		m_lngStokID = pStokID;
		m_strStokBirim = pStokBirim;
		m_strBarkod = pBarkod;
	}
	
	private void Init(){
		m_lngStokID = 0L;
		m_strStokBirim = "";
		m_strBarkod = "";
		m_intBarkodTip = 0;
		m_strBarkodFormat = "";
		// Both multipliers start at 1 here, while StokBirim starts its Carpan and Bolen at 0.
		m_dblMiktarCarpan = m_dblFiyatCarpan = 1D;
	}
	
	public void Load(SQLiteDatabase pDBStok, String pSQL) {
		// Resetting first means a query with no result leaves the object at its defaults rather
		// than at earlier values; only the first row returned is read, and no ordering is
		// requested.
		Init();
		Cursor objCursor = pDBStok.query("StokBarkod", null, pSQL, null, "", "", "");
		if (objCursor.moveToNext()) {
			m_strStokBirim = objCursor.getString(objCursor.getColumnIndex("StokBirim"));
			m_strBarkod = objCursor.getString(objCursor.getColumnIndex("Barkod"));
			m_strBarkodFormat = objCursor.getString(objCursor.getColumnIndex("BarkodFormat"));
			m_dblMiktarCarpan = objCursor.getDouble(objCursor.getColumnIndex("MiktarCarpan"));
			m_dblFiyatCarpan = objCursor.getDouble(objCursor.getColumnIndex("FiyatCarpan"));
			m_intBarkodTip = objCursor.getInt(objCursor.getColumnIndex("BarkodTip"));
			m_lngStokID = objCursor.getLong(objCursor.getColumnIndex("StokID"));
		}
		objCursor.close();
	}
	
	public void Save(SQLiteDatabase pDBStok) {
		String strSQL = "";
		
		strSQL += " and StokBirim=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_strStokBirim));
		strSQL += " and Barkod=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_strBarkod));
		strSQL += " and StokID=" + m_lngStokID;
		strSQL = strSQL.substring(5);
		
		// The existence check makes Save an upsert: with a matching key, every row with that key
		// is updated, otherwise one row is inserted, so saving twice does not add a duplicate.
		Boolean blnExists = false;
		Cursor objCursor = pDBStok.query("StokBarkod", null, strSQL, null, "", "", "");
		if (objCursor.moveToNext()) {
			blnExists = true;
		}
		objCursor.close();
		
		ContentValues objValues = new ContentValues();
		objValues.put("StokBirim", m_strStokBirim);
		objValues.put("Barkod", m_strBarkod);
		objValues.put("BarkodFormat", m_strBarkodFormat);
		objValues.put("MiktarCarpan", m_dblMiktarCarpan);
		objValues.put("FiyatCarpan", m_dblFiyatCarpan);
		objValues.put("BarkodTip", m_intBarkodTip);
		objValues.put("StokID", m_lngStokID);
		
		if (blnExists) {
			pDBStok.update("StokBarkod", objValues, strSQL, null); } 
		else {
			pDBStok.insert("StokBarkod", null, objValues); }
	}

	public void Delete(SQLiteDatabase pDBStok) {
		String strSQL = "";
		
		strSQL += " and StokBirim=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_strStokBirim));
		strSQL += " and Barkod=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_strBarkod));
		strSQL += " and StokID=" + m_lngStokID;
		strSQL = strSQL.substring(5);
		
		pDBStok.delete("StokBarkod", strSQL, null);
	}

}
