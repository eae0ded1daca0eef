/*
 * Receives a location as a GeoPoint and passes it straight to the altimeter settings activity,
 * which opens its airport picker with that point.
 */
package gr.dalridex.barometer.settings;

import gr.dalridex.lib.gps.GeoPoint;
import gr.dalridex.lib.gps.GeoPointListener;

class AltimeterLocationListener implements GeoPointListener {
	final ActivitySettingsAltimeter altimeter;
	
	AltimeterLocationListener(ActivitySettingsAltimeter altimeter){
		this.altimeter=altimeter;
	}

	@Override
	public void onGeoPoint(GeoPoint baseLocation) {
		this.altimeter.openAirportPicker(baseLocation);
		
	}
}
