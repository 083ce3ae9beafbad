/*
 * Builds a closed outline of four straight edges joined by four arcs. Everything is sized from one
 * sixth of the smaller of the shape's width and height, and there are no adjust values, since
 * setDefaults registers none. The text rectangle is inset on every side by a scaled fraction of
 * that same value.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

public class FoldedCornerGeometry extends AdjustableShape {
    public FoldedCornerGeometry(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryBuilder buildGeometry() {
        // x2 and y2 combine the width and height with the one-sixth value. They end the top and
        // right straight edges.
        double x2 = formulaA(getContext().getSize().getWidth(), 0, MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0);
        double y2 = formulaA(getContext().getSize().getHeight(), 0, MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0);
        // Example: a 600 by 300 shape gives 300 / 6 = 50, used for both arc radii and as the base
        // of the text inset.
        double val = MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0;
        // val_at is the one-sixth value passed through scale with 29289 and 100000. It sets the
        // left and top text inset, and x4 and y4 are the matching far edges.
        double val_at = scale(val, 29289, 100000);
        double x4 = formulaA(getContext().getSize().getWidth(), 0, val_at);
        double y4 = formulaA(getContext().getSize().getHeight(), 0, val_at);
        GeometryBuilder builder = new GeometryBuilder(getContext());
        builder.addPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // The path starts on the left edge one radius down. Each arc's start angle steps by
        // 5400000 with a sweep of 5400000, so the outline goes round all four corners in order.
        builder.moveTo(0, MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0);
        builder.arcTo(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0, MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0, 10800000, 5400000);
        builder.lineTo(x2, 0);
        builder.arcTo(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0, MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0, 16200000, 5400000);
        builder.lineTo(getContext().getSize().getWidth(), y2);
        builder.arcTo(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0, MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0, 0, 5400000);
        builder.lineTo(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0, getContext().getSize().getHeight());
        builder.arcTo(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0, MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0, 5400000, 5400000);
        builder.close();
        TextRect rect = new TextRect(val_at, val_at, x4, y4);
        builder.setTextRect(rect);
        return builder;
    }

    @Override
    protected void setDefaults(AdjustDefaults.Builder defaults) {
    }
}
