package com.belvovio.metadata.internal.shared.common.drawing.internal.geometry;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A set of static utilities for low level geometry calculations.
 */
public class GeometryUtils
{   
    /**
     * Returns a point along the specified angle.
     *
     * @param pt Start point.
     * @param alphaRadian The angle of the vector along which the end point is located.
     * @param length Length of the vector.
     */
    public static FloatPoint offsetAlongAngle (FloatPoint pt, double alphaRadian, double length)
    {
        // Exact axis angles are handled separately so the result carries no cos/sin rounding, for
        // example cos(PI/2) is about 6e-17 rather than 0.
        if (alphaRadian == 0)
        {
            return new FloatPoint((float)(pt.getX() + length), pt.getY());
        }
        else if (alphaRadian == Math.PI)
        {
            return new FloatPoint((float)(pt.getX() - length), pt.getY());
        }
        else if (alphaRadian == Math.PI/2)
        {
            return new FloatPoint(pt.getX(), (float)(pt.getY() + length));
        }
        else if (alphaRadian == -Math.PI/2)
        {
            return new FloatPoint(pt.getX(), (float)(pt.getY() - length));
        }
        
        double xl = length * Math.cos(alphaRadian);
        double yl = length * Math.sin(alphaRadian);
        return new FloatPoint(pt.getX() + (float)xl, pt.getY() + (float)yl);
    }

    /**
     * Checks whether all three points are located on the same line.
     */
    public static boolean isDegenerate(FloatPoint pt0, FloatPoint pt1, FloatPoint pt2)
    {
        return isDegenerate(pt0, pt1, pt2, 0.0001f);
    }
    
    /**
     * Checks whether all three points are located on the same line.
     * The tolerance applies to the distances; slopes are compared with a fixed tolerance.
     */
    public static boolean isDegenerate(FloatPoint pt0, FloatPoint pt1, FloatPoint pt2, float eps)
    {
        // Slopes come from X-ordered pairs and atan, so they lie in [-PI/2, PI/2]. A line at
        // almost +PI/2 and one at almost -PI/2 are close in direction but not in value, so nearly
        // vertical collinear points may not be detected.
        double b0 = slopeAngle(pt0, pt1);
        double b1 = slopeAngle(pt0, pt2);
        double b2 = slopeAngle(pt1, pt2);
        
        if(distance(pt0, pt1) < eps) return true;
        if(distance(pt0, pt2) < eps) return true;
        if(distance(pt1, pt2) < eps) return true;
        
        // The slope comparison always uses 0.0001 regardless of the eps passed in; only the
        // distance checks honour the caller's tolerance.
        eps = 0.0001f;
        
        if(Math.abs(b0 - b1) < eps) return true;
        if(Math.abs(b0 - b2) < eps) return true;
        if(Math.abs(b1 - b2) < eps) return true;
        
        return false;
    }
    
    /**
     * Checks whether point pt2 lies between points pt0 and pt1.
     */
    public static boolean isPointBetween(FloatPoint pt0, FloatPoint pt1, FloatPoint pt2)
    {
        return isPointBetween(pt0, pt1, pt2, 0.0001f);
    }
    
    /**
     * Checks whether point pt2 lies between points pt0 and pt1.
     */
    public static boolean isPointBetween(FloatPoint pt0, FloatPoint pt1, FloatPoint pt2, float eps)
    {
        double d = distance(pt0, pt1);
        // pt2 lies on the segment exactly when the two partial distances add up to the full
        // length. For (0,0),(4,0),(1,0) this gives 1 + 3 - 4 = 0. A point just off the line adds
        // only a second-order excess, so the tolerance is looser than it looks.
        return Math.abs((double) distance(pt0, pt2) + distance(pt1, pt2) - d) < eps;
    }
    
    /**
     * Orders two points by X, then by Y.
     */
    public static FloatPoint[] orderByX(FloatPoint p0, FloatPoint p1)
    {
        if (p0.getX() < p1.getX())
            return new FloatPoint[] {p0, p1};
        if (p0.getX() > p1.getX())
            return new FloatPoint[] {p1, p0};
        if (p0.getY() > p1.getY())
            return new FloatPoint[] {p1, p0};

        return new FloatPoint[] {p0, p1};
    }
    
    /**
     * Orders two points by Y; on equal Y the point with the greater X comes first.
     */
    public static FloatPoint[] orderByY(FloatPoint p0, FloatPoint p1)
    {
        if (p0.getY() < p1.getY())
            return new FloatPoint[] {p0, p1};
        if (p0.getY() > p1.getY())
            return new FloatPoint[] {p1, p0};
        if (p0.getX() < p1.getX())
            return new FloatPoint[] {p1, p0};

        return new FloatPoint[] {p0, p1};
    }

    public static double distance (double x0, double y0, double x1, double y1)
    {
        final double xd = x1 - x0;
        final double yd = y1 - y0;
        return Math.sqrt(xd*xd + yd*yd);
    }

    public static float distance (float x0, float y0, float x1, float y1)
    {
        final float xd = x1 - x0;
        final float yd = y1 - y0;
        return (float)Math.sqrt(xd*xd + yd*yd);
    }

    public static float distance (FloatPoint pt1, FloatPoint pt2)
    {
        return distance(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    /**
     * Returns a total length of all line segments between the specified points (in the specified range).
     *
     * @param points Array of single precision coordinates (x0, y0, x1, y1, x2, y2...).
     * @param offset Offset of the first coordinate in the array.
     * @param length Length of the range (in elements, not sets of coordinates).
     * @return A total length of individual line segments.
     */
    public static float pathLength(float[] points, int offset, int length)
    {
        // length counts floats, not points, so it must be even. This check runs only with -ea;
        // otherwise an odd length can read past the range.
        assert (length % 2) == 0 && (points.length >= (offset + length)) : "";
        float total = 0;
        // Starts at the second point and sums the distance back to the previous one; a range of
        // zero or one point gives 0.
        for (int i = offset + 2; i < offset + length; i += 2)
        {
            total += distance(points[i], points[i + 1], points[i - 2], points[i - 1]);
        }

        return total;
    }
    
    /**
     * offset and length are in points here and are converted to float indices. The whole array is
     * flattened, even when the range is smaller.
     */
    public static float pathLength(FloatPoint[] points, int offset, int length)
    {
        float[] src = new float[points.length * 2];
        for (int i = 0; i < points.length; i++)
        {
            src[i * 2] = points[i].getX();
            src[i * 2 + 1] = points[i].getY();
        }
        
        return pathLength(src, offset * 2, length * 2);
    }

    /**
     * Returns angle between a line segment defined by two points and OX axis.
     */
    public static double angle (FloatPoint pt0, FloatPoint pt1)
    {
        float x0 = pt0.getX();
        float y0 = pt0.getY();
        
        float x1 = pt1.getX();
        float y1 = pt1.getY();
        
        double dx = x1 - x0;
        double dy = y1 - y0;
        if (dx == 0 && dy == 0)
            return 0;

        if (dx == 0 && dy != 0)
            return y0 > y1 ? -Math.PI/2 : Math.PI/2;

        if (dx != 0 && dy == 0)
            return x0 > x1 ? Math.PI : 0;

        // atan returns only (-PI/2, PI/2), so left-pointing vectors are shifted by PI into the
        // correct quadrant. The result lies in (-PI, PI], for example (-1,-1) gives -3PI/4.
        double angle = Math.atan(dy / dx);
        if (dx < 0 && dy < 0)
            angle -= Math.PI;

        if (dx < 0 && dy >= 0)
            angle += Math.PI;

        return angle;
    }

    /**
     * Return tangent angle of the line between two points.
     */
    private static double slopeAngle (FloatPoint pt0, FloatPoint pt1)
    {
        // Ordering by X first makes the direction of the line irrelevant, so A to B and B to A
        // give the same value. Because of this, the vertical case always returns +PI/2.
        FloatPoint[] ordered = orderByX(pt0, pt1);
        pt0 = ordered[0];
        pt1 = ordered[1];
        
        float x0 = pt0.getX();
        float y0 = pt0.getY();
        
        float x1 = pt1.getX();
        float y1 = pt1.getY();
        
        float dx = x1 - x0;
        float dy = y1 - y0;
        if (dx == 0 && dy == 0)
            return 0;

        if (dx == 0 && dy != 0)
            return y0 > y1 ? -Math.PI/2 : Math.PI/2;

        if (dx != 0 && dy == 0)
            return 0;
        
        double slope = dy / dx;
        double angle = Math.atan(slope);

        return angle;
    }

    /**
     * Builds quadrilateral based on 3 points.
     */
    public static FloatPoint[] buildQuadrilateral(FloatPoint pt0, FloatPoint pt1, FloatPoint pt2)
    {
        // After these two swaps pt0 has the smallest X, or the smallest Y on equal X, and becomes
        // the shared corner.
        FloatPoint[] ordered = orderByX(pt0, pt1);
        pt0 = ordered[0];
        pt1 = ordered[1];
        
        ordered = GeometryUtils.orderByX(pt0, pt2);
        pt0 = ordered[0];
        pt2 = ordered[1];

        FloatPoint[] quad = new FloatPoint[] {pt0, null, null, null};
        
        // pt1 and pt2 are ordered by Y, and the fourth corner is pt0 shifted by the vector from
        // quad[1] to quad[2]. The boolean is not otherwise used to force right angles.
        ordered = GeometryUtils.orderByY(pt1, pt2);
        quad[1] = ordered[0];
        quad[2] = ordered[1];
        
        float oX = quad[2].getX() - quad[1].getX();
        float oY = quad[2].getY() - quad[1].getY();
        
        quad[3] = new FloatPoint(quad[0].getX() + oX, quad[0].getY() + oY);
        
        return quad;
    }

    /**
     * Builds parallelogram based on 3 points.
     */
    public static FloatPoint[] buildParallelogram(FloatPoint pt0, FloatPoint pt1, FloatPoint pt2)
    {
        // The corners stay in the given order, and pt3 equals pt0 + (pt2 - pt1). For
        // (0,0),(1,0),(1,1) this yields (0,1).
        FloatPoint[] quad = new FloatPoint[] {pt0, pt1, pt2, null};
        
        float oX = quad[2].getX() - quad[1].getX();
        float oY = quad[2].getY() - quad[1].getY();
        
        quad[3] = new FloatPoint(quad[0].getX() + oX, quad[0].getY() + oY);
        
        return quad;
    }

    /**
     * Builds a parallelogram based on three points, where pt0 is adjacent to both pt1 and pt2.
     */
    public static FloatPoint[] buildParallelogramAlt(FloatPoint pt0, FloatPoint pt1, FloatPoint pt2)
    {
        // The fourth corner is pt2 + (pt1 - pt0), which lies opposite pt0. The result walks the
        // outline pt0, pt1, alt, pt2.
        FloatPoint[] quad = new FloatPoint[] {pt2, pt0, pt1, null};

        float oX = quad[2].getX() - quad[1].getX();
        float oY = quad[2].getY() - quad[1].getY();

        FloatPoint alt = new FloatPoint(quad[0].getX() + oX, quad[0].getY() + oY);

        return new FloatPoint[] { pt0, pt1, alt, pt2 };
    }

    /**
     * Builds quadrilateral based on 3 points.
     */
    public static FloatPoint[] buildQuadrilateral(FloatPoint pt0, FloatPoint pt1, FloatPoint pt2, boolean orthogonal)
    {
        return orthogonal ? buildQuadrilateral(pt0, pt1, pt2) : buildParallelogram(pt0, pt1, pt2);
    }
    
    /**
     * Returns a quadrilateral given two intersecting line segments.
     */
    public static FloatPoint[] segmentIntersectionQuad(FloatPoint pt0, FloatPoint pt1, FloatPoint pt2, FloatPoint pt3)
    {
        FloatPoint[] ordered = orderByX(pt0, pt1);
        pt0 = ordered[0];
        pt1 = ordered[1];
        
        ordered = orderByX(pt2, pt3);
        pt2 = ordered[0];
        pt3 = ordered[1];
        
        ordered = orderByX(pt0, pt2);
                
        FloatPoint[] quad = new FloatPoint[] {ordered[0], null, null, null};

        // The comparison uses reference identity: it tells which segment supplied the leftmost
        // point, and the other branch mirrors the same steps for the other segment.
        if (pt0 != quad[0])
        {
            ordered = orderByY(pt0, pt1);
            pt0 = ordered[0];
            pt1 = ordered[1];

            ordered = orderByY(pt0, pt3);
            pt0 = ordered[0];
            pt3 = ordered[1];
            quad[1] = pt0;

            ordered = orderByX(pt1, pt3);
            pt1 = ordered[0];
            pt3 = ordered[1];
            
            quad[2] = pt3;
            quad[3] = pt1;
        }
        else
        {
            ordered = orderByY(pt2, pt3);
            pt2 = ordered[0];
            pt3 = ordered[1];

            ordered = orderByY(pt2, pt1);
            pt2 = ordered[0];
            pt1 = ordered[1];

            quad[1] = pt2;
            
            ordered = orderByX(pt1, pt3);
            pt1 = ordered[0];
            pt3 = ordered[1];

            quad[2] = pt3;
            quad[3] = pt1;
        }
        
        return quad;
    }
    
    /**
     * Reorders the four points of a quadrilateral.
     */
    public static FloatPoint[] reorderQuad(FloatPoint pt0, FloatPoint pt1, FloatPoint pt2, FloatPoint pt3)
    {
        List<FloatPoint> queue = new LinkedList<FloatPoint>();
        queue.add(pt0);
        queue.add(pt1);
        queue.add(pt2);
        queue.add(pt3);

        List<FloatPoint> initial = new ArrayList<FloatPoint>();
        initial.add(pt0);
        initial.add(pt1);
        initial.add(pt2);
        initial.add(pt3);

        FloatPoint[] ordered = orderByX(pt0, pt1);
        pt0 = ordered[0];
        pt1 = ordered[1];

        ordered = orderByX(pt2, pt3);
        pt2 = ordered[0];
        pt3 = ordered[1];

        ordered = orderByX(pt0, pt2);
        pt0 = ordered[0];
        pt2 = ordered[1];

        FloatPoint[] quad = new FloatPoint[] { pt0, null, null, null };

        // indexOf uses FloatPoint.equals, so with duplicate points the first match wins. The two
        // neighbours of the leftmost point in the input cycle are compared, and the lower-Y one
        // becomes the second corner.
        int index = queue.indexOf(quad[0]);
        ordered = orderByY(initial.get(index == 0 ? 3 : index - 1), queue.get(index == 3 ? 0 : index + 1));
        quad[1] = ordered[0];
        queue.remove(quad[0]);
        queue.remove(quad[1]);

        // The third corner is the neighbour of quad[1] on the other side from quad[0]. The point
        // left in the queue is the final corner.
        index = initial.indexOf(quad[1]);
        if (quad[0] != initial.get(index == 0 ? 3 : index - 1))
        {
            quad[2] = initial.get(index == 0 ? 3 : index - 1);
        }
        else if (quad[0] != initial.get(index == 3 ? 0 : index + 1))
        {
            quad[2] = initial.get(index == 3 ? 0 : index + 1);
        }

        queue.remove(quad[2]);
        quad[3] = queue.get(0);

        return quad;
    }

    /**
     * Returns the intersection point of the line through pt1 and pt2 with the line through pt3 and pt4,
     * or null if the lines are parallel.
     */
    public static FloatPoint lineIntersection(FloatPoint pt1, FloatPoint pt2, FloatPoint pt3, FloatPoint pt4)
    {
        float x1 = pt1.getX();
        float y1 = pt1.getY();
        float dx1 = pt2.getX() - x1;
        float dy1 = pt2.getY() - y1;

        float dx2 = pt3.getX() - x1;
        float dy2 = pt3.getY() - y1;

        float x3 = pt4.getX();
        float y3 = pt4.getY();
        float dx3 = x3 - x1;
        float dy3 = y3 - y1;
        float dx4 = dx3 - dx2;
        float dy4 = dy3 - dy2;

        // A vertical segment gives an infinite slope, or NaN when its two points coincide; NaN
        // never equals anything, so coincident points skip the parallel check.
        float k1 = dy1 / dx1;
        float k2 = dy4 / dx4;

        // Parallel lines are detected by exact float equality of slopes, so nearly parallel lines
        // still yield a distant intersection point.
        if (k1 == k2 || (Float.isInfinite(k1) && Float.isInfinite(k2)))
            return null; //lines are parallels

        float x = dx3;
        float y = dy3;

        if (dx4 == 0 && dx1 != 0)
        {
            x = dx3;
            y = k1 * dx3;
        }
        else if (dx4 == 0 && dx1 == 0)
        {
            x = dx2;
            y = dy2;
        }
        else
        {
            float b = dy3 - k2 * dx3;
            if (dx4 != 0)
            {
                if (k1 != 0)
                {
                    y = b/(1 - k2 / k1);
                    x = y / k1;
                }
                else if (k2 != 0)
                {
                    y = -1*b*k1 / k2 / (1 - k1 / k2);
                    x = (y - b) / k2;
                }
            }

        }

        return new FloatPoint(x + x1, y + y1);
    }

    public static boolean isSelfIntersecting(FloatPoint[] points)
    {
        for (int i = 0 ; i < points.length; i++)
        {
            for (int j = 0 ; j < points.length; j++)
            {
                // Adjacent edges share a vertex and always "intersect" there, so index neighbours
                // are skipped; the next check also skips the pair formed by the last and first
                // edges.
                if (i == j || i == j + 1 || i == j - 1)
                    continue;

                int ii = i < points.length - 1 ? i + 1 : 0;
                int jj = j < points.length - 1 ? j + 1 : 0;

                if (i == jj || j == ii)
                    continue;

                // The polygon is treated as closed: edge i runs from points[i] to points[ii], and
                // the last edge wraps to points[0]. Each pair is tested twice, as (i, j) and (j,
                // i).
                FloatPoint pt = lineIntersection(points[i], points[ii], points[j], points[jj]);
                // An intersection counts only if it lies within both segments, within the default
                // tolerance of 0.0001.
                if (pt !=null &&
                    isPointBetween(points[i], points[ii], pt) &&
                    isPointBetween(points[j], points[jj], pt))
                        return true;
            }
        }

        return false;
    }
}
