/*
 * Builds a closed four-sided outline in a 5 by 5 grid whose top edge slopes from one fifth down
 * the left side to the top-right corner. It adds a text guide covering the full width from one
 * fifth of the height down, and it defines no adjustments.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

public class CornerTriangleGeometry extends AdjustableShape {
	public CornerTriangleGeometry(SourceShape sourceShape) {
		super(sourceShape);
	}

	@Override
	public GeometryBuilder buildGeometry() {
		GeometryBuilder builder = new GeometryBuilder(getSourceShape());
		builder.begin(5.0, 5.0, 0, false, true);
		builder.moveTo(0.0, 1.0);
		builder.lineTo(5.0, 0.0);
		builder.lineTo(5.0, 5.0);
		builder.lineTo(0.0, 5.0);
		builder.close();
		builder.addGuide(new ShapeRect(0.0, getSourceShape().getBounds().getHeight() / 5.0,
				getSourceShape().getBounds().getWidth(), getSourceShape().getBounds().getHeight()));
		return builder;
	}

	@Override
	protected void defineDefaults(ParameterList.Builder builder) {
	}
}
