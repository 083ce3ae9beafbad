/*
 * Computes a single-figure path from the "adj" adjustment, drawn in a square whose side is the
 * shorter bound, then records how far the longer bound stretches that square. buildPath clamps
 * "adj", derives a chain of angle values from it and turns them into a start point (x, y) offset
 * from the square's centre. It then ends the figure with one quadTo. copyShape and clone both
 * return a fresh instance carrying only "adj".
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.core.api.shared.ms.System.MathHelper;

public class ChevronGeometry extends BarChartLayout {
	public ChevronGeometry() {
	}

	@Override
	public int getSegmentCount() {
		return 10;
	}

	@Override
	public TextWarpShape copyShape() {
		ChevronGeometry copy = new ChevronGeometry();
		copy.getAdjustments().set("adj", getAdjustments().getValue("adj"));
		return copy;
	}

	@Override
	public GeometryPath buildPath() {
		double side1 = MathHelper.min(getSourceShape().getBounds().getWidth(),
				getSourceShape().getBounds().getHeight());
		double side2 = MathHelper.max(getSourceShape().getBounds().getWidth(),
				getSourceShape().getBounds().getHeight());
		double a = getAdjustments().getValue("adj");
		// The clamp keeps b below 21600000, while the raw a, not b, feeds w4 and h4 below.
		double b = clamp(0.0, a, 21599999.0);
		double a54 = interpolate(10800000.0, 0.0, b);
		double a324 = interpolate(32400000, 0.0, b);
		double a0 = choose(interpolate(0.0, 0.0, a54), a324, a54);
		double a54u = interpolate(5400000.0, 0.0, b);
		double a162 = interpolate(16200000.0, 0.0, b);
		double b1 = interpolate(b, 0.0, a0);
		double b2 = interpolate(b1, 0.0, 21600000.0);
		double a6 = interpolate(0.0, 0.0, 10800000.0);
		double b3 = choose(a0, choose(a54u, b1, choose(a54, b2, choose(a162, b1, b2))), a6);
		double w4 = sinOffset(side1 / 2, a);
		double h4 = cosOffset(side1 / 2, a);
		double h3 = intersectX(side1 / 2, h4, w4);
		double w3 = intersectY(side1 / 2, h4, w4);
		interpolate(side1 / 2, h3, 0.0);
		interpolate(side1 / 2, w3, 0.0);
		double w1 = sinOffset(side1 / 2, a0);
		double h1 = cosOffset(side1 / 2, a0);
		double h = intersectX(side1 / 2, h1, w1);
		double w = intersectY(side1 / 2, h1, w1);
		double x = interpolate(side1 / 2, h, 0.0);
		double y = interpolate(side1 / 2, w, 0.0);

		GeometryPath path = new GeometryPath(side1, side1, 0, false, true);
		path.startFigure();
		path.moveTo(x, y);
		path.quadTo(side1 / 2, side1 / 2, a0, b3);
		// For a bound 200 wide and 100 high, side1 is 100 and side2 is 200; the height does not
		// exceed the width, so setTallRatio receives 2.0, and a square bound gives 1.0.
		if (getSourceShape().getBounds().getHeight() > getSourceShape().getBounds().getWidth())
			path.setWideRatio(side2 / side1);
		else
			path.setTallRatio(side2 / side1);
		return path;
	}

	@Override
	protected void defineDefaults(ParameterList.Builder builder) {
		builder.put("adj", 0.0);
	}

	@Override
	public Object clone() {
		return copyShape();
	}
}
