/*
 * Paints a radial gradient from the blend stops. The constructor caches one ramp per stop
 * interval, and colorAt samples them at the reversed radial position, while the center point gets
 * a color of its own.
 */
package com.belvovio.metadata.internal.gradient.paint;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.drawing.brush.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.gradient.RadialGradient;

import java.util.List;

public class RadialGradientPainter extends StopArrayPainterBase<RadialGradient> {
    private List<ColorValue[]> segmentCache;

    public RadialGradientPainter(RenderContext renderContext) {
        super(renderContext);
        this.segmentCache = buildStopSegments();
    }

    @Override
    public ColorValue colorAt(float x, float y, RadialGradient gradient) {
        if (gradient.isAtCenter(x, y)) {
            // Needs at least two blend stops; with stopValues[0] = 0 and ascending factors the
            // center color is scaled by stopOffsets[0], so a factor of 0.5 halves each channel.
            ColorValue start = blendByRange(0.0, context.getCenterColor(), stopValues[0], stopValues[1], stopOffsets[0], stopOffsets[1]);
            // Alpha is forced to 255 and only the low 8 bits of each channel are kept.
            return ColorValue.fromArgb(255, start.getRed() & 255, start.getGreen() & 255, start.getBlue() & 255);
        }
        double t = projectPositionRadial(new PointF(x, y), gradient, true);
        return (t == -1.0) ? null : sampleStops(segmentCache, t);
    }
}
