/*
 * Converts an elliptical arc, given by end points, radii, a rotation in degrees and large-arc and
 * sweep flags, into cubic Bezier segments added to a path figure. emitArc calls arcToBeziers,
 * which maps the ellipse onto a unit circle and finds the center. It then splits the turn into one
 * to four equal steps through computeArcAngle, sizes the handles with bezierHandleLength and maps
 * the points back through a matrix. A one-element array returns the segment count, which tells
 * emitArc to draw nothing, a line or curves.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.LinkedList;
import java.util.List;

class PathArcs {
    private static final float TOLERANCE = 0.000001f;

    /**
     * Both points lie on the unit circle, so their dot and cross products are the cosine and sine
     * of the turn. Within a quarter turn, a small arc uses one segment and keeps these values as
     * the step. Otherwise a large arc gets 4 segments within a quarter turn and 3 beyond it, and a
     * small arc beyond it gets 2.
     */
    private static void computeArcAngle(PointF2 point, PointF2 point2, boolean largeArc, boolean sweep, float[] cosOut, float[] sinOut, int[] segmentCount) {
        int i = 0;
        cosOut[0] = ((point.getX() * point2.getX()) + (point.getY() * point2.getY()));
        sinOut[0] = ((point.getX() * point2.getY()) - (point.getY() * point2.getX()));
        if (cosOut[0] >= 0f) {
            if (!largeArc) {
                segmentCount[0] = 1;
                return;
            }

            segmentCount[0] = 4;
        } else {
            if (largeArc) {
                i = 3;
            } else {
                i = 2;
            }

            segmentCount[0] = i;
        }

        // The turn is made non-negative when sweep is set and non-positive otherwise, then divided
        // evenly. Example: (1,0) to (-1,0) gives π, which becomes -π with sweep false, so two
        // segments give a step of -π/2.
        float angle = ValueConverter.toFloat(MathHelper.atan2(sinOut[0], cosOut[0]), 14);
        if (sweep) {
            if (angle < 0f) {
                angle += ValueConverter.toFloat(Math.PI, 14) * 2f;
            }
        } else if (angle > 0f) {
            angle -= ValueConverter.toFloat(Math.PI, 14) * 2f;
        }

        float f = angle / segmentCount[0];
        cosOut[0] = ValueConverter.toFloat(MathHelper.cos(f), 14);
        sinOut[0] = ValueConverter.toFloat(MathHelper.sin(f), 14);
    }

    /**
     * With length 1 and the step cosine as input, the two squares are cos² and sin² of half the
     * step θ. The result is (4/3)·tan(θ/4), never negative, and 0 for a zero step or a negligible
     * handle. Example: θ = π/2 gives about 0.5523.
     */
    private static float bezierHandleLength(float handlefactor, float length) {
        float lengthSquared = (length * length);
        float halfCosSquared = ((handlefactor + lengthSquared) / 2f);
        if (halfCosSquared < 0f) {
            return 0f;
        }

        float halfSinSquared = (lengthSquared - halfCosSquared);
        if (halfSinSquared <= 0f) {
            return 0f;
        }

        float halfSin = ValueConverter.toFloat(MathHelper.sqrt(halfSinSquared), 14);
        float halfCos = ValueConverter.toFloat(MathHelper.sqrt(halfCosSquared), 14);
        if (((((4f * (length - halfCos)) / 3f)) <= (halfSin * TOLERANCE))) {
            return 0f;
        }

        float result = ((4f * (length - halfCos)) / halfSin) / 3f;
        return result;
    }

    /**
     * The list is null when the count is -1 or 0, so these checks come before the loop. Coincident
     * end points add a zero-length polyline, and a degenerate ellipse adds a straight line to
     * point2.
     */
    static void emitArc(PointF2 point, PointF2 point2, SizeF2 sizef, float angle, boolean largeArc, boolean sweep, PathFigure pathfigure) {
        int[] segmentCount = new int[]{0};
        List<PointF2> list = arcToBeziers(point.getX(), point.getY(), sizef.getWidth(), sizef.getHeight(), angle, largeArc, sweep, point2.getX(), point2.getY(), segmentCount);
        int i = 0;
        if (segmentCount[0] == -1) {
            pathfigure.addSegment(new PolyLineSegment(point.copy(), point.copy()));
            return;
        }

        if (segmentCount[0] == 0) {
            pathfigure.addSegment(new PolyLineSegment(point.copy(), point2.copy()));
            return;
        }

        // Each curve takes three list points and starts where the previous curve ended.
        for (i = 0; i < list.size(); i += 3) {
            pathfigure.addSegment(new BezierSegment2((((i != 0) ? (((PointF2) list.get(i - 1))).copy() : point)), ((PointF2) list.get(i)).copy(), ((PointF2) list.get(i + 1)).copy(), ((PointF2) list.get(i + 2)).copy()));
        }
    }

    /**
     * Returns true when the radius is not negligible against the half-chord. A radius that passes
     * but is negative becomes 0, which arcToBeziers then turns into a straight line.
     */
    private static boolean clampRadii(float distanceSquared, float epsilon, float[] radius) {
        boolean flag = ((radius[0] * radius[0]) > (distanceSquared * epsilon));
        if (flag && (radius[0] < 0f)) {
            radius[0] = 0f;
        }

        return flag;
    }

    /**
     * Converts an elliptical arc into cubic Bezier points. segmentCount receives -1 when the
     * end points coincide and 0 when the arc degenerates to a straight line.
     */
    private static List<PointF2> arcToBeziers(float x1, float y1, float rx, float ry, float angle, boolean largeArc, boolean sweep, float x2, float y2, int[] segmentCount) {
        float totalAngle = 0f;
        float startAngle = 0f;
        float degToRad = ValueConverter.toFloat(Math.PI, 14) / 180f;
        float epsilon = 1e-12f;
        float distanceSquared = 0f;
        segmentCount[0] = -1;
        float halfDx = (x2 - x1) / 2f;
        float halfDy = (y2 - y1) / 2f;
        // This is the half-chord: (0,0) to (10,0) gives (5,0) and distanceSquared 25.
        distanceSquared = ((halfDx * halfDx) + (halfDy * halfDy));
        if (distanceSquared < epsilon) {
            return null;
        }

        float[] radiusX = new float[]{rx};
        float[] radiusY = new float[]{ry};
        boolean degenerate = !clampRadii(distanceSquared, epsilon, radiusX) || !clampRadii(distanceSquared, epsilon, radiusY);
        rx = radiusX[0];
        ry = radiusY[0];
        if (degenerate) {
            segmentCount[0] = 0;
            return null;
        }

        if ((rx == 0f) || (ry == 0f)) {
            segmentCount[0] = 0;
            return null;
        }

        // Rotating by the negated angle and dividing by the radii maps the ellipse onto a unit
        // circle. A scaleSquared above 1 then means the end points lie farther apart than a
        // diameter.
        float rotation = (-angle) * degToRad;
        float cosPhi = ValueConverter.toFloat(MathHelper.cos(rotation), 14);
        float sinPhi = ValueConverter.toFloat(MathHelper.sin(rotation), 14);
        float rx1 = ((halfDx * cosPhi) - (halfDy * sinPhi));
        float ry1 = ((halfDx * sinPhi) + (halfDy * cosPhi));
        float unitX = rx1 / rx;
        float unitY = ry1 / ry;
        float scaleSquared = (unitX * unitX) + (unitY * unitY);
        float centerOffsetX = 0f;
        float centerOffsetY = 0f;
        boolean radiiScaled;
        if (scaleSquared > 1f) {
            // radii too small for the end points: enlarge them
            float scale = ValueConverter.toFloat(MathHelper.sqrt(scaleSquared), 14);
            rx *= scale;
            ry *= scale;
            centerOffsetX = 0f;
            centerOffsetY = 0f;
            radiiScaled = true;
            unitX /= scale;
            unitY /= scale;
        } else {
            // The offset is perpendicular to the half-chord with length sqrt(1 - scaleSquared),
            // which puts both points on the unit circle. Example: radii 10 for (0,0) to (10,0)
            // give unitX 0.5, a coefficient of about 1.732 and, with equal flags, offset (0,
            // -0.866).
            float coefficient = ValueConverter.toFloat(MathHelper.sqrt((1f - scaleSquared) / scaleSquared), 14);
            radiiScaled = false;
            if (largeArc != sweep) {
                centerOffsetX = -coefficient * unitY;
                centerOffsetY = coefficient * unitX;
            } else {
                centerOffsetX = coefficient * unitY;
                centerOffsetY = -coefficient * unitX;
            }
        }

        PointF2 point = new PointF2(-unitX - centerOffsetX, -unitY - centerOffsetY);
        PointF2 point2 = new PointF2(unitX - centerOffsetX, unitY - centerOffsetY);
        // Maps unit-circle coordinates back to the path, with the radii and rotation in the linear
        // part and the chord midpoint as the offset.
        Matrix2 matrix = new Matrix2((cosPhi * rx), (-sinPhi * rx), (sinPhi * ry), (cosPhi * ry), ((x2 + x1) / 2f), ((y2 + y1) / 2f));
        if (!radiiScaled) {
            // Shifts the origin from the chord midpoint to the real center by passing the offset
            // through the linear part. A scaled arc is already centered at the midpoint.
            matrix.translate(((matrix.getElementA() * centerOffsetX) + (matrix.getElementB() * centerOffsetY)), ((matrix.getElementC() * centerOffsetX) + (matrix.getElementD() * centerOffsetY)), 1);
        }

        float[] cosStepOut = new float[1];
        float[] sinStepOut = new float[1];
        computeArcAngle(point.copy(), point2.copy(), largeArc, sweep, cosStepOut, sinStepOut, segmentCount);
        float cosStep = cosStepOut[0];
        float sinStep = sinStepOut[0];
        // All steps are equal, so they share one handle length. Its sign follows sweep, so the
        // handles point along the direction of travel.
        float handleLength = bezierHandleLength(cosStep, 1f);
        if (!sweep) {
            handleLength = -handleLength;
        }

        float prevHandleX = -handleLength * point.getY();
        float prevHandleY = handleLength * point.getX();
        float handleX = 0f;
        float handleY = 0f;
        List<PointF2> list = new LinkedList<PointF2>();
        // Runs segmentCount - 1 times, each time rotating point by the step; every handle lies
        // along the tangent (-y, x).
        for (int i = 1; i < segmentCount[0]; i++) {
            PointF2 point3 = new PointF2(((point.getX() * cosStep) - (point.getY() * sinStep)), ((point.getX() * sinStep) + (point.getY() * cosStep)));
            handleX = -(handleLength * point3.getY());
            handleY = handleLength * point3.getX();
            list.add(matrix.transform(new PointF2((point.getX() + prevHandleX), (point.getY() + prevHandleY))).copy());
            list.add(matrix.transform(new PointF2((point3.getX() - handleX), (point3.getY() - handleY))).copy());
            list.add((matrix.transform(point3.copy())).copy());
            // Advances the start point to the end of this segment, so the next segment starts
            // where this one ends.
            point.set(point3);
            prevHandleX = handleX;
            prevHandleY = handleY;
        }

        // The last segment ends exactly at (x2, y2), so rounding from the repeated rotations never
        // moves the end point. The list holds 3 × segmentCount points.
        handleX = -(handleLength * point2.getY());
        handleY = handleLength * point2.getX();
        list.add(matrix.transform(new PointF2((point.getX() + prevHandleX), (point.getY() + prevHandleY))).copy());
        list.add(matrix.transform(new PointF2((point2.getX() - handleX), (point2.getY() - handleY))).copy());
        list.add(new PointF2(x2, y2));
        return list;
    }

    /**
     * Fills 13 points describing the ellipse inscribed in the rectangle as four cubic Bezier curves.
     */
    static void fillRectPoints(RectangleF2 rectanglef, PointF2[] points) {
        // points needs 13 existing entries, which are changed in place. They mark the middles of
        // the left (0 and 12), top (3), right (6) and bottom (9) edges, with control points offset
        // from the center by handleRatio times the width or height. Example: (0,0,100,50) gives
        // points[1] = (0, 11.19) and points[2] = (22.39, 0).
        final float handleRatio = 0.2761424f;
        SizeF2 sizef = new SizeF2((rectanglef.getWidth() * handleRatio), (rectanglef.getHeight() * handleRatio));
        PointF2 point = new PointF2(((rectanglef.getLeft() + rectanglef.getRight()) / 2f), ((rectanglef.getTop() + rectanglef.getBottom()) / 2f));
        points[12].setX(rectanglef.getLeft());
        points[11].setX(rectanglef.getLeft());
        points[1].setX(rectanglef.getLeft());
        points[0].setX(rectanglef.getLeft());
        points[7].setX(rectanglef.getRight());
        points[6].setX(rectanglef.getRight());
        points[5].setX(rectanglef.getRight());
        points[10].setX(point.getX() - sizef.getWidth());
        points[2].setX(point.getX() - sizef.getWidth());
        points[8].setX(point.getX() + sizef.getWidth());
        points[4].setX(point.getX() + sizef.getWidth());
        points[9].setX(point.getX());
        points[3].setX(point.getX());
        points[4].setY(rectanglef.getTop());
        points[3].setY(rectanglef.getTop());
        points[2].setY(rectanglef.getTop());
        points[10].setY(rectanglef.getBottom());
        points[9].setY(rectanglef.getBottom());
        points[8].setY(rectanglef.getBottom());
        points[11].setY(point.getY() + sizef.getHeight());
        points[7].setY(point.getY() + sizef.getHeight());
        points[5].setY(point.getY() - sizef.getHeight());
        points[1].setY(point.getY() - sizef.getHeight());
        points[6].setY(point.getY());
        points[12].setY(point.getY());
        points[0].setY(point.getY());
    }

    /**
     * Scales a rectangle by sx / 96 horizontally and sy / 96 vertically.
     */
    static RectangleF2 scaleRect(float sx, float sy, RectangleF2 rt) {
        // The position is scaled along with the size: with sx and sy of 48, (10, 20, 100, 200)
        // becomes (5, 10, 50, 100).
        RectangleF2 rect = new RectangleF2((sx * rt.getLeft()) / ((float) (96)), (sy * rt.getTop()) / ((float) (96)), (sx * rt.getWidth()) / ((float) (96)), (sy * rt.getHeight()) / ((float) (96)));
        return rect;
    }
}
