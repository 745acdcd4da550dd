/*
 * Handles clicks in the clock style dialog. Colour and size buttons update the dialog's preview
 * clock and commit the choice to shared preferences straight away. The done button closes the
 * dialog and copies the stored colour and size onto the real clock view. Because the real clock
 * changes only in onDone, it reads back exactly what the update methods committed. Both sides use
 * the keys KEY_CLOCK_TEXT_COLOR and KEY_CLOCK_TEXT_SIZE with the fallbacks white and 35.
 */
package com.dradador.pattern;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.DigitalClock;

import com.dradador.lockscreen.photo.R;

public class ClockStyleListener extends StyleClickListener{

    /**
     * Clock on the main screen; it is changed only in onDone, never on individual clicks.
     */
    private DigitalClock clockView;

    private Dialog dialog;

    /**
     * Clock inside the dialog that shows each colour or size change at once.
     */
    private DigitalClock previewClock;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public ClockStyleListener(DigitalClock clock_view, DigitalClock clock_view_local, Dialog wsd, SharedPreferences mPreferences, SharedPreferences.Editor prefsEditor) {
        clockView = clock_view;
        dialog = wsd;
        previewClock = clock_view_local;
        prefs = mPreferences;
        editor = prefsEditor;
    }
    @Override
    public void onClick(View v) {
        // The group checks are independent ifs, so one listener serves every button and an id
        // outside all groups is ignored.
        int i = v.getId();
        if (i == R.id.date_format1_btn || i == R.id.date_format2_btn || i == R.id.date_format3_btn || i == R.id.date_format4_btn) {
            updateFormat(i);
        }
        if (i == R.id.black_btn || i == R.id.gray_btn || i == R.id.white_btn || i == R.id.yellow_btn || i == R.id.fuchsia_btn || i == R.id.purple_btn || i == R.id.blue_btn || i == R.id.green_btn || i == R.id.orange_btn || i == R.id.red_btn) {
            updateColor(i);
        }
        if (i == R.id.smaller_btn || i == R.id.default_btn || i == R.id.larger_btn) {
            updateSize(i);
        }
        if (i == R.id.done_btn) {
            onDone();
        }
    }

    private void updateFormat(int i){
    }

    /**
     * Maps the button id to an ARGB colour int. The white button has no case of its own and gets
     * white through the default. The int is stored so that onDone and the next opening of the
     * dialog can reapply it.
     */
    private void updateColor(int i){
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
        previewClock.setTextColor(color);
        editor.putInt("KEY_CLOCK_TEXT_COLOR", color);
        editor.commit();
    }

    /**
     * Steps the stored size by one within 25 to 45, or resets it to 35 for the default button. For
     * example, a stored 35 becomes 34 on smaller, and a stored 25 stays 25. Each step starts from
     * the committed value rather than the preview, so repeated clicks accumulate through the
     * preferences.
     */
    private void updateSize(int i){
        int size = 35;
        switch (i) {
            case R.id.smaller_btn:
                size = prefs.getInt("KEY_CLOCK_TEXT_SIZE", 35);
                if (size > 25){
                    size--;
                }
                break;
            case R.id.default_btn:
                break;
            case R.id.larger_btn:
                size = prefs.getInt("KEY_CLOCK_TEXT_SIZE", 35);
                if (size < 45){
                    size++;
                }
                break;
        }
        previewClock.setTextSize(size);
        editor.putInt("KEY_CLOCK_TEXT_SIZE", size);
        editor.commit();
    }

    @Override
    public void onDone() {
        dialog.dismiss();
        clockView.setTextColor(prefs.getInt("KEY_CLOCK_TEXT_COLOR", Color.WHITE));
        clockView.setTextSize(prefs.getInt("KEY_CLOCK_TEXT_SIZE", 35));
    }
}
