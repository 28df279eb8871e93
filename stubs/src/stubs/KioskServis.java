/*
 * Stand-in for the KIOSK service, TCP 4234 on loopback, written from Entegrasyon.GonderKIOSK
 * alone. "pumaMOC AS>Entegrasyon <JSON object>" (Firma, DepoKod, AracKod, KIOSKID, KullaniciID,
 * SevkSayi and SevkData1..n, each a JSON array of the records' JSON text): each record is appended
 * to the record file as a JSON line with its SevkNo and the object's head fields, and the answer is
 * "+OK"; data of another shape gets "-Hata: ...".
 */
package stubs;

import java.nio.file.Path;

import org.json.JSONArray;
import org.json.JSONObject;

public class KioskServis extends Sunucu {
    private static final String KOMUT = "pumaMOC AS>Entegrasyon ";
    private static final String[] BASLIK = {"Firma", "DepoKod", "AracKod", "KIOSKID", "KullaniciID", "SevkSayi"};
    private static final String[] ALANLAR = {"IslemZaman", "IslemKod", "StokKod", "Miktar1", "Birim1", "Miktar2", "Birim2"};

    private final Path m_pthKayit;

    public KioskServis(Path pthKayit) throws Exception {
        super(4234);
        m_pthKayit = pthKayit;
        Baslat();
    }

    @Override
    protected String Cevap(String strKomut) throws Exception {
        if (!strKomut.startsWith(KOMUT)) return "-Hata: bilinmeyen komut";
        JSONObject objVeri = new JSONObject(strKomut.substring(KOMUT.length()));
        for (String strAlan : BASLIK) {
            if (!objVeri.has(strAlan)) return "-Hata: " + strAlan + " yok";
        }

        // Records are checked whole before any is kept, so a bad record keeps none.
        JSONArray lstAlinan = new JSONArray();
        for (int intSevkNo = 1; intSevkNo <= Integer.parseInt(objVeri.getString("SevkSayi")); intSevkNo++) {
            if (!objVeri.has("SevkData" + intSevkNo)) continue;
            JSONArray lstKayit = new JSONArray(objVeri.getString("SevkData" + intSevkNo));
            for (int i = 0; i < lstKayit.length(); i++) {
                JSONObject objKayit = new JSONObject(lstKayit.getString(i));
                for (String strAlan : ALANLAR) {
                    if (!objKayit.has(strAlan)) return "-Hata: " + strAlan + " yok";
                }
                for (String strAlan : BASLIK) objKayit.put(strAlan, objVeri.get(strAlan));
                objKayit.put("SevkNo", intSevkNo);
                lstAlinan.put(objKayit);
            }
        }
        for (int i = 0; i < lstAlinan.length(); i++) Yaz(m_pthKayit, lstAlinan.get(i).toString());
        return "+OK";
    }
}
