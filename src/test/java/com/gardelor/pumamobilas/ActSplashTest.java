package com.gardelor.pumamobilas;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActSplashTest {

    @Test
    public void ilkAcilistaEntegrasyonSonraKullaniciGiris() throws Exception {
        Settings.Secure.putString(Ortam.App().getContentResolver(), Settings.Secure.ANDROID_ID, "demo-cihaz-1");

        Robolectric.buildActivity(ActSplash.class).setup();
        Intent objIntent = Ortam.BaslayanEkran();
        assertEquals("com.gardelor.pumamobilas.ENTEGRASYON", objIntent.getAction());
        assertEquals("demo-cihaz-1", objIntent.getStringExtra("pda.device_id"));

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
}
