package com.raldera.tweakstudy1.Util;

import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Locale;

/**
 * Helpers shared by several screens.
 */
public class allcontrols {

    /**
     * This device's id as ads know a test device: the upper-case MD5 of ANDROID_ID.
     */
    public static String getdeviceid(ContentResolver resolver) {
        String androidId = String.valueOf(Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID));
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(androidId.getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A tap on the field opens a date picker that writes the chosen date into it as yyyy-MM-dd,
     * the format the server keeps.
     */
    public static void setdatepicker(final EditText field, final Context context) {
        field.setFocusable(false);
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        field.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }
}
