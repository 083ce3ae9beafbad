/*
 * Builds a rectangular border from a closed outer rectangle over the full bounds and a closed
 * inner rectangle inset by side on every edge. The inner rectangle also serves as the text guide.
 * The "adj1" adjustment, default 12500, sets the inset as a fraction of the shorter bound.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.core.api.shared.ms.System.MathHelper;

public class FrameShapeGeometry extends AdjustableShape {
	public FrameShapeGeometry(SourceShape sourceShape) {
		super(sourceShape);
	}

	@Override
	public GeometryBuilder buildGeometry() {
		// Clamping adj1 to 50000 caps the border at half the shorter dimension, so the inner
		// rectangle cannot invert along either axis.
		double d = clamp(0.0, getAdjustments().getValue("adj1"), 50000.0);
		double side = scaleWithin(
				MathHelper.min(getSourceShape().getBounds().getHeight(), getSourceShape().getBounds().getWidth()),
				d, 100000.0);
		// r2 and b2 are the inner right and bottom edges; for a 300 by 200 bound at the default,
		// side is 25, so the hole spans 25..275 across and 25..175 down.
		double r2 = interpolate(getSourceShape().getBounds().getWidth(), 0.0, side);
		double b2 = interpolate(getSourceShape().getBounds().getHeight(), 0.0, side);
		GeometryBuilder builder = new GeometryBuilder(getSourceShape());
		builder.begin(getSourceShape().getBounds().getWidth(),
				getSourceShape().getBounds().getHeight(), 0, false, true);
		builder.moveTo(0.0, 0.0);
		builder.lineTo(getSourceShape().getBounds().getWidth(), 0.0);
		builder.lineTo(getSourceShape().getBounds().getWidth(), getSourceShape().getBounds().getHeight());
		builder.lineTo(0.0, getSourceShape().getBounds().getHeight());
		builder.close();
		// The inner rectangle is traced down, right, then up, turning the opposite way from the
		// outer one.
		builder.moveTo(side, side);
		builder.lineTo(side, b2);
		builder.lineTo(r2, b2);
		builder.lineTo(r2, side);
		builder.close();
		builder.addGuide(new ShapeRect(side, side, r2, b2));
		return builder;
	}

	@Override
	protected void defineDefaults(ParameterList.Builder builder) {
		builder.put("adj1", 12500.0);
	}
}
