/*
 * Links the main action menu to ActivityMain. When the menu is prepared, the activity binds its
 * min/max item and false is returned. A click goes to the activity's handler, and then the stored
 * showMinMaxItem is cleared, whether or not the click was handled.
 */
package gr.dalridex.barometer.activities;

import android.view.Menu;
import android.view.MenuItem;

import gr.dalridex.lib.ui.ActionMenuListener;

/** Event for main menu. */
class MainMenuCallback implements ActionMenuListener {
    final ActivityMain main;

    MainMenuCallback(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onPrepare(Menu menu) {
        main.bindMinMaxItem(menu);
        return false;
    }

    @Override
    public boolean onItemClicked(MenuItem menuItem) {
        boolean result = main.handleMenuItem(menuItem);
        main.showMinMaxItem = null;
        return result;
    }
}
