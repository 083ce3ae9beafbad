/*
 * Shared machinery for processors that find bar clusters in a binarized image and grow them into
 * decoding candidates. findSegments sends zebra runs to one of two subclass scanners chosen by
 * scanAction. refineCluster and fitCluster rescan around a known cluster, narrow the hits through
 * window, side, size, alignment and checksum filters, and merge the survivors back. ScanTask runs
 * scanCandidates over clusters in parallel, giving each worker its own processor copy, and
 * Candidate gathers the geometry derived from up to three clusters.
 */
package com.belvovio.metadata.internal.barcode.linear;

import java.util.ArrayList;
import java.util.List;

import com.belvovio.metadata.internal.lib.imaging.barcode.barcoderecognition.BarcodeHint;
import com.belvovio.metadata.internal.lib.imaging.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.drawing.PointI;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.geometry.Geometry;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.geometry.PointPair;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.geometry.Quad2;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.geometry.Segment;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.geometry.Zebras.Point2;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.parallel.ParallelExecutor;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.parallel.WorkRange;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.system.ArrayBase;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.system.MathUtil;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.threading.CancellationToken;

abstract class DatabarProcessorBase extends BarLayoutBase {

    /**
     * Selects the scanner used by findSegments: 0 for raw segments, 1 or 2 for data segments; any
     * other value makes findSegments throw.
     */
    protected int scanAction = 0;
    protected int startIndex = -1;

    /**
     * Integer midpoint; the division truncates toward zero, so (1,1) and (2,4) give (1,2).
     */
    protected static PointI midpoint(PointI A, PointI B)
    {
        return new PointI((A.getX() + B.getX()) / 2, (A.getY() + B.getY()) / 2);
    }

    /**
     * Vector from A to B, e.g. A=(2,3) and B=(5,1) give (3,-2).
     */
    protected static PointI difference(PointI A, PointI B)
    {
        return new PointI(B.getX() - A.getX(), B.getY() - A.getY());
    }

    /**
     * Tries three processor kinds in a fixed order and keeps only those whose isApplicable accepts
     * the source, so the returned list may be empty.
     */
    public static List<RecognizerCopy> createProcessors(ImageSource source, ScanOptions hints,
            DecodeHints decodeHints)
    {
        List<RecognizerCopy> list = new ArrayList<RecognizerCopy>();
        RecognizerCopy exporter = null;

        exporter = new ShapeListener(hints, decodeHints);
        if (exporter.isApplicable(source))
            list.add(exporter);

        exporter = new DatabarRecognizer(hints, decodeHints);
        if (exporter.isApplicable(source))
            list.add(exporter);

        exporter = new ExtensionList(hints, decodeHints);
        if (exporter.isApplicable(source))
            list.add(exporter);

        return list;
    }



    public DatabarProcessorBase(ScanOptions options, DecodeHints hints)
    {
        super(options, hints);
    }



    /**
     * Carries scanAction and startIndex over as well, so the copy scans the same way as the
     * source.
     */
    public DatabarProcessorBase(DatabarProcessorBase source)
    {
        super(source);
        this.scanAction = source.scanAction;
        this.startIndex = source.startIndex;
    }



    @Override
    public List<ClusterItem> findSegments(List<Point2> zebras)
    {
        List<ClusterItem> segments = null;
        switch (this.scanAction) {
            case 0:
                segments = findRawSegments(zebras);
                break;
            case 1:
            case 2:
                segments = scanDataSegments(zebras);
                break;
            default:
                throw new ArgumentException("Unknown scanAction in DBaseProcessor.GetBacodeSegmentsFromZebrasList");
        }
        return segments;
    }

    protected abstract List<ClusterItem> findRawSegments(List<Point2> zebras);

    protected abstract List<ClusterItem> scanDataSegments(List<Point2> zebras);



    /**
     * The range whose closer endpoint is nearer to other is chosen, and ties go to firstRange.
     * E.g. if firstRange's endpoints lie at distances 5 and 9 and secondRange's at 3 and 20,
     * secondRange wins and its endpoint at distance 20 is returned.
     */
    protected PointI pickNearerEndpoint(PointI other, PointPair firstRange, PointPair secondRange)
    {
        double distance1 = MathUtil
                .min(Geometry.distance(other, firstRange.start),
                        Geometry.distance(other,
                                firstRange.end));
        double distance2 = MathUtil
                .min(Geometry.distance(other, secondRange.start),
                        Geometry.distance(other,
                                secondRange.end));

        final PointPair pointPair = (distance2 < distance1) ? secondRange : firstRange;
        double dA = Geometry.distance(other, pointPair.start);
        double dB = Geometry.distance(other, pointPair.end);

        // start is the default result and is replaced only when it lies strictly closer, so equal
        // distances return start.
        PointI p = pointPair.start.copy();

        // from the nearer pair, keep the endpoint lying farther from the given point
        if (dA < dB)
            pointPair.end.copyTo(p);

        return p;
    }

    /**
     * filterChecksumValid treats any negative return as a failed check and zero or above as a
     * pass.
     */
    protected abstract int decodeChecksum(Byte[] pattern);

    /**
     * Keeps, in their original order, only the clusters whose index becomes a run pattern that
     * decodeChecksum scores zero or above; an empty input gives an empty list.
     */
    protected List<Cluster> filterChecksumValid(List<Cluster> entries)
    {
        List<Cluster> targetList = new ArrayList<Cluster>();
        for (int i = 0; i < entries.size(); i++) {
            Cluster entry = entries.get(i);

            Byte[] pattern = PatternSearcher.toRuns(entry.index);
            int checksum = decodeChecksum(pattern);

            if (0 <= checksum)
                targetList.add(entry);
        }
        return targetList;
    }

    /**
     * Rescans the image around source with a window sized from its module width, then hands the
     * flagged patterns to fitCluster. Cancellation is checked between stages, so a cancelled scan
     * stops before the next costly step.
     */
    protected Cluster refineCluster(Cluster source, BitMatrix binarizedImage,
            RecognizerCopy exporter,
                                  boolean groupA, float scale, CancellationToken cancel)
    {
        cancel.check(true);

        final float moduleW = source.width;

        // The minimum bar size is 2.4 module widths kept within 5 to 40. A width of 3 gives 7.2,
        // while a width of 1 gives 2.4 and is raised to 5.
        float minBar = ScanGeometry.clamp(2.4f * moduleW, 5f, 40f);
        float lengthU = 0.0f;

        float rightU = 0.0f;

        // right is at least one scale unit, and left reaches at least 8 past source.start. E.g.
        // start 20 and width 1.5 give max(26, 28) = 28.
        float right = MathUtil.max(source.width * scale, scale), left = MathUtil
                .max(source.start + source.width * 4.0f, source.start + 8.0f);
        // groupA decides which side gets the negated left offset, mirroring the search window
        // across the cluster.
        float baseL = groupA ? (-left) : right;
        float baseR = groupA ? right : (-left);

        final int predictedLength = 1;
        List<ClusterItem> prospective =
                PatternBuilder.buildFlaggedPatterns(binarizedImage,
                        ScanGeometry.inflate(LabelPlacer.buildOffsetPair(source, groupA, minBar, baseL,
                                baseR, 10f), predictedLength), exporter, true, cancel);
        cancel.check(true);

        Cluster result = fitCluster(source, groupA, prospective, binarizedImage, 10f, cancel);
        cancel.check(true);

        return result;
    }

    /**
     * Returns null when the side filter yields null, when no clusters survive alignment, or when
     * none pass the checksum. Otherwise it merges the survivors into one cluster derived from
     * source and spreads labels across them.
     */
    protected Cluster fitCluster(Cluster source, boolean groupA,
            List<ClusterItem> patterns, BitMatrix binarizedImage, float spreadLimit, CancellationToken cancel)
    {
        cancel.check(true);

        // The window size bound is three module widths but never under 15.
        List<ClusterItem> filtered = BarcodeFilters
                .filterByWindow(patterns, source.start / source.width, source.start,
                        0.800000011920929f, 1.3f, 3f,
                        MathUtil.max(source.width * 3f, 15f));
        cancel.check(true);

        // Side tolerances are a quarter and one and a half module widths, floored at 0.5 and 3, so
        // very thin modules still get a usable band.
        filtered = LabelPlacer.filterNearbySided(source, filtered, groupA, groupA, MathUtil
                        .max(source.width * 0.25f, 0.5f),
                MathUtil.max(source.width * 1.5f, 3f), spreadLimit);
        cancel.check(true);
        if (null == filtered) return null;

        List<Cluster> clusters =
                Clustering.buildClusters(filtered, new Clustering.DefaultSettings(), cancel);
        cancel.check(true);

        clusters = BarcodeFilters.filterByMinimumSize(clusters,
                new BarcodeFilters.FilterOptions());
        int groupStart = 0;
        Clustering.alignToImage(clusters, binarizedImage, groupStart, cancel);
        cancel.check(true);
        if (clusters.size() <= 0) return null;

        clusters = filterChecksumValid(clusters);
        cancel.check(true);
        if (clusters.size() <= 0) return null;

        Cluster cloned = LabelPlacer.mergeEntry(source, clusters);
        cancel.check(true);
        LabelPlacer.spreadLabels(source, cloned, clusters, 0f, 0.75f);
        cancel.check(true);
        
        return cloned;
    }



    /**
     * Looks for a segment starting leadGap runs after source, and the window must fit inside the
     * zebra list. E.g. startIndex 10, leadGap 4, windowSize 6 and 20 runs give start 14 with
     * exactly 6 runs left, which is accepted.
     */
    protected ClusterItem findBranchAfter(BarcodeHint hint, List<Point2> zebras,
            ClusterItem source, int windowSize, int groupSize, boolean groupA, int leadGap,
            int factor, float mergeThreshold)
    {
        int patternStart = source.startIndex + leadGap;
        if (0 <= patternStart && zebras.size() - patternStart >= windowSize) {
             ClusterItem segment = createBranch(patternStart, hint, zebras, source,
                    windowSize, groupSize, groupA, factor, mergeThreshold);
            if (null == segment) return null;
            return segment;
        }
        else return null;
    }

    /**
     * Places the window immediately before source, starting windowSize runs earlier; a negative
     * start means there is no room, so null is returned.
     */
    protected ClusterItem findBranchBefore(BarcodeHint hint, List<Point2> zebras,
            ClusterItem source, int windowSize, int groupSize, boolean groupA, int leadGap,
            int factor, float mergeThreshold)
    {
        int hidden = source.startIndex - windowSize;
        if (0 <= hidden && zebras.size() - hidden >= windowSize) {
            
             ClusterItem segment = createBranch(hidden, hint, zebras, source,
                    windowSize, groupSize, groupA, factor, mergeThreshold);
            if (null == segment) return null;
            else return segment;
        }
        else return null;
    }

    /**
     * Reads length consecutive zebra widths from startIndex, so the callers' bounds checks must
     * hold. Reversing for reverseScan changes the run order used for matching but not the sum.
     */
    protected ClusterItem createBranch(int startIndex,
            BarcodeHint hint,
            List<Point2> zebras, ClusterItem originSegment, int length,
            int maxLength, boolean reverseScan, int maxScan, float maxScanDelta)
    {
        int[] clrs = new int[length];
        int sum = 0;
        for (int i = 0; i < length; i++) {
            int val = zebras.get(i + startIndex).width;
            sum += val;
            clrs[i] = val;
        }

        if (reverseScan) ArrayBase.reverse(ArrayBase.wrap(clrs));

        // The expected module width is the origin segment's horizontal extent split into maxScan
        // parts, and the window's mean over maxLength modules must lie within maxScanDelta of it.
        // E.g. extent 90 and maxScan 10 give 9, while runs summing to 100 over 11 modules give
        // about 9.09, a deviation near 0.01.
        float width = (float)MathUtil.abs(originSegment.startPoint.getX() - originSegment.endPoint.getX()) /
                (float)maxScan;
        float deviation = MathUtil.abs(width - (float)sum / (float)maxLength) / width;
        if (maxScanDelta < deviation)
        {
            return null;
        }

        PatternSearcher.Scored scored = PatternSearcher.findPattern(clrs, maxLength, 0);
        if (null == scored) return null;

        ClusterItem segment = new ClusterItem();
        segment.symbology = hint;
        segment.startIndex = startIndex;
        segment.length = length;
        segment.startPoint.setX(zebras.get(startIndex).position);
        // The end is inclusive, so the segment covers sum pixels from the first run's position.
        segment.endPoint.setX(segment.startPoint.getX() + sum - 1);
        segment.moduleCount = maxLength;
        segment.code = scored.code;
        segment.score = scored.score;
        segment.ratio = MathUtil.abs(maxLength - scored.score) / maxLength;
        return segment;
    }



    protected abstract List<Candidate> scanCandidates(Cluster bl,
            BitMatrix binarizedImage, CancellationToken cancel);



    protected static class ScanTask extends SearchStateBase {
        public List<Candidate> results = new ArrayList<Candidate>();

        public ScanTask(BarLayoutBase host, List<Cluster> bars, BitMatrix binarizedImage,
                ImageSource source,
                ScanOptions options, DecodeHints decodeHints)
        {
            super(host, bars, binarizedImage, source, options, decodeHints);
        }



        /**
         * Returns an empty list without starting workers when there are no clusters. Otherwise it
         * waits for the parallel run and checks cancellation again before returning.
         */
        public List<Candidate> execute()
        {
            options.cancelToken.check(true);

            results = new ArrayList<Candidate>();
            if (this.lines.size() <= 0) return results;

            int searchLimit = countLines();

            ParallelExecutor.DEFAULT.run(searchLimit, this);
            options.cancelToken.check(true);

            return results;
        }

        @Override
        public void processRange(WorkRange range)
        {
            // Cancelled work returns without touching results, so partial candidates from this
            // range are dropped.
            if (this.options.cancelToken.check(false)) return;

            DatabarProcessorBase processor = null;
            // Each worker takes its own processor copy under the shared lock, so scanAction and
            // startIndex are not mutated across threads.
            synchronized (range.syncRoot) {
                processor = (DatabarProcessorBase)this.owner.copyProcessor();
            }

            List<Candidate> candidates = new ArrayList<Candidate>();
            // Worker ranges interleave: a worker handles start, start+step and so on, up to the
            // size of lines.
            for (int i = range.start; i < this.lines.size(); i += range.step) {
                if (this.options.cancelToken.check(false)) return;
                List<Candidate> list2 = processor
                        .scanCandidates(this.lines.get(i), this.layoutParams,
                                this.options.cancelToken);
                candidates.addAll(list2);
            }

            if (this.options.cancelToken.check(false)) return;

            // Candidates are built locally and merged in one locked step; the merge order across
            // workers is not fixed.
            synchronized (range.syncRoot) {
                this.results.addAll(candidates);
            }
        }
    }

    /**
     * Geometry for one detection around a primary cluster with optional secondary and tertiary
     * clusters. The left and right ranges fall back to the primary cluster when those are null.
     */
    protected static class Candidate {
        public Cluster primary;
        public Cluster secondary;
        public Cluster tertiary;
        public int index;
        public float width;
        public Byte[] secondaryPattern = new Byte[0];
        public Byte[] tertiaryPattern = new Byte[0];
        public PointI center;
        public PointPair leftRange;
        public PointPair rightRange;
        public Segment leftSegment;
        public Segment rightSegment;
        public PointI diagonalA;
        public PointI diagonalB;
        public Quad2 quad;
        public float endAngle;
        public float startAngle;



        public Candidate(Cluster primary, Cluster secondary, Cluster tertiary)
        {
            this.center = new PointI();
            this.diagonalA = new PointI();
            this.diagonalB = new PointI();

            this.endAngle = 1.0f;
            this.startAngle = 1.0f;

            this.primary = primary;
            this.secondary = secondary;
            this.tertiary = tertiary;
            initialize();
        }

        /**
         * Clusters, ranges and quad are rebuilt through their copy constructors, while the two
         * pattern arrays are assigned directly and so are shared with source.
         */
        public Candidate(Candidate source)
        {
            this.center = new PointI();
            this.diagonalA = new PointI();
            this.diagonalB = new PointI();

            this.endAngle = 1.0f;
            this.startAngle = 1.0f;

            this.primary = copyCluster(source.primary);
            this.secondary = copyCluster(source.secondary);
            this.tertiary = copyCluster(source.tertiary);
            this.index = source.index;
            this.width = source.width;
            this.secondaryPattern = source.secondaryPattern;
            this.tertiaryPattern = source.tertiaryPattern;

            source.center.copyTo(this.center);
            this.leftRange = new PointPair(source.leftRange);
            this.rightRange = new PointPair(source.rightRange);
            source.diagonalA.copyTo(this.diagonalA);
            source.diagonalB.copyTo(this.diagonalB);
            this.quad = new Quad2(source.quad);
            this.startAngle = source.startAngle;
            this.endAngle = source.endAngle;
        }



        protected void initialize()
        {
            // primary must be non-null; its index and width become the candidate's own.
            this.index = this.primary.index;
            this.width = this.primary.width;

            if (null != secondary) this.secondaryPattern = PatternSearcher.toRuns(secondary.index);
            if (null != tertiary) this.tertiaryPattern = PatternSearcher.toRuns(tertiary.index);
            // The center is the integer average of the four range endpoints, e.g. x values 0, 10,
            // 0, 10 give 5.
            int x = this.primary.xRange.start.getX() + this.primary.xRange.end.getX() +
                    this.primary.yRange.start.getX() + this.primary.yRange.end.getX();
            int y = this.primary.xRange.start.getY() + this.primary.xRange.end.getY() +
                    this.primary.yRange.start.getY() + this.primary.yRange.end.getY();
            this.center = new PointI(x / 4, y / 4);


            if (null != secondary)
                this.leftRange = new PointPair(secondary.xRange);
            else this.leftRange = new PointPair(this.primary.xRange);
            if (null != tertiary)
                this.rightRange = new PointPair(tertiary.yRange);
            else this.rightRange = new PointPair(this.primary.yRange);


            this.leftSegment = Geometry.segmentAlong(this.primary.score, this.center);
            this.rightSegment = Geometry.segmentAcross(this.primary.score, this.center);

            this.quad = ScanGeometry
                    .transformQuad(this.primary.xRange, this.primary.yRange);
            // diagonalA runs from the midpoint of corners 1 and 4 to that of corners 2 and 3, and
            // diagonalB from the midpoint of corners 1 and 2 to that of corners 3 and 4.
            this.diagonalA =
                    difference(midpoint(this.quad.corner1, this.quad.corner4), midpoint(this.quad.corner2, this.quad.corner3));
            this.diagonalB =
                    difference(midpoint(this.quad.corner1, this.quad.corner2), midpoint(this.quad.corner3, this.quad.corner4));

            this.startAngle = this.primary.angle;
            this.endAngle = this.primary.angle;
        }

        /**
         * Null passes through as null, letting the copy constructor handle candidates without
         * secondary or tertiary clusters.
         */
        protected Cluster copyCluster(Cluster source)
        {
            Cluster result = null;
            if (null != source) result = new Cluster(source);
            return result;
        }

    }
}
