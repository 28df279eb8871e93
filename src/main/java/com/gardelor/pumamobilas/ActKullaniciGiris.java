/*
 * Login screen that checks the typed user name and password against values passed in the launching
 * intent's extras, then saves the remember-me choice and opens either the integration screen or
 * the vehicle dispatch screen. onCreate sets the processing date to the start of today, deletes
 * old Islem rows relative to that date, and fills in the credentials when the remember flag is
 * "1". The date field opens a date picker that replaces m_dteIslemTarih. The login click reads
 * that field when it runs, so the last picked date is what the dispatch screen receives as
 * islem_tarih. The same extras Bundle is used to check the login and is then forwarded to the next
 * activity.
 */
package com.gardelor.pumamobilas;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import com.gardelor.pumamobilas.lib.DBLocal;
import com.gardelor.pumamobilas.lib.Parametre;
import com.gardelor.pumamobilas.lib.etc_tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Kullanıcı adı ve şifresinin sorulduğu ekranımızın kodlarını içerir.
 */
// ###################################################################################################
// ActKullaniciGiris
// ###################################################################################################
public class ActKullaniciGiris extends Activity {
    private EditText txtIslemTarih = null;
    private EditText txtKullaniciAdi = null;
    private EditText txtKullaniciSifre = null;
    private Button btnKullaniciGiris = null;
    private CheckBox chkKullaniciHatirla = null;
    private CheckBox chkAyarlar = null;
    /**
     * Processing date at midnight, set in onCreate and replaced by the date picker; converted with
     * etc_tools.DateToLong when old rows are deleted and when passed on as islem_tarih.
     */
    private Date m_dteIslemTarih ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.act_kullanici_giris);

        // Extras are expected to be present: containsKey is called on this Bundle directly, both
        // here and in the click listener that captures it.
        final Bundle bndPrm = this.getIntent().getExtras();

        txtIslemTarih = (EditText) findViewById(R.id.txtIslemTarih);
        txtKullaniciAdi = (EditText) findViewById(R.id.txtKullaniciAdi);
        txtKullaniciSifre = (EditText) findViewById(R.id.txtKullaniciSifre);
        btnKullaniciGiris = (Button) findViewById(R.id.btnKullaniciGiris);
        chkKullaniciHatirla = (CheckBox) findViewById(R.id.chkKullaniciHatirla);
        chkAyarlar = (CheckBox) findViewById(R.id.chkAyarlar);

        //İşlem tarihini bugünün tarihiyle başlat.
        txtIslemTarih.setInputType(InputType.TYPE_NULL);
        // TYPE_NULL above keeps the soft keyboard from editing the date text, so the field changes
        // only through the picker.
        SimpleDateFormat dteFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        Calendar cldr = Calendar.getInstance();
        // Keeps today's year, month and day but sets hour, minute and second to zero; milliseconds
        // stay as Calendar.getInstance returned them.
        cldr.set( cldr.get(Calendar.YEAR), cldr.get(Calendar.MONTH), cldr.get(Calendar.DAY_OF_MONTH),0,0,0);
        m_dteIslemTarih = cldr.getTime();
        txtIslemTarih.setText(dteFormat.format(cldr.getTime()));

        // Eski işlemleri sil.
        long lngIslemTarih = etc_tools.DateToLong(m_dteIslemTarih) - 2000000;
        // Rows whose IslemZamani is below DateToLong(today) minus the fixed 2000000 are removed
        // each time this screen is created. The comparison relies on IslemZamani being stored in
        // the same numeric form that DateToLong produces.
        SQLiteDatabase db = new DBLocal(this).getWritableDatabase();
        db.execSQL("delete from Islem where IslemZamani<" + lngIslemTarih);
        db.close();

        // Kullanıcıyı hatırla modmu?
        chkKullaniciHatirla.setChecked(false);
        // Credentials are filled only when the remember flag is exactly the string "1"; any other
        // value or a missing key leaves both fields empty and the box unchecked.
        if (bndPrm.containsKey("pda.kullanici_hatirla")){
            if(bndPrm.getString("pda.kullanici_hatirla").equals("1")){
                // Komple gir
                chkKullaniciHatirla.setChecked(true);

                if (bndPrm.containsKey("pda.kullanici_adi")) {
                    txtKullaniciAdi.setText(bndPrm.getString("pda.kullanici_adi"));
                }
                if (bndPrm.containsKey("pda.kullanici_sifre")) {
                    txtKullaniciSifre.setText(bndPrm.getString("pda.kullanici_sifre"));
                }
            }
        }

        txtKullaniciAdi.requestFocus();

        btnKullaniciGiris.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kontrolleri yap.
                String strKullaniciAdi = txtKullaniciAdi.getText().toString();
                String strKullaniciSifre = txtKullaniciSifre.getText().toString();

                // Login does nothing unless all six expected keys are present; none of the checks
                // below shows a message when it fails.
                if (!bndPrm.containsKey("pda.kullanici_id")) {
                    return;
                }
                if (!bndPrm.containsKey("pda.kullanici_adi")) {
                    return;
                }
                if (!bndPrm.containsKey("pda.kullanici_sifre")) {
                    return;
                }
                if (!bndPrm.containsKey("pda.depo_id")) {
                    return;
                }
                if (!bndPrm.containsKey("pda.depo_kod")) {
                    return;
                }
                if (!bndPrm.containsKey("pda.depo_isim")) {
                    return;
                }

                // IDs are stored as strings and parsed here, so a non-numeric value throws
                // NumberFormatException, and an ID of zero or less blocks login.
                if (Long.parseLong(bndPrm.getString("pda.kullanici_id")) <= 0) {
                    return;
                }
                if (Long.parseLong(bndPrm.getString("pda.depo_id")) <= 0) {
                    return;
                }

                if (strKullaniciAdi.equals("") || strKullaniciSifre.equals("")) {
                    return;
                }

                // The typed name and password must equal the stored values exactly, including
                // case; no other source is consulted.
                if (!strKullaniciAdi.equals(bndPrm.getString("pda.kullanici_adi"))) {
                    return;
                }

                if (!strKullaniciSifre.equals(bndPrm.getString("pda.kullanici_sifre"))) {
                    return;
                }

                // Only the remember flag is written here, as "1" or "0" under
                // pda.kullanici_hatirla, through Parametre.Save before the connection is closed.
                SQLiteDatabase db = new DBLocal(ActKullaniciGiris.this).getWritableDatabase();
                Parametre objPrm = new Parametre(db, "pda.kullanici_hatirla");
                objPrm.setBaslik("Kullanıcı Hatırla");
                if (chkKullaniciHatirla.isChecked()) {
                    objPrm.setDeger("1");
                } else {
                    objPrm.setDeger("0");
                }
                objPrm.Save(db);
                db.close();

                // With the settings box checked, the extras go to the integration screen
                // unchanged; otherwise islem_tarih is added as a long from DateToLong before the
                // dispatch screen opens.
                if (chkAyarlar.isChecked()) {
                    // Seçim
                    Intent i = new Intent("com.gardelor.pumamobilas.ENTEGRASYON");
                    i.putExtras(bndPrm);
                    startActivity(i);
                } else {
                    Intent i = new Intent("com.gardelor.pumamobilas.ARACSEVK");
                    bndPrm.putLong("islem_tarih", etc_tools.DateToLong(m_dteIslemTarih));
                    i.putExtras(bndPrm);
                    startActivity(i);
                }

                // Finishing removes the login screen from the back stack, so Back from the next
                // screen does not return here.
                finish();
            }
        });

        txtIslemTarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                Calendar calendar = Calendar.getInstance();
                // The picker opens on the currently chosen date, not on today; Calendar months are
                // zero-based, as DatePickerDialog expects, so month is passed through unchanged.
                calendar.setTime(m_dteIslemTarih);

                int year=calendar.get(Calendar.YEAR);
                int month=calendar.get(Calendar.MONTH);
                int day=calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(ActKullaniciGiris.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        // The picked day is stored at midnight, the same form onCreate uses, so
                        // the value sent on login carries no time of day.
                        calendar.set(year,month,dayOfMonth,0,0,0);
                        m_dteIslemTarih = calendar.getTime();

                        SimpleDateFormat dteFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                        txtIslemTarih.setText(dteFormat.format(m_dteIslemTarih));
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        } );

    }
}
