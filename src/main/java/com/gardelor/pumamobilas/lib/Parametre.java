/*
 * Maps one row of the Parametre table, keyed by Kod, with Baslik and Deger as its other columns.
 * The three constructors give defaults, a key only, or a row read by Kod. Load copies the first
 * matching row, Save updates or inserts by Kod, and Delete removes by Kod.
 */
package com.gardelor.pumamobilas.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Parametre {
    private String m_strKod;
    private String m_strBaslik;
    private String m_strDeger;

    public String getKod() {
        return m_strKod;
    }

    public String getBaslik() {
        return m_strBaslik;
    }

    public String getDeger() {
        return m_strDeger;
    }

    public void setBaslik(String strBaslik) {
        m_strBaslik = strBaslik;
    }

    public void setDeger(String strDeger) {
        m_strDeger = strDeger;
    }

//  Kurucular
    public Parametre() { Init(); }
    /**
     * Only Kod is set; Baslik and Deger stay empty until set, which is how ParametreList.Load
     * builds each entry.
     */
    public Parametre(String strKod) {
        Init();
        m_strKod = strKod;
    }
    public Parametre(SQLiteDatabase db, String strKod) {
        Init();
        //Anahtar alana göre oku
        String selection = "";
        // For the key A'B this builds " and Kod = 'A''B'", and cutting five characters leaves "Kod
        // = 'A''B'".
        selection += " and Kod = '" + String.valueOf(strKod).replace("'", "''") + "'";
        selection = selection.substring(5);
        //Tabloyu oku ve üzerine yaz
        Load(db, selection);
        //Anahtar alanları sınıfta tekrar tanımla (veritabanından gelen kayıt başka bir kayda ait (aranan kayıt yoksa) olabilir)
        m_strKod = strKod;
    }

//    Metodlar
    private void Init() {
        m_strKod = "";
        m_strBaslik = "";
        m_strDeger = "";
    }

    /**
     * Init runs first, so no match leaves the empty defaults. The break means only the first row
     * the cursor returns is used.
     */
    public void Load(SQLiteDatabase db, String selection) {
        Init();

        Cursor dbRead = db.query("Parametre", null, selection, null, "", "", "");
        while (dbRead.moveToNext()) {
//          İlkini al ve döngüden çık
            m_strKod = dbRead.getString(dbRead.getColumnIndex("Kod"));
            m_strBaslik = dbRead.getString(dbRead.getColumnIndex("Baslik"));
            m_strDeger = dbRead.getString(dbRead.getColumnIndex("Deger"));
            break;
        }
        dbRead.close();
    }

    /**
     * Tests for a row with this Kod, then updates that row or inserts one with all three columns.
     */
    public void Save(SQLiteDatabase db){
        //Veritabanında bu kayıt var mı yok mu sorgula
        String selection = "";
        selection += " and Kod='" + String.valueOf(m_strKod).replace("'", "''") + "'";
        selection = selection.substring(5);

        Boolean recordExists;
        Cursor dbRead = db.query("Parametre", null, selection, null, "", "", "");
        if (dbRead.moveToNext()) {
            recordExists = true;
        } else {
            recordExists =false;
        }
        dbRead.close();

        //Değerleri hazırla
        ContentValues cv = new ContentValues();
        cv.put("Kod", m_strKod);
        cv.put("Baslik", m_strBaslik);
        cv.put("Deger", m_strDeger);

        if (recordExists) { //yaz (edit)
            // fields OK! Update
            db.update("Parametre", cv, selection, null);
        } else { //ekle (insert)
            // new record, Insert
            db.insert("Parametre", null, cv);
        }
    }

    /**
     * Removes every row whose Kod equals the current field value.
     */
    public void Delete(SQLiteDatabase db){
        String where = "";
        where += " and Kod='" + String.valueOf(m_strKod).replace("'", "''") + "'";
        where = where.substring(5);
        db.delete("Parametre",where,null);
    }

}
