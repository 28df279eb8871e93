/*
 * Maps one row of the StokBirim table, keyed by StokID and Birim, to an object holding Carpan,
 * Bolen, Degisken, Siparis and Ondalik. The database constructor builds a where clause from the
 * key and calls Load, which resets to defaults and then reads the first matching row. Save updates
 * the row with the current key or inserts one, and Delete removes it.
 */
package com.gardelor.pumamobilas.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class StokBirim {
	private Long m_lngStokID;
	private String m_strBirim;
	private Double m_dblCarpan;
	private Double m_dblBolen;
	private Boolean m_blnDegisken;
	private Boolean m_blnSiparis;
	private Integer m_intOndalik;
	public Long getStokID() {	return m_lngStokID; }
	public String getBirim() {	return m_strBirim; }
	public Double getCarpan() {	return m_dblCarpan; }
	public Double getBolen() {	return m_dblBolen; }
	public Boolean getDegisken() {	return m_blnDegisken; }
	public Boolean getSiparis() {	return m_blnSiparis; }
	public Integer getOndalik() {	return m_intOndalik; }
	public void setCarpan(Double value) {	m_dblCarpan = value;	}
	public void setBolen(Double value) {	m_dblBolen = value;	}
	public void setDegisken(Boolean value) {	m_blnDegisken = value;	}
	public void setSiparis(Boolean value) {	m_blnSiparis = value;	}
	public void setOndalik(Integer value) {	m_intOndalik = value;	}
	
	public StokBirim() {
		Init();
	}
	public StokBirim(Long pStokID, String pBirim) {
		Init();
		m_lngStokID = pStokID; 
		m_strBirim = pBirim;
    }
	public StokBirim(SQLiteDatabase pDBStok, Long pStokID, String pBirim){
		Init();
		String strSQL = "";
		
		// As in StokBarkod, substring(5) strips the leading " and ", so " and Birim = 'AD' and
		// StokID = 7" becomes "Birim = 'AD' and StokID = 7".
		strSQL += " and Birim = " + DatabaseUtils.sqlEscapeString(String.valueOf(pBirim));
		strSQL += " and StokID = " + pStokID;
		Load(pDBStok, strSQL.substring(5));
		
		// The key is taken from the arguments after Load, so it stays as requested even when no
		// row exists.
		m_lngStokID = pStokID;
		m_strBirim = pBirim;
	}
	
	private void Init(){
		m_lngStokID = 0L;
		m_strBirim = "";
		// With no stored row, Carpan and Bolen are 0, both flags are false and Ondalik is 0.
		m_dblBolen = m_dblCarpan = 0D;
		m_blnSiparis = m_blnDegisken = false;
		m_intOndalik = 0;
	}
	
	public void Load(SQLiteDatabase pDBStok, String pSQL) {
		Init();
		Cursor objCursor = pDBStok.query("StokBirim", null, pSQL, null, "", "", "");
		if (objCursor.moveToNext()) {
			m_strBirim = objCursor.getString(objCursor.getColumnIndex("Birim"));
			m_dblCarpan = objCursor.getDouble(objCursor.getColumnIndex("Carpan"));
			m_dblBolen = objCursor.getDouble(objCursor.getColumnIndex("Bolen"));
			m_intOndalik = objCursor.getInt(objCursor.getColumnIndex("Ondalik"));
			m_lngStokID = objCursor.getLong(objCursor.getColumnIndex("StokID"));
			
			// Degisken and Siparis are stored as integers; any nonzero value reads as true.
			m_blnDegisken = (objCursor.getInt(objCursor.getColumnIndex("Degisken")) != 0);
			m_blnSiparis = (objCursor.getInt(objCursor.getColumnIndex("Siparis")) != 0);
		}
		objCursor.close();
	}
	
	public void Save(SQLiteDatabase pDBStok) {
		String strSQL = "";
		
		strSQL += " and Birim=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_strBirim));
		strSQL += " and StokID=" + m_lngStokID;
		strSQL = strSQL.substring(5);
		
		// Checks for an existing row with this key so the write below updates it instead of
		// inserting a second row.
		Boolean blnExists = false;
		Cursor objCursor = pDBStok.query("StokBirim", null, strSQL, null, "", "", "");
		if (objCursor.moveToNext()) {
			blnExists = true;
		}
		objCursor.close();
		
		ContentValues objValues = new ContentValues();
		objValues.put("Birim", m_strBirim);
		objValues.put("Carpan", m_dblCarpan);
		objValues.put("Bolen", m_dblBolen);
		objValues.put("Ondalik", m_intOndalik);
		objValues.put("StokID", m_lngStokID);
		// The flags are put as Boolean values here and read back in Load as integers compared with
		// 0.
		objValues.put("Degisken", m_blnDegisken);
		objValues.put("Siparis", m_blnSiparis);
		
		if (blnExists) {
			pDBStok.update("StokBirim", objValues, strSQL, null); } 
		else {
			pDBStok.insert("StokBirim", null, objValues); }
	}

	public void Delete(SQLiteDatabase pDBStok) {
		String strSQL = "";
		
		strSQL += " and Birim=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_strBirim));
		strSQL += " and StokID=" + m_lngStokID;
		strSQL = strSQL.substring(5);
		
		pDBStok.delete("StokBirim", strSQL, null);
	}
}
