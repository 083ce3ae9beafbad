/*
 * Paints a preset outline through ShapeRenderer and then its text. draw saves the graphics state
 * and sets the angles array from the first connector adjustment, or to 1800. It wraps the static
 * vertex, flag, guide, angle, handle and adjust tables in an AutoShapeGeometry, then paints with
 * the style's line, fill and rotation. Finally it calls drawText and restores the state. drawText
 * resets the graphics and derives a text box from the style's bounds, inset for the line and the
 * adjust value and shifted by an indent. It skips a lone newline.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.system.NumberConverter;
import com.belvovio.metadata.internal.shapes.common.system.drawing.AnglePair;
import com.belvovio.metadata.internal.shapes.common.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.common.system.drawing.drawing2d.GraphicsState;

class PresetShapeRenderer extends ShapeBase
{
	/**
	 * These static tables are shared by every instance and passed to AutoShapeGeometry on each
	 * draw, so changing an entry changes every shape drawn by this class.
	 */
	static final AnglePair[] presetVertices = {
			new AnglePair(-2147483644, 0),
			new AnglePair(-2147483648, -2147483647),
			new AnglePair(-2147483648, -2147483642),
			new AnglePair(0, 10800),
			new AnglePair(-2147483648, -2147483641),
			new AnglePair(-2147483648, -2147483646),
			new AnglePair(-2147483644, 21600),
			new AnglePair(-2147483640, 21600),
			new AnglePair(-2147483645, -2147483646),
			new AnglePair(-2147483645, -2147483641),
			new AnglePair(21600, 10800),
			new AnglePair(-2147483645, -2147483642),
			new AnglePair(-2147483645, -2147483647),
			new AnglePair(-2147483640, 0),
			new AnglePair(-2147483644, 0),
			new AnglePair(-2147483644, 0),
			new AnglePair(-2147483648, -2147483647),
			new AnglePair(-2147483648, -2147483642),
			new AnglePair(0, 10800),
			new AnglePair(-2147483648, -2147483641),
			new AnglePair(-2147483648, -2147483646),
			new AnglePair(-2147483644, 21600),
			new AnglePair(-2147483640, 21600),
			new AnglePair(-2147483645, -2147483646),
			new AnglePair(-2147483645, -2147483641),
			new AnglePair(21600, 10800),
			new AnglePair(-2147483645, -2147483642),
			new AnglePair(-2147483645, -2147483647),
			new AnglePair(-2147483640, 0),
	};

	static final int[] presetFlags = {
			42753, 1, 43009, 42753, 1, 43009, 1, 42753, 1, 43009, 42753, 1, 43009, 1, 24576,
			32784,
			42753, 1, 43009, 42753, 1, 43009, 32768, 42753, 1, 43009, 42753, 1, 43009, 32768};

	static final AnglePair[] presetAdjusts = {
			new AnglePair(10800, 0),
			new AnglePair(0, 10800),
			new AnglePair(10800, 21600),
			new AnglePair(21600, 10800)
	};

	static final AdjustmentGuide[] presetGuides = {
			new AdjustmentGuide(24576, 320, 327, 0),
			new AdjustmentGuide(24576, 321, 327, 0),
			new AdjustmentGuide(40960, 323, 0, 327),
			new AdjustmentGuide(40960, 322, 0, 327),
			new AdjustmentGuide(8193, 1024, 2, 1),
			new AdjustmentGuide(8193, 327, 2, 1),
			new AdjustmentGuide(32768, 10800, 0, 327),
			new AdjustmentGuide(32768, 21600, 0, 1030),
			new AdjustmentGuide(40960, 322, 0, 1029),
			new AdjustmentGuide(8193, 327, 1, 3),
			new AdjustmentGuide(24576, 1033, 327, 0),
			new AdjustmentGuide(24576, 320, 1034, 0),
			new AdjustmentGuide(24576, 321, 1033, 0),
			new AdjustmentGuide(40960, 322, 0, 1034),
			new AdjustmentGuide(40960, 323, 0, 1033),
	};

	/**
	 * This field is replaced on every draw before it is read, so the initial value only matters
	 * until the first draw.
	 */
	private int[] angles = new int[] { 1800 };

	static final ArcBounds[] presetHandles = {
			new ArcBounds(new AnglePair(-2147483637, -2147483636), new AnglePair(-2147483635, -2147483634)),
	};

	PresetShapeRenderer(ShapeOwner shapeOwner, float viewportScale, float viewId, ShapeStyle style)
	{
		super(shapeOwner, viewportScale, viewId, style);

	}

	@Override
	void draw() throws Exception
	{
		// Casting truncates, so a style X of 10.7 becomes 10 for both the renderer and the
		// viewport rectangle.
		int shapeX = (int)style.getShapeX();
		int shapeY = (int)style.getShapeY();
		int shapeWidth = (int)style.getShapeWidth();
		int shapeHeight = (int)style.getShapeHeight();

		RectangleF viewportBounds = new RectangleF(shapeX, shapeY, shapeWidth, shapeHeight);

		// save the graphics state, restored when drawing is done
		GraphicsState savedState = graphics.save();
		graphics.setMode(4, true);
		if (style.connector.adjustments.size() > 0)
		{
			// The adjustment becomes the single angle entry. The array is replaced rather than
			// edited, so the geometry built next sees this draw's value.
			int adjustedValue = NumberConverter.toInt(((AdjustValue)style.connector.adjustments.get(0)).getValue());
			angles = new int[] {adjustedValue};
		}
		else
		{
			angles = new int[] {1800};
		}
		AutoShapeGeometry geometry = new AutoShapeGeometry(presetVertices, presetFlags, presetGuides, angles, presetHandles,
				21600, 21600,
				Integer.MIN_VALUE, Integer.MIN_VALUE, presetAdjusts);

		// An empty fill is set to white before toArgb is taken, so the renderer gets a white fill
		// rather than an empty one.
		if (style.getFill().isEmpty())
		{
			style.getFill().setColor(DrawingColor.getWhite());
		}
		ShapeRenderer shapeRenderer = new ShapeRenderer(186, shapeX, shapeY, shapeWidth, shapeHeight,
				style.getLine().getDashStyle(), style.getLine().getWidth(), style.getFill().toArgb(), geometry);
		shapeRenderer.setRotation(style.getRotation());
		shapeRenderer.draw(graphics, style, viewportBounds);

		// Text is drawn after the outline and before the state is restored. drawText resets the
		// graphics first.
		drawText();

		// restore the saved graphics state
		graphics.restore(savedState);
	}

	@Override
	void drawText() throws Exception
	{
		graphics.reset();

		RectangleF textBounds = style.getBoundsCopy();

		float offset = 0;

		float _textBoxWidth = style.getBoundsCopy().getWidth();
		float _textBoxHeight = style.getBoundsCopy().getHeight();
		float adjustSize;

		// adjustSize is the adjustment times the shorter side, divided by 21600. An adjustment of
		// 2700 on a 200 by 100 box gives 12.5, while the default of 1736 gives about 8.04.
		if (style.connector.adjustments.size() > 0)
		{
			adjustSize = 1 * (NumberConverter.toFloat(((AdjustValue)style.connector.adjustments.get(0)).getValue())) *
					(_textBoxWidth > _textBoxHeight ? _textBoxHeight : _textBoxWidth) / 21600F;
		}
		else
		{
			adjustSize = 1736F * (_textBoxWidth > _textBoxHeight ? _textBoxHeight : _textBoxWidth) / 21600F;
		}

		// With a line present, the box shrinks horizontally by half of adjustSize plus 16 times
		// the line width, and vertically by half of that line term. A line width of 1 with
		// adjustSize 12.5 gives 14.25 and 8.
		if (!style.getLine().isEmpty())
		{
			textBounds.inflate(-(((adjustSize + style.getLine().getWidth() * 16F) / 2F)), -((style.getLine().getWidth() * 16F) / 2F));
		}

		float indent = TextPainter.getIndent(style.getBlendMode().getSize());

		// Flags 257 and 512 move the left edge right by the indent, and flags 528 and 259 pull the
		// right edge in. Each happens only when the matching effect side is zero.
		if (style.getFlag() == 257 || style.getFlag() == 512)
		{
			if ((int)style.getEffect().getLeft() == 0)
			{
				textBounds.setX(textBounds.getX() + indent);
			}
		}
		else if (style.getFlag() == 528 || style.getFlag() == 259)
		{
			if ((int)style.getEffect().getRight() == 0)
			{
				textBounds.setWidth(textBounds.getWidth() - indent);
			}
		}
		// a lone newline has nothing to draw
		if (style.getText().equals("\n"))
		{
			return;
		}

		TextPainter.drawText(graphics, style, textBounds, style.getText(), style.getCount(), style.getBlendMode(), style.getPen(), style.getFlag(), style.getWidthValue());
	}
}
