/*
 * Shows WallpaperPickerFragment as the whole content view, handing the launching intent's extras
 * to it as arguments.
 */
package com.dradador.wallpaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class ISActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getIntExtra("com.securesolution.app.lockscreen.gallery.FRAGMENT_INDEX", 0);
        String fragmentTag = WallpaperPickerFragment.class.getSimpleName();
        // Looking up by tag first reuses the fragment the manager restored after recreation,
        // rather than stacking a new one; only a newly made instance receives the extras.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment == null) {
            fragment = new WallpaperPickerFragment();
            fragment.setArguments(getIntent().getExtras());
        }

        // Replacing into android.R.id.content under the same tag keeps a single picker instance in
        // the container.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, fragmentTag).commit();
    }

}
