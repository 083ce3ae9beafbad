/*
 * Draws a right triangle that fills a box of the bounds' size anchored at the shape's origin, and
 * places a text box inside it. context.variant chooses the corner holding the right angle: 1
 * bottom-left, 2 top-left, 3 top-right, 4 bottom-right. buildCornerPath and computeCornerBounds
 * use the same vertex layout per variant. The text box therefore always falls within the solid
 * half of the box.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.core.shapes.ports.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.core.shapes.ports.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.core.shapes.ports.system.drawing.drawing2d.GraphicsPath;

class TriangleCornerShape extends ShapeBase2
{
	TriangleCornerShape(RenderContext2 context, float originX, float originY, ShapeOptions shape) throws Exception
	{
		super(context, originX, originY, shape);
	}

	/**
	 * Only the width and height of bounds are used. The position comes from originX and originY.
	 */
	@Override
	GraphicsPath buildCornerPath(RectangleF bounds)
	{
		com.belvovio.metadata.internal.imaging.core.shapes.ports.system.drawing.drawing2d.GraphicsPath cornerPath = new com.belvovio.metadata.internal.imaging.core.shapes.ports.system.drawing.drawing2d.GraphicsPath();
		PointF[] points = new PointF[3];
		switch (context.variant)
		{
			case 1:
				points = new PointF[] {  
					new PointF(this.originX, this.originY),  
					new PointF(bounds.getWidth() + this.originX, bounds.getHeight() + this.originY),  
					new PointF(this.originX, bounds.getHeight() + this.originY) };
				break;
			case 2:
				points = new PointF[] {  
					new PointF(this.originX, this.originY),  
					new PointF(bounds.getWidth() + this.originX, this.originY),  
					new PointF(this.originX, bounds.getHeight() + this.originY) };
				break;
			case 3:
				points = new PointF[] {  
					new PointF(this.originX, this.originY),  
					new PointF(bounds.getWidth() + this.originX, this.originY),  
					new PointF(bounds.getWidth() + this.originX, bounds.getHeight() + this.originY) };
				break;
			case 4:
				points = new PointF[] {  
					new PointF(bounds.getWidth() + this.originX, this.originY),  
					new PointF(bounds.getWidth() + this.originX, bounds.getHeight() + this.originY),  
					new PointF(this.originX, bounds.getHeight() + this.originY) };
				break;
		}
		// Three lines join the vertices in order. closeFigure then marks the triangle as one
		// closed figure.
		cornerPath.addLine(points[0], points[1]);
		cornerPath.addLine(points[1], points[2]);
		cornerPath.addLine(points[2], points[0]);
		cornerPath.closeFigure();
		return cornerPath;
	}

	/**
	 * Overwrites and returns the passed-in bounds. The result is always half the width and 0.3 of
	 * the height of the context bounds, offset from a vertex by 0.1 or 0.4 of the width and by 0.1
	 * or 0.6 of the height. The offsets push the box toward the right-angle corner.
	 */
	@Override
	RectangleF computeCornerBounds(RectangleF bounds)
	{
		PointF[] points = new PointF[3];
		// Only the width and height of adjustedBounds are read. They come from the context's
		// bounds, not from the bounds argument.
		RectangleF adjustedBounds = new RectangleF(this.width,this.height,context.getBounds().getWidth(),context.getBounds().getHeight());
		switch (context.variant)
		{
			case 1:
				points = new PointF[] {
					new PointF(this.originX, this.originY),
					new PointF(adjustedBounds.getWidth() + this.originX, adjustedBounds.getHeight() + this.originY),
					new PointF(this.originX, adjustedBounds.getHeight() + this.originY)};
				// Example: for a 200x100 box at origin (0,0), the text box spans x 20 to 120 and y
				// 60 to 90. Its top-right corner (120, 60) lies on the hypotenuse y = x / 2.
				bounds.setX(points[0].getX() + (adjustedBounds.getWidth() * 0.1f));
				bounds.setY(points[0].getY() + (adjustedBounds.getHeight() * 0.6f));
				bounds.setWidth(adjustedBounds.getWidth() * 0.5f);
				bounds.setHeight(adjustedBounds.getHeight() * 0.3f);
				break;
			case 2:
				points = new PointF[] {
						new PointF(this.originX, this.originY),
						new PointF(adjustedBounds.getWidth() + this.originX, this.originY),
						new PointF(this.originX, adjustedBounds.getHeight() + this.originY)};
				bounds.setX(points[0].getX() + (adjustedBounds.getWidth() * 0.1f));
				bounds.setY(points[0].getY() + (adjustedBounds.getHeight() * 0.1f));
				bounds.setWidth(adjustedBounds.getWidth() * 0.5f);
				bounds.setHeight(adjustedBounds.getHeight() * 0.3f);
				break;
			case 3:
				points = new PointF[] {
						new PointF(this.originX, this.originY),
						new PointF(adjustedBounds.getWidth() + this.originX, this.originY),
						new PointF(adjustedBounds.getWidth() + this.originX, adjustedBounds.getHeight() + this.originY)};
				bounds.setX(points[0].getX() + (adjustedBounds.getWidth() * 0.4f));
				bounds.setY(points[0].getY() + (adjustedBounds.getHeight() * 0.1f));
				bounds.setWidth(adjustedBounds.getWidth() * 0.5f);
				bounds.setHeight(adjustedBounds.getHeight() * 0.3f);
				break;
			case 4:
				points = new PointF[] {
						new PointF(adjustedBounds.getWidth() + this.originX, this.originY),
						new PointF(adjustedBounds.getWidth() + this.originX, adjustedBounds.getHeight() + this.originY),
						new PointF(this.originX, adjustedBounds.getHeight() + this.originY)};
				// points[2] has x equal to originX, so this matches variant 3's horizontal offset.
				// The vertical offset is 0.6 of the height, which keeps the box in the lower-right
				// half.
				bounds.setX(points[2].getX() + (adjustedBounds.getWidth() * 0.4f));
				bounds.setY(points[0].getY() + (adjustedBounds.getHeight() * 0.6f));
				bounds.setWidth(adjustedBounds.getWidth() * 0.5f);
				bounds.setHeight(adjustedBounds.getHeight() * 0.3f);
				break;
		}
		return bounds;
	}
}
