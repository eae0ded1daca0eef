package gr.dalridex.lib.gps;

import android.location.GpsSatellite;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents a list of satellites (as defined by the SatelliteInfo class) and keeps count of usage in fix
 *
 */
public class SatelliteList extends ArrayList {

	/**
	 * Counts only satellites with usedInFix set that were added by the iterator constructor. Later
	 * add calls leave it unchanged.
	 */
	private int usedCount;
	
	/**
	 * Create a new empty list of SatellteInfo objects and initialize
	 */
	public SatelliteList() {

		// Initialize
		super();

	}
	
	/**
	 * Create a new SatellteInfo list with some values and initialize
	 * @param i Iterator with GpsSatellite objects
	 */
	public SatelliteList(Iterator<GpsSatellite> i) {
		
		// Initialize
		super();
		
		// Create a SatelliteInfo from each GpsSatellite
		while (i.hasNext()) {

			// Consumes the iterator. An empty one leaves an empty list with usedCount 0.
			SatelliteInfo satellite = new SatelliteInfo(i.next());
			
			if (satellite.isUsedInFix())
				usedCount++;
							
			super.add(satellite);

		}

	}
	
}
