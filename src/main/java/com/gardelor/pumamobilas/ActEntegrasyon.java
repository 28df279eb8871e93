/*
 * Settings screen for the PUMA service address, KIOSK service address and slip printer address,
 * which also resets or updates the device's local data from the PUMA service. Either button runs
 * pda_reset, which starts a worker thread that sends a command over TCP port 6302 to the PUMA
 * service address, runs each returned SQL statement on the local database and then saves the three
 * addresses. The worker reports through m_strHata and by dismissing the progress dialog, whose
 * listener closes the screen on success or shows the error. The addresses are written back only
 * when the service returns a non-empty statement list.
 */
package com.gardelor.pumamobilas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardelor.pumamobilas.lib.DBLocal;
import com.gardelor.pumamobilas.lib.Parametre;
import com.gardelor.pumamobilas.lib.etc_nettools;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public class ActEntegrasyon extends Activity {

    private Bundle m_bndPrm = null;         // Gelen parametreler

    private EditText m_txtPUMAServis = null;
    private EditText m_txtKIOSKServis = null;
    private EditText m_txtFisYazici = null;

    private Button m_btnSifirla = null;
    private Button m_btnGuncelle = null;
    private TextView m_lblDeviceID = null;

    private ProgressDialog m_dlgPD = null;      //durum dialog nesnesi

    /**
     * Empty means success; set by the worker thread before it dismisses the dialog and read by the
     * dismiss listener.
     */
    private String m_strHata = "";

    private String m_strDeviceID = "";          // cihaz ID
    private String m_strServer = "";            // PUMA servis adresi
    private String m_strKIOSKServer = "";       // KIOSK servis adresi
    private String m_strFisYazici = "";         // Fiş yazıcı adresi

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.act_entegrasyon);

        m_bndPrm = getIntent().getExtras();
        m_strDeviceID = m_bndPrm.getString("pda.device_id");

        m_txtPUMAServis = (EditText) findViewById(R.id.txtPUMAServis);
        m_txtKIOSKServis = (EditText) findViewById(R.id.txtKIOSKServis);
        m_txtFisYazici = (EditText) findViewById(R.id.txtFisYazici);
        m_btnSifirla = (Button) findViewById(R.id.btnSifirla);
        m_btnGuncelle = (Button) findViewById(R.id.btnGuncelle);
        m_lblDeviceID = (TextView) findViewById(R.id.lblDeviceID);

        m_lblDeviceID.setText("Cihaz ID : " + m_strDeviceID);

        SQLiteDatabase db = new DBLocal(this).getReadableDatabase();

        // PUMA servis
        Parametre prm = new Parametre(db, "ent.servis.puma");
        m_txtPUMAServis.setText(prm.getDeger());

        // KIOSK servis
        prm = new Parametre(db, "ent.servis.kiosk");
        m_txtKIOSKServis.setText(prm.getDeger());

        // Fiş yazıcı
        prm = new Parametre(db, "fis.yazici");
        m_txtFisYazici.setText(prm.getDeger());

        db.close();

        m_btnSifirla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pda_reset(false);
            }
        });

        m_btnGuncelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pda_reset(true);
            }
        });

    }

    /**
     * blnUpdate true sends the update command, false the reset command; otherwise both paths are
     * the same.
     */
    private void pda_reset(final Boolean blnUpdate) {

        m_strServer = m_txtPUMAServis.getText().toString();
        m_strKIOSKServer = m_txtKIOSKServis.getText().toString();
        m_strFisYazici = m_txtFisYazici.getText().toString();

        // Only the device id and PUMA address are required; empty KIOSK and printer addresses are
        // still saved.
        if (m_strDeviceID.isEmpty() || m_strServer.isEmpty()) return;

        m_strHata = "";

        m_dlgPD = ProgressDialog.show(this, (blnUpdate ? "Veri Güncelleme" : "Veri Sıfırlama"), "İşlem sürüyor..");

        m_dlgPD.setCancelable(false);
        m_dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Success closes the screen; an error keeps it open so the addresses can be
                // corrected and tried again.
                if (m_strHata.isEmpty()) finish();
                else Toast.makeText(ActEntegrasyon.this, m_strHata, Toast.LENGTH_LONG).show();
            }
        });

        Thread thr = new Thread() {
            @Override
            public void run() {

                Socket soc = new Socket();
                SQLiteDatabase db = null;

                try {

                    // The connect attempt gives up after 3 seconds, and each later read times out
                    // after 30 seconds.
                    soc.connect(new InetSocketAddress(m_strServer, 6302), 3000);
                    soc.setSoTimeout(30000);

                    // Güncellemeyi başlat...
                     etc_nettools.sendString(soc, (blnUpdate ? m_strDeviceID + ">pumaMOCAS_UpdateData" : m_strDeviceID + ">pumaMOCAS_ResetData"));

                    // Cevabı oku
                    ArrayList<String> cmd = etc_nettools.receiveList(soc, "+Tamam", "-Hata");

                    soc.close();

                    // "-Hata" reply, or a list that fails its count
                    if (cmd == null) {
                        m_strHata = "Hata oluştu!..";
                        m_dlgPD.dismiss();
                        return;
                    }

                    // An empty list counts as success: the screen closes, but nothing is executed
                    // and the addresses are not saved.
                    if (cmd.isEmpty()) {
                        m_dlgPD.dismiss();
                        return;
                    }

                    // One transaction, so a statement that fails leaves the data as it was.
                    db = new DBLocal(ActEntegrasyon.this).getWritableDatabase();
                    db.beginTransaction();

                    for (String s : cmd) {
                        db.execSQL(s);
                    }

                    // PUMA servis
                    Parametre prm = new Parametre(db, "ent.servis.puma");
                    prm.setDeger(m_strServer);
                    prm.Save(db);

                    // KIOSK servis
                    prm = new Parametre(db, "ent.servis.kiosk");
                    prm.setDeger(m_strKIOSKServer);
                    prm.Save(db);

                    // Fiş yazıcı
                    prm = new Parametre(db, "fis.yazici");
                    prm.setDeger(m_strFisYazici);
                    prm.Save(db);

                    // Only a transaction marked successful is committed by endTransaction(); any
                    // exception before this line leaves it unmarked.
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    db.close();

                } catch (Exception e) {
                    m_strHata = (e.getMessage() != null ? e.getMessage() : "Hata oluştu!..");
                    m_dlgPD.dismiss();
                    return;
                } catch (Throwable tw) {
                    m_strHata = (tw.getMessage() != null ? tw.getMessage() : "Hata oluştu!..");
                    m_dlgPD.dismiss();
                    return;
                } finally {
                    // Runs after every return above; a transaction still open here was not marked
                    // successful, so ending it rolls back all executed statements.
                    try { soc.close(); } catch (Throwable tw) { }
                    if (db != null && db.isOpen()) {
                        if (db.inTransaction()) db.endTransaction();
                        db.close();
                    }
                }

                // İşlem Tamam...
                m_dlgPD.dismiss();
            }
        };
        thr.start();

    }
}
