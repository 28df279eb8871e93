/*
 * Prints a shipment slip for one vehicle on a network receipt printer, writing ESC/POS command
 * bytes over a TCP socket. The constructor fixes the print time, keeps the rows, and reads the
 * vehicle and the firm, printer and depot settings from the local database. Yaz connects, writes
 * one copy through Doldur and a partial cut, then, unless a single copy is requested, a second
 * copy and a full cut. Doldur lays out the header, a 48-character table of the four totals for
 * each DatAracSevk row, and the signature lines. TrEn and TXT turn Turkish letters into ASCII and
 * fit text to a column.
 */
package com.gardelor.pumamobilas;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gardelor.pumamobilas.lib.Arac;
import com.gardelor.pumamobilas.lib.DBLocal;
import com.gardelor.pumamobilas.lib.Parametre;
import com.gardelor.pumamobilas.lib.etc_tools;

import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FisYazici
{
    Context m_objContext = null;

    /**
     * A positive value prints that shipment number in the header; 0 or less prints the
     * total-shipment title instead.
     */
    private int m_intSevkNo = 0;
    private boolean m_blnTekNusha = false;
    /**
     * Printer host taken from the fis.yazici setting; an empty value makes Yaz fail.
     */
    private String m_strYazici = "";
    private String m_strFirma = "";
    private String m_strDepoKod = "";
    private String m_strDepoIsim = "";
    /**
     * Fixed at construction, so both copies show the same time.
     */
    private String m_strFisZaman = "";
    private Arac m_objArac = new Arac();
    /**
     * A null or empty list makes Yaz return true without connecting.
     */
    private ArrayList<DatAracSevk> m_lstData = null;

    public FisYazici(Context objContext, String strAracKod, int intSevkNo, ArrayList<DatAracSevk> lstData, boolean blnTekNusha)
    {
        m_blnTekNusha = blnTekNusha;
        SimpleDateFormat sdfFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
        m_strFisZaman = sdfFormat.format(Calendar.getInstance().getTime());

        m_objContext = objContext;
        m_intSevkNo = intSevkNo;
        m_lstData = lstData;

        SQLiteDatabase objDB = new DBLocal(m_objContext).getReadableDatabase();

        m_objArac = new Arac(objDB, strAracKod);

        Parametre objP;
        objP = new Parametre(objDB, "pda.firma_db");
        m_strFirma = objP.getDeger().trim();
        if (m_strFirma.startsWith("puma_")) m_strFirma = m_strFirma.substring(5);
        // Drops the "puma_" prefix and the last 5 characters, then turns underscores into spaces.
        // "puma_my_firm_abcd" gives "my_firm", then "my firm".
        // A name shorter than 5 characters stays as it is.
        if (m_strFirma.length() >= 5)
            m_strFirma = m_strFirma.substring(0, m_strFirma.length() - 5).replace("_", " "); // son 5 hariç

        objP = new Parametre(objDB, "fis.yazici");
        m_strYazici = objP.getDeger().trim();

        objP = new Parametre(objDB, "pda.depo_kod");
        m_strDepoKod = objP.getDeger().trim();

        objP = new Parametre(objDB, "pda.depo_isim");
        m_strDepoIsim = objP.getDeger().trim();

        objDB.close();
    }

    // ESC/POS yazıcı komutları

    private void ESC(PrintWriter objPW, char chrN)
    {
        // Writes the ESC control byte and then the command letter; the two-argument form adds one
        // parameter character.
        objPW.print((char) 0x1b); // ESC
        objPW.print(chrN);
    }

    private void ESC(PrintWriter objPW, char chrN, char chrM)
    {
        objPW.print((char) 0x1b); // ESC
        objPW.print(chrN);
        objPW.print(chrM);
    }

    // Türkçe karakterleri ASCII karşılıklarına çevirir
    private String TrEn(String strText)
    {
        // Replaces each of the 12 listed Turkish letters with a plain ASCII letter; all other
        // characters pass through unchanged.
        return strText.replace("Ğ", "G")
                .replace("ğ", "g")
                .replace("Ü", "U")
                .replace("ü", "u")
                .replace("Ş", "S")
                .replace("ş", "s")
                .replace("İ", "I")
                .replace("ı", "i")
                .replace("Ö", "O")
                .replace("ö", "o")
                .replace("Ç", "C")
                .replace("ç", "c");
    }

    private String TXT(String strText, int intLen)
    {
        // Converts first and then fits to exactly intLen characters, padding on the right or
        // cutting, e.g. TXT("Süt", 5) gives "Sut  " and TXT("Peynir", 4) gives "Peyn".
        String strT = TrEn(strText);
        if (strT.length() > intLen)
            return strT.substring(0, intLen);
        else
        {
            while (strT.length() < intLen) strT += " ";
            return strT;
        }
    }

    public boolean Yaz()
    {
        // A missing printer host or vehicle counts as failure; having no rows counts as success
        // with nothing printed.
        if (m_strYazici.isEmpty()) return false;
        if (m_objArac.getID() == 0) return false;
        if (m_lstData == null) return true;
        if (m_lstData.isEmpty()) return true;

        Socket objClient = new Socket();
        SocketAddress objSockAddr = new InetSocketAddress(m_strYazici, 9100);

        try
        {
            // The connect waits up to 3 s and reads up to 10 s; any exception after this ends in
            // false.
            objClient.connect(objSockAddr, 3000);
            objClient.setSoTimeout(10000);

            PrintWriter objPW = new PrintWriter(objClient.getOutputStream());

            Doldur(objPW); // 1.nüsha

            // partial cut
            objPW.print((char) 0x1D); // GS
            objPW.print('V');
            objPW.print((char) 1);

            if (!m_blnTekNusha)
            {
                Doldur(objPW); // 2.nüsha

                // full cut
                objPW.print((char) 0x1D); // GS
                objPW.print('V');
                objPW.print((char) 0);
            }

            // Flushing sends the buffered output before the writer and then the socket are closed.
            objPW.flush();
            objPW.close();

            objClient.close();

            return true;
        }
        catch (Exception ex)
        {
            try { objClient.close(); } catch (Exception e) { }
            return false;
        }
    }

    private void Doldur(PrintWriter objPW)
    {
        // Each copy starts with a printer reset, so no style from the first copy carries into the
        // second.
        ESC(objPW, '@'); // init
        ESC(objPW, 't', (char) 61); // karakter tablosu seçimi

        ESC(objPW, 'a', (char) 1); // center alignment

        ESC(objPW, '!', (char) 8); // emphasized--bold

        //******************** firma isim
        objPW.println(TrEn(m_strFirma));

        ESC(objPW, '!', (char) 0); // default

        //******************** newline
        objPW.print((char) 10);

        //******************** araç isim
        ESC(objPW, '!', (char) 56); // double height, double width, emphasized
        // Prints the vehicle name in large bold type after folding Turkish letters.
        objPW.println(TrEn(m_objArac.getIsim()));

        ESC(objPW, '!', (char) 0); // default

        //******************** newline
        objPW.print((char) 10);

        //******************** depo isim
        if (m_intSevkNo > 0)
        {
            // E.g. depot name "Merkez" with SevkNo 2 prints "Merkez - Sevk 2".
            ESC(objPW, '!', (char) 8); // emphasized--bold
            objPW.println(TrEn(m_strDepoIsim) + " - Sevk " + m_intSevkNo);
        }
        else
        {
            ESC(objPW, '!', (char) 8); // emphasized--bold
            objPW.println(TrEn(m_strDepoIsim) + " - Toplam Sevk ");
        }

        //******************** zaman
        ESC(objPW, '!', (char) 8); // emphasized--bold
        // The time text is digits, dots, colons and a space, so it needs no folding.
        objPW.println(m_strFisZaman);

        ESC(objPW, '!', (char) 0); // default

        //******************** newline
        objPW.print((char) 10);

        ESC(objPW, 'a', (char) 0); // left alignment

        ESC(objPW, '!', (char) 8); // emphasized--bold

        //******************** Başlik
        objPW.print(TXT("Stok", 20) + " " + TXT("  Sevk", 8) + " " + TXT("İade", 4) + " " + TXT("B.S.", 4) + " " + TXT("  B.İ.", 8));
        // Column widths 20, 8, 4, 4 and 8 with single spaces between make 48 characters, the same
        // as the dash line and the value columns in the loop; "İade" prints as "Iade".
        objPW.println();
        objPW.println("-------------------- -------- ---- ---- --------");

        ESC(objPW, '!', (char) 0); // default

        //******************** Liste
        for (DatAracSevk objDAS : m_lstData)
        {
            // Stok ve birim
            String strStok = "(" + TrEn(objDAS.getStokBirim().getBirim()) + ")";
            // The unit in parentheses is kept whole and the name is cut to fill the rest of the 20
            // characters, e.g. "(KG)" leaves 20 - 4 - 1 = 15 for the name, then a space.
            strStok = TXT(objDAS.getStok().getIsim(), (20 - strStok.length() - 1)) + " " + strStok;
            objPW.print(strStok);

            // Miktarlar
            Double dblMiktar;
            String strMiktar;

            // Columns follow getMiktar's mapping: SH 310, SH 320, SH 330, then SH 340.
            dblMiktar = objDAS.getMiktar(true, false);
            strMiktar = "";
            // A total of 0 or less prints as blanks of the column width; a positive one is
            // right-aligned, and text longer than the column is printed whole.
            if (dblMiktar > 0)
            {
                strMiktar = etc_tools.FormatDouble(dblMiktar, objDAS.getStokBirim().getOndalik());
                while (strMiktar.length() < 8) strMiktar = " " + strMiktar; // sağa hizala
            }
            objPW.print(" " + (strMiktar.isEmpty() ? "        " : strMiktar)); // 8

            dblMiktar = objDAS.getMiktar(true, true);
            strMiktar = "";
            // Same rule with a 4-character column.
            if (dblMiktar > 0)
            {
                strMiktar = etc_tools.FormatDouble(dblMiktar, objDAS.getStokBirim().getOndalik());
                while (strMiktar.length() < 4) strMiktar = " " + strMiktar; // sağa hizala
            }
            objPW.print(" " + (strMiktar.isEmpty() ? "    " : strMiktar)); // 4

            dblMiktar = objDAS.getMiktar(false, false);
            strMiktar = "";
            // Same rule with a 4-character column.
            if (dblMiktar > 0)
            {
                strMiktar = etc_tools.FormatDouble(dblMiktar, objDAS.getStokBirim().getOndalik());
                while (strMiktar.length() < 4) strMiktar = " " + strMiktar; // sağa hizala
            }
            objPW.print(" " + (strMiktar.isEmpty() ? "    " : strMiktar)); // 4

            dblMiktar = objDAS.getMiktar(false, true);
            strMiktar = "";
            // Same rule with an 8-character column, the last on the line.
            if (dblMiktar > 0)
            {
                strMiktar = etc_tools.FormatDouble(dblMiktar, objDAS.getStokBirim().getOndalik());
                while (strMiktar.length() < 8) strMiktar = " " + strMiktar; // sağa hizala
            }
            objPW.print(" " + (strMiktar.isEmpty() ? "        " : strMiktar)); // 8

            objPW.println();
        }

        // A blank line separates the table from the signature block.
        objPW.write(10);

        //******************** İmza
        ESC(objPW, '!', (char) 8); // emphasized--bold
        // Two 15-character labels around an 18-space gap make 48 characters, the same width as the
        // table.
        objPW.print(TXT("  Teslim Eden", 15) + TXT("", 18) + TXT("  Teslim Alan", 15));
        objPW.println();
        // The dash lines sit under each label, with the same 18-space gap.
        objPW.println("---------------" + TXT("", 18) + "---------------");

        //******************** feed
        ESC(objPW, 'd', (char) 10); // print and feed 10 lines
    }
}
