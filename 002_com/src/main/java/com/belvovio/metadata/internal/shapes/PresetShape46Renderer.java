/*
 * Draws one preset shape whose outline has three marker pairs after the square, and passes the
 * number 46 to the ShapeRenderer. It uses eight adjust values, one for each guide id from 327 to
 * 334. renderShape reads the bounds, saves the graphics state, merges stored values over the
 * defaults, builds an AutoShapeGeometry from the result and the static tables, makes sure the fill
 * has a colour, renders, and restores the state.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.rendering.shapes.common.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.rendering.shapes.common.system.drawing.AnglePair;
import com.belvovio.metadata.internal.imaging.rendering.shapes.common.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.common.system.drawing.drawing2d.GraphicsState;

class PresetShape46Renderer extends ShapeBase
{
	/**
	 * After the closed square come three pairs of entries near Integer.MIN_VALUE. The final two
	 * share -2147483642 as x, with y values 0 and 21600.
	 */
	final static AnglePair[] pathPoints = new AnglePair[]{new AnglePair(0, 0), new AnglePair(21600, 0), new AnglePair(21600, 21600), new AnglePair(0, 21600), new AnglePair(0, 0), new AnglePair(Integer.MIN_VALUE, -2147483647), new AnglePair(-2147483646, -2147483645), new AnglePair(-2147483644, -2147483643), new AnglePair(-2147483642, -2147483641), new AnglePair(-2147483642, 0), new AnglePair(-2147483642, 21600)};
	final static int[] pathFlags = new int[] { 4, 24576, 32784, 3, 43520, 32768, 1, 43520, 32803 };
	/**
	 * Eight defaults, some above 21600 such as 25200. They match p0 to p7 in renderShape.
	 */
	final static AnglePair[] connectionSites = new AnglePair[]{new AnglePair(10800, 0), new AnglePair(0, 10800), new AnglePair(10800, 21600), new AnglePair(21600, 10800), new AnglePair(Integer.MIN_VALUE, -2147483647)};	private int[] adjustments = new int[] { 23400, 24400, 25200, 21600, 25200, 4050, 23400, 4050 };

	/**
	 * This is the one shape in the set that reads stored values for all eight guide ids.
	 */
	final static AdjustmentGuide[] adjustmentGuides = new AdjustmentGuide[]
	{
		new AdjustmentGuide(8192, 327, 0, 0),
		new AdjustmentGuide(8192, 328, 0, 0),
		new AdjustmentGuide(8192, 329, 0, 0),
		new AdjustmentGuide(8192, 330, 0, 0),
		new AdjustmentGuide(8192, 331, 0, 0),
		new AdjustmentGuide(8192, 332, 0, 0),
		new AdjustmentGuide(8192, 333, 0, 0),
		new AdjustmentGuide(8192, 334, 0, 0)
	};

	final static ArcBounds[] textRects = new ArcBounds[]{new ArcBounds(0, 0, 21600, 21600)};

    PresetShape46Renderer(RenderContext2 context, float x, float y, ShapeStyle style)
    {
		super(context, x, y, style);        
    }	
	
    @Override
	void renderShape() throws Exception
    {
		int x = (int)this.shape.getLeft();
		int y = (int)this.shape.getTop();
		int width = (int)this.shape.getWidth();
		int height = (int)this.shape.getHeight();
		RectangleF rect = new RectangleF(x, y, width, height);
		// The state is captured before option 4 is set, so the restore at the end undoes that
		// option along with anything else changed during rendering.
		GraphicsState state = this.graphics.save();

		this.graphics.setRenderingOption(4, true);

		// Adjust values stored on the shape replace the defaults
		Iterable<GuideValue> adjustmentList = shape.shapeProperties.adjustValues;
		int p0 = 23400; 
		int p1 = 24400; 
		int p2 = 25200; 
		int p3 = 21600; 
		int p4 = 25200; 
		int p5 = 4050; 
		int p6 = 23400; 
		int p7 = 4050;
		if (shape.shapeProperties.adjustValues.size() > 0)
		{
			// Each of the eight ids is checked on every value. Ids outside 327 to 334 change
			// nothing, and a repeated id keeps the last value read.
			for (GuideValue gv : adjustmentList)
			{
				if (gv.getId() == 327)
				{
					p0 = NumberConverter.toInt32(gv.getValue());
				}
				if (gv.getId() == 328)
				{
					p1 = NumberConverter.toInt32(gv.getValue());
				}
				if (gv.getId() == 329)
				{
					p2 = NumberConverter.toInt32(gv.getValue());
				}
				if (gv.getId() == 330)
				{
					p3 = NumberConverter.toInt32(gv.getValue());
				}
				if (gv.getId() == 331)
				{
					p4 = NumberConverter.toInt32(gv.getValue());
				}
				if (gv.getId() == 332)
				{
					p5 = NumberConverter.toInt32(gv.getValue());
				}
				if (gv.getId() == 333)
				{
					p6 = NumberConverter.toInt32(gv.getValue());
				}
				if (gv.getId() == 334)
				{
					p7 = NumberConverter.toInt32(gv.getValue());
				}
			}

			// The array is rebuilt in id order, so a shape that supplies only id 334 gets seven
			// defaults plus its own value at index 7.
			adjustments = new int[] { p0, p1, p2, p3, p4, p5, p6, p7 };
		}

		AutoShapeGeometry geometry = new AutoShapeGeometry(pathPoints, pathFlags, adjustmentGuides, adjustments, textRects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, connectionSites);

		// An empty fill gets the default colour before the renderer reads the fill colour.
		if (this.shape.getFill().isEmpty())
		{
			this.shape.getFill().setColor(DrawingColor.getDefault());
		}

		ShapeRenderer renderer = new ShapeRenderer(46, x, y, width, height, this.shape.getLine().getColor(), this.shape.getLine().getWidth(), this.shape.getFill().getColor(), geometry);
		renderer.setTransform(this.shape.getTransform());
		renderer.render(this.graphics, this.shape, rect);

		super.finishRendering();

		// The graphics state is restored only after finishRendering has run with option 4 still
		// on.
		this.graphics.restore(state);
    }
}
