package com.gardelor.pumamobilas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import stubs.FisYaziciServis;
import stubs.KioskServis;
import stubs.PumaServis;

@RunWith(RobolectricTestRunner.class)
public class ActAracSevkTest {
    private ActAracSevk m_act;

    @Before
    public void Veri() {
        Ortam.SQL("insert into Arac values (1, '34ABC01', 'Kamyonet 1'), (2, '34ABC02', 'Kamyonet 2')");
        Ortam.SQL("insert into Stok values (101, 'EK001', 1, 'Somun Ekmek', 'AD', 0, 'EKMEK', 1),"
                + " (102, 'EK002', 1, 'Tam Buğday Ekmek', 'AD', 0, 'EKMEK', 2),"
                + " (201, 'PS001', 1, 'Poğaça', 'AD', 0, 'PASTA', 1)");
        Ortam.SQL("insert into StokBirim values (101, 'KOLI', 25, 1, 0, 1, 0)");
        String strIslem = "insert into Islem values (?, ?, '', ?, ?, ?, ?, ?, ?, 'AD', 0)";
        Ortam.SQL(strIslem, Ortam.Bugun() + 80000, "SH 310", 1, 1, 101, 10, "AD", 10);
        Ortam.SQL(strIslem, Ortam.Bugun() + 80000, "SH 320", 1, 1, 101, 2, "AD", 2);
        Ortam.SQL(strIslem, Ortam.Bugun() + 90000, "SH 310", 1, 2, 101, 1, "KOLI", 25);
        Ortam.SQL(strIslem, Ortam.Bugun() + 90000, "SH 330", 1, 2, 201, 4, "AD", 4);
        Ortam.SQL(strIslem, Ortam.Bugun() + 90000, "SH 310", 2, 1, 102, 7, "AD", 7);

        Intent objIntent = new Intent().putExtras(Ortam.Kullanici()).putExtra("islem_tarih", Ortam.Bugun());
        m_act = Robolectric.buildActivity(ActAracSevk.class, objIntent).setup().get();
        Tikla(0);
    }

    /** Clicks the view (none for 0), then lets the screen redraw. */
    private void Tikla(int id) {
        if (id != 0) m_act.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView Hucre(int intSatir, int id) {
        ListView lst = m_act.findViewById(R.id.lstAracSevk);
        return lst.getChildAt(intSatir + lst.getHeaderViewsCount() - lst.getFirstVisiblePosition()).findViewById(id);
    }

    /** The list as shown, a line a row: Stok|Birim|TS|TI|BS|BI. */
    private String Liste() {
        ListView lst = m_act.findViewById(R.id.lstAracSevk);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lst.getAdapter().getCount() - lst.getHeaderViewsCount(); i++) {
            for (int id : new int[] {R.id.lblStok, R.id.lblBirim, R.id.lblTS, R.id.lblTI, R.id.lblBS, R.id.lblBI}) {
                sb.append(Hucre(i, id).getText()).append(id == R.id.lblBI ? "\n" : "|");
            }
        }
        return sb.toString();
    }

    private void Sec(int intSpinner, int intSira) {
        ((Spinner) m_act.findViewById(intSpinner)).setSelection(intSira);
        Tikla(0);
    }

    @Test
    public void aracGurupSevkNoVeTopluGorunumu() {
        // The vehicle's highest dispatch number of the day opens, with every item of the group.
        assertEquals("Somun Ekmek|AD||||\nSomun Ekmek|KOLI|1|||\nTam Buğday Ekmek|AD||||\n", Liste());
        assertTrue(((TextView) m_act.findViewById(R.id.lblSaat)).getText().toString().endsWith("09:00:00"));
        assertTrue(m_act.findViewById(R.id.btnSN2).isEnabled());
        assertFalse(m_act.findViewById(R.id.btnSN3).isEnabled());

        Sec(R.id.spnStokGurup, 1);
        assertEquals("Poğaça|AD|||4|\n", Liste());
        Sec(R.id.spnStokGurup, 0);

        Tikla(R.id.btnSN1);
        assertEquals("Somun Ekmek|AD|10|2||\nSomun Ekmek|KOLI||||\nTam Buğday Ekmek|AD||||\n", Liste());

        Tikla(R.id.btnYeniSevk);
        assertTrue(m_act.findViewById(R.id.btnSN3).isEnabled());
        assertFalse(m_act.findViewById(R.id.btnSN4).isEnabled());
        assertEquals("Somun Ekmek|AD||||\nSomun Ekmek|KOLI||||\nTam Buğday Ekmek|AD||||\n", Liste());

        // Toplu: the day's totals of the items that moved, read-only.
        ((CheckBox) m_act.findViewById(R.id.chkToplu)).setChecked(true);
        Tikla(0);
        assertEquals("Somun Ekmek|AD|10|2||\nSomun Ekmek|KOLI|1|||\n", Liste());
        Dialog dlgOnceki = ShadowDialog.getLatestDialog();
        Hucre(0, R.id.lblTS).performClick();
        assertSame(dlgOnceki, ShadowDialog.getLatestDialog());

        Sec(R.id.spnArac, 1);
        assertEquals("Tam Buğday Ekmek|AD|7|||\n", Liste());
    }

    private void Tuslar(int intSatir, int intHucre, int... arrTus) {
        Hucre(intSatir, intHucre).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        for (int id : arrTus) dlg.findViewById(id).performClick();
        Tikla(0);
    }

    private String Islem() {
        return Ortam.Deger("select Miktar1 || '/' || Miktar2 from Islem where IslemKod = 'SH 310'"
                + " and AracID = 1 and SevkNo = 1 and StokID = 101 and Birim1 = 'KOLI' and Entegrasyon = 0");
    }

    @Test
    public void tusTakimiEkleCikar() {
        Tikla(R.id.btnSN1);

        Tuslar(1, R.id.lblTS, R.id.btnKey1, R.id.btnKey2, R.id.btnEkle);
        assertEquals("12.0/300.0", Islem());
        assertEquals("12", Hucre(1, R.id.lblTS).getText().toString());

        Tuslar(1, R.id.lblTS, R.id.btnKey3, R.id.btnCikar);
        assertEquals("9.0/225.0", Islem());

        Tuslar(1, R.id.lblTS, R.id.btnKey9, R.id.btnCikar);
        assertNull(Islem());
        assertEquals("", Hucre(1, R.id.lblTS).getText().toString());
    }

    /** The device's settings as Sıfırla stores them, with the given hosts and extra values. */
    private void Parametreler(String... arrKodDeger) {
        Bundle bnd = Ortam.Kullanici();
        for (String strKod : bnd.keySet()) Parametre(strKod, bnd.getString(strKod));
        for (int i = 0; i < arrKodDeger.length; i += 2) Parametre(arrKodDeger[i], arrKodDeger[i + 1]);
    }

    private void Parametre(String strKod, String strDeger) {
        Ortam.SQL("insert or replace into Parametre values (?, ?, ?)", strKod, strKod, strDeger);
    }

    /** The text of the latest message box, or null while none is shown. */
    private String Mesaj() {
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        if (dlg == null || !dlg.isShowing() || dlg instanceof ProgressDialog) return null;
        View v = dlg.findViewById(android.R.id.custom);
        while (v instanceof ViewGroup) v = ((ViewGroup) v).getChildAt(0);
        return ((TextView) v).getText().toString();
    }

    private void GonderVeBekle(String strMesaj) throws InterruptedException {
        Tikla(R.id.btnGonder);
        Ortam.Bekle(() -> strMesaj.equals(Mesaj()));
        ShadowAlertDialog.reset();
    }

    @Test
    @LooperMode(LooperMode.Mode.LEGACY)
    public void gonderPumaServisine() throws Exception {
        Parametreler("ent.servis.puma", "127.0.0.1");
        Tikla(R.id.btnSN1);
        Tuslar(1, R.id.lblTS, R.id.btnKey2, R.id.btnEkle);

        // Nothing listens on 6302: nothing is marked.
        GonderVeBekle("Hata oluştu!..");
        assertEquals("0", Ortam.Deger("select count(*) from Islem where Entegrasyon > 0"));

        Path pthKayit = Files.createTempFile("puma", ".txt");
        try (PumaServis srv = new PumaServis(Paths.get("stubs/puma-veri.json"), pthKayit)) {
            // No company: the send stops before it starts.
            Parametre("pda.firma_db", "");
            GonderVeBekle("Hata oluştu!..");
            Parametre("pda.firma_db", "puma_demo_firma_2026");
            GonderVeBekle("Veriler başarıyla entegre edildi.");
        }
        List<String> lstKayit = Files.readAllLines(pthKayit);
        assertEquals(5, lstKayit.size());
        assertTrue(lstKayit.get(0).contains("\"Cihaz\":\"demo-cihaz-1\""));
        assertTrue(String.join("", lstKayit).contains("\"IslemTipi\":\"StkHrk310\",\"StokID\":\"101\",\"Miktar\":\"50.0\""));
        assertEquals("0", Ortam.Deger("select count(*) from Islem where AracID = 1 and Entegrasyon = 0"));
        assertEquals("1", Ortam.Deger("select count(*) from Islem where AracID = 2 and Entegrasyon = 0"));

        // A sent dispatch can no longer be edited.
        Dialog dlgOnceki = ShadowDialog.getLatestDialog();
        Hucre(1, R.id.lblTS).performClick();
        assertSame(dlgOnceki, ShadowDialog.getLatestDialog());
    }

    @Test
    @LooperMode(LooperMode.Mode.LEGACY)
    public void gonderKioskServisine() throws Exception {
        Parametreler("ent.servis.kiosk", "127.0.0.1", "pda.kiosk_id", "K01");
        Tikla(R.id.btnSN1);
        Tuslar(1, R.id.lblTS, R.id.btnKey2, R.id.btnEkle);

        Path pthKayit = Files.createTempFile("kiosk", ".txt");
        try (KioskServis srv = new KioskServis(pthKayit)) {
            GonderVeBekle("Veriler başarıyla entegre edildi.");
        }
        List<String> lstKayit = Files.readAllLines(pthKayit);
        assertEquals(5, lstKayit.size());
        String strKayitlar = String.join("\n", lstKayit);
        assertTrue(strKayitlar.contains("\"KIOSKID\":\"K01\""));
        assertTrue(strKayitlar.contains("\"Firma\":\"demo_firma 2026\""));
        assertTrue(strKayitlar.contains("\"StokKod\":\"EK001\""));
        assertTrue(strKayitlar.contains("\"Birim1\":\"KOLI\""));
        assertEquals("0", Ortam.Deger("select count(*) from Islem where AracID = 1 and Entegrasyon = 0"));
    }

    private String Fis(Path pthKlasor, int intNo) throws Exception {
        Path pthFis = pthKlasor.resolve("fis-" + intNo + ".bin");
        Ortam.Bekle(() -> Files.exists(pthFis));
        return new String(Files.readAllBytes(pthFis), StandardCharsets.ISO_8859_1);
    }

    private static int Say(String strMetin, String strAranan) {
        return strMetin.split(java.util.regex.Pattern.quote(strAranan), -1).length - 1;
    }

    @Test
    public void fisYaz() throws Exception {
        Parametreler();
        Tikla(R.id.btnSN1);
        Tikla(R.id.btnFisYaz);
        Ortam.Bekle(() -> "Hata oluştu!..".equals(ShadowToast.getTextOfLatestToast()));

        Parametre("fis.yazici", "127.0.0.1");
        Path pthKlasor = Files.createTempDirectory("fis");
        try (FisYaziciServis srv = new FisYaziciServis(pthKlasor)) {
            Tikla(R.id.btnFisYaz);
            String strFis = Fis(pthKlasor, 1);
            assertEquals(2, Say(strFis, "Kamyonet 1"));
            assertTrue(strFis.contains("Merkez Depo - Sevk 1"));
            assertTrue(strFis.contains("Somun Ekmek     (AD)       10    2 "));
            assertTrue(strFis.contains("Somun Ekmek   (KOLI)"));
            assertTrue(strFis.endsWith("\u001dV\u0000"));
            assertEquals(1, Say(strFis, "\u001dV\u0001"));

            ((CheckBox) m_act.findViewById(R.id.chkFisTekNusha)).setChecked(true);
            ((CheckBox) m_act.findViewById(R.id.chkToplu)).setChecked(true);
            Tikla(R.id.btnFisYaz);
            strFis = Fis(pthKlasor, 2);
            assertEquals(1, Say(strFis, "Kamyonet 1"));
            assertTrue(strFis.contains("Merkez Depo - Toplam Sevk"));
            assertTrue(strFis.endsWith("\u001dV\u0001"));
            assertEquals("1", Ortam.Parametre("Fis.TekNusha"));
        }
    }
}
