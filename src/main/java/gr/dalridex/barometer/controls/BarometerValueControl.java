/*
 * Shows one number as a row of seven-segment digits, with a caption underneath. Once the size is
 * known, layoutDigits turns the control's bounds into segment paths and pre-renders a bitmap for
 * each digit 0 to 9, a blank digit and a decimal point. On each draw, the current value is
 * formatted with the unit's precision, and those bitmaps are copied right to left into a fresh
 * bitmap placed inside the control. Paints, digit bitmaps and paths are shared fields, so
 * loadPaints must run before layoutDigits, and updateValue redoes both.
 */
package gr.dalridex.barometer.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.Locale;

import gr.dalridex.barometer.pressure.PressureManager;

public class BarometerValueControl extends BaseBarometerControl {

    // Currently displayed value
    private double value;

    // Horizontal gap between digits
    private int digitSpacing = 5;

    // Digit bitmaps 0..9
    private Bitmap digit0, digit1, digit2, digit3, digit4;
    /**
     * All eleven digit bitmaps match the digit size from the latest layoutDigits run and are
     * handed to recycleBitmap by release.
     */
    private Bitmap digit5, digit6, digit7, digit8, digit9;

    // Blank digit and decimal point
    private Bitmap blankDigitBitmap, decimalPointBitmap;

    // Seven segments of a digit
    private Path segmentTop, segmentMiddle, segmentBottom;
    private Path segmentUpperLeft, segmentLowerLeft;
    /**
     * The seven paths use one digit bitmap's coordinates, not the control's, and layoutDigits
     * rebuilds them on each run.
     */
    private Path segmentUpperRight, segmentLowerRight;

    // Paints
    private Paint digitPaint, dimPaint, legendPaint;

    // Area of the value display
    private RectF valueBounds;

    // Caption for this value
    private String caption = "";

    // Border and background
    private int digitBorderColor;
    /**
     * Both colours stay raw here; renderValueBitmap builds new paints from them on every draw.
     */
    private int digitBackgroundColor;

    /**
     * Each constructor runs initView, which prepares only the caption and paints; digit geometry
     * waits for onSizeReady.
     */
    public BarometerValueControl(final Context context) {
        super(context);
        initView();
    }

    public BarometerValueControl(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BarometerValueControl(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Maps 0 to 9 to the pre-rendered digit bitmaps. Any other value, such as the -1 used for
     * padding, gives the blank digit. All are null until layoutDigits first runs.
     */
    private Bitmap digitBitmap(final int value) {
        switch (value) {
            case 0:
                return digit0;

            case 1:
                return digit1;

            case 2:
                return digit2;

            case 3:
                return digit3;

            case 4:
                return digit4;

            case 5:
                return digit5;

            case 6:
                return digit6;

            case 7:
                return digit7;

            case 8:
                return digit8;

            case 9:
                return digit9;

            default:
                return blankDigitBitmap;
        }
    }

    /**
     * Creates a transparent bitmap of one digit's size and paints all seven segment paths into it,
     * lit or dim. The paths must already be built for that same size.
     */
    private Bitmap renderDigit(final int digit, final int digitWidth, final int digitHeight) {
        Bitmap bitmap = Bitmap.createBitmap(digitWidth, digitHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawSegments(canvas, digit);
        return bitmap;
    }

    /**
     * Takes one character of the formatted value. A '.' becomes the decimal point; anything else
     * is parsed as an integer and looked up as a digit.
     */
    private Bitmap charBitmap(final String value) {
        return value.equals(".") ? decimalPointBitmap : digitBitmap(Integer.parseInt(value));
    }

    /**
     * Every segment is drawn each time, with digitPaint if the digit uses it and with dimPaint if
     * not, so unlit segments still show faintly. For example, 7 lights top, upper right and lower
     * right and dims the other four.
     */
    private void drawSegments(final Canvas canvas, final int digit) {
        boolean drawTop = false, drawMiddle = false, drawBottom = false;
        boolean drawUpperLeft = false, drawLowerLeft = false;
        boolean drawUpperRight = false, drawLowerRight = false;

        switch (digit) {
            // -1, and any value outside 0 to 9, leaves all seven flags false, which yields the
            // all-dim blank digit.
            case -1:
                break;

            case 0:
                drawTop = drawBottom = true;
                drawUpperLeft = drawLowerLeft = true;
                drawUpperRight = drawLowerRight = true;
                break;

            case 1:
                drawUpperRight = drawLowerRight = true;
                break;

            case 2:
                drawTop = drawMiddle = drawBottom = true;
                drawUpperRight = true;
                drawLowerLeft = true;
                break;

            case 3:
                drawTop = drawMiddle = drawBottom = true;
                drawUpperRight = drawLowerRight = true;
                break;

            case 4:
                drawMiddle = true;
                drawUpperLeft = drawUpperRight = drawLowerRight = true;
                break;

            case 5:
                drawTop = drawMiddle = drawBottom = true;
                drawUpperLeft = drawLowerRight = true;
                break;

            case 6:
                drawTop = drawMiddle = drawBottom = true;
                drawUpperLeft = drawLowerLeft = drawLowerRight = true;
                break;

            case 7:
                drawTop = drawUpperRight = drawLowerRight = true;
                break;

            case 8:
                drawTop = drawMiddle = drawBottom = true;
                drawUpperLeft = drawLowerLeft = true;
                drawUpperRight = drawLowerRight = true;
                break;

            case 9:
                drawTop = drawMiddle = drawBottom = true;
                drawUpperLeft = drawUpperRight = drawLowerRight = true;
                break;

            default:
                break;
        }

        canvas.drawPath(segmentTop, drawTop ? digitPaint : dimPaint);
        canvas.drawPath(segmentMiddle, drawMiddle ? digitPaint : dimPaint);
        canvas.drawPath(segmentBottom, drawBottom ? digitPaint : dimPaint);
        canvas.drawPath(segmentUpperLeft, drawUpperLeft ? digitPaint : dimPaint);
        canvas.drawPath(segmentLowerLeft, drawLowerLeft ? digitPaint : dimPaint);
        canvas.drawPath(segmentUpperRight, drawUpperRight ? digitPaint : dimPaint);
        canvas.drawPath(segmentLowerRight, drawLowerRight ? digitPaint : dimPaint);
    }

    /**
     * valueBounds starts empty, so draws produce nothing until layoutDigits fills it.
     */
    private void initView() {
        loadCaption();
        valueBounds = new RectF();
        loadPaints();
    }

    /**
     * release runs first and discards the digit bitmaps and paths drawn with the old paints, so
     * layoutDigits has to run afterwards to rebuild them.
     */
    private void loadPaints() {
        release();
        ColorTheme theme = PressureManager.getChart();

        digitBorderColor = theme.getDigitBorder();
        digitBackgroundColor = theme.getDigitBackground();
        int digitColor = theme.getDigitText();

        digitPaint = createPaint(digitColor, 1, true);
        // Unlit segments use the digit colour passed through ColorTheme.alphaColor with 50.
        dimPaint = createPaint(ColorTheme.alphaColor(digitColor, 50), 1, true);
        legendPaint = createPaint(theme.getLegend(), 1, true);
    }

    private Bitmap renderValueBitmap() {
        // valueBounds is filled only by layoutDigits, so a zero width or height means no layout
        // yet and nothing is drawn.
        if ((valueBounds.right == 0) || (valueBounds.bottom == 0)) return null;
        // Digit area plus room below for the caption. For example, bottom 200, margin 36 and
        // font size 20 give a height of 276.
        int digitBottom = (int) valueBounds.bottom, valueBitmapBottom = (int) (margin + valueBounds.bottom + 2 * getFontSize());
        Bitmap renderBitmap = Bitmap.createBitmap((int) valueBounds.right, valueBitmapBottom, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(renderBitmap);
        // Only the digit area gets the background and the inset border; the caption strip below
        // stays transparent.
        Paint background = createPaint(digitBackgroundColor, 2, true);
        canvas.drawRect(0, 0, renderBitmap.getWidth(), digitBottom, background);
        Paint border = createPaint(digitBorderColor, 3, false);
        canvas.drawRect(0, 0, renderBitmap.getWidth() - 1, digitBottom - 1, border);
        // digitRight is the right edge for the next character. For example, a width of 300 and a
        // margin of 36 start it at 264.
        int digitRight = renderBitmap.getWidth() - margin;
        // Locale.ENGLISH keeps '.' as the separator that charBitmap looks for. With precision 1,
        // 1013.2 gives "1013.2"; with precision 0 there is no point.
        String valueFormat = "%.0" + PressureManager.getUnit().getPrecision() + "f", valueText = String.format(Locale.ENGLISH, valueFormat, value);
        // Only the last six characters are kept, and the point counts as one of them.
        if (valueText.length() > 6) valueText = valueText.substring(valueText.length() - 6);
        // Digits are drawn from right to left
        for (int i = valueText.length() - 1; i > -1; i--) {
            Bitmap s = charBitmap(valueText.substring(i, i + 1));
            if (s == null) continue;
            // Each character's top sits at y margin. With digit width 34 and spacing 6, the first
            // digit goes at x 264 - 34 = 230 and the next right edge is 224.
            int sx = digitRight - s.getWidth();
            canvas.drawBitmap(s, sx, margin, null);
            digitRight = sx - digitSpacing;
        }
        // Pad with blank digits up to six positions
        for (int i = valueText.length(); i < 6; i++) {
            // The count includes the point, so "980.5" gets one blank digit at the far left.
            Bitmap s = digitBitmap(-1);
            if (s == null) continue;
            int sx = digitRight - s.getWidth();
            canvas.drawBitmap(s, sx, margin, null);
            digitRight = sx - digitSpacing;
        }
        // The caption is centred across the value bitmap. Its baseline sits one font size below
        // the digit area, inside the strip of two font sizes added at the bottom.
        int textWidth = (int) (legendPaint.measureText(caption) / 2), captionX = (int) (valueBounds.right / 2 - textWidth);
        canvas.drawText(caption, captionX, margin + valueBounds.bottom + getFontSize(), legendPaint);
        return renderBitmap;
    }

    /**
     * valueBounds.right and bottom hold the width and height of the value area, while left and top
     * place it: a third of bounds.right wide and centred, 1/7.5 of bounds.bottom high, centred and
     * pushed down a sixth. For example, 900 x 1500 gives 300 x 200 at left 300, top 250 + 650 =
     * 900.
     */
    private void layoutDigits() {
        valueBounds.right = bounds.right / 3;
        valueBounds.bottom = bounds.bottom / 7.5f;
        valueBounds.left = (bounds.right - valueBounds.right) / 2;
        valueBounds.top = (bounds.bottom / 6) + (bounds.bottom - valueBounds.bottom) / 2;

        // digitSpacing also sets margin, the inset of the digits from the top and right. For
        // example, 200 / 30 = 6 and margin = 36.
        digitSpacing = (int) (valueBounds.bottom / 30);
        margin = 6 * digitSpacing;
        // With a height of 200, tipSize is 3 and segmentThickness is 8.
        int tipSize = (int) (valueBounds.bottom / 60), segmentThickness = (int) (valueBounds.bottom / 25);
        // Width budget is five digits, five gaps, 3 * segmentThickness for the point and 2.1 margins
        // in all. For example, (300 - 75.6 - 24 - 30) / 5 = 34.
        int digitWidth = (int) ((valueBounds.right - 2.1 * margin - 3 * segmentThickness - 5 * digitSpacing) / 5);
        int digitHeight = (int) (valueBounds.bottom - 2 * margin);
        // Both sizes are rounded up to even numbers so digitHeight / 2 is exact. For example, a
        // height of 127 would become 128.
        if (digitWidth % 2 > 0) digitWidth++;
        if (digitHeight % 2 > 0) digitHeight++;
        // inset (bottom / 20) is never smaller than segmentThickness (bottom / 25), so x values such as
        // t1.x - segmentThickness never go negative; for example 10 - 8 = 2.
        int inset = (int) (valueBounds.bottom / 20);

        // The six anchors are the left and right ends of the top, middle and bottom rows, each
        // inset from the bitmap edge. With height 128 and inset 10, the rows sit at y 10, 64 and
        // 118.
        Point t1 = new Point(inset, inset), t2 = new Point(digitWidth - inset, inset);
        Point m1 = new Point(inset, digitHeight / 2), m2 = new Point(digitWidth - inset, digitHeight / 2);
        Point b1 = new Point(inset, digitHeight - inset), b2 = new Point(digitWidth - inset, digitHeight - inset);

        // Horizontal segments are hexagons. Their points sit tipSize in from the corner, and the
        // body is segmentThickness above and below the row, tapering over inset.
        segmentTop = new Path();
        segmentTop.moveTo(t1.x + tipSize, t1.y);
        segmentTop.lineTo(t1.x + inset, t1.y - segmentThickness);
        segmentTop.lineTo(t2.x - inset, t1.y - segmentThickness);
        segmentTop.lineTo(t2.x - tipSize, t2.y);
        segmentTop.lineTo(t2.x - inset, t2.y + segmentThickness);
        segmentTop.lineTo(t1.x + inset, t2.y + segmentThickness);
        segmentTop.close();

        segmentMiddle = new Path();
        segmentMiddle.moveTo(m1.x + tipSize, m1.y);
        segmentMiddle.lineTo(m1.x + inset, m1.y - segmentThickness);
        segmentMiddle.lineTo(m2.x - inset, m1.y - segmentThickness);
        segmentMiddle.lineTo(m2.x - tipSize, m2.y);
        segmentMiddle.lineTo(m2.x - inset, m2.y + segmentThickness);
        segmentMiddle.lineTo(m1.x + inset, m2.y + segmentThickness);
        segmentMiddle.close();

        segmentBottom = new Path();
        segmentBottom.moveTo(b1.x + tipSize, b1.y);
        segmentBottom.lineTo(b1.x + inset, b1.y - segmentThickness);
        segmentBottom.lineTo(b2.x - inset, b1.y - segmentThickness);
        segmentBottom.lineTo(b2.x - tipSize, b2.y);
        segmentBottom.lineTo(b2.x - inset, b2.y + segmentThickness);
        segmentBottom.lineTo(b1.x + inset, b2.y + segmentThickness);
        segmentBottom.close();

        // Vertical segments mirror the horizontal ones. Each runs between two row anchors, with
        // its tips tipSize from the anchors and its sides segmentThickness either side of the
        // column.
        segmentUpperLeft = new Path();
        segmentUpperLeft.moveTo(t1.x, t1.y + tipSize);
        segmentUpperLeft.lineTo(t1.x - segmentThickness, t1.y + inset);
        segmentUpperLeft.lineTo(m1.x - segmentThickness, m1.y - inset);
        segmentUpperLeft.lineTo(m1.x, m1.y - tipSize);
        segmentUpperLeft.lineTo(m1.x + segmentThickness, m1.y - inset);
        segmentUpperLeft.lineTo(t1.x + segmentThickness, t1.y + inset);
        segmentUpperLeft.close();

        segmentLowerLeft = new Path();
        segmentLowerLeft.moveTo(m1.x, m1.y + tipSize);
        segmentLowerLeft.lineTo(m1.x - segmentThickness, m1.y + inset);
        segmentLowerLeft.lineTo(b1.x - segmentThickness, b1.y - inset);
        segmentLowerLeft.lineTo(b1.x, b1.y - tipSize);
        segmentLowerLeft.lineTo(b1.x + segmentThickness, b1.y - inset);
        segmentLowerLeft.lineTo(m1.x + segmentThickness, m1.y + inset);
        segmentLowerLeft.close();

        segmentUpperRight = new Path();
        segmentUpperRight.moveTo(t2.x, t2.y + tipSize);
        segmentUpperRight.lineTo(t2.x - segmentThickness, t2.y + inset);
        segmentUpperRight.lineTo(m2.x - segmentThickness, m2.y - inset);
        segmentUpperRight.lineTo(m2.x, m2.y - tipSize);
        segmentUpperRight.lineTo(m2.x + segmentThickness, m2.y - inset);
        segmentUpperRight.lineTo(t2.x + segmentThickness, t2.y + inset);
        segmentUpperRight.close();

        segmentLowerRight = new Path();
        segmentLowerRight.moveTo(m2.x, m2.y + tipSize);
        segmentLowerRight.lineTo(m2.x - segmentThickness, m2.y + inset);
        segmentLowerRight.lineTo(b2.x - segmentThickness, b2.y - inset);
        segmentLowerRight.lineTo(b2.x, b2.y - tipSize);
        segmentLowerRight.lineTo(b2.x + segmentThickness, b2.y - inset);
        segmentLowerRight.lineTo(m2.x + segmentThickness, m2.y + inset);
        segmentLowerRight.close();

        // The blank digit and the ten digits are rendered once per layout and reused on every draw
        // until the next layout or release.
        blankDigitBitmap = renderDigit(-1, digitWidth, digitHeight);
        digit0 = renderDigit(0, digitWidth, digitHeight);
        digit1 = renderDigit(1, digitWidth, digitHeight);
        digit2 = renderDigit(2, digitWidth, digitHeight);
        digit3 = renderDigit(3, digitWidth, digitHeight);
        digit4 = renderDigit(4, digitWidth, digitHeight);
        digit5 = renderDigit(5, digitWidth, digitHeight);
        digit6 = renderDigit(6, digitWidth, digitHeight);
        digit7 = renderDigit(7, digitWidth, digitHeight);
        digit8 = renderDigit(8, digitWidth, digitHeight);
        digit9 = renderDigit(9, digitWidth, digitHeight);

        // The rectangle is wider than the bitmap and is clipped to it, leaving a lit square 3 *
        // segmentThickness wide at the bottom; for example 24 x 24 for segmentThickness 8.
        int pointWidth = 3 * segmentThickness;
        Bitmap point = Bitmap.createBitmap(pointWidth, digitHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(point);
        RectF marker = new RectF(0, digitHeight - pointWidth, digitWidth, digitHeight);
        canvas.drawRect(marker, digitPaint);
        decimalPointBitmap = point;
    }

    /**
     * The caption is the name string of the current unit. If the lookup throws, the previous
     * caption stays, and the first one is the empty string.
     */
    private void loadCaption() {
        try {
            caption = getContext().getString(PressureManager.getUnit().getNameRes());
        } catch (Exception ex) {
        }
    }

    /**
     * Rebuilds only the geometry and digit bitmaps, using the paints already loaded.
     */
    @Override
    protected void onSizeReady() {
        layoutDigits();
    }

    /**
     * A full refresh for theme or unit changes: paints (which also drops the old bitmaps), then
     * geometry, caption, and finally the value with a redraw. setValue is enough when only the
     * number changes.
     */
    public void updateValue(double value) {
        loadPaints();
        layoutDigits();
        loadCaption();
        setValue(value);
    }

    /**
     * Passes the decimal point, the blank digit and the ten digits to recycleBitmap and the seven
     * segment paths to resetPath, then lets the base class release its own resources. The paints
     * are not touched here.
     */
    @Override
    public void release() {
        decimalPointBitmap = recycleBitmap(decimalPointBitmap);
        blankDigitBitmap = recycleBitmap(blankDigitBitmap);
        digit0 = recycleBitmap(digit0);
        digit1 = recycleBitmap(digit1);
        digit2 = recycleBitmap(digit2);
        digit3 = recycleBitmap(digit3);
        digit4 = recycleBitmap(digit4);
        digit5 = recycleBitmap(digit5);
        digit6 = recycleBitmap(digit6);
        digit7 = recycleBitmap(digit7);
        digit8 = recycleBitmap(digit8);
        digit9 = recycleBitmap(digit9);
        segmentTop = resetPath(segmentTop);
        segmentMiddle = resetPath(segmentMiddle);
        segmentBottom = resetPath(segmentBottom);
        segmentUpperLeft = resetPath(segmentUpperLeft);
        segmentLowerLeft = resetPath(segmentLowerLeft);
        segmentUpperRight = resetPath(segmentUpperRight);
        segmentLowerRight = resetPath(segmentLowerRight);
        super.release();
    }

    @Override
    protected float getFontMultiplier() {
        return 1.5f;
    }

    public double getValue() {
        return value;
    }

    /**
     * Frees the digit bitmaps and segment paths when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    /**
     * A new value bitmap is built on every draw and placed at valueBounds' left and top. Nothing
     * is drawn when renderValueBitmap returns null.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        Bitmap renderBitmap = renderValueBitmap();
        if (renderBitmap != null) canvas.drawBitmap(renderBitmap, valueBounds.left, valueBounds.top, null);
    }

    /**
     * Stores the number and schedules a redraw only; layout, paints and caption stay as they are.
     */
    public void setValue(final double value) {
        this.value = value;
        invalidate();
    }
}
