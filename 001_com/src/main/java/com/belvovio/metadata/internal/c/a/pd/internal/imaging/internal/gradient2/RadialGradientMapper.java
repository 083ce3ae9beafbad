/*
 * Colors a single triangle with a multi-stop gradient measured along median A. The line built from
 * edge BC through the point crosses median A. The crossing's distance from vertex A, divided by
 * the median length and then inverted, is looked up in ramps built once from the stop colors. Stop
 * positions are read again on each call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.triangle.Triangle;

import java.util.List;

public class RadialGradientMapper extends InterpolatedGradientMapper<Triangle> {
    /**
     * Holds one ramp per adjacent pair of stop colors, in the same order as the position pairs
     * that pickSegmentColor walks.
     */
    protected List<Color2[]> segments;
    
    public RadialGradientMapper(GraphicsContext gradientSettings) {
        super(gradientSettings);
        segments = buildSegments(gradientSettings.getGradientStops().getColors());
    }
    
    @Override
    public Color2 colorAt(float x, float y, Triangle trg) {
        FloatPoint pnt = new FloatPoint(x, y);
        float[] positions = gradientSettings.getGradientStops().getPositions();
        return colorFromRing(trg, pnt, segments, positions, true);
    }
    
    /**
     * Returns null when the line misses the median. With inverse true, a crossing at vertex A
     * gives 1 and one at the median's far end gives 0. For example, a crossing 30% of the way from
     * A gives 0.7.
     */
    protected Color2 colorFromRing(Triangle trg, FloatPoint pnt, List<Color2[]> colors, float[] positions, boolean inverse) {
        Line line = Line.through(trg.edgeBC, pnt);
        FloatPoint a = line.intersect(trg.medianA);
        if (a == null) return null;

        double dist = Geometry2.distance(a, trg.vertexA) / trg.medianLengthA;
        if (inverse)
            dist = 1 - dist;
        
        return pickSegmentColor(dist, colors, positions);
    }
}
