/*
 * Click handler that passes the network name it was given to the location activity's setWifiName,
 * whatever view was clicked.
 */
package gr.dalridex.barometer.activities;

import android.view.View;

class LocationLinkListener implements View.OnClickListener
{
    LocationLinkListener(ActivityLocation activity, String ssid)
    {
        this.owner = activity;
        this.ssid = ssid;
    }

    @Override
    public void onClick(View v)
    {
        this.owner.setWifiName(this.ssid);
    }

    final ActivityLocation owner;
    private final String ssid;
}
