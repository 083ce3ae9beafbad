/*
 * Builds a triangular path inside a rectangle and a text box for it. Both createPath and
 * computeTextBounds derive the apex offset x the same way, from the first adjust value of the
 * preset geometry or else half the width, and then place three points according to presetType.
 * getTextBounds only delegates to computeTextBounds, which uses just two of the four point layouts
 * before averaging point coordinates into a rectangle.
 */
package com.belvovio.metadata.internal.shapes;

class TriangleShape extends ShapeBase2
{
	/**
	 * Any exception from the base constructor propagates to the caller.
	 */
	TriangleShape(RenderContext2 renderContext, float x, float y, ShapeOptions shapeContext) throws Exception
	{
		super(renderContext, x, y, shapeContext);
	}

	@Override
	com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.drawing2d.GraphicsPath createPath(com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.RectangleF rect)
	{
		com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.drawing2d.GraphicsPath path = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.drawing2d.GraphicsPath();
		com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF[] points = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF[3];
		// Example: width 200 and an adjust value of 25000 give x = 200 * 25000 / 100000 = 50; with
		// no preset geometry or an empty adjust list x is half the width, which centres the apex.
		float x;
		// The first adjust value gives the apex offset in 1/100000 of the width.
		if (shapeContext.getPresetGeometry() != null)
		{
			if (shapeContext.getPresetGeometry().adjustValues.size() > 0)
			{
				x = (rect.getWidth() * com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.ValueConverter.toFloat(shapeContext.getPresetGeometry().adjustValues.get(0))) / 100000f;
			}
			else
			{
				x = rect.getWidth() / 2F;
			}
		}
		else
		{
			x = rect.getWidth() / 2F;
		}
		// The apex is always points[0]: type 1 puts it on the top edge, x from the left, over the
		// full bottom edge; type 2 puts the full top edge over an apex on the bottom, x from the
		// left; type 3 is type 2 with x measured from the right; type 4 is type 1 with x measured
		// from the right.
		switch (shapeContext.presetType)
		{
			case 1:
				points[0] = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF(x + rect.getX(), rect.getY());
				points[1] = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF(rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
				points[2] = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF(rect.getX(), rect.getHeight() + rect.getY());
				break;

			case 2:
				points[0] = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF(rect.getX(), rect.getY());
				points[1] = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF(rect.getWidth() + rect.getX(), rect.getY());
				points[2] = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF(x + rect.getX(), rect.getHeight() + rect.getY());
				break;

			case 3:
				points[0] = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF((rect.getWidth() + rect.getX()) - x, rect.getHeight() + rect.getY());
				points[1] = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF(rect.getWidth() + rect.getX(), rect.getY());
				points[2] = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF(rect.getX(), rect.getY());
				break;

			case 4:
				points[0] = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF((rect.getWidth() + rect.getX()) - x, rect.getY());
				points[1] = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF(rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
				points[2] = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF(rect.getX(), rect.getHeight() + rect.getY());
				break;
			default:
				break;
		}


		// The edges run points[0] to points[1] to points[2] and back to points[0], so the figure
		// closes on the apex it started from.
		path.addLine(points[0], points[1]);
		path.addLine(points[1], points[2]);
		path.addLine(points[2], points[0]);
		path.close();
		return path;
	}

	@Override
	com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.RectangleF getTextBounds(com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.RectangleF rect)
	{
		return computeTextBounds(rect);
	}





	private com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.RectangleF computeTextBounds(com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.RectangleF rect)
	{
		new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.drawing2d.GraphicsPath();

		com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF[] points = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF[3];
		float x;
		if (shapeContext.getPresetGeometry() != null)
		{
			if (shapeContext.getPresetGeometry().adjustValues.size() > 0)
			{
				x = (rect.getWidth() * com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.ValueConverter.toFloat(shapeContext.getPresetGeometry().adjustValues.get(0))) / 100000f;
			}
			else
			{
				x = rect.getWidth() / 2F;
			}
		}
		else
		{
			x = rect.getWidth() / 2F;
		}
		// Types 4 and 3 share the layouts of 1 and 2, so for them the text box measures x from the
		// left even though createPath measures their apex from the right.
		switch (shapeContext.presetType)
		{
			case 1:
			case 4:
				points[0] = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF(x + rect.getX(), rect.getY());
				points[1] = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF(rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
				points[2] = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF(rect.getX(), rect.getHeight() + rect.getY());
				break;
			case 2:
			case 3:
				points[0] = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF(rect.getX(), rect.getY());
				points[1] = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF(rect.getWidth() + rect.getX(), rect.getY());
				points[2] = new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.PointF(x + rect.getX(), rect.getHeight() + rect.getY());
				break;
			default:
				break;
		}

		// The box starts midway between points[2] and points[0], ends at the x midway between
		// points[1] and points[0], and is half the rect high. For type 1 with rect (0, 0, 100, 80)
		// and x = 50, points (50, 0), (100, 80), (0, 80) give a box at (25, 40) sized 50 by 40;
		// type 2 with the same rect gives points (0, 0), (100, 0), (50, 80) and a box at (25, 40)
		// sized 25 by 40.
		float textX = (points[2].getX() + points[0].getX()) / 2F;
		float textY = (points[2].getY() + points[0].getY()) / 2F;
		float textWidth = (points[1].getX() + points[0].getX()) / 2F - textX;
		float textHeight = rect.getHeight() / 2F;
		return new com.belvovio.metadata.internal.rendering.vector.shapes.platform.system.drawing.RectangleF(textX, textY, textWidth, textHeight);
	}
}
