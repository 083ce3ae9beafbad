/*
 * Builds an elliptical arc centred on the origin as PathData. computeAngles turns two endpoint
 * coordinates into start and end angles relative to the ellipse rotation. The constructor puts
 * those angles in ascending order, records the direction, and buildPath walks the resulting
 * ArcGeometry outline into path items. Radii and rotation come from an EllipseRadii, whose
 * normalizeAngle is also applied to both endpoint angles. The path is built once in the
 * constructor and afterwards only read through getPath and isClockwise.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.arc;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.geometry.ArcGeometry;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.geometry.CurveSolver;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.traversal.PathTraverser;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.traversal.PathVisitor;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.pathdata.PathData;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.pathdata.PathItem;

import java.awt.geom.PathIterator;

public class ArcPath {
    private PathData path;
    private final boolean clockwise;

    public ArcPath(EllipseRadii ellipseRadii, float x1, float y1, float x2, float y2, boolean largeArc) {
        double[] angles = this.computeAngles(ellipseRadii, x1, y1, x2, y2, largeArc);
        double startAngle = angles[0];
        double endAngle = angles[1];
        // ArcGeometry receives the angles in ascending order, so once the swap below runs this
        // flag is the only record of the direction computeAngles produced.
        clockwise = startAngle > endAngle;
        if (clockwise) {
            double temp = startAngle;
            startAngle = endAngle;
            endAngle = temp;
        }
        ArcGeometry arc = new ArcGeometry(
                0.0, 0.0,
                ellipseRadii.semiMinor,
                ellipseRadii.semiMajor,
                ellipseRadii.angle,
                startAngle,
                endAngle,
                false
        );
        path = buildPath(arc);
    }

    public PathData getPath() {
        return path;
    }


    public boolean isClockwise() {
        return clockwise;
    }

    /**
     * Each point's angle against the vector (1, 0), as CurveSolver.angleBetween reports it, is
     * passed through normalizeAngle and shifted by the ellipse rotation. A 2π shift then orders
     * the pair: for a small arc the start is pushed below the end, and for a large arc the end is
     * pushed below the start. Example: start 1.0 and end 0.5 with largeArc false give a start of
     * 1.0 − 2π ≈ −5.283, so the sweep runs upward from −5.283 to 0.5.
     */
    public double[] computeAngles(EllipseRadii ellipseRadii, float x1, float y1, float x2, float y2, boolean largeArc) {
        double ellipseAngle1 = ellipseRadii.normalizeAngle(CurveSolver.angleBetween(x1, y1, 1f, 0f));
        double ellipseAngle2 = ellipseRadii.normalizeAngle(CurveSolver.angleBetween(x2, y2, 1f, 0f));

        double startAngle = ellipseAngle1 - ellipseRadii.angle;
        double endAngle = ellipseAngle2 - ellipseRadii.angle;

        if (!largeArc) {
            // Equal angles are shifted as well, so a zero sweep becomes a full 2π turn upward.
            if (startAngle >= endAngle) {
                startAngle = startAngle - 2 * Math.PI;
            }
        } else {
            // Equal angles are shifted here too, giving a full 2π turn downward.
            if (endAngle >= startAngle) {
                endAngle = endAngle - 2 * Math.PI;
            }
        }
        return new double[]{startAngle, endAngle};
    }

    /**
     * Feeds the arc outline through PathTraverser and copies each segment into a new PathData. The
     * visitor's quadTo becomes a PathItem.cubicTo item and its curveTo becomes a PathItem.quadTo
     * item, the same pairing that PathItem.dispatch reverses, so replaying the data gives back the
     * same callbacks. The close and end callbacks add nothing, so the result is an open arc.
     */
    private PathData buildPath(ArcGeometry arc) {
        PathIterator it = arc.getPathIterator(null);
        PathData data = new PathData();
        PathTraverser.traverse(it, new PathVisitor() {
            @Override
            public void moveTo(float x, float y) {
                data.append(PathItem.moveTo(x, y));
            }

            @Override
            public void lineTo(float x, float y) {
                data.append(PathItem.lineTo(x, y));
            }

            @Override
            public void quadTo(float p1x, float p1y, float p2x, float p2y) {
                data.append(PathItem.cubicTo(p1x, p1y, p2x, p2y));
            }

            @Override
            public void curveTo(float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
                data.append(PathItem.quadTo(p1x, p1y, p2x, p2y, p3x, p3y));
            }

            @Override
            public void closePath() {

            }

            @Override
            public void endPath() {

            }
        });
        return data;
    }
}
