/*
 * List click handler that casts the tapped row's adapter item to a Station and asks the airport
 * activity to show its location query, so the adapter must hold Station items.
 */
package gr.dalridex.barometer.activities;

import android.view.View;
import android.widget.AdapterView;

import gr.dalridex.barometer.weather.Station;

class AirportItemClickListener implements AdapterView.OnItemClickListener
{
    AirportItemClickListener(ActivityAirports activity)
    {
        this.owner = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        this.owner.showLocationQuery((Station)parent.getItemAtPosition(position));
    }

    final ActivityAirports owner;
}
