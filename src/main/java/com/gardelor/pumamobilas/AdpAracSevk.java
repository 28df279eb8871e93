/*
 * List adapter for a vehicle dispatch screen. For one vehicle, day and stock group, it shows each
 * stock and unit pair with four quantities (fresh and stale dispatch, fresh and stale return),
 * summed from Islem records coded SH 310 to SH 340. The constructor calls Yukle, which loads the
 * vehicle, the group's stocks and their units, and the day's SH 3 records into the static
 * m_lstData. Tapping a quantity cell opens a numeric dialog through MiktarAl, and Kaydet then
 * inserts, updates or deletes the matching Islem row and refreshes the list. Editing works only
 * when the dispatch number is above zero and none of that dispatch's records has an Entegrasyon
 * value above zero.
 */
package com.gardelor.pumamobilas;

import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardelor.pumamobilas.lib.Arac;
import com.gardelor.pumamobilas.lib.DBLocal;
import com.gardelor.pumamobilas.lib.DlgNumeric;
import com.gardelor.pumamobilas.lib.Islem;
import com.gardelor.pumamobilas.lib.IslemList;
import com.gardelor.pumamobilas.lib.Stok;
import com.gardelor.pumamobilas.lib.StokBirim;
import com.gardelor.pumamobilas.lib.StokList;
import com.gardelor.pumamobilas.lib.etc_tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Araç Sevk satırlarının gösterimini ve toplama işlemlerini yapar.
 */
public class AdpAracSevk extends ArrayAdapter<DatAracSevk> {
    /**
     * Static, so every adapter instance shares one backing list. The constructor hands it to
     * ArrayAdapter, and Yukle clears and refills it, so creating a new adapter also replaces the
     * rows behind any earlier one.
     */
    private static ArrayList<DatAracSevk> m_lstData = new ArrayList<DatAracSevk>();
    private Context m_objContext = null;
    /**
     * True when a record of this dispatch has Entegrasyon above zero; while it is set, every cell
     * tap is ignored.
     */
    private boolean m_blnEntegrasyon = false;
    /**
     * Zero or less gives a read-only view that totals all dispatches of the day and lists only
     * stock units that have records.
     */
    private int m_intSevkNo = 0;
    private String m_strStokGurup = "";
    private Date m_dteTarih = null;

    private Arac m_objArac = null;
    private StokList m_objStokList = new StokList();

    // ----------------------------------------------------------------------------------------------------------------

    public AdpAracSevk(Context context,  Date dteTarih, String strAracKod, String strStokGurup, int intSevkNo) {
        // The fields are set before Yukle because it reads m_dteTarih, m_strStokGurup and
        // m_intSevkNo. strAracKod must not be null, since Yukle calls isEmpty on it.
        super(context, 0, m_lstData);
        m_objContext = context;
        m_dteTarih = dteTarih;
        m_strStokGurup = strStokGurup;
        m_intSevkNo = intSevkNo;

        Yukle(strAracKod);
    }

    // ----------------------------------------------------------------------------------------------------------------

    public ArrayList<DatAracSevk> getData() {

        // Returns a new list, in display order, of the rows whose four quantities sum to more than
        // zero; it is empty when nothing has been entered.
        ArrayList<DatAracSevk> lstSonuc = new ArrayList<DatAracSevk>();

        if (m_lstData == null) return lstSonuc;
        if (m_lstData.isEmpty()) return lstSonuc;

        for (DatAracSevk objDat : m_lstData) {
            if (objDat.getMiktar(true, false) +
                    objDat.getMiktar(true, true) +
                    objDat.getMiktar(false, false) +
                    objDat.getMiktar(false, true) > 0) {
                lstSonuc.add(objDat);
            }
        }

        return lstSonuc;
    }

    // ----------------------------------------------------------------------------------------------------------------

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View listRow = convertView;
        if (listRow == null) {
            LayoutInflater objLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listRow = objLayoutInflater.inflate(R.layout.row_aracsevk, null);
        }

        final TextView lblStok = (TextView) listRow.findViewById(R.id.lblStok);
        final TextView lblBirim = (TextView) listRow.findViewById(R.id.lblBirim);
        final TextView lblTS = (TextView) listRow.findViewById(R.id.lblTS);
        final TextView lblTI = (TextView) listRow.findViewById(R.id.lblTI);
        final TextView lblBS = (TextView) listRow.findViewById(R.id.lblBS);
        final TextView lblBI = (TextView) listRow.findViewById(R.id.lblBI);

        // Rows are read by position from the shared list. Because views are reused through
        // convertView, each label is cleared below before the non-zero quantities are written.
        final DatAracSevk objDat = m_lstData.get(position);
        final Stok objStok = objDat.getStok();
        final StokBirim objStokBirim = objDat.getStokBirim();

        // Alternating background: even positions get the first colour and odd positions the
        // second; for example, position 3 gives 3 % 2 == 1.
        int rowColor = Color.parseColor("#EEEEFF");
        if (1 == (position % 2)) {
            rowColor = Color.parseColor("#EEFBEE");
        }

        lblStok.setText(objStok.getIsim());
        lblStok.setBackgroundColor(rowColor);

        lblBirim.setText(objStokBirim.getBirim());
        lblBirim.setBackgroundColor(rowColor);

        lblTS.setText("");
        lblTS.setBackgroundColor(rowColor);
        lblTI.setText("");
        lblTI.setBackgroundColor(rowColor);
        lblBS.setText("");
        lblBS.setBackgroundColor(rowColor);
        lblBI.setText("");
        lblBI.setBackgroundColor(rowColor);

        // Miktarlar
        // Taze Sevk
        double _dblTS = objDat.getMiktar(true, false);
        // Only positive quantities are shown, formatted with the unit's decimal count from
        // getOndalik; a zero leaves the cell blank.
        if (_dblTS > 0) {
            lblTS.setText(etc_tools.FormatDouble(_dblTS, objDat.getStokBirim().getOndalik()));
        }
        // Taze İade
        double _dblTI = objDat.getMiktar(true, true);
        if (_dblTI > 0) {
            lblTI.setText(etc_tools.FormatDouble(_dblTI, objDat.getStokBirim().getOndalik()));
        }
        // Bayat Sevk
        double _dblBS = objDat.getMiktar(false, false);
        if (_dblBS > 0) {
            lblBS.setText(etc_tools.FormatDouble(_dblBS, objDat.getStokBirim().getOndalik()));
        }
        // Bayat İade
        double _dblBI = objDat.getMiktar(false, true);
        if (_dblBI > 0) {
            lblBI.setText(etc_tools.FormatDouble(_dblBI, objDat.getStokBirim().getOndalik()));
        }

        // Events
        lblTS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each cell maps to one (taze, iade) pair: TS is (true,false), TI (true,true), BS
                // (false,false) and BI (false,true). These are the same pairs getMiktar and Kaydet
                // use.
                if(m_intSevkNo<=0)
                    return;
                if(m_blnEntegrasyon)
                    return;
                MiktarAl(position, true, false, "Taze Sevk (" + objStok.getIsim() + ")");
            }
        });
        lblTI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_intSevkNo<=0)
                    return;
                if(m_blnEntegrasyon)
                    return;
                MiktarAl(position, true, true, "Taze İade (" + objStok.getIsim() + ")");
            }
        });
        lblBS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_intSevkNo<=0)
                    return;
                if(m_blnEntegrasyon)
                    return;
                MiktarAl(position, false, false, "Bayat Sevk (" + objStok.getIsim() + ")");
            }
        });
        lblBI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_intSevkNo<=0)
                    return;
                if(m_blnEntegrasyon)
                    return;
                MiktarAl(position, false, true, "Bayat İade (" + objStok.getIsim() + ")");
            }
        });

        return listRow;
    }

    // ----------------------------------------------------------------------------------------------------------------

    // Listeyi yükler
    private void Yukle(String strAracKod) {
        // All state is reset first, so an empty vehicle code leaves an empty list and no vehicle,
        // and the adapter is still notified.
        m_blnEntegrasyon = false;
        m_lstData.clear();
        m_objArac = null;
        m_objStokList.clear();

        if(strAracKod.isEmpty()){
            notifyDataSetChanged();
            return;
        }

        SQLiteDatabase db = new DBLocal(m_objContext).getReadableDatabase();
        // Aracı yükle
        m_objArac = new Arac(db, strAracKod);
        // Entegrasyon reads m_objArac, so it can only run after the vehicle is loaded.
        m_blnEntegrasyon = Entegrasyon();

        // Liste üst nesneleri için
        m_objStokList.Load(db, "Gurup=" + DatabaseUtils.sqlEscapeString(m_strStokGurup), "SiraNo");

        // İşlem listesini yükle
        long lngZamanBas = etc_tools.DateToLong(m_dteTarih);

        // İşlemleri çek
        String strSQL = "IslemKod like 'SH 3%' and AracID=" + m_objArac.getID() + " and IslemZamani >=" + lngZamanBas + " and IslemZamani<" + (lngZamanBas + 1000000);
        // The day window runs from DateToLong(m_dteTarih), inclusive, to that value + 1000000,
        // exclusive. Kaydet, Entegrasyon and IslemZamani use the same window, so the bounds must
        // match across all four.
        if(m_intSevkNo>0) {
            strSQL = strSQL + " and SevkNo=" + m_intSevkNo;
        }
        IslemList objIslemListesi = new IslemList(db, strSQL, "");

        double _dblTazeSevk = 0;
        double _dblTazeIade = 0;
        double _dblBayatSevk = 0;
        double _dblBayatIade = 0;
        boolean _blnEkle = false;
        // Rows come out in stock SiraNo order and, within a stock, in unit order. Each stock and
        // unit pair scans the whole record list, so the work grows with stocks × units × records.
        for (Stok objStok : m_objStokList.getList()) {
            // Stok Birimleri Yükle.
            for (StokBirim objStokBirim : etc_tools.stok_birimler(db, objStok).getList()) {
                _dblTazeSevk = 0;
                _dblTazeIade = 0;
                _dblBayatSevk = 0;
                _dblBayatIade = 0;
                _blnEkle = false;
                // Listede gösterilmemesi gereken olmadığından hepsini basıyoruz. İçlerinde miktarlar sonra yığılacak..
                if(m_intSevkNo>0){
                    // With a dispatch number, every stock and unit pair is listed, even at zero,
                    // so that it can be edited; without one, only pairs with at least one matching
                    // record are added.
                    _blnEkle = true;
                }

                for (Islem objIslem : objIslemListesi.getList()) {
                    // Stok kodu ve birim kodu için eşleşenleri topla.
                    // 3xx Sevk işlemlerini topla.
                    if (!objIslem.getStokID().equals(objStok.getID())) {
                        continue;
                    }

                    // A record matches a row when its StokID equals the stock's ID and its Birim1
                    // equals the unit name; the SevkNo check repeats the SQL filter.
                    if (!objIslem.getBirim1().equals(objStokBirim.getBirim())) {
                        continue;
                    }

                    if (m_intSevkNo > 0) {
                        if (m_intSevkNo != objIslem.getSevkNo()) {
                            continue;
                        }
                    }

                    // Any matching record sets _blnEkle, even one whose code is none of these four
                    // but still matches SH 3%. Example: SH 310 records of 5 and 3 for the same
                    // unit give a fresh dispatch of 8.
                    if (objIslem.getIslemKod().equals("SH 310")) {
                        _dblTazeSevk = _dblTazeSevk + objIslem.getMiktar1();
                    }
                    if (objIslem.getIslemKod().equals("SH 320")) {
                        _dblTazeIade = _dblTazeIade + objIslem.getMiktar1();
                    }
                    if (objIslem.getIslemKod().equals("SH 330")) {
                        _dblBayatSevk = _dblBayatSevk + objIslem.getMiktar1();
                    }
                    if (objIslem.getIslemKod().equals("SH 340")) {
                        _dblBayatIade = _dblBayatIade + objIslem.getMiktar1();
                    }
                    _blnEkle = true;
                }

                // Sevk no verilmişse ya da eşleşen işlem varsa listeye ekler.
                if (_blnEkle) {
                    DatAracSevk objDatAracSevk = new DatAracSevk(objStok, objStokBirim);
                    objDatAracSevk.setMiktar(true, false, _dblTazeSevk);
                    objDatAracSevk.setMiktar(true, true, _dblTazeIade);
                    objDatAracSevk.setMiktar(false, false, _dblBayatSevk);
                    objDatAracSevk.setMiktar(false, true, _dblBayatIade);
                    m_lstData.add(objDatAracSevk);
                }
            }
        }
        db.close();

        // Redraws the list view after the static list has been refilled.
        notifyDataSetChanged();
    }

    // ----------------------------------------------------------------------------------------------------------------

    private void MiktarAl(final int intPosition, final boolean blnTaze, final boolean blnIade, String strBaslik) {
        // Listeden 0 mı işaretlenmiş ya da liste boşmu ise yapmaz.

        if(m_intSevkNo<=0)
            return;

        // These guards repeat the cell listeners' checks, so a direct call is blocked in the same
        // read-only and integrated cases.
        if (intPosition < 0) {
            return;
        }

        if(m_blnEntegrasyon)
            return;

        // Ondalık hane sayısını belirle.
        DatAracSevk objDat = m_lstData.get(intPosition);

        // The dialog uses the unit's decimal count, and its result is handled only when it is
        // dismissed with m_blnOK true.
        final DlgNumeric dlg = new DlgNumeric(m_objContext, objDat.getStokBirim().getOndalik(), true);

        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                if (dlg.m_blnOK == true) {
                    DatAracSevk objDat = m_lstData.get(intPosition);

                    double _dblOld = objDat.getMiktar(blnTaze, blnIade);
                    double _dblNew = 0;

                    // getNumber receives the old value. A negative result counts as a cancel, and
                    // an unchanged value returns without writing. Example: old 4, entered 4 saves
                    // nothing; entered 0 leads Kaydet to delete the record.
                    _dblNew = dlg.getNumber(_dblOld);
                    if (_dblNew < 0) {
                        // İşlemi iptal et.
                        _dblNew = _dblOld;
                    }

                    if (_dblNew == _dblOld) {
                        // Miktar değişmemişse işlemden çık.
                        return;
                    }

                    Kaydet(intPosition, blnTaze, blnIade, _dblNew);
                }
            }
        });

        dlg.setTitle(strBaslik);
        dlg.show();
    }

    // ----------------------------------------------------------------------------------------------------------------
    private void Kaydet(int intPosition, boolean blnTaze, boolean blnIade, double dblMiktar) {
        DatAracSevk objDat = m_lstData.get(intPosition);

        // This makes Kaydet a no-op when it is called with the quantity already shown.
        if (objDat.getMiktar(blnTaze, blnIade) == dblMiktar) {
            // Miktar değişmemişse işlemden çık.
            return;
        }

        // A new record's time comes from IslemZamani; a null result (no dispatch number, or a date
        // that cannot be parsed) stops the save before anything is written.
        Date dteTazeZamani = IslemZamani();
        if(dteTazeZamani==null){
            return;
        }

        Stok objStok = objDat.getStok();
        StokBirim objStokBirim = objDat.getStokBirim();

        String strTmpIslemKod = "";

        String strTmpIslemIsim = "";

        // Maps the flag pair to a record code and name; the four conditions exclude each other, so
        // exactly one applies.
        if (blnTaze && !blnIade) {
            strTmpIslemKod = "SH 310";
            strTmpIslemIsim = "Taze Sevk";
        }
        if (blnTaze && blnIade) {
            strTmpIslemKod = "SH 320";
            strTmpIslemIsim = "Taze İade";
        }
        if (!blnTaze && !blnIade) {
            strTmpIslemKod = "SH 330";
            strTmpIslemIsim = "Bayat Sevk";
        }
        if (!blnTaze && blnIade) {
            strTmpIslemKod = "SH 340";
            strTmpIslemIsim = "Bayat İade";
        }

        final long lngZamanBas = etc_tools.DateToLong(m_dteTarih);

        // Filters by this code, vehicle and day, then narrows the filter to dispatch number, stock
        // and unit so that it targets the one record behind this cell.
        String strBaseSQL = "IslemKod='" + strTmpIslemKod + "'";
        strBaseSQL = strBaseSQL + " and AracID=" + m_objArac.getID();
        strBaseSQL = strBaseSQL + " and IslemZamani >=" + lngZamanBas;
        strBaseSQL = strBaseSQL + " and IslemZamani<" + (lngZamanBas + 1000000);

        String strIslemSQL = strBaseSQL;

        strIslemSQL = strIslemSQL + " and SevkNo=" + m_intSevkNo;
        strIslemSQL = strIslemSQL + " and StokID=" + objStok.getID();
        strIslemSQL = strIslemSQL + " and Birim1=" + DatabaseUtils.sqlEscapeString(objStokBirim.getBirim());

        // Kayıt varsa çek. Yok ise yeni kayıt yaratsın
        SQLiteDatabase db = new DBLocal(m_objContext).getWritableDatabase();

        // A quantity of zero or less deletes every record matching the filter and shows zero in
        // the row.
        if (dblMiktar <= 0) {
            // Quantity 0 or less then delete entry
            db.execSQL("delete from Islem where " + strIslemSQL);
            objDat.setMiktar(blnTaze, blnIade, 0);
        } else {
            IslemList objIslemListesi = new IslemList(db, strIslemSQL, "");

            // With no record, a new one is created with the IslemZamani time, Miktar1 as entered,
            // Miktar2 computed by islem_miktar2_hesapla and rounded to the stock's decimals,
            // Birim2 set to the stock's unit, and Entegrasyon 0.
            if (objIslemListesi.getList().isEmpty()) {
                // Yeni kayıt oluşturulup kayıt edilecek.
                Islem objIslem = new Islem(db, etc_tools.DateToLong(dteTazeZamani), strTmpIslemKod, m_objArac.getID(), m_intSevkNo, objStok.getID(), objStokBirim.getBirim());
                objIslem.setIslemIsim(strTmpIslemIsim);
                objIslem.setMiktar1(dblMiktar);
                objIslem.setMiktar2(etc_tools.RoundDouble(etc_tools.islem_miktar2_hesapla(dblMiktar, objStokBirim), objStok.getBirimOndalik()));
                objIslem.setBirim2(objStok.getBirim());
                objIslem.setEntegrasyon(0L);
                objIslem.Save(db);
                objDat.setMiktar(blnTaze, blnIade, dblMiktar);
            } else {
                // An update happens only when exactly one record matches and its Entegrasyon is 0.
                // With several matches, or an integrated record, nothing is written and the row
                // keeps its old value.
                if (objIslemListesi.getList().size() == 1) {
                    // Günceleme işlemi yapılacak.
                    Islem objIslem = objIslemListesi.get(0);
                    if (objIslem.getEntegrasyon() == 0) {
                        objIslem.setMiktar1(dblMiktar);
                        objIslem.setMiktar2(etc_tools.RoundDouble(etc_tools.islem_miktar2_hesapla(dblMiktar, objStokBirim), objStok.getBirimOndalik()));
                        objIslem.Save(db);
                        objDat.setMiktar(blnTaze, blnIade, dblMiktar);
                    }
                }
            }
        }
        db.close();
        // The list is redrawn even when no write took place.
        notifyDataSetChanged();
    }

    // ----------------------------------------------------------------------------------------------------------------
    public boolean Entegrasyon(){
        // Sevk işlemlerinin entegrasyon verileri varsa true döner.
        if (m_intSevkNo<=0) return false;

        // İşlemleri çek
        long lngZamanBas = etc_tools.DateToLong(m_dteTarih);
        long lngZamanSon = lngZamanBas + 1000000;

        // Without a dispatch number the method returns false early; otherwise it returns true if
        // any SH 3xx record of this vehicle, day and dispatch has Entegrasyon above zero.
        String strSQL = "IslemKod like 'SH 3%' and Entegrasyon>0 and AracID=" + m_objArac.getID() + " and IslemZamani>=" + lngZamanBas + " and IslemZamani<" + (lngZamanSon) + " and SevkNo=" + m_intSevkNo;

        SQLiteDatabase db = new DBLocal(m_objContext).getReadableDatabase();
        IslemList objIslemListesi = new IslemList(db, strSQL, "");
        db.close();

        return (!objIslemListesi.getList().isEmpty());
    }

    // ----------------------------------------------------------------------------------------------------------------
    public Date IslemZamani(){
        // When a record of this dispatch already exists, its IslemZamani is reused for new
        // records; a value of 0 from getIslemZamani means none was loaded.
        if(m_intSevkNo<=0)
            return null;

        long lngZamanBas = etc_tools.DateToLong(m_dteTarih);
        long lngZamanSon = lngZamanBas + 1000000;

        String strSQL = "IslemKod like 'SH 3%' and AracID=" + m_objArac.getID() + " and IslemZamani >=" + lngZamanBas + " and IslemZamani<" + (lngZamanSon) + " and SevkNo=" + m_intSevkNo;
        SQLiteDatabase db = new DBLocal(m_objContext).getReadableDatabase();

        Islem objIslem = new Islem();
        objIslem.Load(db, strSQL);
        db.close();

        if(objIslem.getIslemZamani()>0){
            return etc_tools.LongToDate(objIslem.getIslemZamani());
        }

        final SimpleDateFormat _SQLDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final SimpleDateFormat _SQLTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        final SimpleDateFormat _SQLDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        // Otherwise the chosen day's date is joined with the current clock time, for example that
        // date plus 14:05:09 read now, and parsed back as yyyy-MM-dd HH:mm:ss. A ParseException
        // returns null, which makes Kaydet skip the save.
        String strIslemZamani = _SQLDateFormat.format(m_dteTarih) + " " + _SQLTimeFormat.format(Calendar.getInstance().getTime());
        try {
            return _SQLDateTimeFormat.parse(strIslemZamani);
        } catch (ParseException e) {
            return null;
        }

    }
}
