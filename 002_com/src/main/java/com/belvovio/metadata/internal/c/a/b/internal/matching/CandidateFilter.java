/*
 * Narrows a list of triangle candidates through a fixed chain of filters in filterCandidates. It
 * first drops equal candidates and those lying along the edges of a kept one. It then rejects by
 * twice the triangle area, by the share of data pixels in bands beside the two sides, by pixel
 * share and run counts along scanlines under two threshold strategies, and finally by a scanline
 * angle rating. The scanline tests share findPointOnSegment and RoutePlanner.splitRegion to cover
 * the same region, and each stage that reads pixels calls cancel.check once per candidate.
 */
package com.belvovio.metadata.internal.c.a.b.internal.matching;

import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.imaging.recognition.barcode.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.imaging.recognition.barcode.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.imaging.recognition.barcode.internal.tuples.Pair;
import com.belvovio.metadata.internal.imaging.recognition.barcode.internal.tuples.Triple;
import com.belvovio.metadata.internal.imaging.recognition.barcode.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.imaging.recognition.barcode.internal.collections.PointList;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.ByteOps;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.LineIntersection;
import com.belvovio.metadata.internal.geometry.warp.LineRasterizer;
import com.belvovio.metadata.internal.imaging.recognition.barcode.internal.geometry.PortionFormat;
import com.belvovio.metadata.internal.geometry.warp.PointPair;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.geometry.warp.Segment;
import com.belvovio.metadata.internal.imaging.recognition.barcode.internal.spatial.NeighborIndex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Various filters for eliminating the non-anchor point candidates.
 */
public class CandidateFilter {
    /**
     * Each stage receives only the survivors of the previous one, so a candidate must pass every
     * test. The two pattern passes use the same step and 40 scanlines but differ in ratio bounds
     * and threshold mode.
     */
    public static List<TriangleCandidate> filterCandidates(
        List<TriangleCandidate> candidateList, BitMatrix pixels,
        CancellationToken cancel) {
        // dedupe runs first, so pruneNeighbors only sees candidates that differ in at least one of
        // their three points.
        List<TriangleCandidate> input = pruneNeighbors(dedupe(candidateList));

        // reject candidates by the size of the triangle
        input = filterByLength(input, 216, 1016064);

        // check the density of the edges
        input = filterByRatio(input, pixels, 3, 0.78, cancel);

        // look for a step-like function
        double step = 3.0543261909900767;
        // The first pass thresholds with the maximum level found on the two edge runs and accepts
        // a data share between 0.37 and 0.96 with more than 2.55 runs per scanline on average.
        input = filterByPattern(input, pixels, step, 40,
            0.37, 0.96, 2.55,
            Mode.ByTheBlackChain, cancel);
        // The second pass repeats the scanline test with RoutePlanner.computeWeightedThreshold as
        // the threshold and the narrower share range 0.41 to 0.91.
        input = filterByPattern(input, pixels, step, 40,
            0.41, 0.91, 2.55,
            Mode.ByAverageFromLPattern, cancel);

        // check the angle rating of the scanlines
        input = filterByScore(input, pixels, step, 20, 0.8055365778435367, cancel);
        return input;
    }

    /**
     * Removes the candidates that lie close to the edges of an already kept one.
     */
    private static List<TriangleCandidate> pruneNeighbors(List<TriangleCandidate> list) {
        // Removals from this index are what the contains check below sees, so a pruned candidate
        // neither prunes others later nor is returned.
        NeighborIndex<TriangleCandidate> ns = new NeighborIndex<>();
        ns.addAll(list);

        // Candidates are visited in input order, so when two would prune each other the earlier
        // one survives. For example, with two candidates on the same lines and equal leg lengths,
        // the first one visited removes the second.
        for (int i = 0; i < list.size(); i++) {
            TriangleCandidate a = list.get(i);
            if (!ns.contains(a))
                continue;

            Segment lVector = new Segment(a.apex, a.rightPoint);
            Segment rVector = new Segment(a.apex, a.leftPoint);
            // h and w are the lengths of a's two legs, used below as upper limits for a neighbor's
            // legs.
            double h = Geometry.distance(a.leftPoint, a.apex);
            double w = Geometry.distance(a.rightPoint, a.apex);

            // remove neighbors
            List<TriangleCandidate> neighbors = ns.findNear(a, 3.0);
            // A neighbor b is removed only when all four checks hold: its left end lies within 2.0
            // of the line through a's left end and apex, its right end lies within 2.0 of a's
            // right line, and neither of its legs is longer than a's. Example: b with ends 1.5 px
            // off a's lines and legs 45 and 38 against a's 50 and 40 is removed.
            for (int j = 0; j < neighbors.size(); j++) {
                TriangleCandidate b = neighbors.get(j);
                // the point itself must not be trimmed
                if (b == a) continue;

                // must be close to the line
                // determine the offset of a point from the edges
                if (Geometry.distanceToLine(b.leftPoint.copy(), a.leftPoint.copy(),
                    a.apex.copy()) > 2.0)
                    continue;
                if (Geometry.distanceToLine(b.rightPoint.copy(), a.rightPoint.copy(),
                    a.apex.copy()) > 2.0)
                    continue;

                // must not be longer than the current candidate
                if (Geometry.distance(b.leftPoint, b.apex) > h)
                    continue;
                if (Geometry.distance(b.rightPoint, b.apex) > w)
                    continue;

                ns.remove(b);
            }
        }

        // Survivors come back in the order NeighborIndex.toList yields, not necessarily the input
        // order.
        return ns.toList();
    }

    /**
     * Retains only the unique candidates.
     */
    private static List<TriangleCandidate> dedupe(List<TriangleCandidate> list) {
        // The containsKey check keeps the first candidate put under each key and drops later
        // matches. The result order follows the map's value iterator.
        IntKeyMap lookup = new IntKeyMap();
        List<TriangleCandidate> result = new ArrayList<TriangleCandidate>();
        for (int i = 0; i < list.size(); i++) {
            if (!lookup.containsKey(list.get(i)))
                lookup.put(list.get(i), list.get(i));
        }

        Iterator<TriangleCandidate> it = lookup.getValues().getIterator();
        while (it.hasNext())
            result.add(it.next());

        return result;
    }

    /**
     * Keeps the candidates whose edge bands hold enough data pixels.
     */
    public static List<TriangleCandidate> filterByRatio(
        List<TriangleCandidate> input, BitMatrix pixels, double step,
        double minRatio, CancellationToken cancel) {
        List<TriangleCandidate> result = new PointList<TriangleCandidate>();

        // A candidate is kept when either band offset passes, step or twice step; with the step of
        // 3 used by filterCandidates, bands 3 and 6 pixels in are tried.
        for (int i = 0; i < input.size(); i++) {
            cancel.check(true);

            TriangleCandidate c = input.get(i);

            // try the single and the double step
            if (passesRatioTest(c, pixels, step, minRatio) ||
                passesRatioTest(c, pixels, step * 2, minRatio))
                result.add(c);
        }

        return result;
    }

    /**
     * The bounds are compared with twice the triangle area from Geometry.triangleArea, not with an
     * edge length, and both ends are inclusive. Example: legs of 30 and 20 at a right angle give
     * area 300 and h 600, which lies within the bounds 216 and 1016064 used by filterCandidates.
     */
    public static List<TriangleCandidate> filterByLength(
        List<TriangleCandidate> input, int minLength, int maxLength) {
        List<TriangleCandidate> result = new ArrayList<TriangleCandidate>();

        for (int i = 0; i < input.size(); i++) {
            TriangleCandidate a = input.get(i);

            // reject the incorrect targets by length
            double h = 2.0 * Geometry.triangleArea(a.apex, a.leftPoint,
                a.rightPoint);
            if (minLength <= h && h <= maxLength)
                result.add(a);
        }
        return result;
    }

    /**
     * Keeps the candidates whose scanline angle rating is low enough.
     */
    public static List<TriangleCandidate> filterByScore(
        List<TriangleCandidate> input, BitMatrix pixels, double step,
        int maxScanlines, double minAngle, CancellationToken cancel) {
        List<TriangleCandidate> result = new ArrayList<TriangleCandidate>();

        for (int i = 0; i < input.size(); i++) {
            cancel.check(true);
            TriangleCandidate er = input.get(i);

            double angle = computeAngle(er, pixels, step, maxScanlines);
            // Lower ratings pass. computeAngle's failure value of π exceeds the 0.8055 limit used
            // by filterCandidates, so a candidate without scanlines is dropped there.
            if (angle <= minAngle)
                result.add(er);
        }
        return result;
    }

    /**
     * Keeps the candidates whose scanlines show the expected pattern.
     */
    public static List<TriangleCandidate> filterByPattern(
        List<TriangleCandidate> input, BitMatrix pixels, double step,
        int maxScanlines, double minRatio, double maxRatio,
        double minPeakLength, Mode mode, CancellationToken cancel) {
        List<TriangleCandidate> result = new ArrayList<TriangleCandidate>();

        for (int i = 0; i < input.size(); i++) {
            cancel.check(true);
            TriangleCandidate er = input.get(i);

            if (passesChainTest(er, pixels, step, maxScanlines, minRatio, maxRatio, minPeakLength, mode))
                result.add(er);
        }

        return result;
    }

    /**
     * Reads one scan segment beside each side of the candidate, thresholded at the maximum level
     * of the two edge runs. The test passes when both segments hold at least minRatio of their
     * pixels in the second count.
     */
    protected static boolean passesRatioTest(TriangleCandidate c, BitMatrix pixels, double step, double minRatio) {
        byte backgroundColor = RoutePlanner.computeMaxLevel(new List[]{c.leftEdge.runs, c.rightEdge.runs}, pixels);

        Segment left = new Segment(c.apex, c.leftPoint);
        Segment right = new Segment(c.apex, c.rightPoint);
        LineIntersection mp = null;

        Segment leftEdge = Geometry.lineThrough(left.direction(), c.leftPoint);
        Segment leftWnd = Geometry.lineThrough(left.direction(), c.apex);
        Segment rightEdge = Geometry.lineThrough(right.direction(), c.rightPoint);
        Segment rightWnd = Geometry.lineThrough(right.direction(), c.apex);

        // mp is where the lines through the two end points meet; when Geometry.intersect gives
        // null there is no point to offset toward, and the candidate fails.
        mp = Geometry.intersect(leftEdge, rightEdge);
        if (null == mp) return false;

        // make a rectangle
        PointF ls0 = Geometry.offsetPoint(leftEdge, step, Geometry.toPointF(c.leftPoint),
            mp.getLocation(), false);
        // Each scan segment runs from a point step along the end-point line toward mp to a point
        // step along the apex line toward the opposite end point; the right side mirrors this.
        PointF ls1 = Geometry.offsetPoint(leftWnd, step, Geometry.toPointF(c.apex),
            Geometry.toPointF(c.rightPoint), false);
        PointF rs0 = Geometry.offsetPoint(rightEdge, step, Geometry.toPointF(c.rightPoint),
            mp.getLocation(), false);
        PointF rs1 = Geometry.offsetPoint(rightWnd, step, Geometry.toPointF(c.apex),
            Geometry.toPointF(c.leftPoint), false);

        // calculate bounding areas
        Pair<Integer, Integer> lh = RoutePlanner.countPixelsWithFlag(Geometry.toPointI(ls0), Geometry.toPointI(ls1),
            pixels, (byte) -1, backgroundColor);
        Pair<Integer, Integer> rh = RoutePlanner.countPixelsWithFlag(Geometry.toPointI(rs0), Geometry.toPointI(rs1),
            pixels, (byte) -1, backgroundColor);

        // The divisor is at least 1, so a segment with no counted pixels gives 0 instead of
        // dividing by zero, and then fails any positive minRatio. Example: counts (30, 90) give
        // 0.75 and (10, 90) give 0.9; the minimum, 0.75, is below 0.78, so the candidate is
        // rejected.
        double lp = (double) lh.second / MathUtil.max(lh.first + lh.second, 1);
        double rp = (double) rh.second / MathUtil.max(rh.first + rh.second, 1);

        // the weaker side decides
        if (minRatio <= MathUtil.min(lp, rp)) {
            return true;
        }

        return false;
    }

    /**
     * Rates how far the data direction on each scanline deviates from the candidate's sides. Lower
     * is better, and π is returned when the region yields no scanlines.
     */
    protected static double computeAngle(TriangleCandidate er, BitMatrix pixels, double step, int maxScanlines) {
        // center is the intersection point moved toward the apex until it lies at least step from
        // the base between the two end points.
        PointI center = findPointOnSegment(er, RoutePlanner.intersectionPoint(er).copy().copy(), step).copy();

        // check the vertical sides of the region
        Quad2 range = new Quad2(er.leftPoint, center, er.rightPoint, er.apex);

        List<PointPair> scanlines = RoutePlanner.splitRegion(range, maxScanlines);

        // The same four corners in a rotated order are split again and appended, so the rating
        // covers scanlines from both orderings.
        range = new Quad2(center, er.rightPoint, er.apex, er.leftPoint);

        scanlines.addAll(RoutePlanner.splitRegion(range, maxScanlines));

        // fail with bad input
        if (scanlines.size() <= 0)
            return Math.PI;

        // collect statistics: weighted values matching
        double length = 0.0;
        double angle = 0.0;
        for (int i = 0; i < scanlines.size(); i++) {
            // calculate contribution to the overall angle rating
            PointPair scanline = scanlines.get(i);

            // whites receives four summary values from PortionFormat.collect; an empty summary
            // means the scanline carries no data and adds nothing to the sums.
            float[] whites = new float[4];
            List<PointI> pixelsOnLine = LineRasterizer.rasterize(scanline.start, scanline.end);
            PortionFormat.collect(pixelsOnLine, pixels, whites);

            // skip the empty areas or those without the data
            if (PortionFormat.isEmpty(whites)) continue;
            double data = PortionFormat.toAngle(PortionFormat.summarize(whites));

            // learn is the scanline's pixel length plus one. Dividing by it here and multiplying
            // by the average length at the end weights each deviation by the average length
            // relative to the scanline's own length.
            double learn = Geometry.distance(pixelsOnLine.get(0), pixelsOnLine.get(pixelsOnLine.size() - 1)) + 1;
            // The deviation is measured against whichever side, apex to left end or apex to right
            // end, is closer in direction.
            double magdev = MathUtil.min(
                angleAt(er.apex.copy(), er.leftPoint.copy(), data),
                angleAt(er.apex.copy(), er.rightPoint.copy(), data)) / learn;

            length += learn;
            angle += magdev;
        }

        // Both sums are divided by the full scanline count, skipped scanlines included. Example:
        // learn 10 and 20 with deviations 0.2 and 0.4 give 0.02 each, so the averages are 0.02 and
        // 15 and the rating is 0.3.
        length /= scanlines.size();
        angle /= scanlines.size();
        return angle * length;
    }

    /**
     * Checks the share of data pixels and the number of runs along the scanlines.
     */
    protected static boolean passesChainTest(TriangleCandidate c, BitMatrix pixels, double step, int maxScanlines,
                                             double minData, double maxData, double minChain, Mode mode) {
        // pick the threshold for the chosen strategy
        byte tv = pickThreshold(c, pixels, mode);

        // check the vertical sides of the region
        Quad2 range = new Quad2(c.leftPoint,
            findPointOnSegment(c, RoutePlanner.intersectionPoint(c).copy(), step).copy(), c.rightPoint, c.apex);

        // Unlike computeAngle, only the first vertex ordering is split here.
        List<PointPair> scanlines = RoutePlanner.splitRegion(range, maxScanlines);

        // fail with bad input
        if (0 == scanlines.size())
            return false;

        // collect statistics
        int data = 0;
        int back = 0;
        int nRectNums = 0;
        int chai = 0;
        for (int i = 0; i < scanlines.size(); i++) {
            PointPair rLine = scanlines.get(i);

            // calculate the amount of the contributing pixels
            Triple<Integer, Integer, Integer> px = countPixels(rLine.start.copy(), rLine.end.copy(),
                pixels, (byte) -1, tv);

            data += px.second;
            back += px.first;
            chai += px.third;

            if (nRectNums < px.third)
                nRectNums = (int) px.third;
        }

        // A region with no data pixels or no background pixels fails, which also keeps the ratio
        // below from dividing by zero.
        if (0 == data || 0 == back) return false;

        // Example: 2000 data and 1500 background pixels over 40 scanlines with 120 runs give a
        // ratio of 0.571 and 3.0 runs per scanline. That passes the first pass's bounds, 0.37 to
        // 0.96, and exceeds its run limit of 2.55.
        double ratio = (double) data / (data + back);

        int n = scanlines.size();
        double chain = (double) chai / n;

        return minData <= ratio && ratio <= maxData && minChain < chain;
    }

    protected static byte pickThreshold(TriangleCandidate c, BitMatrix pixels, Mode mode) {
        // 127 remains only for a mode the switch does not handle; both Mode values set their own
        // threshold.
        byte tv = 127;
        switch (mode) {
            case ByTheBlackChain:
                tv = RoutePlanner.computeMaxLevel(new List[]{c.leftEdge.runs, c.rightEdge.runs},
                    pixels);
                break;

            case ByAverageFromLPattern:
                tv = RoutePlanner.computeWeightedThreshold(c, pixels);
                break;
        }

        return tv;
    }

    /**
     * Returns centerCandidate itself if it lies at least step from the base between the two end
     * points. Otherwise it walks the rasterized line toward the apex and returns the first pixel
     * that far away, falling back to the apex.
     */
    protected static PointI findPointOnSegment(TriangleCandidate c, PointI centerCandidate, double step) {

        // can consider the point an intersection?
        double ed = Geometry.segmentDistance(centerCandidate, c.leftPoint,
            c.rightPoint);
        if (step <= ed) return centerCandidate;

        // collect the points to check
        List<PointI> segment = LineRasterizer.rasterize(centerCandidate, c.apex);
        for (int i = 0; i < segment.size(); i++) {
            PointI p = segment.get(i).copy();

            // can consider the middle point an intersection?
            ed = Geometry.segmentDistance(p, c.leftPoint, c.rightPoint);
            if (step <= ed)
                return p;
        }

        // fall back to the apex
        return c.apex;
    }

    /**
     * Takes the smaller of the angle between a→b and direction d and its supplement, so a
     * direction and its reverse rate the same; for example, theta 2.9 gives min(2.9, 0.24) = 0.24.
     */
    protected static double angleAt(PointI a, PointI b, double d) {
        Segment path = new Segment(a, b);

        double theta = Geometry.angleBetween(path.direction(), d);
        double dx = MathUtil.abs(Math.PI - theta);

        return (MathUtil.min(theta, dx));
    }

    /**
     * Counts the background pixels, the data pixels and the runs along a line.
     */
    protected static Triple<Integer, Integer, Integer> countPixels(PointI left, PointI right, BitMatrix pixels,
                                                                   byte fst, byte bwtv) {
        // The line is sampled with fst passed to LineRasterizer.sampleLine, then thresholded at
        // bwtv; the number of runs ByteOps.findRuns reports becomes the third value.
        byte[] rLine = LineRasterizer.sampleLine(pixels, left, right, fst);
        BitMatrix ri = BitmapUtils.threshold(rLine, bwtv);
        List<ByteOps.Point2> rect = ByteOps.findRuns(ri.data);

        // calculate the amount of the contributing pixels
        int back = 0;
        int data = 0;
        byte[] pa = ri.data;
        for (int i = 0; i < pa.length; i++) {
            // Bytes are read unsigned; zero counts as background and any other value as data.
            int px = pa[i] & 0xff;
            if (0 == px)
                back++;
            else
                data++;
        }

        // The order is background, data, run count, matching how passesChainTest reads first,
        // second and third.
        Triple<Integer, Integer, Integer> rs = new Triple<>(
            back, data, rect.size());

        return rs;
    }

    /**
     * Selects which threshold pickThreshold supplies to passesChainTest.
     */
    enum Mode {
        ByTheBlackChain,
        ByAverageFromLPattern;

        /**
         * Returns a copy of the constants array, so callers can change it without affecting later
         * calls.
         */
        public static Mode[] copyValues() {
            return values().clone();
        }

    }
}
