/*
 * Outlines a figure with a straight left edge and a half-ellipse on the right. It runs along the
 * top to the middle, follows an elliptical arc round to the bottom middle, then goes back along
 * the bottom. The text rectangle spans from the left edge to a point on that arc taken at a fixed
 * angle.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

public class CornerTabGeometry extends AdjustableShape {
    public CornerTabGeometry(SourceShape sourceShape) { super(sourceShape); }

    @Override
    public GeometryBuilder createGeometry() {
        // dx and dy are the helpers' scaled cosine and sine of the fixed angle 2700000 over the
        // half-width and half-height; right, top and bottom offset the centre by these amounts.
        double dx = scaledCos(this.getShape().getSize().getWidth() / 2.0, 2.7E6);
        double dy = scaledSin(this.getShape().getSize().getHeight() / 2.0, 2.7E6);
        double right = addSubtract(this.getShape().getSize().getWidth() / 2.0, dx, 0.0);
        double top = addSubtract(this.getShape().getSize().getHeight() / 2.0, 0.0, dy);
        double bottom = addSubtract(this.getShape().getSize().getHeight() / 2.0, dy, 0.0);
        GeometryBuilder path = new GeometryBuilder(this.getShape());
        path.addPath(this.getShape().getSize().getWidth(), this.getShape().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0, 0.0);
        path.lineTo(this.getShape().getSize().getWidth() / 2.0, 0.0);
        path.arcTo(this.getShape().getSize().getHeight() / 2.0, this.getShape().getSize().getWidth() / 2.0, 1.62E7, 1.08E7);
        path.lineTo(0.0, this.getShape().getSize().getHeight());
        path.closePath();
        path.setTextRectangle(new TextRectangle(0.0, top, right, bottom));
        return path;
    }

    @Override
    protected void addDefaultAdjustments(AdjustmentList.Builder builder) {}
}
