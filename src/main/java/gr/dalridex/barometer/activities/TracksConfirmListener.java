/*
 * Dialog button handler that asks the tracks activity to run deleteTrack, whichever button was
 * pressed.
 */
package gr.dalridex.barometer.activities;

import android.content.DialogInterface;

class TracksConfirmListener implements DialogInterface.OnClickListener
{
    TracksConfirmListener(ActivityAltimeterTracks activity)
    {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.owner.deleteTrack();
    }

    final ActivityAltimeterTracks owner;
}
