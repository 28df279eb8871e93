/*
 * Maps one row of the Stok table, found by Kod, with ID, Isim, Birim, BirimOndalik, Gurup and
 * SiraNo as stored columns. Tip is kept only in memory, since Load does not read it and Save does
 * not write it. Construction goes through Init defaults, then a key only or a row read by Kod.
 * Save updates or inserts by Kod, and Delete removes by Kod.
 */
package com.gardelor.pumamobilas.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Stok {
    private Long m_lngID;
    private String m_strKod;
    /**
     * Declared as Object and set to the boxed Integer 0 by Init; only its getter and setter touch
     * it afterwards.
     */
    private Object m_objTip;
    private String m_strIsim;
    private String m_strBirim;
    private Integer m_intBirimOndalik;
    private String m_strGurup;
    private Integer m_intSiraNo;


    public Long getID() {
        return m_lngID;
    }

    public String getKod() {
        return m_strKod;
    }

    public Object getTip() {
        return m_objTip;
    }

    public String getIsim() {
        return m_strIsim;
    }

    public String getBirim() {
        return m_strBirim;
    }

    public Integer getBirimOndalik() {
        return m_intBirimOndalik;
    }

    public String getGurup() {
        return m_strGurup;
    }

    public Integer getSiraNo() {
        return m_intSiraNo;
    }

    /**
     * Unlike Islem and Parametre, every non-key field has a setter, including ID.
     */
    public void setID(Long lngID){ m_lngID=lngID;}
    public void setTip(Object objTip){ m_objTip=objTip;}
    public void setIsim(String strIsim){ m_strIsim=strIsim;}
    public void setBirim(String strBirim){ m_strBirim= strBirim;}
    public void setBirimOndalik(Integer intBirimOndalik){ m_intBirimOndalik=intBirimOndalik;}
    public void setGurup(String strGurup){ m_strGurup=strGurup;}
    public void setSiraNo(Integer intSiraNo){ m_intSiraNo =intSiraNo;}


//    Kurucular
    public Stok() {
        Init();
    }
    public Stok(String strKod) {
        Init();
        m_strKod=strKod;
    }
    /**
     * For the code X'1 the selection becomes "Kod = 'X''1'". If no row matches, the other fields
     * stay at their defaults and only Kod is set.
     */
    public Stok(SQLiteDatabase db, String strKod) {
        Init();
        //Anahtar alana göre oku
        String selection = "";
        selection += " and Kod = '" + String.valueOf(strKod).replace("'", "''") + "'";
        selection = selection.substring(5);
        //Tabloyu oku ve üzerine yaz
        Load(db, selection);
        //Anahtar alanları sınıfta tekrar tanımla (veritabanından gelen kayıt başka bir kayda ait (aranan kayıt yoksa) olabilir)
        m_strKod = strKod;
    }
    //    Metodlar
    private void Init() {
        // Autoboxing turns the literal 0 into an Integer, so getTip returns an Integer until
        // setTip is called.
        m_lngID=0L;
        m_strKod="";
        m_objTip=0;
        m_strIsim="";
        m_strBirim="";
        m_intBirimOndalik=0;
        m_strGurup="";
        m_intSiraNo =0;
    }

    /**
     * Init runs first, so Tip is reset to 0 on every Load even though the row has no Tip column.
     * Only the first matching row is copied.
     */
    public void Load(SQLiteDatabase db, String selection) {
        Init();

        Cursor dbRead = db.query("Stok", null, selection, null, "", "", "");
        while (dbRead.moveToNext()) {
//          İlkini al ve döngüden çık
            m_strKod=dbRead.getString(dbRead.getColumnIndex("Kod"));
            m_strIsim=dbRead.getString(dbRead.getColumnIndex("Isim"));
            m_strBirim=dbRead.getString(dbRead.getColumnIndex("Birim"));
            m_strGurup=dbRead.getString(dbRead.getColumnIndex("Gurup"));
            m_intBirimOndalik=dbRead.getInt(dbRead.getColumnIndex("BirimOndalik"));
            m_intSiraNo =dbRead.getInt(dbRead.getColumnIndex("SiraNo"));
            m_lngID=dbRead.getLong(dbRead.getColumnIndex("ID"));
            break;
        }
        dbRead.close();
    }

    /**
     * Chooses update or insert from a single existence check on Kod.
     */
    public void Save(SQLiteDatabase db){
        //Veritabanında bu kayıt var mı yok mu sorgula
        String selection = "";
        selection += " and Kod='" + String.valueOf(m_strKod).replace("'", "''") + "'";
        selection = selection.substring(5);

        Boolean recordExists;
        Cursor dbRead = db.query("Stok", null, selection, null, "", "", "");
        if (dbRead.moveToNext()) {
            recordExists = true;
        } else {
            recordExists =false;
        }
        dbRead.close();

        //Değerleri hazırla
        ContentValues cv = new ContentValues();
        cv.put("Kod", m_strKod);
        cv.put("Isim", m_strIsim);
        cv.put("Birim", m_strBirim);
        cv.put("Gurup", m_strGurup);
        cv.put("BirimOndalik", m_intBirimOndalik);
        cv.put("SiraNo", m_intSiraNo);
        // ID is written as an ordinary column; an object made by Stok(strKod) without setID stores
        // 0 here, on update as well as on insert.
        cv.put("ID", m_lngID);

        if (recordExists) { //yaz (edit)
            // fields OK! Update
            db.update("Stok", cv, selection, null);
        } else { //ekle (insert)
            // new record, Insert
            db.insert("Stok", null, cv);
        }
    }

    /**
     * Removes all rows whose Kod equals the current field value.
     */
    public void Delete(SQLiteDatabase db){
        String where = "";
        where += " and Kod='" + String.valueOf(m_strKod).replace("'", "''") + "'";
        where = where.substring(5);
        db.delete("Stok",where,null);
    }
}
