/*
 * Draws one vertical bar per satellite in the current list. Bar height is proportional to SNR,
 * capped at 60. Colour comes from the SNR band, and the bar is filled when the satellite is used
 * in the fix and outlined otherwise. The view size is cached in onSizeChanged and read by
 * drawSatellites. setSatellites and setBackColor call invalidate so that onDraw repaints with the
 * new data.
 */
package gr.dalridex.lib.gps.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import gr.dalridex.lib.controls.ScreenMetrics;
import gr.dalridex.lib.gps.SatelliteInfo;
import gr.dalridex.lib.gps.SatelliteList;
import gr.dalridex.lib.gps.GpsConstants;

// Displays Satellites with small bars. The length of the Bar is proportional to the SNR
public class SatellitesSmallView extends View {
	/**
	 * Colour int 0 is fully transparent, so the background stays see-through until setBackColor is
	 * called.
	 */
	private int backColor = 0;
	/**
	 * Stays 0 until the first layout; onDraw checks this and skips drawing until a real size is
	 * known.
	 */
	private int width;
	private int height;
	private SatelliteList satellites;
	/**
	 * Upper limit in pixels for a bar's drawn width, applied before the 3-pixel gap is added to
	 * the slot.
	 */
	private final int maxBarWidth = 20;
	protected ScreenMetrics metrics;

	public SatellitesSmallView(final Context context) {
		super(context);
		initMetrics(context);
	}

	public SatellitesSmallView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initMetrics(context);
	}

	public SatellitesSmallView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initMetrics(context);
	}

	/**
	 * A new Paint is made on each call; filled selects FILL_AND_STROKE, otherwise STROKE gives an
	 * outline only.
	 */
	private Paint createPaint(final int color, final int penWidth, final Boolean filled) {
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setDither(true);

		paint.setStrokeWidth(penWidth);
		if (filled) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
		} else {
			paint.setStyle(Paint.Style.STROKE);
		}
		return paint;
	}

	private void initMetrics(final Context context) {
		metrics = new ScreenMetrics(context);
	}

	/**
	 * Example: width 300 with 5 satellites gives 300/5 = 60, capped to 20, so each slot is 23
	 * wide. The bars then span 115, and the first bar starts at (300-115)/2 = 92.5.
	 */
	private void drawSatellites(final Canvas canvas) {

		// The background is painted over the whole view first, so bars from an earlier frame are
		// cleared even when the list is now empty.
		canvas.drawRect(0, 0, width, height, createPaint(backColor, 1, true));
		if (satellites == null || satellites.size() == 0) {
			return;
		}

		// Kept as a float so that width / count is a fractional division rather than an integer
		// one.
		final float count = satellites.size();
		float widthOfBar = width / count;
		if (widthOfBar > maxBarWidth) {
			widthOfBar = maxBarWidth;
		}
		final float spaceBetweenBars = 3;
		// The gap is added to the slot width here and subtracted again when the rectangle is
		// drawn, which leaves 3 pixels after each bar.
		widthOfBar = widthOfBar + spaceBetweenBars;
		final float pageWidthOfBars = count * widthOfBar;
		float xLeft = (width - pageWidthOfBars) / 2;
		// Draw bars
		for (int i = 0; i < count; i++) {
			final SatelliteInfo satellite = (SatelliteInfo) satellites.get(i);
			final int snr = satellite.getSnr();
			// Select Color
			int colorBar = GpsConstants.RED;
			// The ranges do not overlap: up to 10 is red, 11-20 orange, 21-30 yellow, 31-40 lime,
			// and above 40 green.
			if (snr > 10 && snr < 21) {
				colorBar = GpsConstants.ORANGE;
			}
			if (snr > 20 && snr < 31) {
				colorBar = GpsConstants.YELLOW;
			}
			if (snr > 30 && snr < 41) {
				colorBar = GpsConstants.LIME;
			}
			if (snr > 40) {
				colorBar = GpsConstants.GREEN;
			}
			final int fullBarSnr = 60;
			int barSnr = snr;
			if (snr > fullBarSnr) {
				barSnr = fullBarSnr;
			}
			// Integer arithmetic: SNR 30 at height 90 gives 30*90/60 = 45. The top y is height -
			// barHeight = 45, so bars grow up from the bottom edge.
			final int barHeight = barSnr * height / fullBarSnr;
			// Top Coordinate
			final float y = -(barHeight - height);
			// Draw Bar Rectangle (filled when the satellite is used in the fix)
			canvas.drawRect(xLeft, y, xLeft + widthOfBar - spaceBetweenBars, height - 1, createPaint(colorBar, 2, satellite.isUsedInFix()));
			// Moves to the next slot, bar width plus gap.
			xLeft = xLeft + widthOfBar;
		}
	}

	public int getBackColor() {
		return backColor;
	}
	public SatelliteList getSatellites() {
		return satellites;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// Draws only once a size is known and the width does not exceed the screen's long side
		// from ScreenMetrics.
		if (width != 0 && width <= metrics.getLongSide()) {
			if (width != 0 && width <= metrics.getLongSide()) {
				drawSatellites(canvas);
			}
		}
	}

	@Override
	protected void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// Cached for drawSatellites, which runs later from onDraw.
		this.width = width;
		this.height = height;
	}

	public void setBackColor(final int backColor) {
		this.backColor = backColor;
		invalidate();
	}

	public void setSatellites(final SatelliteList satellites) {
		this.satellites = satellites;
		// Stores the given list reference; invalidate queues an onDraw so the new list is drawn.
		invalidate();
	}
}
