/*
 * Colors a triangle with one ramp from the start color to the first surround color. The ramp
 * position is where the line built from edge BC through the point crosses median A. This fraction
 * is not inverted, so vertex A maps to the start color and the median's far end to the surround
 * color.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.triangle.Triangle;

public class RadialTwoColorMapper extends GradientMapper<Triangle> {
    private Color2[] colorRamp;
    
    public RadialTwoColorMapper(GraphicsContext gradientSettings, Color2[] surroundColors) {
        super(gradientSettings);
        // Only surroundColors[0] is used, and an empty array throws.
        colorRamp = interpolate(gradientSettings.getStartColor(), surroundColors[0]);
    }
    
    @Override
    public Color2 colorAt(float x, float y, Triangle trg) {
        FloatPoint pnt = new FloatPoint(x, y);
        Line line = Line.through(trg.edgeBC, pnt);
        FloatPoint a = line.intersect(trg.medianA);
        // Gives no color when the line and the median do not meet.
        if (a == null) return null;

        double dist = Geometry2.distance(a, trg.vertexA) / trg.medianLengthA;
        return pickColor(colorRamp, dist);
    }
}
