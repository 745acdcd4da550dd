/*
 * Base click listener whose onClick and onDone do nothing, so the dialog can hold any style
 * listener through one type.
 */
package com.dradador.pattern;

import android.view.View;

public class StyleClickListener implements View.OnClickListener{
    @Override
    public void onClick(View v) {

    }

    public void onDone() {
    }
}
