/*
 * Produces a path of two separate straight lines, each running from the left edge to the right
 * edge. Their left ends are placed from the single "adj" guide, which defaults to 33333. copyShape
 * and clone make a new instance that carries only that guide value.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

// 1 adjustment parameter (adj)
public class OneAdjustmentShape extends PresetShape {
	@Override
	public int getSegmentCount() {
		return 34;
	}

	@Override
	public TextWarpShape copyShape() {
		OneAdjustmentShape o = new OneAdjustmentShape();
		o.getGuides().setGuide("adj", this.getGuides().getGuideValue("adj"));
		return o;
	}

	@Override
	public GeometryPath getPath() {
		// adj goes through clamp with bounds 0 and 49999 before proportion scales it with the
		// height over 100000. The result gives yt near the top and yb near the bottom.
		double adj = clamp(0.0, this.getGuides().getGuideValue("adj"), 49999.0);
		double yh = proportion(adj, this.getSourceShape().getSize().getHeight(), 100000.0);
		double yt = offset(0.0, yh, 0.0);
		double yb = offset(this.getSourceShape().getSize().getHeight(), 0.0, yh);
		GeometryPath path = new GeometryPath(this.getSourceShape().getSize().getWidth(),
				this.getSourceShape().getSize().getHeight(), 0, false, true);
		// Each line gets its own subpath, so the two lines are not joined. The first ends at the
		// top-right corner and the second at the bottom-right corner.
		path.startSubpath();
		path.moveTo(0.0, yt);
		path.lineTo(this.getSourceShape().getSize().getWidth(), 0.0);
		path.startSubpath();
		path.moveTo(0.0, yb);
		path.lineTo(this.getSourceShape().getSize().getWidth(), this.getSourceShape().getSize().getHeight());
		return path;
	}

	@Override
	protected void defineGuides(ShapeGuides.Builder builder) {
		builder.addGuide("adj", 33333.0);
	}

	@Override
	public Object clone() {
		return this.copyShape();
	}
}
