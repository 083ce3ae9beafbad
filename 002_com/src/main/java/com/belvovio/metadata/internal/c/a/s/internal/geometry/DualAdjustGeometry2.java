/*
 * Builds a text-warp path of two wavy strokes, one near the top and one near the bottom, each a
 * single cubic Bezier across the width. adj1 sets how far the waves sit from the edges and how
 * deep they swing, and adj2 feeds the horizontal terms. copyShape carries both values to a new
 * instance, and clone returns that copy.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.vendor.engine.core.ms.System.MathHelper;

public class DualAdjustGeometry2 extends PresetShape
{
    @Override
    public int getSegmentCount()
    {
        return 22;
    }

    @Override
    public TextWarpShape copyShape()
    {
        DualAdjustGeometry2 shape = new DualAdjustGeometry2();
        shape.getAdjustValues().setValue("adj1", getAdjustValues().getValue("adj1"));
        shape.getAdjustValues().setValue("adj2", getAdjustValues().getValue("adj2"));
        return shape;
    }

    @Override
    public GeometryPath buildPath()
    {
        // adj1 is clamped to 0..20000, so y1 = h * adj1 / 100000 is at most a fifth of the height;
        // the control heights rX1 and rX2 sit x1 = y1 * 10 / 3 above and below y1 (h = 100 and
        // adj1 12500 give y1 = 12.5 and x1 = 41.667).
        double adj1 = pin(0.0, getAdjustValues().getValue("adj1"), 20000);
        double adj2 = pin(-10000.0, getAdjustValues().getValue("adj2"), 10000);

        double y1 = multiplyDivide(getSourceShape().getSize().getHeight(), adj1, 100000);
        double x1 = multiplyDivide(y1, 10, 3);
        double rX1 = addSubtract(y1, 0, x1);
        double rX2 = addSubtract(y1, x1, 0);

        double baseY2 = getSourceShape().getSize().getHeight();
        double y2 = addSubtract(baseY2, 0, y1);
        double x2 = addSubtract(y2, 0, x1);
        double rX3 = addSubtract(y2, x1, 0);

        double x3 = multiplyDivide(getSourceShape().getSize().getWidth(), adj2, 100000);
        double x4 = multiplyDivide(getSourceShape().getSize().getWidth(), adj2, 50000);
        double ix2 = MathHelper.abs(x3);
        double ix1 = 0.0f;

        double baseX3 = getSourceShape().getSize().getWidth();

        // With the default adj2 of 0, x4 is 0 and both branches of each ifElse are 0, so rx1 and
        // rx5 are 0 and the top curve runs from rx3 = 0 to rx7 = the full width.
        double rx1 = ifElse(x4, ix1, x4);
        double rx3 = addSubtract(ix1, ix1, rx1);
        double rx5 = ifElse(x4, x4, ix1);
        double rx7 = addSubtract(baseX3, ix1, rx5);
        double rx2 = addDivide(rx1, rx7, 3f);
        double rx4 = addSubtract(rx3, rx2, 0.0f);
        double rx6 = addDivide(rx4, rx7, 2.0f);
        double rx8 = addSubtract(ix1, rx5, ix1);
        double rx9 = addSubtract(baseX3, rx1, ix1);
        double rx10 = addSubtract(rx8, rx2, ix1);
        double rx11 = addDivide(rx10, rx9, 2.0f);
        addSubtract(getSourceShape().getSize().getWidth(), 0, ix2);
        addSubtract(getSourceShape().getSize().getWidth() / 2.0, x3, 0);


        GeometryPath path = new GeometryPath(getSourceShape().getSize().getWidth(), getSourceShape().getSize().getHeight(), 0, false, true);
        path.beginFigure();
        path.moveFigureTo(rx3, y1);
        path.addBezier(new PathPoint(rx4, rX2), new PathPoint(rx6, rX1), new PathPoint(rx7, y1));
        // Each beginFigure starts a separate open stroke; the lower one sits at y2 = h - y1 with
        // its control heights offset by x1 in the same order, so it repeats the upper wave shifted
        // down.
        path.beginFigure();
        path.moveFigureTo(rx8, y2);
        path.addBezier(new PathPoint(rx10, rX3), new PathPoint(rx11, x2), new PathPoint(rx9, y2));
        return path;
    }

    @Override
    protected void setDefaultValues(AdjustValueList.Builder builder)
    {
        builder.addValue("adj1", 12500.0);
        builder.addValue("adj2", 0.0);
    }

    @Override
    public Object clone() {
        return copyShape();
    }
}
