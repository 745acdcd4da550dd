/*
 * Loads Android images scaled down to a target size and works out the storage root paths for the
 * app's folders. A static initializer calls initPaths when the class loads, so basePath points at
 * external storage when it is mounted and at the app's internal files directory otherwise. Both
 * loaders open the same source twice. The first stream is decoded with bounds only, those
 * dimensions go through calculateInSampleSize, and the second stream is decoded for real with the
 * resulting sample size.
 */
package com.dradador.main.main;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.dradador.wallpaper.UIA;

import java.io.File;
import java.io.InputStream;

public final class ImageUtils {
    /**
     * Set by initPaths, so it is already filled in before any other static member can be read.
     */
    public static String externalPath;
    public static String internalPath;
    public static final String lineSeparator = System.getProperty("line.separator");
    /**
     * Each folder constant starts and ends with a separator, so it is meant to be appended
     * directly to basePath, externalPath or internalPath.
     */
    public static final String imagesDir = File.separator + "UMMoka" + File.separator + "images" + File.separator;
    public static final String voiceDir = File.separator + "UMMoka" + File.separator + "voice" + File.separator;
    public static final String materialDir = File.separator + "UMMoka" + File.separator + "material" + File.separator;
    public static final String logDir = File.separator + "UMMoka" + File.separator + "Log" + File.separator;

    public static String basePath = "";

    static {
        initPaths();
    }


    /**
     * UIA.getInstance() must return a live application by the time this runs, because the static
     * initializer calls it on first use of the class. It can be called again to re-pick basePath
     * after the storage state changes.
     */
    public static void initPaths() {
        externalPath = Environment.getExternalStorageDirectory().getPath();
        internalPath = UIA.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            basePath = externalPath;
        } else {
            basePath = internalPath;
        }
    }

    /**
     * Returns null if the uri cannot be opened, the decode fails, or width or height is zero. Zero
     * throws ArithmeticException inside calculateInSampleSize, which is caught and logged here.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, int width, int height) {
        BitmapFactory.Options options = null;
        Bitmap bitmap = null;
        InputStream is = null;
        InputStream is2 = null;
        try {
            options = new BitmapFactory.Options();
            is = context.getContentResolver().openInputStream(uri);
            // A second stream is needed because the bounds-only decode below reads through is2,
            // which then cannot be rewound for the full decode.
            is2 = context.getContentResolver().openInputStream(uri);

            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels
            // are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is2, null, options);

            options.inSampleSize = calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(is, null, options);

        } catch (Exception e) {
            Log.d("wallpaper", "File " + 501 + ": " + e);
        } finally {
            try {
                if (is2 != null) is2.close();
            } catch (Exception e) {
                Log.d("wallpaper", "File " + 510 + ": " + e);
            }
            try {
                if (is != null) is.close();
            } catch (Exception e) {
                Log.d("wallpaper", "File " + 520 + ": " + e);
            }
        }
        return bitmap;
    }

    /**
     * Same two-pass decode as loadBitmap, but reads from the APK assets, and every failure is
     * swallowed without logging, so a null return is the only signal.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetPath, int width, int height) {
        BitmapFactory.Options options = null;
        Bitmap bitmap = null;
        InputStream is = null;
        InputStream is2 = null;
        try {
            options = new BitmapFactory.Options();
            AssetManager assetManager = context.getAssets();
            is = assetManager.open(assetPath);
            is2 = assetManager.open(assetPath);

            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is2, null, options);

            options.inSampleSize = calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(is, null, options);

        } catch (Exception e) {
        } finally {
            try {
                if (is2 != null) is2.close();
            } catch (Exception e) {
            }
            try {
                if (is != null) is.close();
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * The starting guess uses integer division, so Math.round does not round. For example, a
     * 4000x3000 image with a 1080x1920 target gives 3000/1920 = 1. The loop then raises the guess
     * while the decoded pixel count exceeds twice the target's: 12,000,000 is more than 4,147,200,
     * so 2 is tried, and 3,000,000 stops the loop. The final step leaves 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        int inSampleSize = 1;

        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        if (imageHeight > height || imageWidth > width) {
            // For landscape images the height ratio is used, and otherwise the width ratio.
            if (imageWidth > imageHeight) inSampleSize = Math.round(imageHeight / height);
            else inSampleSize = Math.round(imageWidth / width);

            // Guards against a quotient of zero, which happens when the chosen side is smaller
            // than its target even though the other side exceeds it.
            if (inSampleSize == 0) inSampleSize = 1;

            while (imageWidth * imageHeight / (inSampleSize * inSampleSize) > width * height * 2) {
                inSampleSize++;
            }
        }

        // Round down to a power of two, at most 32
        for (int i = 5; i > 0; i--) {
            // The loop stops at i = 1, so a value of 1 passes through unchanged. Any value from 32
            // up becomes 32, for example 40 becomes 32.
            if (Math.pow(2, i) <= inSampleSize) {
                inSampleSize = (int) Math.pow(2, i);
                break;
            }
        }

        return inSampleSize;
    }
}
