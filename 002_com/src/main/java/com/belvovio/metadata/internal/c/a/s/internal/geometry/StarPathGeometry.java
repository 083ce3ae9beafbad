/*
 * Outlines a fixed bar with arced ends in a 21600 by 21600 space. Straight top and bottom edges
 * run between x 3475 and 18125, joined by elliptical arcs on the right and left. No adjustments
 * are read, and the text rectangle is the width and height times fixed fractions of 21600.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

public class StarPathGeometry extends AdjustableShape {
    public StarPathGeometry(SourceShape sourceShape) { super(sourceShape); }

    @Override
    public GeometryBuilder createGeometry() {
        double left = multiplyDivide(this.getShape().getSize().getWidth(), 1018.0, 21600.0);
        double right = multiplyDivide(this.getShape().getSize().getWidth(), 20582.0, 21600.0);
        double top = multiplyDivide(this.getShape().getSize().getHeight(), 3163.0, 21600.0);
        double bottom = multiplyDivide(this.getShape().getSize().getHeight(), 18437.0, 21600.0);
        GeometryBuilder path = new GeometryBuilder(this.getShape());
        path.addPath(21600.0, 21600.0, 0, false, true);
        path.moveTo(3475.0, 0.0);
        path.lineTo(18125.0, 0.0);
        // The right arc continues from (18125, 0) and the left arc from (3475, 21600), so each end
        // arc starts where its straight edge stops.
        path.arcTo(10800.0, 3475.0, 1.62E7, 1.08E7);
        path.lineTo(3475.0, 21600.0);
        path.arcTo(10800.0, 3475.0, 5400000.0, 1.08E7);
        path.closePath();
        path.setTextRectangle(new TextRectangle(left, top, right, bottom));
        return path;
    }

    @Override
    protected void addDefaultAdjustments(AdjustmentList.Builder builder) {}
}
