package gr.dalridex.lib.gps;

import android.location.GpsSatellite;

/**
 * Represents an GPS satellite as defined by the GpsSatellite class
 *
 */
public class SatelliteInfo {

	private float azimuth = 0F;
	private float elevation = 0F;
	private int snr;
	private String prn = "";
	private Boolean usedInFix;
	private Boolean inSbasSet = false;
	private boolean hasAlmanac;
	private boolean hasEphemeris;
	
	
	/**
	 * Creates a new SatelliteInfo object based on a GpsSatellite
	 * @param satellite The GpsSatellite object to clone
	 */
	public SatelliteInfo(GpsSatellite satellite) {
		
		int prnVal;

		// Basic info
		prnVal = satellite.getPrn();
		azimuth = satellite.getAzimuth();
		elevation = satellite.getElevation();
		// Boxed from usedInFix(), so it is never null here.
		usedInFix = satellite.usedInFix();
		// prn keeps the raw number as text. The SBAS lookup boxes prnVal to Integer to match the
		// prnSetLow entries.
		prn = String.valueOf(prnVal);
		// Truncated, so 34.7 becomes 34.
		snr = (int) satellite.getSnr();
		hasAlmanac = satellite.hasAlmanac();
		hasEphemeris = satellite.hasEphemeris();
		
		// SBAS satellite
		inSbasSet = GpsConstants.prnSetLow.contains(prnVal);
		
		// Convert azimuth to radians and elevation to angle from zenith
		convertAngles();
	}
	
	/**
	 * Azimuth becomes radians shifted by -90°, so north is -π/2 and east is 0. Elevation becomes
	 * distance from zenith, so 30° becomes 60° and overhead becomes 0. Runs once, from the
	 * constructor.
	 */
	private void convertAngles() {

		azimuth = (float) Math.toRadians(azimuth - 90.0f);
		elevation = -(elevation - 90.0f);
		
	}
	
	public Boolean isUsedInFix() {
		return usedInFix;
	}

	public int getSnr() {
		return snr;
	}
	
}
