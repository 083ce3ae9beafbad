/*
 * Builds and draws a 3D-style ring band for one data point. buildRingSegments samples half-circle
 * angles from 0 to 180 degrees and mirrors each sample, so it fills two degree-keyed point maps:
 * an inner ring and an outer ring shifted by the band depth. It copies those points onto the data
 * point and hands both maps to drawRingOutline for the 180 to 360 degree half. drawRingOutline
 * locates the leftmost and rightmost points with findExtremeSegments, paints shaded quads between
 * the two rings in angle steps, then outlines the faces. drawArcSegment traces a wrapping run of
 * degree keys.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.HashMap;
import com.belvovio.metadata.internal.shapes.drawing.platform.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.drawing.platform.collections.MapIterator;
import com.belvovio.metadata.internal.shapes.drawing.platform.collections.MapUtils;
import com.belvovio.metadata.internal.shapes.drawing.platform.geometry.Pen;
import com.belvovio.metadata.internal.shapes.drawing.platform.geometry.PointF;
import com.belvovio.metadata.internal.shapes.drawing.platform.geometry.paths.GraphicsPath;
import com.belvovio.metadata.internal.security.streams.BoundsCalculator;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

/**
 * Has no fields; every method is static, and state moves only through the data point and the two
 * degree-keyed maps.
 */
final class DataLabelLayout3 {

    /**
     * Collects the points of the inner and outer rings, stores them on the data point
     * and draws the ring.
     */
    private static void buildRingSegments(RenderContext2 ctx, DataPoint3 point, ChartModel chartModel, float yy, float height, float origRadius, float start, float size, float ratio, float innerRatioCoeff) throws Exception
    {
        // Each sampled point is tested against the plot rectangle's horizontal center, and its
        // width is twice its distance from that center.
        float chartRight = chartModel.getPlotRect().getCenterX();
        point.getPlotArea().getPlotFormat();

        // Both maps are keyed by whole degrees. Storing a and 360 - a for a = 0..180 fills keys 0
        // through 360, which is 361 entries; drawRingOutline relies on this.
        HashMap<Integer,PointF> inner = new HashMap<Integer, PointF>();
        HashMap<Integer,PointF> outer = new HashMap<Integer, PointF>();

        float height3d_inner = yy + height / 2;
        // At a = 180 the mirrored key 360 - a is also 180, so the mirrored put runs first and the
        // containsKey check skips the second one. At a = 0, keys 360 and 0 are both filled.
        for (int a = 0; a <= 180; a++)
        {
            double angle = Math.PI * a / 180.0;
            float dy = (float)(origRadius * Math.sin(angle));

            // Example: at a = 90, cos is 0, so x equals height3d_inner; at a = 0, x is
            // height3d_inner + height * innerRatioCoeff / 2.
            float anchorPoint_x = (float)(height3d_inner + height * innerRatioCoeff / 2 * Math.cos(angle));
            if (anchorPoint_x <= chartRight)
            {
                // On the left side
                float width = 2 * (chartRight - anchorPoint_x);

                // Add the mirrored point if it was not already added
                if (!inner.containsKey(360 - a))
                {
                    // The last argument picks the variant: 0 or 1 for the mirrored half and 3 or 2
                    // for the sampled half, on the left or right side respectively. The vertical
                    // offset dy is scaled by the ring's coefficient.
                    inner.put(360 - a, anchorPoint(chartModel, start, width, dy * innerRatioCoeff, 0));
                }
                // Add the point if it was not already added
                if (!inner.containsKey(a))
                {
                    inner.put(a, anchorPoint(chartModel, start, width, dy * innerRatioCoeff, 3));
                }
            }
            else
            {
                // On the right side
                float width = 2 * (anchorPoint_x - chartRight);

                // Add the mirrored point if it was not already added
                if (!inner.containsKey(360 - a))
                {
                    inner.put(360 - a, anchorPoint(chartModel, start, width, dy * innerRatioCoeff, 1));
                }
                // Add the point if it was not already added
                if (!inner.containsKey(a))
                {
                    inner.put(a, anchorPoint(chartModel, start, width, dy * innerRatioCoeff, 2));
                }
            }

            // The outer ring repeats the same sampling with ratio instead of innerRatioCoeff, and
            // each outer point's Y is then shifted by size, which gives the band its depth.
            anchorPoint_x = (float)(height3d_inner + height * ratio / 2 * Math.cos(angle));
            if (anchorPoint_x <= chartRight)
            {
                float width = 2 * (chartRight - anchorPoint_x);

                if (!outer.containsKey(360 - a))
                {
                    PointF pt = anchorPoint(chartModel, start, width, dy * ratio, 0);
                    pt.setY(pt.getY() + size);
                    outer.put(360 - a, pt);
                }
                if (!outer.containsKey(a))
                {
                    PointF pt = anchorPoint(chartModel, start, width, dy * ratio, 3);
                    pt.setY(pt.getY() + size);
                    outer.put(a, pt);
                }
            }
            else
            {
                float width = 2 * (anchorPoint_x - chartRight);

                if (!outer.containsKey(360 - a))
                {
                    PointF pt = anchorPoint(chartModel, start, width, dy * ratio, 1);
                    pt.setY(pt.getY() + size);
                    outer.put(360 - a, pt);
                }
                if (!outer.containsKey(a))
                {
                    PointF pt = anchorPoint(chartModel, start, width, dy * ratio, 2);
                    pt.setY(pt.getY() + size);
                    outer.put(a, pt);
                }
            }
        }

        // Only keys 0 to 359 go onto the data point; key 360 stays in the maps for the outline
        // pass.
        for (int i = 0; i < 360; i++)
        {
            ListUtil.add(point.innerPoints, inner.get(i));
            ListUtil.add(point.outerPoints, outer.get(i));
        }
        // Draws the lower half, from 180 to 360 degrees, with size as the band height.
        drawRingOutline(ctx, point, inner, outer, size, 180, 360);
    }

    private static void drawRingOutline(RenderContext2 ctx, DataPoint3 point, HashMap<Integer,PointF> inner, HashMap<Integer,PointF> outer, float height, int start, int end) throws Exception
    {
        ChartModel chartModel = point.getChartModel();

        // A hidden chart draws nothing, but the caller has already stored the ring points on the
        // data point.
        if (chartModel.isHidden())
            return;

        point.getPlotArea().getPlotFormat();

        DisposableGraphicsObject g = point.getGraphics();

        // Starting angle of the chart
        int startingAngle = chartModel.getStartingAngle();
        // Single-element arrays act as out-parameters that findExtremeSegments writes into.
        PointF[] holder = new PointF[] { null };
        PointF[] holder2 = new PointF[] { null };
        int[] holder3 = new int[] { 0 };
        int[] holder4 = new int[] { 0 };
        findExtremeSegments(inner, holder, holder2, holder3, holder4);
        PointF lmax = holder[0];
        PointF lmin = holder2[0];
        int lmaxIndex = holder3[0];
        int lminIndex = holder4[0];
        PointF[] holder5 = new PointF[] { null };
        PointF[] holder6 = new PointF[] { null };
        int[] holder7 = new int[] { 0 };
        int[] holder8 = new int[] { 0 };
        findExtremeSegments(outer, holder5, holder6, holder7, holder8);
        PointF rmax = holder5[0];
        PointF rmin = holder6[0];
        int rmaxIndex = holder7[0];
        int rminIndex = holder8[0];

        // A zero height skips the shaded side band; only the outlines below are drawn.
        if (height != 0)
        {
            float Colorchange = 0.5f;

            //angle difference for every loop
            float loopStep = (360 / (lmax.getX() - lmin.getX()));

            // The step shrinks as the ring gets wider. Example: an inner width of 72 gives 5; a
            // width of 20 gives 18, clamped to 10; a width of 720 gives 0.5, raised to 1.
            if (loopStep > 10)
                loopStep = 10;
            else if (loopStep < 1)
                loopStep = 1;

            float step;
            // The update expression reduces to a + step. The body assigns step unconditionally
            // before the update runs.
            for (float a = start + startingAngle; a <= end + startingAngle; a = a + (step - loopStep) + loopStep)
            {
                int index = (int)(a % 360);
                PointF p1 = inner.get(index);
                PointF p2 = outer.get(index);

                // The first quad starts from the leftmost points instead of the sampled ones.
                if (a == start + startingAngle)
                {
                    p1 = lmin;
                    p2 = rmin;
                }

                step = loopStep;

                // At these offsets from start the step is doubled, and which offsets count depends
                // on startingAngle.
                if (a - start == 45f && startingAngle <= 30 || a - start == 135f && startingAngle > 30 || a - start == 90f || a - start == 180f || a - start == 225f && startingAngle > 120
                    || a - start == 270f || a - start == 315f && startingAngle > 210 || a - start == 360f || a - start == 405f && startingAngle > 300 || a - start == 450f)
                    step = 2 * loopStep;

                // The first step aligns later angles to multiples of loopStep. Example: start 180,
                // startingAngle 12, loopStep 5 gives a first step of 3, so the next a is 195.
                if (a == start + startingAngle)
                    step = loopStep - startingAngle % loopStep;

                // If the step would pass the end angle, the index is clamped to the end angle
                // modulo 360.
                index = a + step > end + startingAngle ? (end + startingAngle) % 360 : (int)((a + step) % 360);
                PointF p3 = inner.get(index);
                PointF p4 = outer.get(index);

                // The last quad closes on the rightmost points.
                if (a + step >= end + startingAngle)
                {
                    p3 = lmax;
                    p4 = rmax;
                }

                // Quad p1, p3, p4, p2 joins two consecutive inner points to their outer
                // counterparts.
                GraphicsPath path = new GraphicsPath();
                path.addLine(p1, p3);
                path.addLine(p3, p4);
                path.addLine(p4, p2);
                path.addLine(p2, p1);

                // shade factor changes with the angle
                if (startingAngle >= 0 && startingAngle <= 30)
                {
                    // The shade factor rises and then falls with a - start, and startingAngle is
                    // included in a. Example for startingAngle 0: an offset of 30 gives 0.75 + 0.5
                    // * 30 / 90, about 0.917; an offset of 90 gives 1.125 - 0.25 = 0.875. A
                    // negative startingAngle matches no band and keeps the previous factor,
                    // starting at 0.5.
                    if (a - start < 45f)
                        Colorchange = (0.75f + 0.5f * ((a - start) / 90f));
                    else
                        Colorchange = (1.125f - 0.5f * ((a - start) / 180f));
                }
                else if (startingAngle > 30 && startingAngle <= 120)
                {
                    if (a - start < 135f)
                        Colorchange = (0.625f + 0.5f * ((a - start) / 180f));
                    else
                        Colorchange = (1.375f - 0.5f * ((a - start) / 180f));
                }
                else if (startingAngle > 120 && startingAngle <= 210)
                {
                    if (a - start < 225f)
                        Colorchange = (0.625f + 0.5f * ((a - start - 90f) / 180f));
                    else
                        Colorchange = (1.375f - 0.5f * ((a - start - 90f) / 180f));
                }
                else if (startingAngle > 210 && startingAngle <= 300)
                {
                    if (a - start < 315f)
                        Colorchange = (0.625f + 0.5f * ((a - start - 180f) / 180f));
                    else
                        Colorchange = (1.375f - 0.5f * ((a - start - 180f) / 180f));
                }
                else if (startingAngle > 300 && startingAngle <= 360)
                {
                    if (a - start < 405f)
                        Colorchange = (0.625f + 0.5f * ((a - start - 270f) / 180f));
                    else
                        Colorchange = (1.375f - 0.5f * ((a - start - 270f) / 180f));
                }

                // A factor of exactly 1 becomes 1 - 1/90, about 0.989. Example: startingAngle 0
                // with an offset of 45 gives 1.125 - 0.125 = 1.0.
                if (Colorchange == 1.0f)
                    Colorchange = Colorchange - 1 / 90f;

                // The brush is bounded by the quad's bounds. It is used for both the outline and
                // the fill, then disposed in the finally block.
                Pen brush = BrushFactory2.createShadedBrush(g, BoundsCalculator.getBounds(path), Colorchange);

                try {
                    ctx.drawPath(new BrushStyle(brush), path);
                    ctx.fillPath(brush, path);
                }
                finally {
                    if (brush != null) brush.dispose();
                }
                path.dispose();
            }
        }

        // These are the degree keys of the leftmost and rightmost inner points. drawArcSegment
        // receives them in swapped order, so its arc runs from lminIndex up to lmaxIndex.
        int lstartAngle = lminIndex;
        int lendAngle = lmaxIndex;
        BrushStyle lbrush = ShapeRenderer2.createPen(point.getBorderFormat());
        try {
            GraphicsPath path2 = new GraphicsPath();
            GraphicsPath path = new GraphicsPath();

            // Arrays are sized from inner.size(), and the loop writes indices 0 through 360, so it
            // needs the 361 keys that buildRingSegments produces.
            PointF[] ptArray1 = new PointF[inner.size()];
            PointF[] ptArray2 = new PointF[inner.size()];
            MathUtil.initArray(ptArray1);
            MathUtil.initArray(ptArray2);

            for (int i = 0; i <= 360; i++)
            {
                ptArray1[i] = inner.get(i);
                ptArray2[i] = outer.get(i);
            }
            // path2 follows the inner ring and path follows the outer ring.
            path2.addLines(ptArray1);
            path.addLines(ptArray2);

            // The sign of the layout mode, combined with the sign of height, picks which ring is
            // filled, with 0.70 or 0.00 shading, and which map the arc is traced on. The brush
            // bounds always come from the outer path.
            if (chartModel.getLayoutMode() > 0)
            {
                if (height < 0)
                {
                    Pen brush = BrushFactory2.createShadedBrush(g, BoundsCalculator.getBounds(path), 0.70f);
                    try {
                        ctx.fillPath(brush, path);
                    }
                    finally {
                        if (brush != null) brush.dispose();
                    }

                    ctx.drawPath(lbrush, path);

                    drawArcSegment(ctx, lendAngle, lstartAngle, inner, lbrush);
                }
                else if (height > 0)
                {
                    Pen brush = BrushFactory2.createShadedBrush(g, BoundsCalculator.getBounds(path), 0.00f);
                    try {
                        ctx.fillPath(brush, path2);
                    }
                    finally {
                        if (brush != null) brush.dispose();
                    }

                    ctx.drawPath(lbrush, path2);

                    drawArcSegment(ctx, lendAngle, lstartAngle, outer, lbrush);
                }
                else
                {
                    Pen brush = BrushFactory2.createShadedBrush(g, BoundsCalculator.getBounds(path), 0.70f);
                    try {
                        ctx.fillPath(brush, path2);
                    }
                    finally {
                        if (brush != null) brush.dispose();
                    }

                    ctx.drawPath(lbrush, path2);
                }
            }
            else if (chartModel.getLayoutMode() < 0)
            {
                if (height < 0)
                {
                    Pen brush = BrushFactory2.createShadedBrush(g, BoundsCalculator.getBounds(path), 0.00f);
                    try {
                        ctx.fillPath(brush, path2);
                    }
                    finally {
                        if (brush != null) brush.dispose();
                    }

                    ctx.drawPath(lbrush, path2);

                    drawArcSegment(ctx, lendAngle, lstartAngle, outer, lbrush);
                }
                else if (height > 0)
                {
                    Pen brush = BrushFactory2.createShadedBrush(g, BoundsCalculator.getBounds(path), 0.70f);
                    try {
                        ctx.fillPath(brush, path);
                    }
                    finally {
                        if (brush != null) brush.dispose();
                    }

                    ctx.drawPath(lbrush, path);

                    drawArcSegment(ctx, lendAngle, lstartAngle, inner, lbrush);
                }
                else
                {
                    Pen brush = BrushFactory2.createShadedBrush(g, BoundsCalculator.getBounds(path), 0.00f);
                    try {
                        ctx.fillPath(brush, path2);
                    }
                    finally {
                        if (brush != null) brush.dispose();
                    }

                    ctx.drawPath(lbrush, path2);
                }
            }
            else
            {
                // When the layout mode is zero, no faces are filled; only the chords between each
                // ring's extreme points are drawn.
                ctx.drawLine(lbrush, lmin.getX(),  lmin.getY(), lmax.getX(), lmax.getY());
                ctx.drawLine(lbrush, rmin.getX(), rmin.getY(), rmax.getX(), rmax.getY());
            }
            // With a nonzero height, the left and right edges joining the inner and outer extremes
            // close the band.
            if (height != 0)
            {
                ctx.drawLine(lbrush, lmin.getX(), lmin.getY(), rmin.getX(), rmin.getY());
                ctx.drawLine(lbrush, lmax.getX(), lmax.getY(), rmax.getX(), rmax.getY());
            }
        }
        finally
        {
            // Only the border pen is disposed here; the per-quad brushes were disposed inside
            // their own blocks.
            if (lbrush != null) lbrush.dispose();
        }
    }

    /**
     * Returns through the one-element arrays the points with the largest and smallest X, together
     * with their degree keys. The comparisons are strict, so on a tie the entry iterated first is
     * kept. An empty map leaves empty points and index 0.
     */
    private static void findExtremeSegments(HashMap<Integer, PointF> list, PointF[] max, PointF[] min, int[] maxIndex, int[] minIndex)
    {
        max[0] = PointF.empty();
        min[0] = PointF.empty();
        maxIndex[0] = 0;
        minIndex[0] = 0;

        MapIterator i = MapUtils.iterate(list);
        while (i.moveNext())
        {
            PointF current = (PointF)i.getValue();

            // The empty point marks "not yet set", so the first entry iterated always takes both
            // slots.
            if (PointF.areEqual(max[0], PointF.empty()) || current.getX() > max[0].getX())
            {
                max[0] = current;
                maxIndex[0] = (Integer)i.getKey();
            }

            if (PointF.areEqual(min[0], PointF.empty()) || current.getX() < min[0].getX())
            {
                min[0] = current;
                minIndex[0] = (Integer)i.getKey();
            }
        }
    }

    /**
     * Draws an open polyline through the map's points from degree lendAngle up to lstartAngle,
     * wrapping past 359 back to 0.
     */
    static void drawArcSegment(RenderContext2 ctx, int lstartAngle, int lendAngle, HashMap<Integer,PointF> inner, BrushStyle brush)
    {
        // Example: lendAngle 350 and lstartAngle 10 turn the start into 370, so the run covers
        // 350..359 and 0..10.
        if (lendAngle > lstartAngle)
            lstartAngle += 360;
        // With the values above, count is 370 - 350 + 1 = 21, one slot per degree in the run.
        int count = Math.abs((lstartAngle - lendAngle) + 1);

        PointF[] ptArray1 = new PointF[count];
        MathUtil.initArray(ptArray1);

        for (int i = lendAngle, k = 0; i <= lstartAngle; i++, k++)
        {
            // The modulo maps degrees of 360 and above back onto the 0..359 keys.
            ptArray1[k] = inner.get(i % 360);
        }

        GraphicsPath path2 = new GraphicsPath();
        path2.addLines(ptArray1);

        ctx.drawPath(brush, path2);
    }
}
