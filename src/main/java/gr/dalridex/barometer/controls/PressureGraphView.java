package gr.dalridex.barometer.controls;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import gr.dalridex.barometer.BarometerApp;
import gr.dalridex.barometer.activities.ActivityMain;
import gr.dalridex.barometer.pressure.PressureManager;
import gr.dalridex.barometer.pressure.PressureSample;
import gr.dalridex.barometer.pressure.PressureSeries;
import gr.dalridex.barometer.settings.BarometerSettings;
import gr.dalridex.lib.controls.ScreenMetrics;
import gr.dalridex.lib.d.DateTime;

import java.util.Locale;

/**
 * Abstract view that draws the pressure history as a filled line chart over a time axis. It can
 * add a legend and a normalized pressure line, and it caches the result as a bitmap.
 */
public abstract class PressureGraphView extends BaseBarometerControl {
	/**
	 * Current active theme (for reference)
	 */
	private ColorTheme graphStyle;

	/*
	 * Paint objects used for drawing graphs.
	 */
	/** Paint used for the legend text */
	private Paint textPaint;

	/** Paint used to draw the series line */
	private Paint linePaint;

	/** Paint used to draw the gradient fill of the series */
	private Paint gradientPaint;

	/** Main color of the series */
	private int baseColor;

	/** First color of the gradient */
	private int baseGradientColor;

	/** Paint used to draw the horizontal grid */
	private Paint horizontalLinePaint;

	/** Paint used to draw the vertical grid */
	private Paint verticalLinePaint;

	/** Paint used to draw the chart border */
	private Paint borderPaint;

	/** Paint used to draw the chart background */
	private Paint backgroundPaint;

	/** Paint used to draw the chart normalized pressure graph */
	private Paint normalizedPaint;

	/** Should the legend be drawn? */
	private boolean showLegend;

	/** Number format used to display legend text */
	private String labelFormat;

	/** Common reference to the main activity */
	private ActivityMain activity;

	/** Space needed by the pressure axis for measurement labels to the right. */
	private float labelWidth;

	/** Unit's resolution used for rounding */
	private double resolution;

	/** Gap threshold in minutes */
	private long gapThreshold;

	/** Reference to the application settings */
	private BarometerSettings settings;

	/** Screen metrics limiting the size of the rendered bitmap */
	private ScreenMetrics sizeLimit;

	public PressureGraphView(Context context) {
		super(context);
		this.gapThreshold = 0;
		this.initView(context);
	}

	public PressureGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.gapThreshold = 0;
		this.initView(context);
	}

	public PressureGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.gapThreshold = 0;
		this.initView(context);
	}

	/**
	 * Strokes the path, then closes it down to baseY between endX and startX and fills the
	 * enclosed area. It always returns a fresh empty path. An empty path is returned as a new path
	 * and nothing is drawn.
	 */
	private Path fillSegment(Canvas canvas, Paint linePaint, Paint fillPaint, Path path, float endX, float startX, float baseY) {
		if (path.isEmpty()) {
			path = new Path();
		} else {
			canvas.drawPath(path, linePaint);
			path.lineTo(endX, baseY);
			path.lineTo(startX, baseY);
			path.close();
			canvas.drawPath(path, fillPaint);
			path = new Path();
			path.reset();
		}

		return path;
	}

	private void initView(Context context) {
		// Order matters: loadPaints must create textPaint before measureText is called
		// below.
		this.release();
		this.sizeLimit = new ScreenMetrics(context);
		this.loadPaints();
		this.resolution = PressureManager.getUnit().getStep();
		// Units with a resolution below 1 show one decimal, so the label width is measured on
		// "00.00". Other units show whole numbers.
		if (this.resolution < 1) {
			this.labelWidth = this.textPaint.measureText("00.00");
			this.labelFormat = "%.01f";
		} else {
			this.labelWidth = this.textPaint.measureText("00000");
			this.labelFormat = "%.00f";
		}
		if (context != null) {
			Context applicationContext = context.getApplicationContext();
			if (context instanceof ActivityMain) {
				this.activity = (ActivityMain) context;
			}
			if (applicationContext instanceof gr.dalridex.barometer.BarometerApp) {
				this.settings = (BarometerSettings) ((BarometerApp) applicationContext).createSettings();
				// The gap threshold is four tracking intervals, clamped to 60..120 minutes. For
				// example, an interval of 10 gives 40, raised to 60; an interval of 45 gives 180,
				// lowered to 120.
				this.gapThreshold = 4 * this.settings.getPressureTrackingInterval();
				if (this.gapThreshold < 60) {
					this.gapThreshold = 60;
				}
				if (this.gapThreshold > 120) {
					this.gapThreshold = 120;
				}
			}
		}
	}

	/**
	 * Draw the time axis of the chart.
	 * 
	 * @param canvas The canvas to use for drawing
	 * @param startElapsed The most recent time point (in minutes)
	 * @param endElapsed The oldest time point (in minutes) (should be less than startElapsed value)
	 * @param scale Pixels per minute
	 * @param period The time period to draw (in hours)
	 * @param width The canvas drawing area width
	 * @param height The canvas drawing area height
	 */
	private void drawTimeAxis(Canvas canvas, double startElapsed, double endElapsed, double scale, int period, int width, int height) {
		// The bottom font-size band of the area holds the time labels when the legend is shown.
		int fontSize = (int) this.getFontSize();
		long markerDistance;
		long timePoint;
		double markerStartsAt;
		double markerEndsAt;
		double left;
		int top;
		int markerCount;
		int dayPeriod;

		if (this.showLegend) {
			height -= fontSize;
		}
		dayPeriod = period / 24;
		// Six markers are used, or seven when the period is 96 hours or more. For example, 24
		// hours gives 1440/6 = 240 minutes apart, and 168 hours gives 10080/7 = 1440, one per day.
		// The period must be at least 1 hour, otherwise markerDistance becomes 0 and the division
		// below fails.
		markerCount = 6;
		if (dayPeriod > 3) {
			markerCount++;
		}
		dayPeriod = period * 60;
		markerDistance = dayPeriod / markerCount;
		markerStartsAt = 1;
		markerEndsAt = dayPeriod / markerDistance;
		// Calculate the starting time point for markers (whole days or whole hours, in minutes)
		if (period > 72) {
			dayPeriod = 1440;
		} else {
			dayPeriod = 60;
		}
		// The first marker sits on the whole hour at or before the newest time, or on the whole
		// day when the period exceeds 72 hours. Day boundaries are shifted by the time-zone
		// offset.
		timePoint = ((long) startElapsed);
		timePoint -= timePoint % dayPeriod;
		if (period > 72) {
			timePoint -= DateTime.getTimeZoneOffsetMinutes();
		}
		// left is counted in minutes after the oldest time point, so its x is left * scale.
		// Markers step back toward the left edge and stop once x drops below 1.
		left = timePoint - endElapsed;
		top = (int) (height + this.getFontSize());
		for (int i = 0; i < markerEndsAt; i++) {
			int point = (int) (left * scale);
			if (point < markerStartsAt) { // No point
				break;
			}
			if (this.showLegend) {
				// Minutes are converted to milliseconds.
				DateTime date = new DateTime((long) ((left + endElapsed) * 60000.0));
				String label;

				if (period > 72) {
					label = date.getDayName();
				} else {
					label = Integer.toString(date.getHourOfDay());
				}
				canvas.drawText(label, point - this.textPaint.measureText(label) / 2.0f, top, this.textPaint);
			}
			canvas.drawLine(point, 1, point, height, this.verticalLinePaint);
			left -= markerDistance;
		}
	}

	/**
	 * Draw the measurement axis of the chart.
	 * 
	 * @param canvas The canvas to use for drawing
	 * @param maxValue Maximum pressure value of the chart
	 * @param minValue Minimum pressure value of the chart
	 * @param width The canvas drawing area width
	 * @param height The canvas drawing area height
	 */
	private void drawPressureAxis(Canvas canvas, double maxValue, double minValue, int width, int height) {
		double rounding;
		double current;
		double stepSize;
		float scale;
		int bottomMargin;

		// Both limits are converted to the display unit, so grid values and labels use the user's
		// unit.
		maxValue = PressureManager.convertToCurrent(maxValue);
		minValue = PressureManager.convertToCurrent(minValue);
		scale = (float) (height / (maxValue - minValue));
		// The step aims at about six grid lines. For example, height 600 over a range of 30 gives
		// scale 20, so the step is (600/6)/20 = 5. A step that truncates to 0 falls back to the
		// unit resolution, or to 1.
		rounding = (int) ((height / 6) / scale);
		current = 1.0;
		if (this.resolution < 1.0) {
			current = PressureManager.getUnit().getStep();
		}
		if (rounding == 0) {
			stepSize = current;
		} else {
			stepSize = rounding;
		}
		// The first line starts at minValue rounded down to the step base.
		current = (int) (minValue - minValue % current);
		bottomMargin = height - this.getLegendBottomHeight();
		for (;;) {
			float point = (float) -(((current - minValue) * scale) - height);
			// Lines inside the bottom legend band are skipped.
			if (point < bottomMargin) {
				canvas.drawLine(0, point, width, point, this.horizontalLinePaint);
				if (this.showLegend) {
					String pressureText = String.format(Locale.ENGLISH, this.labelFormat, Float.valueOf((float) current));
					// Labels go right of the plot, into the space reserved by labelWidth.
					canvas.drawText(pressureText, width + 10, point, this.textPaint);
				}
			}
			current += stepSize;
			if (current > maxValue) {
				break;
			}
		}
	}

	/**
	 * Read style from the current theme.
	 */
	private void loadPaints() {
		this.graphStyle = PressureManager.getChart();

		// Create text paint
		this.textPaint = super.createPaint(this.graphStyle.getGraphText(), 1, Boolean.TRUE);

		// Create fill areas paint
		this.baseColor = this.graphStyle.getGraph();
		this.baseGradientColor = ColorTheme.alphaColor(this.baseColor, 100);
		this.linePaint = this.createPaint(this.baseColor, 3, Boolean.FALSE);
		this.gradientPaint = this.createPaint(this.baseGradientColor, 1, Boolean.TRUE);

		// Create horizontal grid paint
		this.horizontalLinePaint = super.createPaint(this.graphStyle.getGraphHorizontalLinesColor(), 1, Boolean.FALSE);

		// Create vertical grid paint
		this.verticalLinePaint = super.createPaint(this.graphStyle.getGraphVerticalLinesColor(), 1, Boolean.FALSE);

		// Create border paint
		this.borderPaint = this.createPaint(this.graphStyle.getGraphBorder(), 1, Boolean.FALSE);

		// Create background paint
		this.backgroundPaint = this.createPaint(this.graphStyle.getGraphBackground(), 1, Boolean.TRUE);

		// Create normalized pressure chart paint
		this.normalizedPaint = this.createPaint(this.graphStyle.getGraphNormalized(), 3, Boolean.FALSE);
	}

	/**
	 * Converts a pressure value to an Y coordinate of a canvas graphics object.
	 * 
	 * @param value The conversion target measurement value.
	 * @return The Y coordinate of the value.
	 */
	protected float toY(int areaHeight, double value, double maxValue, double minValue) {
		// Calculate Y coordinate
		float y = (float) ((areaHeight * (value - minValue)) / (maxValue - minValue));

		// Flip coordinates
		return -(y - areaHeight);
	}

	/**
	 * Draw a pressure series line.
	 * 
	 * @param graphData The data that will be drawn.
	 * @param period Period to be drawn (in hours).
	 * @param width Width of the requested bitmap.
	 * @param height Height of the requested bitmap.
	 * @return A bitmap filled with the requested surface.
	 */
	protected Bitmap renderGraph(PressureSeries graphData, int period, int width, int height) {
		// Returns null when graphData is null. With fewer than two samples in the window, it
		// returns a blank bitmap.
		Bitmap bitmap = null;

		if (graphData != null) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			if (bitmap != null) {
				Canvas canvas = new Canvas(bitmap);

				// First slice visible area
				PressureSeries graph = graphData.sliceByHours(period);

				if (graph.size() >= 2) {
					double maxPressure;
					double minPressure;
					double minuteRange;
					double rangeMax;
					double rangeMin;
					double scale;
					double difference;
					double lastNormalized = 0;
					long elapsed;
					long prevElapsed = ((PressureSample) graph.get(0)).getElapsedMinutes();

					// Normalized pressure display
					boolean drawNormalized = this.settings != null && this.settings.isNormalizePressure();
					double normalizedValue = 0;

					// Reserve space for the pressure labels
					if (this.showLegend) {
						// Narrows the plot so the pressure labels fit on the right. The extra 10
						// pixels match the x offset of the pressure labels.
						width -= this.labelWidth + 10;
					}

					// Value and time ranges
					maxPressure = graph.getMaxPressure();
					minPressure = graph.getMinPressure();
					// The series is newest first, so the window runs from the newest sample back
					// by the given number of hours. For example, width 720 over 24 hours gives 0.5
					// pixels per minute.
					rangeMax = graph.getFirstMinutes();
					rangeMin = rangeMax - 60 * period;
					minuteRange = rangeMax - rangeMin;
					scale = width / minuteRange;

					// First draw horizontal axis
					this.drawTimeAxis(canvas, rangeMax, rangeMin, scale, period, width, height);

					// Then vertical axis
					difference = maxPressure > minPressure ? maxPressure - minPressure : 1;
					// Pads the value range by 30% on each side. For example, 1000..1020 becomes
					// 994..1026. A flat series is padded by 0.3.
					maxPressure += 0.3 * difference;
					minPressure -= 0.3 * difference;
					this.drawPressureAxis(canvas, maxPressure, minPressure, width, height);

					// Reserve axis labels space
					if (this.showLegend) {
						// The axes reserve the legend band themselves, so the plot height is
						// reduced only after they are drawn.
						height -= this.getLegendBottomHeight();
					}

					// Create two paths, one for the pressure series and
					// one for the normalized pressure line
					Path fill = new Path();
					fill.reset();
					Path normalized = null;
					if (drawNormalized) {
						normalized = new Path();
						normalized.reset();
					}

					// Prepare the gradient paint
					this.gradientPaint.setShader(new LinearGradient(0, 0, 0, height, this.baseGradientColor, this.baseColor, Shader.TileMode.CLAMP));

					// Initialize data collection. The first data point is the most recent one.
					float lastX = width;
					float x;
					float segmentStartX = width;
					double pressure;
					fill.moveTo(lastX, this.toY(height, ((PressureSample) graph.get(0)).getPressure(), maxPressure, minPressure));
					for (int i = 1; i < graph.size(); i++) {
						elapsed = ((PressureSample) graph.get(i)).getElapsedMinutes();
						x = (float) ((elapsed - rangeMin) * scale);
						pressure = ((PressureSample) graph.get(i)).getPressure();

						// Hold the value to check if we get a gap
						if (prevElapsed > 0 && prevElapsed - elapsed > this.gapThreshold) {
							// More than gapThreshold minutes between neighbouring samples fills
							// the segment so far. A new segment then starts at this older sample.
							fill = this.fillSegment(canvas, this.linePaint, this.gradientPaint, fill, lastX, segmentStartX, height);
							fill.moveTo(x, this.toY(height, pressure, maxPressure, minPressure));
							segmentStartX = x;
						} else {
							// If no gap, move the path one step ahead
							fill.lineTo(x, this.toY(height, pressure, maxPressure, minPressure));
						}

						// Draw normalized pressure line if requested
						if (drawNormalized) {
							// The normalized line plots the normalized pressure on the same vertical
							// scale. A zero breaks the line: the run so far is drawn and a new one
							// begins.
							normalizedValue = ((PressureSample) graph.get(i)).getNormalizedPressure();
							if (normalizedValue == 0) {
								if (lastNormalized != 0) {
									canvas.drawPath(normalized, this.normalizedPaint);
									normalized = new Path();
									normalized.reset();
									lastNormalized = 0;
								}
							} else {
								if (normalized.isEmpty()) {
									normalized.moveTo(x, this.toY(height, normalizedValue, maxPressure, minPressure));
								} else {
									normalized.lineTo(x, this.toY(height, normalizedValue, maxPressure, minPressure));
								}
								lastNormalized = normalizedValue;
							}
						}

						// Update starting coordinates
						lastX = x;
						prevElapsed = elapsed;
					}

					// Fill the remaining part of the series
					this.fillSegment(canvas, this.linePaint, this.gradientPaint, fill, lastX, segmentStartX, height);

					// Draw the normalized pressure line
					if (normalized != null) {
						// Draws the last unbroken run of the normalized line.
						if (!normalized.isEmpty()) {
							canvas.drawPath(normalized, this.normalizedPaint);
						}
					}
				}
			}
		}

		return bitmap;
	}

	/**
	 * Retrieve the cached graph bitmap or render a new one.
	 * 
	 * @param series The pressure data to draw
	 * @param period Period to be drawn (in hours)
	 * @param drawLegend Should the legend be drawn?
	 */
	protected Bitmap getGraphBitmap(PressureSeries series, int period, boolean drawLegend) {
		// Returns the cached bitmap under this.cacheKey while it exists and has not been recycled.
		Bitmap bitmap = BitmapCache.getBitmap(this.cacheKey);

		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}

		// Without a laid-out size, nothing can be drawn.
		if (bounds.right == 0 || bounds.bottom == 0) {
			return null;
		}

		bitmap = null;
		this.showLegend = drawLegend;

		int w = (int) (bounds.right - (this.margin * 2));
		int h = (int) (bounds.bottom - (this.margin * 2));
		// The size is capped at the screen's long side to bound bitmap memory.
		if (w == 0 || h == 0 || w > this.sizeLimit.getLongSide() || h > this.sizeLimit.getLongSide()) {
			return null;
		}

		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// Draw background
		canvas.drawRect(0, 0, w, h, this.backgroundPaint);

		// Draw border
		int xmax = w;
		int ymax = h;
		if (this.showLegend) {
			ymax = h - this.getLegendBottomHeight();
			xmax = (int) (w - this.labelWidth - 10);
		}
		// Pulls the border in by one pixel so its stroke stays inside the bitmap.
		xmax--;
		ymax--;
		canvas.drawRect(0, 0, xmax, ymax, this.borderPaint);

		// The graph is 2 pixels smaller and is drawn at (1,1), inside the border.
		Bitmap graph = this.renderGraph(series, period, w - 2, h - 2);

		if (graph != null) {
			canvas.drawBitmap(graph, 1, 1, null);
		}

		// Every render is stored under a new UUID, which becomes the lookup key for the next call.
		this.cacheKey = super.getUUID();
		BitmapCache.putBitmap(this.cacheKey, bitmap);

		return bitmap;
	}

	@Override
	protected void onSizeReady() {
		// Nothing to do
	}

	/**
	 * Reload the chart style and redraw.
	 */
	public void configureScale() {
		this.loadPaints();
		this.cacheKey = null;
		this.invalidate();
	}

	@Override
	public void release() {
		// Release text paint
		this.textPaint = super.resetPaint(this.textPaint);

		// Release fill paints
		this.linePaint = super.resetPaint(this.linePaint);
		this.gradientPaint = super.resetPaint(this.gradientPaint);

		// Release grid paints
		this.horizontalLinePaint = super.resetPaint(this.horizontalLinePaint);
		this.verticalLinePaint = super.resetPaint(this.verticalLinePaint);

		// Release normalized pressure chart paint
		this.normalizedPaint = super.resetPaint(this.normalizedPaint);

		// Release border paint
		this.borderPaint = super.resetPaint(this.borderPaint);

		// Release background paint
		this.backgroundPaint = super.resetPaint(this.backgroundPaint);

		super.release();
	}

	@Override
	protected float getFontMultiplier() {
		// Legend text uses 70% of the base font size.
		return 0.7f;
	}

	protected int getLegendBottomHeight() {
		// The bottom legend band is 1.2 times the font size.
		return (int) (super.getFontSize() * 1.2f);
	}

	protected PressureSeries getPressures() {
		// Stays null without an activity. It is empty when no database is available.
		PressureSeries pressures = null;

		// Retrieve pressure list from the database
		if (this.activity != null) {
			pressures = new PressureSeries();
			SQLiteDatabase database = this.activity.getDatabase();
			if (database != null) {
				// Newest rows come first, matching the newest-first order renderGraph expects.
				Cursor cursor = database.query("pressure", null, null, null, null, null, "date DESC");

				while (cursor.moveToNext()) {
					pressures.addValues(cursor.getDouble(cursor.getColumnIndex("date")), cursor
							.getDouble(cursor.getColumnIndex("value_o")), cursor.getDouble(cursor
							.getColumnIndex("value_p")));
				}
				cursor.close();
				database.close();
			}
		}

		return pressures;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Paints are released before the view leaves the window.
		this.release();
		super.onDetachedFromWindow();
	}
}
