/*
 * Keeps only the owner activity and, on any click, runs its saveLocation with no argument from the
 * dialog, like the delete and discard handlers beside it.
 */
package gr.dalridex.barometer.activities;

import android.content.DialogInterface;

/**
 * Dialog button that calls saveLocation on the owner, whatever which is.
 */
class LocationSaveListener implements DialogInterface.OnClickListener
{
    LocationSaveListener(ActivityLocation activity)
    {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.owner.saveLocation();
    }

    final ActivityLocation owner;
}
