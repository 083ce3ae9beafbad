/*
 * Draws one preset auto shape. render reads the owning shape's bounds and picks a width and height
 * from the shape's adjustments. It builds an AutoShapeGeometry from the class's constant point,
 * segment and guide tables and hands it to a ShapeRenderer. The tables are static and shared by
 * every instance, while defaultSize belongs to each instance and is replaced whenever the shape
 * carries adjustments. Graphics state is saved before drawing and restored after the shape's text
 * is drawn, so the flag change is undone before render returns.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.core.shapes.runtime.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.core.shapes.runtime.system.drawing.AnglePair;
import com.belvovio.metadata.internal.imaging.core.shapes.runtime.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.core.shapes.runtime.system.drawing.drawing2d.GraphicsState;

class ArcShape2 extends ShapeBase
{
	/**
	 * Shared by all instances and passed unchanged as the first argument of AutoShapeGeometry.
	 */
	final static AnglePair[] ellipsePoints = new AnglePair[] { new AnglePair(1930, 7160), new AnglePair(1530, 4490), new AnglePair(3400, 1970), new AnglePair(5270, 1970), new AnglePair(5860, 1950), new AnglePair(6470, 2210), new AnglePair(6970, 2600), new AnglePair(7450, 1390), new AnglePair(8340, 650), new AnglePair(9340, 650), new AnglePair(10004, 690), new AnglePair(10710, 1050), new AnglePair(11210, 1700), new AnglePair(11570, 630), new AnglePair(12330, 0), new AnglePair(13150, 0), new AnglePair(13840, 0), new AnglePair(14470, 460), new AnglePair(14870, 1160), new AnglePair(15330, 440), new AnglePair(16020, 0), new AnglePair(16740, 0), new AnglePair(17910, 0), new AnglePair(18900, 1130), new AnglePair(19110, 2710), new AnglePair(20240, 3150), new AnglePair(21060, 4580), new AnglePair(21060, 6220), new AnglePair(21060, 6720), new AnglePair(21000, 7200), new AnglePair(20830, 7660), new AnglePair(21310, 8460), new AnglePair(21600, 9450), new AnglePair(21600, 10460), new AnglePair(21600, 12750), new AnglePair(20310, 14680), new AnglePair(18650, 15010), new AnglePair(18650, 17200), new AnglePair(17370, 18920), new AnglePair(15770, 18920), new AnglePair(15220, 18920), new AnglePair(14700, 18710), new AnglePair(14240, 18310), new AnglePair(13820, 20240), new AnglePair(12490, 21600), new AnglePair(11000, 21600), new AnglePair(9890, 21600), new AnglePair(8840, 20790), new AnglePair(8210, 19510), new AnglePair(7620, 20000), new AnglePair(7930, 20290), new AnglePair(6240, 20290), new AnglePair(4850, 20290), new AnglePair(3570, 19280), new AnglePair(2900, 17640), new AnglePair(1300, 17600), new AnglePair(480, 16300), new AnglePair(480, 14660), new AnglePair(480, 13900), new AnglePair(690, 13210), new AnglePair(1070, 12640), new AnglePair(380, 12160), new AnglePair(0, 11210), new AnglePair(0, 10120), new AnglePair(0, 8590), new AnglePair(840, 7330), new AnglePair(1930, 7160), new AnglePair(1930, 7160), new AnglePair(1950, 7410), new AnglePair(2040, 7690), new AnglePair(2090, 7920), new AnglePair(6970, 2600), new AnglePair(7200, 2790), new AnglePair(7480, 3050), new AnglePair(7670, 3310), new AnglePair(11210, 1700), new AnglePair(11130, 1910), new AnglePair(11080, 2160), new AnglePair(11030, 2400), new AnglePair(14870, 1160), new AnglePair(14720, 1400), new AnglePair(14640, 1720), new AnglePair(14540, 2010), new AnglePair(19110, 2710), new AnglePair(19130, 2890), new AnglePair(19230, 3290), new AnglePair(19190, 3380), new AnglePair(20830, 7660), new AnglePair(20660, 8170), new AnglePair(20430, 8620), new AnglePair(20110, 8990), new AnglePair(18660, 15010), new AnglePair(18740, 14200), new AnglePair(18280, 12200), new AnglePair(17000, 11450), new AnglePair(14240, 18310), new AnglePair(14320, 17980), new AnglePair(14350, 17680), new AnglePair(14370, 17360), new AnglePair(8220, 19510), new AnglePair(8060, 19250), new AnglePair(7960, 18950), new AnglePair(7860, 18640), new AnglePair(2900, 17640), new AnglePair(3090, 17600), new AnglePair(3280, 17540), new AnglePair(3460, 17450), new AnglePair(1070, 12640), new AnglePair(1400, 12900), new AnglePair(1780, 13130), new AnglePair(2330, 13040), new AnglePair(Integer.MIN_VALUE, -2147483647), new AnglePair(-2147483646, -2147483645), new AnglePair(-2147483644, -2147483643), new AnglePair(-2147483642, -2147483641), new AnglePair(-2147483640, -2147483639), new AnglePair(-2147483638, -2147483637) };
	/**
	 * Segment codes passed as the second argument of AutoShapeGeometry, alongside ellipsePoints.
	 */
	final static int[] pathTypes = new int[] { 8214, 24576, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 46338, 24576, 32768, 46338, 24576, 32768, 46338, 24576, 32768 };
	/**
	 * Passed as the last argument of AutoShapeGeometry, after the two Integer.MIN_VALUE values.
	 */
	final static AnglePair[] anglePoints = new AnglePair[] { new AnglePair(10800, 1220), new AnglePair(50, 10800), new AnglePair(10800, 21600), new AnglePair(21600, 10800), new AnglePair(-2147483624, -2147483623) };
	/**
	 * Guide table passed third; several entries refer to 327 and 328, the same ids render looks
	 * for among the adjustments.
	 */
	final static AdjustmentGuide[] pathCommands = new AdjustmentGuide[] { new AdjustmentGuide(16384, 9000, 1036, 0), new AdjustmentGuide(16384, 9000, 1037, 0), new AdjustmentGuide(16384, 12600, 1036, 0), new AdjustmentGuide(16384, 12600, 1037, 0), new AdjustmentGuide(16384, 9600, 1038, 0), new AdjustmentGuide(16384, 9600, 1039, 0), new AdjustmentGuide(16384, 12000, 1038, 0), new AdjustmentGuide(16384, 12000, 1039, 0), new AdjustmentGuide(8192, 327, 0, 600), new AdjustmentGuide(8192, 328, 0, 600), new AdjustmentGuide(8192, 327, 600, 0), new AdjustmentGuide(8192, 328, 600, 0), new AdjustmentGuide(57355, 1040, 1046, 1047), new AdjustmentGuide(57356, 1040, 1046, 1047), new AdjustmentGuide(57355, 1041, 1046, 1047), new AdjustmentGuide(57356, 1041, 1046, 1047), new AdjustmentGuide(8192, 1043, 12600, 0), new AdjustmentGuide(8192, 1042, 15600, 0), new AdjustmentGuide(8193, 1043, 2, 0), new AdjustmentGuide(8193, 1044, 1, 3), new AdjustmentGuide(8192, 1045, 0, 17400), new AdjustmentGuide(24704, 1046, 1047, 0), new AdjustmentGuide(8192, 327, 0, 10800), new AdjustmentGuide(8192, 328, 0, 10800), new AdjustmentGuide(8192, 327, 0, 0), new AdjustmentGuide(8192, 328, 0, 0) };
	/**
	 * Width and height pair used when the shape has no adjustments; {1350, 25920} matches the
	 * fallbacks render uses when only one of the two values is given. Because this is an instance
	 * field, a pair set by one render stays for later renders of the same object, even if the
	 * adjustments are then empty.
	 */
	private int[] defaultSize = { 1350, 25920 };
	/**
	 * Single bounds pair passed as the fifth argument of AutoShapeGeometry.
	 */
	final static ArcBounds[] boundsPairs = new ArcBounds[] { new ArcBounds(new AnglePair(3000, 3320), new AnglePair(17110, 17330)) };
	ArcShape2(ShapeOwner owner, float x, float y, ShapeStyle style)
	{
		super(owner, x, y, style);
	}
	/**
	 * The steps run in a fixed order: save state, resolve sizes, build geometry, draw the shape,
	 * draw its text, then restore.
	 */
	@Override
	void render() throws Exception
	{
		// Casting truncates fractional bounds, so a left of 10.7 becomes 10; the same integer
		// values feed both the RectangleF and the renderer.
		final int left = (int)shape.getLeft();
		final int top = (int)shape.getTop();
		final int boundsWidth = (int)shape.getWidth();
		final int boundsHeight = (int)shape.getHeight();
		final RectangleF bounds = new RectangleF(left, top, boundsWidth, boundsHeight);
		// Saved first so that the flag set next, and any changes made while drawing, can be undone
		// by the restore at the end.
		final GraphicsState savedState = graphics.save();
		graphics.setFlag(4, true);
		// These stay zero unless a case below assigns them. A single adjustment whose id is
		// neither 327 nor 328 leaves both at 0, and so does a pair in another order such as 328
		// then 327. In both cases defaultSize becomes {0, 0}.
		int width = 0;
		int height = 0;
		// Adjust values 327 and 328 of the shape replace the default adjustments
		if (shape.shapeData.adjustments.size() > 0)
		{
			switch (shape.shapeData.adjustments.size())
			{
				// A single adjustment supplies one value and the other takes its default; for
				// example, id 327 with value 5000 gives {5000, 25920}.
				case 1 :
				{
					if (((ShapeProperty) shape.shapeData.adjustments.get(0)).getId() == 327)
					{
						width = NumberConverter.toInt32(((ShapeProperty) shape.shapeData.adjustments.get(0)).getValue());
						height = 25920;
					}
					else if (((ShapeProperty) shape.shapeData.adjustments.get(0)).getId() == 328)
					{
						width = 1350;
						height = NumberConverter.toInt32(((ShapeProperty) shape.shapeData.adjustments.get(0)).getValue());
					}
					break;
				}
				case 2 :
				{
					// The two adjustments are matched by position, not searched, so 327 must come
					// first.
					if (((ShapeProperty) shape.shapeData.adjustments.get(0)).getId() == 327 && ((ShapeProperty) shape.shapeData.adjustments.get(1)).getId() == 328)
					{
						width = NumberConverter.toInt32(((ShapeProperty) shape.shapeData.adjustments.get(0)).getValue());
						height = NumberConverter.toInt32(((ShapeProperty) shape.shapeData.adjustments.get(1)).getValue());
					}
					else if (((ShapeProperty) shape.shapeData.adjustments.get(0)).getId() == 327 && ((ShapeProperty) shape.shapeData.adjustments.get(1)).getId() == 329)
					{
						width = NumberConverter.toInt32(((ShapeProperty) shape.shapeData.adjustments.get(0)).getValue());
						height = 25920;
					}
					else if (((ShapeProperty) shape.shapeData.adjustments.get(0)).getId() == 328 && ((ShapeProperty) shape.shapeData.adjustments.get(1)).getId() == 329)
					{
						width = 1350;
						height = NumberConverter.toInt32(((ShapeProperty) shape.shapeData.adjustments.get(0)).getValue());
					}
					break;
				}
				// Three or more adjustments fall back to the defaults whatever their ids.
				default :
				{
					width = 1350;
					height = 25920;
					break;
				}
			}
			// Replaces the field rather than writing into the existing array, so only this
			// instance's pair changes.
			defaultSize = new int[] { width, height };
		}
		// The geometry combines the static tables with this instance's current defaultSize, so it
		// must be built after the adjustment step.
		final AutoShapeGeometry geometry = new AutoShapeGeometry(ellipsePoints, pathTypes, pathCommands, defaultSize, boundsPairs, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, anglePoints);
		// An empty fill is replaced on the shape itself, so the default brush stays after this
		// call, and the renderer below reads it.
		if (shape.getFill().isEmpty())
		{
			shape.getFill().setColor(Brush.getDefault());
		}
		// Colors are read after the fill default is applied; the renderer gets the truncated
		// integer bounds, while draw receives the RectangleF built from them.
		final ShapeRenderer renderer = new ShapeRenderer(106, left, top, boundsWidth, boundsHeight, shape.getStroke().getColor(), shape.getStroke().getWidth(), shape.getFill().getColor(), geometry);
		renderer.setRotation(shape.getRotation());
		renderer.draw(graphics, shape, bounds);
		// Text is drawn after the shape so it lies on top, and before restore so it uses the same
		// graphics state.
		super.drawText();
		// Returns graphics to the state saved on entry, clearing the flag set at the start.
		graphics.restore(savedState);
	}
}
