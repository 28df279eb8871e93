/*
 * Helpers for converting between dates and 14-digit yyyyMMddHHmmss numbers, and for parsing,
 * rounding and formatting doubles. They also convert a quantity between stock units with a
 * multiplier and divisor, and build a stock's unit list with its base unit first.
 */
package com.gardelor.pumamobilas.lib;

import android.database.sqlite.SQLiteDatabase;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *
 * @TabanTipi
 * ---------
 * <li>Diğer
 *
 * @Amac
 * ----
 * <li>Bu sınıf uygulamanın ihtiyaç duyduğu yardımcı fonksiyonları içerir.
 *
 */
public class etc_tools {

    //-------------------------------------------------------------------------------------------
    //---------------------------------- Aksiyon fonksiyonları ----------------------------------
    //-------------------------------------------------------------------------------------------
    //region Aksiyon fonksiyonları

    public static Long DateToLong(Date date) {
        // Because the year comes first, a later date always gives a larger number.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return Long.parseLong(sdf.format(date));
    }

    public static Date LongToDate(Long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        try {
            // Reverses DateToLong by reading the number's decimal digits with the same pattern.
            return (Date) sdf.parseObject(date.toString());
        } catch (ParseException ignored) {
            Calendar cal;
            cal = Calendar.getInstance();
            // A value that does not parse gives midnight on 1 January 1900.
            cal.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
            return cal.getTime();
        }
    }

    public static Double RoundDouble(Double deger, Integer toWhere) {
        // Zero or negative places returns the value unchanged.
        if (toWhere <= 0) return deger;

        Double p = Math.pow(10, toWhere);
        deger = deger * p;
        // The value is scaled, rounded to a whole number by DecimalFormat's default half-even
        // mode, then scaled back; 1.236 with 2 places gives 123.6, then 124, then 1.24.
        return Double.valueOf(Double.parseDouble(new DecimalFormat("0").format(deger)) / p);
    }

    public static Double ParseDouble(String value) {
        Double result = 0D;
        try {
            // Commas are dropped as thousands separators, so "1,234.5" gives 1234.5; any failure,
            // including a null string, gives 0.
            result = Double.parseDouble(value.replace(",", ""));
        } catch (Exception ignored) {
        }
        return result;
    }

    public static String FormatDouble(Double value, Integer decimalPlace) {
        String format = "#,##0";
        if (decimalPlace > 0) {
            format += ".";
            for (int i = 1; i <= decimalPlace; i++)
                format += "0";
        }
        // With 2 places the pattern is "#,##0.00", so 1234.5 prints as "1,234.50" in an English
        // locale.
        return new DecimalFormat(format).format(value);
    }

    public static Double islem_miktar2_hesapla(Double miktar, StokBirim birim) {
        if (birim == null) return 0D;

        // A zero factor returns 0 rather than dividing by zero; 10 with multiplier 12 and divisor
        // 1 gives 120.
        if (birim.getCarpan().equals(0D) || birim.getBolen().equals(0D))
            return 0D;
        else
            return miktar * birim.getCarpan() / birim.getBolen();
    }

    public static StokBirimList stok_birimler(SQLiteDatabase db, Stok stok) {
        StokBirimList result = new StokBirimList(db, "StokID='" + stok.getID() + "'", "");
        StokBirim anaBirim = new StokBirim(stok.getID(), stok.getBirim());
        anaBirim.setBolen(1D);
        anaBirim.setCarpan(1D);
        anaBirim.setDegisken(false);
        anaBirim.setSiparis(false);
        anaBirim.setOndalik(stok.getBirimOndalik());
        // The base unit, with factors of 1, goes at the front only when no equal entry was loaded.
        if (result.indexOf(anaBirim) < 0) result.add(0, anaBirim);
        return result;
    }
    //endregion Aksiyon fonksiyonları
}
