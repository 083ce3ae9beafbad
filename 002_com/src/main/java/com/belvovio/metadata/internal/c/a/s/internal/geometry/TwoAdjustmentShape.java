/*
 * Builds two open subpaths, each made of a start point and a curve call, from the guides adj1
 * (default 0) and adj2 (default 25000). adj1 feeds chains of offset and clampBetween calls that
 * produce x3 and x9, and both curves receive those two values. adj2 gives a thickness factor that
 * scales the half width and half height used by the first subpath; the second subpath uses the
 * full half sizes. copyShape carries both guide values.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

// 2 adjustment parameters (adj1, adj2)
public class TwoAdjustmentShape extends PresetShape {
	@Override
	public int getSegmentCount() {
		return 14;
	}

	@Override
	public TextWarpShape copyShape() {
		TwoAdjustmentShape o = new TwoAdjustmentShape();
		o.getGuides().setGuide("adj1", this.getGuides().getGuideValue("adj1"));
		o.getGuides().setGuide("adj2", this.getGuides().getGuideValue("adj2"));
		return o;
	}

	@Override
	public GeometryPath getPath() {
		// adj1 goes through clamp with bounds 0 and 21599999 before x1 to x9 are derived from it.
		double adj1 = clamp(0.0, this.getGuides().getGuideValue("adj1"), 21599999.0);
		double x1 = offset(10800000.0, 0.0, adj1);
		double x2 = offset(32400000.0, 0.0, adj1);
		double x3 = clampBetween(offset(0.0, 0.0, x1), x2, x1);
		double x4 = offset(5400000.0, 0.0, adj1);
		double x5 = offset(16200000.0, 0.0, adj1);
		double x6 = offset(adj1, 0.0, x3);
		double x7 = offset(x6, 0.0, 21600000.0);
		double x8 = offset(0.0, 0.0, 10800000.0);
		// x9 nests four clampBetween calls over x1 and x3 to x8. Together with x3, it becomes the
		// last two arguments of both curve calls.
		double x9 = clampBetween(x3, clampBetween(x4, x6, clampBetween(x1, x7, clampBetween(x5, x6, x7))), x8);
		double swa = xOffset(this.getSourceShape().getSize().getWidth() / 2.0, x3);
		double sha = yOffset(this.getSourceShape().getSize().getHeight() / 2.0, x3);
		// p1 is found from the unscaled half sizes at x3; p1a and p1b turn it into the start of
		// the second subpath.
		double p1x = ellipsePointX(this.getSourceShape().getSize().getWidth() / 2.0, sha, swa);
		double p1y = ellipsePointY(this.getSourceShape().getSize().getHeight() / 2.0, sha, swa);
		double p1a = offset(this.getSourceShape().getSize().getWidth() / 2.0, p1x, 0.0);
		double p1b = offset(this.getSourceShape().getSize().getHeight() / 2.0, p1y, 0.0);
		// adj2 goes through clamp with bounds 0 and 99000, then proportion with 1 over 100000
		// turns it into thickness. The default of 25000 is already inside the bounds.
		double adj = clamp(0.0, this.getGuides().getGuideValue("adj2"), 99000.0);
		double thickness = proportion(adj, 1.0, 100000.0);
		double dwc = proportion(this.getSourceShape().getSize().getWidth() / 2.0, thickness, 1.0);
		double dhc = proportion(this.getSourceShape().getSize().getHeight() / 2.0, thickness, 1.0);
		double swc = xOffset(dwc, adj1);
		double shc = yOffset(dhc, adj1);
		double x = ellipsePointX(dwc, shc, swc);
		double y = ellipsePointY(dhc, shc, swc);
		offset(this.getSourceShape().getSize().getWidth() / 2.0, x, 0.0);
		offset(this.getSourceShape().getSize().getHeight() / 2.0, y, 0.0);
		// p2 uses x3 rather than adj1, with the thickness-scaled half sizes, and becomes the start
		// of the first subpath.
		double swd = xOffset(dwc, x3);
		double shd = yOffset(dhc, x3);
		x = ellipsePointX(dwc, shd, swd);
		y = ellipsePointY(dhc, shd, swd);
		double p2a = offset(this.getSourceShape().getSize().getWidth() / 2.0, x, 0.0);
		double p2b = offset(this.getSourceShape().getSize().getHeight() / 2.0, y, 0.0);
		GeometryPath path = new GeometryPath(this.getSourceShape().getSize().getWidth(),
				this.getSourceShape().getSize().getHeight(), 0, false, true);
		path.startSubpath();
		path.moveTo(p2a, p2b);
		// The half height is passed before the half width, the same order that CrossShape uses for
		// its arcs.
		path.addCurveTo(dhc, dwc, x3, x9);
		path.startSubpath();
		// The second subpath uses the unscaled half height and half width, so its curve lies
		// outside the first one whenever thickness is below 1.
		path.moveTo(p1a, p1b);
		path.addCurveTo(this.getSourceShape().getSize().getHeight() / 2.0, this.getSourceShape().getSize().getWidth()
				/ 2.0, x3, x9);
		return path;
	}

	@Override
	protected void defineGuides(ShapeGuides.Builder builder) {
		// adj1 starts at 0 and adj2 at 25000; copyShape copies exactly these two names.
		builder.addGuide("adj1", 0.0);
		builder.addGuide("adj2", 25000.0);
	}

	@Override
	public Object clone() {
		return this.copyShape();
	}
}
