package gr.dalridex.barometer.activities;

import android.view.View;

/**
 * Click handler that calls the location activity's openHelp.
 */
class LocationClickListener implements View.OnClickListener
{
    LocationClickListener(ActivityLocation activity)
    {
        this.owner = activity;
    }

    @Override
    public void onClick(View view)
    {
        this.owner.openHelp();
    }

    final ActivityLocation owner;
}
