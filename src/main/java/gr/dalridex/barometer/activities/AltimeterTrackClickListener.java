package gr.dalridex.barometer.activities;

import android.view.View;

/**
 * View click handler that delegates to the track activity's openGraph.
 */
class AltimeterTrackClickListener implements View.OnClickListener
{
    AltimeterTrackClickListener(ActivityAltimeterTrack activity)
    {
        this.owner = activity;
    }

    @Override
    public void onClick(View view)
    {
        this.owner.openGraph();
    }

    final ActivityAltimeterTrack owner;
}
