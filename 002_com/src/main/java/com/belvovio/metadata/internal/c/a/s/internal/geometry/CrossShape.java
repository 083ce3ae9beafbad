/*
 * Builds the drawing outline and text area for a shape drawn as a closed loop of four arcs, and
 * estimates an enlarged outer size for it. Both buildGeometry and measure derive their offsets
 * from half the width and half the height with the same fixed adjustment value. If that value
 * changes in one method and not the other, measure no longer matches the text bounds that are
 * drawn.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

public class CrossShape extends AdjustableShape {
	public CrossShape(ShapeContext context) {
		super(context);
	}

	@Override
	public GeometryBuilder buildGeometry() {
		// The adjustment is a constant here, not read from a guide, so the text bounds depend only
		// on the shape size.
		double adj = 2700000.0;
		double dx1 = yOffset(this.getSourceShape().getSize().getWidth() / 2.0, adj);
		double dy1 = xOffset(this.getSourceShape().getSize().getHeight() / 2.0, adj);
		double xb1 = offset(this.getSourceShape().getSize().getWidth() / 2.0, 0.0, dx1);
		double xb2 = offset(this.getSourceShape().getSize().getWidth() / 2.0, dx1, 0.0);
		double yb1 = offset(this.getSourceShape().getSize().getHeight() / 2.0, 0.0, dy1);
		double yb2 = offset(this.getSourceShape().getSize().getHeight() / 2.0, dy1, 0.0);
		GeometryBuilder b = new GeometryBuilder(this.getSourceShape());
		b.configure(this.getSourceShape().getSize().getWidth(), this.getSourceShape().getSize().getHeight(), 0, false,
				true);
		// The path starts at the midpoint of the left edge. Each arc takes half the height and
		// half the width as its two radius arguments. The start values step by the sweep value
		// each time, so the four arcs chain around and closePath seals the loop.
		b.moveTo(0.0, this.getSourceShape().getSize().getHeight() / 2.0);
		b.addArc(this.getSourceShape().getSize().getHeight() / 2.0, this.getSourceShape().getSize().getWidth() / 2.0,
				10800000.0, 5400000.0);
		b.addArc(this.getSourceShape().getSize().getHeight() / 2.0, this.getSourceShape().getSize().getWidth() / 2.0,
				16200000.0, 5400000.0);
		b.addArc(this.getSourceShape().getSize().getHeight() / 2.0, this.getSourceShape().getSize().getWidth() / 2.0,
				0.0, 5400000.0);
		b.addArc(this.getSourceShape().getSize().getHeight() / 2.0, this.getSourceShape().getSize().getWidth() / 2.0,
				5400000.0, 5400000.0);
		b.closePath();
		// The text rectangle runs from (xb1, yb1) to (xb2, yb2): each pair is the same centre
		// coordinate offset by dx1 or dy1 in opposite argument positions.
		b.setTextBounds(new Rectangle2(xb1, yb1, xb2, yb2));
		return b;
	}

	@Override
	public SizeF measure(float outerWidth, float outerHeight) {
		// Grows each outer dimension by twice its offset and then by 10%. For example, with zero
		// offsets an outer size of 100 by 50 gives 110 by 55.
		double adj = 2700000.0;
		double dx1 = yOffset(outerWidth / 2.0, adj);
		double dy1 = xOffset(outerHeight / 2.0, adj);
		double dx2 = offset(outerWidth / 2.0, 0.0, dx1);
		double dy2 = offset(outerHeight / 2.0, 0.0, dy1);
		return new SizeF((outerWidth + dx2 * 2) * 1.1f, (outerHeight + dy2 * 2) * 1.1f);
	}

	/**
	 * No guides are defined, so nothing about this shape can be adjusted.
	 */
	@Override
	protected void defineGuides(ShapeGuides.Builder builder) {
	}
}
