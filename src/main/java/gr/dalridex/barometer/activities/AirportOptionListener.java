/*
 * Dialog button handler that asks the airport activity to load the station it was given, whichever
 * button was pressed, instead of returning a result straight away.
 */
package gr.dalridex.barometer.activities;

import android.content.DialogInterface;

import gr.dalridex.barometer.weather.Station;

class AirportOptionListener implements DialogInterface.OnClickListener
{
    AirportOptionListener(ActivityAirports activity, Station station)
    {
        this.owner = activity;
        this.airport = station;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.owner.loadAirport(this.airport);
    }

    final ActivityAirports owner;
    private final Station airport;
}
