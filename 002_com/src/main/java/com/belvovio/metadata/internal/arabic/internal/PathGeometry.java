package com.belvovio.metadata.internal.arabic.internal;

import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.util.ArrayList;
import java.util.Iterator;

public class PathGeometry {

    /**
     * Two values count as equal when they differ by less than 0.0001. For example, 2.00005 and 2.0
     * are equal, but 2.0 and 2.001 are not. Every tolerance test in this class goes through here,
     * so changing epsilon moves every boundary decision at once.
     */
    public static boolean approxEqual(double a, double b) {
        final double epsilon = 0.0001;
        return Math.abs(a - b) < epsilon;
    }

    /**
     * Returns how many intersection points were written into points: 0, 1 (a crossing or touch) or
     * 2 (the ends of a collinear overlap). points needs room for two entries. The point cases are
     * tested first so that a zero-length segment, which is both horizontal and vertical, is never
     * handled as a line.
     */
    private static int intersectSegments(Line2D line1, Line2D line2, Point2D[] points) {
        double line1x1 = line1.getX1();
        double line1y1 = line1.getY1();
        double line1x2 = line1.getX2();
        double line1y2 = line1.getY2();
        double line2x1 = line2.getX1();
        double line2y1 = line2.getY1();
        double line2x2 = line2.getX2();
        double line2y2 = line2.getY2();

        boolean l1Horizontal = approxEqual(line1y1, line1y2);
        boolean l1Vertical = approxEqual(line1x1, line1x2);
        boolean l2Horizontal = approxEqual(line2y1, line2y2);
        boolean l2Vertical = approxEqual(line2x1, line2x2);

        if (l1Horizontal && l1Vertical) {
            // if line1 is a point:

            if (l2Horizontal && l2Vertical) {
                // if line two is a point:
                return (intersectPoints(line1x1, line1y1, line2x1, line2y1, points));
            } else if (l2Horizontal) {
                // if line two is horizontal:
                return (intersectPointOnHorizontal(line1x1, line1y1, line2x1, line2y1, line2x2, points));
            } else if (l2Vertical) {
                // if line two is vertical:
                return (intersectPointOnVertical(line1x1, line1y1, line2x1, line2y1, line2y2, points));
            } else {
                // line two may be any angle
                return (intersectSlopedSegment(line1x1, line1y1, line2x1, line2y1, line2x2, line2y2, points));
            }

        } else if (l2Horizontal && l2Vertical) {
            // if line2 is a point (and line1 isn't):

            if (l1Horizontal) {
                // if line1 is horizontal
                return (intersectPointOnHorizontal(line2x1, line2y1, line1x1, line1y1, line1x2, points));
            } else if (l1Vertical) {
                // if line1 is vertical
                return (intersectPointOnVertical(line2x1, line2y1, line1x1, line1y1, line1y2, points));
            } else {
                // line1 may be any angle
                return (intersectSlopedSegment(line2x1, line2y1, line1x1, line1y1, line1x2, line1y2, points));
            }
        } else if (l1Horizontal) {
            // if line1 is horizontal:

            if (l2Horizontal) {
                // if line2 is horizontal:
                return (intersectHorizontalSegment(line1x1, line1y1, line1x2, line2x1, line2y1, line2x2, points));
            } else if (l2Vertical) {
                // if line2 is vertical:
                return (intersectPointInBox(line1x1, line1y1, line1x2, line2x1, line2y1, line2y2, points));
            } else {
                // line2 may be any angle
                return (intersectLineAtHeight(line1x1, line1y1, line1x2, line2x1, line2y1, line2x2, line2y2, points));
            }

        } else if (l1Vertical) {
            // if line1 is vertical:

            if (l2Horizontal) {
                // if line2 is horizontal:
                return (intersectPointInBox(line2x1, line2y1, line2x2, line1x1, line1y1, line1y2, points));
            } else if (l2Vertical) {
                // if line2 is vertical:
                return (intersectVerticalSegment(line1x1, line1y1, line1y2, line2x1, line2y1, line2y2, points));
            } else {
                // line2 may be any angle
                return (intersectLineAtWidth(line1x1, line1y1, line1y2, line2x1, line2y1, line2x2, line2y2, points));
            }

        } else {
            // line1 may be any angle:

            if (l2Horizontal) {
                // if line2 is horizontal:
                return (intersectLineAtHeight(line2x1, line2y1, line2x2, line1x1, line1y1, line1x2, line1y2, points));
            } else if (l2Vertical) {
                // if line2 is vertical
                return (intersectLineAtWidth(line2x1, line2y1, line2y2, line1x1, line1y1, line1x2, line1y2, points));
            } else {
                // both lines are sloped
                return (intersectSegmentPair(line1x1, line1y1, line1x2, line1y2, line2x1, line2y1, line2x2, line2y2, points));
            }
        }
    }

    private static int intersectPoints(double p1x, double p1y, double p2x, double p2y, Point2D[] points) {
        // if line1 and line2 are the same point, return the point:
        if (approxEqual(p1x, p2x) && approxEqual(p1y, p2y)) {
            points[0] = new Point2D.Double(p1x, p1y);
            return (1);
        } else {
            return (0);
        }
    }

    private static int intersectPointOnHorizontal(double px, double py, double l2x1, double l2y1, double l2x2, Point2D[] points) {
        // if a point if on a horizontal segment, return the point:
        if (!approxEqual(py, l2y1)) {
            // point isn't on horizontal
            return (0);
        } else {
            double l2orderedIx1 = (l2x1 < l2x2) ? l2x1 : l2x2;
            double l2orderedIx2 = (l2x1 > l2x2) ? l2x1 : l2x2;

            boolean pointIsOnline = (
                    (approxEqual(px, l2orderedIx1) || px > l2orderedIx1)
                            && (approxEqual(px, l2orderedIx2) || px < l2orderedIx2));

            if (pointIsOnline) {
                points[0] = new Point2D.Double(px, py);
                return (1);
            } else {
                // point isn't on horizontal
                return (0);
            }
        }

    }

    private static int intersectPointOnVertical(double px, double py, double l2x1, double l2y1, double l2y2, Point2D[] points) {
        // if a point if on a vertical segment, return the point:
        if (!approxEqual(px, l2x1)) {
            // point isn't on vertical
            return (0);
        } else {
            double l2orderedIy1 = (l2y1 < l2y2) ? l2y1 : l2y2;
            double l2orderedIy2 = (l2y1 > l2y2) ? l2y1 : l2y2;

            boolean pointIsOnline = (
                    (approxEqual(py, l2orderedIy1) || py > l2orderedIy1)
                            && (approxEqual(py, l2orderedIy2) || py < l2orderedIy2));

            if (pointIsOnline) {
                points[0] = new Point2D.Double(px, py);
                return (1);
            } else {
                // point isn't on vertical
                return (0);
            }
        }
    }

    private static int intersectSlopedSegment(double px, double py, double l2x1, double l2y1, double l2x2, double l2y2, Point2D[] points) {

        if ((approxEqual(px, l2x1) && approxEqual(py, l2y1))
                || (approxEqual(px, l2x2) && approxEqual(py, l2y2))) {
            // the point is an end point of line 2
            points[0] = new Point2D.Double(px, py);
            return (1);
        } else {
            double l2slope = (l2y2 - l2y1) / (l2x2 - l2x1);
            double l2yintercept = l2y1 - l2slope * l2x1;

            boolean pointOnSlope = (approxEqual((l2slope * px + l2yintercept), py));

            if (!pointOnSlope) {
                // line 2 has a slope, but the point isn't on it
                return (0);
            } else {
                // is it between l2y1 and l2y2?

                double l2orderedIy1 = (l2y1 < l2y2) ? l2y1 : l2y2;
                double l2orderedIy2 = (l2y1 > l2y2) ? l2y1 : l2y2;

                boolean pointIsOnline = (
                        (approxEqual(py, l2orderedIy1) || py > l2orderedIy1)
                                && (approxEqual(py, l2orderedIy2) || py < l2orderedIy2));

                if (pointIsOnline) {
                    points[0] = new Point2D.Double(px, py);
                    return (1);
                } else {
                    // the point is on the line of line 2, but outside the segment
                    return (0);
                }
            }
        }

    }

    /**
     * Only reached when neither segment is horizontal or vertical, so neither slope division has a
     * near-zero denominator.
     */
    private static int intersectSegmentPair(double line1x1, double line1y1, double line1x2, double line1y2, double line2x1, double line2y1, double line2x2, double line2y2, Point2D[] points) {

        double line1slope = (line1y2 - line1y1) / (line1x2 - line1x1);
        double line1yintercept = line1y1 - line1slope * line1x1;

        double line2slope = (line2y2 - line2y1) / (line2x2 - line2x1);
        double line2yintercept = line2y1 - line2slope * line2x1;

        // Equal slopes are decided with the shared tolerance. Nearly parallel lines therefore fall
        // into this branch even if they would meet far away.
        if (approxEqual(line1slope, line2slope)) {
            // The slopes are the same, so the lines are either parallel and distinct, or the same.

            if (approxEqual(line1yintercept, line2yintercept)) {
                // the lines have the same slope AND intercept, so they are the same!

                // both lines are described by Y=mx+b with the same slope and intercept.
                // line1 goes from line1x1 to line1x2
                // line2 goes from line2x1 to line2x2

                double line1orderedIx1 = (line1x1 < line1x2) ? line1x1 : line1x2;
                double line1orderedIx2 = (line1x1 > line1x2) ? line1x1 : line1x2;

                double line2orderedIx1 = (line2x1 < line2x2) ? line2x1 : line2x2;
                double line2orderedIx2 = (line2x1 > line2x2) ? line2x1 : line2x2;

                // if the lines overlap, get the points of the overlapping region.
                double saleBeginX[] = {0, 0};

                // Both intervals must be ordered low to high before this call. The overlap is
                // found on x alone, and y is then recomputed from line1's equation.
                int sharedPointCount = intersectIntervals(line1orderedIx1, line1orderedIx2, line2orderedIx1, line2orderedIx2, saleBeginX);

                if (sharedPointCount == 1) {
                    double saleBegin = saleBeginX[0];
                    double saleEnd = line1slope * saleBegin + line1yintercept;
                    points[0] = new Point2D.Double(saleBegin, saleEnd);
                }

                if (sharedPointCount == 2) {
                    double saleBegin = saleBeginX[0];
                    double saleBeginY = line1slope * saleBegin + line1yintercept;
                    double saleEnd = saleBeginX[1];
                    double saleEndY = line1slope * saleEnd + line1yintercept;

                    points[0] = new Point2D.Double(saleBegin, saleBeginY);
                    points[1] = new Point2D.Double(saleEnd, saleEndY);
                }

                return (sharedPointCount);

            } else {
                // the lines have the same slope, but different intercepts, so they are distinct.
                return (0);
            }
        }

        // the slopes are different, so the lines intersect at some point, p
        // ...unless p is outside the x range of one of the segments

        // before solving for what p is, lets get the range of x, in order
        double line1orderedIx1 = (line1x1 < line1x2) ? line1x1 : line1x2;
        double line1orderedIx2 = (line1x1 > line1x2) ? line1x1 : line1x2;

        double line2orderedIx1 = (line2x1 < line2x2) ? line2x1 : line2x2;
        double line2orderedIx2 = (line2x1 > line2x2) ? line2x1 : line2x2;

        // solving for p (where the two lines intersect), we get:
        double px = (line1yintercept - line2yintercept) / (line2slope - line1slope);
        double py = line1slope * px + line1yintercept;
        // make sure it is in the domain of both segments

        boolean pointInDomain1 = (
                (approxEqual(px, line1orderedIx1) || px > line1orderedIx1)
                        && (approxEqual(px, line1orderedIx2) || px < line1orderedIx2));

        boolean pointInDomain2 = (
                (approxEqual(px, line2orderedIx1) || px > line2orderedIx1)
                        && (approxEqual(px, line2orderedIx2) || px < line2orderedIx2));

        if (pointInDomain1 && pointInDomain2) {
            // The lines actually intersect!
            points[0] = new Point2D.Double(px, py);
            return (1);
        } else {
            // the intersection lies outside at least one of the segments
            return (0);
        }
    }

    private static int intersectHorizontalSegment(double line1x1, double line1y, double line1x2, double line2x1, double line2y, double line2x2, Point2D[] points) {

        // we only need one y per line because both lines are horizontal
        if (!approxEqual(line1y, line2y)) {
            // the lines lie at different heights
            return (0);
        } else {
            double line1orderedX1 = (line1x1 < line1x2) ? line1x1 : line1x2;
            double line1orderedX2 = (line1x1 > line1x2) ? line1x1 : line1x2;

            double line2orderedX1 = (line2x1 < line2x2) ? line2x1 : line2x2;
            double line2orderedX2 = (line2x1 > line2x2) ? line2x1 : line2x2;

            double sharedX[] = {0, 0};
            int pointCount = intersectIntervals(line1orderedX1, line1orderedX2, line2orderedX1, line2orderedX2, sharedX);

            if (pointCount == 1) {
                points[0] = new Point2D.Double(sharedX[0], line1y);
            }

            if (pointCount == 2) {
                points[0] = new Point2D.Double(sharedX[0], line1y);
                points[1] = new Point2D.Double(sharedX[1], line1y);
            }
            return (pointCount);
        }
    }

    private static int intersectVerticalSegment(double line1x, double line1y1, double line1y2, double line2x, double line2y1, double line2y2, Point2D[] points) {

        if (!approxEqual(line1x, line2x)) {
            // the lines lie at different x positions
            return (0);
        } else {
            // vertical, only y matters
            double line1orderedY1 = (line1y1 < line1y2) ? line1y1 : line1y2;
            double line1orderedY2 = (line1y1 > line1y2) ? line1y1 : line1y2;

            double line2orderedY1 = (line2y1 < line2y2) ? line2y1 : line2y2;
            double line2orderedY2 = (line2y1 > line2y2) ? line2y1 : line2y2;

            double sharedY[] = {0, 0};
            int pointCount = intersectIntervals(line1orderedY1, line1orderedY2, line2orderedY1, line2orderedY2, sharedY);

            if (pointCount == 1) {
                points[0] = new Point2D.Double(line1x, sharedY[0]);
            }

            if (pointCount == 2) {
                points[0] = new Point2D.Double(line1x, sharedY[0]);
                points[1] = new Point2D.Double(line1x, sharedY[1]);
            }

            return (pointCount);
        }
    }

    private static int intersectPointInBox(double line1x1, double line1y1, double line1x2, double line2x1, double line2y1, double line2y2, Point2D[] points) {

        // a horizontal line1 and a vertical line2 cross at (line2x1, line1y1) if that point lies on both:
        double frameXminX = (line1x1 < line1x2) ? line1x1 : line1x2;
        double frameXmaxX = (line1x1 > line1x2) ? line1x1 : line1x2;

        double frameXminY = (line2y1 < line2y2) ? line2y1 : line2y2;
        double frameXmaxY = (line2y1 > line2y2) ? line2y1 : line2y2;

        double px = line2x1;
        double py = line1y1;
        boolean pointInBox = (
                (approxEqual(px, frameXminX) || px > frameXminX)
                        && (approxEqual(px, frameXmaxX) || px < frameXmaxX)
                        && (approxEqual(py, frameXminY) || py > frameXminY)
                        && (approxEqual(py, frameXmaxY) || py < frameXmaxY));

        if (pointInBox) {
            // the point intersects with the line, return the point:
            points[0] = new Point2D.Double(px, py);
            return (1);
        } else {
            // the point isn't in the line at all.
            return (0);
        }
    }

    private static int intersectLineAtHeight(double line1x1, double line1y, double line1x2, double line2x1, double line2y1, double line2x2, double line2y2, Point2D[] points) {

        // horizontal line is like: y=k
        // sloped line is like: (y2 -y1)/(x2 - x1) * (x - x1) + y1 = y
        //                      Then solve for x.
        double l2slope = (line2y2 - line2y1) / (line2x2 - line2x1);
        double l2yintercept = line2y1 - l2slope * line2x1;

        double px = (line1y - l2yintercept) / l2slope;
        double py = line1y;

        // make sure it is on both lines

        double line1orderedX1 = (line1x1 < line1x2) ? line1x1 : line1x2;
        double line1orderedX2 = (line1x1 > line1x2) ? line1x1 : line1x2;

        double line2orderedY1 = (line2y1 < line2y2) ? line2y1 : line2y2;
        double line2orderedY2 = (line2y1 > line2y2) ? line2y1 : line2y2;

        boolean pointInDomain1 = (
                (approxEqual(px, line1orderedX1) || px > line1orderedX1)
                        && (approxEqual(px, line1orderedX2) || px < line1orderedX2));

        boolean pointInDomain2 = (
                (approxEqual(py, line2orderedY1) || py > line2orderedY1)
                        && (approxEqual(py, line2orderedY2) || py < line2orderedY2));

        if (pointInDomain1 && pointInDomain2) {
            // the point intersects!
            points[0] = new Point2D.Double(px, py);
            return (1);
        } else {
            // the point isn't in the line at all.
            return (0);
        }
    }

    private static int intersectLineAtWidth(double line1x, double line1y1, double line1y2, double line2x1, double line2y1, double line2x2, double line2y2, Point2D[] points) {

        // sloped line is like: (y2 -y1)/(x2 - x1) * (x - x1) + y1 = y
        //                      Then solve for y.
        double l2slope = (line2y2 - line2y1) / (line2x2 - line2x1);
        double l2yintercept = line2y1 - l2slope * line2x1;

        double px = line1x;
        double py = l2slope * line1x + l2yintercept;

        // make sure it is on both lines (check with interval collision tests)
        double line1orderedY1 = (line1y1 < line1y2) ? line1y1 : line1y2;
        double line1orderedY2 = (line1y1 > line1y2) ? line1y1 : line1y2;

        double line2orderedY0 = (line2y1 < line2y2) ? line2y1 : line2y2;
        double line2orderedY1 = (line2y1 > line2y2) ? line2y1 : line2y2;

        boolean pointInDomain1 = (
                (approxEqual(py, line1orderedY1) || py > line1orderedY1)
                        && (approxEqual(py, line1orderedY2) || py < line1orderedY2));

        boolean pointInDomain2 = (
                (approxEqual(py, line2orderedY0) || py > line2orderedY0)
                        && (approxEqual(py, line2orderedY1) || py < line2orderedY1));


        if (pointInDomain1 && pointInDomain2) {
            // the point intersects!
            points[0] = new Point2D.Double(px, py);
            return (1);
        } else {
            // the point isn't in the line at all.
            return (0);
        }
    }

    /**
     * Intersects two closed intervals [l1orderedIx1, l1orderedIx2] and [l2orderedIx1,
     * l2orderedIx2], whose ends must already be ordered. It writes the shared range into
     * saleBeginX and returns 0 (disjoint), 1 (touching ends, in saleBeginX[0]) or 2 (overlap from
     * saleBeginX[0] to saleBeginX[1]). For example, [0,2] and [1,3] give 1..2 and return 2, while
     * [0,1] and [1,3] give 1 and return 1.
     */
    private static int intersectIntervals(
            double l1orderedIx1, double l1orderedIx2, double l2orderedIx1, double l2orderedIx2, double[] saleBeginX) {

        // Equal left ends always return 2, even when the shared part has zero length.
        if (approxEqual(l1orderedIx1, l2orderedIx1)) {
            // both line left ends are at the same X

            saleBeginX[0] = l1orderedIx1;
            if (approxEqual(l1orderedIx2, l2orderedIx2) || l1orderedIx2 < l2orderedIx2) {
                saleBeginX[1] = l1orderedIx2;
            } else {
                saleBeginX[1] = l2orderedIx2;
            }

            return (2);
        } else if (l1orderedIx1 < l2orderedIx1) {
            // line one's left side is to the left of line two's left side
            if (approxEqual(l1orderedIx2, l2orderedIx2)) {
                // both right ends are at the same X
                saleBeginX[0] = l2orderedIx1;
                saleBeginX[1] = l1orderedIx2;
                return (2);
            } else if (approxEqual(l2orderedIx1, l1orderedIx2)) {
                // they touch at one point
                saleBeginX[0] = l1orderedIx2;
                return (1);

            } else if (l2orderedIx1 < l1orderedIx2) {
                // line two's left side lies within line one
                saleBeginX[0] = l2orderedIx1;
                saleBeginX[1] = (l1orderedIx2 < l2orderedIx2) ? l1orderedIx2 : l2orderedIx2;
                return (2);
            } else {
                // the intervals don't overlap
                return (0);
            }
        } else {
            // l1orderedIx1 > l2orderedIx1

            if (approxEqual(l1orderedIx2, l2orderedIx2)) {
                // both right ends are at the same X
                saleBeginX[0] = l1orderedIx1;
                saleBeginX[1] = l1orderedIx2;
                return (2);
            } else if (approxEqual(l1orderedIx1, l2orderedIx2)) {
                // they touch at one point
                saleBeginX[0] = l1orderedIx1;
                return (1);

            } else if (l1orderedIx1 < l2orderedIx2) {
                // line one's left side lies within line two
                saleBeginX[0] = l1orderedIx1;
                saleBeginX[1] = (l1orderedIx2 < l2orderedIx2) ? l1orderedIx2 : l2orderedIx2;
                return (2);
            } else {
                // the intervals don't overlap
                return (0);
            }
        }
    }

    // --------------------------------------------------------------------------
    // Pass through function for Intersections with Quad and Cubic Bezier curves
    // --------------------------------------------------------------------------

    private static ArrayList<Point2D> intersectCubicCurve(CubicCurve2D cc, Line2D line) {

        double[] coords = new double[4];
        coords[0] = cc.getX1();
        coords[1] = cc.getCtrlX1();
        coords[2] = cc.getCtrlX2();
        coords[3] = cc.getX2();
        double[] coordsy = new double[4];
        coordsy[0] = cc.getY1();
        coordsy[1] = cc.getCtrlY1();
        coordsy[2] = cc.getCtrlY2();
        coordsy[3] = cc.getY2();

        double linex1 = line.getX1();
        double liney1 = line.getY1();
        double linex2 = line.getX2();
        double liney2 = line.getY2();

        // For a vertical line, the signed x distance to the line serves as the curve's "height". A
        // root of the polynomial is then a t where the curve reaches that x.
        if (approxEqual(linex1, linex2)) {
            // vertical line: the distances along x are used
            coordsy = coords;
            for (int i = 0; i < 4; i++) {
                coordsy[i] = coordsy[i] - linex1;
            }
        } else if (approxEqual(liney1, liney2)) {
            // horizontal line
            for (int i = 0; i < 4; i++) {
                coordsy[i] = coordsy[i] - liney1;
            }
        } else {
            // Reached only when the line is neither vertical nor horizontal, so the slope is
            // finite and non-zero.
            double slope = (liney2 - liney1) / (linex2 - linex1);
            double intercept = liney1 - (slope * linex1);

            double cosineSlope;
            double sineSlope;
            double translationX;
            double translationY;

            // Modifies the factors and rotates the line to the x-axis
            cosineSlope = 1 / Math.sqrt(slope * slope + 1d);
            sineSlope = -slope * cosineSlope;
            translationX = (-slope * intercept) / (slope * slope + 1d);
            translationY = (intercept) / (slope * slope + 1d);

            for (int i = 0; i < 4; i++) {
                coords[i] = coords[i] - translationX;
                coordsy[i] = coordsy[i] - translationY;
                coordsy[i] = coords[i] * sineSlope + coordsy[i] * cosineSlope;
            }
        }

        // Coefficients of the Bezier polynomial in t for the distances to the line
        double crd[] = new double[4];

        crd[3] = -coordsy[0] + 3 * coordsy[1] - 3 * coordsy[2] + coordsy[3];
        crd[2] = 3 * coordsy[0] - 6 * coordsy[1] + 3 * coordsy[2];
        crd[1] = -3 * coordsy[0] + 3 * coordsy[1];
        crd[0] = coordsy[0];

        // Solve for the cubic equation
        int numSolutions = CubicCurve2D.solveCubic(crd);

        if (numSolutions == -1) {
            // The equation is constant: all points of the curve are on the line or there are no solutions.
            return new ArrayList<Point2D>();
        } else {
            // The cubic equation finds the t values. Then lets calculate the actual coordinates.

            ArrayList<Point2D> returnPointArray = new ArrayList<Point2D>(numSolutions);
            double lastSolution = 0.0d;

            // split the curve at the roots into straight segments
            ArrayList<Point2D> subdivisionPoints = new ArrayList<Point2D>();
            // The curve is approximated by chords through t = 0, each interior root, a point
            // between successive roots, and t = 1. Each chord is then intersected with the line
            // segment, which also discards roots that fall outside the segment. The reported
            // points come from chord intersections, so they match the curve only to within the
            // chord approximation.
            subdivisionPoints.add(cubicPointAt(cc, 0.0d));
            double t;

            for (int i = 0; i < numSolutions; i++) {
                // Ignore if the solution is out of bounds
                t = crd[i];
                // Only roots strictly inside (0, 1) split the curve. Roots at the ends are still
                // found through the chords that start or end there.
                if (t <= 0 || t >= 1.0) {
                    continue;
                }
                subdivisionPoints.add(cubicPointAt(cc, lastSolution + ((t - lastSolution) / 2)));
                subdivisionPoints.add(cubicPointAt(cc, t));
                lastSolution = t;
            }
            // When there is no interior root, a midpoint sample is added so that the curve is
            // tested as two chords instead of one.
            if (subdivisionPoints.size() == 1) {
                subdivisionPoints.add(cubicPointAt(cc, (lastSolution + 1) / 2d));
            }
            subdivisionPoints.add(cubicPointAt(cc, 1.0d));

            Line2D.Double testLine;
            // intersectSegments writes at most two entries, so this array always has room.
            Point2D[] foundSolutions = new Point2D[3];
            int numFound = 0;
            Point2D p1, p2;
            for (int i = 0; i < subdivisionPoints.size() - 1; i++) {
                p1 = subdivisionPoints.get(i);
                p2 = subdivisionPoints.get(i + 1);

                testLine = new Line2D.Double(p1, p2);
                numFound = intersectSegments(testLine, line, foundSolutions);
                if (numFound == 1) {
                    // One intersection
                    if (!containsPoint(returnPointArray, foundSolutions[0])) {
                        returnPointArray.add(foundSolutions[0]);
                    }
                } else if (numFound == 2) {
                    // overlapping segments - add in the two endpoints
                    if (!containsPoint(returnPointArray, foundSolutions[0])) {
                        returnPointArray.add(foundSolutions[0]);
                    }
                    if (!containsPoint(returnPointArray, foundSolutions[1])) {
                        returnPointArray.add(foundSolutions[1]);
                    }
                }
            }
            return returnPointArray;
        }

    }

    /**
     * Linear scan using the shared tolerance on both coordinates.
     */
    private static boolean containsPoint(ArrayList<Point2D> ar, Point2D pnt) {
        Point2D arPnt;
        for (Iterator<Point2D> itr = ar.iterator(); itr.hasNext(); ) {
            arPnt = (Point2D) itr.next();
            if (approxEqual(arPnt.getX(), pnt.getX()) && approxEqual(arPnt.getY(), pnt.getY())) {
                return true;
            }
        }
        return false;
    }

    // Calculate the point @ t value
    private static Point2D cubicPointAt(CubicCurve2D curve, double t) {
        // This calculates the point on the curve at time t.
        double x1 = curve.getX1();
        double cx1 = curve.getCtrlX1();
        double cx2 = curve.getCtrlX2();
        double x2 = curve.getX2();

        double y1 = curve.getY1();
        double cy1 = curve.getCtrlY1();
        double cy2 = curve.getCtrlY2();
        double y2 = curve.getY2();

        double retX = ((1 - t) * (1 - t) * (1 - t)) * x1 + 3 * (1 - t) * (1 - t) * t * cx1 + 3 * (1 - t) * t * t * cx2 + t * t * t * x2;
        double retY = ((1 - t) * (1 - t) * (1 - t)) * y1 + 3 * (1 - t) * (1 - t) * t * cy1 + 3 * (1 - t) * t * t * cy2 + t * t * t * y2;
        return (new Point2D.Double(retX, retY));
    }

    // Pass through for intersection with the quadratic bezier curve
    private static ArrayList<Point2D> intersectQuadCurve(QuadCurve2D qc, Line2D line) {

        double linex1 = line.getX1();
        double liney1 = line.getY1();
        double linex2 = line.getX2();
        double liney2 = line.getY2();

        double ax = qc.getX1();
        double cx = qc.getCtrlX();
        double bx = qc.getX2();

        double ay = qc.getY1();
        double cy = qc.getCtrlY();
        double by = qc.getY2();

        double a, p, q;

        // a, p and q are the t^2, t and constant coefficients of the quadratic Bezier written in
        // power form, from x(t) = ax - 2(ax - cx)t + (ax - 2cx + bx)t^2.
        if (approxEqual(linex1, linex2)) {
            // Vertical line
            a = (ax - 2 * cx + bx);
            p = -2 * (ax - cx);
            q = ax - linex1;
        } else if (approxEqual(liney1, liney2)) {
            // Horizontal line
            a = (ay - 2 * cy + by);
            p = -2 * (ay - cy);
            q = ay - liney1;
        } else {
            // This slope is the negated line slope. q, p and a therefore describe y(t) - (line y
            // at x(t)) with no division, and its roots are where the curve meets the infinite
            // line.
            double slope = (liney1 - liney2) / (linex2 - linex1);

            a = slope * (ax - 2 * cx + bx) + ay - 2 * cy + by;
            p = -2 * (slope * (ax - cx) + ay - cy);
            q = (ax - linex1) * slope + ay - liney1;
        }

        // Solve for the quadratic equation
        // This is the values for the a, p and q
        // x(t) = (1-t)^2 ax + 2(1-t)t cx + t^2 bx
        double[] solutions = {q, p, a};
        int nSol = QuadCurve2D.solveQuadratic(solutions);

        if (nSol == -1) {
            // The equation is constant: all points of the curve are on the line or there are no solutions.
            return new ArrayList<Point2D>();
        } else {
            ArrayList<Point2D> intersectionPoints = new ArrayList<Point2D>(nSol);
            double t;
            for (int i = 0; i < nSol; i++) {
                t = solutions[i];
                // Is the solution in range
                if (t < 0 || t > 1) {
                    continue;
                }
                // The quadratic equation finds the t values. Then lets calculate the actual coordinate
                Point2D.Double pnt = new Point2D.Double(((1 - t) * (1 - t) * ax + t * 2 * (1 - t) * cx + t * t * bx), ((1 - t) * (1 - t) * ay + t * 2 * (1 - t) * cy + t * t * by));

                // Filter out all solutions that aren't on the line
                if (isPointOnLine(pnt, line)) {
                    intersectionPoints.add(pnt);
                }
            }
            return intersectionPoints;
        }

    }

    /**
     * A point counts as on the segment when its distance is at most 0.0001. This is the same size
     * as the approxEqual tolerance, but this test is inclusive.
     */
    private static boolean isPointOnLine(Point2D point2d, Line2D line) {
        double calculatedDistance = line.ptSegDist(point2d);
        double minDistance = 0.0001;
        if (calculatedDistance <= minDistance) {
            return true;
        }
        return false;
    }

    /**
     * Collects every point where line meets gp, segment by segment. Points are not deduplicated
     * across segments, so a vertex where two segments meet can be reported twice. Collinear
     * overlaps with straight segments add both overlap ends. An unknown segment type throws
     * IllegalStateException.
     */
    public static ArrayList<Point2D> intersectLineWithPath(Line2D line, GeneralPath gp) {
        ArrayList<Point2D> intersectPoints = new ArrayList<Point2D>();

        // With a null transform the segments are iterated in the path's own coordinates and curves
        // are not flattened. That is why the QUADTO and CUBICTO cases are needed.
        PathIterator pathIter = gp.getPathIterator(null);
        double theData[] = new double[6];
        int segType;
        Point2D moveToPoint = new Point2D.Double();
        Point2D currentPoint = new Point2D.Double();
        // Reused for every straight segment. Entries are read right after each call, and only the
        // first nSol entries of that call are valid.
        Point2D.Double returnPoints[] = new Point2D.Double[2];

        Point2D.Double pnt;
        int nSol;
        while (!pathIter.isDone()) {
            segType = pathIter.currentSegment(theData);
            switch (segType) {
                case PathIterator.SEG_MOVETO:
                    moveToPoint.setLocation(theData[0], theData[1]);
                    currentPoint.setLocation(theData[0], theData[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    nSol = intersectSegments(new Line2D.Double(currentPoint.getX(), currentPoint.getY(), theData[0], theData[1]), line, returnPoints);
                    if (nSol != 0) {
                        intersectPoints.add(returnPoints[0]);
                    }
                    if (nSol == 2) {
                        intersectPoints.add(returnPoints[1]);
                    }
                    currentPoint.setLocation(theData[0], theData[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    pnt = new Point2D.Double(currentPoint.getX(), currentPoint.getY());

                    QuadCurve2D qcTest = new QuadCurve2D.Double(pnt.getX(), pnt.getY(), theData[0], theData[1], theData[2], theData[3]);

                    intersectPoints.addAll(intersectQuadCurve(qcTest, line));
                    currentPoint.setLocation(theData[2], theData[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    // get the previous currentPoint
                    pnt = new Point2D.Double(currentPoint.getX(), currentPoint.getY());

                    CubicCurve2D ccTest = new CubicCurve2D.Double(pnt.getX(), pnt.getY(), theData[0], theData[1], theData[2], theData[3], theData[4], theData[5]);

                    intersectPoints.addAll(intersectCubicCurve(ccTest, line));
                    currentPoint.setLocation(theData[4], theData[5]);
                    break;
                case PathIterator.SEG_CLOSE:
                    // The closing segment runs from the current point back to the last MOVETO
                    // point. currentPoint is left unchanged because a new MOVETO follows any
                    // further drawing.
                    nSol = intersectSegments(new Line2D.Double(currentPoint.getX(), currentPoint.getY(), moveToPoint.getX(), moveToPoint.getY()), line, returnPoints);
                    if (nSol != 0) {
                        intersectPoints.add(returnPoints[0]);
                    }
                    if (nSol == 2) {
                        intersectPoints.add(returnPoints[1]);
                    }
                    break;
                default:
                    // error
                    throw new IllegalStateException();
            }
            pathIter.next();
        }

        return intersectPoints;
    }

    /**
     * Returns the largest squared distance from centralPoint to any point visited on the path, or
     * 0 for an empty path. Straight segments only need their endpoints. Curves are sampled, so the
     * result may slightly underestimate the true maximum on a curve.
     */
    public static double maxSquaredDistance(GeneralPath path, Point2D centralPoint) {

        // largest squared distance found so far
        double returnValue = 0.0d;

        PathIterator pathIter = path.getPathIterator(null);
        double theData[] = new double[6];
        int segType;
        double currentX = 0.0d, currentY = 0.0d;
        double currentDistance = 0.0d;
        double cpX = centralPoint.getX(), cpY = centralPoint.getY();

        while (!pathIter.isDone()) {
            segType = pathIter.currentSegment(theData);
            switch (segType) {
                case PathIterator.SEG_MOVETO:
                    currentX = theData[0];
                    currentY = theData[1];
                    currentDistance = (cpX - currentX) * (cpX - currentX) + (cpY - currentY) * (cpY - currentY);
                    break;
                case PathIterator.SEG_LINETO:
                    currentX = theData[0];
                    currentY = theData[1];
                    currentDistance = (cpX - currentX) * (cpX - currentX) + (cpY - currentY) * (cpY - currentY);
                    break;
                case PathIterator.SEG_QUADTO:
                    // sampled maximum over the curve
                    currentDistance = maxQuadDistanceSquared(currentX, currentY, theData[0], theData[1], theData[2], theData[3], cpX, cpY);

                    currentX = theData[2];
                    currentY = theData[3];
                    break;
                case PathIterator.SEG_CUBICTO:
                    // sampled maximum over the curve
                    currentDistance = maxCubicDistanceSquared(currentX, currentY, theData[0], theData[1], theData[2], theData[3], theData[4], theData[5], cpX, cpY);

                    currentX = theData[4];
                    currentY = theData[5];
                    break;
                case PathIterator.SEG_CLOSE:
                    // The closing segment ends at an already measured point, so currentDistance is
                    // left as is. Re-comparing it does no harm.
                    break;
                default:
                    // error
                    throw new IllegalStateException();
            }
            if (currentDistance > returnValue) {
                returnValue = currentDistance;
            }

            pathIter.next();
        }

        return returnValue;
    }

    /**
     * Samples the cubic at steps of 0.001, about 1001 samples, and returns the largest squared
     * distance to (pX, pY). Because t is accumulated in floating point, the final sample may land
     * just short of 1.0.
     */
    private static double maxCubicDistanceSquared(double beginX, double beginY, double ctrl1X, double ctrl1Y, double ctrl2X, double ctrl2Y, double endX, double endY, double pX, double pY) {
        double returnValue = 0;
        double currentValue;
        for (double t = 0.0d; t <= 1.0d; t += 0.001d) {
            double retX = ((1 - t) * (1 - t) * (1 - t)) * beginX + 3 * (1 - t) * (1 - t) * t * ctrl1X + 3 * (1 - t) * t * t * ctrl2X + t * t * t * endX;
            double retY = ((1 - t) * (1 - t) * (1 - t)) * beginY + 3 * (1 - t) * (1 - t) * t * ctrl1Y + 3 * (1 - t) * t * t * ctrl2Y + t * t * t * endY;

            currentValue = (pX - retX) * (pX - retX) + (pY - retY) * (pY - retY);
            if (currentValue > returnValue) {
                returnValue = currentValue;
            }
        }
        return returnValue;
    }

    /**
     * The same sampling as the cubic version, for a quadratic curve.
     */
    private static double maxQuadDistanceSquared(double beginX, double beginY, double ctrl1X, double ctrl1Y, double endX, double endY, double pX, double pY) {
        double returnValue = 0;
        double currentValue;
        for (double t = 0.0d; t <= 1.0d; t += 0.001d) {
            double retX = ((1 - t) * (1 - t)) * beginX + 2 * (1 - t) * t * ctrl1X + t * t * endX;
            double retY = ((1 - t) * (1 - t)) * beginY + 2 * (1 - t) * t * ctrl1Y + t * t * endY;

            currentValue = (pX - retX) * (pX - retX) + (pY - retY) * (pY - retY);
            if (currentValue > returnValue) {
                returnValue = currentValue;
            }
        }
        return returnValue;
    }

    // True when a small square around the point crosses the path's outline
    // without lying wholly inside the path.
    public static boolean isNearBoundary(GeneralPath gp, double px, double py) {
        // The test square is 0.0002 on each side and centred on (px, py).
        double epsilon = 0.0001;
        double squareLocationX = px - epsilon;
        double squareLocationY = py - epsilon;
        if (gp.intersects(squareLocationX, squareLocationY, 2 * epsilon, 2 * epsilon) &&
                !gp.contains(squareLocationX, squareLocationY, 2 * epsilon, 2 * epsilon)) {
            return true;
        } else {
            return false;
        }
    }

    // Returns the segment between consecutive path points that lies closest to p.
    public static Line2D.Double nearestSegment(GeneralPath gp, Point2D p) {
        // The segments come from consecutive points read from the path. The first segment is taken
        // without checking for zero length.
        PathPointReader ppr = new PathPointReader(gp);

        Point2D.Double point1 = null;
        Point2D.Double point2 = null;

        if (ppr.hasNextPoint()) {
            point1 = ppr.nextPoint();
        }
        if (ppr.hasNextPoint()) {
            point2 = ppr.nextPoint();
        }

        // This assumes at least two points were read. Otherwise point1 or point2 is still null
        // here.
        Line2D.Double returnLine = new Line2D.Double(point1, point2);
        Line2D.Double testLine;
        double distanceCounter = returnLine.ptSegDist(p);

        while (ppr.hasNextPoint()) {
            point1 = point2;
            point2 = ppr.nextPoint();
            // Zero-length steps, such as repeated points, are skipped. Their distance would be
            // just a point distance.
            if (!point1.equals(point2)) {
                testLine = new Line2D.Double(point1, point2);
                double tempDistance = testLine.ptSegDist(p);
                // This is equivalent to a strict less-than, so on a tie the earlier segment is
                // kept.
                if (distanceCounter != tempDistance && distanceCounter > tempDistance) {
                    returnLine = testLine;
                    distanceCounter = tempDistance;
                }
            }
        }

        return returnLine;
    }

}
