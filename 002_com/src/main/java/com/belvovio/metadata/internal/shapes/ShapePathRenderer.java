/*
 * Renders a shape through a generic geometry engine. renderShape turns the shape bounds into
 * integers and takes one adjust value from the connector's first property. It then builds an
 * AutoShapeGeometry from static point, segment, guide, handle and connection-site tables laid out
 * in a 21600 by 21600 space. A ShapeRenderer built from that geometry, the line thickness, the
 * line colour and the fill colour draws the shape between a save and a restore of the graphics
 * state.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.drawing.shapes.system.drawing.Convert;
import com.belvovio.metadata.internal.imaging.drawing.shapes.system.drawing.graphics.AnglePair;
import com.belvovio.metadata.internal.imaging.drawing.shapes.system.drawing.graphics.RectangleF;
import com.belvovio.metadata.internal.imaging.drawing.shapes.system.drawing.graphics.drawing2d.GraphicsState;

class ShapePathRenderer extends ShapeBase
{
	ShapePathRenderer(ShapeOwner owner, float x, float y, ShapeStyle drawingContext)
	{
		super(owner, x, y, drawingContext);
	}

	@Override
	void renderShape() throws Exception
	{
		// The casts truncate toward zero, so a left of 10.7 becomes 10 and a width of 50.9 becomes
		// 50.
		int left = (int)shape.getLeft();
		int top = (int)shape.getTop();
		int width = (int)shape.getWidth();
		int height = (int)shape.getHeight();
		RectangleF bounds = new RectangleF(left, top, width, height);
		GraphicsState state = graphics.save();
		graphics.setSmoothingMode(4, true);
		int ndif = 0;

		// Only the first property's value is used, whatever its id and however many there are, and
		// with none the value is 1800. The field is overwritten on each call.
		if (shape.connector.properties.size() > 0)
		{
			int first = Convert.toInt(((ShapeProperty) shape.connector.properties.get(0)).getValue());
			adjustValues = new int[] { first };
		}
		else
		{
			adjustValues = new int[] { 1800 };
		}

		AutoShapeGeometry autoShapeGeometry = new AutoShapeGeometry(pathPoints, pathSegmentTypes, pathDescriptors, adjustValues, handleDescriptors, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, connectionSites);
		// An empty fill colour is replaced on the shape itself, so the default stays set after
		// this call.
		if (shape.getFill().isColorEmpty())
		{
			shape.getFill().setColor(Brush.getDefault());
		}

		ShapeRenderer renderer = new ShapeRenderer(85, left, top, width, height, shape.getLine().getThickness(), shape.getLine().getColor(), shape.getFill().getColor(), autoShapeGeometry);
		renderer.setOrientation(shape.getOrientation());
		renderer.render(graphics, shape, bounds);
		graphics.restore(state);
	}

	/**
	 * These tables are static, so every instance shares them and only adjustValues changes from
	 * call to call.
	 */
	static final AnglePair[] pathPoints = new AnglePair[] { new AnglePair(21600, 0), new AnglePair(10800, 0), new AnglePair(0, -2147483645), new AnglePair(0, -2147483647), new AnglePair(0, -2147483646), new AnglePair(0, -2147483644), new AnglePair(10800, 21600), new AnglePair(21600, 21600), new AnglePair(21600, 0), new AnglePair(21600, 0), new AnglePair(10800, 0), new AnglePair(0, -2147483645), new AnglePair(0, -2147483647), new AnglePair(0, -2147483646), new AnglePair(0, -2147483644), new AnglePair(10800, 21600), new AnglePair(21600, 21600) };

	static final int[] pathSegmentTypes = new int[] { 8193, 1, 8193, 1, 24576, 32788, 8193, 1, 8193, 32768 };

	private int[] adjustValues = new int[] { 1800 };

	/**
	 * The three sites sit at the top-right corner, the middle of the left edge and the
	 * bottom-right corner of the 21600 by 21600 space.
	 */
	static final AnglePair[] connectionSites = new AnglePair[] { new AnglePair(21600, 0), new AnglePair(0, 10800), new AnglePair(21600, 21600) };

	static final AdjustmentGuide[] pathDescriptors = new AdjustmentGuide[] { new AdjustmentGuide(8193, 327, 1, 2), new AdjustmentGuide(8192, 327, 0, 0), new AdjustmentGuide(32768, 21600, 0, 327), new AdjustmentGuide(8192, 1024, 0, 0), new AdjustmentGuide(32768, 21600, 0, 1024) };

	static final ArcBounds[] handleDescriptors = new ArcBounds[] { new ArcBounds(new AnglePair(6350, -2147483645), new AnglePair(21600, -2147483644)) };
}
