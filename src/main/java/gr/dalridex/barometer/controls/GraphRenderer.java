/*
 * Draws a pressure series into a new bitmap of a fixed size, as a stroked line with a translucent
 * fill beneath it, optionally with value labels on the right and time labels below. The
 * constructor takes the context, series and size and builds every paint from the chart theme at
 * once. render then reserves room for the scale, calls drawValueAxis and drawTimeAxis, maps each
 * sample's minutes to x and its value to y, and hands the path to drawFilledPath. All text uses a
 * monospaced face at 25.6 px.
 */
package gr.dalridex.barometer.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import java.util.Locale;

import gr.dalridex.barometer.pressure.PressureManager;
import gr.dalridex.barometer.pressure.PressureSample;
import gr.dalridex.barometer.pressure.PressureSeries;
import gr.dalridex.lib.controls.ScreenMetrics;
import gr.dalridex.lib.d.DateFormatter;
import gr.dalridex.lib.d.DateTime;

public class GraphRenderer {

    protected static final Typeface monospaceTypeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);

    /**
     * labelWidth is measured from five zero characters in initPaints and is the room kept right of
     * the plot for value labels.
     */
    private float baseTextSize = 32f, labelWidth;

    private Context context;
    private Paint labelPaint;
    private Paint strokePaint, fillPaint;
    private Paint gridPaint, verticalGridPaint, borderPaint, backgroundPaint;
    private int graphColor, fillColor, width, height;
    private PressureSeries data;
    private ColorTheme theme;

    private String labelFormat;

    public GraphRenderer(Context context, PressureSeries data, int width, int height) {
        this.context = context;
        this.data = data;
        this.width = width;
        this.height = height;
        initPaints();
    }

    /**
     * Strokes the line first, then closes the same path down to baseY between endX and startX and
     * fills it, so the fill sits under the line. The path passed in is modified, and an empty one
     * draws nothing. A fresh empty path is returned.
     */
    private Path drawFilledPath(Canvas canvas, Paint strokePaint, Paint fillPaint, Path pathline, float endX, float startX, float baseY) {
        if (pathline.isEmpty()) return new Path();
        canvas.drawPath(pathline, strokePaint);
        pathline.lineTo(endX, baseY);
        pathline.lineTo(startX, baseY);
        pathline.close();
        canvas.drawPath(pathline, fillPaint);
        pathline = new Path();
        pathline.reset();
        return pathline;
    }

    /**
     * Draws a grid line and label for each step from the truncated bottom value up to top. The
     * step is about a sixth of the range and at least 1. For example, height 400 and range 1002 to
     * 1028 give 15.38 px per unit and step 4. The 1002 line at y 400 falls below 400 - 38 = 362
     * and is skipped; 1006 to 1026 are drawn.
     */
    private void drawValueAxis(Canvas canvas, double top, double bottom, int width, int height) {
        float scale = (float) (height / (top - bottom));
        double step = (int) (height / 6 / scale);
        step = (step == 0 ? 1 : step);
        double start = (int) (bottom - (bottom % 1));
        float y;
        int leftMargin = 10, bottomMargin = height - getBottomMargin();
        do {
            y = (float) -((start - bottom) * scale - height);
            if (y < bottomMargin) {
                canvas.drawLine(0, y, width, y, gridPaint);
                canvas.drawText(String.format(Locale.ENGLISH, labelFormat, (float) start), width + leftMargin, y, labelPaint);
            }
            start += step;
        } while (!(start > top));
    }

    /**
     * Both times are multiplied by 1000 and treated as milliseconds. Ticks are 24 hours apart
     * beyond 72 hours, 60 minutes from 3 to 72 hours, 30 minutes under 3 hours, 10 under 1 hour
     * and 5 under half an hour. Labels show the hour of day, the day name beyond 72 hours, or a
     * formatted time under one hour.
     */
    private void drawTimeAxis(Canvas canvas, double endMinutes, double startMinutes, int width, int height) {
        double endMillis = endMinutes * 1000, startMillis = startMinutes * 1000;
        double delta = (endMillis - startMillis) / (60 * 60 * 1000);
        int skipMinutes = 60;
        boolean over72Hours = delta > 72, under1Hour = delta < 1;
        if (over72Hours) skipMinutes = 24 * 60;
        if (delta < 3) skipMinutes = 30;
        if (delta < 1) skipMinutes = 10;
        if (delta < 0.5f) skipMinutes = 5;

        long skip = skipMinutes * 60000;
        long endTime = (long) endMillis, roundHours = endTime - (endTime % skip);
        if (over72Hours) roundHours -= DateTime.getTimeZoneOffsetMinutes();
        double scale = width / (endMillis - startMillis);

        // Align the first tick to the step
        long i = (long) (startMillis / 1000);
        while ((i % (skip / 1000)) != 0) i++;
        // Labels sit near the bottom of the whole bitmap, inside the margin render reserved under
        // the plot.
        float y = this.height - (getTextSize() / 1.5f) + 5;
        // For example, with 30-minute ticks a start of 1000 s is moved up to 1800 s, so the first
        // tick falls at 1,800,000 ms.
        long time = i * 1000;
        while (true) {
            DateTime date = new DateTime(time);
            int x1 = (int) ((date.getTimeInMillis() - startMillis) * scale);
            // Stops at the first tick past the plot's right edge. Every earlier tick gets a
            // centred label and a vertical line down to the plot's height.
            if (x1 > width) break;
            String s = String.valueOf(date.getHourOfDay());
            if (over72Hours) s = date.getDayName();
            if (under1Hour) s = DateFormatter.formatTime(date);
            canvas.drawText(s, x1 - (labelPaint.measureText(s) / 2), y, labelPaint);
            canvas.drawLine(x1, 1, x1, height, verticalGridPaint);
            time += skip;
        }
    }

    /**
     * The fill colour is the graph colour through ColorTheme.alphaColor with 100. labelFormat
     * "%.00f" prints values without decimals.
     */
    private void initPaints() {
        theme = PressureManager.getChart();
        labelPaint = createPaint(theme.getGraphText(), 1, true);
        graphColor = theme.getGraph();
        fillColor = ColorTheme.alphaColor(graphColor, 100);
        strokePaint = createPaint(graphColor, 3, false);
        fillPaint = createPaint(fillColor, 1, true);

        gridPaint = createPaint(theme.getGraphHorizontalLinesColor(), 1, false);
        verticalGridPaint = createPaint(theme.getGraphVerticalLinesColor(), 1, false);
        borderPaint = createPaint(theme.getGraphBorder(), 1, false);
        backgroundPaint = createPaint(theme.getGraphBackground(), 1, true);

        labelWidth = labelPaint.measureText("00000");
        labelFormat = "%.00f";
    }

    protected float getTextSize() {
        return baseTextSize * getTextRatio();
    }

    /**
     * Maps yMin to height and yMax to 0, because canvas y grows downward. For example, with height
     * 400 and range 1002 to 1028, 1015 lands at y 200.
     */
    protected float scaleY(int height, double y, double yMax, double yMin) {
        return -((float) ((y - yMin) * height / (yMax - yMin)) - height);
    }

    /**
     * Returns null for a zero size or for either side longer than the screen's long side. With
     * fewer than two samples it returns just the framed background; otherwise it returns the full
     * graph.
     */
    public Bitmap render(boolean drawScale) {
        if ((width == 0) || (height == 0)) return null;

        ScreenMetrics screen = new ScreenMetrics(context);
        if ((width > screen.getLongSide()) || (height > screen.getLongSide())) return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int w = width;
        int h = height;
        if (drawScale) {
            h -= getBottomMargin();
            // The labels start 10 px right of the plot.
            w = (int) (w - labelWidth - 10);
        }
        canvas.drawRect(0, 0, w, h, backgroundPaint);
        canvas.drawRect(0, 0, w, h, borderPaint);

        if ((data == null) || (data.size() < 2)) return bitmap;

        w -= 2;
        // The x scale spreads the series' minute range over w - 2 pixels.
        double scaleX = w / (data.getLastMinutes() - data.getFirstMinutes());
        // Range padded by 80% of the spread on each side; hi 1020 and lo 1010 become 1028 and
        // 1002. A flat series is padded by 1.
        double min = data.getFirstMinutes(), max = data.getLastMinutes(), hi = data.getMaxAltitude(), lo = data.getMinAltitude(), gap = hi > lo ? 0.8 * (hi - lo) : 1;
        hi += gap;
        lo -= gap;

        if (drawScale) {
            drawValueAxis(canvas, hi, lo, w, h);
            drawTimeAxis(canvas, max, min, w, h);
        }

        Path pathline = new Path();
        pathline.reset();
        // The first sample is pinned at x 1. Later samples are placed by their elapsed minutes
        // minus the first minutes value.
        pathline.moveTo(1, scaleY(h, ((PressureSample) data.get(0)).getAltitude(), hi, lo));

        float x = 1, y = 0f;
        for (int i = 1; i < data.size(); i++) {
            x = (float) ((((PressureSample) data.get(i)).getElapsedMinutes() - min) * scaleX);
            y = scaleY(h, ((PressureSample) data.get(i)).getAltitude(), hi, lo);
            pathline.lineTo(x, y);
        }
        // The fill is closed down to h - 1, running from the last x back to x 1.
        pathline = drawFilledPath(canvas, strokePaint, fillPaint, pathline, x, 1, h - 1);

        return bitmap;
    }

    /**
     * Every paint also gets the text size and the monospaced face, so any of them can draw text.
     * fill true selects FILL_AND_STROKE; false selects STROKE.
     */
    protected Paint createPaint(final int color, final int lineWidth, Boolean fill) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(lineWidth);
        paint.setTextSize(getTextSize());
        paint.setTypeface(monospaceTypeface);
        if (fill) paint.setStyle(Paint.Style.FILL_AND_STROKE);
        else paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    protected float getTextRatio() {
        return 0.8f;
    }

    /**
     * 25.6 * 1.5 truncates to 38 pixels.
     */
    protected int getBottomMargin() {
        return (int) (getTextSize() * 1.5f);
    }
}
