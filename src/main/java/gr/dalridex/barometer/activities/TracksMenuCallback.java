/*
 * Action menu listener for the tracks screen. Closing the menu clears the selection, preparing
 * leaves the menu unchanged and returns false, and item clicks go to the activity's own menu
 * handler with feature id 0.
 */
package gr.dalridex.barometer.activities;

import android.view.Menu;
import android.view.MenuItem;

import gr.dalridex.lib.ui.ActionMenuListener;

class TracksMenuCallback implements ActionMenuListener
{
    TracksMenuCallback(ActivityAltimeterTracks activity)
    {
        this.owner = activity;
    }

    @Override
    public void onDestroy()
    {
        this.owner.clearSelection();
    }

    @Override
    public boolean onPrepare(Menu menu)
    {
        return false;
    }

    @Override
    public boolean onItemClicked(MenuItem item)
    {
        return this.owner.onMenuItemSelected(0, item);
    }

    final ActivityAltimeterTracks owner;
}
