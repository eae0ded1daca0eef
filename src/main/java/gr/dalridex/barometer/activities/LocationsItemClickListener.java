/*
 * List click handler that opens a location by the row id the adapter reports for the tapped row,
 * not by its position in the list.
 */
package gr.dalridex.barometer.activities;

import android.view.View;
import android.widget.AdapterView;

class LocationsItemClickListener implements AdapterView.OnItemClickListener
{
    LocationsItemClickListener(ActivityLocations activity)
    {
        this.owner = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        this.owner.openLocation(id);
    }

    final ActivityLocations owner;
}
