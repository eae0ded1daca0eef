/*
 * Opens the barometer's contextual menu on a long press and marks the press as handled.
 */
package gr.dalridex.barometer.activities;

import android.view.View;

import gr.dalridex.barometer.R;

class MainBarometerLongClick implements View.OnLongClickListener {
    final ActivityMain main;

    MainBarometerLongClick(ActivityMain main) {
        this.main = main;
    }

    @Override
    public boolean onLongClick(View v) {
        main.inflateContextMenu(R.menu.contextual_barometer);
        return true;
    }
}
