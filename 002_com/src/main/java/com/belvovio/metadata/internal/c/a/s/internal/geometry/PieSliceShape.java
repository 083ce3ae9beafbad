/*
 * Defines preset shape 8 as two open figures, each a single arc added with the same arguments from
 * a different start point. buildPath clamps adj to 50000..99000, scales it against the height, and
 * derives one offset, th0_y. That offset sets both the upper start height and, with the height,
 * the lower one. createCopy carries adj into a new instance, and copyObject returns that copy.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

public class PieSliceShape extends PresetShape {
    @Override
    public int getShapeId() {
        return 8;
    }

    @Override
    public TextWarpShape createCopy() {
        PieSliceShape clone = new PieSliceShape();
        clone.getAdjustments().setAdjustment("adj", this.getAdjustments().getAdjustment("adj"));
        return clone;
    }

    @Override
    public GeometryPath buildPath() {
        // The default of 60000 lies inside the 50000..99000 bounds passed to clamp.
        double adj1 = this.clamp(50000.0D, this.getAdjustments().getAdjustment("adj"), 99000.0D);
        double adj2 = this.pin(adj1, this.getSourceShape().getSize().getHeight(), 1.0E5D);
        this.addSub(0.0D, adj2, 0.0D);
        // th0_y is used for both start heights and is also the first addArc argument in both
        // figures.
        double th0_y = this.pin(adj2, 1.0D, 2.0D);
        double startY = this.addSub(0.0D, th0_y, 0.0D);
        double lineBottomY = this.addSub(this.getSourceShape().getSize().getHeight(), 0.0D, th0_y);
        GeometryPath geometry = new GeometryPath(this.getSourceShape().getSize().getWidth(), this.getSourceShape().getSize().getHeight(), 0, false, true);
        geometry.startFigure();
        geometry.setStartPoint(0.0D, startY);
        // Both addArc calls are identical, so the start point is the only difference between the
        // two figures.
        geometry.addArc(th0_y, this.getSourceShape().getSize().getWidth() / 2.0D, 1.08E7D, -2.1599999E7D);
        geometry.startFigure();
        geometry.setStartPoint(0.0D, lineBottomY);
        geometry.addArc(th0_y, this.getSourceShape().getSize().getWidth() / 2.0D, 1.08E7D, -2.1599999E7D);
        return geometry;
    }

    @Override
    protected void setDefaults(AdjustmentList.Defaults formulas) {
        formulas.setDefault("adj", 6.0E4D);
    }

    @Override
    public Object copyObject() {
        return this.createCopy();
    }
}
