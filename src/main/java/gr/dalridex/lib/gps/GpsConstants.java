package gr.dalridex.lib.gps;

import android.graphics.Color;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Collects GPS-related constants
 *
 */
public class GpsConstants {

	/**
	 * Color values
	 */
	public static final int RED = Color.argb(255, 255, 0, 0);
	/**
	 * All colors are fully opaque, with alpha 255.
	 */
	public static final int ORANGE = Color.argb(255, 255, 166, 0);
	public static final int YELLOW = Color.argb(255, 255, 255, 0);
	public static final int LIME = Color.argb(255, 166, 225, 0);
	public static final int GREEN = Color.argb(255, 0, 255, 0);
	public static final int BLACK = Color.argb(255, 0, 0, 0);
	public static final int ROYAL_BLUE = Color.argb(255, 65, 105, 225);

	/**
	 * Set with SBAS satellite prn values in the lower numbering
	 */
	public final static Set prnSetLow = new HashSet(Arrays.asList(new Integer[] {
			33, 35, 44, 47, 39, 37, 42, 50 }));

	/**
	 * Set with SBAS satellite prn values in the higher numbering
	 */
	public final static Set prnSetHigh = new HashSet(Arrays.asList(new Integer[] {
			120, 122, 131, 134, 126, 124, 129, 137 }));

	/**
	 * Set with SBAS satellite names
	 */
	public final static Set geostationaryNames = new HashSet(Arrays.asList(new String[] {
    			"INMARSAT 3 F2 (AOR-E)",
    			"INMARSAT 3 F4 (AOR-W)",
    			"INMARSAT 3 F1 (IOR)",
    			"INMARSAT 3 F3 (POR)",
    			"INMARSAT IOR-W (III-F5)",
    			"Artemis",
    			"MTSAT-1R",
    			"MTSAT-2"
    		}));
	
	/**
	 * The name of the tile layer
	 */
	public static String tileLayerName = "Tiles";
	
}
