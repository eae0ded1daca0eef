/*
 * Draws the static dial face of a barometer: a background disc, a border ring, a 270-degree scale
 * arc with a shaded gap, tick marks and numeric labels, plus optional marks for the recorded
 * maximum and minimum. onDraw asks createFaceBitmap for the face. That method reuses a live bitmap
 * from BitmapCache under cacheKey, and otherwise renders a new one through drawScale and stores it
 * under a new key. loadSettings reads colours from the current ColorTheme and the recorded range
 * from PressureManager. configureScale and readRecordedRange clear cacheKey and invalidate, which
 * forces the face to be rebuilt.
 */
package gr.dalridex.barometer.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import gr.dalridex.barometer.pressure.PressureManager;
import gr.dalridex.lib.d.MathUtils;

import java.util.ArrayList;
import java.util.Locale;

public class BarometerBackControl extends BaseBarometerControl {
	private int textColor;
	private int backgroundColor;
	private int borderColor;
	private int circleColor;
	private int shadeColor;

	/**
	 * Sentinels: Double.MIN_VALUE is the smallest positive double, not the most negative one, and
	 * drawScale skips a mark until its value is past its sentinel.
	 */
	private double maxRecorded = Double.MIN_VALUE;
	private double minRecorded = Double.MAX_VALUE;
	private int maxColor;
	private int minColor;
	
	public BarometerBackControl(Context context) {
		super(context);
		loadSettings();
	}

	public BarometerBackControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadSettings();
	}

	public BarometerBackControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadSettings();
	}

	@Override
	protected void onSizeReady() {

	}
	
	// ------------------------------------------------------
	// PRIVATE        
	// ------------------------------------------------------
	public void configureScale() {
		// readRecordedRange clears cacheKey only when the values read differ from the sentinels,
		// so clearing it here makes a theme change alone rebuild the face.
		loadSettings();
		cacheKey = null;
		invalidate();
	}

	private void drawNeedle(Canvas canvas, double value, int color, int startRotation, double largeStep, float center, float scale, int startRadius, double scaleMin) {
		// Converts the value to the current unit, offsets it from scaleMin and multiplies by the
		// scale factor to get degrees past the start. For example, start 135, 20 units above
		// scaleMin and factor 2.7 give 189 degrees, which is then converted to radians.
		double angle = Math.toRadians(startRotation + Double.valueOf(PressureManager.convertToCurrent(value) - scaleMin) * PressureManager.getScaleFactor());
		if (angle > 360.0) {
			angle -= 360.0;
		}

		// Positions are in radius-90 units. The needle mark runs 12 units inward from startRadius, and
		// scale is the pixel multiplier (wScale from drawScale).
		int endRadius = startRadius - 5 - 7;
		Paint needlePaint = createPaint(color, 5, true);
		// Both axes use center because the face is square and its center is equal on x and y.
		canvas.drawLine( (float) (center + startRadius * scale * Math.cos(angle)), (float) (center + startRadius * scale * Math.sin(angle)), (float) (center + endRadius * scale * Math.cos(angle)), (float) (center + endRadius * scale
				* Math.sin(angle)), needlePaint);
	}
	
	private void drawScale(Canvas canvas, float center) {
		// Scale factor relative to a radius of 90
		final float radius = center - margin + 3.0f;
		final int outerRadius = 90;

		// This maps radius-90 units to pixels, e.g. a radius of 180 gives 2.0.
		float wScale = radius / 90.0f;

		ArrayList<Double> labelAngles = new ArrayList<Double>();
		ArrayList<Double> labelValues = new ArrayList<Double>();

		double angle = 135.0;
		int startRadius = outerRadius;
		int endRadius = 85;
		
		// The unit's axis group sets the number of decimals in the labels.
		int decimals = PressureManager.getUnit().getAxisGroup();
		
		double rScaleMin = MathUtils.round(PressureManager.getScaleMin(), 2, 0);
		
		// Values are walked in hundredths. A unit step of 1.0 gives factor 100, so a small tick
		// falls every 10 hundredths (0.1 unit) and a labelled tick every 50 (0.5 unit).
		double factor = PressureManager.getUnit().getStep() * 100.0;
		double large = factor / 2.0;
		double small = factor / 10.0;
		
		Paint smallTickPaint = createPaint(circleColor, 2, false);
		Paint largeTickPaint = createPaint(circleColor, 5, false);
		// The counter is value times 100, stepped by 1, so ticks land on exact hundredths; the
		// +1.0 lets an integral scale maximum itself be reached.
		for (double i = rScaleMin * 100.0; i < PressureManager.getScaleMax() * 100.0 + 1.0; i++) {
			if (i % small == 0.0) {
				double rValue = (i / 100.0) - rScaleMin;
				// Ticks start at 135 degrees, which is lower left because canvas y grows downward
				// and angles run clockwise. They advance by scaleFactor degrees per unit above
				// rScaleMin.
				angle = Math.toRadians(135.0 + (PressureManager.getScaleFactor() * rValue));

				if (angle > 360.0) {
					angle -= 360.0;
				}

				// Labelled ticks end at radius 83 instead of 85, so they are drawn longer.
				boolean labelled = i % large == 0.0;
				endRadius = labelled ? 83 : 85;
				
				if (labelled) {
					labelAngles.add(angle);
					labelValues.add(rValue + rScaleMin);
				}
				
				canvas.drawLine( (float) (center + startRadius * wScale * Math.cos(angle)), (float) (center + startRadius * wScale * Math.sin(angle)),
						(float) (center + endRadius * wScale * Math.cos(angle)), (float) (center + endRadius * wScale * Math.sin(angle)), labelled ? largeTickPaint : smallTickPaint);
			}
		}

		// Recorded extremes are marked only with min/max display on, once past the sentinels
		// set in loadSettings, and strictly inside the scale range.
		if (PressureManager.isShowMinMax()) {
			// The range check uses the converted value, but drawNeedle is given the raw recorded
			// value and converts it itself.
			double aValue = PressureManager.convertToCurrent(maxRecorded);
			
			if (maxRecorded > Double.MIN_VALUE && aValue > PressureManager.getScaleMin() && aValue < PressureManager.getScaleMax()) {
				drawNeedle(canvas, maxRecorded, maxColor, 135, large, center, wScale, 90, rScaleMin);
			}

			aValue = PressureManager.convertToCurrent(minRecorded);
			if (minRecorded < Double.MAX_VALUE && aValue > PressureManager.getScaleMin() && aValue < PressureManager.getScaleMax()) {
				drawNeedle(canvas, minRecorded, minColor, 135, large, center, wScale, 90, rScaleMin);
			}
		}

		Paint tp = createPaint(textColor, 1, true);
		// Labels sit inside the tick ring: with divisor 1 the label radius is 80, while the ticks
		// span 83 to 90.
		int labelRadius = 90 - divisor * 10;
		String sFormat = "%.0" + decimals + "f";
		
		int startIndex = 0;
		int mod = 1;
		
		// With four or more labels, only every second one is drawn, starting from the second. For
		// example, labels 980, 990 … 1040 show 990, 1010 and 1030.
		if (labelAngles.size() < 4) {
			startIndex = 0;
		} else {
			startIndex = 1;
			mod = 2;
		}
		
		for (int i = startIndex; i < labelAngles.size(); i = i + mod) {
			double bearing = labelAngles.get(i);
			float tx = (float) (center + labelRadius * wScale * Math.cos(bearing)), ty = (float) (center + labelRadius * wScale
					* Math.sin(bearing));
			String str = String.format(Locale.ENGLISH, sFormat, labelValues.get(i));
			// Subtracting half the measured width centres the text horizontally on the label
			// point; ty is the text baseline.
			canvas.drawText(str, tx - (tp.measureText(str)) / 2.0f, ty, tp);
		}
	}

	private void loadSettings() {
		ColorTheme theme = PressureManager.getChart();
		
		// These are reset to the sentinels before readRecordedRange, so the recorded values are
		// read in again.
		minRecorded = Double.MAX_VALUE;
		maxRecorded = Double.MIN_VALUE;
		readRecordedRange();
		
		borderColor = theme.getBorder();
		backgroundColor = theme.getBackground();
		shadeColor = ColorTheme.alphaColor(borderColor, 150);
		textColor = theme.getText();
		circleColor = theme.getCircle();
		maxColor = theme.getMaxValue();
		minColor = theme.getMinValue();
	}

	private Bitmap createFaceBitmap() {
		// A cached face is reused only when the cache returns a bitmap for cacheKey and that
		// bitmap has not been recycled.
		Bitmap result = BitmapCache.getBitmap(cacheKey);

		if (result != null && !result.isRecycled()) {
			return result;
		}

		int minSize = getSize();

		// Returns null before layout gives a size, and onDraw then draws nothing.
		if (minSize <= 0) {
			return null;
		}

		// For example, size 400 and margin 10 give a 389-pixel bitmap, center 194 and
		// background radius 193.
		minSize = minSize - (margin + 1);
		final int center = minSize / 2;
		int width = minSize;

		result = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(result);

		// minSize is reused in turn as the background radius, the border stroke width and the
		// shade arc width.
		minSize = (minSize / 2) - 1;

		
		Paint p = createPaint(backgroundColor, 1, true);
		canvas.drawCircle(center, center, minSize, p);

		// Border width is 3 / divisor with a floor of 3; integer division makes it 3 for any
		// divisor of 1 or more.
		minSize = (3 / divisor) < 3 ? 3 : (3 / divisor);
		p = createPaint(borderColor, minSize, false);
		canvas.drawCircle(center, center, (width / 2) - minSize, p);

		minSize = 10 / divisor;
		p = createPaint(circleColor, 5, false);
		// This arc starts at 135 degrees and sweeps 270 clockwise, covering the same span as the
		// ticks.
		canvas.drawArc(getOval(), 135, 270, false, p);

		p = createPaint(shadeColor, minSize, false);
		// The negative sweep runs from 133 back to 47 degrees, shading the bottom gap between the
		// scale's end at 45 and its start at 135.
		canvas.drawArc(getOval(), 133, -86, false, p);
		
		drawScale(canvas, (float) center);

		// getUUID supplies the new key, so each rebuild is stored as a separate cache entry.
		cacheKey = super.getUUID();
		BitmapCache.putBitmap(cacheKey, result);

		return result;
	}

	private RectF getOval() {
		RectF rect = new RectF();
		float left = (float) margin;
		float top = (float) margin;
		
		// The oval is square, sized from the smaller of width and height less two margins. For
		// example, a 400x600 view with margin 10 gives right and bottom of 380.
		float height = (bounds.bottom > bounds.right ? bounds.right : bounds.bottom) - (this.margin * 2);
		rect.left = left;
		rect.top = top;
		rect.bottom = height;
		rect.right = height;
		
		return rect;
	}

	// ------------------------------------------------------
	// PROTECTED      
	// ------------------------------------------------------
	@Override
	protected void onDetachedFromWindow() {
		release();
		super.onDetachedFromWindow();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(this.drawFilter);

		Bitmap face = createFaceBitmap();

		if (face != null) {
			// The integer offsets centre the face in the view.
			canvas.drawBitmap(face, (int) ((bounds.right - face.getWidth()) / 2.0f), (int) ((bounds.bottom - face.getHeight()) / 2.0f), null);
		}
	}
	
	/**
	 * The face is redrawn only when either value from PressureManager differs from the stored
	 * pair.
	 */
	public void readRecordedRange() {
		double mx = PressureManager.getMaxRecorded();
		double mn = PressureManager.getMinRecorded();
		
		if (mx != maxRecorded || mn != minRecorded) {
			minRecorded = mn;
			maxRecorded = mx;
			cacheKey = null;
			invalidate();
		}
	}
}
