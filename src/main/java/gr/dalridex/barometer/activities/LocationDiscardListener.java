/*
 * Dialog button handler whose only action is ActivityLocation.finishWithResult, so pressing it
 * leaves the screen without calling a save or delete.
 */
package gr.dalridex.barometer.activities;

import android.content.DialogInterface;

class LocationDiscardListener implements DialogInterface.OnClickListener
{
    LocationDiscardListener(ActivityLocation activity)
    {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The result code is always 1, whichever button was pressed.
        this.owner.finishWithResult(1);
    }

    final ActivityLocation owner;
}
