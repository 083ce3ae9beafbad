/*
 * Turns a list of path segments into a GraphicsPath by walking them in order. Between segments it
 * keeps a pen position, a figure start, and the last quadratic or cubic control point. buildPath
 * switches on each segment's numeric type to add lines and cubic Beziers. Quadratic curves go
 * through addQuadraticCurve and elliptical arcs through addArc, and both reduce their shape to
 * cubic Beziers. offsetPoint and resolvePoint turn raw coordinates into points, and reflectPoint
 * mirrors a stored control point for the smooth curve types. All per-path state lives in locals of
 * buildPath; the helpers are static and keep none.
 */
package com.belvovio.metadata.internal.rendering.paths;

import com.belvovio.metadata.internal.core.api.sdk.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.sdk.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.core.api.sdk.internal.svg.PathSegment;
import com.belvovio.metadata.internal.core.api.sdk.internal.drawing.PointF;
import com.belvovio.metadata.internal.core.api.sdk.internal.types.TypeConverter;
import com.belvovio.metadata.internal.core.api.sdk.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.sdk.ms.System.NullableValue;
import com.belvovio.metadata.internal.core.api.sdk.ms.System.MathHelper;

import java.util.Iterator;

public class PathBuilder {

    /**
     * Reads segments in list order. Each segment's points list is a flat run of floats grouped by
     * type: 2 for types 3-4, 1 for 5-8, 6 for 9-10, 4 for 11-14, 2 for 15-16 and 7 for 17-18. The
     * loops expect the count to be a whole number of groups. Types outside 0-18 add nothing, and
     * null or empty input returns an empty path.
     */
    public static GraphicsPath buildPath(ItemList<PathSegment> segments) {
        GraphicsPath gfxPath = new GraphicsPath();
        if ((segments == null) || (segments.size() == 0)){
            return gfxPath;
        }

        // Pen and figure start both begin at the origin, so a first segment whose points are
        // offset from the pen is offset from (0,0).
        PointF figureStartPoint = new PointF(0, 0);
        PointF currentPoint = new PointF(0, 0);
        // Holds the previous segment's last control point only while consecutive segments come
        // from the same curve family. When empty, the smooth curve types fall back to the pen
        // position.
        NullableValue < PointF > prevQuadCntrlPoint = new NullableValue<>();
        NullableValue < PointF > prevCubicCntrlPoint = new NullableValue<>();
        Iterator iterator = segments.getEnumerator();

        try {

            while (iterator.hasNext()) {

                PathSegment seg = (PathSegment)iterator.next();
                new ItemList<PointF>();
                // Set when this segment stores a control point; checked after the switch, which
                // clears the stored point otherwise.
                boolean isQuadCntrlPtSetOnThisIteration = false;
                boolean isCubicCntrlPtSetOnThisIteration = false;

                switch (seg.type) {
                    case 0:
                    case 1: {
                        // Only the first coordinate pair is read, with seg.isRelative() passed as
                        // offsetPoint's flag. The result becomes both the pen position and the
                        // figure start.
                        PointF segPt = resolvePoint(currentPoint.copy(), seg, seg.isRelative()).copy();
                        segPt.assign(currentPoint);
                        segPt.assign(figureStartPoint);
                        gfxPath.markDirty();
                        break;
                    }
                    case 2:
                        // Returns the pen to the figure start, so points that follow and are
                        // offset from the pen continue from there.
                        figureStartPoint.assign(currentPoint);
                        gfxPath.closeIfOpen();
                        break;
                    case 3:
                    case 4:
                        // Each coordinate pair adds one straight line from the pen to the new
                        // point, then moves the pen there. For example, pen (1,1) and pair (2,3)
                        // with the flag false add the line (1,1)-(3,4).
                        for (int i = 0; i < seg.points.size(); i += 2) {
                            PointF startPt = currentPoint.copy();
                            offsetPoint(startPt.copy(), seg.points.get_Item(i).floatValue(), seg.points.get_Item(i + 1).floatValue(), seg.isRelative()).assign(currentPoint);
                            gfxPath.addLineF(startPt.copy(), currentPoint.copy());
                        }

                        break;
                    case 5:
                        // Each value is an absolute x. Passing the pen's own y with the flag true
                        // gives (value, pen y).
                        for (int i = 0; i < seg.points.size(); i++) {
                            PointF startPt = currentPoint.copy();
                            offsetPoint(startPt.copy(), seg.points.get_Item(i).floatValue(), currentPoint.getY(), true).assign(currentPoint);
                            gfxPath.addLineF(startPt.copy(), currentPoint.copy());
                        }

                        break;
                    case 6:
                        // Each value is added to the pen's x, with y unchanged. For example, pen
                        // (10,5) and values [3,-1] add lines to (13,5) and then to (12,5).
                        for (int i = 0; i < seg.points.size(); i++) {
                            PointF startPt = currentPoint.copy();
                            offsetPoint(startPt.copy(), seg.points.get_Item(i).floatValue(), 0.0F, false).assign(currentPoint);
                            gfxPath.addLineF(startPt.copy(), currentPoint.copy());
                        }

                        break;
                    case 7:
                        // Each value is an absolute y, with the pen's x kept.
                        for (int i = 0; i < seg.points.size(); i++) {
                            PointF startPt = currentPoint.copy();
                            offsetPoint(startPt.copy(), currentPoint.getX(), seg.points.get_Item(i).floatValue(), true).assign(currentPoint);
                            gfxPath.addLineF(startPt.copy(), currentPoint.copy());
                        }

                        break;
                    case 8:
                        // Each value is added to the pen's y, with x unchanged.
                        for (int i = 0; i < seg.points.size(); i++) {
                            PointF startPt = currentPoint.copy();
                            offsetPoint(startPt.copy(), 0.0F, seg.points.get_Item(i).floatValue(), false).assign(currentPoint);
                            gfxPath.addLineF(startPt.copy(), currentPoint.copy());
                        }

                        break;
                    case 9:
                    case 10:
                        // Groups of six give the first control point, second control point and end
                        // point. All three are computed from the same start pen, not chained from
                        // each other.
                        for (int i = 0; i < seg.points.size(); i += 6) {
                            PointF startPt = currentPoint.copy();
                            PointF cntrlPt1 = offsetPoint(startPt.copy(), seg.points.get_Item(i).floatValue(), seg.points.get_Item(i + 1).floatValue(), seg.isRelative()).copy();
                            PointF segPt = offsetPoint(startPt.copy(), seg.points.get_Item(i + 2).floatValue(), seg.points.get_Item(i + 3).floatValue(), seg.isRelative()).copy();
                            PointF endPt = offsetPoint(startPt.copy(), seg.points.get_Item(i + 4).floatValue(), seg.points.get_Item(i + 5).floatValue(), seg.isRelative()).copy();
                            gfxPath.addBezierPoints(startPt.copy(), cntrlPt1.copy(), segPt.copy(), endPt.copy());
                            endPt.assign(currentPoint);
                            // Overwritten for each group, so only the last curve's second control
                            // point carries into the next segment.
                            prevCubicCntrlPoint = new NullableValue<>(segPt.copy());
                            isCubicCntrlPtSetOnThisIteration = true;
                        }

                        break;
                    case 11:
                    case 12:
                        // Groups of four give the second control point and then the end point; the
                        // first control point is not in the data.
                        for (int i = 0; i < seg.points.size(); i += 4) {
                            PointF startPt = currentPoint.copy();
                            // The first control point mirrors the previous cubic control point, if any
                            PointF cntrlPt1 = (prevCubicCntrlPoint.hasValue() ? reflectPoint(prevCubicCntrlPoint.getValue().copy(), startPt.copy()) : startPt).copy();
                            PointF segPt = offsetPoint(startPt.copy(), seg.points.get_Item(i).floatValue(), seg.points.get_Item(i + 1).floatValue(), seg.isRelative()).copy();
                            PointF endPt = offsetPoint(startPt.copy(), seg.points.get_Item(i + 2).floatValue(), seg.points.get_Item(i + 3).floatValue(), seg.isRelative()).copy();
                            gfxPath.addBezierPoints(startPt.copy(), cntrlPt1.copy(), segPt.copy(), endPt.copy());
                            endPt.assign(currentPoint);
                            prevCubicCntrlPoint = new NullableValue<>(segPt.copy());
                            isCubicCntrlPtSetOnThisIteration = true;
                        }

                        break;
                    case 13:
                    case 14:
                        // Groups of four give a control point and then the end point, both
                        // computed from the start pen. The control point is stored for a following
                        // smooth quadratic.
                        for (int i = 0; i < seg.points.size(); i += 4) {
                            PointF startPt = currentPoint.copy();
                            PointF segPt = offsetPoint(startPt.copy(), seg.points.get_Item(i).floatValue(), seg.points.get_Item(i + 1).floatValue(), seg.isRelative()).copy();
                            PointF endPt = offsetPoint(startPt.copy(), seg.points.get_Item(i + 2).floatValue(), seg.points.get_Item(i + 3).floatValue(), seg.isRelative()).copy();
                            addQuadraticCurve(gfxPath, startPt.copy(), segPt.copy(), endPt.copy());
                            endPt.assign(currentPoint);
                            prevQuadCntrlPoint = new NullableValue<>(segPt.copy());
                            isQuadCntrlPtSetOnThisIteration = true;
                        }

                        break;
                    case 15:
                    case 16:
                        // Groups of two give only the end point; the control point is derived.
                        // After a non-quadratic segment it equals the pen, which makes the curve a
                        // straight segment.
                        for (int i = 0; i < seg.points.size(); i += 2) {
                            PointF startPt = currentPoint.copy();
                            // The control point mirrors the previous quadratic control point, if any
                            PointF cntrlPt = (prevQuadCntrlPoint.hasValue() ? reflectPoint(prevQuadCntrlPoint.getValue().copy(), startPt.copy()) : startPt).copy();
                            PointF segPt = offsetPoint(startPt.copy(), seg.points.get_Item(i).floatValue(), seg.points.get_Item(i + 1).floatValue(), seg.isRelative()).copy();
                            addQuadraticCurve(gfxPath, startPt.copy(), cntrlPt.copy(), segPt.copy());
                            segPt.assign(currentPoint);
                            // Stores the derived control point, so a chain of these groups keeps
                            // reflecting through each successive end point.
                            prevQuadCntrlPoint = new NullableValue<>(cntrlPt.copy());
                            isQuadCntrlPtSetOnThisIteration = true;
                        }

                        break;
                    case 17:
                    case 18:
                        // Groups of seven: x radius, y radius, x-axis rotation in degrees,
                        // large-arc flag, sweep flag, then the end point. Any flag value above
                        // zero counts as set.
                        for (int i = 0; i < seg.points.size(); i += 7) {
                            PointF prev = currentPoint.copy();
                            float rx = seg.points.get_Item(i).floatValue();
                            float ry = seg.points.get_Item(i + 1).floatValue();
                            float xAxisRotation = seg.points.get_Item(i + 2).floatValue();
                            float largeArcFlag = seg.points.get_Item(i + 3).floatValue();
                            float sweepFlag = seg.points.get_Item(i + 4).floatValue();
                            PointF cur = offsetPoint(prev.copy(), seg.points.get_Item(i + 5).floatValue(), seg.points.get_Item(i + 6).floatValue(), seg.isRelative()).copy();
                            addArc(gfxPath, prev.copy(), cur.copy(), rx, ry, xAxisRotation, largeArcFlag > 0.0F, sweepFlag > 0.0F);
                            cur.assign(currentPoint);
                        }

                        break;
                    default:
                        break;
                }

                // Clears the stored point after every segment that did not store one, including
                // move, close, line, arc, unknown types and curve segments with no points. A
                // smooth curve therefore reflects only when it directly follows its own family.
                if (!isQuadCntrlPtSetOnThisIteration) {
                    prevQuadCntrlPoint = new NullableValue<>();
                }

                if (!isCubicCntrlPtSetOnThisIteration) {
                    prevCubicCntrlPoint = new NullableValue<>();
                }
            }
        } finally {
            // The enumerator is disposed even when a segment throws, if it implements Disposable.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        return gfxPath;
    }

    private static PointF resolvePoint(PointF currentPoint, PathSegment seg, boolean isAbsolute) {
        // Reads only the first two values of the segment's points.
        return offsetPoint(currentPoint.copy(), seg.points.get_Item(0).floatValue(), seg.points.get_Item(1).floatValue(), isAbsolute);
    }

    private static PointF offsetPoint(PointF currentPoint, float x, float y, boolean isAbsolute) {
        // True returns the pair as given; false adds it to the point passed in. Either way a new
        // point is built and the argument is only read.
        return isAbsolute ? new PointF(x, y) : new PointF(currentPoint.getX() + x, currentPoint.getY() + y);
    }

    // Converts a quadratic curve to the equivalent cubic Bezier curve
    private static void addQuadraticCurve(GraphicsPath gfxPath, PointF startPoint, PointF controlPoint, PointF endPoint) {
        // The first cubic control lies two thirds of the way from the start to the quadratic
        // control, and the second one third of the way from that control toward the end. For
        // example, start (0,0), control (3,3) and end (6,0) give controls (2,2) and (4,2).
        float x1 = startPoint.getX() + (controlPoint.getX() - startPoint.getX()) * 2.0F / 3.0F;
        float y1 = startPoint.getY() + (controlPoint.getY() - startPoint.getY()) * 2.0F / 3.0F;
        PointF control1 = new PointF(x1, y1);
        float x2 = controlPoint.getX() + (endPoint.getX() - controlPoint.getX()) / 3.0F;
        float y2 = controlPoint.getY() + (endPoint.getY() - controlPoint.getY()) / 3.0F;
        PointF control2 = new PointF(x2, y2);
        gfxPath.addBezierPoints(startPoint.copy(), control1.copy(), control2.copy(), endPoint.copy());
    }

    // Converts an endpoint-parameterized elliptical arc to center form and approximates it
    // with cubic Bezier segments of at most a quarter turn each
    private static void addArc(GraphicsPath gfxPath, PointF v1, PointF v3, float radiusX, float radiusY, float angle, boolean largeArcFlag, boolean sweepFlag) {
        // For equal end points the half-difference below is zero, which would make the center
        // computation divide by zero, so nothing is drawn.
        if (PointF.isEqualTo(v1, v3)) {
            return;
        }

        // Rotation arrives in degrees and is converted to radians.
        double sin = MathHelper.sin(angle * 0.017453292519943295);
        double cos = MathHelper.cos(angle * 0.017453292519943295);
        // Half the start-minus-end vector, rotated by the negative rotation angle into the
        // ellipse's own axes.
        double x1End = cos * (v1.getX() - v3.getX()) / 2.0 + sin * (v1.getY() - v3.getY()) / 2.0;
        double y1End = -sin * (v1.getX() - v3.getX()) / 2.0 + cos * (v1.getY() - v3.getY()) / 2.0;
        // Negative when no ellipse with these radii can pass through both points.
        double radicand = radiusX * radiusX * radiusY * radiusY - radiusX * radiusX * y1End * y1End - radiusY * radiusY * x1End * x1End;
        double prefactor;
        if (radicand < 0.0) {
            // Radii too small to reach the end point: scale them up
            float k = (float) MathHelper.sqrt(1.0 - radicand / (radiusX * radiusX * radiusY * radiusY));
            // k squared equals x1End²/rx² + y1End²/ry², the amount by which the points overshoot
            // the ellipse. Scaling both radii by k makes the ellipse just reach them.
            radiusX *= k;
            radiusY *= k;
            // With radii just large enough, a zero prefactor puts the center at the chord's
            // midpoint.
            prefactor = 0.0;
        } else {
            // The sign chooses between the two possible centers: negative when the large-arc and
            // sweep flags match, positive when they differ.
            prefactor = (largeArcFlag && sweepFlag || !largeArcFlag && !sweepFlag ? -1.0 : 1.0) * MathHelper.sqrt(radicand / (radiusX * radiusX * y1End * y1End + radiusY * radiusY * x1End * x1End));
        }

        // Center in the ellipse's own axes; it is then rotated back and moved by the chord's
        // midpoint to give the drawing center.
        double x1Start = prefactor * radiusX * y1End / radiusY;
        double y1Start = -prefactor * radiusY * x1End / radiusX;
        double xCenter = cos * x1Start - sin * y1Start + (v1.getX() + v3.getX()) / 2.0;
        double yCenter = sin * x1Start + cos * y1Start + (v1.getY() + v3.getY()) / 2.0;
        // Start angle and sweep are measured on the unit circle, after each vector is divided by
        // the radii.
        double startAngle = angleBetween(1.0, 0.0, (x1End - x1Start) / radiusX, (y1End - y1Start) / radiusY);
        double deltaAngle = angleBetween((x1End - x1Start) / radiusX, (y1End - y1Start) / radiusY, (-x1End - x1Start) / radiusX, (-y1End - y1Start) / radiusY);
        // Makes the sweep negative when the sweep flag is unset and positive when it is set.
        if (!sweepFlag && deltaAngle > 0.0) {
            deltaAngle -= 6.283185307179586;
        } else if (sweepFlag && deltaAngle < 0.0) {
            deltaAngle += 6.283185307179586;
        }

        // One cubic per quarter turn or part of one; a sweep of pi gives 2 segments of pi/2 each.
        // A zero sweep gives no segments and draws nothing.
        int segments = TypeConverter.castToInt(MathHelper.ceiling(MathHelper.abs(deltaAngle / 1.5707963267948966)), 14);
        double delta = deltaAngle / segments;
        // 8/3·sin²(d/4)/sin(d/2) equals 4/3·tan(d/4), the tangent length factor, which is about
        // 0.5523 for a quarter turn.
        double bcp = 2.6666666666666665 * MathHelper.sin(delta / 4.0) * MathHelper.sin(delta / 4.0) / MathHelper.sin(delta / 2.0);
        // Starts at the given start point rather than recomputing it from the center.
        double currentX = v1.getX();
        double currentY = v1.getY();

        for (int i = 0; i < segments; i++) {
            double cosStart = MathHelper.cos(startAngle);
            double sinStart = MathHelper.sin(startAngle);
            double theta2 = startAngle + delta;
            double cosEnd = MathHelper.cos(theta2);
            double sinEnd = MathHelper.sin(theta2);
            double endX = cos * radiusX * cosEnd - sin * radiusY * sinEnd + xCenter;
            double endY = sin * radiusX * cosEnd + cos * radiusY * sinEnd + yCenter;
            // Control points lie along the ellipse's tangent, scaled by bcp: forward from this
            // piece's start and backward from its end.
            double cp1X = currentX + bcp * (-cos * radiusX * sinStart - sin * radiusY * cosStart);
            double cp1Y = currentY + bcp * (-sin * radiusX * sinStart + cos * radiusY * cosStart);
            double cp2X = endX + bcp * (cos * radiusX * sinEnd + sin * radiusY * cosEnd);
            double cp2Y = endY + bcp * (sin * radiusX * sinEnd - cos * radiusY * cosEnd);
            gfxPath.addBezier((float)currentX, (float)currentY, (float)cp1X, (float)cp1Y, (float)cp2X, (float)cp2Y, (float)endX, (float)endY);
            startAngle = theta2;
            // Stored rounded to float, so the next piece starts at exactly the end coordinates
            // just passed to addBezier and the pieces join.
            currentX = (float)endX;
            currentY = (float)endY;
        }
    }

    /**
     * Angle turned from u to v in the direction of increasing atan2, in the range [0, 2pi). For
     * example, u=(0,1) and v=(1,0) give 3pi/2.
     */
    private static double angleBetween(double ux, double uy, double vx, double vy) {
        double uAngle = MathHelper.atan2(uy, ux);
        double vAngle = MathHelper.atan2(vy, vx);
        if (vAngle >= uAngle) {
            return vAngle - uAngle;
        } else {
            return 6.283185307179586 - (uAngle - vAngle);
        }
    }

    // Reflects center through point
    private static PointF reflectPoint(PointF center, PointF point) {
        // Both branches yield 2·point − center; for example, center (2,3) and point (5,5) give
        // (8,7).
        float xDelta = MathHelper.abs(point.getX() - center.getX());
        float yDelta = MathHelper.abs(point.getY() - center.getY());
        float px = point.getX() >= center.getX() ? point.getX() + xDelta : point.getX() - xDelta;
        float py = point.getY() >= center.getY() ? point.getY() + yDelta : point.getY() - yDelta;
        return new PointF(px, py);
    }
}
