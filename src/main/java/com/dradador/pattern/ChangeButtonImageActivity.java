/*
 * Lets the user choose a custom picture for each of ten digit keys on a keypad preview. The
 * preview sits over the saved wallpaper and shows the date, clock and custom text, all styled from
 * shared preferences. onCreate reads the ten key paths from the colon-joined "list_image_btns"
 * preference, applies any cropped path passed in the launching intent through readCropResult, and
 * then draws the keys with loadButtonImages. Tapping a key opens an image chooser whose request
 * code is that digit; onActivityResult passes the picked image to startCrop, which starts a square
 * crop with the digit plus 10. setButtonImagePath then stores the crop and redraws the keys.
 */
package com.dradador.pattern;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.dradador.lockscreen.photo.R;
import com.dradador.main.main.ImageUtils;
import com.dradador.main.main.MainActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The ten imagePath fields are the only in-memory copy of the key images; every change rewrites
 * all ten into preferences in order 1 to 9 and then 0.
 */
public class ChangeButtonImageActivity extends Activity {

    private ActivityManager activityManager;

    private int passCodeLength = 4;
    private StringBuilder passCodeBuffer;
    private int passCodeIndex;

    /**
     * Each shape button saves its own number under KEY_SHAPE_TYPE: round 1, heart 3, star 4, hex
     * 5.
     */
    Button roundButton;
    Button heartButton;
    Button starButton;
    Button hexButton;


    /**
     * Image views that draw the chosen picture for each digit, filled by loadButtonImages.
     */
    private PorterShapeImageView oneImage;
    private PorterShapeImageView twoImage;
    private PorterShapeImageView threeImage;
    private PorterShapeImageView fourImage;
    private PorterShapeImageView fiveImage;
    private PorterShapeImageView sixImage;
    private PorterShapeImageView sevenImage;
    private PorterShapeImageView eightImage;
    private PorterShapeImageView nineImage;
    private PorterShapeImageView zeroImage;

    /**
     * Tap targets for each digit; each click starts an image chooser with that digit as its
     * request code.
     */
    private RelativeLayout oneBtn;
    private RelativeLayout twoBtn;
    private RelativeLayout threeBtn;
    private RelativeLayout fourBtn;
    private RelativeLayout fiveBtn;
    private RelativeLayout sixBtn;
    private RelativeLayout sevenBtn;
    private RelativeLayout eightBtn;
    private RelativeLayout nineBtn;
    private RelativeLayout zeroBtn;


    /**
     * Opened in onCreate and reopened by the reset task, under the name taken from
     * MainActivity.prefsName.
     */
    private SharedPreferences preferences;

    int prefsMode = Context.MODE_PRIVATE;
    /**
     * Shared editor that readCropResult and setButtonImagePath commit through and that each
     * WidgetStyleDialog receives, so it must be set in onCreate before either method runs.
     */
    SharedPreferences.Editor prefsEditor;
    TextView dateText;
    TextView customText;
    DigitalClock clockView;

    /**
     * Wallpaper drawn behind the preview, scaled to the display size in onCreate.
     */
    Bitmap backgroundBitmap = null;


    // "None" marks a button without a custom image
    String imagePath1 = "None";
    String imagePath2 = "None";
    String imagePath3 = "None";
    String imagePath4 = "None";
    String imagePath5 = "None";
    String imagePath6 = "None";
    String imagePath7 = "None";
    String imagePath8 = "None";
    String imagePath9 = "None";
    String imagePath0 = "None";


    String buttonList; // all 10 button image paths joined by ':', saved to preferences


    /**
     * Empties the pass-code buffer and resets its index; passCodeBuffer is only created partway
     * through onCreate, so running this earlier would throw a NullPointerException.
     */
    private Runnable clearPassCodeTask = new Runnable() {

        @Override
        public void run() {
            passCodeBuffer.setLength(0);
            passCodeIndex = 0;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("DEVTAG", "VAO unlock pass code");
        super.onCreate(savedInstanceState);
        activityManager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);


        setContentView(R.layout.activity_change_button_image);
        getActionBar().setTitle(getString(R.string.change_button_image_head));

        // set shape for button
        roundButton = (Button) findViewById(R.id.round_btn);
        heartButton = (Button) findViewById(R.id.heart_btn);
        starButton = (Button) findViewById(R.id.star_btn);
        hexButton = (Button) findViewById(R.id.hex_btn);

        zeroImage = (PorterShapeImageView) findViewById(R.id.zero_image);

        Button makeDefaultBtn = (Button) findViewById(R.id.make_default);
        makeDefaultBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMakeDefaultDialog();
            }
        });

        nineImage = (PorterShapeImageView) findViewById(R.id.nine_image);
        eightImage = (PorterShapeImageView) findViewById(R.id.eight_image);
        sevenImage = (PorterShapeImageView) findViewById(R.id.seven_image);
        sixImage = (PorterShapeImageView) findViewById(R.id.six_image);
        fiveImage = (PorterShapeImageView) findViewById(R.id.five_image);
        fourImage = (PorterShapeImageView) findViewById(R.id.four_image);
        threeImage = (PorterShapeImageView) findViewById(R.id.three_image);
        twoImage = (PorterShapeImageView) findViewById(R.id.two_image);
        oneImage = (PorterShapeImageView) findViewById(R.id.one_image);

        // Preferences and the editor must be ready here, before readCropResult, which commits
        // through prefsEditor.
        preferences = getSharedPreferences(MainActivity.prefsName, prefsMode);
        prefsEditor = preferences.edit();

        ImageView backgroundImageView = (ImageView) findViewById(R.id.img_unlock);

        String wallpaperName = preferences.getString("imagebackground", "");
        String devicePath = preferences.getString(
                "deviceimagebackground", "");
        // Releases any earlier wallpaper bitmap before a new one is loaded into the field.
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        // Wallpaper source in order of priority: a bundled asset named in "imagebackground", then
        // a device file in "deviceimagebackground", else the default asset a1.jpg.
        if (!wallpaperName.equals("")) { // wallpaper from lock screen package
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
                    .getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();

            backgroundBitmap = ImageUtils.loadAssetBitmap(this, "wallpaper/"
                    + wallpaperName, screenWidth, screenHeight);
        } else if (!devicePath.equals("")) {// wallpaper from device

            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
                    .getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();

            // If the device file cannot be loaded (for example it was deleted), the default
            // bundled wallpaper is used instead.
            try {
                backgroundBitmap = ImageUtils.loadBitmap(this,
                        Uri.fromFile(new File(devicePath)), screenWidth,
                        screenHeight);
            } catch (Exception e) {
                backgroundBitmap = ImageUtils.loadAssetBitmap(this,
                        "wallpaper/a1.jpg", screenWidth, screenHeight);
            }
        } else { // default wall paper
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
                    .getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();

            backgroundBitmap = ImageUtils.loadAssetBitmap(this,
                    "wallpaper/a1.jpg", screenWidth, screenHeight);

        }

        // A failed load leaves the field null, and the layout's own image stays in place.
        if (backgroundBitmap != null) {
            backgroundImageView.setImageBitmap(backgroundBitmap);
        }

        dateText = (TextView) findViewById(R.id.datetime);
        clockView = (DigitalClock) findViewById(R.id.digitalClock);
        customText = (TextView) findViewById(R.id.custom_text);

        String defaultValues = getString(R.string.default_text);
        // These defaults match the values the reset task writes: custom text size 25, date size
        // 20, clock size 35, all white.
        customText.setText(preferences.getString("KEY_CUSTOM_TEXT_CONTENT", defaultValues));

        customText.setTextSize(preferences.getInt("KEY_CUSTOM_TEXT_SIZE", 25));
        customText.setTextColor(preferences.getInt("KEY_CUSTOM_TEXT_COLOR", Color.WHITE));


        Calendar c = Calendar.getInstance();
        String dateformatString = preferences.getString(
                "KEY_DATE_FORMAT_TEXT", "EEE, yyyy MMM dd");
        // The date is formatted once with the saved pattern and is not refreshed while this screen
        // stays open.
        SimpleDateFormat sdf = new SimpleDateFormat(dateformatString);
        String formattedDate = sdf.format(c.getTime());
        dateText.setText(formattedDate);

        dateText.setTextColor(preferences.getInt("KEY_DATE_TEXT_COLOR", Color.WHITE));
        dateText.setTextSize(preferences.getInt("KEY_DATE_TEXT_SIZE", 20));
        clockView.setTextColor(preferences.getInt("KEY_CLOCK_TEXT_COLOR", Color.WHITE));
        clockView.setTextSize(preferences.getInt("KEY_CLOCK_TEXT_SIZE", 35));


        dateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The number picks the target widget: 2 here for the date; the clock listener
                // passes 1 and the custom text passes 3. All three views are handed over so the
                // dialog can restyle them.
                new WidgetStyleDialog(ChangeButtonImageActivity.this, 2,
                        preferences, prefsEditor, dateText, clockView, customText);
            }
        });

        clockView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new WidgetStyleDialog(ChangeButtonImageActivity.this, 1,
                        preferences, prefsEditor, dateText, clockView, customText);
            }
        });
        // Custom text is shown unless it has been explicitly saved as hidden.
        boolean isCustomText = preferences.getBoolean("KEY_CUSTOM_TEXT_VISIBLE", true);
        if (isCustomText) {
            customText.setVisibility(View.VISIBLE);
        } else {
            customText.setVisibility(View.GONE);
        }
        customText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new WidgetStyleDialog(ChangeButtonImageActivity.this, 3,
                        preferences, prefsEditor, dateText, clockView, customText);
            }
        });


        // get list image buttons from preferences:
        buttonList = preferences.getString("list_image_btns", "");
        Log.d("devtag01", "list_image_bts: " + buttonList);

        // nếu mới chạy lần đầu: phải add default 10 ảnh vào
        if (buttonList.equals("")) {
            // On first run, or after a reset, the list starts as ten "None" entries joined by ':'.
            buttonList = imagePath1 + ":" + imagePath2 + ":" + imagePath3
                    + ":" + imagePath4 + ":" + imagePath5 + ":" + imagePath6
                    + ":" + imagePath7 + ":" + imagePath8 + ":" + imagePath9
                    + ":" + imagePath0;
        }

        // Each ':' is a separator, so a path must not itself contain ':'. For example
        // "None:None:…:/x/lockscreen_0.png" gives ten parts; with fewer than ten parts every field
        // keeps "None".
        String[] imageBTNs = buttonList.split(":");
        if (imageBTNs.length > 9) {
            imagePath1 = imageBTNs[0];
            imagePath2 = imageBTNs[1];
            imagePath3 = imageBTNs[2];
            imagePath4 = imageBTNs[3];
            imagePath5 = imageBTNs[4];
            imagePath6 = imageBTNs[5];
            imagePath7 = imageBTNs[6];
            imagePath8 = imageBTNs[7];
            imagePath9 = imageBTNs[8];
            imagePath0 = imageBTNs[9];
        }
        // read start after crop
        readCropResult();
        // load image to all buttons:
        loadButtonImages();


        // Applies the saved shape, defaulting to 1 (round).
        setShapeType(preferences.getInt("KEY_SHAPE_TYPE", 1));

        roundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // commit() writes synchronously, so the shape is saved before setShapeType runs.
                Editor editor = preferences.edit();
                editor.putInt("KEY_SHAPE_TYPE", 1);
                editor.commit();
                setShapeType(1);
            }
        });


        heartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Editor editor = preferences.edit();
                editor.putInt("KEY_SHAPE_TYPE", 3);
                editor.commit();
                setShapeType(3);
            }
        });


        starButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Editor editor = preferences.edit();
                editor.putInt("KEY_SHAPE_TYPE", 4);
                editor.commit();
                setShapeType(4);
            }
        });


        hexButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Editor editor = preferences.edit();
                editor.putInt("KEY_SHAPE_TYPE", 5);
                editor.commit();
                setShapeType(5);
            }
        });


        // ==============
        // one image
        // ==============
        passCodeBuffer = new StringBuilder();
        oneBtn = (RelativeLayout) findViewById(R.id.one_btn);
        oneBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_TEXT, "some data");

                // Request code 1 ties the chosen picture to key one; onActivityResult treats any
                // code below 10 as a picker result.
                startActivityForResult(
                        Intent.createChooser(intent, "Select Picture"), 1);
            }
        });

        // ==============
        // two image
        // ==============
        twoBtn = (RelativeLayout) findViewById(R.id.two_btn);
        twoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_TEXT, "some data");
                startActivityForResult(
                        Intent.createChooser(intent, "Select Picture"), 2);
            }
        });

        // ==============
        // three image
        // ==============
        threeBtn = (RelativeLayout) findViewById(R.id.three_btn);
        threeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_TEXT, "some data");
                startActivityForResult(
                        Intent.createChooser(intent, "Select Picture"), 3);
            }
        });

        // ==============
        // four image
        // ==============
        fourBtn = (RelativeLayout) findViewById(R.id.four_btn);
        fourBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_TEXT, "some data");
                startActivityForResult(
                        Intent.createChooser(intent, "Select Picture"), 4);
            }
        });

        // ==============
        // five image
        // ==============
        fiveBtn = (RelativeLayout) findViewById(R.id.five_btn);
        fiveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_TEXT, "some data");
                startActivityForResult(
                        Intent.createChooser(intent, "Select Picture"), 5);
            }
        });

        // ==============
        // six image
        // ==============
        sixBtn = (RelativeLayout) findViewById(R.id.six_btn);
        sixBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_TEXT, "some data");
                startActivityForResult(
                        Intent.createChooser(intent, "Select Picture"), 6);
            }
        });

        // ==============
        // seven image
        // ==============
        sevenBtn = (RelativeLayout) findViewById(R.id.seven_btn);
        sevenBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_TEXT, "some data");
                startActivityForResult(
                        Intent.createChooser(intent, "Select Picture"), 7);
            }
        });

        // ==============
        // eight image
        // ==============
        eightBtn = (RelativeLayout) findViewById(R.id.eight_btn);
        eightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_TEXT, "some data");
                startActivityForResult(
                        Intent.createChooser(intent, "Select Picture"), 8);
            }
        });

        // ==============
        // nine image
        // ==============
        nineBtn = (RelativeLayout) findViewById(R.id.nine_btn);
        nineBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_TEXT, "some data");
                startActivityForResult(
                        Intent.createChooser(intent, "Select Picture"), 9);
            }
        });

        // ==============
        // zero image
        // ==============
        zeroBtn = (RelativeLayout) findViewById(R.id.zero_btn);
        zeroBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_TEXT, "some data");
                // Key zero uses request code 0, so all ten picker codes stay in 0 to 9, apart from
                // the crop codes 10 to 19.
                startActivityForResult(
                        Intent.createChooser(intent, "Select Picture"), 0);
            }
        });

    }


    /**
     * Asks for confirmation, passing the reset task and a no-op task to the helper as the two
     * outcomes.
     */
    public void showMakeDefaultDialog() {
        ConfirmDialogHelper confirmDialogHelper = new ConfirmDialogHelper();
        confirmDialogHelper.showConfirm(ChangeButtonImageActivity.this,
                getResources().getString(R.string.make_default_header),
                getResources().getString(R.string.make_default_content),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.ok),
                getResetDefaultsTask(), getNoopTask());


    }

    /**
     * Clears the key list to "" so the next onCreate rebuilds ten "None" entries, and writes
     * default text, colour, size and visibility values. KEY_SHAPE_TYPE, the date format and the
     * wallpaper keys are left unchanged.
     */
    public Runnable getResetDefaultsTask() {
        return new Runnable() {

            @Override
            public void run() {


                String defaultValues = getString(R.string.default_text);
                preferences = getSharedPreferences(MainActivity.prefsName, prefsMode);
                prefsEditor = preferences.edit();
                prefsEditor.putString("list_image_btns", "");
                prefsEditor.putString("KEY_CUSTOM_TEXT_CONTENT", defaultValues);
                prefsEditor.putInt("KEY_CUSTOM_TEXT_COLOR", Color.WHITE);
                prefsEditor.putInt("KEY_CUSTOM_TEXT_SIZE", 25);

                prefsEditor.putInt("KEY_CLOCK_TEXT_COLOR", Color.WHITE);
                prefsEditor.putInt("KEY_DATE_TEXT_COLOR", Color.WHITE);
                prefsEditor.putInt("KEY_CLOCK_TEXT_SIZE", 35);
                prefsEditor.putInt("KEY_DATE_TEXT_SIZE", 20);

                prefsEditor.putBoolean("KEY_CUSTOM_TEXT_VISIBLE", true);

                prefsEditor.commit();

                // Restarts this screen and finishes the current one, so a fresh onCreate reloads
                // every view from the reset preferences. The new intent has no crop extras, so
                // readCropResult just saves the ten "None" entries.
                Intent intent1 = new Intent(getBaseContext(), ChangeButtonImageActivity.class);
                startActivity(intent1);
                finish();

            }
        };
    }

    /**
     * Outcome for declining the reset; it changes nothing.
     */
    public Runnable getNoopTask() {
        return new Runnable() {
            @Override
            public void run() {
                // Do nothing.
            }
        };
    }

    /**
     * For each key, "None" leaves the layout's own image. An existing file is decoded and shown,
     * and a missing file falls back to a bundled logo; for example, a deleted lockscreen_3.png on
     * key three shows logo_3.
     */
    private void loadButtonImages() {
        if (!imagePath1.equals("None") && imagePath1 != null) {
            File tmpFile = new File(imagePath1);
            if (tmpFile.exists()) {
                oneImage.setImageDrawable(BitmapDrawable.createFromPath(imagePath1));
            } else {
                oneImage.setImageResource(R.drawable.logo_1);
            }
        }
        if (!imagePath2.equals("None") && imagePath2 != null) {
            File tmpFile = new File(imagePath2);
            if (tmpFile.exists()) {
                twoImage.setImageDrawable(BitmapDrawable.createFromPath(imagePath2));
            } else {
                twoImage.setImageResource(R.drawable.logo_2);
            }
        }

        if (!imagePath3.equals("None") && imagePath3 != null) {
            File tmpFile = new File(imagePath3);
            if (tmpFile.exists()) {
                threeImage.setImageDrawable(BitmapDrawable.createFromPath(imagePath3));
            } else {
                threeImage.setImageResource(R.drawable.logo_3);
            }
        }

        if (!imagePath4.equals("None") && imagePath4 != null) {
            File tmpFile = new File(imagePath4);
            if (tmpFile.exists()) {
                fourImage.setImageDrawable(BitmapDrawable.createFromPath(imagePath4));
            } else {
                fourImage.setImageResource(R.drawable.logo_4);
            }
        }


        if (!imagePath5.equals("None") && imagePath5 != null) {
            File tmpFile = new File(imagePath5);
            if (tmpFile.exists()) {
                fiveImage.setImageDrawable(BitmapDrawable.createFromPath(imagePath5));
            } else {
                fiveImage.setImageResource(R.drawable.logo_5);
            }
        }


        if (!imagePath6.equals("None") && imagePath6 != null) {
            File tmpFile = new File(imagePath6);
            if (tmpFile.exists()) {
                sixImage.setImageDrawable(BitmapDrawable.createFromPath(imagePath6));
            } else {
                sixImage.setImageResource(R.drawable.logo_6);
            }
        }


        if (!imagePath7.equals("None") && imagePath7 != null) {
            File tmpFile = new File(imagePath7);
            if (tmpFile.exists()) {
                sevenImage.setImageDrawable(BitmapDrawable.createFromPath(imagePath7));
            } else {
                sevenImage.setImageResource(R.drawable.logo_7);
            }
        }


        if (!imagePath8.equals("None") && imagePath8 != null) {
            File tmpFile = new File(imagePath8);
            if (tmpFile.exists()) {
                eightImage.setImageDrawable(BitmapDrawable.createFromPath(imagePath8));
            } else {
                eightImage.setImageResource(R.drawable.logo_8);
            }
        }


        if (!imagePath9.equals("None") && imagePath9 != null) {
            File tmpFile = new File(imagePath9);
            if (tmpFile.exists()) {
                nineImage.setImageDrawable(BitmapDrawable.createFromPath(imagePath9));
            } else {
                nineImage.setImageResource(R.drawable.logo_9);
            }
        }


        if (!imagePath0.equals("None") && imagePath0 != null) {
            File tmpFile = new File(imagePath0);
            if (tmpFile.exists()) {
                zeroImage.setImageDrawable(BitmapDrawable.createFromPath(imagePath0));
            } else {
                zeroImage.setImageResource(R.drawable.logo_1);
            }
        }
    }

    /**
     * Reads "number_btn_crop" (99 when absent) and "img_direction_after_crop" from the launching
     * intent. A digit 0 to 9 with a path replaces that key's path; any other index, or a missing
     * path, changes nothing.
     */
    private void readCropResult() {
        // apply a cropped image path passed in the starting intent
        Intent i = getIntent();
        int btnIndex = i.getIntExtra("number_btn_crop", 99);
        String imagePathCroped = i.getStringExtra("img_direction_after_crop");
        if (imagePathCroped != null && btnIndex < 11) {
            switch (btnIndex) {
                case 1:
                    imagePath1 = imagePathCroped;
                    break;

                case 2:
                    imagePath2 = imagePathCroped;
                    break;

                case 3:
                    imagePath3 = imagePathCroped;
                    break;

                case 4:
                    imagePath4 = imagePathCroped;
                    break;

                case 5:
                    imagePath5 = imagePathCroped;
                    break;

                case 6:
                    imagePath6 = imagePathCroped;
                    break;

                case 7:
                    imagePath7 = imagePathCroped;
                    break;

                case 8:
                    imagePath8 = imagePathCroped;
                    break;

                case 9:
                    imagePath9 = imagePathCroped;
                    break;

                case 0:
                    imagePath0 = imagePathCroped;
                    break;
            }

        }

        // Commits the list even when nothing changed, so a first run saves its ten "None" entries.
        // This local variable hides the field of the same name, which keeps its earlier value.
        String buttonList = imagePath1 + ":" + imagePath2 + ":" + imagePath3
                + ":" + imagePath4 + ":" + imagePath5 + ":" + imagePath6 + ":"
                + imagePath7 + ":" + imagePath8 + ":" + imagePath9 + ":"
                + imagePath0;
        // save result to preferences
        prefsEditor.putString("list_image_btns", buttonList);
        prefsEditor.commit();

    }


    /**
     * Handles two rounds for one key. Codes below 10 are picker results and start a crop; codes 10
     * and above are crop results. For example, picking for key seven returns code 7, startCrop
     * launches with 17, and the crop returns 17, which maps back to index 7.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultUri) {
        Log.d("ucrop", "onActivityResult");

        // The method Intent.getData() returns the content URI (in the form content://...) for the file that the
        // user picked, not a file path.
        if (resultUri != null && resultUri.getData() != null) {
            // picker results use request codes 0-9: crop the picked image
            if (resultCode == RESULT_OK && requestCode < 10) {
                Log.d("ucrop", "resultUriL: start crop");

                if (resultUri.getData() != null) {
                    startCrop(resultUri.getData(), requestCode);
                }
            }

        }

        if (resultCode == RESULT_OK && requestCode >= 10) {
            final Uri resultUri1 = UCrop.getOutput(resultUri);
            // Undoes the offset added in startCrop: 17 - 10 = 7.
            final int btnIndex = requestCode - 10;
            // The crop output is the file URI built in startCrop, so its path is a filesystem path
            // that loadButtonImages can test with File.exists.
            String path = resultUri1.getPath();
            setButtonImagePath(btnIndex, path);

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A failed crop is only logged; the key keeps its previous picture.
            final Throwable cropError = UCrop.getError(resultUri);
            Log.e("ucrop", "crop failed", cropError);
        }
    }

    /**
     * Stores a cropped path for digit 0 to 9. A null path or an unmatched index leaves the fields
     * as they are, but the list is still rewritten and the keys redrawn.
     */
    private void setButtonImagePath(int btnIndex, String path) {
        // add path to string

        if (path != null && btnIndex < 11) {
            switch (btnIndex) {
                case 1:
                    imagePath1 = path;
                    break;

                case 2:
                    imagePath2 = path;
                    break;

                case 3:
                    imagePath3 = path;
                    break;

                case 4:
                    imagePath4 = path;
                    break;

                case 5:
                    imagePath5 = path;
                    break;

                case 6:
                    imagePath6 = path;
                    break;

                case 7:
                    imagePath7 = path;
                    break;

                case 8:
                    imagePath8 = path;
                    break;

                case 9:
                    imagePath9 = path;
                    break;

                case 0:
                    imagePath0 = path;
                    break;
            }

        }

        String newButtonList = imagePath1 + ":" + imagePath2 + ":" + imagePath3
                + ":" + imagePath4 + ":" + imagePath5 + ":" + imagePath6 + ":"
                + imagePath7 + ":" + imagePath8 + ":" + imagePath9 + ":"
                + imagePath0;

        // save result to preferences
        prefsEditor.putString("list_image_btns", newButtonList);
        prefsEditor.commit();

        // Redraws after the commit, so the screen matches what was saved.
        loadButtonImages();

    }

    /**
     * Crops into a file on external storage named by the key index, for example lockscreen_4.png
     * for key four, so cropping the same key again overwrites its earlier file. mkdirs has no
     * effect when the folder already exists.
     */
    private void startCrop(@NonNull Uri uri, int btnIndex) {
        File folder = new File(Environment.getExternalStorageDirectory() +
                "/zipo_love_keypad");
        folder.mkdirs();
        File yourFile = new File(Environment.getExternalStorageDirectory() +
                "/zipo_love_keypad/lockscreen_" + btnIndex + ".png");
        UCrop uCrop = UCrop.of(uri,
                Uri.fromFile(yourFile));

        // Forces a square crop no larger than 100 by 100 pixels, matching the key size.
        uCrop.withAspectRatio(1, 1);
        uCrop.withMaxResultSize(100, 100);
        // crop results come back with request codes offset by 10
        uCrop.start(ChangeButtonImageActivity.this, btnIndex + 10);
    }

    @Override
    public void onBackPressed() {
        // Opens the main screen before the default back handling finishes this one.
        startActivity(new Intent(this, MainActivity.class));
        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Heap sizes in MiB. For example, max 256 and total 220 leave 36 free, which is less than
        // 256 / 5 = 51 with integer division, so the main screen is started and the process exits.
        Long heapMax = Runtime.getRuntime().maxMemory() / 1024 / 1024;
        Long heapOccupied = Runtime.getRuntime().totalMemory() / 1024 / 1024;
        if (heapMax - heapOccupied < heapMax / 5) {
            startActivity(new Intent(this, MainActivity.class));
            System.exit(0);
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {


        super.onUserLeaveHint();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
    }

    /**
     * Called from onCreate with the saved shape and by each shape button after it commits.
     */
    private void setShapeType(int shape) {
        // No-op: the shape choice is only stored in preferences
    }

}
