/*
 * Maps one row of the Islem table to an object whose row is identified by six key columns:
 * IslemKod, Birim1, SevkNo, IslemZamani, AracID and StokID. An object starts from the Init
 * defaults and is then filled with key values only, or read from the database through Load. Save
 * checks whether a row with the current key exists and then updates it or inserts a new one.
 * Delete removes rows by the same key. The where clauses are built by joining " and "-prefixed
 * conditions and cutting off the first prefix.
 */
package com.gardelor.pumamobilas.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Islem {
    /**
     * The six key fields have getters but no setters, so after construction they change only
     * through Load; Save and Delete build their where clauses from them.
     */
    private Long m_lngIslemZamani;
    private String m_strIslemKod;
    private String m_strIslemIsim;
    private Long m_lngAracID;
    private Integer m_intSevkNo;
    private Long m_lngStokID;
    private Double m_dblMiktar1;
    private String m_strBirim1;
    private Double m_dblMiktar2;
    private String m_strBirim2;
    private Long m_lngEntegrasyon;

    public Long getIslemZamani() {
        return m_lngIslemZamani;
    }

    public String getIslemKod() {
        return m_strIslemKod;
    }

    public String getIslemIsim() {
        return m_strIslemIsim;
    }

    public Long getAracID() {
        return m_lngAracID;
    }

    public Integer getSevkNo() {
        return m_intSevkNo;
    }

    public Long getStokID() {
        return m_lngStokID;
    }

    public Double getMiktar1() {
        return m_dblMiktar1;
    }

    public String getBirim1() {
        return m_strBirim1;
    }

    public Double getMiktar2() {
        return m_dblMiktar2;
    }

    public String getBirim2() {
        return m_strBirim2;
    }

    public Long getEntegrasyon() {
        return m_lngEntegrasyon;
    }

    public void setIslemIsim(String strIslemIsim) {
        m_strIslemIsim = strIslemIsim;
    }

    public void setMiktar1(Double dblMiktar1) {
        m_dblMiktar1 = dblMiktar1;
    }

    public void setMiktar2(Double dblMiktar2) {
        m_dblMiktar2 = dblMiktar2;
    }

    public void setBirim2(String strBirim2) {
        m_strBirim2 = strBirim2;
    }

    public void setEntegrasyon(Long lngEntegrasyon) {
        m_lngEntegrasyon = lngEntegrasyon;
    }

    //Kurucular
    public Islem() {
        Init();
    }

    /**
     * Sets only the key fields, so the non-key fields keep the Init defaults (empty strings,
     * zeros) until their setters are called, which is how IslemList.Load fills each row.
     */
    public Islem(Long lngIslemZamani, String strIslemKod, Long lngAracID, Integer intSevkNo, Long lngStokID, String strBirim1) {
        Init();

        m_lngIslemZamani = lngIslemZamani;

        m_strIslemKod = strIslemKod;

        m_lngAracID = lngAracID;

        m_intSevkNo = intSevkNo;

        m_lngStokID = lngStokID;

        m_strBirim1 = strBirim1;
    }

    public Islem(SQLiteDatabase db, Long lngIslemZamani, String strIslemKod, Long lngAracID, Integer intSevkNo, Long lngStokID, String strBirim1) {
        Init();

        //Anahtar alanlara göre oku
        String selection = "";
        // String values go inside quotes, and each single quote is doubled, so a code such as O'K
        // becomes 'O''K'. String.valueOf turns a null into the text null.
        selection += " and IslemKod = '" + String.valueOf(strIslemKod).replace("'", "''") + "'";
        selection += " and Birim1 = '" + String.valueOf(strBirim1).replace("'", "''") + "'";
        // Numeric keys are concatenated without quotes, so a null Integer or Long appears as the
        // bare word null in the SQL.
        selection += " and SevkNo = " + intSevkNo;
        selection += " and IslemZamani = " + lngIslemZamani;
        selection += " and AracID = " + lngAracID;
        selection += " and StokID = " + lngStokID;
        // Each condition starts with " and " (five characters), so cutting the first five leaves
        // "IslemKod = '...' and Birim1 = ..." with no leading connector.
        selection = selection.substring(5);
        //Tabloyu oku ve üzerine yaz
        Load(db, selection);

        //Anahtar alanları sınıfta tekrar tanımla (veritabanından gelen kayıt başka bir kayda ait (aranan kayıt yoksa) olabilir)
        m_lngIslemZamani = lngIslemZamani;
        m_strIslemKod = strIslemKod;
        m_lngAracID = lngAracID;
        m_intSevkNo = intSevkNo;
        m_lngStokID = lngStokID;
        m_strBirim1 = strBirim1;

    }


    //    Metodlar
    private void Init() {
        // Gives every field a non-null default, so the getters do not return null unless a setter
        // or Load stores one.
        m_lngIslemZamani = 0L;
        m_strIslemKod = "";
        m_strIslemIsim = "";
        m_lngAracID = 0L;
        m_intSevkNo = 0;
        m_lngStokID = 0L;
        m_dblMiktar1 = 0D;
        m_strBirim1 = "";
        m_dblMiktar2 = 0D;
        m_strBirim2 = "";
        m_lngEntegrasyon = 0L;
    }

    /**
     * Init runs first, so a selection that matches nothing leaves the defaults rather than values
     * from an earlier Load. Only the first matching row is copied, because of the break. The
     * selection goes straight into the where clause, so a null selection matches all rows and the
     * first one returned wins.
     */
    public void Load(SQLiteDatabase db, String selection) {
        Init();

        Cursor dbRead = db.query("Islem", null, selection, null, "", "", "");
        while (dbRead.moveToNext()) {
//          İlkini al ve döngüden çık
            m_strIslemKod = dbRead.getString(dbRead.getColumnIndex("IslemKod"));
            m_strIslemIsim = dbRead.getString(dbRead.getColumnIndex("IslemIsim"));
            m_strBirim1 = dbRead.getString(dbRead.getColumnIndex("Birim1"));
            m_strBirim2 = dbRead.getString(dbRead.getColumnIndex("Birim2"));
            m_dblMiktar1 = dbRead.getDouble(dbRead.getColumnIndex("Miktar1"));
            m_dblMiktar2 = dbRead.getDouble(dbRead.getColumnIndex("Miktar2"));
            m_intSevkNo = dbRead.getInt(dbRead.getColumnIndex("SevkNo"));
            m_lngIslemZamani = dbRead.getLong(dbRead.getColumnIndex("IslemZamani"));
            m_lngAracID = dbRead.getLong(dbRead.getColumnIndex("AracID"));
            m_lngStokID = dbRead.getLong(dbRead.getColumnIndex("StokID"));
            m_lngEntegrasyon = dbRead.getLong(dbRead.getColumnIndex("Entegrasyon"));
            break;
        }
        // The cursor is closed on both paths, whether or not a row was found.
        dbRead.close();
    }

    /**
     * Upserts by key: it runs one query to test for an existing row, then either an update limited
     * to the same six-key selection or an insert of all eleven columns.
     */
    public void Save(SQLiteDatabase db) {
        //Veritabanında bu kayıt var mı yok mu sorgula
        String selection = "";
        selection += " and IslemKod='" + String.valueOf(m_strIslemKod).replace("'", "''") + "'";
        selection += " and Birim1='" + String.valueOf(m_strBirim1).replace("'", "''") + "'";
        selection += " and SevkNo=" + m_intSevkNo;
        selection += " and IslemZamani=" + m_lngIslemZamani;
        selection += " and AracID=" + m_lngAracID;
        selection += " and StokID=" + m_lngStokID;
        selection = selection.substring(5);

        Boolean recordExists;
        Cursor dbRead = db.query("Islem", null, selection, null, "", "", "");
        // moveToNext returns true only if the query produced at least one row, which is enough to
        // decide between update and insert.
        if (dbRead.moveToNext()) {
            recordExists = true;
        } else {
            recordExists = false;
        }
        dbRead.close();

        //Değerleri hazırla
        ContentValues cv = new ContentValues();
        // Key columns are put into the values as well; on update they rewrite the same values that
        // matched, and on insert they form the new row's key.
        cv.put("IslemKod", m_strIslemKod);
        cv.put("IslemIsim", m_strIslemIsim);
        cv.put("Birim1", m_strBirim1);
        cv.put("Birim2", m_strBirim2);
        cv.put("Miktar1", m_dblMiktar1);
        cv.put("Miktar2", m_dblMiktar2);
        cv.put("SevkNo", m_intSevkNo);
        cv.put("IslemZamani", m_lngIslemZamani);
        cv.put("AracID", m_lngAracID);
        cv.put("StokID", m_lngStokID);
        cv.put("Entegrasyon", m_lngEntegrasyon);

        if (recordExists) { //yaz (edit)
            // fields OK! Update
            db.update("Islem", cv, selection, null);
        } else { //ekle (insert)
            // new record, Insert
            db.insert("Islem", null, cv);
        }

    }

    /**
     * Deletes every row whose six key columns equal the current field values. Nothing is returned,
     * and the in-memory object is left unchanged.
     */
    public void Delete(SQLiteDatabase db) {
        String where = "";
        where += " and IslemKod='" + String.valueOf(m_strIslemKod).replace("'", "''") + "'";
        where += " and Birim1='" + String.valueOf(m_strBirim1).replace("'", "''") + "'";
        where += " and SevkNo=" + m_intSevkNo;
        where += " and IslemZamani=" + m_lngIslemZamani;
        where += " and AracID=" + m_lngAracID;
        where += " and StokID=" + m_lngStokID;
        where = where.substring(5);
        db.delete("Islem", where, null);
    }

}
