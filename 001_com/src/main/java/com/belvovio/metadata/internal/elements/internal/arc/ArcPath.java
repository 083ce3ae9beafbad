package com.belvovio.metadata.internal.elements.internal.arc;

import com.belvovio.metadata.internal.elements.internal.pathwalk.PathVisitor;
import com.belvovio.metadata.internal.elements.internal.pathwalk.PathWalker;
import com.belvovio.metadata.internal.elements.internal.path.Path2;
import com.belvovio.metadata.internal.elements.internal.path.PathItem;
import com.belvovio.metadata.internal.elements.internal.geometry.Ellipse;
import com.belvovio.metadata.internal.elements.internal.geometry.GeometryUtils;

import java.awt.geom.PathIterator;

/**
 * Represents an elliptical arc path.
 */
public class ArcPath {
    private Path2 path;
    private final boolean reversed;

    /**
     * Builds the arc from (x1, y1) to (x2, y2) on an ellipse centred at the origin. The points are
     * measured as directions from that centre.
     */
    public ArcPath(final EllipseParameters ellipseParameters, final float x1, final float y1, final float x2, final float y2, boolean clockwise) {
        double[] sweepAngles = computeSweepAngles(ellipseParameters, x1, y1, x2, y2, clockwise);

        double startAngle = sweepAngles[0];
        double endAngle = sweepAngles[1];
        // The ellipse is always built with the smaller angle first. reversed records that the
        // sweep ran the other way, so callers can reverse the path.
        reversed = startAngle > endAngle;
        if (reversed) {
            final double swap = startAngle;
            startAngle = endAngle;
            endAngle = swap;
        }

        path = toPath(new Ellipse(0.0, 0.0, ellipseParameters.radiusX, ellipseParameters.radiusY, ellipseParameters.startAngle, startAngle, endAngle, false));
    }

    public Path2 getPath() {
        return path;
    }

    public boolean isReversed() {
        return reversed;
    }

    /**
     * Computes ellipse arc start and end angles
     *
     * @param parameters The ellipse full arc parameters.
     * @param x1         The arc start coordinate.
     * @param y1         The arc start coordinate.
     * @param x2         The arc end coordinate.
     * @param y2         The arc end coordinate.
     * @param clockwise Specifies the arc sweep direction.
     * @return Returns array of two items:
     * - item [0] is the angle of the arc start relative to the ellipse start angle;
     * - item [1] is the angle of the arc end relative to the ellipse start angle;
     */
    public double[] computeSweepAngles(final EllipseParameters parameters, final float x1, final float y1, final float x2, final float y2, final boolean clockwise) {
        // Both points are measured against the positive X axis and mapped through normalizeAngle,
        // the same convention used for parameters.startAngle.
        final double x1Angle = parameters.normalizeAngle(GeometryUtils.angleBetween(x1, y1, 1f, 0f));
        final double x2Angle = parameters.normalizeAngle(GeometryUtils.angleBetween(x2, y2, 1f, 0f));

        double startAngle = x1Angle - parameters.startAngle;
        double endAngle = x2Angle - parameters.startAngle;

        // Clockwise arcs need end below start, and counter-clockwise arcs need start below end.
        // Shifting one angle by a full turn enforces this. Example: counter-clockwise from 1.0 to
        // 0.5 radians becomes -5.28 to 0.5. Equal angles give a full turn.
        if (clockwise) {
            if (endAngle >= startAngle) {
                endAngle -= Math.PI * 2;
            }
        } else {
            if (startAngle >= endAngle) {
                startAngle -= Math.PI * 2;
            }
        }

        return new double[]{startAngle, endAngle};
    }

    /**
     * Converts the ellipse outline into a Path2 through its PathIterator. Close and end events add
     * nothing.
     */
    private Path2 toPath(final Ellipse ellipse) {
        final PathIterator pi = ellipse.getPathIterator(null);

        final Path2 result = new Path2();
        PathWalker.walk(pi, new PathVisitor() {

            @Override
            public void moveTo(final float x, final float y) {
                result.addLast(PathItem.moveTo(x, y));
            }

            @Override
            public void lineTo(final float x, final float y) {
                result.addLast(PathItem.lineTo(x, y));
            }

            @Override
            public void quadTo(final float x1, final float y1, final float x2, final float y2) {
                result.addLast(PathItem.quadTo(x1, y1, x2, y2));
            }

            @Override
            public void cubicTo(final float x1, final float y1, final float x2, final float y2, final float x3, final float y3) {
                result.addLast(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
            }

            @Override
            public void closePath() { }

            @Override
            public void end() { }
        });

        return result;
    }

}
