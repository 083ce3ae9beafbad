/*
 * Draws a figure inside a centred square whose side is three quarters of the smaller dimension,
 * all within a full-size rectangle. The figure is an arrowhead at the upper right, pointing up to
 * the square's top, above a U-shaped band a quarter of the square wide, with quarter-arc corners.
 * It is emitted four ways: with the bounding rectangle in a mode-0 path, alone in a mode-1 path,
 * traced in reverse in a mode-5 path, and finally the rectangle alone in a mode-5 path. No
 * adjustments are read, and the text rectangle is the whole shape.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.core.rendering.shapes.ms.System.MathFunctions;

public class CrossPatternGeometry extends AdjustableShape {
    public CrossPatternGeometry(SourceShape sourceShape) { super(sourceShape); }

    @Override
    public GeometryBuilder createGeometry() {
        // For width and height 800, radius is 300, so top and left are 100 and bottom and right
        // are 700.
        double radius = multiplyDivide(MathFunctions.min(this.getShape().getSize().getHeight(), this.getShape().getSize().getWidth()), 3.0, 8.0);
        double top = addSubtract(this.getShape().getSize().getHeight() / 2.0, 0.0, radius);
        double bottom = addSubtract(this.getShape().getSize().getHeight() / 2.0, radius, 0.0);
        double left = addSubtract(this.getShape().getSize().getWidth() / 2.0, 0.0, radius);
        double right = addSubtract(this.getShape().getSize().getWidth() / 2.0, radius, 0.0);
        // size is 600 for 800 by 800, giving steps of 525, 450, 375, 225, 150 and 75. The x and y
        // values below add these steps to left or top, for example yQuarter 250, yFiveEighths 475,
        // yThreeQuarters 550 and xFiveEighths 475.
        double size = multiplyDivide(MathFunctions.min(this.getShape().getSize().getHeight(), this.getShape().getSize().getWidth()), 3.0, 4.0);
        double sevenEighths = multiplyDivide(size, 7.0, 8.0);
        double threeQuarters = multiplyDivide(size, 3.0, 4.0);
        double fiveEighths = multiplyDivide(size, 5.0, 8.0);
        double threeEighths = multiplyDivide(size, 3.0, 8.0);
        double quarter = multiplyDivide(size, 1.0, 4.0);
        double yThreeQuarters = addSubtract(top, threeQuarters, 0.0);
        double yFiveEighths = addSubtract(top, fiveEighths, 0.0);
        double yQuarter = addSubtract(top, quarter, 0.0);
        double xSevenEighths = addSubtract(left, sevenEighths, 0.0);
        double xThreeQuarters = addSubtract(left, threeQuarters, 0.0);
        double xFiveEighths = addSubtract(left, fiveEighths, 0.0);
        double xThreeEighths = addSubtract(left, threeEighths, 0.0);
        double xQuarter = addSubtract(left, quarter, 0.0);
        double eighth = multiplyDivide(size, 1.0, 8.0);
        GeometryBuilder path = new GeometryBuilder(this.getShape());
        // This path holds two figures: the bounding rectangle and, after closePath, the arrow
        // figure starting at (right, yQuarter).
        path.addPath(this.getShape().getSize().getWidth(), this.getShape().getSize().getHeight(), 0, false, false);
        path.moveTo(0.0, 0.0);
        path.lineTo(this.getShape().getSize().getWidth(), 0.0);
        path.lineTo(this.getShape().getSize().getWidth(), this.getShape().getSize().getHeight());
        path.lineTo(0.0, this.getShape().getSize().getHeight());
        path.closePath();
        // The arrowhead's base runs from (w/2, yQuarter) to (right, yQuarter), with its tip at
        // (xThreeQuarters, top), 550 by 100 in the 800 example.
        path.moveTo(right, yQuarter);
        path.lineTo(xThreeQuarters, top);
        path.lineTo(this.getShape().getSize().getWidth() / 2.0, yQuarter);
        path.lineTo(xFiveEighths, yQuarter);
        path.lineTo(xFiveEighths, yFiveEighths);
        // Inner corners use radius eighth and outer corners threeEighths. The band between
        // xQuarter and left, and between xFiveEighths and xSevenEighths, is therefore 150 wide in
        // the 800 example.
        path.arcTo(eighth, eighth, 0.0, 5400000.0);
        path.lineTo(xThreeEighths, yThreeQuarters);
        path.arcTo(eighth, eighth, 5400000.0, 5400000.0);
        path.lineTo(xQuarter, yQuarter);
        path.lineTo(left, yQuarter);
        path.lineTo(left, yFiveEighths);
        path.arcTo(threeEighths, threeEighths, 1.08E7, -5400000.0);
        path.lineTo(this.getShape().getSize().getWidth() / 2.0, bottom);
        path.arcTo(threeEighths, threeEighths, 5400000.0, -5400000.0);
        path.lineTo(xSevenEighths, yQuarter);
        path.closePath();
        // Repeats the arrow figure from the previous path point for point, without the rectangle,
        // under mode 1.
        path.addPath(this.getShape().getSize().getWidth(), this.getShape().getSize().getHeight(), 1, false, false);
        path.moveTo(right, yQuarter);
        path.lineTo(xThreeQuarters, top);
        path.lineTo(this.getShape().getSize().getWidth() / 2.0, yQuarter);
        path.lineTo(xFiveEighths, yQuarter);
        path.lineTo(xFiveEighths, yFiveEighths);
        path.arcTo(eighth, eighth, 0.0, 5400000.0);
        path.lineTo(xThreeEighths, yThreeQuarters);
        path.arcTo(eighth, eighth, 5400000.0, 5400000.0);
        path.lineTo(xQuarter, yQuarter);
        path.lineTo(left, yQuarter);
        path.lineTo(left, yFiveEighths);
        path.arcTo(threeEighths, threeEighths, 1.08E7, -5400000.0);
        path.lineTo(this.getShape().getSize().getWidth() / 2.0, bottom);
        path.arcTo(threeEighths, threeEighths, 5400000.0, -5400000.0);
        path.lineTo(xSevenEighths, yQuarter);
        path.closePath();
        // Traces the same outline in reverse: the outer edge first from the right, then back along
        // the inner edge, with arc sweeps of the opposite sign to the paths above.
        path.addPath(this.getShape().getSize().getWidth(), this.getShape().getSize().getHeight(), 5, false, true);
        path.moveTo(right, yQuarter);
        path.lineTo(xSevenEighths, yQuarter);
        path.lineTo(xSevenEighths, yFiveEighths);
        path.arcTo(threeEighths, threeEighths, 0.0, 5400000.0);
        path.lineTo(xThreeEighths, bottom);
        path.arcTo(threeEighths, threeEighths, 5400000.0, 5400000.0);
        path.lineTo(left, yQuarter);
        path.lineTo(xQuarter, yQuarter);
        path.lineTo(xQuarter, yFiveEighths);
        path.arcTo(eighth, eighth, 1.08E7, -5400000.0);
        path.lineTo(this.getShape().getSize().getWidth() / 2.0, yThreeQuarters);
        path.arcTo(eighth, eighth, 5400000.0, -5400000.0);
        path.lineTo(xFiveEighths, yQuarter);
        path.lineTo(this.getShape().getSize().getWidth() / 2.0, yQuarter);
        path.lineTo(xThreeQuarters, top);
        path.closePath();
        // The last path, also mode 5, holds only the bounding rectangle.
        path.addPath(this.getShape().getSize().getWidth(), this.getShape().getSize().getHeight(), 5, false, true);
        path.moveTo(0.0, 0.0);
        path.lineTo(this.getShape().getSize().getWidth(), 0.0);
        path.lineTo(this.getShape().getSize().getWidth(), this.getShape().getSize().getHeight());
        path.lineTo(0.0, this.getShape().getSize().getHeight());
        path.closePath();
        // Text may use the full shape box, not just the centred square.
        path.setTextRectangle(new TextRectangle(0.0, 0.0, this.getShape().getSize().getWidth(), this.getShape().getSize().getHeight()));
        return path;
    }

    @Override
    protected void addDefaultAdjustments(AdjustmentList.Builder builder) {}
}
