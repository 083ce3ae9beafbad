/*
 * Draws a 24-vertex polygon that alternates between 12 outer points and 12 inner points. The outer
 * points lie on the ellipse touching the frame edges, and the inner points lie on a smaller
 * ellipse whose size comes from one adjust value. Outer points sit at 30 degree steps with inner
 * points halfway between them, and the text area is the box through four inner points.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

public class WaveShape extends AdjustableShape
{

	public WaveShape(ShapeFrame sourceShape)
	{
		super(sourceShape);
	}

	@Override
	public GeometryBuilder buildGeometry()
	{
		// The handle value goes through adj with bounds 0 and 50000 before it scales the inner
		// radii.
		double adjValue = adj(0, getAdjustValues().getValue("adj"), 50000);
		// Angles are in 60000ths of a degree, so 1800000 is 30 degrees and 3600000 is 60 degrees.
		// x1 and x4 belong to the outer points 30 degrees off the horizontal axis; w/4 and x3,
		// paired with y1 and y4, belong to the points at 60 degrees.
		double dx1 = cos(getSourceShape().getSize().getX() / 2.0, 1800000);
		double dy1 = sin(getSourceShape().getSize().getY() / 2.0, 3600000);
		double x1 = addSub(getSourceShape().getSize().getX() / 2.0, 0, dx1);
		double x3 = mulDiv(getSourceShape().getSize().getX(), 3, 4);
		double x4 = addSub(getSourceShape().getSize().getX() / 2.0, dx1, 0);
		double y1 = addSub(getSourceShape().getSize().getY() / 2.0, 0, dy1);
		double y3 = mulDiv(getSourceShape().getSize().getY(), 3, 4);
		double y4 = addSub(getSourceShape().getSize().getY() / 2.0, dy1, 0);
		// The inner radii scale with adjValue / 50000; for example, the default 37500 on a 200 by
		// 100 frame gives wr = 75 and hr = 37.5.
		double wr = mulDiv(getSourceShape().getSize().getX() / 2.0, adjValue, 50000);
		double hr = mulDiv(getSourceShape().getSize().getY() / 2.0, adjValue, 50000);
		// The inner angles are 15, 45 and 75 degrees, and each cosine pairs with the sine of the
		// complementary term. For example, dx2 with dy4 is the 15 degree point: sx1 ≈ 100 − 72.4 =
		// 27.6 and sy3 ≈ 50 − 9.7 = 40.3 in the example.
		double dx2 = cos(wr, 900000);
		double dx3 = cos(wr, 2700000);
		double dx4 = cos(wr, 4500000);
		double dy2 = sin(hr, 4500000);
		double dy3 = sin(hr, 2700000);
		double dy4 = sin(hr, 900000);
		double sx1 = addSub(getSourceShape().getSize().getX() / 2.0, 0, dx2);
		double sx2 = addSub(getSourceShape().getSize().getX() / 2.0, 0, dx3);
		double sx3 = addSub(getSourceShape().getSize().getX() / 2.0, 0, dx4);
		double sx4 = addSub(getSourceShape().getSize().getX() / 2.0, dx4, 0);
		double sx5 = addSub(getSourceShape().getSize().getX() / 2.0, dx3, 0);
		double sx6 = addSub(getSourceShape().getSize().getX() / 2.0, dx2, 0);
		double sy1 = addSub(getSourceShape().getSize().getY() / 2.0, 0, dy2);
		double sy2 = addSub(getSourceShape().getSize().getY() / 2.0, 0, dy3);
		double sy3 = addSub(getSourceShape().getSize().getY() / 2.0, 0, dy4);
		double sy4 = addSub(getSourceShape().getSize().getY() / 2.0, dy4, 0);
		double sy5 = addSub(getSourceShape().getSize().getY() / 2.0, dy3, 0);
		double sy6 = addSub(getSourceShape().getSize().getY() / 2.0, dy2, 0);
		addSub(getSourceShape().getSize().getY() / 2.0, 0, hr);
		GeometryBuilder builder = new GeometryBuilder(getSourceShape());
		builder.beginPath(getSourceShape().getSize().getX(), getSourceShape().getSize().getY(), 0, false, true);
		// Starts at the left end of the horizontal axis and runs clockwise over the top,
		// alternating outer and inner points.
		builder.moveTo(0.0, getSourceShape().getSize().getY() / 2.0);
		builder.lineTo(sx1, sy3);
		builder.lineTo(x1, getSourceShape().getSize().getY() / 4.0);
		builder.lineTo(sx2, sy2);
		builder.lineTo(getSourceShape().getSize().getX() / 4.0, y1);
		builder.lineTo(sx3, sy1);
		builder.lineTo((getSourceShape().getSize().getX() / 2.0), 0.0);
		builder.lineTo(sx4, sy1);
		builder.lineTo(x3, y1);
		builder.lineTo(sx5, sy2);
		builder.lineTo(x4, getSourceShape().getSize().getY() / 4.0);
		builder.lineTo(sx6, sy3);
		builder.lineTo(getSourceShape().getSize().getX(), getSourceShape().getSize().getY() / 2.0);
		builder.lineTo(sx6, sy4);
		builder.lineTo(x4, y3);
		builder.lineTo(sx5, sy5);
		builder.lineTo(x3, y4);
		builder.lineTo(sx4, sy6);
		builder.lineTo((getSourceShape().getSize().getX() / 2.0), getSourceShape().getSize().getY());
		builder.lineTo(sx3, sy6);
		builder.lineTo(getSourceShape().getSize().getX() / 4.0, y4);
		builder.lineTo(sx2, sy5);
		builder.lineTo(x1, y3);
		builder.lineTo(sx1, sy4);
		builder.close();
		// The text box spans the inner points at 45 degrees, about (47, 23.5) to (153, 76.5) in
		// the example.
		builder.setTextRectangle(new TextRectangle(sx2, sy2, sx5, sy5));
		return builder;
	}

	@Override
	protected void setDefaults(ShapeGeometry.AdjustValueSet out_)
	{
		// 37500 puts the inner points at three quarters of the outer radii.
		out_.add("adj", 37500.0);
	}
}
