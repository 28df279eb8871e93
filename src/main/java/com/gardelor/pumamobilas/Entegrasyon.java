/*
 * Sends one vehicle's SH 3xx transactions for one date that are still marked Entegrasyon=0 to a
 * remote service over a TCP socket, then stamps them as sent. The constructor reads settings from
 * Parametre rows, loads the vehicle by code, fetches the transactions ordered by SevkNo and
 * records the highest SevkNo; Gonder works only from this snapshot. Gonder checks the settings and
 * takes the KIOSK path when a kiosk id is set, otherwise the PUMA path. Each path builds a
 * message, requires an exact reply, and only then writes one shared timestamp into Entegrasyon of
 * every loaded transaction. A failure before the reply matches leaves the rows untouched and
 * returns false.
 */
package com.gardelor.pumamobilas;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gardelor.pumamobilas.lib.Arac;
import com.gardelor.pumamobilas.lib.DBLocal;
import com.gardelor.pumamobilas.lib.Islem;
import com.gardelor.pumamobilas.lib.IslemList;
import com.gardelor.pumamobilas.lib.Parametre;
import com.gardelor.pumamobilas.lib.Stok;
import com.gardelor.pumamobilas.lib.etc_nettools;
import com.gardelor.pumamobilas.lib.etc_tools;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Entegrasyon
{
    private Context m_objContext = null;
    /**
     * The day whose transactions are selected; the PUMA path also prints it as Tarih.
     */
    private Date m_dteTarih = null;
    /**
     * Highest SevkNo among the loaded transactions; while it stays 0, Gonder treats the batch as
     * nothing to send.
     */
    private int m_intMaxSN = 0;
    /**
     * Replaced in the constructor by the vehicle loaded by code; Gonder refuses to send when its
     * ID is 0.
     */
    private Arac m_objArac = new Arac();
    /**
     * Loaded once in the constructor; both send paths send this exact list and then mark the same
     * objects.
     */
    private IslemList m_objIslemler = null;

    private String m_strDeviceID = "";
    private String m_strFirma = "";
    private String m_strServisPUMA = "";
    private String m_strServisKIOSK = "";
    private String m_strDepoID = "";
    private String m_strDepoKod = "";
    private String m_strKullaniciID = "";
    /**
     * A non-empty value selects the KIOSK path in Gonder.
     */
    private String m_strKIOSKID = "";

    /**
     * The date pattern formats Tarih in PUMA records; the date-time pattern formats each
     * transaction time in the KIOSK data.
     */
    private SimpleDateFormat m_sdfTarih = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat m_sdfTarihSaat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public Entegrasyon(Context objContext, String strDeviceID, Date dteTarih, String strAracKod)
    {
        m_objContext = objContext;
        m_strDeviceID = strDeviceID;
        m_dteTarih = dteTarih;

        m_intMaxSN = 0;

        // One readable connection serves every read below and is closed before the SevkNo loop,
        // which only touches objects already loaded.
        SQLiteDatabase objDB = new DBLocal(m_objContext).getReadableDatabase();
        m_objArac = new Arac(objDB, strAracKod);

        Parametre objP;
        objP = new Parametre(objDB, "pda.firma_db");
        m_strFirma = objP.getDeger().trim();
        if (m_strFirma.startsWith("puma_")) m_strFirma = m_strFirma.substring(5);
        // For example, "puma_demo_abcd" becomes "demo_abcd", then "demo abcd": the first length-5
        // characters, a space, then the last 4.
        // A name shorter than 5 characters stays as it is, and an empty one fails the check in Gonder.
        if (m_strFirma.length() >= 5)
            m_strFirma = m_strFirma.substring(0, m_strFirma.length() - 5) + " " + m_strFirma.substring(m_strFirma.length() - 4); // sondan 5. karakter boşlukla değiştirilir

        objP = new Parametre(objDB, "ent.servis.puma");
        m_strServisPUMA = objP.getDeger().trim();

        objP = new Parametre(objDB, "ent.servis.kiosk");
        m_strServisKIOSK = objP.getDeger().trim();

        objP = new Parametre(objDB, "pda.depo_id");
        m_strDepoID = objP.getDeger().trim();

        objP = new Parametre(objDB, "pda.depo_kod");
        m_strDepoKod = objP.getDeger().trim();

        objP = new Parametre(objDB, "pda.kullanici_id");
        m_strKullaniciID = objP.getDeger().trim();

        objP = new Parametre(objDB, "pda.kiosk_id");
        m_strKIOSKID = objP.getDeger().trim();

        long lngTarih = etc_tools.DateToLong(m_dteTarih);
        // Selects SH 3.. codes not yet sent (Entegrasyon=0) for this vehicle, with IslemZamani
        // from lngTarih up to but not including lngTarih + 1000000.
        String strSQL = "IslemKod like 'SH 3%' and Entegrasyon=0 and AracID=" + m_objArac.getID() + " and IslemZamani >=" + lngTarih + " and IslemZamani<" + (lngTarih + 1000000L);
        m_objIslemler = new IslemList(objDB, strSQL, "SevkNo");

        objDB.close();

        // E.g. SevkNo values 1, 3 and 2 give m_intMaxSN 3, and KIOSKData later walks 1 to 3.
        for (Islem objI : m_objIslemler.getList())
        {
            if (objI.getSevkNo() > m_intMaxSN) m_intMaxSN = objI.getSevkNo();
        }
    }

    /**
     * Returns false when a required setting or the vehicle is missing, or when the send fails.
     * Once the checks pass it returns true when there is nothing to send.
     */
    public boolean Gonder()
    {
        if (m_strDeviceID.isEmpty()) return false;
        if (m_strFirma.isEmpty()) return false;
        if (m_strDepoID.isEmpty()) return false;
        if (m_objArac.getID() == 0) return false;

        // Sending needs both rows and a positive highest SevkNo; if every row has SevkNo 0 or
        // less, the batch counts as nothing to send and the call returns true.
        if (!m_objIslemler.getList().isEmpty() && m_intMaxSN > 0)
        {
            boolean blnKIOSK = !m_strKIOSKID.isEmpty();

            // The KIOSK path also needs its service host and a user id, and the PUMA path needs
            // its own host; if either is missing the call returns false before any network use.
            if (blnKIOSK && (m_strServisKIOSK.isEmpty() || m_strKIOSKID.isEmpty() || m_strKullaniciID.isEmpty())) return false;
            if (!blnKIOSK && m_strServisPUMA.isEmpty()) return false;

            if (blnKIOSK)
                return GonderKIOSK();
            else
                return GonderPUMA();
        }

        return true;
    }

    private boolean GonderPUMA()
    {
        // The stamp is taken once before sending, so every row gets the same Entegrasyon value.
        Date dteGunSonu = Calendar.getInstance().getTime();

        ArrayList<String> lstParams = new ArrayList<String>();
        String strParam;
        // Builds one text record per transaction, e.g. code "SH 310" becomes IslemTipi=StkHrk310;
        // Miktar carries Miktar2 and DepoID carries the vehicle ID.
        for (Islem objI : m_objIslemler.getList())
        {
            strParam = "{AracSevk ";
            strParam += ".Tarih=" + m_sdfTarih.format(m_dteTarih) + "; ";
            strParam += ".SevkNo=" + objI.getSevkNo() + "; ";
            strParam += ".DepoID=" + m_objArac.getID() + "; ";
            strParam += ".IslemTipi=StkHrk" + objI.getIslemKod().replace("SH ", "") + "; ";
            strParam += ".StokID=" + objI.getStokID() + "; ";
            strParam += ".Miktar=" + objI.getMiktar2() + ";}";
            lstParams.add(strParam);
        }
        // The records go in as strings, so the JSON array holds each record as a quoted string
        // element.
        JSONArray json = new JSONArray(lstParams);

        Socket objClient = new Socket();
        SocketAddress objSockAddr = new InetSocketAddress(m_strServisPUMA, 6302);

        try
        {
            // The connect waits up to 3 s and each read up to 10 s; a timeout throws and ends in
            // the catch with false.
            objClient.connect(objSockAddr, 3000);
            objClient.setSoTimeout(10000);

            // The message is the device id, '>', the command name, a space, then the JSON array
            // text.
            String strMesaj = m_strDeviceID + ">pumaMOCAS_SaveData " + json.toString();
            etc_nettools.sendString(objClient, strMesaj);

            String strResponse = etc_nettools.receiveString(objClient);

            objClient.close();

            // Success is only the exact reply "+Tamam:" plus the number of records sent, e.g.
            // "+Tamam:12" for 12 rows; any other reply throws before a row is marked.
            if (!strResponse.equals("+Tamam:" + lstParams.size())) throw new Exception();

            SQLiteDatabase objDB = new DBLocal(m_objContext).getWritableDatabase();

            for (Islem objI : m_objIslemler.getList())
            {
                // Later runs select only Entegrasyon=0, so a non-zero stamp keeps these rows from
                // being sent again.
                objI.setEntegrasyon(etc_tools.DateToLong(dteGunSonu));
                objI.Save(objDB);
            }

            objDB.close();

            return true;
        }
        catch (Throwable e)
        {
            // Catches Throwable, so errors as well as exceptions return false; the close is tried
            // again and its own failure is ignored.
            try { objClient.close(); } catch (Throwable t) { }
            return false;
        }
    }

    private boolean GonderKIOSK()
    {
        // The whole payload, including its own database reads, is built before the socket opens.
        String strData = KIOSKData();
        if (strData.isEmpty()) return false;

        Date dteGunSonu = Calendar.getInstance().getTime();
        Socket objClient = new Socket();
        SocketAddress objSockAddr = new InetSocketAddress(m_strServisKIOSK, 4234);

        try
        {
            objClient.connect(objSockAddr, 3000);
            objClient.setSoTimeout(10000);

            // This message starts with a fixed sender prefix, not the device id, followed by the
            // JSON object text.
            String strMesaj = "pumaMOC AS>Entegrasyon " + strData;
            etc_nettools.sendString(objClient, strMesaj);

            String strResponse = etc_nettools.receiveString(objClient);

            objClient.close();

            // Only the exact reply "+OK" counts as success; the rows are then stamped as on the
            // PUMA path.
            if (!strResponse.equals("+OK")) throw new Exception();

            SQLiteDatabase objDB = new DBLocal(m_objContext).getWritableDatabase();

            for (Islem objI : m_objIslemler.getList())
            {
                objI.setEntegrasyon(etc_tools.DateToLong(dteGunSonu));
                objI.Save(objDB);
            }

            objDB.close();

            return true;
        }
        catch (Throwable e)
        {
            try { objClient.close(); } catch (Throwable t) { }
            return false;
        }
    }

    /**
     * Builds one JSON object with header fields plus, for each SevkNo from 1 to m_intMaxSN that
     * has rows, a key SevkDataN holding that shipment's rows.
     */
    private String KIOSKData()
    {
        HashMap<String, String> hmpDataMain = new HashMap<String, String>();
        hmpDataMain.put("Firma", m_strFirma);
        hmpDataMain.put("DepoKod", m_strDepoKod);
        hmpDataMain.put("AracKod", m_objArac.getKod());
        hmpDataMain.put("KIOSKID", m_strKIOSKID);
        hmpDataMain.put("KullaniciID", m_strKullaniciID);
        // SevkSayi is the highest number, not the count of groups: SevkNo 1 and 3 give SevkSayi 3
        // with only SevkData1 and SevkData3.
        hmpDataMain.put("SevkSayi", m_intMaxSN + "");

        SQLiteDatabase objDB = new DBLocal(m_objContext).getReadableDatabase();

        // Rescans the whole list for each number, so rows with SevkNo 0 or below are never
        // included.
        for (int i = 1; i <= m_intMaxSN; i++)
        {
            ArrayList<Islem> lstSevk = new ArrayList<Islem>();
            for (Islem objI : m_objIslemler.getList())
            {
                if (objI.getSevkNo() == i) lstSevk.add(objI);
            }

            if (!lstSevk.isEmpty())
            {
                ArrayList<String> lstParams = new ArrayList<String>();

                for (Islem objS : lstSevk)
                {
                    Stok objStok = new Stok();
                    // Loads each row's stock item so the data carries the stock code, not its ID.
                    objStok.Load(objDB, "ID=" + objS.getStokID());

                    HashMap<String, String> hmpParams = new HashMap<String, String>();
                    hmpParams.put("IslemZaman", m_sdfTarihSaat.format(etc_tools.LongToDate(objS.getIslemZamani())));
                    hmpParams.put("IslemKod", objS.getIslemKod());
                    hmpParams.put("StokKod", objStok.getKod());
                    hmpParams.put("Miktar1", objS.getMiktar1().toString());
                    hmpParams.put("Birim1", objS.getBirim1());
                    hmpParams.put("Miktar2", objS.getMiktar2().toString());
                    hmpParams.put("Birim2", objS.getBirim2());

                    // Each row object is added as text, and the group array is also stored as
                    // text, so SevkDataN ends up as an escaped string inside the outer object, not
                    // as a nested array.
                    lstParams.add(new JSONObject(hmpParams).toString());
                }

                JSONArray jsonA = new JSONArray(lstParams);
                hmpDataMain.put("SevkData" + i, jsonA.toString());
            }

        }

        objDB.close();

        JSONObject jsonO = new JSONObject(hmpDataMain);
        return jsonO.toString();
    }

}
