/*
 * Draws a rectangle that fills the frame, with a left-pointing triangle centred inside it. Both
 * are built from one size derived from the shorter side and emitted across four paths. There are
 * no adjust values, so the geometry depends only on the frame size, and the text area covers the
 * whole frame.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

public class FrameShape extends AdjustableShape
{
	public FrameShape(ShapeFrame sourceShape)
	{
		super(sourceShape);
	}

	@Override
	public GeometryBuilder buildGeometry()
	{
		// dx is three eighths of the shorter side. On a 200 by 100 frame, dx = 37.5, which gives
		// x1 = 62.5, x2 = 137.5, y1 = 12.5 and y2 = 87.5.
		double dx = mulDiv(MathHelper.min(getSourceShape().getSize().getY(), getSourceShape().getSize().getX()), 3.0, 8.0);
		double y1 = addSub(getSourceShape().getSize().getY() / 2.0, 0, dx);
		double y2 = addSub(getSourceShape().getSize().getY() / 2.0, dx, 0.0);
		double x1 = addSub(getSourceShape().getSize().getX() / 2.0, 0, dx);
		double x2 = addSub(getSourceShape().getSize().getX() / 2.0, dx, 0.0);

		GeometryBuilder builder = new GeometryBuilder(this.getSourceShape());

		builder.beginPath(this.getSourceShape().getSize().getX(), this.getSourceShape().getSize().getY(), 0, false, false);

		builder.moveTo(0.0, (double) 0);
		builder.lineTo(this.getSourceShape().getSize().getX(), (double) 0);
		builder.lineTo(this.getSourceShape().getSize().getX(), this.getSourceShape().getSize().getY());
		builder.lineTo((double) 0, this.getSourceShape().getSize().getY());
		builder.close();

		// The triangle is a second subpath of the first path, so it shares that path's settings
		// with the rectangle. Its tip is (x1, h/2) and its base runs at x2 from y1 to y2; in the
		// example these are (62.5, 50), (137.5, 12.5) and (137.5, 87.5).
		builder.moveTo(x1, (this.getSourceShape().getSize().getY() / 2.0));
		builder.lineTo(x2, y1);
		builder.lineTo(x2, y2);
		builder.close();

		// The triangle is emitted again on its own in two more paths with different mode values,
		// and the rectangle is emitted once more in the last path.
		builder.beginPath(this.getSourceShape().getSize().getX(), this.getSourceShape().getSize().getY(), 1, false, false);
		builder.moveTo(x1, (this.getSourceShape().getSize().getY() / 2.0));
		builder.lineTo(x2, y1);
		builder.lineTo(x2, y2);
		builder.close();

		builder.beginPath(this.getSourceShape().getSize().getX(), this.getSourceShape().getSize().getY(), 5, false, true);
		builder.moveTo(x1, (this.getSourceShape().getSize().getY() / 2.0));
		builder.lineTo(x2, y1);
		builder.lineTo(x2, y2);
		builder.close();

		builder.beginPath(this.getSourceShape().getSize().getX(), this.getSourceShape().getSize().getY(), 5, false, true);
		builder.moveTo(0.0, (double) 0);
		builder.lineTo(this.getSourceShape().getSize().getX(), (double) 0);
		builder.lineTo(this.getSourceShape().getSize().getX(), this.getSourceShape().getSize().getY());
		builder.lineTo((double) 0, this.getSourceShape().getSize().getY());
		builder.close();
		// The text area is the full frame, because the triangle sits inside the rectangle rather
		// than cutting into its edges.
		builder.setTextRectangle(new TextRectangle((double) 0, (double) 0, this.getSourceShape().getSize().getX(), this.getSourceShape().getSize().getY()));
		return builder;
	}

	/**
	 * Leaves the set empty, since buildGeometry reads no adjust value.
	 */
	@Override
	protected void setDefaults(ShapeGeometry.AdjustValueSet out_)
	{
		//No defaults
	}
}
