/*
 * Size listener that redraws the altitude graph activity's graph at the new width and height each
 * time the control reports a size change.
 */
package gr.dalridex.barometer.activities;

import gr.dalridex.barometer.controls.SizeListener;

class AltitudeGraphListener implements SizeListener
{
    AltitudeGraphListener(ActivityAltitudeGraph activity)
    {
        this.owner = activity;
    }

    @Override
    public void onSizeChanged(int width, int height)
    {
        this.owner.drawGraph(width, height);
    }

    final ActivityAltitudeGraph owner;
}
