/*
 * Models a straight stroke between two points, with a colour and a line width that also serves as
 * the tolerance in its geometry tests. A segment is built from a path node whose first figure is a
 * two-point polyline, or directly from two points. Orientation is found by comparing the endpoints
 * within a fixed tolerance, and the left, right, top and bottom helpers pick endpoints by
 * coordinate. These feed equality, padded bounds, contact tests between axis-aligned segments,
 * merging of collinear segments and two comparators that order segments by row or column. render
 * draws the segment relative to a given origin.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.paths;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ColorConverter;

import java.util.Comparator;

public class LineSegment extends Shape2 {
    /**
     * Used both as the default line width and, widened to double, as the default tolerance of
     * approxEqual.
     */
    private static final float EPSILON = 0.01f;
    private static final Comparator<LineSegment> xComparator = new XComparator();
    private static final Comparator<LineSegment> yComparator = new YComparator();
    private PointF2 startPoint = new PointF2();
    private PointF2 endPoint = new PointF2();
    private Color2 transform = new Color2();
    /**
     * Starts at EPSILON, so a segment made from two points still has a small non-zero width for
     * its tolerance and bounds.
     */
    private float lineWidth = EPSILON;

    public LineSegment(PathNode node) {
        // The node must have a pen and at least one child; otherwise ArgumentException2 is thrown.
        if ((node != null) && (node.getPen() != null) && (node.getChildCount() != 0)) {
            // Only brush type 0 supplies a colour; for other brush types the initial Color2 is
            // kept.
            if (node.getPen().getBrush().getType() == 0) {
                ColorConverter.toColor(((Brush) node.getPen().getBrush()).getColorValue()).copyTo(this.transform);
            }

            lineWidth = node.getPen().getWidth();
            final PolyLineSegment pls = ValueConverter.castTo(
                    ValueConverter.castTo(node.getChild(0), PathFigure.class).getSegment(0),
                    PolyLineSegment.class);
            // If the first segment of the first figure is not a two-point polyline, the endpoints
            // keep their initial values.
            if ((pls != null) && (pls.getPoints().size() == 2)) {
                ((PointF2) pls.getPoints().get(0)).copyTo(this.startPoint);
                ((PointF2) pls.getPoints().get(1)).copyTo(this.endPoint);
            }
        } else {
            throw new ArgumentException2();
        }
    }

    public LineSegment(PointF2 startPt, PointF2 endPt) {
        // The given points are copied into this segment's own fields; the width stays EPSILON and
        // the colour is set to Color2.DEFAULT.
        startPt.copyTo(this.startPoint);
        endPt.copyTo(this.endPoint);
        Color2.DEFAULT.copyTo(this.transform);
    }

    public static boolean areEqual(LineSegment lineA, LineSegment lineB) {
        // Two nulls compare equal, and one null against a non-null does not.
        return (lineA == null) ? (lineB == null) : lineA.equals(lineB);
    }

    public static boolean areNotEqual(LineSegment lineA, LineSegment lineB) {
        return !areEqual(lineA, lineB);
    }

    public static boolean compareFloats(PointF2 ptA, PointF2 ptB, float epsilon) {
        return approxEqual(ptA.getX(), ptB.getX(), epsilon) && approxEqual(ptA.getY(), ptB.getY(), epsilon);
    }

    public static boolean approxEqual(double a, double b) {
        // 0.009999999776482582 is EPSILON widened to double, so the float and double tolerances
        // agree.
        return approxEqual(a, b, 0.009999999776482582);
    }

    public static boolean approxEqual(double a, double b, double epsilon) {
        return GeometryUtil.approxEqual(a, b, epsilon);
    }

    public static boolean isLeftOf(PointF2 pt1, PointF2 pt2) {
        // True when X matches within tolerance but Y does not; isVertical relies on it, so a
        // segment with matching ends is neither vertical nor horizontal.
        return approxEqual(pt1.getX(), pt2.getX()) && !approxEqual(pt1.getY(), pt2.getY());
    }

    public static boolean isAbove(PointF2 pt1, PointF2 pt2) {
        return approxEqual(pt1.getY(), pt2.getY()) && !approxEqual(pt1.getX(), pt2.getX());
    }

    public static PointF2 minY(PointF2 pt1, PointF2 pt2) {
        // On ties minY returns pt2, maxY pt1, minX pt1 and maxX pt2, so for a horizontal segment
        // getTopPoint yields the end and getBottomPoint the start.
        return (pt1.getY() < pt2.getY()) ? pt1 : pt2;
    }

    public static PointF2 maxY(PointF2 pt1, PointF2 pt2) {
        return (pt2.getY() > pt1.getY()) ? pt2 : pt1;
    }

    public static PointF2 minX(PointF2 pt1, PointF2 pt2) {
        return (pt2.getX() < pt1.getX()) ? pt2 : pt1;
    }

    public static PointF2 maxX(PointF2 pt1, PointF2 pt2) {
        return (pt1.getX() > pt2.getX()) ? pt1 : pt2;
    }

    public static int compareSegments(float originA, float originB, float widthA, float widthB) {
        // Example: origins 4 and 7 give -1 whatever the widths; origins 5 and 5 with widths 3 and
        // 2 give 1.
        if (FloatHelper.isEqual(originA, originB)) {
            // Equal origins order by width ascending.
            return (widthA < widthB) ? -1 : ((widthA > widthB) ? 1 : 0);
        }

        if (originA < originB) {
            return -1;
        }

        return 1;
    }

    public int hashCode() {
        return this.startPoint.hashCode() ^ this.endPoint.hashCode() ^ this.transform.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        final LineSegment otherSegment = ValueConverter.castTo(obj, LineSegment.class);
        // When castTo yields null the result stays false.
        if (otherSegment != null) {
            // The tolerance is the wider of the two line widths, and ends may match in either
            // order, so (0,0)-(10,0) with width 2 equals (10,0.5)-(0,0) with width 1.
            final float tolerance = MathHelper.max(getLineWidth(), otherSegment.getLineWidth());
            result = ((compareFloats(getStartPoint().copy(), otherSegment.getStartPoint().copy(), tolerance) &&
                    compareFloats(getEndPoint().copy(), otherSegment.getEndPoint().copy(), tolerance)) ||
                    (compareFloats(getEndPoint().copy(), otherSegment.getStartPoint().copy(), tolerance) &&
                            compareFloats(getStartPoint().copy(), otherSegment.getEndPoint().copy(), tolerance)));
            // Colours must match as well, even when the geometry matches.
            result &= Color2.areEqual(getTransform(), otherSegment.getTransform());
        }

        return result;
    }

    @Override
    public void render(GraphicsContext graphics, PointF2 origin) {
        // The pen is disposed in the finally block, even if drawing throws.
        final Pen pen = new Pen(getTransform().toNative(), getLineWidth());
        try {
            // Subtracting origin turns absolute endpoints into coordinates relative to that
            // origin.
            final PointF2 a = new PointF2(getStartPoint().getX() - origin.getX(),
                    getStartPoint().getY() - origin.getY());
            final PointF2 b = new PointF2(getEndPoint().getX() - origin.getX(),
                    getEndPoint().getY() - origin.getY());
            graphics.drawLineMatrix(pen, a.copy(), b.copy());
        } finally {
            if (pen != null) {
                pen.dispose();
            }
        }
    }

    /**
     * Reports only whether the segments touch; the contact point is computed but not returned.
     */
    public boolean intersects(LineSegment segment) {
        final PointF2 point = new PointF2();
        final PointF2[] pointFs = {point};
        final boolean result = findIntersection(segment, pointFs);
        // findIntersection may put a new point into the array slot, so the result is read back
        // from the array and not from point.
        pointFs[0].copyTo(point);
        return result;
    }

    public boolean intersectsRect(RectangleF2 rectangle) {
        // Tests the rectangle against the bounds padded by half the line width; an overlap with
        // either dimension non-zero counts as a hit.
        final RectangleF2 rect = RectangleF2.intersect(rectangle.copy(), getExpandedBounds().copy()).copy();

        return ((rect.getWidth() != 0) || (rect.getHeight() != 0));
    }

    public RectangleF2 getExpandedBounds() {
        // Example: width 2 from (0,0) to (10,0) passes the edges -1, -1, 11 and 1.
        final float halfWidth = getLineWidth() / 2;

        return RectangleF2.create(getLeftPoint().getX() - halfWidth, getTopPoint().getY() - halfWidth,
                getRightPoint().getX() + halfWidth, getBottomPoint().getY() + halfWidth);
    }

    public boolean containsPoint(PointF2 point) {
        // Only the coordinate across the segment is tested, against the end point within the line
        // width; the position along the segment is not checked, and non-vertical segments use the
        // Y test.
        if (isVertical()) {
            return approxEqual(point.getX(), getEndPoint().getX(), lineWidth);
        }

        return approxEqual(point.getY(), getEndPoint().getY(), lineWidth);
    }

    public void swapEnds() {
        // Start is copied first because the next step overwrites it.
        final PointF2 temp = startPoint.copy();

        endPoint.copyTo(this.startPoint);
        temp.copyTo(this.endPoint);
    }

    public static LineSegment merge(LineSegment line1, LineSegment line2) {
        LineSegment lineSegment = null;

        // Null for either input gives null; segments of mixed or diagonal orientation throw
        // ArgumentException2.
        if ((line1 != null) && (line2 != null)) {
            if (line1.isVertical() && line2.isVertical()) {
                // Example: vertical segments at x 3 spanning y 0..5 and y 4..10 merge into x 3
                // spanning y 0..10.
                final float top = MathHelper.min(line1.getTopPoint().getY(), line2.getTopPoint().getY());
                final float bottom = MathHelper.max(line1.getBottomPoint().getY(), line2.getBottomPoint().getY());
                // The shared coordinate comes from line1; line2's X (or Y below) is not used.
                final PointF2 start = new PointF2(line1.getStartPoint().getX(), top);
                final PointF2 end = new PointF2(line1.getStartPoint().getX(), bottom);
                lineSegment = new LineSegment(start, end);
            } else if (line1.isHorizontal() && line2.isHorizontal()) {
                final float left = MathHelper.min(line1.getLeftPoint().getX(), line2.getLeftPoint().getX());
                final float right = MathHelper.max(line1.getRightPoint().getX(), line2.getRightPoint().getX());
                final PointF2 start = new PointF2(left, line1.getStartPoint().getY());
                final PointF2 end = new PointF2(right, line1.getStartPoint().getY());
                lineSegment = new LineSegment(start, end);
            } else {
                throw new ArgumentException2("Please report exception.");
            }

            // The result takes the larger width, the smaller depth and line1's colour.
            lineSegment.setLineWidth(MathHelper.max(line1.getLineWidth(), line2.getLineWidth()));
            lineSegment.setDepth(MathHelper.minInt(line1.getDepth(), line2.getDepth()));
            lineSegment.setTransform(line1.getTransform().toNative());
        }

        return lineSegment;
    }

    /**
     * Checks whether the segments touch within their combined line widths and stores the contact point.
     */
    public boolean findIntersection(LineSegment segment, PointF2[] result) {
        boolean intersection = false;
        // The slot is reset to ZERO first, so when no contact is found through the perpendicular
        // tests it holds the zero point.
        PointF2.ZERO.copyTo(result[0]);

        // Tolerance is the sum of both widths. Example: horizontal y 10 over x 0..20 and vertical
        // x 5 over y 12..30, both width 1, give distance 2; 10 lies in 10..32 and 5 in -2..22, so
        // contact is at (5,10).
        final float distance = this.getLineWidth() + segment.getLineWidth();
        if (this.isHorizontal()) {
            if (segment.isVertical()) {
                intersection = ((getStartPoint().getY() >= segment.getTopPoint().getY() - distance &&
                        getStartPoint().getY() <= segment.getBottomPoint().getY() + distance) &&
                        (segment.getStartPoint().getX() >= getLeftPoint().getX() - distance &&
                                segment.getStartPoint().getX() <= getRightPoint().getX() + distance));

                if (intersection) {
                    result[0] = new PointF2(segment.getStartPoint().getX(), getStartPoint().getY());
                }
            } else if (segment.isHorizontal()) {
                // Collinear horizontals are tested only at their ends: this left end against the
                // other's right end, then this right end against the other's left end.
                intersection = (GeometryUtil.distance(getLeftPoint().copy(), segment.getRightPoint().copy()) <= distance);
                if (intersection) {
                    getLeftPoint().copyTo(result[0]);
                } else {
                    intersection = (GeometryUtil.distance(getRightPoint().copy(), segment.getLeftPoint().copy()) <= distance);
                    segment.getRightPoint().copyTo(result[0]);
                }
            }
        } else if (this.isVertical()) {
            if (segment.isHorizontal()) {
                // Mirror of the horizontal case, with this segment supplying X and the other
                // segment supplying Y.
                intersection = ((segment.getStartPoint().getY() >= getTopPoint().getY() - distance &&
                        segment.getStartPoint().getY() <= getBottomPoint().getY() + distance) &&
                        (getStartPoint().getX() >= segment.getLeftPoint().getX() - distance &&
                                getStartPoint().getX() <= segment.getRightPoint().getX() + distance));
                if (intersection) {
                    result[0] = new PointF2(getStartPoint().getX(), segment.getStartPoint().getY());
                }
            } else if (segment.isVertical()) {
                intersection = (GeometryUtil.distance(getTopPoint().copy(), segment.getBottomPoint().copy()) <= distance);
                if (intersection) {
                    getTopPoint().copyTo(result[0]);
                } else {
                    intersection = (GeometryUtil.distance(getBottomPoint().copy(), segment.getTopPoint().copy()) <= distance);
                    segment.getBottomPoint().copyTo(result[0]);
                }
            }
        }

        // Diagonal or zero-length segments on either side match no branch and give false.
        return intersection;
    }

    public Color2 getTransform() {
        return this.transform;
    }

    public void setTransform(Color2 value) {
        value.copyTo(this.transform);
    }

    public PointF2 getStartPoint() {
        return this.startPoint;
    }

    public PointF2 getEndPoint() {
        return this.endPoint;
    }

    public boolean isHorizontal() {
        return isAbove(startPoint.copy(), endPoint.copy());
    }

    public boolean isVertical() {
        return isLeftOf(startPoint.copy(), endPoint.copy());
    }

    public PointF2 getLeftPoint() {
        return minX(startPoint.copy(), endPoint.copy());
    }

    PointF2 getRightPoint() {
        return maxX(startPoint.copy(), endPoint.copy());
    }

    public PointF2 getTopPoint() {
        return minY(startPoint.copy(), endPoint.copy());
    }

    public PointF2 getBottomPoint() {
        return maxY(startPoint.copy(), endPoint.copy());
    }

    static Comparator<LineSegment> getXComparator() {
        // The shared comparator instances keep no state, so one instance serves every sort.
        return xComparator;
    }

    static Comparator<LineSegment> getYComparator() {
        return yComparator;
    }

    float getLineWidth() {
        return this.lineWidth;
    }

    void setLineWidth(float value) {
        this.lineWidth = value;
    }

    static class YComparator implements Comparator {
        public int compare(Object oLine1, Object oLine2) {
            return compareByY((LineSegment) oLine1, (LineSegment) oLine2);
        }

        public int compareByY(LineSegment line1, LineSegment line2) {
            // Orders by start Y, breaking ties by left X, so segments sort row by row from left to
            // right.
            return compareSegments(line1.getStartPoint().getY(), line2.getStartPoint().getY(),
                    line1.getLeftPoint().getX(), line2.getLeftPoint().getX());
        }
    }

    private static class XComparator implements Comparator {
        public int compare(Object oLine1, Object oLine2) {
            return compareByX((LineSegment) oLine1, (LineSegment) oLine2);
        }

        public int compareByX(LineSegment line1, LineSegment line2) {
            // Orders by start X, breaking ties by top Y, so segments sort column by column from
            // top to bottom.
            return compareSegments(line1.getStartPoint().getX(), line2.getStartPoint().getX(),
                    line1.getTopPoint().getY(), line2.getTopPoint().getY());
        }
    }
}
