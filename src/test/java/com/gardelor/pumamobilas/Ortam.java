package com.gardelor.pumamobilas;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;

import com.gardelor.pumamobilas.lib.DBLocal;
import com.gardelor.pumamobilas.lib.Parametre;
import com.gardelor.pumamobilas.lib.etc_tools;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** What the screen tests share: the app's database, today's date and waiting for its threads. */
class Ortam {

    static Application App() {
        return RuntimeEnvironment.getApplication();
    }

    static void SQL(String strSQL, Object... arrDeger) {
        SQLiteDatabase db = new DBLocal(App()).getWritableDatabase();
        db.execSQL(strSQL, arrDeger);
        db.close();
    }

    static String Parametre(String strKod) {
        SQLiteDatabase db = new DBLocal(App()).getReadableDatabase();
        String strDeger = new Parametre(db, strKod).getDeger();
        db.close();
        return strDeger;
    }

    /** The first column of the first row, or null when there is none. */
    static String Deger(String strSQL) {
        SQLiteDatabase db = new DBLocal(App()).getReadableDatabase();
        Cursor c = db.rawQuery(strSQL, null);
        String strDeger = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return strDeger;
    }

    /** Today at 00:00, as the login screen hands it on (islem_tarih). */
    static long Bugun() {
        Calendar cldr = Calendar.getInstance();
        cldr.set(cldr.get(Calendar.YEAR), cldr.get(Calendar.MONTH), cldr.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return etc_tools.DateToLong(cldr.getTime());
    }

    /** The pda.% parameters that the stand-in gives device demo-cihaz-1, as ActSplash bundles them. */
    static Bundle Kullanici() {
        Bundle bnd = new Bundle();
        bnd.putString("pda.device_id", "demo-cihaz-1");
        bnd.putString("pda.kullanici_id", "7");
        bnd.putString("pda.kullanici_adi", "ahmet");
        bnd.putString("pda.kullanici_sifre", "1234");
        bnd.putString("pda.depo_id", "3");
        bnd.putString("pda.depo_kod", "D03");
        bnd.putString("pda.depo_isim", "Merkez Depo");
        bnd.putString("pda.firma_db", "puma_demo_firma_2026");
        return bnd;
    }

    /** Runs the main looper until the app's background work makes the condition true. */
    static void Bekle(BooleanSupplier objKosul) throws InterruptedException {
        boolean blnTamam = objKosul.getAsBoolean();
        for (int i = 0; i < 100 && !blnTamam; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            blnTamam = objKosul.getAsBoolean();
        }
        assertTrue(blnTamam);
    }

    static Intent BaslayanEkran() throws InterruptedException {
        Intent[] arrIntent = new Intent[1];
        Bekle(() -> (arrIntent[0] = shadowOf(App()).getNextStartedActivity()) != null);
        return arrIntent[0];
    }
}
