/*
 * Turns an arc between two points, given relative to an ellipse centred at the origin, into a list
 * of path segments. The constructor asks computeAngles for a start and an end angle and records
 * whether they run from high to low. It swaps them so the smaller comes first and passes them,
 * with the EllipseParams radii and rotation, to ArcShape. toPath then walks that shape's iterator
 * and copies each segment into a PathItemList.
 */
package com.belvovio.metadata.internal.imaging.raster2.drawing.internal.arc;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.path.PathItem;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.path.PathItemList;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.geometry.ArcShape;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.geometry.GeometryUtil;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.traversal.PathSink;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.traversal.PathWalker;

import java.awt.geom.PathIterator;

public class ArcPath {
    /**
     * Built once in the constructor; getPath returns this same list, so changes a caller makes are
     * seen by every later caller.
     */
    private PathItemList path;
    /**
     * True when the angles were swapped before reaching ArcShape, so the stored segments follow
     * the angles in the opposite order to the one computed.
     */
    private final boolean reversed;

    public ArcPath(EllipseParams ellipseParams, float start_x, float start_y, float end_x, float end_y, boolean clockwise) {
        double[] angles = computeAngles(ellipseParams, start_x, start_y, end_x, end_y, clockwise);
        double inf_angle = angles[0];
        double sup_angle = angles[1];

        reversed = inf_angle > sup_angle;

        // ArcShape always receives the smaller angle first; e.g. clockwise with inf 0.5 and sup
        // 1.0 ends as (0.5, -5.28), so reversed is set and the pair becomes (-5.28, 0.5).
        if (reversed) {
            double tmp = inf_angle;
            inf_angle = sup_angle;
            sup_angle = tmp;
        }

        ArcShape arc = new ArcShape(0d, 0d, ellipseParams.radiusX, ellipseParams.radiusY, ellipseParams.rotation, inf_angle, sup_angle, false);
        path = toPath(arc);
    }


    public PathItemList getPath() {
        return path;
    }

    public boolean isReversed() {
        return reversed;
    }

    public double[] computeAngles(EllipseParams e, float start_x, float start_y, float end_x, float end_y, boolean clockwise) {
        // Each point becomes an angle through GeometryUtil.angleOf against (1, 0), then
        // EllipseParams.normalizeAngle, which flips the sense of rotation; subtracting the ellipse
        // rotation makes both angles relative to the ellipse's own axes.
        double start_angle = e.normalizeAngle(GeometryUtil.angleOf(start_x, start_y, 1F, 0F));
        double end_angle = e.normalizeAngle(GeometryUtil.angleOf(end_x, end_y, 1F, 0F));

        double inf_angle = start_angle - e.rotation;
        double sup_angle = end_angle - e.rotation;

        // Counterclockwise needs inf below sup and clockwise needs sup below inf, and shifting one
        // end by 2π enforces that; e.g. counterclockwise with inf 1.0 and sup 0.5 gives inf ≈
        // -5.28, a sweep of about 5.78. Equal angles also take the shift, so identical start and
        // end points give a full turn.
        if (!clockwise) {
            if (inf_angle >= sup_angle) {
                inf_angle -= 2 * Math.PI;
            }
        } else {
            if (sup_angle >= inf_angle) {
                sup_angle -= 2 * Math.PI;
            }
        }

        return new double[]{inf_angle, sup_angle};
    }

    private PathItemList toPath(ArcShape arc) {
        final PathIterator arcIterator = arc.getPathIterator(null);
        final PathItemList result = new PathItemList();

        PathWalker.walk(arcIterator, new PathSink() {
            @Override
            public void moveTo(float x, float y) {
                result.addLast(PathItem.moveTo(x, y));
            }

            @Override
            public void lineTo(float x, float y) {
                result.addLast(PathItem.lineTo(x, y));
            }

            @Override
            public void quadTo(float x1, float y1, float x2, float y2) {
                result.addLast(PathItem.quadTo(x1, y1, x2, y2));
            }

            @Override
            public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
                result.addLast(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
            }

            // Close and finish add nothing, so the list holds only moves, lines and curves.
            @Override
            public void close() {

            }

            @Override
            public void finish() {

            }
        });
        return result;
    }
}
