/*
 * Paints a radial gradient by blending palette colors per pixel with interpolateSegments at the
 * reversed radial position, returning null when the ray misses a boundary.
 */
package com.belvovio.metadata.internal.gradient.paint;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.drawing.brush.PaletteStops;
import com.belvovio.metadata.internal.drawing.brush.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.gradient.RadialGradient;

public class StopRampPainter extends RampPainterBase<RadialGradient> {
    public StopRampPainter(RenderContext renderContext) {
        super(renderContext);
    }

    @Override
    public ColorValue colorAt(float x, float y, RadialGradient gradient) {
        PaletteStops palette = context.getInterpolationColors();
        ColorValue[] colors = palette.getColors();
        float[] stops = palette.getPositions();

        // Needs at least two palette entries; the last two are passed reversed with t = 1, so with
        // ascending positions ending at 1 the result is the last palette color at full weight.
        if (gradient.isAtCenter(x, y)) {
            return interpolateSegments(
                    1.0,
                    new ColorValue[] { colors[colors.length - 1], colors[colors.length - 2] },
                    new float[] { stops[stops.length - 1], stops[stops.length - 2] });
        }

        double t = projectPositionRadial(new PointF(x, y), gradient, true);
        return (t == -1.0) ? null : interpolateSegments(t, colors, stops);
    }
}
