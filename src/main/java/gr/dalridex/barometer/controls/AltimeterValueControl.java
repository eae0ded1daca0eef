/*
 * Draws a numeric pressure reading as a digit image. setValue stores the value and requests a
 * redraw. onDraw formats the value, hands the text to a DigitRenderer sized to the view bounds,
 * copies the rendered bitmap to the top-left of the canvas and releases the renderer. numberType
 * picks the format: Integer truncates, and otherwise the decimal count comes from the current
 * PressureManager unit precision. The digit style and colour chart are read at draw time, so
 * changing them takes effect on the next redraw.
 */
package gr.dalridex.barometer.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import gr.dalridex.barometer.pressure.PressureManager;

import java.util.Locale;

public class AltimeterValueControl extends BaseBarometerControl {
	/**
	 * Last reading passed to setValue; it is 0.0 until a value is set.
	 */
	private double value;
	private RectF layoutBounds;
	private DigitMode numberType = DigitMode.Double;
	private GaugeType digitType = GaugeType.Barometer;
	
	public AltimeterValueControl(Context context) {
		super(context);
		initBounds();
	}

	public AltimeterValueControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBounds();
	}

	public AltimeterValueControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBounds();
	}

	// ------------------------------------------------------
	// PRIVATE        
	// ------------------------------------------------------
	private void initBounds() {
		layoutBounds = new RectF();
	}
	
	// ------------------------------------------------------
	// PROTECTED        
	// ------------------------------------------------------
	@Override
	protected float getFontMultiplier() {
		return 1.5f;
	}

	@Override
	protected void onSizeReady() {
		layoutBounds.right = bounds.right;
		layoutBounds.bottom = bounds.bottom;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		release();
		super.onDetachedFromWindow();
	}

	/**
	 * Main drawing method override
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A unit precision of 2 builds "%.02f", which formats 1013.256 as "1013.26";
		// Locale.ENGLISH keeps the decimal separator a dot.
		String fmt = "%.0" + PressureManager.getUnit().getPrecision() + "f";
		// The int cast truncates toward zero, so 1013.9 shows as 1013.
		String val = numberType == DigitMode.Integer ? Integer.toString((int) value) : String.format(Locale.ENGLISH, fmt, value); 
		// A new renderer is built on every draw, so it picks up the current chart, mode and size
		// each time.
		DigitRenderer renderer = new DigitRenderer(PressureManager.getChart(), numberType, digitType, val, bounds.right, bounds.bottom);

		canvas.drawBitmap(renderer.getImage(), 0.0f, 0.0f, null);
		renderer.release();
	}

	// ------------------------------------------------------
	// PUBLIC METHODS
	// ------------------------------------------------------
	public void setValueLater(double value) {
		setValue(value);
	}

	public GaugeType getDigitType() {
		return digitType;
	}

	public DigitMode getNumberType() {
		return numberType;
	}
	
	public double getValue() {
		return value;
	}

	/**
	 * No invalidate here, so a new digit type shows only at the next redraw.
	 */
	public void setDigitType(GaugeType digitType) {
		this.digitType = digitType;
	}

	public void setNumberType(DigitMode numberType) {
		this.numberType = numberType;
	}

	public void setValue(double value) {
		this.value = value;
		invalidate();
	}
}
