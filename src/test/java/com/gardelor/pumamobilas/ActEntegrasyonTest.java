package com.gardelor.pumamobilas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.PumaServis;

@RunWith(RobolectricTestRunner.class)
public class ActEntegrasyonTest {

    private ActEntegrasyon Ekran(String strPUMA) {
        return Ekran(strPUMA, "demo-cihaz-1");
    }

    private ActEntegrasyon Ekran(String strPUMA, String strCihaz) {
        Intent objIntent = new Intent().putExtra("pda.device_id", strCihaz);
        // Only the PUMA field varies between cases; the KIOSK and printer fields are fixed, so a
        // successful reset can show all three addresses stored.
        ActEntegrasyon act = Robolectric.buildActivity(ActEntegrasyon.class, objIntent).setup().get();
        ((EditText) act.findViewById(R.id.txtPUMAServis)).setText(strPUMA);
        ((EditText) act.findViewById(R.id.txtKIOSKServis)).setText("127.0.0.1");
        ((EditText) act.findViewById(R.id.txtFisYazici)).setText("127.0.0.1");
        return act;
    }

    @Test
    public void sifirlaVeGuncellePumaServisinden() throws Exception {
        try (PumaServis srv = new PumaServis(Paths.get("stubs/puma-veri.json"), Files.createTempFile("puma", ".txt"))) {
            ActEntegrasyon act = Ekran("127.0.0.1");
            act.findViewById(R.id.btnSifirla).performClick();
            // Finishing the screen is the only success signal waited for.
            Ortam.Bekle(act::isFinishing);
            assertEquals("ahmet", Ortam.Parametre("pda.kullanici_adi"));
            assertEquals("puma_demo_firma_2026", Ortam.Parametre("pda.firma_db"));
            assertEquals("2", Ortam.Deger("select count(*) from Arac"));
            assertEquals("Somun Ekmek", Ortam.Deger("select Isim from Stok where ID = 101"));
            assertEquals("1", Ortam.Deger("select count(*) from StokBirim where StokID = 101 and Birim = 'KOLI' and Carpan = 25"));
            assertEquals("127.0.0.1", Ortam.Parametre("ent.servis.puma"));
            assertEquals("127.0.0.1", Ortam.Parametre("ent.servis.kiosk"));
            assertEquals("127.0.0.1", Ortam.Parametre("fis.yazici"));

            // Güncelle refills the master data and leaves the day's entries in place.
            Ortam.SQL("insert into Islem values (?, 'SH 310', 'Taze Sevk', 1, 1, 101, 5, 'AD', 5, 'AD', 0)", Ortam.Bugun());
            // Emptying Arac gives Güncelle something to refill, and the fresh screen below reads
            // back the saved PUMA address.
            Ortam.SQL("delete from Arac");
            act = Ekran("127.0.0.1");
            assertEquals("127.0.0.1", ((EditText) act.findViewById(R.id.txtPUMAServis)).getText().toString());
            act.findViewById(R.id.btnGuncelle).performClick();
            Ortam.Bekle(act::isFinishing);
            assertEquals("2", Ortam.Deger("select count(*) from Arac"));
            assertEquals("1", Ortam.Deger("select count(*) from Islem"));
        }
    }

    @Test
    public void bosAdresVeCevapsizServis() throws Exception {
        // With an empty address the click starts nothing, so no dialog appears and the screen
        // stays open.
        ActEntegrasyon act = Ekran("");
        act.findViewById(R.id.btnSifirla).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(act.isFinishing());

        // Nothing listens on 6302.
        act = Ekran("127.0.0.1");
        act.findViewById(R.id.btnSifirla).performClick();
        Ortam.Bekle(() -> ShadowToast.getTextOfLatestToast() != null);
        // With no listener, the connection error's own "refused" text reaches the toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
        assertFalse(act.isFinishing());
        assertEquals("", Ortam.Parametre("ent.servis.puma"));

        // The service drops the connection: the error has no message of its own.
        try (ServerSocket srv = new ServerSocket(6302, 1, InetAddress.getLoopbackAddress())) {
            // The helper thread accepts one connection and closes it at once, ignoring its own I/O
            // errors.
            new Thread(() -> { try { srv.accept().close(); } catch (IOException e) { } }).start();
            act = Ekran("127.0.0.1");
            act.findViewById(R.id.btnSifirla).performClick();
            Ortam.Bekle(() -> "Hata oluştu!..".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(act.isFinishing());
        }

        // The service answers "-Hata" to a device it does not know.
        ShadowToast.reset();
        // The toast was cleared just above because the previous case already left "Hata
        // oluştu!..", which would end this wait at once.
        try (PumaServis srv = new PumaServis(Paths.get("stubs/puma-veri.json"), Files.createTempFile("puma", ".txt"))) {
            // An unknown device gets "-Hata: cihaz tanınmıyor", which the screen shows as the
            // generic toast with nothing saved.
            act = Ekran("127.0.0.1", "bilinmeyen-cihaz");
            act.findViewById(R.id.btnSifirla).performClick();
            Ortam.Bekle(() -> "Hata oluştu!..".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(act.isFinishing());
            assertEquals("", Ortam.Parametre("ent.servis.puma"));
        }
    }
}
