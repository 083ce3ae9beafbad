/*
 * Colors points of a triangle-mesh brush from ramps built from stop opacities. Points inside the
 * brush coverage get the start color scaled by one stop opacity and made opaque. Every other point
 * finds the mesh triangle that holds it. It then computes how far it lies from that triangle's
 * vertex A toward the mesh diagonal, and looks that fraction up in ramps that the constructor
 * builds once through buildStopSegments.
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

import java.util.List;

public class AngularGradientMapper extends StopGradientMapper<GradientTriangleBrush> {
    /**
     * Holds one precomputed ramp per adjacent pair of stops. The constructor fills it after the
     * superclass has read positions and opacities, which buildStopSegments relies on.
     */
    private List<Color2[]> segmentColors;
    
    public AngularGradientMapper(GraphicsContext gradientSettings) {
        super(gradientSettings);
        this.segmentColors = buildStopSegments();
    }
    
    @Override
    public Color2 colorAt(float x, float y, GradientTriangleBrush brush) {
        if (brush.inCoverage(x, y)) {
            // At slice 0, lerpStop interpolates between the first two stops. For example,
            // positions 0 and 1 with opacities 0.5 and 1 give 0.5, so each start channel is
            // halved. This needs at least two stops.
            Color2 src = blendColor(0, this.gradientSettings.getStartColor(), positions[0], this.positions[1], opacities[0], opacities[1]);
            // Alpha is forced to 255, and only the scaled RGB channels are kept.
            return Color2.fromArgb(255, src.getRed() & 255, src.getGreen() & 255, src.getBlue() & 255);
        }

        FloatPoint pnt = new FloatPoint(x, y);
        TriangleMesh mesh = brush.mesh;
        Triangle trg = mesh.findTriangle(pnt);

        double fraction = computeFraction(pnt, mesh, trg);
        return pickStopColor(this.segmentColors, trg, fraction);
    }
    
    /**
     * Returns 1 at vertex A, or when the line from A through the point does not meet the diagonal.
     * Otherwise it returns 1 minus the ratio of the point's distance from A to the crossing's
     * distance from A. A point on the diagonal gives 0, and a point halfway to it gives 0.5.
     */
    private double computeFraction(FloatPoint pnt, TriangleMesh mesh, Triangle trg) {
        double fraction;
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
