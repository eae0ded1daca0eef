/*
 * Picks which providers LocationTracker.start runs; Both starts network, then GPS.
 */
package gr.dalridex.lib.gps;

public enum LocationSource {
	
	Gps, Network, Both

}
