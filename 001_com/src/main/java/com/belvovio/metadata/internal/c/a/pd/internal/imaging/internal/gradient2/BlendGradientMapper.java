/*
 * Blends the start color with the color of vertex A of the mesh triangle that contains each point.
 * Points inside coverage return the start color unchanged. Every other point computes a fraction
 * from vertex A toward the mesh diagonal, and lerpChannel mixes the two colors by it on all four
 * ARGB channels.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.triangle.GradientTriangleBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.triangle.Triangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.triangle.TriangleMesh;

public class BlendGradientMapper extends GradientMapper<GradientTriangleBrush> {
    public BlendGradientMapper(GraphicsContext gradientSettings) {
        super(gradientSettings);
    }
    
    @Override
    public Color2 colorAt(float x, float y, GradientTriangleBrush brush) {
        if (brush.inCoverage(x, y))
            return this.gradientSettings.getStartColor();
        
        FloatPoint pnt = new FloatPoint(x, y);
        TriangleMesh mesh = brush.mesh;
        Triangle trg = mesh.findTriangle(pnt);
        double sliceBC;
        // A point equal to vertex A takes fraction 1 directly. This avoids building a line through
        // two identical points.
        if (trg.vertexA.equals(pnt)) {
            sliceBC = 1;
        } else {
            Line lineA = new Line(trg.vertexA, pnt);
            FloatPoint a = lineA.intersect(mesh.diagonal);
            // When the line does not meet the diagonal, the fraction falls back to 1, which gives
            // the start color.
            if (a == null) {
                sliceBC = 1;
            } else {
                // Example: a point 3 units from A, with the diagonal crossed 12 units from A,
                // gives 1 - 0.25 = 0.75.
                sliceBC = 1 - Geometry2.distance(pnt, trg.vertexA) / Geometry2.distance(a, trg.vertexA);
            }
        }
        
        // lerpChannel weights its first argument by the fraction, so 1 gives the start color and 0
        // gives colorA. With 0.75, start red 200 and colorA red 40, red becomes 150 + 10 = 160.
        // Alpha is blended as well, so the result need not be opaque.
        int r, g, b, a;
        r = lerpChannel(this.gradientSettings.getStartColor().getRed(), trg.colorA.getRed(), sliceBC);
        g = lerpChannel(this.gradientSettings.getStartColor().getGreen(), trg.colorA.getGreen(), sliceBC);
        b = lerpChannel(this.gradientSettings.getStartColor().getBlue(), trg.colorA.getBlue(), sliceBC);
        a = lerpChannel(this.gradientSettings.getStartColor().getAlpha(), trg.colorA.getAlpha(), sliceBC);
        return Color2.fromArgb(a, r, g, b);
    }
}
