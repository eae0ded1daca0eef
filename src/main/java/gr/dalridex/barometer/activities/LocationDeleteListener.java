/*
 * Keeps only the owner activity, so the delete always runs on the ActivityLocation given at
 * construction, with nothing passed on from the dialog itself.
 */
package gr.dalridex.barometer.activities;

import android.content.DialogInterface;

/**
 * Dialog button that calls deleteLocation on the owner, whatever which is.
 */
class LocationDeleteListener implements DialogInterface.OnClickListener
{
    LocationDeleteListener(ActivityLocation activity)
    {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.owner.deleteLocation();
    }

    final ActivityLocation owner;
}
