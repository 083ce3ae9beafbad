/*
 * Maps points of a triangle-mesh brush to colors blended directly from the gradient stops. Each
 * call reads the stop colors and positions from the settings again, so no ramps are cached. For
 * points outside coverage, projectionFraction measures the point's place between a triangle's
 * vertex A and the mesh diagonal. blendStops then mixes the pair of stops that brackets that
 * fraction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GradientStops;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.triangle.GradientTriangleBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.triangle.Triangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.triangle.TriangleMesh;

public class ConicGradientMapper extends InterpolatedGradientMapper<GradientTriangleBrush> {
    public ConicGradientMapper(GraphicsContext gradientSettings) {
        super(gradientSettings);
    }
    
    @Override
    public Color2 colorAt(float x, float y, GradientTriangleBrush brush) {
        GradientStops stops = gradientSettings.getGradientStops();
        Color2[] colors = stops.getColors();
        float[] positions = stops.getPositions();
        if (brush.inCoverage(x, y)) {
            // Inside coverage only the last two stops are blended at fraction 1, giving the color
            // of the last stop. At least two stops are required.
            Color2[] colors2 = new Color2[] { colors[colors.length - 2], colors[colors.length - 1] };
            float[] positions2 = new float[] { positions[positions.length - 2], positions[positions.length - 1] };
            // blendStops always returns alpha 255 in this path, so the covered area is opaque even
            // if the last stop color is not.
            return blendStops(1, colors2, positions2);
        }
        
        // The fraction is at most 1, and it can fall below 0 when the diagonal crossing lies
        // nearer to A than the point. blendStops clamps such values to 0.
        double alpha = projectionFraction(x, y, brush);
        return blendStops(alpha, colors, positions);
    }
    
    /**
     * Finds the triangle that contains the point and measures how far the point lies from vertex A
     * toward the mesh diagonal. The result is 1 at vertex A, or when the line from A through the
     * point has no crossing with the diagonal. Otherwise it is 1 minus distance(point, A) divided
     * by distance(crossing, A). For example, a crossing 10 from A and a point 4 from A give 0.6.
     */
    private double projectionFraction(float x, float y, GradientTriangleBrush brush) {
        double fraction;
        FloatPoint pnt = new FloatPoint(x, y);
        TriangleMesh mesh = brush.mesh;
        Triangle trg = mesh.findTriangle(pnt);
        if (trg.vertexA.equals(pnt)) {
            fraction = 1;
        } else {
            Line lineA = new Line(trg.vertexA, pnt);
            FloatPoint a = lineA.intersect(mesh.diagonal);
            if (a == null) {
                fraction = 1;
            } else {
                fraction = 1 - Geometry2.distance(pnt, trg.vertexA) / Geometry2.distance(a, trg.vertexA);
            }
        }
        return fraction;
    }
}
