/*
 * Size listener that redraws the track activity's graph at the new width and height each time the
 * control reports a size change.
 */
package gr.dalridex.barometer.activities;

import gr.dalridex.barometer.controls.SizeListener;

class AltimeterTrackListener implements SizeListener
{
    AltimeterTrackListener(ActivityAltimeterTrack activity)
    {
        this.owner = activity;
    }

    @Override
    public void onSizeChanged(int width, int height)
    {
        this.owner.drawGraph(width, height);
    }

    final ActivityAltimeterTrack owner;
}
