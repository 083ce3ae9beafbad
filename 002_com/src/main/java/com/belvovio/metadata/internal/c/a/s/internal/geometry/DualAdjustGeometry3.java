/*
 * Builds a shape outline driven by two adjust values from the guides, both pinned to 0..21599999,
 * with defaults of 16200000 and 0. buildGeometry takes an arc start point from adj1 and the half
 * size, a sweep value cx from both adjust values, and text rectangle edges from start points
 * computed for both values. It then emits two paths: a closed one that arcs from the adj1 start
 * point and returns through the centre, and an open one that repeats only the arc.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

public class DualAdjustGeometry3 extends AdjustableShape {
    public DualAdjustGeometry3(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryBuilder buildGeometry() {
        // Pinning clamps guide values outside the range before any formula uses them.
        double adj1 = pin(0, getGuides().getValue("adj1"), 21599999);
        double adj2 = pin(0, getGuides().getValue("adj2"), 21599999);
        double a = formulaA(adj2, 0, adj1);
        double a1 = a;
        double b1 = 2.16E07;
        double c1 = 0;
        double d1 = formulaA(a1, b1, c1);
        // cx combines adj2 and adj1 through a and d1, and it is the sweep value for both arcs
        // below.
        double cx = formulaC(a, a1, d1);
        double x1 = ellipseX(getContext().getSize().getWidth() / 2.0, adj1);
        double y1 = ellipseY(getContext().getSize().getHeight() / 2.0, adj1);
        double left1 = formulaD(getContext().getSize().getWidth() / 2.0, y1, x1);
        double top1 = formulaF(getContext().getSize().getHeight() / 2.0, y1, x1);
        double x2 = ellipseX(getContext().getSize().getWidth() / 2.0, adj2);
        double y2 = ellipseY(getContext().getSize().getHeight() / 2.0, adj2);
        double left2 = formulaD(getContext().getSize().getWidth() / 2.0, y2, x2);
        double top2 = formulaF(getContext().getSize().getHeight() / 2.0, y2, x2);
        // endX1 and endY1 start both paths. endX2 and endY2 come from adj2 and only feed the text
        // rectangle bounds through the max and min calls below.
        double endX1 = formulaA(getContext().getSize().getWidth() / 2.0, left1, 0);
        double endY1 = formulaA(getContext().getSize().getHeight() / 2.0, top1, 0);
        double endX2 = formulaA(getContext().getSize().getWidth() / 2.0, left2, 0);
        double endY2 = formulaA(getContext().getSize().getHeight() / 2.0, top2, 0);
        double a3 = formulaA(cx, 0, formulaA(21600000, 0, adj1));
        double b3 = MathHelper.max(endX1, endX2);
        double cx3 = formulaC(a3, getContext().getSize().getWidth(), b3);
        double a5 = formulaA(5400000, 0, adj1);
        double b5 = formulaA(cx, 0, formulaC(a5, a5, formulaA(27000000, 0, adj1)));
        double c5 = MathHelper.max(endY1, endY2);
        double cy5 = formulaC(b5, getContext().getSize().getHeight(), c5);
        double a9 = formulaA(10800000, 0, adj1);
        double b9 = formulaC(formulaA(cx, 0, formulaC(a9, a9, formulaA(32400000, 0, adj1))), 0, MathHelper.min(endX1, endX2));
        double a7 = formulaA(16200000, 0, adj1);
        double b7 = formulaA(cx, 0, formulaC(a7, a7, formulaA(37800000, 0, adj1)));
        double c7 = MathHelper.min(endY1, endY2);
        double cy7 = formulaC(b7, 0, c7);
        double wd2 = normalize(formulaA(adj1, 0, 5400000), formulaA(adj2, 5400000, 0), 2);
        GeometryBuilder builder = new GeometryBuilder(getContext());
        // The first path moves to the adj1 start point, arcs, runs to the shape centre and closes.
        builder.addPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        builder.moveTo(endX1, endY1);
        builder.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, adj1, cx);
        builder.lineTo(getContext().getSize().getWidth() / 2.0, getContext().getSize().getHeight() / 2.0);
        builder.close();
        // The second path has different flags and repeats the same move and arc without the centre
        // line or close, so any change to the arc must be made in both places.
        builder.addPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        builder.moveTo(endX1, endY1);
        builder.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, adj1, cx);
        // The text rectangle is built from b9, cy7, cx3 and cy5. These depend on adj1 and cx, and
        // on the larger or smaller of the two start points.
        TextRect rect = new TextRect(b9, cy7, cx3, cy5);
        builder.setTextRect(rect);
        return builder;
    }

    @Override
    protected void setDefaults(AdjustDefaults.Builder defaults) {
        defaults.put("adj1", 16200000.);
        defaults.put("adj2", 0.);
    }
}
