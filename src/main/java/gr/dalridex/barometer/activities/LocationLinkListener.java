package gr.dalridex.barometer.activities;

import android.view.View;

/**
 * On click, passes the text captured at construction to setWifiName.
 */
class LocationLinkListener implements View.OnClickListener
{
    LocationLinkListener(ActivityLocation activity, String text)
    {
        this.owner = activity;
        this.path = text;
    }

    @Override
    public void onClick(View v)
    {
        this.owner.setWifiName(this.path);
    }

    final ActivityLocation owner;
    private final String path;
}
