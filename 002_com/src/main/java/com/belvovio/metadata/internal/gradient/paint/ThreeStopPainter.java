/*
 * Paints a sweep gradient as the additive sum of three colors, each faded by the point's distance
 * along its own axis. For the center, second and third colors in turn, a line through the point
 * parallel to the matching edge is cut with the matching axis. The color is scaled by one minus
 * the hit's distance from that axis's vertex over the axis length. Any missed intersection gives
 * null.
 */
package com.belvovio.metadata.internal.gradient.paint;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.drawing.brush.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.geometry2.GeometryUtils;
import com.belvovio.metadata.internal.c.a.s.internal.geometry2.Line;
import com.belvovio.metadata.internal.c.a.s.internal.gradient.SweepGradient;

public class ThreeStopPainter extends GradientPainterBase<SweepGradient> {
    public ThreeStopPainter(RenderContext renderContext) {
        super(renderContext);
    }

    @Override
    public ColorValue colorAt(float x, float y, SweepGradient gradient) {
        PointF point = new PointF(x, y);

        PointF first = Line.parallelThrough(gradient.firstEdge, point).intersect(gradient.firstAxis);
        if (first == null) {
            return null;
        }
        // A hit on the vertex keeps the full color, and one a whole axis length away fades it to
        // black; beyond that the negative factor clamps each channel to 0.
        double t1 = 1.0 - (GeometryUtils.distanceBetween(first, gradient.firstVertex) / gradient.firstLength);
        ColorValue c1 = scaleColor(context.getCenterColor(), t1);

        PointF second = Line.parallelThrough(gradient.secondEdge, point).intersect(gradient.secondAxis);
        if (second == null) {
            return null;
        }
        double t2 = 1.0 - (GeometryUtils.distanceBetween(second, gradient.secondVertex) / gradient.secondLength);
        ColorValue c2 = scaleColor(gradient.secondColor, t2);

        PointF third = Line.parallelThrough(gradient.thirdEdge, point).intersect(gradient.thirdAxis);
        if (third == null) {
            return null;
        }
        double t3 = 1.0 - (GeometryUtils.distanceBetween(third, gradient.thirdVertex) / gradient.thirdLength);
        ColorValue c3 = scaleColor(gradient.thirdColor, t3);

        // Channel sums are clamped to 255 and alpha is fixed at 255; reds of 200, 100 and 0 give
        // 255.
        return ColorValue.fromArgb(
                255,
                clampChannel((c1.getRed() & 255) + (c2.getRed() & 255) + (c3.getRed() & 255)),
                clampChannel((c1.getGreen() & 255) + (c2.getGreen() & 255) + (c3.getGreen() & 255)),
                clampChannel((c1.getBlue() & 255) + (c2.getBlue() & 255) + (c3.getBlue() & 255)));
    }
}
