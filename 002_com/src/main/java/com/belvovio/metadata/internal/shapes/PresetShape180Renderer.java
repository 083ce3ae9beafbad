/*
 * Draws one preset shape whose tables match PresetShape179Renderer's except for one path flag, and
 * passes the number 180 to the ShapeRenderer. Stored adjust values with ids 327 to 330 override
 * four defaults. The merged array, the static tables and the shape's colours go through
 * AutoShapeGeometry and ShapeRenderer between a save and a restore of the graphics state.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.rendering.shapes.common.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.rendering.shapes.common.system.drawing.AnglePair;
import com.belvovio.metadata.internal.imaging.rendering.shapes.common.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.common.system.drawing.drawing2d.GraphicsState;

class PresetShape180Renderer extends ShapeBase
{
	final static AnglePair[] pathPoints = new AnglePair[]{new AnglePair(0, 0), new AnglePair(21600, 0), new AnglePair(21600, 21600), new AnglePair(0, 21600), new AnglePair(0, 0), new AnglePair(Integer.MIN_VALUE, -2147483647), new AnglePair(-2147483646, -2147483645)};
	/**
	 * This table differs from PresetShape179Renderer's only in its third entry, which is 32768
	 * here and 32784 there.
	 */
	final static int[] pathFlags = new int[] { 4, 24576, 32768, 1, 43520, 32768 };
	/**
	 * The sites are listed top, left, bottom, right, each at 10800 along a side of the 0..21600
	 * square.
	 */
	final static AnglePair[] connectionSites = new AnglePair[]{new AnglePair(10800, 0), new AnglePair(0, 10800), new AnglePair(10800, 21600), new AnglePair(21600, 10800), new AnglePair(Integer.MIN_VALUE, -2147483647)};	private int[] adjustments = new int[] { -1800, 24300, -1800, 4050 };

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

    PresetShape180Renderer(RenderContext2 context, float x, float y, ShapeStyle style)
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
		// The state is saved before option 4 is switched on, so the restore at the end puts the
		// graphics back to their earlier settings for whatever draws next.
		GraphicsState state = this.graphics.save();

		this.graphics.setRenderingOption(4, true);

		// Adjust values stored on the shape replace the defaults
		Iterable<GuideValue> adjustmentList = shape.shapeProperties.adjustValues;
		// These locals mirror the field's initial values, so any id the shape leaves out keeps its
		// default.
		int p0 = -1800; 
		int p1 = 24300; 
		int p2 = -1800; 
		int p3 = 4050;
		if (shape.shapeProperties.adjustValues.size() > 0)
		{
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
			}

			// The array is rebuilt in id order, so p0 always goes to index 0 whatever order the
			// values came in.
			adjustments = new int[] { p0, p1, p2, p3 };
		}

		AutoShapeGeometry geometry = new AutoShapeGeometry(pathPoints, pathFlags, adjustmentGuides, adjustments, textRects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, connectionSites);

		// An empty fill gets the default colour before its colour is read for the renderer below.
		if (this.shape.getFill().isEmpty())
		{
			this.shape.getFill().setColor(DrawingColor.getDefault());
		}

		ShapeRenderer renderer = new ShapeRenderer(180, x, y, width, height, this.shape.getLine().getColor(), this.shape.getLine().getWidth(), this.shape.getFill().getColor(), geometry);
		renderer.setTransform(this.shape.getTransform());
		renderer.render(this.graphics, this.shape, rect);

		super.finishRendering();

		this.graphics.restore(state);
    }
}
