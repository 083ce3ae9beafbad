/*
 * Geometric helpers for matching: they join point routes end to end, project route ends onto
 * reference segments, count and threshold pixel values along lines and point lists in a BitMatrix,
 * and build the quadrilateral that completes a TriangleCandidate. Every method is static and keeps
 * no state, working only on its arguments. The intensity helpers read bitMatrix.data as row-major
 * bytes indexed row*width+column and treat each byte as unsigned 0..255. On the region path,
 * intersectionPoint feeds buildRegion, whose quad is sampled by scaleThreshold and can be cut by
 * splitRegion.
 */
package com.belvovio.metadata.internal.c.a.b.internal.matching;

import com.belvovio.metadata.internal.geometry.warp.LineRasterizer;
import com.belvovio.metadata.internal.geometry.warp.RegionSplitter;
import com.belvovio.metadata.internal.geometry.warp.RouteSegment;
import com.belvovio.metadata.internal.geometry.warp.LineIntersection;
import com.belvovio.metadata.internal.geometry.warp.Route;
import com.belvovio.metadata.internal.geometry.warp.ImageScaler;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.EdgePair;
import com.belvovio.metadata.internal.geometry.warp.Segment;
import com.belvovio.metadata.internal.geometry.warp.PointPair;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.vendor.engine.core.internal.points.ShortPoint;
import com.belvovio.metadata.internal.imaging.recognition.engine.internal.raster.BitMatrix;
import com.belvovio.metadata.internal.imaging.recognition.engine.internal.tuples.Pair;
import com.belvovio.metadata.internal.imaging.recognition.engine.internal.collections.PointList;
import com.belvovio.metadata.internal.conversion.ObjectConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RoutePlanner {
    // Joins two routes at their closest ends; optionally projects the new end points onto the first route's segment.
    public static Route connectRoutes(Route first, Route second, boolean projectOntoFirst) {
        List<ShortPoint> firstPoints = first.points;
        // The second route's points are copied so that the Collections.reverse calls below never
        // reorder second.points itself; firstPoints is only read.
        List<ShortPoint> secondPoints = new ArrayList<>();
        secondPoints.addAll(second.points);
        double[] distances = new double[4];
        // Four end-to-end distances, indexed start-start, start-end, end-start and end-end (first
        // route's end, then second route's end).
        distances[0] = Geometry.distance(first.ends.start, second.ends.start);
        distances[1] = Geometry.distance(first.ends.start, second.ends.end);
        distances[2] = Geometry.distance(first.ends.end, second.ends.start);
        distances[3] = Geometry.distance(first.ends.end, second.ends.end);
        int closest = 0;
        double d = distances[0];
        // Strict less-than keeps the lowest index on ties; for distances [5, 3, 8, 2] the loop
        // ends with closest = 3 (end-to-end).
        for (int index = 0; index < distances.length; index++) {
            if (distances[index] < d) {
                d = distances[index];
                closest = index;
            }
        }
        EdgePair ends = null;
        List<ShortPoint> joined = new ArrayList<>((firstPoints.size() + secondPoints.size()));
        // Each case orders the points so the two nearest ends meet in the middle of joined, and
        // takes the two far ends as the new ends. In case 0 (start to start) the second route is
        // reversed and placed first; in case 3 (end to end) it is reversed and placed last.
        switch (closest) {
            case 0:
                ends = new EdgePair(second.ends.end, first.ends.end);
                Collections.reverse(secondPoints);
                joined.addAll(secondPoints);
                joined.addAll(firstPoints);
                break;
            case 1:
                ends = new EdgePair(second.ends.start, first.ends.end);
                joined.addAll(secondPoints);
                joined.addAll(firstPoints);
                break;
            case 2:
                ends = new EdgePair(first.ends.start, second.ends.end);
                joined.addAll(firstPoints);
                joined.addAll(secondPoints);
                break;
            case 3:
                ends = new EdgePair(first.ends.start, second.ends.start);
                joined.addAll(firstPoints);
                Collections.reverse(secondPoints);
                joined.addAll(secondPoints);
                break;
        }
        // Here the new ends are the first and last joined points projected onto the line of the
        // first route's ends, replacing the far ends chosen above.
        if (projectOntoFirst) {
            Segment segment = new Segment(first.ends.start, first.ends.end);
            PointF startPoint = Geometry.project(joined.get(0).toDimension(), segment).copy();
            PointF endPoint = Geometry.project(joined.get(joined.size() - 1).toDimension(), segment).copy();
            ends = new EdgePair(startPoint, endPoint);
        }
        return new Route(ends, joined);
    }

    public static EdgePair makeSegment(EdgePair edgePair, List<ShortPoint> points) {
        return makeSegmentInBasis(new Segment(edgePair.start, edgePair.end), points);
    }

    public static EdgePair makeSegmentInBasis(Segment segment, List<ShortPoint> points) {
        // Only the first and last points are used, so the list must be non-empty; List.get(0) on
        // an empty list throws IndexOutOfBoundsException.
        PointF point = Geometry.project(points.get(0).toDimension().copy(), segment).copy();
        PointF point_2 = Geometry.project(points.get(points.size() - 1).toDimension().copy(), segment).copy();
        return new EdgePair(point, point_2);
    }

    public static PointF nearestEndpoint(PointF point, EdgePair edgePair) {
        // On equal distances the end point is returned.
        if (Geometry.distance(point, edgePair.start) < Geometry.distance(point, edgePair.end))
            return edgePair.start;
        return edgePair.end;
    }

    public static PointI nearestBoundsPoint(PointI point, PointPair pointPair) {
        if (Geometry.pixelDistance(point, pointPair.first) < Geometry.pixelDistance(point, pointPair.second))
            return pointPair.first;
        return pointPair.second;
    }

    public static PointF closerEndpoint(PointF point, EdgePair edgePair) {
        double d = Geometry.distance(point, edgePair.start);
        if (Geometry.distance(point, edgePair.end) < d)
            return edgePair.start;
        return edgePair.end;
    }

    public static PointI closerBoundsPoint(PointI point, PointPair pointPair) {
        double d = Geometry.pixelDistance(point, pointPair.first);
        if (Geometry.pixelDistance(point, pointPair.second) < d)
            return pointPair.first;
        return pointPair.second;
    }

    /**
     * Rasterizes the line between the two points, filters the result by flag, and returns (zero
     * bytes, non-zero bytes) counted over all bytes of the filtered data.
     */
    public static Pair<Integer, Integer> countPixelsWithFlag(PointI from, PointI to, BitMatrix bitMatrix, byte value, byte flag) {
        byte[] bArr = BitmapUtils.filter(LineRasterizer.rasterize(bitMatrix, from, to, value), flag).data;
        int zeros = 0;
        int nonZeros = 0;
        for (int i = 0; i < bArr.length; i++)
            if (0 == (bArr[i] & 255))
                zeros++;
            else
                nonZeros++;
        return new Pair<>(zeros, nonZeros);
    }

    public static Pair<Integer, Integer> countPixels(PointI from, PointI to, BitMatrix bitMatrix) {
        // Same count as countPixelsWithFlag, with the raster value fixed at -1 (0xFF) and no flag
        // filtering.
        byte[] bArr = LineRasterizer.rasterize(bitMatrix, from, to, (byte) -1).data;
        int zeros = 0;
        int nonZeros = 0;
        for (int i = 0; i < bArr.length; i++)
            if (0 == (bArr[i] & 255))
                zeros++;
            else
                nonZeros++;
        return new Pair<>(zeros, nonZeros);
    }

    public static byte computeThreshold(List<ShortPoint>[] listArr, BitMatrix bitMatrix) {
        // Uses half a standard deviation as the margin, capped at 30 levels.
        return computeThresholdWithParams(listArr, bitMatrix, 0.5, 30);
    }

    // Threshold = max value + 1 + scaled standard deviation (capped), clamped to 0..255.
    public static byte computeThresholdWithParams(List<ShortPoint>[] listArr, BitMatrix bitMatrix, double deviationFactor, int maxMargin) {
        byte[] bArr = bitMatrix.data;
        int i_max = 0;
        float sum = 0.0F;
        int pointCount = 0;
        for (int listIndex = 0; listIndex < listArr.length; listIndex++) {
            List<ShortPoint> list = listArr[listIndex];
            pointCount += list.size();
            for (int i_j = 0; i_j < list.size(); i_j++) {
                // Each pixel is read as an unsigned level; points must lie inside the matrix or
                // the index falls outside data.
                int value = bArr[list.get(i_j).row * bitMatrix.width + list.get(i_j).column] & 255;
                sum += (float) value;
                if (i_max < value)
                    i_max = value;
            }
        }
        // With no points the divisor stays 1, so mean and deviation are 0 and the result is 1 (max
        // 0 + 1 + margin 0).
        int divisor = MathUtil.max(pointCount, 1);
        float mean = sum / divisor;
        double squaredDeviation = 0;
        for (int listIndex = 0; listIndex < listArr.length; listIndex++) {
            List<ShortPoint> list = listArr[listIndex];
            for (int i_j = 0; i_j < list.size(); i_j++) {
                double deviation = (double) (bArr[list.get(i_j).row * bitMatrix.width + list.get(i_j).column] & 255) - mean;
                squaredDeviation += deviation * deviation;
            }
        }
        // Example: levels 10, 20, 30 give max 30, mean 20, variance 200/3 ≈ 66.7, deviation ≈
        // 8.16, times 0.5 ≈ 4.08, rounded 4, under the cap 30, so the threshold is 30 + 1 + 4 =
        // 35. Values above 127 become negative Java bytes, so callers must read the result with &
        // 255.
        return (byte) (MathUtil.max(0,
            MathUtil.min(i_max + 1 + MathUtil.min(maxMargin,
                ObjectConverter.toInt(Double.valueOf(MathUtil.round(MathUtil.sqrt(squaredDeviation / divisor) * deviationFactor)), 14)), 255))
            & 0xff);
    }

    public static byte computeWeightedThreshold(TriangleCandidate candidate, BitMatrix bitMatrix) {
        // Sets the threshold at 90% of the mean level inside the candidate's completed quad.
        return scaleThreshold(candidate, bitMatrix, 0.9F);
    }

    public static byte scaleThreshold(TriangleCandidate candidate, BitMatrix bitMatrix, float factor) {
        // Adding 0.5 before the int cast rounds non-negative products; an average of 100 with
        // factor 0.9 gives 90.5, truncated to 90.
        return (byte) (MathUtil.min(255,
            MathUtil.max(0, (int) (ImageScaler.average(ImageScaler.sample(bitMatrix, buildRegion(candidate))) * factor + 0.5))) & 0xff);
    }

    public static Quad2 buildRegion(TriangleCandidate triangleCandidate) {
        PointI point = intersectionPoint(triangleCandidate);
        // The vertices run left, completed corner, right, apex, which walks the parallelogram's
        // outline in order.
        return new Quad2(triangleCandidate.leftPoint, point, triangleCandidate.rightPoint, triangleCandidate.apex);
    }

    // Completes the triangle to a parallelogram; falls back to the apex when the lines don't intersect.
    public static PointI intersectionPoint(TriangleCandidate triangleCandidate) {
        Segment segment = new Segment(triangleCandidate.apex, triangleCandidate.leftPoint);
        Segment segment_0 = new Segment(triangleCandidate.apex, triangleCandidate.rightPoint);
        // The line through leftPoint parallel to apex→right meets the line through rightPoint
        // parallel to apex→left at left + right − apex; for apex (0,0), left (4,0), right (0,3)
        // that is (4,3). A null result means the two lines do not cross, as when the three points
        // are collinear.
        LineIntersection lineIntersection = Geometry.intersect(Geometry.lineThrough(segment_0.direction(), triangleCandidate.leftPoint),
            Geometry.lineThrough(segment.direction(), triangleCandidate.rightPoint)
        );
        if (null == lineIntersection)
            return triangleCandidate.apex;
        return lineIntersection.toPoint();
    }

    public static byte computeMaxLevel(List<ShortPoint>[] listArr, BitMatrix bitMatrix) {
        int i_max = 0;
        byte[] bArr = bitMatrix.data;
        for (int i_i = 0; i_i < listArr.length; i_i++) {
            List<ShortPoint> list = listArr[i_i];
            for (int i = 0; i < list.size(); i++) {
                // Adding 1 makes the level sit just above the brightest listed pixel; with no
                // points the result is 0, and a 255 pixel gives 256, clamped to 255 below.
                int i_j = (bArr[list.get(i).row * bitMatrix.width + list.get(i).column] & 255) + 1;
                if (i_max < i_j)
                    i_max = i_j;
            }
        }
        byte t = (byte) (MathUtil.max(0, MathUtil.min(i_max, 255)) & 0xff);
        return t;
    }

    public static List<PointPair> splitRegion(Quad2 quad2, int i) {
        // Passes opposite sides p1–p4 and p2–p3 to RegionSplitter; for a quad from buildRegion
        // these are the apex–left side and the side across from it.
        return RegionSplitter.split(new PointPair(quad2.p1, quad2.p4), new PointPair(quad2.p2, quad2.p3), i);
    }

    // Picks the line through the pivot with the smallest summed distance to the points and projects the template's ends onto it.
    public static Route refitRoute(List<RouteSegment> list, Route route, Route template, PointF origin, PointF pivot) {
        Route templateCopy = new Route(template);
        // The candidate and scoring set is the origin plus both edge ends of every segment, so it
        // always holds at least one point.
        PointList pointList = new PointList<>();
        pointList.add(origin.copy());
        for (int i = 0; i < list.size(); i++) {
            pointList.add(PointI.toFloatPoint(list.get(i).edge.first));
            pointList.add(PointI.toFloatPoint(list.get(i).edge.second));
        }
        // Starts at Integer.MAX_VALUE so the first finite total always replaces it.
        double d = 2147483647;
        Segment segment_res = null;
        Iterator it = pointList.getIterator();
        while (it.hasNext()) {
            PointF point = (PointF) it.next();
            // Each candidate line runs from the pivot through one point of the set; its score is
            // the sum of the distances Geometry.distances reports from all set points to it, and
            // the lowest score wins, the earliest on ties.
            Segment segment = new Segment(pivot, point);
            List<Double> distances = Geometry.distances(pointList, segment);
            double total = 0.0;
            Iterator distanceIt = distances.iterator();
            while (distanceIt.hasNext()) {
                Double distance = (Double) distanceIt.next();
                total += distance;
            }
            if (total < d) {
                d = total;
                segment_res = segment;
            }
        }
        // Only the ends of the returned copy change: the template's own ends are projected onto
        // the chosen line, and its points keep their template values.
        PointF point = Geometry.project(template.ends.start.copy(), segment_res).copy();
        PointF point_2 = Geometry.project(template.ends.end.copy(), segment_res).copy();
        templateCopy.ends = new EdgePair(point, point_2);
        return templateCopy;
    }
}
