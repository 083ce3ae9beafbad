/*
 * Draws three separate figures from the single adj value: an arc, a straight line across the
 * vertical middle of the bounds, and a second arc. The arcs' start and sweep angles come from
 * nested sign tests on adj. As a BarChartLayout it reports 12 segments, and copyShape clones it
 * with only adj carried over. Angles use the units in which a full turn is 21600000.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

/**
 * Two opposite arcs of the ellipse, placed by the adj angle, with a horizontal line across the middle.
 */
public class DonutShapeGeometry extends com.belvovio.metadata.internal.c.a.s.internal.geometry.BarChartLayout {
    public DonutShapeGeometry() {
    }

    @Override
    public int getSegmentCount() {
        return 12;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.s.internal.geometry.TextWarpShape copyShape() {
        // The new instance starts from its own defaults and then takes this shape's adj value, the
        // only value copied.
        com.belvovio.metadata.internal.c.a.s.internal.geometry.DonutShapeGeometry res = new com.belvovio.metadata.internal.c.a.s.internal.geometry.DonutShapeGeometry();
        res.getAdjustments().setValue("adj", getAdjustments().getValue("adj"));
        return res;
    }

    @Override
    public GeometryPath buildPath() {
        // The clamp stops just below 21600000, so adj never reaches a full turn.
        double val1 = clamp(0, getAdjustments().getValue("adj"), 2.1599999E07);

        // dx1, dx2 and dx3 are adj's offsets from the quarter, half and three-quarter turns, and
        // their signs steer the nested ifElse chains below; with the default 10800000 they are
        // -5400000, 0 and 5400000.
        double dx1 = addSub(5400000, 0, val1);
        double dx2 = addSub(10800000, 0, val1);
        double dx3 = addSub(16200000, 0, val1);
        double angle2 = ifElse(val1, ifElse(dx1, addSub(21600000, 0, val1), ifElse(dx2, 10800000, ifElse(dx3, val1, 0))), 0);
        double angle3 = ifElse(angle2, addSub(21600000, 0, angle2), 0);
        double angle4 = ifElse(val1, ifElse(dx1, mulDiv(dx1, 2, 1), ifElse(dx2, 10800000, ifElse(dx3, addSub(0, 0, mulDiv(dx3, 2, 1)), addSub(0, 0, 10800000)))), 10800000);

        double dx4 = addSub(0, 0, angle4);

        // dx2 decides the pairing: the first arc gets either angle3 with sweep angle4 or angle2
        // with sweep dx4, and the second arc always takes the other pair; dx4 is angle4 negated.
        double stAngle1 = ifElse(dx2, angle3, angle2);
        double stAngle2 = ifElse(dx2, angle2, angle3);
        double swAngle1 = ifElse(dx2, angle4, dx4);
        double swAngle2 = ifElse(dx2, dx4, angle4);

        // Each arc start is found the same way: scaledSin and scaledCos of the start angle against
        // the half-width and half-height, then cosAtan2 and sinAtan2 of that pair, with the result
        // offset from the centre (w/2, h/2).
        double dx1Start1 = scaledSin(getSourceShape().getBounds().getWidth() / 2, stAngle1);
        double dy1Start1 = scaledCos(getSourceShape().getBounds().getHeight() / 2, stAngle1);
        double dx1End1 = cosAtan2(getSourceShape().getBounds().getWidth() / 2, dy1Start1, dx1Start1);
        double dy1End1 = sinAtan2(getSourceShape().getBounds().getHeight() / 2, dy1Start1, dx1Start1);
        double dxT1 = addSub(getSourceShape().getBounds().getWidth() / 2, dx1End1, 0);
        double dyT1 = addSub(getSourceShape().getBounds().getHeight() / 2, dy1End1, 0);

        double dx1Start2 = scaledSin(getSourceShape().getBounds().getWidth() / 2, stAngle2);
        double dy1Start2 = scaledCos(getSourceShape().getBounds().getHeight() / 2, stAngle2);
        double dx1End2 = cosAtan2(getSourceShape().getBounds().getWidth() / 2, dy1Start2, dx1Start2);
        double dy1End2 = sinAtan2(getSourceShape().getBounds().getHeight() / 2, dy1Start2, dx1Start2);
        double dxT2 = addSub(getSourceShape().getBounds().getWidth() / 2, dx1End2, 0);
        double dyT2 = addSub(getSourceShape().getBounds().getHeight() / 2, dy1End2, 0);

        double dxiT1 = scaledSin(getSourceShape().getBounds().getWidth() / 2, getAdjustments().getValue("adj"));
        double dyiT1 = scaledCos(getSourceShape().getBounds().getHeight() / 2, getAdjustments().getValue("adj"));
        double dxiEnd1 = cosAtan2(getSourceShape().getBounds().getWidth() / 2, dyiT1, dxiT1);
        double dyiEnd1 = sinAtan2(getSourceShape().getBounds().getHeight() / 2, dyiT1, dxiT1);
        addSub(getSourceShape().getBounds().getWidth() / 2, dxiEnd1, 0);
        addSub(getSourceShape().getBounds().getHeight() / 2, dyiEnd1, 0);


        // Each startFigure opens a separate piece, so the middle line joins neither arc, and no
        // figure here is closed.
        GeometryPath path = new GeometryPath(getSourceShape().getBounds().getWidth(), getSourceShape().getBounds().getHeight(), 0, false, true);

        path.startFigure();
        path.moveTo(dxT1, dyT1);
        path.arcTo(getSourceShape().getBounds().getHeight() / 2, getSourceShape().getBounds().getWidth() / 2, stAngle1, swAngle1);

        path.startFigure();
        path.moveTo(0, getSourceShape().getBounds().getHeight() / 2);
        path.lineTo(getSourceShape().getBounds().getWidth(), getSourceShape().getBounds().getHeight() / 2);

        path.startFigure();
        path.moveTo(dxT2, dyT2);
        path.arcTo(getSourceShape().getBounds().getHeight() / 2, getSourceShape().getBounds().getWidth() / 2, stAngle2, swAngle2);

        return path;
    }

    @Override
    protected void defineDefaults(ShapeGuides.ValueMap guidelines) {
        guidelines.put("adj", 10800000);
    }

    @Override
    public Object copyAsObject() {
        return copyShape();
    }
}
