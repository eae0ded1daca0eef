/*
 * Abstract base view for the barometer's drawn controls. At construction it classifies the screen
 * size and, together with the display density, derives a font size, a divisor and a reduced margin
 * from it. While measuring and laying out it keeps bounds up to date. onMeasure copies the measure
 * spec sizes into bounds, and onSizeChanged overwrites them and calls the subclass's onSizeReady,
 * but only while attached and when both sides fit the screen's short side. Subclasses build their
 * Paint objects through createPaint, and the recycle and reset helpers return null so a field can
 * be cleared in the same assignment.
 */
package gr.dalridex.barometer.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.util.UUID;

import gr.dalridex.lib.controls.ScreenMetrics;

public abstract class BaseBarometerControl
        extends View {
    /**
     * Shared by every Paint that createPaint builds, so all controls draw text in the same
     * monospace face.
     */
    protected static final Typeface monospaceTypeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
    protected Context context;
    protected ScreenMetrics screenMetrics;
    protected RectF bounds;
    /**
     * Set to 3 for a small screen and 2 for all others; it is the same value that margin was
     * divided by.
     */
    protected int divisor;
    /**
     * Holds one of the Configuration SCREENLAYOUT_SIZE constants, written by readDisplayMetrics;
     * it stays 0 when the layout size matches none of the four handled cases.
     */
    protected int screenSize;
    protected PaintFlagsDrawFilter drawFilter;
    protected String cacheKey;
    /**
     * The starting value is always replaced by configureScale during construction, before any
     * Paint reads it.
     */
    private float baseFontSize = 32;
    /**
     * Divided once during construction with integer division: 25 / 2 gives 12, and 25 / 3 gives 8
     * on small screens.
     */
    protected int margin = 25;
    /**
     * Set in onDetachedFromWindow and never cleared here, so a view that has been detached once
     * ignores later size changes.
     */
    private boolean detached = false;

    protected abstract void onSizeReady();

    public BaseBarometerControl(Context context) {
        super(context);
        initView(context);
    }

    public BaseBarometerControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseBarometerControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * configureScale runs inside the constructor, so the font size and margin are already set
     * before any Paint is built through createPaint.
     */
    private void initView(Context context) {
        this.context = context;
        screenMetrics = new ScreenMetrics(context);
        bounds = new RectF();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        configureScale();
    }

    private void configureScale() {
        int div = 2;

        // This call must come before the switch, because readDisplayMetrics is what assigns
        // screenSize.
        DisplayMetrics metrics = readDisplayMetrics();

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                baseFontSize = 2;
                div = 3;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                baseFontSize = 2;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                baseFontSize = 3;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                baseFontSize = 3;
                break;
            default:
                // An undefined size is drawn as a normal one.
                baseFontSize = 2;
                break;
        }
        // The integer division happens before the multiplication, so the dpi is truncated to a
        // multiple of 20. Normal screen at 480 dpi: 2 * 24 = 48, and getFontSize gives 48 * 0.8 =
        // 38.4. Normal screen at 213 dpi: 213 / 20 = 10, so the base is 20.
        baseFontSize *= (metrics.densityDpi / 20);
        divisor = div;
        // configureScale runs once per instance; a second call would divide the margin again.
        margin /= div;
    }

    private DisplayMetrics readDisplayMetrics() {
        Display display
                = ((WindowManager) super.getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        int size = getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        switch (size) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screenSize = Configuration.SCREENLAYOUT_SIZE_SMALL;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                // A normal layout with a density of at most 1 is treated as small, so it gets
                // divisor 3 and the reduced margin.
                if (metrics.density > 1) {
                    screenSize = Configuration.SCREENLAYOUT_SIZE_NORMAL;
                } else {
                    screenSize = Configuration.SCREENLAYOUT_SIZE_SMALL;
                }
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenSize = Configuration.SCREENLAYOUT_SIZE_LARGE;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                screenSize = Configuration.SCREENLAYOUT_SIZE_XLARGE;
                break;
        }
        return metrics;
    }

    /**
     * Always returns null, so callers can write bitmap = recycleBitmap(bitmap). In edit mode the
     * bitmap is not recycled, but null is still returned.
     */
    protected Bitmap recycleBitmap(Bitmap bitmap) {
        if (!super.isInEditMode()) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return (null);
    }

    /**
     * fill is unboxed, so passing null throws a NullPointerException. The text size is read from
     * getFontSize at call time; true gives FILL_AND_STROKE, false gives STROKE only.
     */
    protected Paint createPaint(int color, int strokeWidth, Boolean fill) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setTextSize(getFontSize());
        paint.setTypeface(monospaceTypeface);
        if (fill) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        return (paint);
    }

    /**
     * Like recycleBitmap, returns null so the caller can drop its reference in the same statement.
     */
    protected Paint resetPaint(Paint paint) {
        if (paint != null) {
            paint.reset();
        }
        return (null);
    }

    protected Path resetPath(Path path) {
        if (path != null) {
            path.reset();
        }
        return (null);
    }

    public void release() {
        drawFilter = null;
    }

    protected float getFontMultiplier() {
        return (0.8f);
    }

    /**
     * Subclasses change text size by overriding getFontMultiplier; the base value is scaled, not
     * replaced.
     */
    protected float getFontSize() {
        return (baseFontSize * getFontMultiplier());
    }

    /**
     * Returns a square side no larger than the width and writes it back into bounds.bottom. For
     * 400 x 600 it returns 400 and sets bottom to 400; for 400 x 0 it returns 400; for 400 x 300
     * it returns 300.
     */
    protected int getSize() {
        int result = (int) bounds.bottom;

        if (result <= 0) {
            result = (int) bounds.right;
            bounds.bottom = result;
        }
        if (result > bounds.right) {
            result = (int) bounds.right;
            bounds.bottom = result;
        }
        return (result);
    }

    /**
     * Returns a new random value on every call, so callers that need a stable key must store the
     * result.
     */
    protected String getUUID() {
        return (UUID.randomUUID().toString());
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is set before release so that a layout pass arriving during teardown no longer
        // reaches onSizeReady.
        detached = true;
        release();
        super.onDetachedFromWindow();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Bounds takes the raw spec sizes whatever the measure mode is; onSizeChanged may replace
        // them later.
        bounds.right = widthSize;
        bounds.bottom = heightSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size larger than the screen's short side on either axis is ignored. In that case bounds
        // keeps its previous values and onSizeReady is not called.
        if (!detached
                && w <= screenMetrics.getShortSide()
                && h <= screenMetrics.getShortSide()) {
            bounds.right = w;
            bounds.bottom = h;
            onSizeReady();
        }
    }
}
