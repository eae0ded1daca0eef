/*
 * Dialog button handler that ends the airport activity with a result intent built from the station
 * it was given, whichever button was pressed and without refreshing or checking the station.
 */
package gr.dalridex.barometer.activities;

import android.content.DialogInterface;

import gr.dalridex.barometer.weather.Station;

class AirportLaunchListener implements DialogInterface.OnClickListener
{
    AirportLaunchListener(ActivityAirports activity, Station station)
    {
        this.owner = activity;
        this.airport = station;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.owner.finishWithResult(this.owner.buildResultIntent(this.airport));
    }

    final ActivityAirports owner;
    private final Station airport;
}
