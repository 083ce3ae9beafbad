/*
 * Draws a ten-pointed star with twenty vertices that alternate between outer tips and inner
 * notches around the shape's centre. adj, clamped to 0..50000, sets the notch radius as a share of
 * the tip radius, while hf widens the tip radius horizontally only. Vertex positions use fixed
 * fractions of those radii. The text rectangle is the box spanned by four of the inner vertices.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

public class RingPathGeometry extends AdjustableShape {
    public RingPathGeometry(SourceShape sourceShape) { super(sourceShape); }

    @Override
    public GeometryBuilder createGeometry() {
        double adjustment = pin(0.0, getAdjustments().getValue("adj"), 50000.0);
        // Only the horizontal tip radius is scaled by hf. With width and height 200 and the
        // default 105146, outerRadiusX is 105.146, while the vertical half-axis stays 100.
        double outerRadiusX = multiplyDivide(this.getShape().getSize().getWidth() / 2.0, getAdjustments().getValue("hf"), 100000.0);
        // With that radius, outerDx1 is about 100, so outerX1 and outerX4 land at about 0 and 200,
        // on the left and right edges.
        double outerDx1 = multiplyDivide(outerRadiusX, 95106.0, 100000.0);
        double outerDx2 = multiplyDivide(outerRadiusX, 58779.0, 100000.0);
        double outerX1 = addSubtract(this.getShape().getSize().getWidth() / 2.0, 0.0, outerDx1);
        double outerX2 = addSubtract(this.getShape().getSize().getWidth() / 2.0, 0.0, outerDx2);
        double outerX3 = addSubtract(this.getShape().getSize().getWidth() / 2.0, outerDx2, 0.0);
        double outerX4 = addSubtract(this.getShape().getSize().getWidth() / 2.0, outerDx1, 0.0);
        // Vertical tip offsets come from the plain half-height, so hf never stretches the star
        // vertically.
        double outerDy1 = multiplyDivide(this.getShape().getSize().getHeight() / 2.0, 80902.0, 100000.0);
        double outerDy2 = multiplyDivide(this.getShape().getSize().getHeight() / 2.0, 30902.0, 100000.0);
        double outerY1 = addSubtract(this.getShape().getSize().getHeight() / 2.0, 0.0, outerDy1);
        double outerY2 = addSubtract(this.getShape().getSize().getHeight() / 2.0, 0.0, outerDy2);
        double outerY3 = addSubtract(this.getShape().getSize().getHeight() / 2.0, outerDy2, 0.0);
        double outerY4 = addSubtract(this.getShape().getSize().getHeight() / 2.0, outerDy1, 0.0);
        // Inner radii are the outer ones times adjustment/50000. The default 42533 gives about
        // 0.85, which is 89.44 across and 85.07 down in the example. adj 50000 makes the notch
        // radius equal the tip radius, and 0 collapses every notch onto the centre.
        double innerRadiusX = multiplyDivide(outerRadiusX, adjustment, 50000.0);
        double innerRadiusY = multiplyDivide(this.getShape().getSize().getHeight() / 2.0, adjustment, 50000.0);
        // The inner vertices swap the fractions used for the outer ones: x takes 80902 and 30902,
        // and y takes 95106 and 58779. As a result, the notches fall at different angles from the
        // tips.
        double innerDx1 = multiplyDivide(innerRadiusX, 80902.0, 100000.0);
        double innerDx2 = multiplyDivide(innerRadiusX, 30902.0, 100000.0);
        double innerDy1 = multiplyDivide(innerRadiusY, 95106.0, 100000.0);
        double innerDy2 = multiplyDivide(innerRadiusY, 58779.0, 100000.0);
        double innerX1 = addSubtract(this.getShape().getSize().getWidth() / 2.0, 0.0, innerRadiusX);
        double innerX2 = addSubtract(this.getShape().getSize().getWidth() / 2.0, 0.0, innerDx1);
        double innerX3 = addSubtract(this.getShape().getSize().getWidth() / 2.0, 0.0, innerDx2);
        double innerX4 = addSubtract(this.getShape().getSize().getWidth() / 2.0, innerDx2, 0.0);
        double innerX5 = addSubtract(this.getShape().getSize().getWidth() / 2.0, innerDx1, 0.0);
        double innerX6 = addSubtract(this.getShape().getSize().getWidth() / 2.0, innerRadiusX, 0.0);
        double innerY1 = addSubtract(this.getShape().getSize().getHeight() / 2.0, 0.0, innerDy1);
        double innerY2 = addSubtract(this.getShape().getSize().getHeight() / 2.0, 0.0, innerDy2);
        double innerY3 = addSubtract(this.getShape().getSize().getHeight() / 2.0, innerDy2, 0.0);
        double innerY4 = addSubtract(this.getShape().getSize().getHeight() / 2.0, innerDy1, 0.0);
        addSubtract(this.getShape().getSize().getHeight() / 2.0, 0.0, innerRadiusY);
        GeometryBuilder path = new GeometryBuilder(this.getShape());
        path.addPath(this.getShape().getSize().getWidth(), this.getShape().getSize().getHeight(), 0, false, true);
        // Vertices go round from the left tip at outerY2, up over the top tip at (w/2, 0), down
        // the right side and back along the bottom, with each tip followed by a notch. closePath
        // joins the last notch at (innerX1, h/2) back to the start.
        path.moveTo(outerX1, outerY2);
        path.lineTo(innerX2, innerY2);
        path.lineTo(outerX2, outerY1);
        path.lineTo(innerX3, innerY1);
        path.lineTo(this.getShape().getSize().getWidth() / 2.0, 0.0);
        path.lineTo(innerX4, innerY1);
        path.lineTo(outerX3, outerY1);
        path.lineTo(innerX5, innerY2);
        path.lineTo(outerX4, outerY2);
        path.lineTo(innerX6, this.getShape().getSize().getHeight() / 2.0);
        path.lineTo(outerX4, outerY3);
        path.lineTo(innerX5, innerY3);
        path.lineTo(outerX3, outerY4);
        path.lineTo(innerX4, innerY4);
        path.lineTo(this.getShape().getSize().getWidth() / 2.0, this.getShape().getSize().getHeight());
        path.lineTo(innerX3, innerY4);
        path.lineTo(outerX2, outerY4);
        path.lineTo(innerX2, innerY3);
        path.lineTo(outerX1, outerY3);
        path.lineTo(innerX1, this.getShape().getSize().getHeight() / 2.0);
        path.closePath();
        // The text box runs from the upper-left notch (innerX2, innerY2) to the lower-right notch
        // (innerX5, innerY3).
        path.setTextRectangle(new TextRectangle(innerX2, innerY2, innerX5, innerY3));
        return path;
    }

    @Override
    protected void addDefaultAdjustments(AdjustmentList.Builder builder) {
        builder.add("adj", 42533.0);
        builder.add("hf", 105146.0);
    }
}
