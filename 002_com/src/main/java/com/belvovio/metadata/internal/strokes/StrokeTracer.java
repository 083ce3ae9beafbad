/*
 * Locates edge and corner positions near a pattern candidate in a bit matrix by sampling straight
 * lines, splitting each line into runs of equal values, and matching run sequences whose lengths
 * fit an expected module length. The two trace methods crop a square around the candidate, turn
 * three-run matches into strokes, group strokes or connected components that lie close together,
 * pair groups from the two scan directions into points, shift those points back by the crop offset
 * and return the point nearest the candidate. The four estimate methods build a rectangle reaching
 * away from the candidate on one side, keep at most one long run sequence per scan line, and
 * reduce the runs' start points to one coordinate with two median filters and a mean. The nested
 * classes hold values computed in their constructors; the only field the shown code changes
 * afterwards is Node2.visited, set during clustering on nodes built fresh for each call.
 */
package com.belvovio.metadata.internal.strokes;

import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.collections.PointList;
import com.belvovio.metadata.internal.barcode.multipass.RegionGeometry;
import com.belvovio.metadata.internal.barcode.multipass.RegionGeometry.Component;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.holders.Holder;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.holders.Pair;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.matrix.BitMatrix;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.matrix.PatternCandidate;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.spatial.Indexable;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.spatial.NeighborGraph;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.spatial.NeighborIndex;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.spatial.SpatialIndex;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers.QrTables;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.tools.Band;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.ByteOps;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.ImageOps;
import com.belvovio.metadata.internal.geometry.warp.ImageScaler;
import com.belvovio.metadata.internal.geometry.warp.LineIntersection;
import com.belvovio.metadata.internal.geometry.warp.LineRasterizer;
import com.belvovio.metadata.internal.geometry.warp.PathGroup;
import com.belvovio.metadata.internal.geometry.warp.PointPair;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.tools.Statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * All entry points are static and share no state between calls, so each call builds its own lists,
 * indexes and nodes.
 */
public class StrokeTracer {

    /**
     * A line piece found along one scan, from the first pixel of its first run to the last pixel
     * of its last run.
     */
    protected static class Stroke2 {
        public PointI startPoint = PointI.defaultInstance.copy(); // start point
        public PointI endPoint = PointI.defaultInstance.copy(); // end point
        public PointF midpoint = PointF.defaultInstance.copy(); // midpoint
        public float length = (float) 0;

        public Stroke2(PointI start, PointI end) {
            start.copyTo(startPoint);
            end.copyTo(endPoint);
            // The midpoint is the plain average of the two ends, e.g. (10,4) and (13,4) give
            // (11.5,4.0); Node2 and clusterStrokes use it as the stroke's position.
            midpoint = new PointF((startPoint.getX() + endPoint.getX()) / (float) 2, (startPoint.getY() + endPoint.getY()) / (float) 2);
            // One is added so the length counts both end pixels: ends 3 apart give a length of 4.
            length = (float) Geometry.pixelDistance(startPoint, endPoint) + (float) 1;
        }
    }

    /**
     * Tolerances for reducing matched runs to one coordinate: minRadius bounds the first filter
     * and maxRadius the second.
     */
    protected static class Threshold {
        public double radius; // scan radius
        public double minRadius;
        public double maxRadius;
        public int minCount; // min dot-count

        protected void computeRanges() {
            // For radius 4 this gives minRadius 4 and maxRadius max(2, 3) = 3; for radius 10 it
            // gives 10 and 5. A minCount of 2 means a position needs at least two agreeing runs.
            minRadius = radius * 1;
            maxRadius = MathUtil.maxOf(radius / 2, (double) 3);
            minCount = 2;
        }

        public Threshold(double radius) {
            this.radius = radius;
            computeRanges();
        }
    }

    /**
     * A matched sequence of runs along one scan, as built by matchRun, where count is the number
     * of runs in the sequence.
     */
    protected static class Run {
        public PointI startPoint = PointI.defaultInstance.copy(); // start point
        public PointI endPoint = PointI.defaultInstance.copy(); // end point
        public int count = -1; // run count
        public double extent = 0; // diagonal length
        public double density = 0; // average extent per bead

        protected void computeMetrics() {
            extent = Geometry.pixelDistance(startPoint, endPoint) + 1;

            // A count of zero leaves density at 0 instead of dividing by zero and becoming
            // infinite.
            if (0 != count) {
                density = extent / count;
            }
        }

        public Run(PointI start, PointI end, int count) {
            start.copyTo(startPoint);
            end.copyTo(endPoint);
            this.count = count;
            computeMetrics();
        }
    }

    /**
     * Wraps a stroke so a spatial index can place it by its midpoint; visited marks nodes already
     * assigned to a cluster in clusterStrokes.
     */
    protected static class Node2 implements Indexable {

        public Stroke2 stroke = null;

        @Override
        public PointI getPosition() {
            // The position is derived from the midpoint on every call, so it follows any change to
            // the stroke.
            return Geometry.toPoint(stroke.midpoint);
        }

        public boolean visited = false;

        public Node2(Stroke2 stroke) {
            this.stroke = stroke;
        }

        /**
         * Builds one node per stroke in the same order, each with visited false, so each
         * clustering call starts with fresh flags.
         */
        public static List<Node2> fromStrokes(List<Stroke2> strokes) {
            List<Node2> nodes = new ArrayList(strokes.size());

            for (int i = 0; i < strokes.size(); ++i) {
                nodes.add(new Node2(strokes.get(i)));
            }

            return nodes;
        }
    }

    /**
     * A group of nearby strokes from one scan direction, positioned at a point derived from its
     * strokes' midpoints and bounded by the shape of all stroke ends.
     */
    protected static class Cluster implements Indexable {

        public List<Stroke2> strokes = null;
        public PointF center = PointF.defaultInstance.copy(); // cluster center
        public PathGroup shape = null; // cluster shapes

        protected void computeShape() {
            // The center comes from Geometry.findIntersection over the midpoints; the shape holds
            // both ends of every stroke so isSignificant can measure the group's extent.
            List<PointF> midPoints = new ArrayList(strokes.size());
            List<PointI> points = new ArrayList(strokes.size() * 2);

            for (int i = 0; i < strokes.size(); ++i) {
                Stroke2 stroke = strokes.get(i);
                midPoints.add(stroke.midpoint.copy());
                points.add(stroke.startPoint.copy());
                points.add(stroke.endPoint.copy());
            }

            Geometry.findIntersection(midPoints).getPoint().copyTo(center);
            shape = new PathGroup(points);
        }

        public Cluster(List<Stroke2> strokes0) {
            // The caller's list is copied, so later changes to it do not alter the cluster's
            // stroke list.
            strokes = new ArrayList();
            strokes.addAll(strokes0);
            computeShape();
        }

        @Override
        public PointI getPosition() {
            return Geometry.toPoint(center);
        }
    }

    /**
     * Parameters for matching a long run sequence in the estimate methods, where strokeWidth is
     * the expected length of each run.
     */
    protected static class Settings {

        public double strokeWidth = 0;
        public byte signature = 0; // run signature
        public int sizeIndex = 0; // size-index
        public double tolerance = 0; // deviation tolerance
        public double maxDeviation = 0; // max bead deviation
        public int spanCells = 0; // span limit in cells
        public int minSpan = 0; // min segment span
        public int minCount = 0; // start indices to try

        protected void computeLimits() {
            // For strokeWidth 4: tolerance = max(2.4, 2.5) = 2.5 and maxDeviation = max(6.0, 4.5)
            // = 6.0.
            tolerance = MathUtil.maxOf(strokeWidth * 0.6, (double) 2.5);
            maxDeviation = MathUtil.maxOf(strokeWidth * 1.5, (double) 4.5);
        }

        protected void computeSpan() {
            // sizeIndex is used one-based, so it must lie between 1 and the table's length or the
            // lookup throws; the span is capped at 8 runs and minSpan allows one run fewer.
            spanCells = MathUtil.min(QrTables.dimensions[sizeIndex - 1] - 14, (int) 8);
            minSpan = spanCells - 1;
        }

        public Settings(int sizeIndex, double strokeWidth) {
            this.strokeWidth = strokeWidth;
            this.sizeIndex = sizeIndex;
            computeLimits();
            computeSpan();
            // minCount here is the number of start indices findRun tries (0, 1 and 2), not a run
            // count; signature is the value the first matched run must carry.
            minCount = 3;
            signature = (byte) 255;
        }
    }

    public static LineIntersection traceOuterOutline(PatternCandidate center, BitMatrix bitMap, double length) {
        // Crops and scales a square of side length * 6 + 1 around the candidate, collects
        // crossings of the two cluster sets, shifts them back by the crop's top-left and keeps the
        // one closest to the candidate; null when no crossing is found.
        Pair<PointI, BitMatrix> rawRegion = buildSeedRegion(center, bitMap, length * 6.0);
        PointI origin = rawRegion.first.copy();
        BitMatrix region = rawRegion.second;
        List<PointF> points = collectBoundaryPoints(origin, region, length);
        return findNearestPoint(center.location.copy(), points);
    }

    public static LineIntersection traceInnerOutline(PatternCandidate center, BitMatrix bitMap, double length) {
        // Same chain as traceOuterOutline, but the points come from pairing connected components
        // of the two band values instead of scan strokes.
        Pair<PointI, BitMatrix> rawRegion = buildSeedRegion(center, bitMap, length * 6.0);
        PointI origin = rawRegion.first.copy();
        BitMatrix region = rawRegion.second;
        List<PointF> points = collectPairedPoints(origin, region, length);
        return findNearestPoint(center.location.copy(), points);
    }

    /**
     * The square reaches length / 2 on each side of the center (length is already six module
     * lengths here), is clamped to the bitmap and cropped; the returned offset is the clamped
     * top-left, which translatePoints later adds back.
     */
    protected static Pair<PointI, BitMatrix> buildSeedRegion(PatternCandidate center0, BitMatrix bitMap0, double length) {
        PointF center = center0.location.copy();
        double margin = length / 2.0;
        // For a center at (100, 100) and length 24 the margin is 12, so the rectangle starts near
        // (88, 88) with side 25 before clamping.
        IntRect rect = new IntRect(ObjectConverter.toInt(Double.valueOf(center.getX() - margin), (int) 14), ObjectConverter.toInt(Double.valueOf(center.getY() - margin), (int) 14), ObjectConverter.toInt(Double.valueOf(length + 1.0), (int) 14), ObjectConverter.toInt(Double.valueOf(length + 1.0), (int) 14));
        ImageOps.clampRegion(bitMap0, rect.copy()).copyTo(rect);
        BitMatrix bitMap1 = ImageOps.cropImage(bitMap0, rect.copy());
        PointI offset = new PointI(rect.getLeft(), rect.getTop());
        // The crop is passed through ImageScaler.scale with the result of BitmapUtils.measure on
        // it before any scanning.
        BitMatrix bitMap2 = ImageScaler.scale(bitMap1, BitmapUtils.measure(bitMap1));
        return new Pair<PointI, BitMatrix>(offset.copy(), bitMap2);
    }

    /**
     * Linear search for the point with the smallest distance to center; an empty list yields null.
     * The comparison is strict, so among equally close points the earliest wins, e.g. distances 5,
     * 3, 3 pick the second point.
     */
    protected static LineIntersection findNearestPoint(PointF center, List<PointF> points) {
        if (points.size() <= 0) {
            return null;
        }

        // Seeding with the first point means index 0 is compared with itself in the loop, which
        // never replaces it.
        PointF nearest = points.get(0).copy();
        double closest = Geometry.distance(center, nearest);

        for (int i = 0; i < points.size(); ++i) {
            PointF current = points.get(i).copy();
            double distance = Geometry.distance(center, current);

            if (distance < closest) {
                closest = distance;
                current.copyTo(nearest);
            }
        }

        return new LineIntersection(nearest.copy());
    }

    protected static List<PointF> collectBoundaryPoints(PointI origin, BitMatrix bitMap, double length) {
        List<PointF> points = new ArrayList();
        // Worked values for length 4: scan radius 5.2 (limit on the three-run total's error),
        // per-run deviation 3.6, cluster radius 3.5 and per-axis limit 2.5, since 0.7 * 4 and 0.5
        // * 4 fall below their floors.
        double scanRadius = MathUtil.maxOf((double) length * 1.3, (double) 3);
        double maxBeadDeviation = MathUtil.maxOf((double) length * 0.9, (double) 2.5);
        double beadRadius = MathUtil.maxOf((double) length * 0.7, (double) 3.5);
        double beadScanAngle = MathUtil.maxOf((double) length * 0.5, (double) 2.5);
        // clusters0 comes from horizontal scans (one per row y) and clusters1 from vertical scans
        // (one per column x); both pass through the same stroke, clustering and significance
        // steps.
        List<Cluster> clusters0 = filterSignificantClusters(clusterStrokes(scanColumns(bitMap, length, scanRadius, maxBeadDeviation, true), beadRadius, beadScanAngle), length);
        List<Cluster> clusters1 = filterSignificantClusters(clusterStrokes(scanRows(bitMap, length, scanRadius, maxBeadDeviation, true), beadRadius, beadScanAngle), length);
        // Only the vertical-scan clusters are indexed, and each horizontal-scan cluster queries
        // that index.
        SpatialIndex master = new NeighborGraph(clusters1);
        double clusterRadius = MathUtil.maxOf((double) length * 0.6, (double) 2.1);

        for (int i = 0; i < clusters0.size(); ++i) {
            Cluster cluster = clusters0.get(i);
            // The query radius is padded by 2 and the exact center distance is checked below, so
            // only pairs with centers at most clusterRadius apart (2.4 for length 4) produce a
            // point.
            List<Cluster> slaves = master.findNear(cluster.getPosition().copy(), clusterRadius + 2);

            for (int j = 0; j < slaves.size(); ++j) {
                Cluster slave = slaves.get(j);

                if (clusterRadius < Geometry.distance(cluster.center, slave.center)) {
                    continue;
                }

                // The crossing takes x from the horizontal-scan cluster and y from the
                // vertical-scan cluster; one cluster can pair with several and yield several
                // points.
                points.add(new PointF(cluster.center.getX(), slave.center.getY()));
            }
        }

        // Points are in cropped coordinates until shifted by the region's origin here.
        return translatePoints(points, origin.copy());
    }

    /**
     * Walks x from 0 to width - 1 and samples a vertical line from y = 0 to height - 1 at each,
     * collecting every line's strokes.
     */
    protected static List<Stroke2> scanRows(BitMatrix bitMap, double length, double maxTokenExtent, double maxBeadDeviation, boolean useQrBead) {
        List<Stroke2> strokes = new ArrayList();
        int minX = 0;
        int maxX = bitMap.height - 1;

        for (int i = 0; i < bitMap.width; ++i) {
            int scanY = i;
            PointPair scan = new PointPair(new PointI(scanY, minX), new PointI(scanY, maxX));
            strokes.addAll(extractStrokes(scan, bitMap, length, maxTokenExtent, maxBeadDeviation, useQrBead));
        }

        return strokes;
    }

    /**
     * Walks y from 0 to height - 1 and samples a horizontal line from x = 0 to width - 1 at each,
     * collecting every line's strokes.
     */
    protected static List<Stroke2> scanColumns(BitMatrix bitMap, double length, double maxTokenExtent, double maxBeadDeviation, boolean useQrBead) {
        List<Stroke2> strokes = new ArrayList();
        int minY = 0;
        int maxY = bitMap.width - 1;

        for (int i = 0; i < bitMap.height; ++i) {
            int scanX = i;
            PointPair scan = new PointPair(new PointI(minY, scanX), new PointI(maxY, scanX));
            strokes.addAll(extractStrokes(scan, bitMap, length, maxTokenExtent, maxBeadDeviation, useQrBead));
        }

        return strokes;
    }

    /**
     * Keeps the clusters that pass isSignificant, preserving their order.
     */
    protected static List<Cluster> filterSignificantClusters(List<Cluster> clusters, double length) {
        List<Cluster> filteredClusters = new ArrayList();

        for (int i = 0; i < clusters.size(); ++i) {
            if (!isSignificant(clusters.get(i), length)) {
                continue;
            }

            filteredClusters.add(clusters.get(i));
        }

        return filteredClusters;
    }

    /**
     * A cluster counts only with at least two strokes and a bounding box whose shorter side is at
     * most 2.5 * length; for length 4 the limit is 10, so a 12x3 box passes and a 12x11 box fails.
     */
    protected static boolean isSignificant(Cluster cluster, double length) {
        if (cluster.strokes.size() < 2) {
            return false;
        }

        IntRect rect = cluster.shape.getBounds();

        if (2.5 * length < MathUtil.min(rect.getWidth(), rect.getHeight())) {
            return false;
        }

        return true;
    }

    /**
     * Breadth-first grouping: each unvisited node seeds a cluster, and every pass looks around the
     * nodes added in the previous pass, so each stroke ends in exactly one cluster, possibly
     * alone.
     */
    protected static List<Cluster> clusterStrokes(List<Stroke2> strokes, double clusterRadius, double clusterScanAngle) {
        List<Cluster> clusters = new ArrayList();
        List<Node2> nodes = Node2.fromStrokes(strokes);
        // The neighbor graph is built once over all nodes, queried with clusterRadius + 2, and
        // each hit is then checked exactly.
        SpatialIndex master = new NeighborGraph(nodes);

        for (int i = 0; i < nodes.size(); ++i) {
            List<Stroke2> clusterStrokes = new ArrayList();
            Node2 node = nodes.get(i);

            if (node.visited) {
                continue;
            }

            node.visited = true;
            clusterStrokes.add(node.stroke);
            List<Node2> branches0 = new ArrayList();
            List<Node2> branches1 = new ArrayList();
            branches0.add(node);

            while (0 < branches0.size()) {
                for (int j = 0; j < branches0.size(); ++j) {
                    Node2 branch = branches0.get(j);
                    List<Node2> slaves = master.findNeighbors(branch, clusterRadius + 2);

                    for (int k = 0; k < slaves.size(); ++k) {
                        Node2 slave = slaves.get(k);

                        if (slave.visited) {
                            continue;
                        }

                        double distance = Geometry.distance(branch.stroke.midpoint, slave.stroke.midpoint);
                        // Holds the larger of the absolute x and y midpoint differences, which is
                        // compared with clusterScanAngle.
                        double anglabDegree = MathUtil.max(MathUtil.abs(branch.stroke.midpoint.getX() - slave.stroke.midpoint.getX()), MathUtil.abs(branch.stroke.midpoint.getY() - slave.stroke.midpoint.getY()));

                        // Both limits must hold: midpoints (0,0) and (2,2) are 2.83 apart with
                        // per-axis difference 2, so they join for radius 3.5 and limit 2.5, while
                        // (0,0) and (3,0) fail the per-axis limit.
                        if ((clusterRadius < distance) || (clusterScanAngle < anglabDegree)) {
                            continue;
                        }

                        // Marking before queueing stops a node reached from two branches from
                        // being added twice.
                        slave.visited = true;
                        clusterStrokes.add(slave.stroke);
                        branches1.add(slave);
                    }
                }

                // The next pass works only on the nodes just added, and the loop ends once a pass
                // adds nothing.
                branches0 = branches1;
                branches1 = new ArrayList();
            }

            clusters.add(new Cluster(clusterStrokes));
        }

        return clusters;
    }

    /**
     * Splits the sampled line into runs and tries a three-run stroke at every run index; matches
     * can overlap because each index is tried on its own.
     */
    protected static List<Stroke2> extractStrokes(PointPair scan, BitMatrix bitMap, double length, double maxTokenExtent, double maxBeadDeviation, boolean useQrBead) {
        BitMatrix withinBitMap = bitMap;
        // The samples along the scan are turned into runs of equal value, each with a value, a
        // start offset along the line and a length.
        List<ByteOps.Point2> vectors = ByteOps.toRuns(BitmapUtils.toSamples(LineRasterizer.sample(withinBitMap, scan.startPoint, scan.endPoint, (byte) -1)).data);
        List<Stroke2> strokes = new ArrayList();

        for (int i = 0; i < vectors.size(); ++i) {
            Stroke2 stroke = makeStroke(scan, i, vectors, length, maxTokenExtent, maxBeadDeviation);

            if (null != stroke) {
                strokes.add(stroke);
            }
        }

        if (useQrBead) {
            // The extra pass matches strokes on the run list shifted by one and keeps only those
            // with no first-pass stroke midpoint within max(0.7 * length, 2.5), e.g. 2.8 for
            // length 4.
            List<ByteOps.Point2> qrBeadVectors = ByteOps.shift(vectors, 1, true);
            // Built only from first-pass strokes, so strokes from the shifted pass never suppress
            // one another.
            SpatialIndex slaves = new NeighborIndex(Node2.fromStrokes(strokes));
            double slaveRadius = MathUtil.maxOf((double) length * 0.7, (double) 2.5);
            List<Stroke2> qrBeadStrokes = new ArrayList();

            // Bounded by the unshifted list's size; makeStroke checks the size of the list it is
            // given before reading it.
            for (int i = 0; i < vectors.size(); ++i) {
                Stroke2 qrBeadStroke = makeStroke(scan, i, qrBeadVectors, length, maxTokenExtent, maxBeadDeviation);

                if (null == qrBeadStroke) {
                    continue;
                }

                List<Node2> slaves0 = slaves.findNear(Geometry.toPoint(qrBeadStroke.midpoint), slaveRadius);

                if (0 < slaves0.size()) {
                    continue;
                }

                qrBeadStrokes.add(qrBeadStroke);
            }

            strokes.addAll(qrBeadStrokes);
        }

        return strokes;
    }

    /**
     * Accepts three consecutive runs from startAt when the first has a nonzero value, each run is
     * within maxBeadDeviation of length and their total is within maxTokenExtent of 3 * length;
     * otherwise returns null.
     */
    protected static Stroke2 makeStroke(PointPair scan, int startAt, List<ByteOps.Point2> vectors, double length, double maxTokenExtent, double maxBeadDeviation) {
        int qrSpanLimit = 3;

        // Runs startAt, startAt + 1 and startAt + 2 must all exist.
        if (vectors.size() < startAt + qrSpanLimit) {
            return null;
        }

        if (0 == (vectors.get(startAt).value & 255)) {
            return null;
        }

        int qrSpanNeedle = 0;

        for (int i = 0; i < qrSpanLimit; ++i) {
            qrSpanNeedle += vectors.get(startAt + i).length;
            double deviation = vectors.get(startAt + i).length - length;

            if (deviation < 0) {
                deviation = -deviation;
            }

            if (maxBeadDeviation < deviation) {
                return null;
            }
        }

        // For length 4 with limits 3.6 and 5.2: runs 3, 5, 4 pass each check and total 12, so span
        // is 0 and the stroke is kept; runs 4, 8, 4 fail at the middle run (deviation 4 > 3.6).
        double span = qrSpanNeedle - qrSpanLimit * length;

        if (maxTokenExtent < MathUtil.abs(span)) {
            return null;
        }

        // The offsets run from the first pixel of the first run to the last pixel of the third,
        // and pointsAt maps them to image points on the scan line.
        int startOffset = vectors.get(startAt).start;
        int endOffset = vectors.get(startAt + qrSpanLimit - 1).start + vectors.get(startAt + qrSpanLimit - 1).length - 1;
        PointI[] points = LineRasterizer.pointsAt(scan.startPoint, scan.endPoint, new int[]{startOffset, endOffset});
        return new Stroke2(points[0].copy(), points[1].copy());
    }

    /**
     * Returns new points shifted by origin and leaves the input list unchanged.
     */
    protected static List<PointF> translatePoints(List<PointF> points, PointI origin) {
        List<PointF> translatedPoints = new ArrayList();

        for (int i = 0; i < points.size(); ++i) {
            PointF point = points.get(i).copy();
            translatedPoints.add(new PointF(point.getX() + origin.getX(), point.getY() + origin.getY()));
        }

        return translatedPoints;
    }

    // keep components that satisfies the criteria
    protected static List<Component> filterCandidates(List<Component> components, double length, double maxComponentSize, double minComponentSize, double minDiffBandRBDelta) {
        // Limits scale with length: for length 4 and the token settings 4.5, 2.4 and 2.0, a box
        // needs its longer side at most 18, shorter side at least 9.6 and side difference at most
        // 8, so 12x10 passes and 12x8 fails.
        List<Component> candidates = new ArrayList();
        double maxSize = maxComponentSize * (double) length;
        double minSize = minComponentSize * (double) length;
        // This last factor sets the largest allowed difference between height and width.
        double maxDcSize = minDiffBandRBDelta * (double) length;

        for (int i = 0; i < components.size(); ++i) {
            Component component = components.get(i);
            IntRect rect = component.bounds.getBounds();
            double cSize = MathUtil.max(rect.getWidth(), rect.getHeight());
            double dcSize = MathUtil.min(rect.getWidth(), rect.getHeight());
            double rbdDelta = MathUtil.abs((double) rect.getHeight() - rect.getWidth());

            if ((maxSize < cSize) || (dcSize < minSize) || (maxDcSize < rbdDelta)) {
                continue;
            }

            candidates.add(component);
        }

        return candidates;
    }

    /**
     * Finds connected components for each of the two band values, keeps mid-sized compact ones of
     * one value as tokens and smaller ones of the other as lines, and for each token-line pair
     * within max(0.7 * length, 2.5) takes the intersection of their combined points.
     */
    protected static List<PointF> collectPairedPoints(PointI origin, BitMatrix bitMap, double length) {
        List<PointF> points = new ArrayList();
        // Components of band value 0 are filtered as lines below and those of band value -1 as
        // tokens.
        PointList testColumnLines = RegionGeometry.findComponents(Band.select(bitMap, (byte) 0));
        PointList testRowLines = RegionGeometry.findComponents(Band.select(bitMap, (byte) -1));
        double tokenMaxExtent = 4.5;
        double tokenMinExtent = 2.4;
        double tokenMinDiffBandRBDelta = 2.0;
        List<Component> tokens = filterCandidates(testRowLines, length, tokenMaxExtent, tokenMinExtent, tokenMinDiffBandRBDelta);
        double lineMaxExtent = 2.2;
        double lineMinExtent = 0.4;
        double lineMinDiffBandRBDelta = 1.5;
        // For length 4 the line limits are a longer side of at most 8.8, a shorter side of at
        // least 1.6 and a side difference of at most 6.
        List<Component> lines = filterCandidates(testColumnLines, length, lineMaxExtent, lineMinExtent, lineMinDiffBandRBDelta);
        SpatialIndex slaves = new NeighborGraph(lines);
        double slaveRadius = MathUtil.maxOf((double) length * 0.7, (double) 2.5);

        for (int i = 0; i < tokens.size(); ++i) {
            Component token = tokens.get(i);
            // The padded index query finds lines near the token, and the exact pixel distance
            // check follows.
            List<Component> slaves0 = slaves.findNear(Geometry.toPoint(PointI.toFloatPoint(token.getPosition()).copy()).copy(), slaveRadius + 2);

            for (int j = 0; j < slaves0.size(); ++j) {
                Component slave = slaves0.get(j);

                if (slaveRadius < Geometry.pixelDistance(token.getPosition().copy(), slave.getPosition().copy())) {
                    continue;
                }

                PointList edgePoints = new PointList(token.points.size() + slave.points.size());
                edgePoints.addRange(token.points);
                edgePoints.addRange(slave.points);
                // Pairs for which findIntersection yields null add no point.
                LineIntersection intersection = Geometry.findIntersection(edgePoints);

                if (null == intersection) {
                    continue;
                }

                points.add(intersection.getPoint().copy());
            }
        }

        return translatePoints(points, origin.copy());
    }

    /**
     * Builds a rectangle reaching L + 0.5 left, right and up from the candidate and L * (spanCells
     * + 2) + 0.5 down, scans its columns top to bottom and reduces the matched runs to one x
     * value; null when too few runs agree. For L 4 and spanCells 8, a center at (100, 50) gives x
     * 95..104 and y 45..90 before clamping.
     */
    public static Holder<Double> estimateTopWidth(PatternCandidate center, int sizeIndex, BitMatrix bitMap, double length, boolean useQrBead) {
        Settings skell = new Settings(sizeIndex, length);
        PointF start = center.location.copy();
        IntRect rect = makeRectAround(start.copy(), bitMap, (double) length + 0.5, (double) length + 0.5, (double) length + 0.5, (double) length * (skell.spanCells + 2) + 0.5);
        List<PointPair> scans = buildColumnSegments(rect.copy().copy(), false);
        List<Run> runs = findRuns(scans, bitMap, skell, useQrBead);
        // The threshold uses the module length as its radius, e.g. length 4 gives tolerances 4 and
        // 3.
        Threshold threshold = new Threshold(length);
        Holder<Double> originX = estimateColumnPosition(runs, threshold);
        return originX;
    }

    /**
     * Mirror of estimateTopWidth: the rectangle reaches L * (spanCells + 2) + 0.5 upward and L +
     * 0.5 downward, and columns are scanned bottom to top.
     */
    public static Holder<Double> estimateBottomWidth(PatternCandidate center, int sizeIndex, BitMatrix bitMap, double length, boolean useQrBead) {
        Settings skell = new Settings(sizeIndex, length);
        PointF start = center.location.copy();
        IntRect rect = makeRectAround(start.copy(), bitMap, (double) length + 0.5, (double) length + 0.5, -(double) length - 0.5, -(double) length * (skell.spanCells + 2) - 0.5);
        List<PointPair> scans = buildColumnSegments(rect.copy().copy(), true);
        List<Run> runs = findRuns(scans, bitMap, skell, useQrBead);
        Threshold threshold = new Threshold(length);
        Holder<Double> originX = estimateColumnPosition(runs, threshold);
        return originX;
    }

    /**
     * The rectangle reaches L * (spanCells + 2) + 0.5 to the right and L + 0.5 in the other
     * directions; rows are scanned left to right and the runs reduced to one y value.
     */
    public static Holder<Double> estimateLeftHeight(PatternCandidate center, int sizeIndex, BitMatrix bitMap, double length, boolean useQrBead) {
        Settings skell = new Settings(sizeIndex, length);
        PointF start = center.location.copy();
        IntRect rect = makeRectAround(start.copy(), bitMap, (double) length + 0.5, (double) length * (skell.spanCells + 2) + 0.5, (double) length + 0.5, (double) length + 0.5);
        List<PointPair> scans = buildRowSegments(rect.copy().copy(), false);
        List<Run> runs = findRuns(scans, bitMap, skell, useQrBead);
        Threshold threshold = new Threshold(length);
        Holder<Double> originY = estimateRowPosition(runs, threshold);
        return originY;
    }

    /**
     * Mirror of estimateLeftHeight: the long reach is to the left and rows are scanned right to
     * left.
     */
    public static Holder<Double> estimateRightHeight(PatternCandidate center, int sizeIndex, BitMatrix bitMap, double length, boolean useQrBead) {
        Settings skell = new Settings(sizeIndex, length);
        PointF start = center.location.copy();
        IntRect rect = makeRectAround(start.copy(), bitMap, -(double) length - 0.5, -(double) length * (skell.spanCells + 2) - 0.5, (double) length + 0.5, (double) length + 0.5);
        List<PointPair> scans = buildRowSegments(rect.copy().copy(), true);
        List<Run> runs = findRuns(scans, bitMap, skell, useQrBead);
        Threshold threshold = new Threshold(length);
        Holder<Double> originY = estimateRowPosition(runs, threshold);
        return originY;
    }

    /**
     * r0 and r1 are the reaches left and right of center, r2 and r3 above and below; negative
     * reaches flip sides, and the swaps below keep the bounds ordered.
     */
    protected static IntRect makeRectAround(PointF center, BitMatrix bitMap, double r0, double r1, double r2, double r3) {
        int c0 = ObjectConverter.toInt(MathUtil.floor(center.getX() - r0), (int) 14);
        int c1 = ObjectConverter.toInt(MathUtil.floor(center.getX() + r1), (int) 14);
        int r_0 = ObjectConverter.toInt(MathUtil.floor(center.getY() - r2), (int) 14);
        int r_1 = ObjectConverter.toInt(MathUtil.floor(center.getY() + r3), (int) 14);

        if (c1 < c0) {
            int tmp = c0;
            c0 = c1;
            c1 = tmp;
        }

        if (r_1 < r_0) {
            int tmp = r_0;
            r_0 = r_1;
            r_1 = tmp;
        }

        // Bounds are inclusive, so width and height add one: columns 95 to 104 give a width of 10.
        IntRect rect = new IntRect(c0, r_0, c1 - c0 + 1, r_1 - r_0 + 1);
        ImageOps.clampRegion(bitMap, rect.copy()).copyTo(rect);
        return rect;
    }

    /**
     * Collects the runs' start x values and returns their Statistics.median; every caller passes a
     * non-empty list.
     */
    protected static int medianStartX(List<Run> runs) {
        List<Integer> array = new ArrayList();

        for (int i = 0; i < runs.size(); ++i) {
            array.add(runs.get(i).startPoint.getX());
        }

        return Statistics.median(array);
    }

    protected static int medianStartY(List<Run> runs) {
        List<Integer> array = new ArrayList();

        for (int i = 0; i < runs.size(); ++i) {
            array.add(runs.get(i).startPoint.getY());
        }

        return Statistics.median(array);
    }

    /**
     * Keeps runs whose start x is within startXTolerance of startX, boundary included, in their
     * original order.
     */
    protected static List<Run> filterByStartX(List<Run> runs, int startX, double startXTolerance) {
        List<Run> targetRuns = new ArrayList();

        for (int i = 0; i < runs.size(); ++i) {
            Run run = runs.get(i);
            double deviation = MathUtil.abs(startX - run.startPoint.getX());

            if (startXTolerance < deviation) {
                continue;
            }

            targetRuns.add(run);
        }

        return targetRuns;
    }

    /**
     * Keeps runs whose start y is within startYTolerance of startY, boundary included, in their
     * original order.
     */
    protected static List<Run> filterByStartY(List<Run> runs, int startY, double startYTolerance) {
        List<Run> targetRuns = new ArrayList();

        for (int i = 0; i < runs.size(); ++i) {
            Run run = runs.get(i);
            double deviation = MathUtil.abs(startY - run.startPoint.getY());

            if (startYTolerance < deviation) {
                continue;
            }

            targetRuns.add(run);
        }

        return targetRuns;
    }

    /**
     * Median start x, keep runs within minRadius of it, median start y of those, keep runs within
     * maxRadius, then average the survivors' start y. With radius 4 and starts (10,20), (11,22),
     * (12,21), (30,40), (40,50): median x 12 keeps the first three, median y 21 keeps all three,
     * result 21.0.
     */
    protected static Holder<Double> estimateRowPosition(List<Run> runs, Threshold threshold) {
        if (runs.size() <= 0) {
            return null;
        }

        int startX = medianStartX(runs);
        List<Run> targetRuns0 = filterByStartX(runs, startX, threshold.minRadius);

        if (targetRuns0.size() <= 0) {
            return null;
        }

        int startY = medianStartY(targetRuns0);
        List<Run> targetRuns1 = filterByStartY(targetRuns0, startY, threshold.maxRadius);

        // With minCount 2, a single surviving run is not enough and yields null.
        if (targetRuns1.size() < threshold.minCount) {
            return null;
        }

        double positionYSum = 0;

        for (int i = 0; i < targetRuns1.size(); ++i) {
            positionYSum += (double) targetRuns1.get(i).startPoint.getY();
        }

        double originY = positionYSum / targetRuns1.size();
        return new Holder(originY);
    }

    /**
     * Same procedure with the axes swapped: filters on start y first, then on start x, and returns
     * the mean start x.
     */
    protected static Holder<Double> estimateColumnPosition(List<Run> runs, Threshold threshold) {
        if (runs.size() <= 0) {
            return null;
        }

        int startY = medianStartY(runs);
        List<Run> targetRuns0 = filterByStartY(runs, startY, threshold.minRadius);

        if (targetRuns0.size() <= 0) {
            return null;
        }

        int startX = medianStartX(targetRuns0);
        List<Run> targetRuns1 = filterByStartX(targetRuns0, startX, threshold.maxRadius);

        if (targetRuns1.size() < threshold.minCount) {
            return null;
        }

        double positionXSum = 0;

        for (int i = 0; i < targetRuns1.size(); ++i) {
            positionXSum += (double) targetRuns1.get(i).startPoint.getX();
        }

        double originX = positionXSum / targetRuns1.size();
        return new Holder(originX);
    }

    /**
     * One horizontal segment per row of the rectangle over its full inclusive width; decrease
     * makes each segment run right to left, so matching starts at the right edge.
     */
    protected static List<PointPair> buildRowSegments(IntRect rect, boolean decrease) {
        List<PointPair> segments = new ArrayList();
        int xStart = rect.getLeft();
        int xEnd = rect.getLeft() + rect.getWidth() - 1;

        if (decrease) {
            int tmp = xStart;
            xStart = xEnd;
            xEnd = tmp;
        }

        for (int i = 0; i < rect.getHeight(); ++i) {
            int y = i + rect.getTop();
            segments.add(new PointPair(new PointI(xStart, y), new PointI(xEnd, y)));
        }

        return segments;
    }

    /**
     * One vertical segment per column of the rectangle, top to bottom, or bottom to top when
     * decrease is set.
     */
    protected static List<PointPair> buildColumnSegments(IntRect rect, boolean decrease) {
        List<PointPair> segments = new ArrayList();
        int yStart = rect.getTop();
        int yEnd = rect.getTop() + rect.getHeight() - 1;

        if (decrease) {
            int tmp = yStart;
            yStart = yEnd;
            yEnd = tmp;
        }

        for (int i = 0; i < rect.getWidth(); ++i) {
            int x = i + rect.getLeft();
            segments.add(new PointPair(new PointI(x, yStart), new PointI(x, yEnd)));
        }

        return segments;
    }

    /**
     * Keeps at most one run per scan and drops scans without a match.
     */
    protected static List<Run> findRuns(List<PointPair> scans, BitMatrix bitMap, Settings skell, boolean useQrBead) {
        List<Run> runs = new ArrayList();

        for (int i = 0; i < scans.size(); ++i) {
            Run run = findRun(scans.get(i), bitMap, skell, useQrBead);

            if (null == run) {
                continue;
            }

            runs.add(run);
        }

        return runs;
    }

    /**
     * From startAt the first run must carry the signature value, then up to spanCells runs are
     * taken; any run off strokeWidth by more than maxDeviation rejects the whole match, as do
     * fewer than minSpan runs or a total width off spanSize * strokeWidth by more than tolerance.
     */
    protected static Run matchRun(PointPair scan, int startAt, List<ByteOps.Point2> vectors, Settings skell) {
        if (vectors.size() <= startAt) {
            return null;
        }

        if ((skell.signature & 255) != (vectors.get(startAt).value & 255)) {
            return null;
        }

        int spanWidth = 0;
        int endAt = -1;
        // The span stops at the end of the list, so fewer than spanCells runs can still match as
        // long as minSpan is reached.
        int spanLimit = MathUtil.min(vectors.size(), startAt + skell.spanCells);

        for (int i = startAt; i < spanLimit; ++i) {
            ByteOps.Point2 vector = vectors.get(i);
            double deviation = vector.length - skell.strokeWidth;

            if (deviation < 0) {
                deviation = -deviation;
            }

            if (skell.maxDeviation < deviation) {
                return null;
            }

            spanWidth += vectors.get(i).length;
            endAt = i;
        }

        // endAt stays -1 only when no run was examined, which happens when spanCells is zero or
        // negative.
        if (endAt < 0) {
            return null;
        }

        int spanSize = endAt - startAt + 1;

        if (spanSize < skell.minSpan) {
            return null;
        }

        // With strokeWidth 4 and spanCells 8 (tolerance 2.5, maxDeviation 6, minSpan 7): seven
        // runs 4, 4, 5, 3, 4, 4, 4 total 28 for an error of 0 and give a run of count 7; a total
        // of 31 would give an error of 3 and be rejected.
        double gapError = MathUtil.abs(spanSize * skell.strokeWidth - spanWidth);

        if (skell.tolerance < gapError) {
            return null;
        }

        // The run spans from the first pixel of the first matched run to the last pixel of the
        // last, mapped to image points on the scan.
        int startOffset = vectors.get(startAt).start;
        int endOffset = vectors.get(endAt).start + vectors.get(endAt).length - 1;
        PointI[] points = LineRasterizer.pointsAt(scan.startPoint, scan.endPoint, new int[]{startOffset, endOffset});
        return new Run(points[0].copy(), points[1].copy(), spanSize);
    }

    /**
     * Tries start indices 0 to minCount - 1 on the plain runs and returns the first match; only
     * when none matches and useQrBead is set are the same indices tried on the run list shifted by
     * one.
     */
    protected static Run findRun(PointPair scan, BitMatrix bitMap, Settings skell, boolean useQrBead) {
        BitMatrix withinBitMap = bitMap;
        List<ByteOps.Point2> vectors = ByteOps.toRuns(BitmapUtils.toSamples(LineRasterizer.sample(withinBitMap, scan.startPoint, scan.endPoint, (byte) -1)).data);

        for (int i = 0; i < skell.minCount; ++i) // may try more than one start index
        {
            Run run = matchRun(scan, i, vectors, skell);

            if (null != run) {
                return run;
            }
        }

        if (useQrBead) {
            List<ByteOps.Point2> qrBeadVectors = ByteOps.shift(vectors, 1, true);

            for (int i = 0; i < skell.minCount; ++i) // may try more than one start index
            {
                Run qrBeadRun = matchRun(scan, i, qrBeadVectors, skell);

                if (null != qrBeadRun) {
                    return qrBeadRun;
                }
            }
        }

        return null;
    }
}
