package gr.dalridex.barometer.activities;

import android.view.View;

/**
 * Click handler that calls the location activity's openAirports.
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
        this.owner.openAirports();
    }

    final ActivityLocation owner;
}
