/*
 * Builds the path of an elliptical arc between two points, given an ellipse's rotation and radii.
 * computeAngles turns each point into an angle measured against the rotation and moves one end by
 * a full turn according to largeArc. The constructor puts the two angles in ascending order and
 * records whether it swapped them. It then feeds an origin-centred ArcShape's path iterator
 * through PathFiller into a PathItemList, so callers get both the items and, through isReversed,
 * whether the first point's angle ended up as the arc's end angle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ellipse;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.ArcShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathFiller;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;

import java.awt.geom.PathIterator;

public class EllipticalArc {

    private PathItemList path;
    private final boolean reversed;

    public EllipticalArc(final EllipseParams params, final float x1, final float y1, final float x2,
                         final float y2, final boolean largeArc) {
        final double[] angles = computeAngles(params, x1, y1, x2, y2, largeArc);
        double startAngle = angles[0];
        double endAngle = angles[1];
        this.reversed = (startAngle > endAngle);
        if (this.reversed) {
            final double temp = startAngle;
            startAngle = endAngle;
            endAngle = temp;
        }
        final ArcShape arc = new ArcShape(0.0, 0.0, params.radiusY, params.radiusX, params.rotation, startAngle,
                endAngle, false);
        path = buildArcPath(arc);
    }

    public PathItemList getPath() {
        return path;
    }

    public boolean isReversed() {
        return reversed;
    }

    public double[] computeAngles(final EllipseParams params, final float x1, final float y1, final float x2,
                                  final float y2, final boolean largeArc) {
        // Each point is measured against the direction (1, 0) and passed through the same
        // normalizeAngle mapping used for the rotation, so both angles share the rotation's frame
        // before it is subtracted.
        final double angle1 = params.normalizeAngle(Geometry2.angleBetween(x1, y1, 1.0f, 0.0f));
        final double angle2 = params.normalizeAngle(Geometry2.angleBetween(x2, y2, 1.0f, 0.0f));
        double startAngle = angle1 - params.rotation;
        double endAngle = angle2 - params.rotation;
        // Without largeArc the start is moved down a turn whenever it is not below the end; with
        // largeArc the end is moved down instead. Example: start 1.0 and end 0.5 with largeArc
        // false gives start 1.0 - 2π ≈ -5.28, so the angles span about 5.78 radians.
        if (!largeArc) {
            if (startAngle >= endAngle) {
                startAngle -= 6.283185307179586;
            }
        } else if (endAngle >= startAngle) {
            endAngle -= 6.283185307179586;
        }
        return new double[]{startAngle, endAngle};
    }

    private PathItemList buildArcPath(final ArcShape arc) {
        final PathIterator pathIterator = arc.getPathIterator(null);
        final PathItemList path = new PathItemList();
        PathFiller.feed(pathIterator, new PathSink() {


            @Override
            public void moveTo(float x1, float y1) {
                path.addLast(PathItem.moveTo(x1, y1));
            }


            @Override
            public void lineTo(float x1, float y1) {
                path.addLast(PathItem.lineTo(x1, y1));
            }


            @Override
            public void quadTo(float x1, float y1, float x2, float y2) {
                path.addLast(PathItem.quadTo(x1, y1, x2, y2));
            }


            @Override
            public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
                path.addLast(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
            }


            // Close and finish add nothing, so the list holds only the moveTo, line and curve
            // items the iterator produced.
            @Override
            public void close() {
            }


            @Override
            public void finish() {
            }

        });
        return path;
    }
}
