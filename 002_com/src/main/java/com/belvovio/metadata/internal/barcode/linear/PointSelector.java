package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.ext.lib.barcode.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.PointPair;
import com.belvovio.metadata.internal.geometry.warp.Segment;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Picks a straight line and two end points from a cloud of integer points, such as the upper or
 * lower edge of a row of bars.
 */
class PointSelector {
    static class LinePointPair extends PointPair {
        public Segment line = null;

        public LinePointPair() {
        }

        public LinePointPair(PointI firstPoint, PointI nextPoint, Segment line) {
            super(firstPoint, nextPoint);
            this.line = line;
        }
    }

    protected static class WeightedPoint {
        public PointI point = new PointI();
        public double distance;

        public WeightedPoint(PointI point, double distance) {
            point.copyTo(this.point);
            this.distance = distance;
        }
    }

    protected static class ScoredLine {
        public Segment line = null;
        public double score = 0;

        public ScoredLine() {
        }

        public ScoredLine(PointI pt1, PointI pt2) {
            this.line = new Segment(pt1, pt2);
        }
    }

    /**
     * Orders points by Y, then by X; used to keep one point per Y and to find extremes on steep
     * bars.
     */
    protected static class YXComparator implements Comparator {
        public int compareYX(PointI n1, PointI n2) {
            int res = HexIntFormatter.compare(n1.getY(), n2.getY());
            if (res == 0) {
                res = HexIntFormatter.compare(n1.getX(), n2.getX());
            }
            return res;
        }

        @Override
        public int compare(Object n1, Object n2) {
            return compareYX((PointI) n1, (PointI) n2);
        }
    }

    /**
     * Orders points by X, then by Y; used to keep one point per X and to find extremes on flat
     * bars.
     */
    protected static class XYComparator implements Comparator {
        public int compareXY(PointI n1, PointI n2) {
            int res = HexIntFormatter.compare(n1.getX(), n2.getX());
            if (res == 0) {
                res = HexIntFormatter.compare(n1.getY(), n2.getY());
            }
            return res;
        }

        @Override
        public int compare(Object n1, Object n2) {
            return compareXY((PointI) n1, (PointI) n2);
        }
    }


    /**
     * Get list of dots with uniq X values
     */
    protected static List<PointI> filterExtremesX(List<PointI> points) {
        List<PointI> res = new ArrayList<PointI>();
        PointSelector.XYComparator comparator = new PointSelector.XYComparator();
        // Throws on an empty list, since the first point seeds the range.
        int minX = points.get(0).getX(), maxX = points.get(0).getX();
        for (int i = 0; i < points.size(); i++) {
            PointI pt = points.get(i).copy();
            if ((pt).getX() < minX) minX = (pt).getX();
            if (maxX < (pt).getX()) maxX = (pt).getX();
        }
        // One slot per X in the range, so memory grows with the X spread rather than the point
        // count; points at X 3 and 10 give 8 slots.
        PointI[] arr = new PointI[maxX - minX + 1];
        for (int i = 0; i < arr.length; i++) arr[i] = new PointI();
        boolean[] arrMark = new boolean[arr.length];
        for (int i = 0; i < points.size(); i++) {
            PointI pt = points.get(i).copy();
            int x = (pt).getX();
            x -= minX;
            if (!arrMark[x]) {
                arrMark[x] = true;
                arr[x] = pt;
            } else {
                // Among points sharing an X, the one with the larger Y wins.
                if (comparator.compare(arr[x], pt) < 0) arr[x] = pt;
            }
        }
        // Walking the slots in index order returns the points sorted by X.
        for (int i = 0; i < arrMark.length; i++) {
            if (arrMark[i]) res.add(arr[i].copy());
        }

        return res;
    }


    /**
     * Cast dot collection to weighted collection
     */
    protected static List<WeightedPoint> toWeightedPoints(List<PointI> points, Segment line) {
        List<WeightedPoint> res = new ArrayList<WeightedPoint>(points.size());

        // Assumes the distance list matches the points one to one; only as many points as
        // distances are kept.
        List<Double> dist = Geometry.distances(points, line);
        for (int i = 0; i < dist.size(); i++) res.add(new WeightedPoint(points.get(i).copy(), dist.get(i).doubleValue()));

        return res;
    }

    /**
     * Get list of dots with uniq Y values
     */
    protected static List<PointI> filterExtremesY(List<PointI> points) {
        List<PointI> res = new ArrayList<PointI>();
        PointSelector.YXComparator comparator = new PointSelector.YXComparator();
        int minY = points.get(0).getY(), maxY = points.get(0).getY();
        for (int i = 0; i < points.size(); i++) {
            PointI pt = points.get(i).copy();
            if (pt.getY() < minY) minY = pt.getY();
            if (maxY < pt.getY()) maxY = pt.getY();
        }
        // One slot per Y in the range; points at Y 5 and 7 give 3 slots.
        PointI[] arr = new PointI[maxY - minY + 1];
        for (int i = 0; i < arr.length; i++) arr[i] = new PointI();
        boolean[] arrMark = new boolean[arr.length];
        for (int i = 0; i < points.size(); i++) {
            PointI pt = points.get(i).copy();
            int y = pt.getY();
            y -= minY;
            if (!arrMark[y]) {
                arrMark[y] = true;
                arr[y] = pt;
            } else {
                // Among points sharing a Y, the one with the larger X wins.
                if (comparator.compare(arr[y], pt) < 0) arr[y] = pt;
            }
        }
        for (int i = 0; i < arrMark.length; i++) {
            if (arrMark[i]) res.add(arr[i].copy());
        }

        return res;
    }


    /**
     * Select skeleton model for the barcode detection. Scan zone of image and calculate best
     * line with bottom and top points using distance from dots to the line
     */
    public static LinePointPair selectSegment(List<PointI> points, double barAngle) {
        LinePointPair res = null;

        /***
         * 0. Get extremums of lower and upper chunks
         **/
        PointPair upperLower = findExtremes(points, barAngle);


        /***
         * 1. Keep one point per coordinate along the bar direction
         **/
        List<PointI> pp;
        // Bars under 45 degrees keep one point per X, steeper bars one point per Y, so the
        // filtered list runs along the edge.
        if (MathUtil.abs(barAngle) < Math.PI / 4) pp = filterExtremesX(points);
        else pp = filterExtremesY(points);


        /***
         * 2. Select best segment using systematical deviation of distances between dots on selected line
         **/
        List<PointI> finallSet = new ArrayList<PointI>();
        // The two extremes are always candidates, so the finished line can pass through them.
        finallSet.add(upperLower.first.copy());
        finallSet.add(upperLower.second.copy());


        // select points in upper part
        double d = Geometry.distance(upperLower.first, upperLower.second);
        // Distances from the end of the filtered list at which extra candidates are taken: a fixed
        // 2.9, then 20% and 30% of the extreme span. With a span of 50 they are 2.9, 10 and 15.
        double[] dp = new double[]{
                2.9,
                0.2 * d,
                0.3 * d
        };
        boolean[] bp = new boolean[dp.length];
        PointI e = pp.get(0).copy();
        for (int i = 0; i < pp.size(); i++) {
            double l = Geometry.distance(e, pp.get(i));

            for (int j = 0; j < dp.length; j++) {
                if (bp[j]) continue;

                // Each threshold adds only the first point that reaches it, giving at most three
                // points from each end.
                if (dp[j] <= l) {
                    bp[j] = true;
                    finallSet.add(pp.get(i).copy());
                }
            }
        }


        // select points in lower part
        bp = new boolean[dp.length];
        // Repeats the walk from the far end so that both ends of the edge add candidates.
        pp.get(pp.size() - 1).copyTo(e);
        for (int i = pp.size() - 1; 0 <= i; i--) {
            double l = Geometry.distance(e, pp.get(i));

            for (int j = 0; j < dp.length; j++) {
                if (bp[j]) continue;

                if (dp[j] <= l) {
                    bp[j] = true;
                    finallSet.add(pp.get(i).copy());
                }
            }
        }


        // select best strait line of interesting points
        List<ScoredLine> dd = new ArrayList<ScoredLine>();
        for (int i = 0; i < finallSet.size(); i++) {
            // j starts at i, so each candidate also forms a line with itself; the bar-angle lines
            // below add one more line per candidate.
            for (int j = i; j < finallSet.size(); j++) {
                ScoredLine ld = new ScoredLine(finallSet.get(i).copy(), finallSet.get(j).copy());
                // Lines are scored by their deviation over all the input points, not just the
                // candidates.
                ld.score = Geometry.deviation(points, ld.line);
                dd.add(ld);
            }
        }

        // colect lines by angles
        for (int i = 0; i < finallSet.size(); i++) {
            ScoredLine ld = new ScoredLine();
            ld.line = Geometry.lineThrough(barAngle, finallSet.get(i));
            ld.score = Geometry.deviation(points, ld.line);
            dd.add(ld);
        }


        // Lowest score wins; on a tie the earlier line is kept.
        ScoredLine best = dd.get(0);
        for (int i = 0; i < dd.size(); i++) {
            if (dd.get(i).score < best.score) best = dd.get(i);
        }


        // project extremal dots to the line
        List<PointI> rr = new ArrayList<PointI>();
        rr.add(upperLower.first.copy());
        rr.add(upperLower.second.copy());
        // The two extremes are moved onto the chosen line by dropping a perpendicular, so the
        // returned pair lies on it.
        for (int i = 0; i < rr.size(); i++) {
            PointI pp0 = rr.get(i).copy();
            Segment s = Geometry.perpendicularThrough(best.line.getAngle(), pp0);
            PointI proj = Geometry.intersect(best.line, s, pp0.copy());
            proj.copyTo(pp0);
            rr.set(i, pp0.copy());
        }

        res = new LinePointPair(rr.get(0).copy(), rr.get(1).copy(), best.line);

        return res;
    }

    /**
     * Get lowest and highiest points in coordinates. Highiest - have lowest number
     */
    public static PointPair findExtremes(List<PointI> points, double barAngle) {
        PointPair res = new PointPair();

        PointI minPoint, maxPoint;
        minPoint = points.get(0).copy();
        maxPoint = points.get(0).copy();

        XYComparator a = null;
        Comparator comaperer;
        // The threshold here is 30 degrees, not the 45 used elsewhere: flatter bars rank by X
        // first, others by Y first.
        if (MathUtil.abs(barAngle) < Math.PI / 6) comaperer = new XYComparator();
        else comaperer = new YXComparator();

        for (int i = 0; i < points.size(); i++) {
            PointI t = points.get(i).copy();
            // Strict comparisons keep the first of several equal extremes.
            if (0 < comaperer.compare(minPoint.copy(), t.copy())) minPoint = t;
            if (comaperer.compare(maxPoint, t) < 0) maxPoint = t;
        }

        res.first = minPoint;
        res.second = maxPoint;

        return res;
    }

    /**
     * Get lowest and highiest points in coordinates with handling 0/1 points exceptions. Highiest - have lowest number
     */
    public static PointPair findExtremesChecked(List<PointI> points, double barAngle) {
        // throw if list is empty
        if (points.size() == 0) throw new ArgumentException("List in GetUpperLowerWithSigleCheck is zero");

        // start if list contains the only point
        if (points.size() == 1) return new PointPair(points.get(0), points.get(0));

        return PointSelector.findExtremes(points, barAngle);
    }

    /**
     * Get two points on barcode border (at the ends of the upper and lower sides of the bars)
     *
     * @param barAngle    bar angle
     * @param searchUpper set to true if we try to search upper or false for lower side
     */
    public static PointPair selectBalancedPoints(List<PointI> points, double barAngle, Segment plainBarAngle, boolean searchUpper) {
        // throw if list is empty
        if (points.size() == 0) throw new ArgumentException("List in GetBalancedDistantPoints is zero");

        // start if list contains the only point
        if (points.size() == 1) return new PointPair(points.get(0), points.get(0));

        // weight points by their distance to the plain bar line
        List<WeightedPoint> pp = toWeightedPoints(points, plainBarAngle);
        WeightedPoint[] p = null;
        // Binning uses the same 45 degree split as selectSegment, so each bin holds at most one
        // point per column or row.
        if (MathUtil.abs(barAngle) < Math.PI / 4) {
            int minx, maxx;
            minx = maxx = pp.get(0).point.getX();
            for (int i = 0; i < pp.size(); i++) {
                int x = pp.get(i).point.getX();
                if (x < minx) minx = x;
                if (maxx < x) maxx = x;
            }


            // bin points by x
            p = new WeightedPoint[maxx - minx + 1];

            for (int i = 0; i < pp.size(); i++) {
                int x = (pp.get(i).point.getX());
                x -= minx;
                if (null == p[x])
                    // select only one dot
                    p[x] = pp.get(i);
                else {
                    // keep the dot with the smaller or larger distance
                    if (searchUpper) {
                        // Upper search keeps the point nearest the plain bar line in each bin;
                        // lower search keeps the farthest.
                        if (pp.get(i).distance < p[x].distance) p[x] = pp.get(i);
                    } else {
                        if (p[x].distance < pp.get(i).distance) p[x] = pp.get(i);
                    }
                }

            }
        } else {
            int miny, maxy;
            miny = maxy = pp.get(0).point.getY();
            for (int i = 0; i < pp.size(); i++) {
                int y = pp.get(i).point.getY();
                if (y < miny) miny = y;
                if (maxy < y) maxy = y;
            }


            // bin points by y
            p = new WeightedPoint[maxy - miny + 1];

            for (int i = 0; i < pp.size(); i++) {
                int y = (pp.get(i).point.getY());
                y -= miny;
                if (null == p[y])
                    // select only one dot
                    p[y] = pp.get(i);
                else {
                    // keep the dot with the smaller or larger distance
                    if (searchUpper) {
                        if (pp.get(i).distance < p[y].distance) p[y] = pp.get(i);
                    } else {
                        if (p[y].distance < pp.get(i).distance) p[y] = pp.get(i);
                    }
                }

            }
        }
        if (null == p) return null;


        PointPair upper = null;
        // With one bin there is nothing to fit, so that point is returned as both ends.
        if (p.length <= 1) {
            // if in strange case the one dot was selected - bypass other filtering;
            upper = new PointPair(p[0].point, p[0].point);
        } else {
            // convert to array of point with strait inner order
            List<PointI> pList = new ArrayList<PointI>(p.length);
            // Empty bins stay null and are skipped, so pList is ordered along the bar axis and has
            // no gaps.
            for (int i = 0; i < p.length; i++)
                if (null != p[i]) pList.add(p[i].point.copy());


            // get peak points
            upper = PointSelector.selectSegment(pList, barAngle);
        }

        return upper;
    }
}
