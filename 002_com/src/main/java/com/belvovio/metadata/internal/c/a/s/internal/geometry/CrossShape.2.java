/*
 * Builds a shape with no adjustable values. It produces a closed outline of four arcs, two
 * crossing line segments, the same four-arc outline again, and a text rectangle. buildGeometry
 * works out the segment endpoints from half the width and height with scaleCos, scaleSin and
 * addSub, then issues three beginPath calls on one GeometryBuilder. The first call passes 0 and
 * false, false as the last arguments; the second and third both pass 5, false, true.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

public class CrossShape extends AdjustableShape {
    public CrossShape(SourceShape sourceShape) {
        super(sourceShape);
    }

    @Override
    public GeometryBuilder buildGeometry() {
        // x4 and y4 use the same angle value, 2700000: one goes through scaleCos on half the
        // width, the other through scaleSin on half the height. Each offset then sits in the third
        // addSub slot for x5/y5 and the second for x7/y7.
        double x4 = this.scaleCos(this.getSourceShape().getSize().getWidth() / 2.0D, 2700000.0D);
        double y4 = this.scaleSin(this.getSourceShape().getSize().getHeight() / 2.0D, 2700000.0D);
        double x5 = this.addSub(this.getSourceShape().getSize().getWidth() / 2.0D, 0.0D, x4);
        double x7 = this.addSub(this.getSourceShape().getSize().getWidth() / 2.0D, x4, 0.0D);
        double y5 = this.addSub(this.getSourceShape().getSize().getHeight() / 2.0D, 0.0D, y4);
        double y7 = this.addSub(this.getSourceShape().getSize().getHeight() / 2.0D, y4, 0.0D);
        GeometryBuilder builder = new GeometryBuilder(this.getSourceShape());
        builder.beginPath(this.getSourceShape().getSize().getWidth(), this.getSourceShape().getSize().getHeight(), 0, false, false);
        builder.moveTo(0.0D, this.getSourceShape().getSize().getHeight() / 2.0D);
        // The start angles step by the 5400000 sweep: 10800000, 16200000, 0, 5400000. So each arc
        // begins at the angle where the one before ends, and the four sweeps add up to 21600000.
        builder.arcTo(this.getSourceShape().getSize().getHeight() / 2.0D, this.getSourceShape().getSize().getWidth() / 2.0D, 10800000.0D, 5400000.0D);
        builder.arcTo(this.getSourceShape().getSize().getHeight() / 2.0D, this.getSourceShape().getSize().getWidth() / 2.0D, 16200000.0D, 5400000.0D);
        builder.arcTo(this.getSourceShape().getSize().getHeight() / 2.0D, this.getSourceShape().getSize().getWidth() / 2.0D, 0.0D, 5400000.0D);
        builder.arcTo(this.getSourceShape().getSize().getHeight() / 2.0D, this.getSourceShape().getSize().getWidth() / 2.0D, 5400000.0D, 5400000.0D);
        builder.closePath();
        builder.beginPath(this.getSourceShape().getSize().getWidth(), this.getSourceShape().getSize().getHeight(), 5, false, true);
        // The second moveTo starts a new segment, so the two lines, (x5,y5)-(x7,y7) and
        // (x7,y5)-(x5,y7), are drawn separately and cross each other.
        builder.moveTo(x5, y5);
        builder.lineTo(x7, y7);
        builder.moveTo(x7, y5);
        builder.lineTo(x5, y7);
        // The third path repeats the first outline call for call, but with the second path's
        // beginPath arguments.
        builder.beginPath(this.getSourceShape().getSize().getWidth(), this.getSourceShape().getSize().getHeight(), 5, false, true);
        builder.moveTo(0.0D, this.getSourceShape().getSize().getHeight() / 2.0D);
        builder.arcTo(this.getSourceShape().getSize().getHeight() / 2.0D, this.getSourceShape().getSize().getWidth() / 2.0D, 10800000.0D, 5400000.0D);
        builder.arcTo(this.getSourceShape().getSize().getHeight() / 2.0D, this.getSourceShape().getSize().getWidth() / 2.0D, 16200000.0D, 5400000.0D);
        builder.arcTo(this.getSourceShape().getSize().getHeight() / 2.0D, this.getSourceShape().getSize().getWidth() / 2.0D, 0.0D, 5400000.0D);
        builder.arcTo(this.getSourceShape().getSize().getHeight() / 2.0D, this.getSourceShape().getSize().getWidth() / 2.0D, 5400000.0D, 5400000.0D);
        builder.closePath();
        // The text rectangle uses the same four values as the endpoints of the crossing segments.
        builder.addShape(new TextRectangle(x5, y5, x7, y7));
        return builder;
    }

    /**
     * Left empty because buildGeometry reads no adjustment keys.
     */
    @Override
    protected void setDefaults(AdjustmentList.Defaults formulas) {
    }
}
