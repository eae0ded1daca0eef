/*
 * Draws a six-cell seven-segment readout into one bitmap of the given width and height. The
 * constructor must run initColors, buildLayout and refresh in that order, because buildLayout
 * needs the paints to render glyphs and renderText needs the glyph list. buildLayout scales the
 * segment paths to the height and pre-renders glyphs for digits 0–9, a blank and a dot. renderText
 * lays out the text's characters right to left from those glyphs, padding with blanks. refresh
 * then releases the glyphs and paths, keeping only the composed image that getImage returns.
 */
package gr.dalridex.barometer.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import java.util.ArrayList;

public class DigitRenderer {

	/**
	 * Only right and bottom are set; left and top stay 0, so these two fields hold the width and
	 * height.
	 */
	private RectF bounds;
	/**
	 * Adds anti-aliasing and bitmap filtering to every draw on a canvas it is set on.
	 */
	private PaintFlagsDrawFilter drawFilter;

	private ColorTheme theme;
	private int borderColor;
	private int backgroundColor;

	private Paint textPaint;
	/**
	 * Paint for unlit segments: the text color passed through ColorTheme.alphaColor with 50.
	 */
	private Paint dimPaint;
	/**
	 * Index 0–9 hold digit glyphs, 10 a blank with every segment unlit, 11 the dot; emptied by
	 * release.
	 */
	private ArrayList glyphs;

	/**
	 * Closed outlines in glyph-local coordinates, built by buildLayout and reset and set to null
	 * by release.
	 */
	private Path segmentTop;
	private Path segmentMiddle;
	private Path segmentBottom;
	private Path segmentUpperLeft;
	private Path segmentLowerLeft;
	private Path segmentUpperRight;
	private Path segmentLowerRight;

	/**
	 * Defaults only; buildLayout replaces both from the height whenever the size is nonzero.
	 */
	private int digitSpacing = 5;
	private int margin = 25;
	/**
	 * Only the last six characters are drawn.
	 */
	private String text;
	private DigitMode digitMode = DigitMode.Double;
	private GaugeType gaugeType = GaugeType.Barometer;

	/**
	 * Composed output; stays null when the width or height is 0.
	 */
	private Bitmap image;

	/**
	 * With a zero width or height, both buildLayout and renderText return early, and getImage
	 * yields null.
	 */
	public DigitRenderer(ColorTheme theme, DigitMode mode, GaugeType gaugeType, String initialText, float width,
			float height) {
		this.theme = theme;
		this.digitMode = mode;
		this.gaugeType = gaugeType;
		this.text = initialText;
		this.bounds = new RectF();
		bounds.right = width;
		bounds.bottom = height;

		this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		this.glyphs = new ArrayList();

		initColors();
		buildLayout();
		refresh();
	}

	/**
	 * Same as the full constructor, using the barometer colors.
	 */
	public DigitRenderer(ColorTheme theme, DigitMode mode, String initialText, float width, float height) {
		this(theme, mode, GaugeType.Barometer, initialText, width, height);
	}

	/**
	 * Values 0–9 map to the same index; any other value, such as -1, yields the blank at 10. Works
	 * only while the list is filled, that is, between buildLayout and release.
	 */
	private Bitmap getGlyph(int value) {
		Bitmap img = null;
		switch (value) {
		case 0:
			img = (Bitmap) glyphs.get(0);
			break;
		case 1:
			img = (Bitmap) glyphs.get(1);
			break;
		case 2:
			img = (Bitmap) glyphs.get(2);
			break;
		case 3:
			img = (Bitmap) glyphs.get(3);
			break;
		case 4:
			img = (Bitmap) glyphs.get(4);
			break;
		case 5:
			img = (Bitmap) glyphs.get(5);
			break;
		case 6:
			img = (Bitmap) glyphs.get(6);
			break;
		case 7:
			img = (Bitmap) glyphs.get(7);
			break;
		case 8:
			img = (Bitmap) glyphs.get(8);
			break;
		case 9:
			img = (Bitmap) glyphs.get(9);
			break;
		default:
			img = (Bitmap) glyphs.get(10);
			break;
		}
		return img;
	}

	/**
	 * Returns null for a zero dimension; renderText skips null glyphs.
	 */
	private Bitmap renderGlyph(int value, int width, int height) {
		Bitmap bitmap = null;

		if (width != 0 && height != 0) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawSegments(canvas, value);
		}

		return bitmap;
	}

	/**
	 * "." gives the dot and a digit gives its glyph; anything Integer.parseInt rejects, such as
	 * "-" or a space, gives the blank.
	 */
	private Bitmap getGlyphForChar(String c) {
		Bitmap bmp = null;
		if (c.equals(".")) {
			bmp = (Bitmap) glyphs.get(11);
		} else {
			try {
				int d = Integer.parseInt(c);
				bmp = getGlyph(d);
			} catch (Exception ee) {
				bmp = (Bitmap) glyphs.get(10);
			}
		}
		return bmp;
	}

	private Paint createPaint(int color, int strokeWidth, Boolean fillEnabled) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		p.setAntiAlias(true);
		p.setDither(true);
		p.setStrokeWidth(strokeWidth);
		if (fillEnabled)
			p.setStyle(Paint.Style.FILL_AND_STROKE);
		else
			p.setStyle(Paint.Style.STROKE);
		return p;
	}

	/**
	 * Every segment is drawn, lit in textPaint or unlit in dimPaint, so a blank cell still shows a
	 * faint 8. Values outside -1..9 leave every flag false, the same as -1.
	 */
	private void drawSegments(Canvas canvas, int value) {
		boolean topOn = false, middleOn = false, bottomOn = false;
		boolean upperLeftOn = false, lowerLeftOn = false;
		boolean upperRightOn = false, lowerRightOn = false;

		canvas.setDrawFilter(drawFilter);

		// For example, 7 lights the top, upper right and lower right segments.
		switch (value) {
		case -1:
			topOn = false;
			middleOn = false;
			bottomOn = false;
			upperLeftOn = false;
			lowerLeftOn = false;
			upperRightOn = false;
			lowerRightOn = false;
			break;
		case 0:
			topOn = true;
			middleOn = false;
			bottomOn = true;
			upperLeftOn = true;
			lowerLeftOn = true;
			upperRightOn = true;
			lowerRightOn = true;
			break;
		case 1:
			topOn = false;
			middleOn = false;
			bottomOn = false;
			upperLeftOn = false;
			lowerLeftOn = false;
			upperRightOn = true;
			lowerRightOn = true;
			break;
		case 2:
			topOn = true;
			middleOn = true;
			bottomOn = true;
			upperLeftOn = false;
			lowerLeftOn = true;
			upperRightOn = true;
			lowerRightOn = false;
			break;
		case 3:
			topOn = true;
			middleOn = true;
			bottomOn = true;
			upperLeftOn = false;
			lowerLeftOn = false;
			upperRightOn = true;
			lowerRightOn = true;
			break;
		case 4:
			topOn = false;
			middleOn = true;
			bottomOn = false;
			upperLeftOn = true;
			lowerLeftOn = false;
			upperRightOn = true;
			lowerRightOn = true;
			break;
		case 5:
			topOn = true;
			middleOn = true;
			bottomOn = true;
			upperLeftOn = true;
			lowerLeftOn = false;
			upperRightOn = false;
			lowerRightOn = true;
			break;
		case 6:
			topOn = true;
			middleOn = true;
			bottomOn = true;
			upperLeftOn = true;
			lowerLeftOn = true;
			upperRightOn = false;
			lowerRightOn = true;
			break;
		case 7:
			topOn = true;
			middleOn = false;
			bottomOn = false;
			upperLeftOn = false;
			lowerLeftOn = false;
			upperRightOn = true;
			lowerRightOn = true;
			break;
		case 8:
			topOn = true;
			middleOn = true;
			bottomOn = true;
			upperLeftOn = true;
			lowerLeftOn = true;
			upperRightOn = true;
			lowerRightOn = true;
			break;
		case 9:
			topOn = true;
			middleOn = true;
			bottomOn = true;
			upperLeftOn = true;
			lowerLeftOn = false;
			upperRightOn = true;
			lowerRightOn = true;
			break;
		}

		canvas.drawPath(segmentTop, (topOn ? textPaint : dimPaint));
		canvas.drawPath(segmentMiddle, (middleOn ? textPaint : dimPaint));
		canvas.drawPath(segmentBottom, (bottomOn ? textPaint : dimPaint));
		canvas.drawPath(segmentUpperLeft, (upperLeftOn ? textPaint : dimPaint));
		canvas.drawPath(segmentLowerLeft, (lowerLeftOn ? textPaint : dimPaint));
		canvas.drawPath(segmentUpperRight, (upperRightOn ? textPaint : dimPaint));
		canvas.drawPath(segmentLowerRight, (lowerRightOn ? textPaint : dimPaint));
	}

	/**
	 * Barometer takes the digit colors and any other type the altimeter ones. This must run before
	 * buildLayout, whose glyphs are drawn with textPaint and dimPaint.
	 */
	private void initColors() {
		if (gaugeType == GaugeType.Barometer) {
			borderColor = theme.getDigitBorder();
			backgroundColor = theme.getDigitBackground();

			int digitText = theme.getDigitText();
			textPaint = createPaint(digitText, 1, true);
			dimPaint = createPaint(ColorTheme.alphaColor(digitText, 50), 1, true);
		} else {
			borderColor = theme.getAltimeterDigitBorder();
			backgroundColor = theme.getAltimeterDigitBackground();

			int altimeterDigitText = theme.getAltimeterDigitText();
			textPaint = createPaint(altimeterDigitText, 1, true);
			dimPaint = createPaint(ColorTheme.alphaColor(altimeterDigitText, 50), 1, true);
		}
	}

	/**
	 * Nothing is built for a zero size, so the glyph list stays empty; renderText has the same
	 * guard, so no lookup runs on the empty list.
	 */
	private void buildLayout() {
		if (bounds.right == 0 || bounds.bottom == 0)
			return;

		// Example for 600×300 in Double mode: digitSpacing 10, margin 60, tipSize 5, thickness 12,
		// digitWidth (600−126−36−50)/5 = 77.6 → 77 → 78, digitHeight 300−120 = 180, depth 15.
		int segmentSpacingFactor = 30;
		int segmentTipFactor = 60;
		int segmentThicknessFactor = 25;

		digitSpacing = (int) (bounds.bottom / segmentSpacingFactor);
		margin = digitSpacing * 6;

		int tipSize = (int) (bounds.bottom / segmentTipFactor);
		int segmentThickness = (int) (bounds.bottom / segmentThicknessFactor);

		int digitWidth = 0;
		// Integer reserves six digit cells and six gaps. Double reserves five cells, five gaps and
		// three segment thicknesses, which is the dot glyph's width.
		if (digitMode == DigitMode.Integer) {
			digitWidth = (int) ((bounds.right - (margin * 2.1) - (digitSpacing * 6)) / 6);
		} else {
			digitWidth = (int) ((bounds.right - (margin * 2.1) - (segmentThickness * 3) - (digitSpacing * 5)) / 5.0);
		}

		int digitHeight = 0;
		digitHeight = (int) (bounds.bottom - (margin * 2));

		// Rounded up to even; half the height places the middle row of segments.
		if (digitWidth % 2 > 0)
			digitWidth += 1;
		if (digitHeight % 2 > 0)
			digitHeight += 1;

		// Corner points sit depth in from the glyph edges. Since height/20 is at least height/25,
		// segments reaching segmentThickness outward stay inside (15 against 12 in the example).
		int depth = (int) (bounds.bottom / 20.0F);

		// digit corners
		Point a = new Point(depth, depth);
		// a/b mark the top, c/d the middle and e/f the bottom; the left column is at x = depth and
		// the right at x = digitWidth − depth.
		Point b = new Point(digitWidth - depth, depth);
		Point c = new Point(depth, digitHeight / 2);
		Point d = new Point(digitWidth - depth, digitHeight / 2);
		Point e = new Point(depth, digitHeight - depth);
		Point f = new Point(digitWidth - depth, digitHeight - depth);

		// Each horizontal segment is a hexagon: pointed ends tipSize in from its corners, and a
		// body ±segmentThickness around the row, starting depth in from each corner.
		segmentTop = new Path();
		segmentTop.moveTo(a.x + tipSize, a.y);
		segmentTop.lineTo(a.x + depth, a.y - segmentThickness);
		segmentTop.lineTo(b.x - depth, b.y - segmentThickness);
		segmentTop.lineTo(b.x - tipSize, b.y);
		segmentTop.lineTo(b.x - depth, b.y + segmentThickness);
		segmentTop.lineTo(a.x + depth, a.y + segmentThickness);
		segmentTop.close();

		segmentMiddle = new Path();
		segmentMiddle.moveTo(c.x + tipSize, c.y);
		segmentMiddle.lineTo(c.x + depth, c.y - segmentThickness);
		segmentMiddle.lineTo(d.x - depth, c.y - segmentThickness);
		segmentMiddle.lineTo(d.x - tipSize, d.y);
		segmentMiddle.lineTo(d.x - depth, d.y + segmentThickness);
		segmentMiddle.lineTo(c.x + depth, d.y + segmentThickness);
		segmentMiddle.close();

		segmentBottom = new Path();
		segmentBottom.moveTo(e.x + tipSize, e.y);
		segmentBottom.lineTo(e.x + depth, e.y - segmentThickness);
		segmentBottom.lineTo(f.x - depth, e.y - segmentThickness);
		segmentBottom.lineTo(f.x - tipSize, f.y);
		segmentBottom.lineTo(f.x - depth, f.y + segmentThickness);
		segmentBottom.lineTo(e.x + depth, f.y + segmentThickness);
		segmentBottom.close();

		// The vertical segments repeat that shape with x and y swapped, centred on the left or
		// right column.
		segmentUpperLeft = new Path();
		segmentUpperLeft.moveTo(a.x, a.y + tipSize);
		segmentUpperLeft.lineTo(a.x - segmentThickness, a.y + depth);
		segmentUpperLeft.lineTo(c.x - segmentThickness, c.y - depth);
		segmentUpperLeft.lineTo(c.x, c.y - tipSize);
		segmentUpperLeft.lineTo(c.x + segmentThickness, c.y - depth);
		segmentUpperLeft.lineTo(a.x + segmentThickness, a.y + depth);
		segmentUpperLeft.close();

		segmentLowerLeft = new Path();
		segmentLowerLeft.moveTo(c.x, c.y + tipSize);
		segmentLowerLeft.lineTo(c.x - segmentThickness, c.y + depth);
		segmentLowerLeft.lineTo(e.x - segmentThickness, e.y - depth);
		segmentLowerLeft.lineTo(e.x, e.y - tipSize);
		segmentLowerLeft.lineTo(e.x + segmentThickness, e.y - depth);
		segmentLowerLeft.lineTo(c.x + segmentThickness, c.y + depth);
		segmentLowerLeft.close();

		segmentUpperRight = new Path();
		segmentUpperRight.moveTo(b.x, b.y + tipSize);
		segmentUpperRight.lineTo(b.x - segmentThickness, b.y + depth);
		segmentUpperRight.lineTo(d.x - segmentThickness, d.y - depth);
		segmentUpperRight.lineTo(d.x, d.y - tipSize);
		segmentUpperRight.lineTo(d.x + segmentThickness, d.y - depth);
		segmentUpperRight.lineTo(b.x + segmentThickness, b.y + depth);
		segmentUpperRight.close();

		segmentLowerRight = new Path();
		segmentLowerRight.moveTo(d.x, d.y + tipSize);
		segmentLowerRight.lineTo(d.x - segmentThickness, d.y + depth);
		segmentLowerRight.lineTo(f.x - segmentThickness, f.y - depth);
		segmentLowerRight.lineTo(f.x, f.y - tipSize);
		segmentLowerRight.lineTo(f.x + segmentThickness, f.y - depth);
		segmentLowerRight.lineTo(d.x + segmentThickness, d.y + depth);
		segmentLowerRight.close();

		// prepare glyphs
		glyphs.add(renderGlyph(0, digitWidth, digitHeight));
		glyphs.add(renderGlyph(1, digitWidth, digitHeight));
		glyphs.add(renderGlyph(2, digitWidth, digitHeight));
		glyphs.add(renderGlyph(3, digitWidth, digitHeight));
		glyphs.add(renderGlyph(4, digitWidth, digitHeight));
		glyphs.add(renderGlyph(5, digitWidth, digitHeight));
		glyphs.add(renderGlyph(6, digitWidth, digitHeight));
		glyphs.add(renderGlyph(7, digitWidth, digitHeight));
		glyphs.add(renderGlyph(8, digitWidth, digitHeight));
		glyphs.add(renderGlyph(9, digitWidth, digitHeight));
		// The blank goes at 10, right after digits 0–9 at their own indices, and the dot follows
		// at 11; getGlyph and getGlyphForChar read these positions.
		glyphs.add(renderGlyph(-1, digitWidth, digitHeight));

		// dot
		int dotWidth = segmentThickness * 3;
		// The dot glyph is dotWidth wide and full digit height; the rectangle fills its bottom
		// dotWidth rows and is clipped to the bitmap's width.
		Bitmap dot = Bitmap.createBitmap(dotWidth, digitHeight, Bitmap.Config.ARGB_8888);
		Canvas dotCanvas = new Canvas(dot);
		dotCanvas.drawRect(0, digitHeight - dotWidth, digitWidth, digitHeight, textPaint);
		glyphs.add(dot);
	}

	/**
	 * Fills the background, strokes a border, then places glyphs right to left, starting margin in
	 * from the right edge, each at top margin with digitSpacing gaps.
	 */
	private void renderText() {
		if (bounds == null)
			return;
		if (bounds.right == 0 || bounds.bottom == 0)
			return;

		Bitmap bitmap = Bitmap.createBitmap((int) bounds.right, (int) bounds.bottom, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		canvas.setDrawFilter(drawFilter);

		canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), createPaint(backgroundColor, 2, true));
		canvas.drawRect(0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1, createPaint(borderColor, 3, false));

		int x = bitmap.getWidth() - margin;

		String typedText = text;
		// Longer text keeps its last six characters, and a dot counts as one of them; e.g.
		// "1013.25" becomes "013.25".
		if (typedText.length() > 6)
			typedText = typedText.substring(typedText.length() - 6);

		// Going right to left keeps the text right-aligned; a null glyph (zero-size cell) takes no
		// space.
		for (int i = (typedText.length() - 1); i > -1; i--) {
			String c = typedText.substring(i, i + 1);
			Bitmap bmp = getGlyphForChar(c);
			if (bmp != null) {
				int left = x - bmp.getWidth();
				canvas.drawBitmap(bmp, left, margin, null);
				x = left - digitSpacing;
			}

		}
		// Pads the left with blanks up to six cells; e.g. "999.5" gets one blank.
		for (int i = typedText.length(); i < 6; i++) {
			Bitmap bmp = getGlyph(-1);
			if (bmp != null) {
				int left = x - bmp.getWidth();
				canvas.drawBitmap(bmp, left, margin, null);
				x = left - digitSpacing;
			}
		}

		image = bitmap;
	}

	/**
	 * Releases glyphs and paths right after composing, so only image is kept. renderText relies on
	 * the list buildLayout fills, so it cannot run again without buildLayout.
	 */
	private void refresh() {
		renderText();
		release();
	}

	/**
	 * Returns null so callers drop their reference in the same assignment. A NoSuchMethodError is
	 * ignored, leaving the bitmap as it is.
	 */
	protected Bitmap recycleBitmap(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			try {
				bmp.recycle();
			} catch (NoSuchMethodError nsme) {
				// not supported
			}
		}
		return null;
	}

	/**
	 * Same pattern as recycleBitmap: reset the path, then null the caller's field.
	 */
	protected Path resetPath(Path p) {
		if (p != null)
			p.reset();
		return null;
	}

	/**
	 * Nulls each glyph slot after recycling, then empties the list; the composed image is left
	 * alone.
	 */
	public void release() {
		for (int i = 0; i < glyphs.size(); i++) {
			glyphs.set(i, recycleBitmap((Bitmap) glyphs.get(i)));
		}
		glyphs.clear();

		segmentTop = resetPath(segmentTop);

		segmentMiddle = resetPath(segmentMiddle);

		segmentBottom = resetPath(segmentBottom);

		segmentUpperLeft = resetPath(segmentUpperLeft);

		segmentLowerLeft = resetPath(segmentLowerLeft);

		segmentUpperRight = resetPath(segmentUpperRight);

		segmentLowerRight = resetPath(segmentLowerRight);
	}

	/**
	 * Null if the width or height was 0.
	 */
	public Bitmap getImage() {
		return image;
	}

}
