/*
 * Builds and shows a style dialog for one of three widgets, chosen by flag: 1 for the clock, 2 for
 * the date and 3 for the custom text. For the chosen widget it hides unrelated controls and loads
 * the saved colour, size and content from shared preferences into a preview view. It then creates
 * the matching listener with both the real and the preview view. That single listener is attached
 * to every format, colour, size and done button, so all later changes pass through it. The
 * constructor ends by calling show(), so creating the object displays the dialog.
 */
package com.dradador.pattern;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DigitalClock;
import android.widget.EditText;
import android.widget.TextView;

import com.dradador.lockscreen.photo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WidgetStyleDialog extends Dialog{


    private TextView dateView, customTextView;
    private DigitalClock clockView;
    /**
     * Copy of the flag; nothing in this class reads it after the constructor.
     */
    int style;

    public WidgetStyleDialog(Context context, int flag, SharedPreferences mPreferences, SharedPreferences.Editor prefsEditor, TextView date_view, DigitalClock clock_view, TextView customText_view) {
        super(context);
        // This must run before setContentView, and setContentView must run before the findViewById
        // calls below, or the lookups find no views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.color_picker_dialog);
        dateView = date_view;
        clockView = clock_view;
        customTextView = customText_view;
        Button date_format1 = (Button) findViewById(R.id.date_format1_btn);
        Button date_format2 = (Button) findViewById(R.id.date_format2_btn);
        Button date_format3 = (Button) findViewById(R.id.date_format3_btn);
        Button date_format4 = (Button) findViewById(R.id.date_format4_btn);
        Button done_btn = (Button) findViewById(R.id.done_btn);
        TextView date_view_local = (TextView) findViewById(R.id.datetime);
        DigitalClock clock_view_local = (DigitalClock) findViewById(R.id.digitalClock);
        EditText customText_view_local = (EditText) findViewById(R.id.customText);
        // Stays null for any flag other than 1, 2 or 3, and then every button below gets no click
        // handler.
        StyleClickListener mStyleClickListener = null;
        style = flag;
        switch(flag){
            // Clock mode keeps only the clock preview visible. The preview starts from the stored
            // colour and size, with the same fallbacks of white and 35 that ClockStyleListener
            // uses.
            case 1:
                findViewById(R.id.text_label4).setVisibility(View.GONE);
                findViewById(R.id.ll_format3).setVisibility(View.GONE);
                customText_view_local.setVisibility(View.GONE);
                date_view_local.setVisibility(View.GONE);
                clock_view_local.setVisibility(View.VISIBLE);
                findViewById(R.id.text_label3).setVisibility(View.GONE);
                findViewById(R.id.ll_format1).setVisibility(View.GONE);
                findViewById(R.id.ll_format2).setVisibility(View.GONE);
                clock_view_local.setTextColor(mPreferences.getInt("KEY_CLOCK_TEXT_COLOR", Color.WHITE));
                clock_view_local.setTextSize(mPreferences.getInt("KEY_CLOCK_TEXT_SIZE", 35));
                mStyleClickListener = new ClockStyleListener(clock_view, clock_view_local, this, mPreferences, prefsEditor);
                break;
            // Date mode renders the preview with the stored pattern. Each format button is
            // labelled with today's date in one of four patterns, in the same button-to-pattern
            // order that DateStyleListener saves.
            case 2:
                findViewById(R.id.text_label4).setVisibility(View.GONE);
                findViewById(R.id.ll_format3).setVisibility(View.GONE);
                customText_view_local.setVisibility(View.GONE);
                date_view_local.setVisibility(View.VISIBLE);
                clock_view_local.setVisibility(View.GONE);
                mStyleClickListener = new DateStyleListener(date_view, date_view_local, this, mPreferences, prefsEditor);
                Calendar c = Calendar.getInstance();
                String str = mPreferences.getString("KEY_DATE_FORMAT_TEXT", "EEE, yyyy MMM dd");
                SimpleDateFormat df = new SimpleDateFormat(str);
                String formattedDate = df.format(c.getTime());
                date_view_local.setText(formattedDate);
                date_view_local.setTextColor(mPreferences.getInt("KEY_DATE_TEXT_COLOR", Color.WHITE));
                date_view_local.setTextSize(mPreferences.getInt("KEY_DATE_TEXT_SIZE", 20));
                SimpleDateFormat format1 = new SimpleDateFormat("EEE, yyyy MMM dd");
                SimpleDateFormat format2 = new SimpleDateFormat("EEE, yyyy dd MMM");
                SimpleDateFormat format3 = new SimpleDateFormat("EEE, dd MMM yyyy");
                SimpleDateFormat format4 = new SimpleDateFormat("EEE, MMM dd yyyy");
                String str_format1 = format1.format(c.getTime());
                String str_format2 = format2.format(c.getTime());
                String str_format3 = format3.format(c.getTime());
                String str_format4 = format4.format(c.getTime());
                date_format1.setText(str_format1);
                date_format2.setText(str_format2);
                date_format3.setText(str_format3);
                date_format4.setText(str_format4);
                break;
            // Custom text mode starts the checkbox from KEY_CUSTOM_TEXT_VISIBLE, which defaults to
            // shown, and gives it the same listener. The stored text falls back to the app's
            // default string resource.
            case 3:
                boolean visible = mPreferences.getBoolean("KEY_CUSTOM_TEXT_VISIBLE", true);
                findViewById(R.id.text_label4).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_format3).setVisibility(View.VISIBLE);
                date_view_local.setVisibility(View.GONE);
                clock_view_local.setVisibility(View.GONE);
                findViewById(R.id.text_label3).setVisibility(View.GONE);
                findViewById(R.id.ll_format1).setVisibility(View.GONE);
                findViewById(R.id.ll_format2).setVisibility(View.GONE);
                mStyleClickListener = new CustomTextListener(customText_view, customText_view_local, this, mPreferences, prefsEditor);
                String sts = mPreferences.getString("KEY_CUSTOM_TEXT_CONTENT", context.getString(R.string.default_text));
                customText_view_local.setText(sts);
                customText_view_local.setTextColor(mPreferences.getInt("KEY_CUSTOM_TEXT_COLOR", Color.WHITE));
                customText_view_local.setTextSize(mPreferences.getInt("KEY_CUSTOM_TEXT_SIZE", 25));
                CheckBox visible_cb_local = (CheckBox) findViewById(R.id.visible_cb);
                visible_cb_local.setChecked(visible);
                visible_cb_local.setOnClickListener(mStyleClickListener);
                break;

        }
        // Listener wiring is the same in all modes, so it runs after the switch with whichever
        // listener was chosen.
        date_format1.setOnClickListener(mStyleClickListener);
        date_format2.setOnClickListener(mStyleClickListener);
        date_format3.setOnClickListener(mStyleClickListener);
        date_format4.setOnClickListener(mStyleClickListener);
        done_btn.setOnClickListener(mStyleClickListener);
        Button black_btn = (Button) findViewById(R.id.black_btn);
        Button gray_btn = (Button) findViewById(R.id.gray_btn);
        Button white_btn = (Button) findViewById(R.id.white_btn);
        Button yellow_btn = (Button) findViewById(R.id.yellow_btn);
        Button purple_btn = (Button) findViewById(R.id.purple_btn);
        Button fuchsia_btn = (Button) findViewById(R.id.fuchsia_btn);
        Button blue_btn = (Button) findViewById(R.id.blue_btn);
        Button green_btn = (Button) findViewById(R.id.green_btn);
        Button orange_btn = (Button) findViewById(R.id.orange_btn);
        Button red_btn = (Button) findViewById(R.id.red_btn);
        black_btn.setOnClickListener(mStyleClickListener);
        gray_btn.setOnClickListener(mStyleClickListener);
        white_btn.setOnClickListener(mStyleClickListener);
        yellow_btn.setOnClickListener(mStyleClickListener);
        fuchsia_btn.setOnClickListener(mStyleClickListener);
        purple_btn.setOnClickListener(mStyleClickListener);
        blue_btn.setOnClickListener(mStyleClickListener);
        green_btn.setOnClickListener(mStyleClickListener);
        orange_btn.setOnClickListener(mStyleClickListener);
        red_btn.setOnClickListener(mStyleClickListener);
        // The size buttons go to the same listener, which steps the stored size within the range
        // it defines for its widget.
        Button smaller_btn = (Button) findViewById(R.id.smaller_btn);
        Button default_btn = (Button) findViewById(R.id.default_btn);
        Button larger_btn = (Button) findViewById(R.id.larger_btn);
        smaller_btn.setOnClickListener(mStyleClickListener);
        default_btn.setOnClickListener(mStyleClickListener);
        larger_btn.setOnClickListener(mStyleClickListener);
        // The dialog is shown as the last step, once every listener is attached.
        show();
    }


}
