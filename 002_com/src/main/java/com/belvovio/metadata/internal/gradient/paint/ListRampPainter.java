/*
 * Colors a sweep gradient from the interpolation palette. The constructor builds one ramp per
 * adjacent palette color, and colorAt projects the point onto the first axis in reverse and
 * samples the ramp whose stop interval holds that position.
 */
package com.belvovio.metadata.internal.gradient.paint;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.drawing.brush.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.gradient.SweepGradient;

import java.util.List;

public class ListRampPainter extends RampPainterBase<SweepGradient> {
    /**
     * Built once at construction; ramp i is paired with palette positions i and i + 1 by
     * lookupSegment.
     */
    protected List<ColorValue[]> segments;

    public ListRampPainter(RenderContext renderContext) {
        super(renderContext);
        this.segments = buildSegments(renderContext.getInterpolationColors().getColors());
    }

    @Override
    public ColorValue colorAt(float x, float y, SweepGradient gradient) {
        float[] stops = context.getInterpolationColors().getPositions();
        return sampleSegments(new PointF(x, y), gradient, segments, stops, true);
    }

    protected ColorValue sampleSegments(PointF point, SweepGradient gradient, List<ColorValue[]> colorSegments, float[] stopValues, boolean reverse) {
        double t = projectPosition(point, gradient, reverse);
        // A -1.0 projection means the point could not be placed on the axis, reported as null.
        return (t == -1.0) ? null : lookupSegment(t, colorSegments, stopValues);
    }
}
