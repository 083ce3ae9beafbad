/*
 * Mixes three colors over a triangle: the start color for vertex A, colorA for vertex B and colorB
 * for vertex C. For each vertex, the line built from the opposite edge through the point crosses
 * that vertex's median. One minus the crossing's distance from the vertex, over the median length,
 * weights that vertex's color. The three scaled colors are summed per channel, clamped and made
 * opaque. Any missing crossing returns null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.triangle.Triangle;

public class TriColorRadialMapper extends GradientMapper<Triangle> {
    public TriColorRadialMapper(GraphicsContext gradientSettings) {
        super(gradientSettings);
    }
    
    @Override
    public Color2 colorAt(float x, float y, Triangle trg) {
        FloatPoint pnt = new FloatPoint(x, y);
        FloatPoint a = Line.through(trg.edgeBC, pnt).intersect(trg.medianA);
        if (a == null) return null;

        // The weight is 1 when the crossing lies at vertex A and 0 at the far end of median A. For
        // example, a crossing 40% along the median gives 0.6.
        double dist = 1 - Geometry2.distance(a, trg.vertexA) / trg.medianLengthA;
        Color2 c1 = scaleColor(gradientSettings.getStartColor(), dist);

        a = Line.through(trg.edgeAC, pnt).intersect(trg.medianB);
        if (a == null) return null;
        dist = 1 - Geometry2.distance(a, trg.vertexB) / trg.medianLengthB;

        Color2 c2 = scaleColor(trg.colorA, dist);

        a = Line.through(trg.edgeAB, pnt).intersect(trg.medianC);
        if (a == null) return null;
        dist = 1 - Geometry2.distance(a, trg.vertexC) / trg.medianLengthC;
        Color2 c3 = scaleColor(trg.colorB, dist);

        // The sums can exceed 255 when the three weights add up to more than 1, and makeColor caps
        // each channel.
        int r = (c1.getRed() & 0xFF) + (c2.getRed() & 0xFF) + (c3.getRed() & 0xFF);
        int g = (c1.getGreen() & 0xFF) + (c2.getGreen() & 0xFF) + (c3.getGreen() & 0xFF);
        int b = (c1.getBlue() & 0xFF) + (c2.getBlue() & 0xFF) + (c3.getBlue() & 0xFF);

        Color2 color = makeColor(255, r, g, b);
        return color;
    }
}
