/*
 * Builds two open, peaked strokes across the full bounds. The upper one runs from the left edge at
 * height r1 up to the top centre and down to the right edge at r1. The lower one runs from the
 * bottom-left corner up to b0 at the horizontal centre and down to the bottom-right corner. The
 * single "adj" adjustment, default 25000 and clamped to 0..50000, sets r1 from the height.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

public class BracketPairGeometry extends PresetShape {
	public BracketPairGeometry() {
	}

	@Override
	public int getSegmentCount() {
		return 5;
	}

	@Override
	public TextWarpShape copyShape() {
		BracketPairGeometry copy = new BracketPairGeometry();
		// Only "adj" is carried over, and everything else comes from the fresh constructor; clone
		// returns this same copy.
		copy.getAdjustments().set("adj", getAdjustments().getValue("adj"));
		return copy;
	}

	@Override
	public GeometryPath buildPath() {
		double adj = clamp(0.0, getAdjustments().getValue("adj"), 50000.0);
		double r1 = scaleWithin(adj, getSourceShape().getBounds().getHeight(), 100000.0);
		// b0 is derived from the height and r1 and gives the y of the lower stroke's apex.
		double b0 = interpolate(0.0, getSourceShape().getBounds().getHeight(), r1);
		GeometryPath path = new GeometryPath(getSourceShape().getBounds().getWidth(),
				getSourceShape().getBounds().getHeight(), 0, false, true);
		path.startFigure();
		path.moveTo(0.0, r1);
		path.lineTo(getSourceShape().getBounds().getWidth() / 2.0, 0.0);
		path.lineTo(getSourceShape().getBounds().getWidth(), r1);
		path.startFigure();
		path.moveTo(0.0, getSourceShape().getBounds().getHeight());
		path.lineTo(getSourceShape().getBounds().getWidth() / 2.0, b0);
		path.lineTo(getSourceShape().getBounds().getWidth(), getSourceShape().getBounds().getHeight());
		return path;
	}

	@Override
	protected void defineDefaults(ParameterList.Builder builder) {
		builder.put("adj", 25000.0);
	}

	@Override
	public Object clone() {
		return copyShape();
	}
}
