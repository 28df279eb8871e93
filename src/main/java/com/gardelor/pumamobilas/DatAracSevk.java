/*
 * Adds up transaction quantities by stock item and unit for four codes, "SH 310" to "SH 340", each
 * addressed by a pair of boolean flags through getMiktar and setMiktar. The static List methods
 * load the stock items and the transactions with one shared WHERE fragment. For every stock item
 * and each of its units, they sum Miktar1 of the matching transactions into one DatAracSevk. The
 * Context overload only opens and closes the local database around the SQLiteDatabase overload.
 */
package com.gardelor.pumamobilas;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gardelor.pumamobilas.lib.DBLocal;
import com.gardelor.pumamobilas.lib.Islem;
import com.gardelor.pumamobilas.lib.IslemList;
import com.gardelor.pumamobilas.lib.Stok;
import com.gardelor.pumamobilas.lib.StokBirim;
import com.gardelor.pumamobilas.lib.StokList;
import com.gardelor.pumamobilas.lib.etc_tools;

import java.util.ArrayList;

public class DatAracSevk
{
    private Stok m_objStok = null;
    private StokBirim m_objStokBirim = null;

    /**
     * Four running totals, one per code named beside it; they start at 0 and change only through
     * setMiktar.
     */
    private double m_dblTS = 0; // SH 310
    private double m_dblTI = 0; // SH 320
    private double m_dblBS = 0; // SH 330
    private double m_dblBI = 0; // SH 340

    public DatAracSevk(Stok objStok, StokBirim objStokBirim)
    {
        m_objStok = objStok;
        m_objStokBirim = objStokBirim;
    }

    public Stok getStok()
    {
        return m_objStok;
    }

    public StokBirim getStokBirim()
    {
        return m_objStokBirim;
    }

    /**
     * Taze picks the T (fresh) pair over the B (stale) one, and Iade picks return over dispatch.
     * Exactly one of the four branches matches, so (false, true) returns the SH 340 total.
     */
    public double getMiktar(boolean blnTaze, boolean blnIade)
    {
        double dblRet = 0;
        if (blnTaze && blnIade) dblRet = m_dblTI;
        if (blnTaze && !blnIade) dblRet = m_dblTS;
        if (!blnTaze && blnIade) dblRet = m_dblBI;
        if (!blnTaze && !blnIade) dblRet = m_dblBS;
        return dblRet;
    }

    /**
     * Uses the same flag mapping as getMiktar: (true,false) writes SH 310, (true,true) SH 320,
     * (false,false) SH 330 and (false,true) SH 340; exactly one branch runs for any pair.
     */
    public void setMiktar(boolean blnTaze, boolean blnIade, double dblMiktar)
    {
        if (blnTaze && blnIade) m_dblTI = dblMiktar;
        if (blnTaze && !blnIade) m_dblTS = dblMiktar;
        if (!blnTaze && blnIade) m_dblBI = dblMiktar;
        if (!blnTaze && !blnIade) m_dblBS = dblMiktar;
    }

    public static ArrayList<DatAracSevk> List(Context objContext, String strSQL)
    {
        ArrayList<DatAracSevk> lstDatAracSevk = new ArrayList<DatAracSevk>();
        // A null context or an empty strSQL gives an empty list without opening a database; a null
        // strSQL with a non-null context throws on isEmpty.
        if (objContext != null && !strSQL.isEmpty())
        {
            // The readable connection lives only for this call and is closed once the list is
            // built.
            SQLiteDatabase objDB = new DBLocal(objContext).getReadableDatabase();
            lstDatAracSevk = List(objDB, strSQL);
            objDB.close();
        }
        return lstDatAracSevk;
    }

    // RawQuery olduğu için SQL açısından tehlikelidir.
    public static ArrayList<DatAracSevk> List(SQLiteDatabase objDB, String strSQL)
    {
        // strSQL is a WHERE fragment on Islem that is pasted into both the stock subquery and the
        // transaction list below, so both work on the same set of transactions.
        ArrayList<DatAracSevk> lstDatAracSevk = new ArrayList<DatAracSevk>();
        if (objDB != null && !strSQL.isEmpty())
        {
            StokList objStoklar = new StokList();
            // Loads only stock items that occur in some matching transaction, sorted by Gurup then
            // SiraNo, which fixes the order of the returned list.
            objStoklar.Load(objDB, "ID in (select distinct StokID from Islem where + "+strSQL+")", "Gurup,SiraNo");

            // All matching transactions are loaded once and rescanned for every stock and unit
            // pair, so the work grows with units times transactions.
            IslemList objIslemler = new IslemList(objDB, strSQL, "");

            for (Stok objStk : objStoklar.getList())
            {
                // Adds one result for each unit of the stock item, even a unit with no
                // transactions, whose four totals then stay 0.
                for (StokBirim objSB : etc_tools.stok_birimler(objDB, objStk).getList())
                {
                    double dblTS = 0;
                    double dblTI = 0;
                    double dblBS = 0;
                    double dblBI = 0;
                    for (Islem objI : objIslemler.getList())
                    {
                        // A transaction counts only when both its StokID and its Birim1 match;
                        // other codes add nothing, e.g. two SH 310 rows of 5 and 3 in this unit
                        // give dblTS 8.
                        if (objI.getStokID().equals(objStk.getID()) && objI.getBirim1().equals(objSB.getBirim()))
                        {
                            if (objI.getIslemKod().equals("SH 310")) dblTS += objI.getMiktar1();
                            if (objI.getIslemKod().equals("SH 320")) dblTI += objI.getMiktar1();
                            if (objI.getIslemKod().equals("SH 330")) dblBS += objI.getMiktar1();
                            if (objI.getIslemKod().equals("SH 340")) dblBI += objI.getMiktar1();
                        }
                    }
                    DatAracSevk objDAS = new DatAracSevk(objStk, objSB);
                    // The flag pairs here follow the getMiktar mapping, so each total lands in the
                    // field named for its code.
                    objDAS.setMiktar(true, false, dblTS);
                    objDAS.setMiktar(true, true, dblTI);
                    objDAS.setMiktar(false, false, dblBS);
                    objDAS.setMiktar(false, true, dblBI);

                    lstDatAracSevk.add(objDAS);
                }
            }
        }
        return lstDatAracSevk;
    }
}
