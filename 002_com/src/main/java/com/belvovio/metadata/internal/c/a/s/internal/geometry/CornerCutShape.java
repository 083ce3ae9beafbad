/*
 * Defines preset shape 25, drawn as two open figures, each a single cubic curve running from the
 * left edge to the right edge. The one adjustment, adj, is clamped to 0..20000 and combined with
 * the height to give each figure's end height and control height. The control x values come from a
 * third of the width. createCopy carries adj into a new instance, and copyObject returns that
 * copy.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

public class CornerCutShape extends PresetShape {
    @Override
    public int getShapeId() {
        return 25;
    }

    @Override
    public TextWarpShape createCopy() {
        CornerCutShape clone = new CornerCutShape();
        // adj is the only adjustment buildPath reads, so copying it is enough to reproduce the
        // path.
        clone.getAdjustments().setAdjustment("adj", this.getAdjustments().getAdjustment("adj"));
        return clone;
    }

    @Override
    public GeometryPath buildPath() {
        // absWd8 sets the end heights y5 and lineBottom. x6, derived from absWd8, leads to the
        // control heights yT and yBR.
        double adj = this.clamp(0.0D, this.getAdjustments().getAdjustment("adj"), 2.0E4D);
        double absWd8 = this.pin(adj, this.getSourceShape().getSize().getHeight(), 1.0E5D);
        double x6 = this.pin(absWd8, 1.0D, 3.0D);
        double kd10_x = this.addSub(0.0D, 0.0D, x6);
        double edgeRight = this.addSub(this.getSourceShape().getSize().getHeight(), 0.0D, kd10_x);
        double y5 = this.addSub(0.0D, absWd8, 0.0D);
        double lineBottom = this.addSub(this.getSourceShape().getSize().getHeight(), 0.0D, absWd8);
        double yT = this.addSub(0.0D, kd10_x, 0.0D);
        double yBR = this.addSub(0.0D, edgeRight, 0.0D);
        // Both figures use the same control x values, xL and xR, so their curves differ only in
        // their heights.
        double xL = this.addSub(0.0D, this.getSourceShape().getSize().getWidth() / 3.0D, 0.0D);
        double xR = this.addSub(this.getSourceShape().getSize().getWidth(), 0.0D, this.getSourceShape().getSize().getWidth() / 3.0D);
        GeometryPath geometry = new GeometryPath(this.getSourceShape().getSize().getWidth(), this.getSourceShape().getSize().getHeight(), 0, false, true);
        geometry.startFigure();
        // Each curve starts at x = 0 and ends at x = width, at the same height on both ends.
        geometry.setStartPoint(0.0D, y5);
        geometry.cubicTo(new PathPoint(xL, yT), new PathPoint(xR, yT), new PathPoint(this.getSourceShape().getSize().getWidth(), y5));
        geometry.startFigure();
        geometry.setStartPoint(0.0D, lineBottom);
        geometry.cubicTo(new PathPoint(xL, yBR), new PathPoint(xR, yBR), new PathPoint(this.getSourceShape().getSize().getWidth(), lineBottom));
        return geometry;
    }

    @Override
    protected void setDefaults(AdjustmentList.Defaults formulas) {
        // 18750 lies inside the 0..20000 bounds passed to clamp.
        formulas.setDefault("adj", 18750.0D);
    }

    @Override
    public Object copyObject() {
        return this.createCopy();
    }
}
