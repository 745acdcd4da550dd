/*
 * Lists the image files in the app's wallpaper asset folder, shows them one per page in a
 * ViewPager through Universal Image Loader, and lets the user pick one. onCreate builds imageUrls
 * from fileNames index for index, and the adapter uses one page position for both the image shown
 * and the name saved, so the two arrays must stay aligned. Picking stores the bare file name under
 * imagebackground in MY_PREFS, blanks deviceimagebackground in the default preferences, and
 * finishes the host activity.
 */
package com.dradador.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dradador.lockscreen.photo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;

public class WallpaperPickerFragment extends Fragment {
    Gallery gallery;
    /**
     * Names relative to the wallpaper folder, filled in onCreate; they, not the full URLs, are
     * what gets saved.
     */
    String[] fileNames = null;
    String[] imageUrls;
    private SharedPreferences prefs;
    public static String prefsName = "MY_PREFS";
    int prefsMode = Context.MODE_PRIVATE;
    DisplayImageOptions displayOptions;
    Context context;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AssetManager assetManager = getActivity().getAssets();
        this.context = getActivity();
        try {
            // AssetManager.list returns bare entry names, so the folder prefix is added when the
            // URLs are built below.
            this.fileNames = assetManager.list("wallpaper");
            Log.d("bbbbbbbbb", "" + fileNames);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.imageUrls = new String[this.fileNames.length];
        for (int i = 0; i < this.fileNames.length; i++) {
            this.imageUrls[i] = "assets://wallpaper/" + this.fileNames[i];
        }
        Log.e("SIZE", "size" + this.imageUrls.length);
        // Placeholders cover empty URIs and failures; resetting the view stops a recycled page
        // showing its old image; RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888; EXIF
        // orientation is honoured and images fade in over 300 ms.
        this.displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container, because the fragment manager attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fr_image_pager, container, false);
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
        gallery = (Gallery) rootView.findViewById(R.id.gallery1);
        pager.setAdapter(new WallpaperPagerAdapter());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class WallpaperPagerAdapter extends PagerAdapter {
        /**
         * Bound to the host activity when the adapter is built in onCreateView, while the fragment
         * is attached.
         */
        private LayoutInflater inflater = LayoutInflater.from(WallpaperPickerFragment.this.getActivity());

        WallpaperPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            // Inflated without attaching; it is added to the pager explicitly once its views are
            // wired.
            View imageLayout = this.inflater.inflate(R.layout.item_pager_image, view, false);
            assert imageLayout != null;
            // The id comes from com.yalantis.ucrop.R, so item_pager_image must use that same id
            // for its image view or the lookup returns null.
            ImageView imageView = (ImageView) imageLayout.findViewById(com.yalantis.ucrop.R.id.image);

            Button set = (Button) imageLayout.findViewById(R.id.setwallpaper);
            final ProgressBar loadingBar = (ProgressBar) imageLayout.findViewById(R.id.loading);
            // Loading is asynchronous; the listener hides the progress bar on both completion and
            // failure, so it never stays visible.
            ImageLoader.getInstance().displayImage(WallpaperPickerFragment.this.imageUrls[position], imageView, WallpaperPickerFragment.this.displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    String message = null;
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "Input/Output error";
                            break;
                        case DECODING_ERROR:
                            message = "Image can't be decoded";
                            break;
                        case NETWORK_DENIED:
                            message = "Downloads are denied";
                            break;
                        case OUT_OF_MEMORY:
                            message = "Out Of Memory error";
                            break;
                        case UNKNOWN:
                            message = "Unknown error";
                            break;
                    }
                    Toast.makeText(WallpaperPickerFragment.this.getActivity(), message, Toast.LENGTH_SHORT).show();
                    loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    loadingBar.setVisibility(View.GONE);
                }
            });
            set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured as final, so each page's button saves the file name of
                    // its own page.
                    WallpaperPickerFragment.this.prefs = WallpaperPickerFragment.this.getActivity().getSharedPreferences(WallpaperPickerFragment.prefsName, WallpaperPickerFragment.this.prefsMode);
                    SharedPreferences.Editor prefsEditor = WallpaperPickerFragment.this.prefs.edit();
                    prefsEditor.putString("imagebackground", fileNames[position]);
                    prefsEditor.commit();
                    Log.d("URLIMAGEBACKGROUND", imageUrls[position] + "  " + fileNames[position]);
                    // The default preferences are a different file from MY_PREFS; blanking this
                    // key there is done alongside the save in MY_PREFS.
                    SharedPreferences.Editor prefsEditor1 = PreferenceManager.getDefaultSharedPreferences(WallpaperPickerFragment.this.getActivity()).edit();
                    prefsEditor1.putString("deviceimagebackground", "");
                    prefsEditor1.commit();
                    Toast.makeText(WallpaperPickerFragment.this.getActivity(), WallpaperPickerFragment.this.getString(R.string.set_wallpaper), Toast.LENGTH_SHORT).show();
                    // Finishing the host activity closes the picker as soon as the choice is
                    // saved.
                    WallpaperPickerFragment.this.getActivity().finish();
                }
            });
            // The page view is returned as the key object, which isViewFromObject matches by
            // equals and destroyItem removes.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public int getCount() {
            // One page per wallpaper asset file.
            return imageUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pairs with the addView in instantiateItem so pages that leave the pager's range are
            // dropped.
            container.removeView((View) object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No pager state is kept; returning null tells the pager there is nothing to restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
