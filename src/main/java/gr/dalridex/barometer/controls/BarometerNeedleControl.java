/*
 * Draws the barometer pointer. createNeedleBitmap renders a tapered needle pointing straight up
 * from a centred hub and caches it in BitmapCache under a key from getUUID. onDraw rotates that
 * bitmap by the fixed startAngle and centres the rotated copy in the view. The rotation uses no
 * pressure reading; configureScale only invalidates. The needle bitmap is rebuilt when the cache
 * lookup fails or returns a recycled bitmap.
 */
package gr.dalridex.barometer.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.util.AttributeSet;

import gr.dalridex.barometer.pressure.PressureManager;

/**
 * Implements the pressure needle in a presure window
 *
 */
public class BarometerNeedleControl extends BaseBarometerControl {
	private Matrix rotationMatrix;
	/**
	 * postRotate turns clockwise on screen, so 225 degrees takes the upward needle (270 in canvas
	 * angles) to 135, the scale start that BarometerBackControl draws.
	 */
	private final int startAngle = 225;

	public BarometerNeedleControl(Context context) {
		super(context);
		initView(context);
	}

	public BarometerNeedleControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BarometerNeedleControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@Override
	protected void onSizeReady() {
	}
	
	// ------------------------------------------------------
	// PRIVATE     
	// ------------------------------------------------------
	public void configureScale() {
		invalidate();
	}
	
	private void initView(Context context) {
		rotationMatrix = new Matrix();
	}

	private Bitmap createNeedleBitmap() {
		Bitmap result = BitmapCache.getBitmap(cacheKey);
		
		if (result != null && !result.isRecycled()) {
			return result;
		}

		int minSize = getSize(); 
		
		if (minSize <= 0) {
			return null;
		}
		
		// The bitmap side is the view size minus the margin; for example, size 400 and margin 10
		// give 390 with centre 195.
		minSize = minSize - margin;
		final int center = minSize / 2;
		
		result = Bitmap.createBitmap(minSize, minSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);

		Path p = new Path();
		int needleColor = PressureManager.getChart().getNeedle();

		p.reset();
		// The tip is margin/2 from the top. The shaft is 16 pixels wide at the centre, narrows to
		// 8 pixels at margin*3, then closes to the point.
		p.moveTo(center, margin / 2);
		p.lineTo(center - 4, margin * 3);
		p.lineTo(center - 8, center);
		p.lineTo(center + 8, center);
		p.lineTo(center + 4, margin * 3);
		p.close();

		canvas.drawPath(p, createPaint(needleColor, 1, true));
		// Hub layers are drawn largest first so the smaller ones stay visible; with divisor 1 the
		// radii are 40, 20 and 14.
		canvas.drawCircle(center, center, 40 / divisor, createPaint(needleColor, 1, true));
		canvas.drawCircle(center, center, 20 / divisor, createPaint(Color.BLACK, 3, true));

		canvas.drawCircle(center, center, 14 / divisor, createPaint(ColorTheme.alphaColor(needleColor, 220), 1, true));

		cacheKey = super.getUUID();
		BitmapCache.putBitmap(cacheKey, result);
		
		return result;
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
		Bitmap bmOverlay = createNeedleBitmap();

		if (bmOverlay != null) {
			rotationMatrix.reset();
			rotationMatrix.postRotate(startAngle);

			Bitmap rotatedBitmap = null;

			try {
				// The bitmap is rotated with filtering, and the result is larger than the source
				// so it holds the turned corners. That is why the centring below uses the rotated
				// width and height.
				rotatedBitmap = Bitmap.createBitmap(bmOverlay, 0, 0, bmOverlay.getWidth(), bmOverlay.getHeight(), rotationMatrix, true);
			} catch (Exception ex) {
				// There was an exception... hopefully, it will draw correctly next time around
			}

			if (rotatedBitmap != null) {
				canvas.drawBitmap(rotatedBitmap, (int) ((bounds.right - rotatedBitmap.getWidth()) / 2.0f),
						(int) ((bounds.bottom - rotatedBitmap.getHeight()) / 2.0f), null);
				super.release();
			}
		}
	}

}
