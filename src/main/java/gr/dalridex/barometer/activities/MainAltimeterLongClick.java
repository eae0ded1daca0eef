/*
 * Opens the altimeter's contextual menu on a long press; returning true marks the press as
 * handled.
 */
package gr.dalridex.barometer.activities;

import android.view.View;

import gr.dalridex.barometer.R;

//altimeter long-click
class MainAltimeterLongClick implements View.OnLongClickListener {
    final ActivityMain main;

    MainAltimeterLongClick(ActivityMain main) {
        this.main = main;
    }

    @Override
    public boolean onLongClick(View v) {
        //show contextual menu
        main.inflateContextMenu(R.menu.contextual_altimeter);
        return true;
    }
}
