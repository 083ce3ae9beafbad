/*
 * Builds a closed zigzag outline whose vertices alternate between an outer ring and an inner ring.
 * Both rings are scaled to the shape's half width and half height about its center. buildGeometry
 * reads the single adjust value adj and computes the outer offsets from a fixed ratio table
 * applied to the half-sizes. It computes the inner offsets from the half-sizes scaled by adj and a
 * second ratio table, then walks all four quarters of the outline in order and sets a centered
 * text box. setDefaultValues supplies the starting adj.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

/**
 * Adjustable preset whose one adjust value, adj, sets how far the inner vertices sit from the
 * center while the outer vertices stay fixed to the bounds.
 */
public class ArcRingGeometry extends AdjustableShape {
    public ArcRingGeometry(ShapeSource sourceShape) {
        super(sourceShape);
    }

    @Override
    public GeometryBuilder buildGeometry() {
        // adj is clamped to 0..50000: at 0 every inner vertex collapses onto the center point, and
        // at 50000 the inner half-sizes equal the full half width and half height.
        double adj = pin(0, getAdjustValues().getValue("adj"), 50000);
        // Outer offsets are the half width times a fixed ratio out of 100000, reading
        // multiplyDivide as a * b / c; for width 200, x0 = 100 * 98079 / 100000 = 98.079.
        double x0 = multiplyDivide(getSourceShape().getSize().getWidth() / 2.0, 98079, 100000);
        double x1 = multiplyDivide(getSourceShape().getSize().getWidth() / 2.0, 92388, 100000);
        double x2 = multiplyDivide(getSourceShape().getSize().getWidth() / 2.0, 83147, 100000);
        // x3 and y3 come from cosScaled and sinScaled at 2700000 rather than from the ratio table;
        // the same call pair at the same argument sizes the text box further down.
        double x3 = cosScaled(getSourceShape().getSize().getWidth() / 2.0, 2700000);
        double x5 = multiplyDivide(getSourceShape().getSize().getWidth() / 2.0, 55557, 100000);
        double x6 = multiplyDivide(getSourceShape().getSize().getWidth() / 2.0, 38268, 100000);
        double x7 = multiplyDivide(getSourceShape().getSize().getWidth() / 2.0, 19509, 100000);

        // The vertical offsets reuse the horizontal ratios on the half height, so the outline
        // stretches with the aspect ratio of the bounds.
        double y0 = multiplyDivide(getSourceShape().getSize().getHeight() / 2.0, 98079, 100000);
        double y1 = multiplyDivide(getSourceShape().getSize().getHeight() / 2.0, 92388, 100000);
        double y2 = multiplyDivide(getSourceShape().getSize().getHeight() / 2.0, 83147, 100000);
        double y3 = sinScaled(getSourceShape().getSize().getHeight() / 2.0, 2700000);
        double y5 = multiplyDivide(getSourceShape().getSize().getHeight() / 2.0, 55557, 100000);
        double y6 = multiplyDivide(getSourceShape().getSize().getHeight() / 2.0, 38268, 100000);
        double y7 = multiplyDivide(getSourceShape().getSize().getHeight() / 2.0, 19509, 100000);

        // Reading addSubtract as a + b - c, vc1..vc7 are center minus offset (left of center) and
        // vc8..vc14 are center plus offset in reverse order, so vcN mirrors vc(15-N); for width
        // 200, vc1 = 100 - 98.079 = 1.921 and vc14 = 198.079.
        double vc1 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, 0, x0);
        double vc2 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, 0, x1);
        double vc3 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, 0, x2);
        double vc4 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, 0, x3);
        double vc5 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, 0, x5);
        double vc6 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, 0, x6);
        double vc7 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, 0, x7);

        double vc8 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, x7, 0);
        double vc9 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, x6, 0);
        double vc10 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, x5, 0);
        double vc11 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, x3, 0);
        double vc12 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, x2, 0);
        double vc13 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, x1, 0);
        double vc14 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, x0, 0);

        // hc1..hc7 lie above the center and hc8..hc14 below it, paired the same way, hcN with
        // hc(15-N).
        double hc1 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, 0, y0);
        double hc2 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, 0, y1);
        double hc3 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, 0, y2);
        double hc4 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, 0, y3);
        double hc5 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, 0, y5);
        double hc6 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, 0, y6);
        double hc7 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, 0, y7);

        double hc8 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, y7, 0);
        double hc9 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, y6, 0);
        double hc10 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, y5, 0);
        double hc11 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, y3, 0);
        double hc12 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, y2, 0);
        double hc13 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, y1, 0);
        double hc14 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, y0, 0);

        // Inner half-sizes scale with adj: for width 200, height 100 and the default adj 37500, ix
        // = 100 * 37500 / 50000 = 75 and iy = 50 * 37500 / 50000 = 37.5.
        double ix = multiplyDivide(getSourceShape().getSize().getWidth() / 2.0, adj, 50000);
        double iy = multiplyDivide(getSourceShape().getSize().getHeight() / 2.0, adj, 50000);

        // A second, eight-entry ratio table spreads the inner vertices; with ix = 75, ixr0 = 75 *
        // 99518 / 100000 = 74.6385.
        double ixr0 = multiplyDivide(ix, 99518, 100000);
        double ixr1 = multiplyDivide(ix, 95694, 100000);
        double ixr2 = multiplyDivide(ix, 88192, 100000);
        double ixr3 = multiplyDivide(ix, 77301, 100000);
        double ixr5 = multiplyDivide(ix, 63439, 100000);
        double ixr6 = multiplyDivide(ix, 47140, 100000);
        double ixr7 = multiplyDivide(ix, 29028, 100000);
        double ixr8 = multiplyDivide(ix, 9802, 100000);

        double iyr0 = multiplyDivide(iy, 99518, 100000);
        double iyr1 = multiplyDivide(iy, 95694, 100000);
        double iyr2 = multiplyDivide(iy, 88192, 100000);
        double iyr3 = multiplyDivide(iy, 77301, 100000);
        double iyr5 = multiplyDivide(iy, 63439, 100000);
        double iyr6 = multiplyDivide(iy, 47140, 100000);
        double iyr7 = multiplyDivide(iy, 29028, 100000);
        double iyr8 = multiplyDivide(iy, 9802, 100000);

        // dvc1..dvc8 step from the left edge toward the center, and dvc9..dvc16 mirror them to the
        // right, so dvcN pairs with dvc(17-N); in the example, dvc1 = 100 - 74.6385 = 25.3615.
        double dvc1 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, 0, ixr0);
        double dvc2 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, 0, ixr1);
        double dvc3 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, 0, ixr2);
        double dvc4 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, 0, ixr3);
        double dvc5 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, 0, ixr5);
        double dvc6 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, 0, ixr6);
        double dvc7 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, 0, ixr7);
        double dvc8 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, 0, ixr8);

        double dvc9 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, ixr8, 0);
        double dvc10 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, ixr7, 0);
        double dvc11 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, ixr6, 0);
        double dvc12 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, ixr5, 0);
        double dvc13 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, ixr3, 0);
        double dvc14 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, ixr2, 0);
        double dvc15 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, ixr1, 0);
        double dvc16 = addSubtract(getSourceShape().getSize().getWidth() / 2.0, ixr0, 0);

        // dhc1..dhc8 lie above the center and dhc9..dhc16 below it, paired as dhcN with dhc(17-N).
        double dhc1 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, 0, iyr0);
        double dhc2 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, 0, iyr1);
        double dhc3 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, 0, iyr2);
        double dhc4 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, 0, iyr3);
        double dhc5 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, 0, iyr5);
        double dhc6 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, 0, iyr6);
        double dhc7 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, 0, iyr7);
        double dhc8 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, 0, iyr8);

        double dhc9 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, iyr8, 0);
        double dhc10 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, iyr7, 0);
        double dhc11 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, iyr6, 0);
        double dhc12 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, iyr5, 0);
        double dhc13 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, iyr3, 0);
        double dhc14 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, iyr2, 0);
        double dhc15 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, iyr1, 0);
        double dhc16 = addSubtract(getSourceShape().getSize().getHeight() / 2.0, iyr0, 0);

        // The text box corners are the inner half-sizes through cosScaled and sinScaled, placed
        // either side of the center, so the text area shrinks with adj and becomes a point at the
        // center when adj is 0.
        double vc3b = cosScaled(ix, 2700000.0);
        double hc3b = sinScaled(iy, 2700000.0);

        double dvc4a = addSubtract(getSourceShape().getSize().getWidth() / 2.0, 0, vc3b);
        double dhc4a = addSubtract(getSourceShape().getSize().getHeight() / 2.0, 0, hc3b);

        double dvc8a = addSubtract(getSourceShape().getSize().getWidth() / 2.0, vc3b, 0);
        double dhc8a = addSubtract(getSourceShape().getSize().getHeight() / 2.0, hc3b, 0);

        addSubtract(getSourceShape().getSize().getHeight() / 2.0, 0, iy);

        // The walk starts at the left middle, alternates inner and outer vertices up to the top
        // center, then goes on to the right middle, the bottom center and back up the left side.
        // Because each table entry feeds a mirrored pair, changing one ratio moves four symmetric
        // vertices; changing x0, for example, moves (vc1,hc7), (vc14,hc7), (vc14,hc8) and
        // (vc1,hc8).
        GeometryBuilder geometryBuilder = new GeometryBuilder(getSourceShape());
        geometryBuilder.startPath(getSourceShape().getSize().getWidth(), getSourceShape().getSize().getHeight(), 0, false, true);
        // The start point and the top, right and bottom center points lie on the bounding box
        // edges, so the outline touches all four sides whatever adj is.
        geometryBuilder.moveTo(0, getSourceShape().getSize().getHeight() / 2.0);
        // Each inner vertex sits between two outer ones, which gives the sawtooth edge: (dvc1,
        // dhc8) is an inner point just above the center line, followed by the outer point (vc1,
        // hc7).
        geometryBuilder.lineTo(dvc1, dhc8);
        geometryBuilder.lineTo(vc1, hc7);
        geometryBuilder.lineTo(dvc2, dhc7);
        geometryBuilder.lineTo(vc2, hc6);
        geometryBuilder.lineTo(dvc3, dhc6);
        geometryBuilder.lineTo(vc3, hc5);
        geometryBuilder.lineTo(dvc4, dhc5);
        geometryBuilder.lineTo(vc4, hc4);
        geometryBuilder.lineTo(dvc5, dhc4);
        geometryBuilder.lineTo(vc5, hc3);
        geometryBuilder.lineTo(dvc6, dhc3);
        geometryBuilder.lineTo(vc6, hc2);
        geometryBuilder.lineTo(dvc7, dhc2);
        geometryBuilder.lineTo(vc7, hc1);
        geometryBuilder.lineTo(dvc8, dhc1);
        geometryBuilder.lineTo(getSourceShape().getSize().getWidth() / 2.0, 0);        // top center
        geometryBuilder.lineTo(dvc9, dhc1);
        geometryBuilder.lineTo(vc8, hc1);
        geometryBuilder.lineTo(dvc10, dhc2);
        geometryBuilder.lineTo(vc9, hc2);
        geometryBuilder.lineTo(dvc11, dhc3);
        geometryBuilder.lineTo(vc10, hc3);
        geometryBuilder.lineTo(dvc12, dhc4);
        geometryBuilder.lineTo(vc11, hc4);
        geometryBuilder.lineTo(dvc13, dhc5);
        geometryBuilder.lineTo(vc12, hc5);
        geometryBuilder.lineTo(dvc14, dhc6);
        geometryBuilder.lineTo(vc13, hc6);
        geometryBuilder.lineTo(dvc15, dhc7);
        geometryBuilder.lineTo(vc14, hc7);
        geometryBuilder.lineTo(dvc16, dhc8);
        // From the right middle point the lower half begins, reusing the same x values with the
        // below-center y values hc8..hc14 and dhc9..dhc16.
        geometryBuilder.lineTo(getSourceShape().getSize().getWidth(), getSourceShape().getSize().getHeight() / 2.0);
        geometryBuilder.lineTo(dvc16, dhc9);
        geometryBuilder.lineTo(vc14, hc8);
        geometryBuilder.lineTo(dvc15, dhc10);
        geometryBuilder.lineTo(vc13, hc9);
        geometryBuilder.lineTo(dvc14, dhc11);
        geometryBuilder.lineTo(vc12, hc10);
        geometryBuilder.lineTo(dvc13, dhc12);
        geometryBuilder.lineTo(vc11, hc11);
        geometryBuilder.lineTo(dvc12, dhc13);
        geometryBuilder.lineTo(vc10, hc12);
        geometryBuilder.lineTo(dvc11, dhc14);
        geometryBuilder.lineTo(vc9, hc13);
        geometryBuilder.lineTo(dvc10, dhc15);
        geometryBuilder.lineTo(vc8, hc14);
        geometryBuilder.lineTo(dvc9, dhc16);
        // From the bottom center the left side reuses the left-of-center x values, ending at
        // (dvc1, dhc9) just below the start.
        geometryBuilder.lineTo(getSourceShape().getSize().getWidth() / 2.0, getSourceShape().getSize().getHeight());
        geometryBuilder.lineTo(dvc8, dhc16);
        geometryBuilder.lineTo(vc7, hc14);
        geometryBuilder.lineTo(dvc7, dhc15);
        geometryBuilder.lineTo(vc6, hc13);
        geometryBuilder.lineTo(dvc6, dhc14);
        geometryBuilder.lineTo(vc5, hc12);
        geometryBuilder.lineTo(dvc5, dhc13);
        geometryBuilder.lineTo(vc4, hc11);
        geometryBuilder.lineTo(dvc4, dhc12);
        geometryBuilder.lineTo(vc3, hc10);
        geometryBuilder.lineTo(dvc3, dhc11);
        geometryBuilder.lineTo(vc2, hc9);
        geometryBuilder.lineTo(dvc2, dhc10);
        geometryBuilder.lineTo(vc1, hc8);
        geometryBuilder.lineTo(dvc1, dhc9);

        // closePath adds the last edge from (dvc1, dhc9) back to the start at (0, h/2).
        geometryBuilder.closePath();
        geometryBuilder.setTextBounds(new TextRectangle(dvc4a, dhc4a,
                dvc8a, dhc8a));

        return geometryBuilder;
    }


    @Override
    protected void setDefaultValues(AdjustValueList.Builder builder) {
        // The default adj of 37500 puts the inner half-sizes at three quarters of the outer ones
        // (37500 / 50000).
        builder.addValue("adj", 37500.0);
    }
}
