/*
 * Handles clicks in the date style dialog. Format, colour and size buttons update the dialog's
 * preview text and commit the choice to shared preferences at once. The done button closes the
 * dialog and rebuilds the real date view from the stored pattern, colour and size. The format is
 * saved as a SimpleDateFormat pattern rather than as formatted text, so onDone renders the current
 * date with it. The keys and the fallbacks "EEE, yyyy MMM dd", white and 20 must match those read
 * when the dialog opens.
 */
package com.dradador.pattern;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dradador.lockscreen.photo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateStyleListener extends StyleClickListener {

    /**
     * Date text on the main screen; it is updated only in onDone.
     */
    private TextView dateView;

    /**
     * Preview text inside the dialog that reflects each click immediately.
     */
    private TextView previewView;

    private Dialog dialog;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public DateStyleListener(TextView date_view, TextView date_view_local, Dialog wsd, SharedPreferences mPreferences, SharedPreferences.Editor prefsEditor) {
        dateView = date_view;
        previewView = date_view_local;
        dialog = wsd;
        prefs = mPreferences;
        editor = prefsEditor;
    }
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.date_format1_btn || i == R.id.date_format2_btn || i == R.id.date_format3_btn || i == R.id.date_format4_btn) {
            updateDateFormat(i);
        }
        if (i == R.id.black_btn || i == R.id.gray_btn || i == R.id.white_btn || i == R.id.yellow_btn || i == R.id.fuchsia_btn || i == R.id.purple_btn || i == R.id.blue_btn || i == R.id.green_btn || i == R.id.orange_btn || i == R.id.red_btn) {
            updateDateColor(i);
        }
        if (i == R.id.smaller_btn || i == R.id.default_btn || i == R.id.larger_btn) {
            updateDateSize(i);
        }
        if (i == R.id.done_btn) {
            onDone();
        }
    }

    /**
     * All four patterns are rendered for the current time, and str1 is swapped for the one
     * matching the pressed button, so the preview and the saved pattern always agree. For example,
     * date_format3_btn saves "EEE, dd MMM yyyy" and previews the date in that order. An unmatched
     * id keeps the first pattern.
     */
    private void updateDateFormat(int i){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format1 = new SimpleDateFormat("EEE, yyyy MMM dd");
        SimpleDateFormat format2 = new SimpleDateFormat("EEE, yyyy dd MMM");
        SimpleDateFormat format3 = new SimpleDateFormat("EEE, dd MMM yyyy");
        SimpleDateFormat format4 = new SimpleDateFormat("EEE, MMM dd yyyy");
        String str1 = format1.format(c.getTime());
        String str2 = format2.format(c.getTime());
        String str3 = format3.format(c.getTime());
        String str4 = format4.format(c.getTime());
        String str = "EEE, yyyy MMM dd";
        switch(i){
            case R.id.date_format1_btn:
                str = "EEE, yyyy MMM dd";
                break;
            case R.id.date_format2_btn:
                str = "EEE, yyyy dd MMM";
                str1 = str2;
                break;
            case R.id.date_format3_btn:
                str = "EEE, dd MMM yyyy";
                str1 = str3;
                break;
            case R.id.date_format4_btn:
                str = "EEE, MMM dd yyyy";
                str1 = str4;
                break;

            default:
                break;
        }
        previewView.setText(str1);
        editor.putString("KEY_DATE_FORMAT_TEXT", str);
        editor.commit();
    }

    /**
     * Uses the same colour mapping as the clock listener; the white button gets white through the
     * default case.
     */
    private void updateDateColor(int i){
        int color = Color.WHITE;

        switch (i) {
            case R.id.black_btn:
                color = Color.BLACK;
                break;
            case R.id.gray_btn:
                color = Color.GRAY;
                break;
            case R.id.yellow_btn:
                color = Color.YELLOW;
                break;
            case R.id.fuchsia_btn:
                color = Color.MAGENTA;
                break;
            case R.id.purple_btn:
                color = Color.parseColor("#800080");
                break;
            case R.id.blue_btn:
                color = Color.BLUE;
                break;
            case R.id.green_btn:
                color = Color.GREEN;
                break;
            case R.id.orange_btn:
                color = Color.parseColor("#FAB359");
                break;
            case R.id.red_btn:
                color = Color.RED;
                break;

            default:
                color = Color.WHITE;
                break;
        }
        previewView.setTextColor(color);
        editor.putInt("KEY_DATE_TEXT_COLOR", color);
        editor.commit();
    }

    /**
     * Steps the stored size by one within 10 to 30, or resets it to 20 for the default button. A
     * stored 20 becomes 21 on larger, while a stored 30 stays 30.
     */
    private void updateDateSize(int i){
        int size = 20;
        switch (i) {
            case R.id.smaller_btn:
                size = prefs.getInt("KEY_DATE_TEXT_SIZE", 20);
                if (size > 10){
                    size--;
                }
                break;
            case R.id.default_btn:
                break;
            case R.id.larger_btn:
                size = prefs.getInt("KEY_DATE_TEXT_SIZE", 20);
                if (size < 30){
                    size++;
                }
                break;
        }
        previewView.setTextSize(size);
        editor.putInt("KEY_DATE_TEXT_SIZE", size);
        editor.commit();
    }

    @Override
    public void onDone() {
        dialog.dismiss();
        Calendar c = Calendar.getInstance();
        String str = prefs.getString("KEY_DATE_FORMAT_TEXT", "EEE, yyyy MMM dd");
        SimpleDateFormat df = new SimpleDateFormat(str);
        String formattedDate = df.format(c.getTime());
        dateView.setText(formattedDate);
        dateView.setTextColor(prefs.getInt("KEY_DATE_TEXT_COLOR", Color.WHITE));
        dateView.setTextSize(prefs.getInt("KEY_DATE_TEXT_SIZE", 20));
    }

}
