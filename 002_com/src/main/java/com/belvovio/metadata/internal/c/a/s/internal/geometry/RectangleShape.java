/*
 * Builds a closed rectangle covering the source shape's full width and height, going from the
 * top-left through the top-right and bottom-right corners to the bottom-left, and defines no
 * guides.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

public class RectangleShape extends AdjustableShape {
	public RectangleShape(ShapeContext context) {
		super(context);
	}

	@Override
	public GeometryBuilder buildGeometry() {
		GeometryBuilder b = new GeometryBuilder(this.getSourceShape());
		b.configure(this.getSourceShape().getSize().getWidth(), this.getSourceShape().getSize().getHeight(), 0, false,
				true);
		b.moveTo(0.0, 0.0);
		b.lineTo(this.getSourceShape().getSize().getWidth(), 0.0);
		b.lineTo(this.getSourceShape().getSize().getWidth(), this.getSourceShape().getSize().getHeight());
		b.lineTo(0.0, this.getSourceShape().getSize().getHeight());
		b.closePath();
		// The text area is the whole shape with no inset.
		b.setTextBounds(new Rectangle2(0.0, 0.0, this.getSourceShape().getSize().getWidth(), this.getSourceShape()
				.getSize().getHeight()));
		return b;
	}

	@Override
	protected void defineGuides(ShapeGuides.Builder builder) {
	}
}
