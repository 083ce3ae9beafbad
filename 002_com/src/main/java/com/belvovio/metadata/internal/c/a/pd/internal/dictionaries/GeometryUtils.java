/*
 * Geometry helpers for point arrays, rectangles and polygons: measuring extents, classifying a
 * horizontal level or a rectangle against a set of points, and testing containment. width and
 * height build on findExtremesX and findExtremesY, and isWithinRectMargin builds on width and
 * height. containsAllPoints builds on the even-odd containsPoint. Classification results are plain
 * ints whose meanings are the constants of the nested LineRelation and RectangleRelation classes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.dictionaries;

import com.belvovio.metadata.internal.pdf.PointD;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.TypeUtils;

public class GeometryUtils
{
    /**
     * Returns the spread between the lowest and highest y. The one-element arrays act as output
     * slots for findExtremesY. An empty array leaves both slots null, so the result is 0. Example:
     * y values 2, 5 and 3 give 5 - 2 = 3.
     */
    public static double height(PointD[] points)
    {
        PointD minp = null;
        PointD maxp = null;
        PointD[] reff = new PointD[] { minp };
        PointD[] reff2 = new PointD[] { maxp };
        findExtremesY(points, reff, reff2);
        minp = reff[0];
        maxp = reff2[0];
        if ((TypeUtils.referenceEquals(null, minp)) || (TypeUtils.referenceEquals(null, maxp)))
            return 0.0D;
        return maxp.getY() - minp.getY();
    }

    public static double width(PointD[] points)
    {
        PointD minp = null;
        PointD maxp = null;
        PointD[] reff = new PointD[] { minp };
        PointD[] reff2 = new PointD[] { maxp };
        findExtremesX(points, reff, reff2);
        minp = reff[0];
        maxp = reff2[0];
        if ((TypeUtils.referenceEquals(null, minp)) || (TypeUtils.referenceEquals(null, maxp)))
            return 0.0D;
        return maxp.getX() - minp.getX();
    }

    /**
     * Both slots are reset to null first, so an empty array reports no extremes. The bounds start
     * at the largest and the most negative finite double, so the first point normally becomes both
     * min and max. The strict comparisons keep the first of several points that share an extreme
     * x.
     */
    public static void findExtremesX(PointD[] points, PointD[] minPoint, PointD[] maxPoint)
    {
        minPoint[0] = ((PointD)null);
        maxPoint[0] = ((PointD)null);
        double min = 1.7976931348623157E+308D;double max = -1.7976931348623157E+308D;

        for (PointD point : points)
        {
            if (point.getX() > max)
            {
                max = point.getX();
                maxPoint[0] = point;

            }
            if (point.getX() >= min)
                continue;
            min = point.getX();
            minPoint[0] = point;

        }

    }

    public static void findExtremesY(PointD[] points, PointD[] minPoint, PointD[] maxPoint)
    {
        minPoint[0] = ((PointD)null);
        maxPoint[0] = ((PointD)null);
        double min = 1.7976931348623157E+308D;double max = -1.7976931348623157E+308D;

        for (PointD point : points)
        {
            if (point.getY() > max)
            {
                max = point.getY();
                maxPoint[0] = point;

            }
            if (point.getY() >= min)
                continue;
            min = point.getY();
            minPoint[0] = point;

        }

    }

    // Returns a LineRelation value.
    public static int classifyYLevel(double y, PointD[] points)
    {
        // levelUpper counts points lying strictly below y, while levelLower counts down for points
        // at or above y. The result is HIGHER when y is above every point, LOWER when y is at or
        // below every point, and INTERSECTED otherwise. Example: y = 5 with point y values 1 and 7
        // gives 1 and -1 against a length of 2, so INTERSECTED. An empty array returns HIGHER.
        int levelUpper = 0; int levelLower = 0;

        for (PointD point : points)
        {
            if (y > point.getY())
                levelUpper++;
            else
                levelLower--;
        }
        if (levelUpper == points.length)
            return 0;
        if (levelLower == -points.length)
            return 1;
        return 2;
    }

    // Returns a RectangleRelation value.
    public static int classifyRelation(Rectangle2 rect, PointD[] points)
    {
        // With n points, each counter ends at +n when that edge is greater than the coordinate of
        // every point, and at -n when it is at or below every one. Any value in between means the
        // points straddle that edge.
        int linesBottom = 0;
        int linesTop = 0;
        int linesLeft = 0;
        int linesRight = 0;
        for (PointD point : points)
        {
            if (rect.getBottom() > point.getY())
                linesBottom++;
            else
                linesBottom--;
            if (rect.getTop() > point.getY())
                linesTop++;
            else
                linesTop--;
            if (rect.getLeft() > point.getX())
                linesLeft++;
            else
                linesLeft--;
            if (rect.getRight() > point.getX())
                linesRight++;
            else
                linesRight--;
        }

        // The checks run in order and the first match wins, so HIGHER and LOWER take precedence
        // over every other case. With no points, all counters and n are 0, so HIGHER is returned.
        if ((linesTop == points.length) && (linesBottom == points.length))
            return 3;
        if ((linesTop == -points.length) && (linesBottom == -points.length))
            return 4;
        // CONTAINED is returned when every edge has points on both of its sides.
        if ((MathUtils.abs(linesLeft) != points.length) && (MathUtils.abs(linesRight) != points.length) && (MathUtils.abs(linesTop) != points.length) && (MathUtils.abs(linesBottom) != points.length))
        {
            return 1;
        }
        // CONTAINING is returned when the rectangle encloses every point. Points lying on the
        // bottom or left edge count as inside, but points on the top or right edge do not.
        if ((linesTop == points.length) && (linesBottom == -points.length) && (linesLeft == -points.length) && (linesRight == points.length))
        {
            return 2;
        }
        // RIGHT is returned when both vertical edges lie past every x and the vertical span either
        // straddles the points or encloses them all. LEFT below is the mirrored case.
        if ((linesLeft == points.length) && (linesRight == points.length)
                && (((MathUtils.abs(linesTop) != points.length) && (MathUtils.abs(linesBottom) != points.length)) || ((linesTop == points.length) && (linesBottom == -points.length))))
            return 6;
        if ((linesLeft == -points.length) && (linesRight == -points.length)
                && (((MathUtils.abs(linesTop) != points.length) && (MathUtils.abs(linesBottom) != points.length)) || ((linesTop == points.length) && (linesBottom == -points.length))))
            return 5;
        // Each corner result needs the rectangle wholly to one side horizontally, with one
        // horizontal edge straddling the points. Any combination left unmatched falls through to
        // INTERSECTED.
        if ((linesTop == points.length) && (MathUtils.abs(linesBottom) != points.length) && (linesLeft == points.length) && (linesRight == points.length))
            return 9;
        if ((MathUtils.abs(linesTop) != points.length) && (linesBottom == -points.length) && (linesLeft == points.length) && (linesRight == points.length))
            return 10;
        if ((MathUtils.abs(linesTop) != points.length) && (linesBottom == -points.length) && (linesLeft == -points.length) && (linesRight == -points.length))
            return 8;
        if ((linesTop == points.length) && (MathUtils.abs(linesBottom) != points.length) && (linesLeft == -points.length) && (linesRight == -points.length))
            return 7;
        return 0;
    }

    public static boolean isBetweenY(double y, PointD[] points)
    {
        // Returns true when y lies above at least one point and at or below at least one point.
        return classifyYLevel(y, points) == 2;
    }

    /**
     * Tests each point against the polygon and stops at the first point outside it. An empty
     * points array counts as contained.
     */
    public static boolean containsAllPoints(PointD[] rect, PointD[] points)
    {
        for (int i = 0; i < points.length; i++)
        {
            if (!containsPoint(rect, points[i]))
            {
                return false;
            }
        }
        return true;
    }

    public static boolean isWithinRect(PointD[] points, Rectangle2 rect)
    {
        for (PointD point : points)
        {
            if (!rect.contains(point))
            {
                return false;
            }
        }
        return true;
    }

    public static boolean isWithinRectMargin(PointD[] points, Rectangle2 rect, double margin)
    {
        // The tolerance scales with the points' own extent. Example: points spanning 10 units with
        // margin 0.1 may lie up to 1 unit past the left or right edge. A margin of 0 reduces this
        // to an inclusive edge check.
        double deltaX = width(points) * margin;
        double deltaY = height(points) * margin;
        for (PointD point : points)
        {
            if (!isPointWithin(point, rect, deltaX, deltaY))
            {
                return false;
            }
        }
        return true;
    }

    public static boolean isPointWithin(PointD point, Rectangle2 rect, double deltaX, double deltaY)
    {
        return (point.getX() >= rect.getLeft() - deltaX) && (point.getX() <= rect.getRight() + deltaX) && (point.getY() >= rect.getBottom() - deltaY) && (point.getY() <= rect.getTop() + deltaY);
    }

    // Even-odd rule: toggles for each polygon edge crossed to the left of the point.
    public static boolean containsPoint(PointD[] polygon, PointD vector)
    {
        // The last vertex wraps to the first through the modulo. The straddle test guarantees the
        // two y values differ, so the intersection formula never divides by zero. A crossing is
        // counted only when its x lies strictly left of the point. An empty polygon contains
        // nothing.
        int size = polygon.length;
        boolean res = false;
        for (int i = 0; i < size; i++)
        {
            PointD current = polygon[i];
            PointD next = polygon[(i + 1) % size];
            if ((((current.getY() < vector.getY()) && (next.getY() >= vector.getY())) || ((current.getY() >= vector.getY()) && (next.getY() < vector.getY())))
                    && (current.getX() + (vector.getY() - current.getY()) / (next.getY() - current.getY()) * (next.getX() - current.getX()) < vector.getX()))
            {
                res = !res;
            }
        }
        return res;
    }

    /**
     * Integer constants paired with names registered in EnumBase; each registered value must stay
     * equal to its constant. The private constructor prevents instances.
     */
    public static final class LineRelation extends EnumBase
    {
        public static final int HIGHER = 0;
        public static final int LOWER = 1;
        public static final int INTERSECTED = 2;

        static
        {
            EnumBase.register(new EnumBase.ValueRegistration(LineRelation.class, Integer.class)
            {
                {
                    add("Higher", 0L);
                    add("Lower", 1L);
                    add("Intersected", 2L);
                }
            });
        }

        private LineRelation()
        {
        }
    }

    /**
     * Follows the same pattern as LineRelation; these are the values that classifyRelation
     * returns.
     */
    public static final class RectangleRelation extends EnumBase
    {
        public static final int INTERSECTED = 0;
        public static final int CONTAINED = 1;
        public static final int CONTAINING = 2;
        public static final int HIGHER = 3;
        public static final int LOWER = 4;
        public static final int LEFT = 5;
        public static final int RIGHT = 6;
        public static final int LEFT_TOP = 7;
        public static final int LEFT_BOTTOM = 8;
        public static final int RIGHT_TOP = 9;
        public static final int RIGHT_BOTTOM = 10;

        static
        {
            EnumBase.register(new EnumBase.ValueRegistration(RectangleRelation.class, Integer.class)
            {
                {
                    add("Intersected", 0L);
                    add("Contained", 1L);
                    add("Containing", 2L);
                    add("Higher", 3L);
                    add("Lower", 4L);
                    add("Left", 5L);
                    add("Right", 6L);
                    add("LeftTop", 7L);
                    add("LeftBottom", 8L);
                    add("RightTop", 9L);
                    add("RightBottom", 10L);
                }
            });
        }

        private RectangleRelation()
        {
        }
    }
}
