/*
 * Maps one row of the Arac table, with an ID, a Kod and an Isim, to an object and back. Kod is the
 * lookup key: Load fills the fields from the first row matching a where clause, Save updates the
 * rows with the current Kod or inserts a new one, and Delete removes the rows with that Kod. Every
 * constructor starts from Init's defaults, so fields that are not loaded stay 0 or empty.
 */
package com.gardelor.pumamobilas.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class Arac {

    // private variables
    private Long m_lngID;
    private String m_strKod;
    private String m_strIsim;

    public Long getID() {
        return m_lngID;
    }

    public String getKod() {
        return m_strKod;
    }

    public String getIsim() {
        return m_strIsim;
    }

    public void setID(Long value) {
        m_lngID = value;
    }

    public void setIsim(String value) {
        m_strIsim = value;
    }

    // Empty constructor
    public Arac() {
        Init();
    }

    // constructor
    public Arac(String Kod) {
        Init();
        this.m_strKod = Kod;
    }

    public Arac(SQLiteDatabase db, String Kod) {
        Init();
        // Kod is escaped as an SQL literal since Load only takes a where clause
        String strWhere = " and Kod = " + DatabaseUtils.sqlEscapeString(String.valueOf(Kod));
        // Drops the leading " and " (five characters), so Kod "A1" gives "Kod = 'A1'".
        strWhere = strWhere.substring(5);
        Load(db, strWhere);
        // Kod is set even when no row matched, so a later Save inserts a row under this key.
        this.m_strKod = Kod;
    }

    private void Init() {
        m_lngID = 0l;
        m_strKod = "";
        m_strIsim = "";
    }

    public void Load(SQLiteDatabase db, String strWhere) {
        // Resetting first means a miss leaves ID 0 and empty strings rather than values from an
        // earlier load.
        Init();

        Cursor cursor = db.query("Arac", null, strWhere, null, "", "", "");
        // Only the first matching row is read; further matches are ignored.
        if (cursor.moveToNext() == true) {
            m_strKod = cursor.getString(cursor.getColumnIndex("Kod"));
            m_strIsim = cursor.getString(cursor.getColumnIndex("Isim"));
            m_lngID = cursor.getLong(cursor.getColumnIndex("ID"));
        }
        cursor.close();
    }

    public void Save(SQLiteDatabase db) {
        Boolean booFound = false;

        String Where = "Kod=?";
        String[] WhereArgs = new String[] { String.valueOf(m_strKod) };

        Cursor cursor = db.query("Arac", null, Where, WhereArgs, "", "", "");
        if (cursor.moveToNext() == true) {
            booFound = true;
        }
        cursor.close();

        ContentValues values = new ContentValues();
        values.put("Kod", m_strKod);
        values.put("Isim", m_strIsim);
        // ID is written on both paths, so an update also overwrites the stored ID.
        values.put("ID", m_lngID);
        if (booFound == true) {
            // Updates every row whose Kod matches, since the table does not make Kod unique.
            db.update("Arac", values, Where, WhereArgs);
        } else {
            db.insert("Arac", null, values);
        }
    }

    public void Delete(SQLiteDatabase db) {
        String Where = "Kod=?";
        db.delete("Arac", Where, new String[] { String.valueOf(m_strKod) });
    }
}
