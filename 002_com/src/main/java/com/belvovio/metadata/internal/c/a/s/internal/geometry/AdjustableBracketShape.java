/*
 * Outlines a shape made of two separate strokes: a quadratic curve along the top that sags down
 * between the two top corners, and a straight line along the bottom edge. The single adjustment
 * sets the depth of the sag.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

public class AdjustableBracketShape extends PresetShape {
    @Override
    public int getSegmentCount() { return 30; }

    @Override
    public TextWarpShape copyShape() {
        AdjustableBracketShape shape = new AdjustableBracketShape();
        shape.getAdjustments().setValue("adj", getAdjustments().getValue("adj"));
        return shape;
    }

    @Override
    public GeometryPath createPath() {
        // adj is clamped to 0..93750 and taken as a share of the height per 100000: the default
        // 50000 with height 200 gives an offset of 100.
        double offset = multiplyDivide(pin(0.0, getAdjustments().getValue("adj"), 93750.0), this.getShape().getSize().getHeight(), 100000.0);
        double controlY = addSubtract(addSubtract(0.0, offset, 0.0), offset, 0.0);
        GeometryPath path = new GeometryPath(this.getShape().getSize().getWidth(), this.getShape().getSize().getHeight(), 0, false, true);
        path.startSubpath();
        path.moveTo(0.0, 0.0);
        // The control point sits at twice the offset, so the curve's midpoint,
        // (start+2·control+end)/4, reaches exactly the offset: a control y of 200 gives a midpoint
        // y of 100.
        path.quadTo(new PathPoint(this.getShape().getSize().getWidth() / 2.0, controlY), new PathPoint(this.getShape().getSize().getWidth(), 0.0));
        path.startSubpath();
        path.moveTo(0.0, this.getShape().getSize().getHeight());
        path.lineTo(this.getShape().getSize().getWidth(), this.getShape().getSize().getHeight());
        return path;
    }

    @Override
    protected void addDefaultAdjustments(AdjustmentList.Builder builder) { builder.add("adj", 50000.0); }

    @Override
    public Object clone() { return copyShape(); }
}
