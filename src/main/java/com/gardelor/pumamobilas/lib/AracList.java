/*
 * Holds Arac objects in memory, filled from the Arac table or added by hand. Load replaces the
 * whole list with one Arac per row matching a where clause, in the requested order, built through
 * Arac's Kod constructor and setters. Lookups by Kod walk the list and stop at the first match, so
 * with duplicate codes the earliest entry wins.
 */
package com.gardelor.pumamobilas.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AracList {
    // private variables
    private List<Arac> m_objList;

    public AracList() {
        m_objList = new ArrayList<Arac>();
    }

    public AracList(SQLiteDatabase db, String strWhere, String strOrderBy) {
        m_objList = new ArrayList<Arac>();
        Load(db, strWhere, strOrderBy);
    }

    public void Load(SQLiteDatabase db, String strWhere, String strOrderBy) {
        // Clearing first makes each Load replace the contents rather than append to them.
        m_objList.clear();
        // strWhere and strOrderBy go into the SQL as given; a null where clause returns every row.
        Cursor cursor = db.query("Arac", null, strWhere, null, "", "",
                strOrderBy);
        while (cursor.moveToNext() == true) {
            String Kod = cursor.getString(cursor.getColumnIndex("Kod"));
            Arac obj = new Arac(Kod);
            obj.setIsim(cursor.getString(cursor.getColumnIndex("Isim")));
            obj.setID(cursor.getLong(cursor.getColumnIndex("ID")));
            m_objList.add(obj);
        }
        cursor.close();
    }

    /**
     * Returns the backing list itself, so changes made through it change this object.
     */
    public List<Arac> getList() {
        return m_objList;
    }

    public void clear() {
        m_objList.clear();
    }

    public void add(Arac entry) {
        m_objList.add(entry);
    }

    public void add(int idx, Arac entry) {
        m_objList.add(idx, entry);
    }

    public void remove(int idx) {
        m_objList.remove(idx);
    }

    public void remove(Arac entry) {
        m_objList.remove(entry);
    }

    public Arac get(int idx) {
        return m_objList.get(idx);
    }

    public Arac get(String Kod) {
        for (Arac obj : m_objList) {
            Boolean blnFound = true;
            if (obj.getKod().equals(Kod) == false)
                blnFound = false;
            if (blnFound == true)
                return obj;
        }
        // Null when no entry has the code.
        return null;
    }

    public int indexOf(Arac entry) {
        return m_objList.indexOf(entry);
    }

    public int indexOf(String Kod) {
        for (Arac obj : m_objList) {
            Boolean blnFound = true;
            if (obj.getKod().equals(Kod) == false)
                blnFound = false;
            if (blnFound == true)
                return m_objList.indexOf(obj);
        }
        // -1 means no entry has the code.
        return -1;
    }
}
