/*
 * Static, stateless grid-geometry helpers for integer pixel coordinates. They list the cells of
 * rectangles, clamp a neighbourhood around a point to an image size, find bounding boxes and box
 * centres, pick nearest points by X or Y, split a point list at an X value, draw a widened
 * Bresenham line, and sample up to eight points around a centre. Several methods return results
 * through single-element arrays used as out parameters, filling index 0. Loops over an ObjectList
 * iterator dispose it in a finally block when it is Disposable. getRegionPoints works through
 * addPointsAround, which in turn calls addClampedPoint.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public final class PointUtils {
    /**
     * Sizes the array from width*height per rectangle, then fills it column by column (x outer, y
     * inner) over the half-open ranges [left,right) and [top,bottom), one rectangle after another.
     */
    public static Point2[] getPoints(Rectangle2... rectangles) {
        int count = 0;
        for (Rectangle2 rectangle : rectangles) {
            count += (rectangle.getWidth() * rectangle.getHeight());
        }
        Point2[] points = new Point2[count];
        int i = 0;
        for (Rectangle2 rectangle : rectangles) {
            int right = rectangle.getRight();
            int left = rectangle.getLeft();
            int top = rectangle.getTop();
            int bottom = rectangle.getBottom();
            for (int x = left; x < right; x++) {
                for (int y = top; y < bottom; y++) {
                    int i2 = i;
                    i++;
                    points[i2] = new Point2(x, y);
                }
            }
        }

        return points;
    }

    /**
     * The loop variable y runs over the horizontal range and x over the vertical one, so new
     * Point2(y, x) is still (column, row). A cell is dropped if any excluded rectangle contains
     * it, and an empty exclusion array keeps every cell.
     */
    public static Point2[] getPoints(Rectangle2 rect, Rectangle2[] exludingRectangles) {
        ObjectList retval = new ObjectList();
        int left = rect.getX();
        int top = rect.getY();
        int right = left + rect.getWidth();
        int bottom = top + rect.getHeight();
        for (int y = left; y < right; y++) {
            for (int x = top; x < bottom; x++) {
                boolean isContainedInExcluded = false;
                for (Rectangle2 excluded : exludingRectangles) {
                    if (excluded.contains(y, x)) {
                        isContainedInExcluded = true;
                        break;
                    }
                }

                if (!isContainedInExcluded) {
                    retval.addItem(new Point2(y, x));
                }
            }
        }

        return (Point2[]) retval.toArray(new Point2[0]);
    }

    /**
     * Writes inclusive bounds of a square of radius step around pt, clamped to [0, width-1] and
     * [0, height-1]. For example, pt (2,5), width 10, height 8 and step 3 give left 0, right 5,
     * top 2 and bottom 7, because 5+3 is not below 8.
     */
    public static void getBounds(Point2 pt, int width, int height, int step, int[] out_left, int[] out_right, int[] out_top, int[] out_bottom) {
        int right;

        int x1 = pt.getX();
        int y1 = pt.getY();

        if (x1 + step < width)
            right = x1 + step;
        else
            right = width - 1;

        int left = Math.max(x1 - step, 0);

        int bottom;
        if (y1 + step < height)
            bottom = y1 + step;
        else
            bottom = height - 1;

        int top = Math.max(y1 - step, 0);

        out_right[0] = right;
        out_left[0] = left;
        out_bottom[0] = bottom;
        out_top[0] = top;
    }

    /**
     * Works the same way as the square overload, with separate horizontal and vertical radii.
     */
    public static void getBounds(Point2 pt, int width, int height, int hStep, int vStep, int[] out_left, int[] out_right, int[] out_top, int[] out_bottom) {
        int right;

        int x1 = pt.getX();
        int y1 = pt.getY();

        if (x1 + hStep < width)
            right = x1 + hStep;
        else
            right = width - 1;

        int left = Math.max(x1 - hStep, 0);

        int bottom;
        if (y1 + vStep < height)
            bottom = y1 + vStep;
        else
            bottom = height - 1;

        int top = Math.max(y1 - vStep, 0);

        out_right[0] = right;
        out_left[0] = left;
        out_bottom[0] = bottom;
        out_top[0] = top;
    }

    /**
     * The search compares only X distance and skips excluded points. The strict "<" keeps the
     * first of equally near points. If no point is picked, the caller's targetPoint object itself
     * is returned, not a copy.
     */
    public static Point2 findNearestX(Point2 targetPoint, ObjectList<Point2> searchedPoints, ObjectList<Point2> excludedPoints) {
        // The sentinel at Integer.MAX_VALUE makes the first non-excluded candidate win in the
        // usual case.
        Point2 retval = new Point2(Integer.MAX_VALUE, Integer.MAX_VALUE);
        boolean isRetvalSet = false;
        int x = targetPoint.getX();
        Iterator iterator = searchedPoints.iterator();
        try {
            while (iterator.hasNext()) {
                Point2 pt = (Point2) iterator.next();
                if ((MathUtils.abs(x - pt.getX()) < MathUtils.abs(x - retval.getX())) && !excludedPoints.containsItem(pt)) {
                    pt.CloneTo(retval);
                    isRetvalSet = true;
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return isRetvalSet ? retval : targetPoint;
    }

    /**
     * Returns the centre of the points' bounding box, not their average, using truncating integer
     * division. For example, X values 1 and 4 give 2. For an empty list the sentinels sum to -1,
     * and -1/2 is 0, so the result is (0,0).
     */
    public static Point2 getCenter(ObjectList<Point2> crop) {
        int leftMost = Integer.MAX_VALUE;
        int rightMost = Integer.MIN_VALUE;
        int topMost = Integer.MAX_VALUE;
        int bottomMost = Integer.MIN_VALUE;

        int size = crop.size();
        for (int i = 0; i < size; i++) {
            Point2 point = crop.get_Item(i);
            if (point.getX() < leftMost) {
                leftMost = point.getX();
            }
            if (point.getX() > rightMost) {
                rightMost = point.getX();
            }
            if (point.getY() < topMost) {
                topMost = point.getY();
            }
            if (point.getY() > bottomMost) {
                bottomMost = point.getY();
            }
        }

        int x = (leftMost + rightMost) / 2;
        int y = (topMost + bottomMost) / 2;

        return new Point2(x, y);
    }

    /**
     * Points with X below splitPointX go left, and points with X equal to or above it go right.
     * Both lists are new and hold the same Point2 objects as the input.
     */
    public static void splitByX(ObjectList<Point2> tipPoint, int splitPointX, ObjectList<Point2>[] left, ObjectList<Point2>[] right) {
        left[0] = new ObjectList<>();
        right[0] = new ObjectList<>();
        Iterator iterator = tipPoint.iterator();
        try {
            while (iterator.hasNext()) {
                Point2 pt = (Point2) iterator.next();
                if (pt.getX() < splitPointX) {
                    left[0].addItem(pt);
                } else {
                    right[0].addItem(pt);
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Reads item 0 before the loop, so searchedPoints must not be empty. The result is a clone,
     * and ties keep the earliest point because of the strict "<".
     */
    public static Point2 findNearestY(Point2 targetPoint, ObjectList<Point2> searchedPoints) {
        Point2 retval = searchedPoints.get_Item(0).Clone();
        int diff = Integer.MAX_VALUE;
        int y = targetPoint.getY();
        Iterator iterator = searchedPoints.iterator();
        try {
            while (iterator.hasNext()) {
                Point2 p = (Point2) iterator.next();
                int m = MathUtils.abs(y - p.getY());
                if (m < diff) {
                    diff = m;
                    p.CloneTo(retval);
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return retval;
    }

    /**
     * Spans the minimum X/Y to the maximum right/bottom edge. For example, rectangles with edges
     * (left 0, top 0, right 2, bottom 3) and (5, 1, 6, 2) give x 0, y 0, width 6 and height 3.
     */
    public static Rectangle2 getBoundingRectangle(Rectangle2... rectangles) {
        if (rectangles == null || rectangles.length == 0) {
            return Rectangle2.getEmpty();
        }

        int x1 = Integer.MAX_VALUE;
        int y1 = Integer.MAX_VALUE;
        int x2 = Integer.MIN_VALUE;
        int y2 = Integer.MIN_VALUE;

        for (Rectangle2 rectangle2 : rectangles) {
            x1 = MathUtils.min(x1, rectangle2.getX());
            y1 = MathUtils.min(y1, rectangle2.getY());
            x2 = MathUtils.max(x2, rectangle2.getRight());
            y2 = MathUtils.max(y2, rectangle2.getBottom());
        }
        return new Rectangle2(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Width and height are max minus min, so one point gives a 0x0 rectangle, and points (1,1) and
     * (4,3) give (1,1,3,2) with the far point on the edge.
     */
    public static Rectangle2 getBoundingRectangle(Point2... points) {
        if (points == null || points.length == 0) {
            return Rectangle2.getEmpty();
        }

        int x1 = Integer.MAX_VALUE;
        int y1 = Integer.MAX_VALUE;
        int x2 = Integer.MIN_VALUE;
        int y2 = Integer.MIN_VALUE;

        for (Point2 point : points) {
            x1 = MathUtils.min(x1, point.getX());
            y1 = MathUtils.min(y1, point.getY());
            x2 = MathUtils.max(x2, point.getX());
            y2 = MathUtils.max(y2, point.getY());
        }

        return new Rectangle2(x1, y1, x2 - x1, y2 - y1);
    }

    // Bresenham line, widened horizontally; the second half of the line gets progressively thicker.
    public static Enumerable<Point2> getLinePoints(int x0, int y0, int x1, int y1, int thickness, int rectWidth) {
        ObjectList points = new ObjectList();
        // A steep line has its axes swapped so the loop always advances along the longer axis.
        // px/py swap them back when each point is emitted.
        boolean steep = MathUtils.abs(y1 - y0) > MathUtils.abs(x1 - x0);
        if (steep) {
            int t = x0;
            x0 = y0;
            y0 = t;

            t = x1;
            x1 = y1;
            y1 = t;
        }
        // Putting the endpoints in order lets the loop run with x increasing.
        if (x0 > x1) {
            int t = x0;
            x0 = x1;
            x1 = t;

            t = y0;
            y0 = y1;
            y1 = t;
        }

        int deltax = x1 - x0;
        int deltay = MathUtils.abs(y1 - y0);
        int error = deltax / 2;
        int ystep;
        int y = y0;

        ystep = y0 < y1 ? 1 : -1;

        // The extra width is capped at rectWidth/2 - 1 and grows by 6*thickness times the fraction
        // of the line covered.
        int maxThicknessIncrement = rectWidth / 2 - 1;
        int localThicknessIncrementFactor = thickness * 6;

        for (int x = x0; x <= x1; x++) {
            int px = steep ? y : x;
            int py = steep ? x : y;
            points.add(new Point2(px, py));

            int additionalThickness = 0;

            // The deltax > 0 test avoids dividing by zero for a single-point line. For example,
            // (0,0)-(10,0) with thickness 2 and rectWidth 20 gives a cap of 9 and a factor of 12.
            // At x=5 nothing is added; at x=6 the extra is 7, so offsets 1..7 are added; at x=10
            // the 12 is capped to 9.
            if (deltax > 0 && (x - x0) > deltax / 2) {
                additionalThickness = ValueConverter.doubleToInt((double) (x - x0) / deltax * 100.0 * localThicknessIncrementFactor / 100.0);
                if (additionalThickness > maxThicknessIncrement) {
                    additionalThickness = maxThicknessIncrement;
                }
            }

            // Offsets start at 1 and change only X, so thickness 2 adds no width in the first
            // half, and steep lines are also widened sideways.
            for (int i = 1; i < thickness / 2 + additionalThickness; i++) {
                points.add(new Point2(px + i, py));
                points.add(new Point2(px - i, py));
            }
            // In the Bresenham step, the minor coordinate moves one step each time the accumulated
            // error drops below zero.
            error -= deltay;
            if (error < 0) {
                y = y + ystep;
                error += deltax;
            }
        }

        return points;
    }

    public static ObjectList<Point2> getRegionPoints(Point2 center, int regionWidth, int regionHeight, int step, int scalePercent) {
        int scaledRegionWidth = ValueConverter.doubleToInt(regionWidth * scalePercent / 100.0);
        int scaledRegionHeight = ValueConverter.doubleToInt(regionHeight * scalePercent / 100.0);

        // The division comes before the multiplication by step. With regionWidth 100, regionHeight
        // 80 and scalePercent 50, step 1 gives hStep 12 and vStep 10, while step 2 gives vStep 20,
        // which hits the limit below and returns an empty list.
        int hStep = scaledRegionWidth / 4 * step;
        int vStep = scaledRegionHeight / 4 * step;

        ObjectList retval = new ObjectList();
        // This check runs before the step == 0 case, so a region narrower than 4 returns an empty
        // list even for step 0.
        if (hStep >= regionWidth / 4 || vStep >= regionHeight / 4) {
            return retval;
        }

        if (step == 0) {
            retval.addItem(center);
            return retval;
        }

        // The three calls add the diagonal corners, the points straight above and below, and the
        // points straight left and right of the centre, up to eight in all. Maxima of size-1 keep
        // them inside the region.
        addPointsAround(center, hStep, vStep, regionWidth - 1, regionHeight - 1, retval);
        addPointsAround(center, 0, vStep, regionWidth - 1, regionHeight - 1, retval);
        addPointsAround(center, hStep, 0, regionWidth - 1, regionHeight - 1, retval);

        // Keep the points only if at least one of them lies strictly inside the region.
        boolean hasInnerPoint = false;
        Iterator iterator = retval.iterator();
        try {
            while (iterator.hasNext()) {
                Point2 point = (Point2) iterator.next();
                if (point.getX() > 0 && point.getX() < regionWidth - 1 && point.getY() > 0 && point.getY() < regionHeight - 1) {
                    hasInnerPoint = true;
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (!hasInnerPoint) {
            retval.clear();
        }
        return retval;
    }

    /**
     * Only static members exist, so the class is not meant to have instances.
     */
    private PointUtils() {
    }

    /**
     * When a step is zero, left equals right or top equals bottom, and the checks stop the same
     * coordinate from being added twice. Two nonzero steps yield four corners, and one zero step
     * yields two.
     */
    private static void addPointsAround(Point2 center, int xStep, int yStep, int regionWidth, int regionHeight, ObjectList<Point2> retval) {
        int xRight = center.getX() + xStep;
        int xLeft = center.getX() - xStep;
        int yBottom = center.getY() + yStep;
        int yTop = center.getY() - yStep;

        addClampedPoint(xRight, yBottom, regionWidth, regionHeight, retval);
        if (xRight != xLeft) {
            addClampedPoint(xLeft, yBottom, regionWidth, regionHeight, retval);
        }
        if (yBottom != yTop) {
            addClampedPoint(xRight, yTop, regionWidth, regionHeight, retval);
        }
        if (xRight != xLeft && yBottom != yTop) {
            addClampedPoint(xLeft, yTop, regionWidth, regionHeight, retval);
        }
    }

    /**
     * Clamps each coordinate to [0, max]. Clamping can turn distinct corners into the same point,
     * and the containsItem check keeps that repeat out of the list.
     */
    private static void addClampedPoint(int x, int y, int regionWidth, int regionHeight, ObjectList<Point2> retval) {
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        if (x > regionWidth) {
            x = regionWidth;
        }
        if (y > regionHeight) {
            y = regionHeight;
        }

        Point2 point = new Point2(x, y);
        if (!retval.containsItem(point)) {
            retval.addItem(point);
        }
    }
}
