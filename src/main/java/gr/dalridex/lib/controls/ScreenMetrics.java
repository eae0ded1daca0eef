package gr.dalridex.lib.controls;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Snapshot of the display metrics taken once at construction.
 */
public class ScreenMetrics {

	public ScreenMetrics(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// Only exact bucket dpi values match. Anything else, e.g. 480, becomes Normal.
		densityBucket = Density.fromDpi(metrics.densityDpi);

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		density = metrics.density;
		densityDpi = metrics.densityDpi;
		scaledDensity = metrics.scaledDensity;
		xdpi = metrics.xdpi;
		ydpi = metrics.ydpi;

		// Equal sides take the else branch, so longSide is the height. Both sides stay the same
		// when the screen is rotated.
		if (screenWidth > screenHeight) {
			longSide = screenWidth;
			shortSide = screenHeight;
		} else {
			longSide = screenHeight;
			shortSide = screenWidth;
		}
	}

	/**
	 * Computed from the screen density dpi
	 */
	private Density densityBucket = Density.Normal;

	/**
	 * longer side
	 */
	private int longSide;

	/**
	 * shorter side
	 */
	private int shortSide;

	/**
	 * absolute screen size
	 */
	private int screenWidth;

	/**
	 * as screenWidth
	 */
	private int screenHeight;

	/**
	 * The logical density of the display. This is a scaling factor for the
	 * Density Independent Pixel unit
	 */
	private float density;

	/**
	 * The screen density expressed as dots-per-inch.
	 */
	private int densityDpi;

	/**
	 * A scaling factor for fonts displayed on the display. This is the same as
	 * {@link #density}, except that it may be adjusted in smaller increments at
	 * runtime based on a user preference for the font size.
	 */
	private float scaledDensity;

	/**
	 * The exact physical pixels per inch of the screen in the X dimension.
	 */
	private float xdpi;

	/**
	 * The exact physical pixels per inch of the screen in the Y dimension.
	 */
	private float ydpi;

	public int getLongSide() {
		return longSide;
	}

	public int getShortSide() {
		return shortSide;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public float getDensity() {
		return density;
	}

	public int getDensityDpi() {
		return densityDpi;
	}

	public float getScaledDensity() {
		return scaledDensity;
	}

	public float getXdpi() {
		return xdpi;
	}

	public float getYdpi() {
		return ydpi;
	}
}
