/*
 * Traces a rectangle with a quarter-arc at each corner, two opposite corners sized from adj1 and
 * the other two from adj2, both clamped to 0..50000 so a radius is at most half the shorter side.
 * Straight edges alternate with arcs of sweep 5400000, each starting a quarter turn after the
 * previous one.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.core.port.lib.ms.System.MathHelper;

/**
 * Rectangle with all four corners rounded: the top-left and bottom-right corners use the adj1 radius,
 * the other two the adj2 radius.
 */
public class ChordShapeGeometry extends AdjustableShape {
    public ChordShapeGeometry(com.belvovio.metadata.internal.core.port.lib.internal.geometry.ShapeNode node) {
        super(node);
    }

    @Override
    public GeometryBuilder buildPath() {
        double val1 = clamp(0, getAdjustments().getValue("adj1"), 50000.0);
        double val2 = clamp(0, getAdjustments().getValue("adj2"), 50000.0);

        // On a 200x100 box with the defaults, dx1 = 100*16667/100000 ≈ 16.667 and dx2 = 0, so by
        // default the adj2 corners are square.
        double dx1 = mulDiv(MathHelper.min(getSourceShape().getBounds().getHeight(), getSourceShape().getBounds().getWidth()), val1, 100000);
        double dy1 = addSub(getSourceShape().getBounds().getHeight(), 0, dx1);

        double dx2 = mulDiv(MathHelper.min(getSourceShape().getBounds().getHeight(), getSourceShape().getBounds().getWidth()), val2, 100000);
        double dy2 = addSub(getSourceShape().getBounds().getWidth(), 0, dx2);

        addSub(getSourceShape().getBounds().getHeight(), 0, dx2);

        // The text inset angle is picked from x0 and y0 by the sign of x0 - y0; in the example x0
        // ≈ 4.88 and y0 = 0.
        double x0 = mulDiv(dx1, 29289, 100000);
        double y0 = mulDiv(dx2, 29289, 100000);
        double angle = ifElse(addSub(x0, 0, y0), x0, y0);

        double cx = addSub(getSourceShape().getBounds().getWidth(), 0, angle);
        double cy = addSub(getSourceShape().getBounds().getHeight(), 0, angle);

        GeometryBuilder path = new GeometryBuilder(getSourceShape());

        path.addPath(getSourceShape().getBounds().getWidth(), getSourceShape().getBounds().getHeight(), 0, false, true);

        // Each lineTo ends where the next corner arc begins and each arcTo continues from the
        // current point, so an edge endpoint and its corner radius must change together.
        path.moveTo(dx1, 0.0);
        path.lineTo(dy2, 0.0);
        path.arcTo(dx2, dx2, 16200000.0, 5400000.0);
        path.lineTo(getSourceShape().getBounds().getWidth(), dy1);
        path.arcTo(dx1, dx1, 0.0, 5400000.0);
        path.lineTo(dx2, getSourceShape().getBounds().getHeight());
        path.arcTo(dx2, dx2, 5400000.0, 5400000.0);
        path.lineTo(0.0, dx1);
        path.arcTo(dx1, dx1, 10800000.0, 5400000.0);

        path.closeFigure();
        // The text box is inset by the same amount on all four sides, with its far edges at cx = w
        // - angle and cy = h - angle.
        path.setTextRect(new TextRect(angle, angle, cx, cy));
        return path;
    }

    @Override
    protected void defineDefaults(ShapeGuides.ValueMap guidelines) {
        guidelines.put("adj1", 16667);
        guidelines.put("adj2", 0);
    }
}
