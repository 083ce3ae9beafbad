/*
 * Builds a closed outline with one rounded corner and one cut corner, sized from adj1 and adj2.
 * Each is clamped to 0..50000, so a corner spans at most half the shorter side. The text box is
 * kept clear of both corners.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.core.port.lib.ms.System.MathHelper;

/**
 * Rectangle with a rounded top-left corner (adj1) and a cut-off top-right corner (adj2).
 */
public class TriangleGeometry extends AdjustableShape {
    public TriangleGeometry(com.belvovio.metadata.internal.core.port.lib.internal.geometry.ShapeNode node) {
        super(node);
    }

    @Override
    public GeometryBuilder buildPath() {
        double val1 = clamp(0, getAdjustments().getValue("adj1"), 50000.0);
        double val2 = clamp(0, getAdjustments().getValue("adj2"), 50000.0);

        // On a 200x100 box with the defaults the shorter side is 100, so ct and cr are both about
        // 16.667 and the cut starts at crd2 ≈ 183.333.
        double ct = mulDiv(MathHelper.min(getSourceShape().getBounds().getHeight(), getSourceShape().getBounds().getWidth()), val1, 100000.0);
        double cr = mulDiv(MathHelper.min(getSourceShape().getBounds().getHeight(), getSourceShape().getBounds().getWidth()), val2, 100000.0);

        double crd2 = addSub(getSourceShape().getBounds().getWidth(), 0, cr);
        // The text box's left and top inset is a fixed fraction of ct; with ct ≈ 16.667 it is
        // about 4.88.
        double x1d2 = mulDiv(ct, 29289.0, 100000.0);
        // The text box's right edge lies halfway along the cut: (183.333 + 200) / 2 ≈ 191.667 in
        // the example.
        double x2 = addDiv(crd2, getSourceShape().getBounds().getWidth(), 2);

        GeometryBuilder path = new GeometryBuilder(getSourceShape());
        path.addPath(getSourceShape().getBounds().getWidth(), getSourceShape().getBounds().getHeight(), 0, false, true);

        path.moveTo(ct, 0.0);
        path.lineTo(crd2, 0.0);
        path.lineTo(getSourceShape().getBounds().getWidth(), cr);
        path.lineTo(getSourceShape().getBounds().getWidth(), getSourceShape().getBounds().getHeight());
        path.lineTo(0.0, getSourceShape().getBounds().getHeight());
        path.lineTo(0.0, ct);
        // The quarter arc of radius ct starts at 10800000 and sweeps 5400000, taking the path from
        // (0, ct) back to (ct, 0) before closeFigure.
        path.arcTo(ct, ct, 10800000.0, 5400000.0);
        path.closeFigure();
        path.setTextRect(new TextRect(x1d2, x1d2, x2, getSourceShape().getBounds().getHeight()));
        return path;
    }


    @Override
    protected void defineDefaults(ShapeGuides.ValueMap guidelines) {
        guidelines.put("adj1", 16667.0);
        guidelines.put("adj2", 16667.0);
    }
}
