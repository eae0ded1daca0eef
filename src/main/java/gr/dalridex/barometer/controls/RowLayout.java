/*
 * A LinearLayout that paints a translucent rounded rectangle with a border behind its children.
 * The background is rendered once into a bitmap, stored in BitmapCache under a random key, and
 * reused by onDraw until onSizeChanged clears the key. Paints come from the chart theme. Detaching
 * releases the bitmap and paints, and the next attach rebuilds them through refresh.
 */
package gr.dalridex.barometer.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.UUID;

import gr.dalridex.barometer.pressure.PressureManager;

public class RowLayout extends LinearLayout {

    // Cached background
    private Bitmap cachedBitmap;
    /**
     * A random UUID naming this view's bitmap in BitmapCache. It is null until the first render
     * and becomes null again after each size change.
     */
    private String cacheKey;

    // Paint settings
    private Paint borderPaint, backgroundPaint;

    // Control size
    private RectF bounds;

    // Detached status
    private boolean detached = false;

    public RowLayout(Context context) {
        super(context);
        initialize();
    }

    public RowLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize();
    }

    public RowLayout(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        initialize();
    }

    private Paint createPaint(int color, int strokeWidth, Boolean fill) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(strokeWidth);
        if (fill) paint.setStyle(Paint.Style.FILL_AND_STROKE);
        else paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    private void initialize() {
        setFocusable(true);
        setClickable(true);
        setLongClickable(true);
        // A LinearLayout skips onDraw unless this flag is cleared, and onDraw is where the
        // background gets painted.
        setWillNotDraw(false);
        // A refresh keeps the size already laid out.
        if (bounds == null) bounds = new RectF();
        ColorTheme theme = PressureManager.getChart();
        // The border is 5 px wide and its colour goes through ColorTheme.alphaColor with 175; the
        // fill uses 20.
        borderPaint = createPaint(ColorTheme.alphaColor(theme.getAltimeterBorder(), 175), 5, false);
        backgroundPaint = createPaint(ColorTheme.alphaColor(theme.getAltimeterBackground(), 20), 1, true);
    }

    private Bitmap renderBackground() {
        cachedBitmap = BitmapCache.getBitmap(cacheKey);
        // release recycles the bitmap but leaves it in BitmapCache under the same key, so a
        // recycled hit is treated as a miss and drawn again.
        if ((cachedBitmap == null) || cachedBitmap.isRecycled()) {
            if ((bounds == null) || (bounds.right == 0) || (bounds.bottom == 0)) return null;
            try {
                cachedBitmap = Bitmap.createBitmap((int) bounds.right, (int) bounds.bottom, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(cachedBitmap);
                canvas.drawRoundRect(bounds, 15, 15, backgroundPaint);
                canvas.drawRoundRect(bounds, 15, 15, borderPaint);
            } catch (Exception ex) {
                // On failure nothing is cached and the key is kept, so the next draw tries again.
                return null;
            }
            // Each new render gets a new key, so a bitmap cached for an older size is never
            // returned here.
            cacheKey = UUID.randomUUID().toString();
            BitmapCache.putBitmap(cacheKey, cachedBitmap);
        }
        return cachedBitmap;
    }

    public void release() {
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        if (borderPaint != null) {
            borderPaint.reset();
            borderPaint = null;
        }
        if (backgroundPaint != null) {
            backgroundPaint.reset();
            backgroundPaint = null;
        }
    }

    /**
     * Recycles the bitmap, rebuilds the paints from the current theme and schedules a redraw.
     */
    public void refresh() {
        release();
        initialize();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Track detached state
        detached = true;

        // Release loaded resources
        this.release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again after a detach: the released paints are built again.
        if (detached) {
            detached = false;
            refresh();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = renderBackground();
        // bounds.left and top are never set and stay 0, so the bitmap lands at the view's origin.
        if (bitmap != null) canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Size changes after detaching are ignored, until the view is attached again.
        if (detached) return;
        // Bounds end one pixel inside the view. The background is drawn anew at the new size.
        bounds.right = width - 1;
        bounds.bottom = height - 1;
        cacheKey = null;
    }
}
