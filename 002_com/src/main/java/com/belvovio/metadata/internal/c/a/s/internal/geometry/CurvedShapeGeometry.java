/*
 * Builds an open curved connector across the shape's frame: one path from the top-left corner to
 * the bottom-right corner, made of four cubic Bezier segments. Three adjustment guides place the
 * bends. adj1 and adj3 are scaled against the frame width and adj2 against its height, each
 * through mulDiv with a 100000 divisor. Every other coordinate is derived from those three with
 * addDiv.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

public class CurvedShapeGeometry extends Rgb4BitPaletteConverter {

    public CurvedShapeGeometry(ShapeContext shapeContext) {
        super(shapeContext);
    }

    @Override
    public GeometryBuilder buildPath() {

        double xM = mulDiv(getShapeContext().getFrameSize().getWidth(), getGuides().getGuide("adj1"), 100000f);
        double xP = mulDiv(getShapeContext().getFrameSize().getWidth(), getGuides().getGuide("adj3"), 100000f);
        double xMP = addDiv(xM, xP, 2.0);
        double x0 = addDiv(0.0, xM, 2.0);
        double xMM = addDiv(xM, xMP, 2.0);
        double xPM = addDiv(xP, xMP, 2.0);
        double xPP = addDiv(xP, getShapeContext().getFrameSize().getWidth(), 2.0);
        double yM = mulDiv(getShapeContext().getFrameSize().getHeight(), getGuides().getGuide("adj2"), 100000f);

        double y0 = addDiv(0.0, yM, 2.0);
        double yMM = addDiv(0.0, y0, 2.0);
        double yM0 = addDiv(y0, yM, 2.0);

        double yP = addDiv(getShapeContext().getFrameSize().getHeight(), yM, 2.0);
        double yPM = addDiv(yP, yM, 2.0);
        double yPP = addDiv(yP, getShapeContext().getFrameSize().getHeight(), 2.0);

        GeometryBuilder builder = new GeometryBuilder(getShapeContext());
        builder.beginPath(getShapeContext().getFrameSize().getWidth(), getShapeContext().getFrameSize().getHeight(), 5, false, true);
        builder.moveTo(0.0, 0.0);
        // At each joint, the control points on both sides share the joint's x or y, so the curve
        // passes through it without a corner. Here the start leaves horizontally along y 0, and
        // the first segment arrives vertically at x xM.
        builder.cubicBezierTo(new PathPoint(x0, 0.0), new PathPoint(xM, yMM), new PathPoint(xM, y0));
        builder.cubicBezierTo(new PathPoint(xM, yM0), new PathPoint(xMM, yM), new PathPoint(xMP, yM));
        builder.cubicBezierTo(new PathPoint(xPM, yM), new PathPoint(xP, yPM), new PathPoint(xP, yP));
        // This segment ends exactly at the frame's far corner, and no closePath follows, so the
        // path stays open.
        builder.cubicBezierTo(new PathPoint(xP, yPP), new PathPoint(xPP, getShapeContext().getFrameSize().getHeight()),
                new PathPoint(getShapeContext().getFrameSize().getWidth(), getShapeContext().getFrameSize().getHeight()));
        builder.setTextRectangle(new Rectangle2(0.0, 0.0, getShapeContext().getFrameSize().getWidth(), getShapeContext().getFrameSize().getHeight()));

        return builder;
    }

    @Override
    protected void defineAdjustments(ShapeGuideList.Builder collection) {
        // Each default of 50000 is half of the 100000 divisor used in buildPath.
        collection.define("adj1", 50000.0D);
        collection.define("adj2", 50000.0D);
        collection.define("adj3", 50000.0D);
    }
}
