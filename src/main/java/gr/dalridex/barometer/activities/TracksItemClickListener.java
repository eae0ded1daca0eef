/*
 * List click handler that passes both the tapped row's adapter id and its list position to the
 * tracks activity's selectTrack.
 */
package gr.dalridex.barometer.activities;

import android.view.View;
import android.widget.AdapterView;

class TracksItemClickListener implements AdapterView.OnItemClickListener
{
    TracksItemClickListener(ActivityAltimeterTracks activity)
    {
        this.owner = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        this.owner.selectTrack(id, position);
    }

    final ActivityAltimeterTracks owner;
}
