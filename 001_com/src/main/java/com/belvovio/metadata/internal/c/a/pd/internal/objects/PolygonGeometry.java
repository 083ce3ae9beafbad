/*
 * Static helpers that treat a PointF array as a polygon or point set and compare it with a
 * horizontal line, a rectangle or single points. The classify methods return plain ints whose
 * meanings are the constants in Relation and Side, registered with EnumUtils under names.
 * isIntersectingY builds on classifyY, width and height on the extreme-point finders, and
 * allInsidePolygon on the ray-casting point test.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.objects;

import com.belvovio.metadata.internal.pdf.action2.LayoutBounds;
import com.belvovio.metadata.internal.pdf.action2.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

public class PolygonGeometry {
    /**
     * classifyAgainstRect results read as where the rectangle lies relative to the points: HIGHER
     * when it is wholly above them, CONTAINING when it holds every point.
     */
    public static final class Relation extends EnumUtils {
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

        private Relation() {
        }

        static {
            EnumUtils.register(new EnumUtils.EnumEntry(Relation.class, Integer.class) {
                {
                    this.add("Intersected", 0L);
                    this.add("Contained", 1L);
                    this.add("Containing", 2L);
                    this.add("Higher", 3L);
                    this.add("Lower", 4L);
                    this.add("Left", 5L);
                    this.add("Right", 6L);
                    this.add("LeftTop", 7L);
                    this.add("LeftBottom", 8L);
                    this.add("RightTop", 9L);
                    this.add("RightBottom", 10L);
                }
            });
        }
    }

    /**
     * classifyY results: HIGHER means the line is above every point, LOWER that it is at or below
     * every point.
     */
    public static final class Side extends EnumUtils {
        public static final int HIGHER = 0;
        public static final int LOWER = 1;
        public static final int INTERSECTED = 2;

        private Side() {
        }

        static {
            EnumUtils.register(new EnumUtils.EnumEntry(Side.class, Integer.class) {
                {
                    this.add("Higher", 0L);
                    this.add("Lower", 1L);
                    this.add("Intersected", 2L);
                }
            });
        }
    }

    public static double height(PointF[] points) {
        PointF minP = null;
        PointF maxP = null;
        PointF[] holder0 = new PointF[1];
        PointF[] holder1 = new PointF[1];
        findYExtremes(points, holder0, holder1);
        minP = holder0[0];
        maxP = holder1[0];
        // An empty array leaves both extremes null, so the height is 0.0; a single point also
        // gives 0.0. width follows the same rule.
        return !ObjectUtils.referenceEquals(null, minP) && !ObjectUtils.referenceEquals(null, maxP)
                ? maxP.getY() - minP.getY()
                : 0.0;
    }

    public static double width(PointF[] points) {
        PointF leftMin = null;
        PointF rightMax = null;
        PointF[] holder0 = new PointF[1];
        PointF[] holder1 = new PointF[1];
        findXExtremes(points, holder0, holder1);
        leftMin = holder0[0];
        rightMax = holder1[0];
        return !ObjectUtils.referenceEquals(null, leftMin) && !ObjectUtils.referenceEquals(null, rightMax)
                ? rightMax.getX() - leftMin.getX()
                : 0.0;
    }

    public static void findXExtremes(PointF[] points, PointF[] leftMin, PointF[] rightMax) {
        // Results go out through element 0 of the two arrays; strict comparisons keep the first
        // point on ties, and a single point becomes both extremes.
        leftMin[0] = null;
        rightMax[0] = null;
        double minXMin = Double.MAX_VALUE;
        double maxXMax = -Double.MAX_VALUE;

        for (PointF p : points) {
            if (p.getX() > maxXMax) {
                maxXMax = p.getX();
                rightMax[0] = p;
            }
            if (p.getX() < minXMin) {
                minXMin = p.getX();
                leftMin[0] = p;
            }
        }
    }

    public static void findYExtremes(PointF[] points, PointF[] minYPoint, PointF[] maxYPoint) {
        minYPoint[0] = null;
        maxYPoint[0] = null;
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;

        for (PointF p : points) {
            if (p.getY() > max) {
                max = p.getY();
                maxYPoint[0] = p;
            }
            if (p.getY() < min) {
                min = p.getY();
                minYPoint[0] = p;
            }
        }
    }

    // Returns a Side value: all points below y, all at or above it, or on both sides.
    public static int classifyY(double y, PointF[] points) {
        // Counts +1 for each point strictly below y and -1 for every other point. For y 5 and
        // point ys 1, 2, 8 the sum is 1, neither 3 nor -3, so the result is 2; a point exactly at
        // y is not below. An empty array gives sum 0, equal to the length, and returns 0.
        int sum = 0;
        for (PointF p : points) {
            if (y > p.getY()) {
                sum++;
            } else {
                sum--;
            }
        }
        if (sum == points.length) {
            return 0;
        } else if (sum == -points.length) {
            return 1;
        } else {
            return 2;
        }
    }

    // Returns a Relation value describing where the rectangle lies relative to the points.
    public static int classifyAgainstRect(LayoutBounds rect, PointF[] points) {
        // Each counter compares one rectangle edge with every point: +1 when the bottom or top
        // edge is strictly above it, or the left or right edge strictly right of it, -1 otherwise;
        // n or -n means that edge is on one side of all points.
        int hBottom = 0, hTop = 0, vLeft = 0, vRight = 0;

        for (PointF p : points) {
            if (rect.getBottom() > p.getY()) {
                hBottom++;
            } else {
                hBottom--;
            }
            if (rect.getTop() > p.getY()) {
                hTop++;
            } else {
                hTop--;
            }
            if (rect.getLeft() > p.getX()) {
                vLeft++;
            } else {
                vLeft--;
            }
            if (rect.getRight() > p.getX()) {
                vRight++;
            } else {
                vRight--;
            }
        }

        // With no points every counter is 0, equal to the length, so an empty array returns
        // HIGHER.
        if (hTop == points.length && hBottom == points.length) {
            return 3;
        } else if (hTop == -points.length && hBottom == -points.length) {
            return 4;
        } else if (MathHelper.abs(vLeft) == points.length
                || MathHelper.abs(vRight) == points.length
                || MathHelper.abs(hTop) == points.length
                || MathHelper.abs(hBottom) == points.length) {
            // Reached only when some edge is clear of all points. CONTAINING needs top above,
            // bottom at or below, left at or left of and right strictly right of every point.
            if (hTop == points.length
                    && hBottom == -points.length
                    && vLeft == -points.length
                    && vRight == points.length) {
                return 2;
            } else if (vLeft == points.length
                    && vRight == points.length
                    && (MathHelper.abs(hTop) != points.length && MathHelper.abs(hBottom) != points.length
                            || hTop == points.length && hBottom == -points.length)) {
                // RIGHT needs both vertical edges strictly right of every point, and either no
                // horizontal edge clear or the rectangle spanning the points vertically. Rect left
                // 10, right 20, bottom 0, top 5 with points (0,1) and (5,3) gives hTop 2, hBottom
                // -2, vLeft 2, vRight 2, hence 6.
                return 6;
            } else if (vLeft == -points.length
                    && vRight == -points.length
                    && (MathHelper.abs(hTop) != points.length && MathHelper.abs(hBottom) != points.length
                            || hTop == points.length && hBottom == -points.length)) {
                return 5;
            } else if (hTop == points.length
                    && MathHelper.abs(hBottom) != points.length
                    && vLeft == points.length
                    && vRight == points.length) {
                // Corner cases need one horizontal edge clear of all points and the other cutting
                // through them, with both vertical edges on the same side.
                return 9;
            } else if (MathHelper.abs(hTop) != points.length
                    && hBottom == -points.length
                    && vLeft == points.length
                    && vRight == points.length) {
                return 10;
            } else if (MathHelper.abs(hTop) != points.length
                    && hBottom == -points.length
                    && vLeft == -points.length
                    && vRight == -points.length) {
                return 8;
            } else {
                // Any other mix, such as the top clear of all points while both vertical edges cut
                // through them, ends as 0, INTERSECTED.
                return hTop == points.length
                        && MathHelper.abs(hBottom) != points.length
                        && vLeft == -points.length
                        && vRight == -points.length ? 7 : 0;
            }
        } else {
            // No edge is clear of every point, so each edge line passes through the points' range;
            // this is reported as CONTAINED.
            return 1;
        }
    }

    public static boolean isIntersectingY(double y, PointF[] points) {
        int side = classifyY(y, points);
        return side == 2;
    }

    public static boolean allInsidePolygon(PointF[] a, PointF[] b) {
        // Every point of b must lie inside polygon a; an empty b returns true, and the first
        // outside point stops the loop.
        for (int i = 0; i < b.length; i++) {
            if (!isPointInPolygon(a, b[i])) {
                return false;
            }
        }
        return true;
    }

    public static boolean allInsideRect(PointF[] points, LayoutBounds r) {
        for (PointF p : points) {
            if (!r.contains(p)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isInsideRectWithMargin(PointF[] points, LayoutBounds r, double maxMarginRatio) {
        // Margins scale with the point set's own size: width 100 and ratio 0.05 let points sit up
        // to 5 units beyond the left or right edge.
        double marginX = width(points) * maxMarginRatio;
        double marginY = height(points) * maxMarginRatio;

        for (PointF p : points) {
            if (!isPointInRect(p, r, marginX, marginY)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isPointInRect(PointF p, LayoutBounds r, double marginX, double marginY) {
        // All four bounds are inclusive and each is pushed outward by its margin; zero margins
        // make this a plain inclusive test.
        return p.getX() >= r.getLeft() - marginX
                && p.getX() <= r.getRight() + marginX
                && p.getY() >= r.getBottom() - marginY
                && p.getY() <= r.getTop() + marginY;
    }

    // Ray casting: counts polygon edges crossed to the left of the point.
    public static boolean isPointInPolygon(PointF[] vertices, PointF p) {
        // The last vertex links back to the first through the modulo. An edge counts only when one
        // end is strictly below p.y and the other at or above it, which also keeps the division's
        // y difference nonzero. For square (0,0),(10,0),(10,10),(0,10) and p (5,5), only the edges
        // at x 10 and x 0 qualify, and only x 0 is left of 5, so one toggle gives true. No
        // vertices gives false.
        boolean inside = false;
        int n = vertices.length;

        for (int i = 0; i < n; i++) {
            PointF a = vertices[i];
            PointF b = vertices[(i + 1) % n];

            if ((a.getY() < p.getY() && b.getY() >= p.getY()) || (a.getY() >= p.getY() && b.getY() < p.getY())) {
                double t = (p.getY() - a.getY()) / (b.getY() - a.getY());
                double x = a.getX() + t * (b.getX() - a.getX());
                if (x < p.getX()) {
                    inside = !inside;
                }
            }
        }

        return inside;
    }
}
