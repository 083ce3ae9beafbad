/*
 * Builds a shape from two quarter-ellipse arcs whose height comes from one adjust value, joined by
 * a straight edge on the right. The outline goes into the builder twice, once closed and once left
 * open. Only the second path carries the text rectangle.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;

public class PresetShapeB extends AdjustableShape
{
    /**
     * Initializes adjustable shape instance.
     *
     * @param context Shape context.
     */
    public PresetShapeB(ShapeContext context)
    {
        super(context);
    }

    /**
     * Defines guide list.
     *
     * @param builder Guide list builder.
     */
    @Override
    protected void defineGuides(ShapeGuideList.Builder builder)
    {
        builder.add("adj", 8333.0);
    }

    /**
     * Builds 2D geometry.
     *
     * @return 2D geometry.
     */
    @Override
    public GeometryBuilder buildGeometry()
    {
        // This upper limit for adj keeps the arc height y = min·adj/100000 at most half the box
        // height; a 100 by 40 box gives 50000·40/40 = 50000, so y ≤ 20.
        double y = ratio(50000, getContext().getSize().getHeight(),
            MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));

        double adj = clamp(0, getGuides().getValue("adj"), y);

        y = ratio(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj, 100000);

        // The straight edge ends one arc height above the bottom, where the second arc begins.
        double dy2 = addSubtract(getContext().getSize().getHeight(), 0, y);

        // Text insets use an eighth of a turn: left 0, top y − y3, right w·cos, bottom h + y3 − y.
        double x3 = cos(getContext().getSize().getWidth(), 2700000);
        double y3 = sin(y, 2700000);
        double x4 = addSubtract(0, x3, 0);
        double y4 = addSubtract(y, 0, y3);
        double x5 = addSubtract(getContext().getSize().getHeight(), y3, y);

        GeometryBuilder p = new GeometryBuilder(getContext());
        p.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        p.moveTo(0, 0);
        p.arcTo(y, getContext().getSize().getWidth(), 16200000, 5400000);
        p.lineTo(getContext().getSize().getWidth(), dy2);
        p.arcTo(y, getContext().getSize().getWidth(), 0, 5400000);
        p.closePath();

        // The same outline is added to the same builder without closePath, and only this path gets
        // the text rectangle.
        p.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        p.moveTo(0, 0);
        p.arcTo(y, getContext().getSize().getWidth(), 16200000, 5400000);
        p.lineTo(getContext().getSize().getWidth(), dy2);
        p.arcTo(y, getContext().getSize().getWidth(), 0, 5400000);
        p.setTextRectangle(new Rectangle2(0, y4, x4, x5));
        return p;
    }
}
