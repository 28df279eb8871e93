/*
 * Checks the login screen: opening it purges old Islem rows, a wrong password keeps it open, and
 * the right one with "remember" checked moves on to the dispatch screen with today's date.
 */
package com.gardelor.pumamobilas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActKullaniciGirisTest {

    @Test
    public void yanlisSifreKalirDogruSifreAracSevkeGecer() {
        String strIslem = "insert into Islem values (?, 'SH 310', 'Taze Sevk', 1, 1, 101, 5, 'AD', 5, 'AD', 0)";
        // One row well before today and one later today, so the purge must keep exactly one.
        Ortam.SQL(strIslem, Ortam.Bugun() - 3000000);
        Ortam.SQL(strIslem, Ortam.Bugun() + 80000);

        ActKullaniciGiris act = Robolectric.buildActivity(ActKullaniciGiris.class,
                new Intent().putExtras(Ortam.Kullanici())).setup().get();
        // Islem rows older than two days are gone.
        assertEquals("1", Ortam.Deger("select count(*) from Islem"));

        ((EditText) act.findViewById(R.id.txtKullaniciAdi)).setText("ahmet");
        ((EditText) act.findViewById(R.id.txtKullaniciSifre)).setText("4321");
        // The bundle's password is 1234, so 4321 starts no activity and leaves the screen open.
        act.findViewById(R.id.btnKullaniciGiris).performClick();
        assertNull(shadowOf(act).getNextStartedActivity());
        assertFalse(act.isFinishing());

        ((EditText) act.findViewById(R.id.txtKullaniciSifre)).setText("1234");
        ((CheckBox) act.findViewById(R.id.chkKullaniciHatirla)).setChecked(true);
        act.findViewById(R.id.btnKullaniciGiris).performClick();
        // The next screen is reached by action and gets Ortam.Bugun(), today's midnight value, as
        // islem_tarih; the login screen then finishes.
        Intent objIntent = shadowOf(act).getNextStartedActivity();
        assertEquals("com.gardelor.pumamobilas.ARACSEVK", objIntent.getAction());
        assertEquals(Ortam.Bugun(), objIntent.getLongExtra("islem_tarih", 0));
        // The checked box is stored as Parametre pda.kullanici_hatirla with the value 1.
        assertEquals("1", Ortam.Parametre("pda.kullanici_hatirla"));
        assertTrue(act.isFinishing());
    }
}
