/*
 * Same as GB: onCreate launches ISActivity with fragment index extra 2 and shows nothing itself.
 */
package com.dradador.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class MainActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(MainActivity.this, ISActivity.class);
        intent.putExtra("com.securesolution.app.lockscreen.gallery.FRAGMENT_INDEX", 2);
        startActivity(intent);
    }
}
