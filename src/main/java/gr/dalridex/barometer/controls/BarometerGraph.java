/*
 * Shows a pressure graph for a series and time range. setSource stores both and calls
 * configureScale. onDraw asks the base class for the graph bitmap, passing true as the third
 * argument, and draws it inset from the top-left. Any exception while building the bitmap is
 * caught and ignored, so that frame draws no graph instead of crashing.
 */
package gr.dalridex.barometer.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import gr.dalridex.barometer.pressure.PressureSeries;

public class BarometerGraph extends PressureGraphView {
	private int timeRange;
	private PressureSeries dataSource;
	
	public BarometerGraph(Context context) {
		super(context);
	}

	public BarometerGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BarometerGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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

		Bitmap b = null;
		
		try {
			// Before setSource is called, dataSource is null and timeRange is 0, and these are
			// passed on unchanged.
			b = getGraphBitmap(dataSource, timeRange, true);
		} catch (Exception e) {
		}
		
		if (b != null) {
			// The graph is offset by margin + 1 on both axes.
			canvas.drawBitmap(b, margin + 1, margin + 1, null);
		}
	}	
	
	// ------------------------------------------------------
	// PUBLIC METHODS     
	// ------------------------------------------------------
	public void setSource(int timeRange, PressureSeries dataSource) {
		this.timeRange = timeRange;
		this.dataSource = dataSource;
		
		configureScale();
	}

}
