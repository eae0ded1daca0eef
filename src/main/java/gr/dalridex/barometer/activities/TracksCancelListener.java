/*
 * Dialog button handler that clears the tracks activity's current selection, whichever button was
 * pressed.
 */
package gr.dalridex.barometer.activities;

import android.content.DialogInterface;

class TracksCancelListener implements DialogInterface.OnClickListener
{
    TracksCancelListener(ActivityAltimeterTracks activity)
    {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.owner.clearSelection();
    }

    final ActivityAltimeterTracks owner;
}
