/*
 * Splash screen that gathers a device identifier and all stored pda. and ent. parameters into a
 * Bundle, waits three seconds on a background thread, then opens the next screen with that Bundle
 * as extras. When no such parameters exist yet, it opens the integration screen instead of the
 * login screen. The splash activity finishes in every case, including when the wait is
 * interrupted.
 */
package com.gardelor.pumamobilas;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;

import com.gardelor.pumamobilas.lib.DBLocal;
import com.gardelor.pumamobilas.lib.Parametre;
import com.gardelor.pumamobilas.lib.ParametreList;

/**
 * Programı açarken gösterilen splash screen.
 */
public class ActSplash extends AppCompatActivity {
    //-----------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.act_splash);

        String strDeviceID = "";
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony id is tried only on devices with a phone radio and when READ_PHONE_STATE
        // is granted; otherwise strDeviceID stays empty and the Android ID below is used.
        if(telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            try {
                strDeviceID = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                // Newer platforms keep the id from ordinary apps even with the permission.
            }
        }

        // getDeviceId can return null, so both null and empty fall back to
        // Settings.Secure.ANDROID_ID on API levels above FROYO.
        if((strDeviceID == null || strDeviceID.equals("")) && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
            // Cihaz kimliği alınamadıysa Android ID kullanılır.
            strDeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        SQLiteDatabase ioDB = new DBLocal(this).getReadableDatabase();

        ParametreList lstParametreler = new ParametreList(ioDB, "Kod like 'pda.%' or Kod like 'ent.%'", "");
        ioDB.close();

        // An empty parameter list is treated as a first run; the result is fixed here, before the
        // thread starts.
        final boolean blnPrmIlk = lstParametreler.getList().isEmpty();

        final Bundle bndPrm = new Bundle();
        bndPrm.putString("pda.device_id", strDeviceID);


        // Each parameter's Kod becomes a Bundle key holding its Deger string, so a stored
        // pda.device_id parameter would replace the id put just above.
        for (Parametre objParametre : lstParametreler.getList()) {
            bndPrm.putString(objParametre.getKod(), objParametre.getDeger());
        }

        // startActivity and finish run on this worker thread after a 3000 ms sleep; finish sits in
        // the finally block so the splash closes even when the sleep is interrupted.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(3000);
                    Intent objAct;

                    if (blnPrmIlk) {
                        objAct = new Intent("com.gardelor.pumamobilas.ENTEGRASYON");
                        objAct.putExtras(bndPrm);
                        startActivity(objAct);
                    } else {
                        // Normal giriş ekranından dallanır.
                        objAct = new Intent("com.gardelor.pumadmobilas.KULLANICI_GIRIS");
                        objAct.putExtras(bndPrm);
                        startActivity(objAct);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    ActSplash.this.finish();
                }
            }
        };
        t.start();

    }


}
