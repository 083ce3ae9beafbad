/*
 * Builds two open, concentric elliptical arcs that start at the same angle and share one sweep.
 * The outer arc lies on the ellipse inscribed in the shape's size, and the inner one is shrunk by
 * the second adjustment. createPath reads adj1 and adj2 afresh on each call, and copyShape and
 * clone copy both values onto a new instance.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

public class AdjustableArcShape extends PresetShape {
    @Override
    public int getSegmentCount() { return 15; }

    @Override
    public TextWarpShape copyShape() {
        AdjustableArcShape shape = new AdjustableArcShape();
        // Only the two adjustment values are carried over by this method.
        shape.getAdjustments().setValue("adj1", getAdjustments().getValue("adj1"));
        shape.getAdjustments().setValue("adj2", getAdjustments().getValue("adj2"));
        return shape;
    }

    @Override
    public GeometryPath createPath() {
        // adj1 is clamped to 0..21599999, and both arcs below start at this angle.
        double angle = pin(0.0, getAdjustments().getValue("adj1"), 2.1599999E7);
        double angleMinusHalf = addSubtract(angle, 0.0, 10800000.0);
        double halfMinusAngle = addSubtract(10800000.0, 0.0, angle);
        // The sweep is twice the short-way distance from the angle to 10800000. For adj1 5400000,
        // halfMinusAngle is 5400000, giving a sweep of 10800000. For adj1 16200000,
        // (21600000−16200000)×2 also gives 10800000. The default 10800000 makes both differences
        // zero, so 10799999 is used and the sweep is 21599998.
        double sweepAngle = multiplyDivide(ifPositive(angleMinusHalf, addSubtract(21600000.0, 0.0, angle), ifPositive(halfMinusAngle, halfMinusAngle, 10799999.0)), 2.0, 1.0);
        double outerSin = scaledSin(this.getShape().getSize().getWidth() / 2.0, angle);
        double outerCos = scaledCos(this.getShape().getSize().getHeight() / 2.0, angle);
        double outerDx = cosAtan2(this.getShape().getSize().getWidth() / 2.0, outerCos, outerSin);
        double outerDy = sinAtan2(this.getShape().getSize().getHeight() / 2.0, outerCos, outerSin);
        double outerX = addSubtract(this.getShape().getSize().getWidth() / 2.0, outerDx, 0.0);
        double outerY = addSubtract(this.getShape().getSize().getHeight() / 2.0, outerDy, 0.0);
        // adj2 is clamped to 0..99000 and divided by 100000, so the inner radii stay below the
        // outer ones; the default 50000 gives 0.5.
        double innerScale = multiplyDivide(pin(0.0, getAdjustments().getValue("adj2"), 99000.0), 1.0, 100000.0);
        double innerRadiusX = multiplyDivide(this.getShape().getSize().getWidth() / 2.0, innerScale, 1.0);
        double innerRadiusY = multiplyDivide(this.getShape().getSize().getHeight() / 2.0, innerScale, 1.0);
        double innerSin = scaledSin(innerRadiusX, angle);
        double innerCos = scaledCos(innerRadiusY, angle);
        double innerDx = cosAtan2(innerRadiusX, innerCos, innerSin);
        double innerDy = sinAtan2(innerRadiusY, innerCos, innerSin);
        double innerX = addSubtract(this.getShape().getSize().getWidth() / 2.0, innerDx, 0.0);
        double innerY = addSubtract(this.getShape().getSize().getHeight() / 2.0, innerDy, 0.0);
        GeometryPath path = new GeometryPath(this.getShape().getSize().getWidth(), this.getShape().getSize().getHeight(), 0, false, true);
        // Each arc gets its own subpath and a moveTo to its start point, so the two arcs are not
        // joined by a line.
        path.startSubpath();
        path.moveTo(outerX, outerY);
        path.arcTo(this.getShape().getSize().getHeight() / 2.0, this.getShape().getSize().getWidth() / 2.0, angle, sweepAngle);
        path.startSubpath();
        path.moveTo(innerX, innerY);
        path.arcTo(innerRadiusY, innerRadiusX, angle, sweepAngle);
        return path;
    }

    @Override
    protected void addDefaultAdjustments(AdjustmentList.Builder builder) {
        builder.add("adj1", 10800000.0);
        builder.add("adj2", 50000.0);
    }

    @Override
    public Object clone() { return copyShape(); }
}
