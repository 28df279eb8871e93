/*
 * Keeps a list of Parametre objects, filled from the Parametre table with a caller-given where
 * clause and order, or edited by hand. Lookup by Kod scans the list in order. getList returns the
 * backing list itself.
 */
package com.gardelor.pumamobilas.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ParametreList {
    private List<Parametre> m_objList = null;

    public ParametreList() {
        m_objList = new ArrayList<Parametre>();
    }

    public ParametreList(SQLiteDatabase db, String selection, String orderby) {
        m_objList = new ArrayList<Parametre>();
        //Veritabanından oku ve ayarla m_objList'e ekle
        Load(db, selection, orderby);
    }

    /**
     * Clears before reading, so the list reflects only the latest query. Each row is built from
     * Kod with the key-only constructor, then given Baslik and Deger.
     */
    public void Load(SQLiteDatabase db, String selection, String orderby) {
        Parametre obj = null;

        m_objList.clear();

        Cursor dbRead = db.query("Parametre", null, selection, null, "", "", orderby);
        while (dbRead.moveToNext()) {
            String strKod;

            //Yeni oluşacak classta key alanları kullanacağız, o nedenle obj'ye eklemeden önce okumamız lazım.
            strKod = dbRead.getString(dbRead.getColumnIndex("Kod"));
            //Şimdi obj'yi yarat
            obj = new Parametre(strKod);
            obj.setBaslik(dbRead.getString(dbRead.getColumnIndex("Baslik")));
            obj.setDeger(dbRead.getString(dbRead.getColumnIndex("Deger")));

            m_objList.add(obj);
        }
        dbRead.close();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Parametre> getList() {
        return m_objList;
    }

    public void clear() {
        m_objList.clear();
    }

    public void add(Parametre obj) {
        m_objList.add(obj);
    }

    public void add(int index, Parametre obj) {
        m_objList.add(index, obj);
    }

    public void remove(int index) {
        m_objList.remove(index);
    }

    public void remove(Parametre obj) {
        m_objList.remove(obj);
    }

    public Parametre get(int index) {
        return m_objList.get(index);
    }

    /**
     * Returns the first entry whose Kod equals the argument, or null when none does or the list is
     * empty.
     */
    public Parametre get(String Kod) {
        Boolean candidate;
        for (Parametre obj : m_objList) {
            candidate = true;
            if (!obj.getKod().equals(Kod)) {
                candidate = false;
            }

            if (candidate) {
                return obj;
            }
        }
        return null;
    }

    public int indexOf(Parametre obj) {
        return m_objList.indexOf(obj);
    }

    /**
     * Finds the first entry with a matching Kod, then returns its position through indexOf on that
     * instance; the result is -1 when nothing matches.
     */
    public int indexOf(String Kod) {
        Boolean candidate;
        for (Parametre obj : m_objList) {
            candidate = true;
            if (!obj.getKod().equals(Kod)) {
                candidate = false;
            }

            if (candidate) {
                return m_objList.indexOf(obj);
            }
        }
        return -1;
    }
}
