/*
 * Background task that refreshes a station off the UI thread and builds the result intent only if
 * the station then reports itself valid. Back on the UI thread, it either finishes the airport
 * activity with that intent or shows the invalid-location message for the station.
 */
package gr.dalridex.barometer.activities;

import android.content.Intent;
import android.os.AsyncTask;

import gr.dalridex.barometer.weather.Station;

class AirportIntentTask extends AsyncTask<String, Void, Intent>
{
    AirportIntentTask(ActivityAirports activity, Station station)
    {
        this.owner = activity;
        this.airport = station;
    }

    @Override
    protected Intent doInBackground(String... keys)
    {
        return buildIntent(keys);
    }

    @Override
    protected void onPostExecute(Intent result)
    {
        handleResult(result);
    }

    protected Intent buildIntent(String... keys)
    {
        Intent result = null;

        this.airport.refresh();
        if (this.airport.isOk())
            result = this.owner.buildResultIntent(this.airport);

        return result;
    }

    protected void handleResult(Intent result)
    {
        // A null intent is how buildIntent signals that the refresh left the station invalid.
        if (result == null)
            this.owner.showInvalidLocation(this.airport);
        else
            this.owner.finishWithResult(result);
    }

    final ActivityAirports owner;
    private final Station airport;
}
