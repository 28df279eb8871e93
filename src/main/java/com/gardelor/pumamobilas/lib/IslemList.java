/*
 * Keeps an in-memory list of Islem objects, filled from the Islem table with a caller-given where
 * clause and order, or built up by hand. Load creates each object through the key-only constructor
 * and then sets the five non-key columns. Lookups by the six key values scan the list in order.
 * getList hands out the backing list itself, so changes made through it show up in every later
 * call on this object.
 */
package com.gardelor.pumamobilas.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class IslemList {
    /**
     * Created once in each constructor and never replaced; Load and clear only empty it.
     */
    private List<Islem> m_objList = null;

    public IslemList() {
        m_objList = new ArrayList<Islem>();
    }

    public IslemList(SQLiteDatabase db, String selection, String orderby) {
        m_objList = new ArrayList<Islem>();
        //Veritabanından oku ve ayarla m_objList'e ekle
        Load(db, selection, orderby);
    }

    /**
     * Clears the list first, so repeated calls replace the contents rather than append to them.
     * Objects are added in cursor order, which follows orderby when one is given.
     */
    public void Load(SQLiteDatabase db, String selection, String orderby) {
        Islem obj = null;

        m_objList.clear();

        Cursor dbRead = db.query("Islem", null, selection, null, "", "", orderby);
        while (dbRead.moveToNext()) {
            Long islemZamani;
            String islemKod;
            Long aracID;
            Integer sevkNo;
            Long stokID;
            String birim1;

            //Yeni oluşacak classta key alanları kullanacağız, o nedenle obj'ye eklemeden önce okumamız lazım.
            islemKod = dbRead.getString(dbRead.getColumnIndex("IslemKod"));
            birim1 = dbRead.getString(dbRead.getColumnIndex("Birim1"));
            sevkNo = dbRead.getInt(dbRead.getColumnIndex("SevkNo"));
            islemZamani = dbRead.getLong(dbRead.getColumnIndex("IslemZamani"));
            aracID = dbRead.getLong(dbRead.getColumnIndex("AracID"));
            stokID = dbRead.getLong(dbRead.getColumnIndex("StokID"));
            //Şimdi obj'yi yarat
            obj = new Islem(islemZamani, islemKod, aracID, sevkNo, stokID, birim1);
            obj.setIslemIsim(dbRead.getString(dbRead.getColumnIndex("IslemIsim")));
            obj.setBirim2(dbRead.getString(dbRead.getColumnIndex("Birim2")));
            obj.setMiktar1(dbRead.getDouble(dbRead.getColumnIndex("Miktar1")));
            obj.setMiktar2( dbRead.getDouble(dbRead.getColumnIndex("Miktar2")));
            obj.setEntegrasyon( dbRead.getLong(dbRead.getColumnIndex("Entegrasyon")));

            m_objList.add(obj);
        }
        dbRead.close();
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<Islem> getList() {
        return m_objList;
    }

    public void clear() {
        m_objList.clear();
    }

    public void add(Islem obj) {
        m_objList.add(obj);
    }

    public void add(int index, Islem obj) {
        m_objList.add(index, obj);
    }

    public void remove(int index) {
        m_objList.remove(index);
    }

    /**
     * Removes by equals. Islem defines no equals of its own, so only the same instance is removed,
     * not another object with the same key.
     */
    public void remove(Islem obj) {
        m_objList.remove(obj);
    }

    public Islem get(int index) {
        return m_objList.get(index);
    }

    /**
     * Linear scan that returns the first object whose six key values all match by equals, or null
     * if none do. Each comparison calls equals on the stored value, so boxed numbers are compared
     * by value: a Long 7 matches a Long 7 held as a different object.
     */
    public Islem get(Long IslemZamani, String IslemKod, Long AracID, Integer SevkNo, Long StokID, String Birim1) {
        Boolean candidate;
        for (Islem obj : m_objList) {
            candidate = true;
            if (!obj.getIslemZamani().equals(IslemZamani)) {
                candidate = false;
            }
            if (!obj.getIslemKod().equals(IslemKod)) {
                candidate = false;
            }
            if (!obj.getAracID().equals(AracID)) {
                candidate = false;
            }
            if (!obj.getSevkNo().equals(SevkNo)) {
                candidate = false;
            }
            if (!obj.getStokID().equals(StokID)) {
                candidate = false;
            }
            if (!obj.getBirim1().equals(Birim1)) {
                candidate = false;
            }

            if (candidate) {
                return obj;
            }
        }
        return null;
    }

    public int indexOf(Islem obj) {
        return m_objList.indexOf(obj);
    }

    /**
     * Uses the same six-key match as get. For the first match it calls indexOf on that instance,
     * which rescans the list and returns its first position. The result is -1 when no object
     * matches.
     */
    public int indexOf(Long IslemZamani, String IslemKod, Long AracID, Integer SevkNo, Long StokID, String Birim1) {
        Boolean candidate;
        for (Islem obj : m_objList) {
            candidate = true;
            if (!obj.getIslemZamani().equals(IslemZamani)) {
                candidate = false;
            }
            if (!obj.getIslemKod().equals(IslemKod)) {
                candidate = false;
            }
            if (!obj.getAracID().equals(AracID)) {
                candidate = false;
            }
            if (!obj.getSevkNo().equals(SevkNo)) {
                candidate = false;
            }
            if (!obj.getStokID().equals(StokID)) {
                candidate = false;
            }
            if (!obj.getBirim1().equals(Birim1)) {
                candidate = false;
            }

            if (candidate) {
                return m_objList.indexOf(obj);
            }
        }
        return -1;
    }
}
