/*
 * Draws a hue ring around a filled indicator circle and picks a colour by the angle of a touch.
 * onSizeChanged sets the centre and indicator size that onDraw uses. onTouchEvent maps the
 * finger's angle around the centre through the same hue table the ring shows. During a drag the
 * listener gets each colour, but the stored colour that getColor returns changes only on release
 * or through setColor.
 */
package gr.dalridex.lib.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {

	private int centerX = 150;
	private int centerY = 150;
	private int radius = 32;

	private Paint ringPaint = null;
	private Paint indicatorPaint = null;

	private boolean showShadow = true;

	private OnColorChangeListener onColorChangeListener;
	private int color;

	/**
	 * The first and last stops are equal, so both the ring and the angle lookup close without a
	 * seam at angle zero.
	 */
	private final int[] hueColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };

	public ColorPicker(Context context) {
		super(context);
		initPaints();
	}

	public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private int lerp(int start, int end, float part) {
		return start + Math.round(part * (end - start));
	}

	private int interpolateColor(int[] colors, float unit) {
		if (unit <= 0) {
			return colors[0];
		}
		if (unit >= 1) {
			return colors[colors.length - 1];
		}
		// With seven stops, unit 0.25 gives p = 1.5 and i = 1, so each channel is blended halfway
		// between stops 1 and 2; unit below 1 keeps i + 1 in range.
		float p = unit * (colors.length - 1);
		int i = (int) p;
		p -= i;

		int c0 = colors[i];
		int c1 = colors[i + 1];
		int a = lerp(Color.alpha(c0), Color.alpha(c1), p);
		int r = lerp(Color.red(c0), Color.red(c1), p);
		int g = lerp(Color.green(c0), Color.green(c1), p);
		int b = lerp(Color.blue(c0), Color.blue(c1), p);

		return Color.argb(a, r, g, b);
	}

	private void initPaints() {
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The gradient is centred on the origin because onDraw translates the canvas to the view
		// centre before drawing.
		ringPaint.setShader(new SweepGradient(0, 0, hueColors, null));
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(36.0f);
		indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		indicatorPaint.setColor(color);
		indicatorPaint.setStrokeWidth(5.0f);
	}

	private void notifyColorChange(int color) {
		if (onColorChangeListener != null) {
			onColorChangeListener.onColorChanged(color);
		}
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		// Keeping half the stroke inside centerX puts the ring's outer edge at the view's left and
		// right bounds; a width of 300 gives a path radius of 132 and a stroke from 114 to 150.
		float ringInnerRadius = centerX - ringPaint.getStrokeWidth() * 0.5f;
		canvas.translate(centerX, centerY);
		canvas.drawOval(new RectF(-ringInnerRadius, -ringInnerRadius, ringInnerRadius, ringInnerRadius), ringPaint);
		canvas.drawCircle(0, 0, radius, indicatorPaint);
		if (showShadow) {
			// The shared paint goes back to fill style and its saved colour, and restoring the
			// colour also restores its alpha.
			int color = indicatorPaint.getColor();
			indicatorPaint.setStyle(Paint.Style.STROKE);
			indicatorPaint.setAlpha(0x80);
			canvas.drawCircle(0, 0, radius + indicatorPaint.getStrokeWidth(), indicatorPaint);
			indicatorPaint.setStyle(Paint.Style.FILL);
			indicatorPaint.setColor(color);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = w / 2;
		centerY = h / 2;
		radius = (h > w ? w : h) / 10;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float deltaX = event.getX() - centerX;
		final float deltaY = event.getY() - centerY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// atan2 gives -pi to pi, so a spans -0.5 to 0.5 before negatives are wrapped into 0 to
			// 1; a touch straight below the centre gives a = 0.25.
			float a = (float) ((float) Math.atan2(deltaY, deltaX) / (Math.PI * 2.0d));
			int color = interpolateColor(hueColors, a < 0 ? a + 1.0f : a);
			indicatorPaint.setColor(color);
			invalidate();

			notifyColorChange(color);
			break;
		case MotionEvent.ACTION_UP:
			this.color = indicatorPaint.getColor();
			break;
		}
		return true;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int value) {
		color = value;
		indicatorPaint.setColor(color);
		invalidate();
	}

	public void setOnColorChange(OnColorChangeListener listener) {
		onColorChangeListener = listener;
	}

}
