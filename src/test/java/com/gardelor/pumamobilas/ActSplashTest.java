/*
 * Checks where the splash screen sends the user: to integration while no user is stored, to login
 * once one is. It also checks that the device id falls back to ANDROID_ID when the phone id can't
 * be had. Ortam.BaslayanEkran waits for the started activity.
 */
package com.gardelor.pumamobilas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class ActSplashTest {

    @Test
    public void ilkAcilistaEntegrasyonSonraKullaniciGiris() throws Exception {
        // ANDROID_ID is set first, since every expected device id below comes from it.
        Settings.Secure.putString(Ortam.App().getContentResolver(), Settings.Secure.ANDROID_ID, "demo-cihaz-1");

        Robolectric.buildActivity(ActSplash.class).setup();
        Intent objIntent = Ortam.BaslayanEkran();
        assertEquals("com.gardelor.pumamobilas.ENTEGRASYON", objIntent.getAction());
        assertEquals("demo-cihaz-1", objIntent.getStringExtra("pda.device_id"));

        // With a pda.kullanici_adi row, splash goes to login; that row travels as an extra while
        // the fis.yazici row does not, and the action must resolve to ActKullaniciGiris.
        Ortam.SQL("insert into Parametre values ('pda.kullanici_adi', 'Kullanıcı', 'ahmet')");
        Ortam.SQL("insert into Parametre values ('fis.yazici', 'Fiş yazıcı', '127.0.0.1')");
        Robolectric.buildActivity(ActSplash.class).setup();
        objIntent = Ortam.BaslayanEkran();
        assertEquals("com.gardelor.pumadmobilas.KULLANICI_GIRIS", objIntent.getAction());
        assertEquals("ahmet", objIntent.getStringExtra("pda.kullanici_adi"));
        assertEquals("demo-cihaz-1", objIntent.getStringExtra("pda.device_id"));
        assertEquals(false, objIntent.hasExtra("fis.yazici"));
        assertEquals(ActKullaniciGiris.class.getName(),
                Ortam.App().getPackageManager().resolveActivity(objIntent, 0).activityInfo.name);
    }

    @Test
    public void telefonKimligiAlinamazsaAndroidID() throws Exception {
        Settings.Secure.putString(Ortam.App().getContentResolver(), Settings.Secure.ANDROID_ID, "demo-cihaz-1");
        shadowOf(Ortam.App()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager stm = shadowOf(Ortam.App().getSystemService(TelephonyManager.class));
        stm.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);

        // A phone radio with no id, then a platform that keeps the id from ordinary apps.
        for (boolean blnIzin : new boolean[] {true, false}) {
            // READ_PHONE_STATE is granted and a GSM radio set, so the phone id path is taken; with
            // the shadow's permission on it yields no id, with it off the call is refused, and
            // both must end in ANDROID_ID.
            stm.setReadPhoneStatePermission(blnIzin);
            Robolectric.buildActivity(ActSplash.class).setup();
            assertEquals("demo-cihaz-1", Ortam.BaslayanEkran().getStringExtra("pda.device_id"));
        }
    }
}
