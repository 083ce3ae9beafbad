/*
 * Builds one edge of a rounded rectangle outline as PathData, starting in the named corner. Each
 * public method picks a table of fractional coordinates and passes it to buildPath. buildPath
 * turns each table row into points scaled by the rectangle and by a pair of corner radii. It then
 * emits a move, a cubic curve, a straight line and a second cubic, in that fixed order. The first
 * curve is sized by outerCorner and the second by innerCorner, so the two ends of the edge are
 * rounded independently.
 */
package com.belvovio.metadata.internal.vendor.render.engine.internal.aps;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.vendor.render.engine.internal.elements.PathData;
import com.belvovio.metadata.internal.vendor.render.engine.internal.elements.PathShape;
import com.belvovio.metadata.internal.vendor.render.engine.ms.System.MathHelper;

public class ApsCornerCurves {
    /**
     * The radius value is scaled by 0.5 to place the tangent point. A control point at 0.5 minus
     * half the standard quarter-circle constant 4/3·(√2−1) lands about 0.224 of the radius value
     * from the corner, so each cubic approximates a circular arc.
     */
    private static final double CONTROL_FACTOR = 0.5 - 2.0 / 3.0 * (MathHelper.sqrt(2.0) - 1.0);
    // 0 = move, 1 = line, 3 = cubic curve
    private static final int[] SEGMENT_TYPES = new int[] { 0, 3, 1, 3 };
    /**
     * Each row matches one SEGMENT_TYPES entry and holds four numbers per point: width fraction,
     * radius-width factor, height fraction and radius-height factor. Move and line rows hold one
     * point; curve rows hold three (two controls, then the end). Example: a 100×20 area at the
     * origin with outerCorner (10,10) and innerCorner (6,6) gives a move to (0,5), a curve ending
     * at (5,0), a line to (97,0) and a curve ending at (100,3).
     */
    private static final double[][] topLeftControls = new double[][] {
            new double[] { 0.0, 0.0, 0.0, 0.5 },
            new double[] { 0.0, 0.0, 0.0, CONTROL_FACTOR, 0.0, CONTROL_FACTOR, 0.0, 0.0, 0.0, 0.5, 0.0, 0.0 },
            new double[] { 1.0, -0.5, 0.0, 0.0 },
            new double[] { 1.0, -CONTROL_FACTOR, 0.0, 0.0, 1.0, 0.0, 0.0, CONTROL_FACTOR, 1.0, 0.0, 0.0, 0.5 }
    };

    /**
     * Same layout, running down the right edge from the top-right corner to the bottom-right
     * corner.
     */
    private static final double[][] topRightControls = new double[][] {
            new double[] { 1.0, -0.5, 0.0, 0.0 },
            new double[] { 1.0, -CONTROL_FACTOR, 0.0, 0.0, 1.0, 0.0, 0.0, CONTROL_FACTOR, 1.0, 0.0, 0.0, 0.5 },
            new double[] { 1.0, 0.0, 1.0, -0.5 },
            new double[] { 1.0, 0.0, 1.0, -CONTROL_FACTOR, 1.0, -CONTROL_FACTOR, 1.0, 0.0, 1.0, -0.5, 1.0, 0.0 }
    };

    /**
     * Same layout, running along the bottom edge from right to left.
     */
    private static final double[][] bottomRightControls = new double[][] {
            new double[] { 1.0, 0.0, 1.0, -0.5 },
            new double[] { 1.0, 0.0, 1.0, -CONTROL_FACTOR, 1.0, -CONTROL_FACTOR, 1.0, 0.0, 1.0, -0.5, 1.0, 0.0 },
            new double[] { 0.0, 0.5, 1.0, 0.0 },
            new double[] { 0.0, CONTROL_FACTOR, 1.0, 0.0, 0.0, 0.0, 1.0, -CONTROL_FACTOR, 0.0, 0.0, 1.0, -0.5 }
    };

    /**
     * Same layout, running up the left edge from the bottom-left corner to the top-left corner.
     */
    private static final double[][] bottomLeftControls = new double[][] {
            new double[] { 0.0, 0.5, 1.0, 0.0 },
            new double[] { 0.0, CONTROL_FACTOR, 1.0, 0.0, 0.0, 0.0, 1.0, -CONTROL_FACTOR, 0.0, 0.0, 1.0, -0.5 },
            new double[] { 0.0, 0.0, 0.0, 0.5 },
            new double[] { 0.0, 0.0, 0.0, CONTROL_FACTOR, 0.0, CONTROL_FACTOR, 0.0, 0.0, 0.0, 0.5, 0.0, 0.0 }
    };

    /**
     * The four public methods differ only in the table. Taken together they go round the rectangle
     * clockwise in screen coordinates, where y grows downward.
     */
    public static PathData topLeftArc(RectF area, PointF outerCorner, PointF innerCorner) {
        return buildPath(topLeftControls, area.copy(), outerCorner.copy(), innerCorner.copy());
    }

    public static PathData topRightArc(RectF area, PointF outerCorner, PointF innerCorner) {
        return buildPath(topRightControls, area.copy(), outerCorner.copy(), innerCorner.copy());
    }

    public static PathData bottomRightArc(RectF area, PointF outerCorner, PointF innerCorner) {
        return buildPath(bottomRightControls, area.copy(), outerCorner.copy(), innerCorner.copy());
    }

    public static PathData bottomLeftArc(RectF area, PointF outerCorner, PointF innerCorner) {
        return buildPath(bottomLeftControls, area.copy(), outerCorner.copy(), innerCorner.copy());
    }

    /**
     * prevEndPoint carries the pen position between rows, because a PathShape curve takes its
     * start point explicitly and a move adds no segment. The result therefore holds three
     * segments: curve, line, curve.
     */
    private static PathData buildPath(double[][] controlPoints, RectF parentSize, PointF outerCorner, PointF innerCorner) {
        PointF prevEndPoint = PointF.EMPTY.copy();
        PathData arcNodes = new PathData();
        int endPointIdx = 0;
        for (int i = 0; i <= controlPoints.length; i++) {
            float[] nodePoints = new float[6];

            if (i == controlPoints.length)
                break;

            int idx = 0;
            double[] fractions = controlPoints[i];
            // Rows 0 and 1 use outerCorner, rows 2 and 3 use innerCorner. Each radius is clamped
            // to the rectangle size, so a radius of 30 on a 20-high box acts as 20 and its curve
            // ends at height 10.
            float wFraction = MathHelper.min(parentSize.getWidth(), i <= 1 ? outerCorner.getX() : innerCorner.getX());
            float hFraction = MathHelper.min(parentSize.getHeight(), i <= 1 ? outerCorner.getY() : innerCorner.getY());

            // Every four table values make one point, so a four-value row fills nodePoints[0..1]
            // and a twelve-value curve row fills all six slots.
            for (int j = 0; j < fractions.length; j += 4) {
                nodePoints[idx++] = (float) (parentSize.getX() + parentSize.getWidth() * fractions[j + 0] + wFraction * fractions[j + 1]);
                nodePoints[idx++] = (float) (parentSize.getY() + parentSize.getHeight() * fractions[j + 2] + hFraction * fractions[j + 3]);
            }

            switch (SEGMENT_TYPES[i]) {
                case 0:
                    prevEndPoint = new PointF(nodePoints[0], nodePoints[1]);
                    break;
                case 1:
                    PointF line = new PointF(nodePoints[0], nodePoints[1]);
                    arcNodes.addLine(prevEndPoint.copy(), line.copy());
                    line.copyTo(prevEndPoint);
                    break;
                case 3:
                    // Slots 4–5 hold the end point; slots 0–1 and 2–3 hold the two control points.
                    PointF endPoint = new PointF(nodePoints[4], nodePoints[5]);
                    PathShape curve = new PathShape(prevEndPoint.copy(), new PointF(nodePoints[0], nodePoints[1]),
                            new PointF(nodePoints[2], nodePoints[3]), endPoint.copy());
                    endPoint.copyTo(prevEndPoint);
                    arcNodes.addSegment(curve);
                    endPointIdx++;
                    break;
            }
        }

        return arcNodes;
    }
}
