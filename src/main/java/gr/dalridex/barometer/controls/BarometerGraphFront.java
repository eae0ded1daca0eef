package gr.dalridex.barometer.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Implements a graphical view of barometer pressures
 * 
 */
public class BarometerGraphFront extends PressureGraphView {
	private int timeRange;
	
	public BarometerGraphFront(Context context) {
		super(context);
	}

	public BarometerGraphFront(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarometerGraphFront(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	// ------------------------------------------------------
	// PROTECTED      
	// ------------------------------------------------------
	@Override
	protected void onSizeReady() {

	}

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
		Bitmap b = null;
		
		try {
			// The front graph takes its data from getPressures(), not from a stored source. A
			// failure leaves this frame without a graph.
			b = getGraphBitmap(getPressures(), timeRange, false);
		} catch (Exception e) {

		}
		
		if (b != null) {
			// This offset is margin alone, one pixel less than in BarometerGraph.
			canvas.drawBitmap(b, this.margin, this.margin, null);
		}
	}
	
	// ------------------------------------------------------
	// PUBLIC METHODS      
	// ------------------------------------------------------
	public int getTimeRange() {
		return this.timeRange;
	}
	
	/**
	 * Sets a new timeRange and triggers a redraw of the control
	 */
	public void setTimeRange(int timeRange) {
		this.timeRange = timeRange;
		cacheKey = null;
		invalidate();
	}
}
