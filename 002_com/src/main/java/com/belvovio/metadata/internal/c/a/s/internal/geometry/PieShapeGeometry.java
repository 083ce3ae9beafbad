/*
 * Builds one closed figure: the two adj angles are clamped to just under a full turn, adj1 gives
 * the start point on the rim, and one arc sweeps from there before closeFigure ends the figure.
 * The text rectangle ignores the adjustments and is always the centred box through the 45-degree
 * points.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

/**
 * Closed arc running from the adj1 angle to the adj2 angle.
 */
public class PieShapeGeometry extends AdjustableShape {
    public PieShapeGeometry(com.belvovio.metadata.internal.core.port.lib.internal.geometry.ShapeNode node) {
        super(node);
    }

    @Override
    public GeometryBuilder buildPath() {
        double value1 = clamp(0, getAdjustments().getValue("adj1"), 2.1599999E07);
        double value2 = clamp(0, getAdjustments().getValue("adj2"), 2.1599999E07);
        // With the defaults the sweep is 16200000 - 2700000 = 13500000 and is kept; swapping the
        // two values gives -13500000, which the next line turns into 8100000.
        double sweep = addSub(value2, 0, value1);
        // a negative sweep wraps around the full circle
        double swAng = ifElse(sweep, sweep, addSub(sweep, 360 * 60000, 0));

        // dx and dy are scaledSin and scaledCos of adj1 over the half-width and half-height;
        // cosAtan2 and sinAtan2 turn that pair into the offset that dxA and dyA add to the centre
        // (w/2, h/2).
        double dx = scaledSin(getSourceShape().getBounds().getWidth() / 2, value1);
        double dy = scaledCos(getSourceShape().getBounds().getHeight() / 2, value1);
        double dxE = cosAtan2(getSourceShape().getBounds().getWidth() / 2, dy, dx);
        double dyE = sinAtan2(getSourceShape().getBounds().getHeight() / 2, dy, dx);

        double dx1 = scaledSin(getSourceShape().getBounds().getWidth() / 2, value2);
        double dy1 = scaledCos(getSourceShape().getBounds().getHeight() / 2, value2);
        double dxE1 = cosAtan2(getSourceShape().getBounds().getWidth() / 2, dy1, dx1);
        double dyE1 = sinAtan2(getSourceShape().getBounds().getHeight() / 2, dy1, dx1);

        double dxA = addSub(getSourceShape().getBounds().getWidth() / 2, dxE, 0);
        double dyA = addSub(getSourceShape().getBounds().getHeight() / 2, dyE, 0);
        double dxA1 = addSub(getSourceShape().getBounds().getWidth() / 2, dxE1, 0);
        double dyA1 = addSub(getSourceShape().getBounds().getHeight() / 2, dyE1, 0);

        addDiv(dxA, dxA1, 2);
        addDiv(dyA, dyA1, 2);

        addSub(value1, mulDiv(swAng, 1, 2), 1.08E07);

        // 45 * 60000 is 45 degrees in the units where 360 * 60000 is a full turn.
        double rDxT = scaledCos(getSourceShape().getBounds().getWidth() / 2, 45 * 60000);
        double rDyT = scaledSin(getSourceShape().getBounds().getHeight() / 2, 45 * 60000);
        double rDxT1 = addSub(getSourceShape().getBounds().getWidth() / 2, 0, rDxT);
        double rDyT1 = addSub(getSourceShape().getBounds().getWidth() / 2, rDxT, 0);
        double rDxT2 = addSub(getSourceShape().getBounds().getHeight() / 2, 0, rDyT);
        double rDyT2 = addSub(getSourceShape().getBounds().getHeight() / 2, rDyT, 0);

        GeometryBuilder path = new GeometryBuilder(getSourceShape());
        path.addPath(getSourceShape().getBounds().getWidth(), getSourceShape().getBounds().getHeight(), 0, false, true);

        // The arc must start at (dxA, dyA), the rim point for value1, so that it matches the
        // value1 start angle passed to arcTo.
        path.moveTo(dxA, dyA);
        path.arcTo(getSourceShape().getBounds().getHeight() / 2, getSourceShape().getBounds().getWidth() / 2, value1, swAng);
        path.closeFigure();

        // The rectangle spans w/2 - rDxT to w/2 + rDxT across and h/2 - rDyT to h/2 + rDyT down,
        // so it stays centred for any slice angles.
        path.setTextRect(new TextRect(rDxT1, rDxT2, rDyT1, rDyT2));
        return path;
    }

    @Override
    protected void defineDefaults(ShapeGuides.ValueMap guidelines) {
        guidelines.put("adj1", 2700000);
        guidelines.put("adj2", 16200000);
    }
}
