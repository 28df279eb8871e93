/*
 * Opens the app's local SQLite database file and creates its six tables the first time the file is
 * made. SQLiteOpenHelper calls onCreate only when the database does not exist yet, so this schema
 * applies to new installs; the version passed to the constructor decides when onUpgrade runs
 * instead.
 */
package com.gardelor.pumamobilas.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBLocal extends SQLiteOpenHelper {
    public DBLocal(Context context) {
        // Version 1; raising it makes SQLiteOpenHelper call onUpgrade on existing databases
        // instead of onCreate.
        super(context, "pumaDroid.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table Parametre (Kod text(50) not null ,Baslik text(50) not null ,Deger text(50) not null ,primary key(Kod));");
        // Arac has no primary key and Kod may be null; keeping one row per Kod rests on Arac.Save
        // looking up before it inserts.
        db.execSQL("create table Arac (ID integer not null ,Kod text(20) ,Isim text(50) not null );");
        db.execSQL("create table Stok (ID integer not null ,Kod text(20) ,Tip integer not null ,Isim text(50) not null ,Birim text(5) not null ,BirimOndalik integer not null ,Gurup text(20) not null ,SiraNo integer not null );");
        db.execSQL("create table StokBirim (StokID integer not null ,Birim text(5) not null ,Carpan real not null ,Bolen real not null ,Degisken numeric not null ,Siparis numeric not null ,Ondalik integer not null ,primary key(StokID,Birim));");
        db.execSQL("create table StokBarkod (StokID integer not null ,StokBirim text(5) not null ,Barkod text(20) not null ,BarkodTip integer not null ,BarkodFormat text(150) not null ,MiktarCarpan real not null ,FiyatCarpan real not null ,primary key(StokID,StokBirim,Barkod));");
        // Islem's key combines IslemZamani, IslemKod, AracID, SevkNo, StokID and Birim1, so a
        // second row with all six equal fails to insert.
        db.execSQL("create table Islem (IslemZamani integer not null ,IslemKod text(20) not null ,IslemIsim text(50) not null ,AracID integer not null ,SevkNo integer not null ,StokID integer not null ,Miktar1 real not null ,Birim1 text(5) not null ,Miktar2 real not null ,Birim2 text(5) not null ,Entegrasyon integer not null ,primary key(IslemZamani,IslemKod,AracID,SevkNo,StokID,Birim1));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
