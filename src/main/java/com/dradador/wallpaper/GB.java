/*
 * When created, opens ISActivity with fragment index extra 2; it sets no content view and does not
 * finish, so it stays beneath ISActivity.
 */
package com.dradador.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class GB extends FragmentActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(GB.this, ISActivity.class);
        intent.putExtra("com.securesolution.app.lockscreen.gallery.FRAGMENT_INDEX", 2);
        startActivity(intent);
    }
}
