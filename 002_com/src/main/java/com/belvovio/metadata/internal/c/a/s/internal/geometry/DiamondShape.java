/*
 * Builds a closed outline from two cubic curves, plus a text rectangle inside it. The curves run
 * from a point a quarter of the way down the vertical centre line to the bottom centre and back
 * again. The horizontal control positions are offset from the centre by fractions of the width, so
 * the outline scales with the source shape.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

public class DiamondShape extends AdjustableShape {
	public DiamondShape(ShapeContext context) {
		super(context);
	}

	@Override
	public GeometryBuilder buildGeometry() {
		// width1 and width2 come from proportion with factors 49/48 and 10/48 of the width. The
		// same values are offset in both directions from the centre, giving the mirrored pairs
		// x1/x8 and x5/x4.
		double width1 = proportion(this.getSourceShape().getSize().getWidth(), 49.0, 48.0);
		double width2 = proportion(this.getSourceShape().getSize().getWidth(), 10.0, 48.0);
		double x1 = offset(this.getSourceShape().getSize().getWidth() / 2.0, 0.0, width1);
		double x5 = offset(this.getSourceShape().getSize().getWidth() / 2.0, 0.0, width2);
		double x4 = offset(this.getSourceShape().getSize().getWidth() / 2.0, width2, 0.0);
		double x8 = offset(this.getSourceShape().getSize().getWidth() / 2.0, width1, 0.0);
		double y3 = offset(0.0, 0.0, this.getSourceShape().getSize().getHeight() / 3.0);
		double x2 = proportion(this.getSourceShape().getSize().getWidth(), 1.0, 6.0);
		double x6 = proportion(this.getSourceShape().getSize().getWidth(), 5.0, 6.0);
		double y5 = proportion(this.getSourceShape().getSize().getHeight(), 2.0, 3.0);
		GeometryBuilder b = new GeometryBuilder(this.getSourceShape());
		b.configure(this.getSourceShape().getSize().getWidth(), this.getSourceShape().getSize().getHeight(), 0, false,
				true);
		b.moveTo(this.getSourceShape().getSize().getWidth() / 2.0, this.getSourceShape().getSize().getHeight() / 4.0);
		// The first curve goes down to the bottom centre with controls x4 and x8. The second curve
		// returns to the start point with the mirrored controls x1 and x5, so the outline is
		// closed before closePath is called.
		b.cubicTo(new PathPoint(x4, y3), new PathPoint(x8, this.getSourceShape().getSize().getHeight() / 4.0),
				new PathPoint(this.getSourceShape().getSize().getWidth() / 2.0, this.getSourceShape().getSize()
						.getHeight()));
		b.cubicTo(new PathPoint(x1, this.getSourceShape().getSize().getHeight() / 4.0), new PathPoint(x5, y3),
				new PathPoint(this.getSourceShape().getSize().getWidth() / 2.0, this.getSourceShape().getSize()
						.getHeight() / 4.0));
		b.closePath();
		// The text box goes from x2 to x6 across and from a quarter of the height down to y5.
		// Those coordinates come from proportion with the factors 1/6, 5/6 and 2/3.
		b.setTextBounds(new Rectangle2(x2, this.getSourceShape().getSize().getHeight() / 4.0, x6, y5));
		return b;
	}

	/**
	 * No guides, so the outline depends only on the shape size.
	 */
	@Override
	protected void defineGuides(ShapeGuides.Builder builder) {
	}
}
