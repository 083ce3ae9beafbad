/*
 * Finds quadrilateral outlines in a pair of bit matrices. detectQuads takes pixels from
 * PixelScanner, buckets them by thickness, and for each thickness from 3 to 12 pools the buckets
 * one below and one above, flood-fills the pool into clusters and fits a minimum-area rectangle to
 * each cluster. Rectangles whose corners lie inside the first matrix and whose sides are long
 * enough for the pooled thickness get their corners reordered by snapToRectangle, which scores
 * edges against the second matrix. Results from all passes are merged and repeated ids are
 * dropped. The cancellation token is polled once per pass.
 */
package com.belvovio.metadata.internal.vision.recognition.engine.internal.detection;

import com.belvovio.metadata.internal.vision.recognition.engine.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.vision.recognition.engine.internal.raster.BitMatrix;
import com.belvovio.metadata.internal.vision.recognition.engine.internal.collections.Deque;
import com.belvovio.metadata.internal.vision.recognition.engine.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.vision.recognition.engine.internal.collections.PointList;
import com.belvovio.metadata.internal.vision.recognition.engine.internal.pixels.Pixel;
import com.belvovio.metadata.internal.vision.recognition.engine.internal.pixels.PixelScanner;
import com.belvovio.metadata.internal.vision.recognition.engine.internal.spatial.NeighborGraph;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.geometry.warp.LineRasterizer;
import com.belvovio.metadata.internal.geometry.warp.Polygon;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.geometry.warp.PointPair;
import com.belvovio.metadata.internal.geometry.warp.Segment;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.grid.GridBounds;

import java.util.Iterator;

/**
 * Holds only static methods and keeps no state between calls.
 */
class QuadDetector {

    public static PointList<QuadResult> detectQuads(BitMatrix bm, BitMatrix bm2, CancellationToken token) {
        PointList<QuadResult> realQuads = new PointList<QuadResult>();
        PointList<Pixel> pixel = PixelScanner.scan(bm, bm2, 3, 12, 1, token);

        // Bucket keys are the thickness values reported by the pixels, and each bucket keeps scan
        // order.
        IntKeyMap<Integer, PointList<Pixel>> linePixels = groupByLine(pixel);

        // Passes overlap, so a pixel of thickness 5 is pooled in passes 4, 5 and 6. The same
        // cluster can therefore yield a result more than once, which removeDuplicates collapses at
        // the end.
        for (int line = 3; line <= 12; line++) {
            token.checkCancellation(true);

            // A one-element array serves as an out parameter, so collectNeighborLines can return
            // the weighted thickness alongside the pooled pixels.
            double[] avgThicknessArr = new double[]{0};
            PointList<Pixel> lines = collectNeighborLines(linePixels, line, avgThicknessArr);
            double avgThickness = avgThicknessArr[0];
            PointList<PointList<Pixel>> connected = clusterConnected(lines, avgThickness);

            PointList<QuadResult> quads = buildCandidates(bm, bm2, connected, avgThickness);
            realQuads.addRange(quads);
        }

        return removeDuplicates(realQuads);
    }

    /**
     * Returns null for a null quad. Otherwise it builds a new quad from copies of the corners,
     * leaving the input untouched.
     */
    public static Quad2 snapToRectangle(BitMatrix bm, Quad2 quad2, double avgThickness) {
        if (quad2 == null)
            return null;

        // vals[i] scores the edge from corner i to corner i + 1, and edge 3 wraps back to corner
        // 0.
        double[] vals = new double[4];
        for (int i = 0; i < 4; i++) {
            PointI one = quad2.getPoint(i).copy();
            PointI two = quad2.getPoint((i + 1) % 4).copy();

            vals[i] = measureEdgeScore(bm, one, two, avgThickness);
        }

        // Pick the corner whose two adjacent edges score lowest and rotate it to the front
        double minsq = Integer.MAX_VALUE;
        // Ends as i + 1 for the best i, so it ranges 1..4; the % 4 below maps 4 to 0. Stays 3,
        // keeping the original order, when no score is comparable.
        int leftOmm = 3;
        for (int i = 0; i < 4; i++) {
            // Combines the two edges that meet at corner i + 1. For vals {10, 2, 1, 9} the sums
            // are 104, 5, 82 and 181, so i = 1 wins and leftOmm becomes 2.
            double sq = vals[i] * vals[i] + vals[(i + 1) % 4] * vals[(i + 1) % 4];
            if (sq < minsq) {
                minsq = sq;
                leftOmm = i + 1;
            }
        }

        Quad2 newOne = new Quad2();
        for (int i = 0; i < 4; i++) {
            // Old corner leftOmm lands at new index 3, and the corners that follow it fill indices
            // 0 to 2. With leftOmm 2 the result is old 3, 0, 1, 2.
            newOne.setPoint((i + 3) % 4, quad2.getPoint((i + leftOmm) % 4).copy());
        }
        return newOne;
    }

    /**
     * Keeps the first result seen for each id in input order, comparing every result against all
     * results kept so far.
     */
    private static PointList<QuadResult> removeDuplicates(PointList<QuadResult> quadResults) {
        PointList<QuadResult> real = new PointList<QuadResult>();
        for (int i = 0; i < quadResults.size(); i++) {
            boolean found = false;
            for (int j = 0; j < real.size(); j++) {
                if (quadResults.getItem(i).getId() == real.getItem(j).getId()) {
                    found = true;
                }
            }
            if (!found)
                real.addItem(quadResults.getItem(i));
        }
        return real;
    }

    private static IntKeyMap<Integer, PointList<Pixel>> groupByLine(PointList<Pixel> pixel) {
        IntKeyMap<Integer, PointList<Pixel>> linePixels = new IntKeyMap<Integer, PointList<Pixel>>();
        for (int i = 0; i < pixel.size(); i++) {
            if (linePixels.hasKey(pixel.getItem(i).getThickness())) {
                linePixels.getValue(pixel.getItem(i).getThickness()).addItem(pixel.getItem(i));
            } else {
                PointList<Pixel> linePoints = new PointList<Pixel>();
                linePoints.addItem(pixel.getItem(i));
                linePixels.putValue(pixel.getItem(i).getThickness(), linePoints);
            }
        }
        return linePixels;
    }

    private static PointList<Pixel> collectNeighborLines(IntKeyMap<Integer, PointList<Pixel>> linePixels,
                                                         int line,
                                                         double[] avgThickness) {
        PointList<Pixel> lines = new PointList<Pixel>();
        avgThickness[0] = 0;
        int cnt = 0;
        for (int k = line - 1; k <= line + 1; k++) {
            if (linePixels.hasKey(k)) {
                avgThickness[0] += linePixels.getValue(k).size() * k;
                cnt += linePixels.getValue(k).size();
                lines.addRange(linePixels.getValue(k));
            }
        }
        avgThickness[0] /= cnt;
        return lines;
    }

    /**
     * Grows clusters from each unvisited pixel by repeatedly taking pixels from the deque and
     * pushing their neighbours within three times the average thickness. A thickness of 5 gives a
     * reach of 15.
     */
    private static PointList<PointList<Pixel>> clusterConnected(PointList<Pixel> pixel, double avgThickness) {
        PointList<PointList<Pixel>> points = new PointList<PointList<Pixel>>();

        NeighborGraph<Pixel> graph = new NeighborGraph<Pixel>(pixel);

        Iterator<Pixel> iterator = pixel.getIterator();
        while (iterator.hasNext()) {
            Pixel pixel1 = iterator.next();
            // Pixels already absorbed into an earlier cluster do not start a new one.
            if (!graph.isUnvisited(pixel1))
                continue;

            PointList<Pixel> thisList = new PointList<Pixel>();
            // The seed is marked before expansion, just as each neighbour is marked when it is
            // pushed.
            graph.markVisited(pixel1);

            Deque<Pixel> p = new Deque<Pixel>();
            p.push(pixel1);

            while (p.size() > 0) {
                Pixel now = p.pop();
                thisList.add(now);

                for (Pixel pointI : graph.neighborsWithin(now, avgThickness * 3)) {
                    p.push(pointI);
                    graph.markVisited(pointI);
                }
            }

            // Only clusters of at least 16 pixels are kept, and smaller groups are discarded.
            if (thisList.size() > 15)
                points.add(thisList);
        }
        return points;
    }

    /**
     * Each cluster's pixel positions form a polygon, whose points are fitted with a minimum-area
     * quad. The quad is checked against bm, reordered using bm2, and stored together with its
     * cluster, thickness and polygon.
     */
    private static PointList<QuadResult> buildCandidates(BitMatrix bm,
                                                         BitMatrix bm2,
                                                         PointList<PointList<Pixel>> connected,
                                                         double avgThickness) {
        PointList<QuadResult> feasible = new PointList<QuadResult>();

        Iterator<PointList<Pixel>> iterator = connected.getIterator();
        while (iterator.hasNext()) {
            PointList<Pixel> conn = iterator.next();
            PointList<PointI> conner = extractCorners(conn);

            Polygon polygon = new Polygon(conner);
            Quad2 quad2 = minAreaQuad(polygon.getPoints());
            if (!isValidQuad(bm, quad2, avgThickness))
                continue;

            quad2 = snapToRectangle(bm2, quad2, avgThickness);

            feasible.addItem(new QuadResult(quad2, conn, avgThickness, polygon));
        }
        return feasible;
    }

    /**
     * Corners must lie inside bm. The product of sides p1p2 and p2p3 must reach max(72.9 * t,
     * 324), and each of those sides must be at least 7.2 * t. With t = 4 a 30 by 30 quad passes,
     * while a 20 by 20 quad fails the side test at 28.8.
     */
    private static boolean isValidQuad(BitMatrix bm, Quad2 quad2, double avgThickness) {
        if (quad2 == null)
            return false;

        if (!GridBounds.containsPoint(bm, quad2.p1.copy()))
            return false;

        if (!GridBounds.containsPoint(bm, quad2.p2.copy()))
            return false;

        if (!GridBounds.containsPoint(bm, quad2.p3.copy()))
            return false;

        if (!GridBounds.containsPoint(bm, quad2.p4.copy()))
            return false;

        double side1 = Geometry.distance(quad2.p1.copy(), quad2.p2.copy());
        double side2 = Geometry.distance(quad2.p2.copy(), quad2.p3.copy());

        if (side1 * side2 < MathUtil.max(81.0 * avgThickness * 0.9, 324.0))
            return false;
        if (side1 < 9 * avgThickness * 0.8)
            return false;
        if (side2 < 9 * avgThickness * 0.8)
            return false;
        return true;
    }

    // Samples the image across the edge between two points and returns the mean value
    // of the cross sections that are not mostly saturated.
    private static double measureEdgeScore(BitMatrix bm2, PointI one, PointI two, double avgThickness) {
        double points = 0;
        // Each endpoint gets a short segment across the edge direction, sized from avgThickness /
        // 3. Pairing their rasterised pixels gives sample lines that run alongside the edge.
        double degrees = Geometry.angle(new Segment(one, two).getDirection());
        PointPair oneEdge = new PointPair(Geometry.crossSegment(avgThickness / 3, degrees, PointI.toFloatPoint(one).copy()));
        PointPair twoEdge = new PointPair(Geometry.crossSegment(avgThickness / 3, degrees, PointI.toFloatPoint(two).copy()));

        PointList<PointI> pixelsOne = LineRasterizer.linePoints(oneEdge.first.copy(), oneEdge.second.copy());
        PointList<PointI> pixelsTwo = LineRasterizer.linePoints(twoEdge.first.copy(), twoEdge.second.copy());

        int size = 0;
        // Pairing stops at the shorter rasterisation so both indices stay in range.
        for (int i = 0; i < MathUtil.min(pixelsOne.size(), pixelsTwo.size()); i++) {
            PointI oneend = pixelsOne.getItem(i);
            PointI twoend = pixelsTwo.getItem(i);
            BitMatrix bm3 = LineRasterizer.sampleLine(bm2, oneend.copy(), twoend.copy(), (byte) 0xFF);

            double val = 0;
            for (int k = 0; k < bm3.data.length; k++) {
                val += bm3.data[k] & 0xFF;
            }
            // A sample line is skipped when its sum exceeds 80% of the full value. With 50 samples
            // the limit is 50 * 0.8 * 255 = 10200.
            if (val > bm3.count * 0.8 * 255)
                continue;

            points += val;
            size += bm3.count;
        }
        // The result is the mean per-sample value over the kept lines, because both the sums and
        // the counts are accumulated only for lines that were kept.
        return points / size;
    }

    /**
     * Returns the minimum area quad enclosing the given points, trying each edge of the points in turn.
     *
     * @param points surrounding points.
     * @return result Quad, or null if none could be built
     */
    public static Quad2 minAreaQuad(PointList<PointI> points) {
        // For each edge p to q, with the last point wrapping to the first, four lines are built:
        // the edge itself, a parallel through the point farthest from it, and perpendiculars
        // through the two extreme projections. Their intersection gives a candidate, and the
        // smallest candidate is returned. An empty list yields null.
        Quad2 minQuad = null;

        // Start with a very large area
        double area = Integer.MAX_VALUE;

        for (int j = 0; j < points.size(); j++) {
            PointI p = points.getItem(j).copy();
            PointI q = j == points.size() - 1 ? points.getItem(0) : points.getItem(j + 1).copy();
            PointPair edge = new PointPair(p.copy(), q.copy());

            PointPair widthPoints = projectExtremeEdges(points, edge);
            PointI pi = findFarthestPoint(points, edge).copy();

            Segment eLeft = new Segment(p, q);
            Segment w = Geometry.parallelLine(eLeft.getDirection(), pi.copy());
            Segment l1 = Geometry.perpendicularLine(eLeft.getDirection(), widthPoints.second.copy());
            Segment l2 = Geometry.perpendicularLine(eLeft.getDirection(), widthPoints.first.copy());

            // The lines are passed in cyclic order: far side, one perpendicular, base edge, then
            // the other perpendicular.
            Quad2 rect = Geometry.intersectLines(w, l2, eLeft, l1);
            if (rect == null)
                continue;

            double tarea = Geometry.area(rect);
            if (tarea < area) {
                area = tarea;
                minQuad = rect;
            }
        }

        return minQuad;
    }

    /**
     * Copies the position of every pixel in the cluster, in cluster order, into a list presized to
     * the cluster size.
     */
    private static PointList<PointI> extractCorners(PointList<Pixel> conn) {
        PointList<PointI> conner = new PointList<PointI>(conn.size());
        for (int i = 0; i < conn.size(); i++) {
            conner.addItem(conn.getItem(i).getPosition().copy());
        }
        return conner;
    }

    /**
     * Projects every point onto the edge line. For edge (0,0) to (10,0) with projections at x =
     * -3, 2 and 12, first becomes the point at -3 and second becomes the point at 12.
     */
    private static PointPair projectExtremeEdges(PointList<PointI> points, PointPair edge) {
        PointPair rect = new PointPair();
        Segment eline = new Segment(edge.first, edge.second);

        PointList<PointI> projs = new PointList<PointI>();
        for (int i = 0; i < points.size(); i++) {
            projs.addItem(Geometry.project(points.getItem(i).copy(), eline).copy());
        }

        PointI extreme = points.getItem(0).copy();
        // Starting at -1 ensures the first kept projection replaces the default of point 0.
        double maxDist = -1;
        for (int i = 0; i < projs.size(); i++) {
            double dist = Geometry.distance(edge.second, projs.getItem(i));
            // Keeps only projections no nearer second than first, so this pass looks outward past
            // first. A projection exactly at the midpoint is kept in both passes.
            if (dist < Geometry.distance(edge.first, projs.getItem(i)))
                continue;
            if (maxDist < dist) {
                maxDist = dist;
                points.getItem(i).copyTo(extreme);
            }
        }
        extreme.copyTo(rect.first);

        // Resets the default so the second pass cannot inherit the first pass's winner when it
        // keeps no projection.
        points.getItem(0).copyTo(extreme);
        maxDist = -1;
        for (int i = 0; i < projs.size(); i++) {
            double dist = Geometry.distance(edge.first, projs.getItem(i));
            if (dist < Geometry.distance(edge.second, projs.getItem(i)))
                continue;
            if (maxDist < dist) {
                maxDist = dist;
                points.getItem(i).copyTo(extreme);
            }
        }
        extreme.copyTo(rect.second);

        return rect;
    }

    /**
     * Returns a copy of the point with the greatest distance to the edge's line. Ties keep the
     * earliest such point, and point 0 is the default.
     */
    private static PointI findFarthestPoint(PointList<PointI> points, PointPair edge) {
        double maxDist = -1;
        PointI p = points.getItem(0).copy();
        Segment eline = new Segment(edge.first, edge.second);
        for (int i = 0; i < points.size(); i++) {
            double dist = Geometry.distanceToLine(points.getItem(i).copy(), eline);
            if (dist > maxDist) {
                maxDist = dist;
                points.getItem(i).copyTo(p);
            }
        }
        return p;
    }
}
