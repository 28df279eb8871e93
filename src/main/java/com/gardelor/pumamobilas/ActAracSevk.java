/*
 * Shows the dispatch records of one vehicle for the work date, filtered by stock group and
 * dispatch number, and lets the user open a new dispatch number, send data to the server and print
 * a slip. Choosing a vehicle runs AracSecim, which clears the number state, reads the day's
 * highest SevkNo through MaxSN and rebuilds the list through AracSevk. Stock group, bulk checkbox
 * and number-button changes rebuild the list the same way. The fields m_intMaxSN and m_intSN are
 * shared by these methods and decide which of the ten number buttons are enabled and highlighted.
 * Gonder and FisBas run their work on a background thread behind a non-cancelable progress dialog,
 * and that dialog's dismiss listener reports the result held in m_blnSonuc.
 */
package com.gardelor.pumamobilas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gardelor.pumamobilas.lib.Arac;
import com.gardelor.pumamobilas.lib.AracList;
import com.gardelor.pumamobilas.lib.DBLocal;
import com.gardelor.pumamobilas.lib.Parametre;
import com.gardelor.pumamobilas.lib.etc_tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActAracSevk extends Activity {

    /**
     * Supplies "pda.device_id" in onCreate and "islem_tarih" in Init; getExtras() is used without
     * a null check, so the starting intent must carry both.
     */
    private Bundle m_bndPrm = null;         // Gelen parametreler

    private Spinner m_spnArac = null;
    private Spinner m_spnStokGurup = null;
    /**
     * Holds btnSN1..btnSN10 in order, so index i-1 is the button for dispatch number i.
     */
    private ArrayList<Button> m_lstBSN = new ArrayList<>();
    private Button m_btnGonder = null;
    private Button m_btnYeniSevk = null;
    private Button m_btnFisYaz = null;
    private TextView m_lblSaat = null;
    private CheckBox m_chkToplu = null;
    private CheckBox m_chkFisTekNusha = null;
    private AdpAracSevk m_adpAracSevk = null;
    private ListView m_lstAracSevk = null;

    private Date m_dteIslemTarih;           // Sevk tarihi
    private String m_strDeviceID = "";      // cihaz ID
    /**
     * Zero when the vehicle has no record on the work date; AracSevk keeps m_intSN at or below
     * this value, and m_intSN 0 means no number is chosen.
     */
    private int m_intMaxSN = 0;             // hareket gurup sevk no en büyük değeri
    private int m_intSN = 0;                // araç sevk hareket no değeri

    private ArrayList<String> m_lstAracKod = new ArrayList<>();
    private ArrayList<String> m_lstStokGurup = new ArrayList<>();

    private ProgressDialog m_dlgPD = null;      // durum dialog nesnesi
    /**
     * Written by the worker thread just before it dismisses the dialog, and read in the dialog's
     * dismiss listener.
     */
    private boolean m_blnSonuc = true;          // Yazıcı veya sunucu işleminin result değeri

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.act_aracsevk);

        m_bndPrm = getIntent().getExtras();
        m_strDeviceID = m_bndPrm.getString("pda.device_id");

        m_spnArac = (Spinner) findViewById(R.id.spnArac);
        m_btnGonder = (Button) findViewById(R.id.btnGonder);
        m_btnYeniSevk = (Button) findViewById(R.id.btnYeniSevk);
        m_spnStokGurup = (Spinner) findViewById(R.id.spnStokGurup);
        m_lblSaat = (TextView) findViewById(R.id.lblSaat);
        m_chkToplu = (CheckBox) findViewById(R.id.chkToplu);
        m_chkFisTekNusha = (CheckBox) findViewById(R.id.chkFisTekNusha);
        m_btnFisYaz = (Button) findViewById(R.id.btnFisYaz);

        // Tek nüsha fiş yazım parametresini oku
        SQLiteDatabase db = new DBLocal(this).getReadableDatabase();
        Parametre prm = new Parametre(db, "Fis.TekNusha");
        db.close();
        // The box is ticked only when the stored value is exactly "1"; any other value leaves it
        // clear.
        m_chkFisTekNusha.setChecked(prm.getDeger().equals("1"));

        m_lstAracSevk = (ListView) findViewById(R.id.lstAracSevk);
        ViewGroup header = (ViewGroup)getLayoutInflater().inflate(R.layout.hdr_aracsevk, m_lstAracSevk, false);
        // The header takes the first row of the list, above the adapter's rows.
        m_lstAracSevk.addHeaderView(header);

        m_lstBSN.clear();
        for (int i = 1; i <= 10; i++) {
            // Ids are looked up by name, so the layout must define btnSN1 through btnSN10 for this
            // loop and the switch in btnSN_OnClick.
            Button btn = (Button) findViewById(getResources().getIdentifier("btnSN" + i, "id", getPackageName()));
            btn.setOnClickListener(btnSN_OnClick);
            m_lstBSN.add(btn);
        }

        // A vehicle change resets the number selection, while a stock group change below keeps it.
        m_spnArac.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AracSecim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                AracSecim();
            }
        });

        m_spnStokGurup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AracSevk();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        m_btnGonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gonder();
            }
        });

        m_btnYeniSevk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new number is the day's maximum plus one, e.g. maximum 3 makes both fields 4;
                // AracSevk(true) skips MaxSN so the stored maximum does not pull the value back to
                // 3 before any record with number 4 exists.
                MaxSN();
                m_intMaxSN = m_intMaxSN + 1;
                m_intSN = m_intMaxSN;
                AracSevk(true);
            }
        });

        m_chkToplu.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AracSevk();
            }
        });

        m_btnFisYaz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FisBas();
            }
        });

        Init();
    }

    private void Init() {

        // The work date comes in as a long and is turned back into a Date for the queries and
        // adapters.
        m_dteIslemTarih = etc_tools.LongToDate(m_bndPrm.getLong("islem_tarih"));

        m_lstAracKod.clear();
        m_lstStokGurup.clear();

        // Araç listesini oluştur
        SQLiteDatabase db = new DBLocal(this).getReadableDatabase();
        List<Arac> arlst = new AracList(db, "", "Kod").getList();

        for (Arac arac : arlst) {
            m_lstAracKod.add(arac.getKod());
        }

        // Stok gurup listesini oluştur
        String sql = "select distinct Gurup from Stok order by Gurup";
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            m_lstStokGurup.add(c.getString(0));
        }
        c.close();

        db.close();

        // finish() does not end this method, so the adapters below are still attached when a list
        // is empty.
        if (m_lstAracKod.isEmpty() || m_lstStokGurup.isEmpty()) finish();

        // Araç spinner içine bağla
        ArrayAdapter<String> aracAdp = new ArrayAdapter<>(this, R.layout.spn_layout, m_lstAracKod);
        // Once the spinner selects its first entry, its listener runs AracSecim and the list is
        // first filled.
        m_spnArac.setAdapter(aracAdp);

        // Stok gurup spinner içine bağla
        ArrayAdapter<String> stkAdp = new ArrayAdapter<>(this, R.layout.spn_layout2, m_lstStokGurup);
        m_spnStokGurup.setAdapter(stkAdp);
    }

    private void AracSevk() {
        AracSevk(false);
    }

    /**
     * With blnYeniSN true the in-memory maximum is trusted as is; otherwise it is read again from
     * the database first.
     */
    private void AracSevk(boolean blnYeniSN) {

        if (!blnYeniSN) MaxSN();

        // If the chosen number is above the refreshed maximum, e.g. 5 with a maximum of 3, it
        // drops to 3.
        if (m_intSN>m_intMaxSN)m_intSN = m_intMaxSN;

        // Sevk numarası butonlarını düzenle
        int i = 1;

        // The chosen button gets white text and the others black; buttons above the maximum are
        // disabled and turned gray, which overrides the white.
        while (i <= 10) {

            if (i == m_intSN) m_lstBSN.get(i - 1).setTextColor(Color.WHITE);
            else m_lstBSN.get(i - 1).setTextColor(Color.BLACK);

            if (i <= m_intMaxSN) {
                m_lstBSN.get(i - 1).setEnabled(true);
            } else {
                m_lstBSN.get(i - 1).setEnabled(false);
                m_lstBSN.get(i - 1).setTextColor(Color.GRAY);
            }

            i = i + 1;
        }

        String strAracKod = "";
        if (m_spnArac.getSelectedItemPosition() >= 0) {
            strAracKod = m_lstAracKod.get(m_spnArac.getSelectedItemPosition());
        }

        String strStokGurup = "";
        if (m_spnStokGurup.getSelectedItemPosition() >= 0) {
            strStokGurup = m_lstStokGurup.get(m_spnStokGurup.getSelectedItemPosition());
        }

        m_lblSaat.setText("Sevk Zamanı :");

        int intSN = 0;
        // With the bulk box ticked the adapter gets number 0 even when a number is selected; with
        // no number and no bulk it falls to the empty adapter below.
        if (m_intSN > 0 || m_chkToplu.isChecked()) {

            if (m_chkToplu.isChecked()) intSN = 0;
            else intSN = m_intSN;

            m_adpAracSevk = new AdpAracSevk(this, m_dteIslemTarih, strAracKod, strStokGurup, intSN);

            Date dte = m_adpAracSevk.IslemZamani();

            // When the adapter gives no time, the label keeps the bare "Sevk Zamanı :" set above.
            if (dte != null) {
                SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                String strZaman = fmt.format(dte);
                m_lblSaat.setText("Sevk Zamanı : "+strZaman);
            }

        } else {

            // Empty vehicle and group with number 0 give an adapter that is not tied to the
            // current selection.
            m_adpAracSevk = new AdpAracSevk(this, m_dteIslemTarih, "", "", 0);

        }

        // Sevk listesi ile ListViewi ilişkilendir
        m_lstAracSevk.setAdapter(m_adpAracSevk);

    }

    private void AracSecim() {

        // Clearing the numbers and graying all buttons first means a vehicle with no records on
        // the day is left with every button disabled.
        m_intMaxSN = 0;
        m_intSN = 0;

        for (Button btn : m_lstBSN) {
            btn.setEnabled(false);
            btn.setTextColor(Color.GRAY);
        }

        MaxSN();

        // The most recent dispatch number is selected by default.
        if (m_intMaxSN > 0) {
            m_intSN = m_intMaxSN;
        }

        AracSevk();

    }

    private void MaxSN() {

        // Stays 0 if the query returns no row.
        m_intMaxSN = 0;

        String strAracKod = "";
        if (m_spnArac.getSelectedItemPosition() >= 0) {
            strAracKod = m_lstAracKod.get(m_spnArac.getSelectedItemPosition());
        }

        SQLiteDatabase db = new DBLocal(this).getReadableDatabase();
        Arac arc = new Arac(db, strAracKod);
        long lngTarih = etc_tools.DateToLong(m_dteIslemTarih);
        // Counts only records of this vehicle whose IslemZamani lies from the work date's long
        // value up to, but not including, that value plus 1000000.
        String sql = "AracID="+arc.getID()+" and IslemZamani >="+lngTarih+" and IslemZamani<"+(lngTarih + 1000000);
        sql = "select max(SevkNo) from Islem where "+sql;

        Cursor c = db.rawQuery(sql, null);
        if (c.moveToNext()) m_intMaxSN = c.getInt(0);

        c.close();
        db.close();

    }

    /**
     * Maps the pressed button to its dispatch number; any other view gives 0, which AracSevk shows
     * as no number chosen.
     */
    private View.OnClickListener btnSN_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btnSN1:
                    m_intSN = 1;
                    break;
                case R.id.btnSN2:
                    m_intSN = 2;
                    break;
                case R.id.btnSN3:
                    m_intSN = 3;
                    break;
                case R.id.btnSN4:
                    m_intSN = 4;
                    break;
                case R.id.btnSN5:
                    m_intSN = 5;
                    break;
                case R.id.btnSN6:
                    m_intSN = 6;
                    break;
                case R.id.btnSN7:
                    m_intSN = 7;
                    break;
                case R.id.btnSN8:
                    m_intSN = 8;
                    break;
                case R.id.btnSN9:
                    m_intSN = 9;
                    break;
                case R.id.btnSN10:
                    m_intSN = 10;
                    break;
                default:
                    m_intSN = 0;
                    break;
            }

            AracSevk();

        }
    };

    private void Gonder() {

        String strAracKod = "";
        if (m_spnArac.getSelectedItemPosition() >= 0) {
            strAracKod = m_lstAracKod.get(m_spnArac.getSelectedItemPosition());
        }

        // Without a device id or a selected vehicle nothing is sent and no dialog appears.
        if (m_strDeviceID.isEmpty() || strAracKod.isEmpty()) return;

        final Entegrasyon ent = new Entegrasyon(this, m_strDeviceID, m_dteIslemTarih, strAracKod);
        m_blnSonuc = true;

        // Gönderme başladı...
        m_dlgPD = ProgressDialog.show(this, "Entegrasyon", "İşlem sürüyor..");
        m_dlgPD.setCancelable(false);

        // Runs on the UI thread after the worker dismisses the dialog; MesajBox blocks until the
        // message is closed, so the list is refreshed only afterwards.
        m_dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (m_blnSonuc) {
                    MesajBox("Entegrasyon", "Veriler başarıyla entegre edildi.", android.R.drawable.ic_dialog_info);
                } else {
                    MesajBox("Entegrasyon", "Hata oluştu!..", android.R.drawable.ic_dialog_alert);
                }

                // Sevk listesini güncelle
                AracSevk();
            }
        });

        // The result is stored before dismiss() so the listener reads this run's outcome, not the
        // true set above.
        Thread thr = new Thread() {

            @Override
            public void run() {
                m_blnSonuc = ent.Gonder();
                m_dlgPD.dismiss();
            }
        };
        thr.start();

    }

    private void FisBas() {

        String strAracKod = "";
        if (m_spnArac.getSelectedItemPosition() >= 0) {
            strAracKod = m_lstAracKod.get(m_spnArac.getSelectedItemPosition());
        }

        if (strAracKod.isEmpty()) return;

        // İşlem bilgisini topla

        int intSN = m_intSN;

        // Bulk prints every number of the day with 0; without bulk a positive selected number is
        // required, otherwise printing stops here.
        if (m_chkToplu.isChecked()) intSN = 0;
        else if (intSN<=0 && !m_chkToplu.isChecked()) return;

        boolean blnFisTekNusha = m_chkFisTekNusha.isChecked();

        // Tek kopya fiş yazım parametresini güncelle
        SQLiteDatabase db = new DBLocal(this).getWritableDatabase();

        // The single-copy choice is saved before printing so onCreate restores it the next time
        // the screen opens.
        Parametre prm = new Parametre("Fis.TekNusha");
        prm.setBaslik("Fiş Tek Nüsha");
        prm.setDeger((blnFisTekNusha ? "1" : "0"));
        prm.Save(db);

        db.close();

        db = new DBLocal(this).getReadableDatabase();

        Arac arac = new Arac(db, strAracKod);

        // İlgili islem bilgisini topla
        long lngIslemTarih = etc_tools.DateToLong(m_dteIslemTarih);
        // Same day window and vehicle as MaxSN, limited to IslemKod values starting with 'SH 3';
        // e.g. intSN 2 adds " and SevkNo=2", while 0 keeps all numbers.
        String sql = "IslemKod like 'SH 3%' and AracID="+arac.getID()+" and IslemZamani >="+lngIslemTarih+" and IslemZamani<"+(lngIslemTarih + 1000000);
        if(intSN > 0){
            sql=sql+" and SevkNo="+intSN;
        }
        ArrayList<DatAracSevk> lstDatAracSevk = DatAracSevk.List(db,sql);

        db.close();

        // With no matching records nothing is printed and no dialog or message is shown.
        if (lstDatAracSevk.isEmpty()) return;

        final FisYazici fyz = new FisYazici(this, strAracKod,intSN, lstDatAracSevk, blnFisTekNusha);
        m_blnSonuc = true;

        // Yazdırma başladı...
        m_dlgPD = ProgressDialog.show(this, "Fiş Bas", "Yazdırılıyor..");
        m_dlgPD.setCancelable(false);

        m_dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only a failure is reported; a successful print closes the dialog silently.
                if (!m_blnSonuc) Toast.makeText(ActAracSevk.this, "Hata oluştu!..", Toast.LENGTH_LONG).show();
            }
        });

        Thread thr = new Thread() {

            @Override
            public void run() {
                m_blnSonuc = fyz.Yaz();
                m_dlgPD.dismiss();
            }
        };
        thr.start();

    }

    /**
     * Blocks the caller until the user closes the dialog by running a nested Looper.loop(); the
     * dismiss listener throws a RuntimeException to unwind out of that loop, and the catch below
     * swallows it so execution resumes after the call.
     */
    public void MesajBox(final String title, String message, final int icon) {

        TextView txt = new TextView(this);
        txt.setText(message);

        AlertDialog.Builder dlgMsg= new AlertDialog.Builder(this);
        dlgMsg.setTitle(title);
        dlgMsg.setView(txt);
        // A resource id of 0 or less means no icon.
        if (icon>0) {
            dlgMsg.setIcon(icon);
        }
        dlgMsg.setPositiveButton("Tamam", null);
        dlgMsg.show().setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Modal döngüden çıkmak için
                throw new RuntimeException();

            }
        });

        // Dialog kapanana kadar bekle
        try{
            Looper.loop();
        }
        catch(RuntimeException e2){}
    }

}
