/*
 * Stand-in for the PUMA service (the ERP's sync server), TCP 6302 on loopback, written from the
 * app's calls alone (ActEntegrasyon, Entegrasyon.GonderPUMA). Its master data is a JSON file
 * (stubs/puma-veri.json): "Cihaz", the devices it knows with the values of their pda.* Parametre
 * rows, and the rows of Arac, Stok, StokBirim and StokBarkod.
 * - "<device>>pumaMOCAS_ResetData" / "...UpdateData": the SQL statements that refill those tables
 *   and the device's pda.* rows (ResetData also empties Islem), as a JSON array of strings whose
 *   last item is "+Tamam:<number of statements>".
 * - "<device>>pumaMOCAS_SaveData <JSON array>": each "{AracSevk .Tarih=..; .SevkNo=..; ...;}"
 *   record that parses is appended as a JSON line to the record file; "+Tamam:<records taken>".
 * An unknown device or command gets "-Hata: ...".
 */
package stubs;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PumaServis extends Sunucu {
    private static final String[] TABLOLAR = {"Arac", "Stok", "StokBirim", "StokBarkod"};
    private static final String[] ALANLAR = {"Tarih", "SevkNo", "DepoID", "IslemTipi", "StokID", "Miktar"};

    private final JSONObject m_objVeri;
    private final Path m_pthKayit;

    public PumaServis(Path pthVeri, Path pthKayit) throws Exception {
        super(6302);
        m_objVeri = new JSONObject(new String(Files.readAllBytes(pthVeri), StandardCharsets.UTF_8));
        m_pthKayit = pthKayit;
        Baslat();
    }

    @Override
    protected String Cevap(String strKomut) throws Exception {
        int intAyrac = strKomut.indexOf('>');
        JSONObject objCihaz = m_objVeri.getJSONObject("Cihaz").optJSONObject(strKomut.substring(0, Math.max(intAyrac, 0)));
        if (objCihaz == null) return "-Hata: cihaz tanınmıyor";

        String strIslem = strKomut.substring(intAyrac + 1);
        if (strIslem.equals("pumaMOCAS_ResetData")) return Veri(objCihaz, true);
        if (strIslem.equals("pumaMOCAS_UpdateData")) return Veri(objCihaz, false);
        if (strIslem.startsWith("pumaMOCAS_SaveData ")) return Kaydet(strKomut.substring(0, intAyrac), new JSONArray(strIslem.substring(19)));
        return "-Hata: bilinmeyen komut";
    }

    private String Veri(JSONObject objCihaz, boolean blnSifirla) throws Exception {
        JSONArray lstSQL = new JSONArray();
        if (blnSifirla) {
            lstSQL.put("delete from Islem");
            lstSQL.put("delete from Parametre where Kod like 'pda.%'");
        }
        for (Iterator<String> it = objCihaz.keys(); it.hasNext(); ) {
            String strKod = it.next();
            lstSQL.put("insert or replace into Parametre (Kod, Baslik, Deger) values (" + SQLDeger(strKod) + ", " + SQLDeger(strKod) + ", " + SQLDeger(objCihaz.get(strKod)) + ")");
        }
        for (String strTablo : TABLOLAR) {
            lstSQL.put("delete from " + strTablo);
            JSONArray lstSatir = m_objVeri.getJSONArray(strTablo);
            for (int i = 0; i < lstSatir.length(); i++) {
                JSONObject objSatir = lstSatir.getJSONObject(i);
                StringBuilder sbAlan = new StringBuilder();
                StringBuilder sbDeger = new StringBuilder();
                for (Iterator<String> it = objSatir.keys(); it.hasNext(); ) {
                    String strAlan = it.next();
                    sbAlan.append(sbAlan.length() > 0 ? ", " : "").append(strAlan);
                    sbDeger.append(sbDeger.length() > 0 ? ", " : "").append(SQLDeger(objSatir.get(strAlan)));
                }
                lstSQL.put("insert into " + strTablo + " (" + sbAlan + ") values (" + sbDeger + ")");
            }
        }
        lstSQL.put("+Tamam:" + lstSQL.length());
        return lstSQL.toString();
    }

    // The protocol carries plain SQL text, so values are written as literals.
    private static String SQLDeger(Object objDeger) {
        if (objDeger instanceof Number) return objDeger.toString();
        return "'" + objDeger.toString().replace("'", "''") + "'";
    }

    private String Kaydet(String strCihaz, JSONArray lstKayit) throws Exception {
        int intAlinan = 0;
        for (int i = 0; i < lstKayit.length(); i++) {
            String strKayit = lstKayit.getString(i);
            if (!strKayit.startsWith("{AracSevk ") || !strKayit.endsWith(";}")) continue;

            JSONObject objKayit = new JSONObject();
            objKayit.put("Cihaz", strCihaz);
            for (String strAlan : strKayit.substring(10, strKayit.length() - 2).split(";")) {
                String[] arrAlan = strAlan.trim().split("=", 2);
                if (arrAlan.length == 2 && arrAlan[0].startsWith(".")) objKayit.put(arrAlan[0].substring(1), arrAlan[1]);
            }

            boolean blnTam = true;
            for (String strAlan : ALANLAR) blnTam &= objKayit.has(strAlan);
            if (!blnTam) continue;

            Yaz(m_pthKayit, objKayit.toString());
            intAlinan++;
        }
        return "+Tamam:" + intAlinan;
    }
}
