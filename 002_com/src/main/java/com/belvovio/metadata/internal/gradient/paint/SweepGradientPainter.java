/*
 * Paints a sweep gradient by mixing, per pixel, the center color with the gradient's second and
 * third colors. The position t along the first axis selects a blend interval and factor. The
 * point's place on a line cut by the third and second edges splits that factor between the second
 * and third colors. Points that cannot be projected give null.
 */
package com.belvovio.metadata.internal.gradient.paint;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.drawing.brush.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.geometry2.GeometryUtils;
import com.belvovio.metadata.internal.c.a.s.internal.geometry2.Line;
import com.belvovio.metadata.internal.c.a.s.internal.gradient.SweepGradient;

public class SweepGradientPainter extends StopArrayPainterBase<SweepGradient> {
    public SweepGradientPainter(RenderContext renderContext) {
        super(renderContext);
    }

    @Override
    public ColorValue colorAt(float x, float y, SweepGradient gradient) {
        PointF point = new PointF(x, y);
        Line ray = Line.parallelThrough(gradient.firstEdge, point);
        PointF start = ray.intersect(gradient.firstAxis);
        if (start == null) {
            return null;
        }

        // t is neither reversed nor clamped, so a point past the axis end gives t above 1.
        double t = GeometryUtils.distanceBetween(start, gradient.firstVertex) / gradient.firstLength;
        PointF first = ray.intersect(gradient.thirdEdge);
        PointF second = ray.intersect(gradient.secondEdge);
        if (first == null || second == null) {
            return null;
        }

        // weight is 1 where the point lies on the third-edge hit; a quarter of the way toward the
        // second-edge hit gives 0.75 for the second color and 0.25 for the third.
        double weight = 1.0 - (GeometryUtils.distanceBetween(first, point) / GeometryUtils.distanceBetween(first, second));
        double inverseWeight = 1.0 - weight;

        for (int i = stopValues.length - 1; i > 0; i--) {
            float offsetLo = stopOffsets[i - 1];
            float offsetHi = stopOffsets[i];
            float valueLo = stopValues[i - 1];
            float valueHi = stopValues[i];

            // Positions are swapped together with their factors so each pair stays matched.
            if (valueLo > valueHi) {
                float tmpOffset = offsetLo;
                offsetLo = offsetHi;
                offsetHi = tmpOffset;

                float tmpValue = valueLo;
                valueLo = valueHi;
                valueHi = tmpValue;
            }

            if (valueLo <= t && t <= valueHi) {
                // The center color takes the complement of the interpolated factor and the other
                // two share it; with factor 0.4, weight 0.75 and reds 100, 200, 80, red is 60 + 60
                // + 8 = 128, each scaling truncated.
                ColorValue startColor = blendByRangeInverse(t, context.getCenterColor(), valueLo, valueHi, offsetLo, offsetHi);
                ColorValue midColor = scaleColor(blendByRange(t, gradient.secondColor, valueLo, valueHi, offsetLo, offsetHi), weight);
                ColorValue endColor = scaleColor(blendByRange(t, gradient.thirdColor, valueLo, valueHi, offsetLo, offsetHi), inverseWeight);
                return clampedColor(
                        255,
                        (startColor.getRed() & 255) + (midColor.getRed() & 255) + (endColor.getRed() & 255),
                        (startColor.getGreen() & 255) + (midColor.getGreen() & 255) + (endColor.getGreen() & 255),
                        (startColor.getBlue() & 255) + (midColor.getBlue() & 255) + (endColor.getBlue() & 255));
            }
        }

        return ColorValue.fromPackedArgb(0);
    }
}
