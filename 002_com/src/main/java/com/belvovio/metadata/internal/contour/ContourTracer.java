/*
 * Finds contour candidates in a binary image in two stages. A horizontal scan of the given bounds
 * produces merged regions, then each region is confirmed in parallel by rescanning a small window
 * around it vertically and along both diagonals. Every scan goes through scanDirection: it builds
 * a list of line extents, has ScanTracer turn the pixels along each extent into segments, and
 * merges those segments into TrackedQuad regions. Confirmed regions have their center snapped by a
 * bounded region growth, become two Candidate entries each, and are sorted into reading order. The
 * CancellationToken is checkpointed between stages.
 */
package com.belvovio.metadata.internal.contour;

import com.belvovio.metadata.internal.imaging.core.recognition.ArgumentException;
import com.belvovio.metadata.internal.array.Comparator2;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.collections.PointList;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.b.internal.geometry2.ElementGrouper;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.geometry2.QuadBuilder;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.geometry2.ScanLines;
import com.belvovio.metadata.internal.c.a.b.internal.geometry2.Segment;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.geometry2.SegmentBuilder;
import com.belvovio.metadata.internal.c.a.b.internal.geometry2.SegmentLayout;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.geometry2.SegmentMerger;
import com.belvovio.metadata.internal.c.a.b.internal.geometry2.TrackedQuad;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Size;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.parallel.ParallelExecutor;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.parallel.ParallelTask;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.parallel.WorkRange;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.raster.BitMatrix;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.raster.ByteGrid;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.warp.Band;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.ByteOps;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.ImageOps;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.warp.Interpolator;
import com.belvovio.metadata.internal.geometry.warp.LineRasterizer;
import com.belvovio.metadata.internal.geometry.warp.PointPair;

import java.util.List;

/**
 * Extends SegmentLayout so the nested ScanTracer can build on RegionTask and toBytesFull; every
 * method here is static.
 */
public class ContourTracer extends SegmentLayout {
    /**
     * The first pass scans the full image width but only the rows that fall inside bounds. The
     * closed flag is handed to every ScanTracer built along the way.
     */
    public static PointList<Candidate> traceContours(BitMatrix image, IntRect bounds, boolean closed, CancellationToken token) {
        List<TrackedQuad> contours = scanDirection(image, new IntRect(0, 0, image.width, image.height), bounds.copy(), 0, closed, token);
        // Regions that fail any of the confirming directions are dropped, so segmentRegions can be
        // shorter than contours.
        PointList<TrackedQuad> segmentRegions = new ContourTracer.TraceWorker(image, contours, closed, token).execute();
        PointList<Candidate> pips = new PointList<>();
        for (int i = 0; i < segmentRegions.size(); i++) {
            pips.addAll(createDirectionalCandidates(segmentRegions.get(i)));
        }
        token.checkpoint(true);
        // order by row first, then by column
        pips.sort(new Comparator2<Candidate>() {
            @Override
            public int compare(Candidate a, Candidate b) {
                int sy = MathUtil.sign(a.point().getY() - b.point().getY());
                if (sy != 0)
                    return sy;
                return MathUtil.sign(a.point().getX() - b.point().getX());
            }
        });
        return pips;
    }

    // every traced region yields one candidate per kind (1 and 0)
    private static PointList<Candidate> createDirectionalCandidates(TrackedQuad segmentRegion) {
        PointList<Candidate> pips = new PointList<>();
        pips.add(new Candidate(segmentRegion, 1));
        pips.add(new Candidate(segmentRegion, 0));
        return pips;
    }

    /**
     * Builds a square window with side floor(4*size/3), offset up and left by floor(2*size/3). For
     * size 30 this gives an offset of 20 and a side of 40, so the window spans center-20 to
     * center+20 on both axes.
     */
    private static IntRect rectAround(PointI center, float size) {
        IntRect r = new IntRect();
        r.setY(center.getY() - ObjectConverter.toInt(Double.valueOf(MathUtil.floor((size * 2) / 3f)), 14));
        r.setX(center.getX() - ObjectConverter.toInt(Double.valueOf(MathUtil.floor((size * 2) / 3f)), 14));
        r.setHeight(ObjectConverter.toInt(Double.valueOf(MathUtil.floor((size * 4) / 3f)), 14));
        r.setWidth(ObjectConverter.toInt(Double.valueOf(MathUtil.floor((size * 4) / 3f)), 14));
        return r;
    }

    // keeps the segments of candidates whose size is close to the reference size and which lie near the center
    private static List<Segment> filterCandidates(List<TrackedQuad> candidates, PointI center, float radius, float size) {
        // camHeight halves the radius used for the distance test. The two tolerances bound the
        // ratio of candidate size to reference size.
        final float camHeight = 0.5f;
        final float toleranceLow = 0.57f;
        final float toleranceHigh = 1.76f;

        PointList<Segment> filteredCandidates = new PointList<>();
        for (int i = 0; i < candidates.size(); i++) {
            // With size 20, the kept sizes run from 11.4 to 35.2. A quad of size 12 passes (ratio
            // 0.6), while one of size 10 is rejected (ratio 0.5).
            if (candidates.get(i).size / size > toleranceHigh) continue;
            if (candidates.get(i).size / size < toleranceLow) continue;
            // The distance is compared against (radius*0.5) squared, so radius 10 gives a limit of
            // 25.
            if (Geometry.distance(center.copy(), candidates.get(i).center.copy()) > MathUtil.pow(radius * camHeight, 2f))
                continue;
            // Only the member segments are kept, not the quad itself; the caller feeds them to
            // QuadBuilder.assemble.
            filteredCandidates.addAll(candidates.get(i).segment);
        }
        return filteredCandidates;
    }

    /**
     * Rows are limited to the overlap of area and region, while columns span the full width of
     * area. An empty overlap returns an empty list, so nothing is traced.
     */
    private static List<PointPair> scanHorizontal(BitMatrix image, IntRect area, IntRect region, int distance) {
        int top = MathUtil.max(area.getTop(), region.getTop());
        int bottom = MathUtil.min(area.getBottom(), region.getBottom());
        if (top >= bottom) {
            return new PointList<>();
        }
        IntRect h = IntRect.fromLTRB(area.getLeft(), top, area.getRight(), bottom).copy();
        return ScanLines.horizontal(image, h.copy(), 1);
    }

    /**
     * Columns are limited to the overlap of area and region, while rows span the full height of
     * area. An empty overlap returns an empty list.
     */
    private static List<PointPair> scanVertical(BitMatrix image, IntRect area, IntRect region, int distance) {
        int left = MathUtil.max(area.getLeft(), region.getLeft());
        int right = MathUtil.min(area.getRight(), region.getRight());
        if (left >= right) {
            return new PointList<>();
        }
        IntRect h = IntRect.fromLTRB(left, area.getTop(), right, area.getBottom());
        return ScanLines.vertical(image, h.copy(), 1);
    }

    // direction: 0 horizontal, 1 vertical, 2 anti-diagonal, 3 main diagonal
    private static List<TrackedQuad> scanDirection(BitMatrix image, IntRect area, IntRect region, int direction, boolean closed, CancellationToken cancellationToken) {
        List<PointPair> points;
        switch (direction) {
            case 0:
                points = scanHorizontal(image, area.copy(), region.copy(), 1);
                break;
            case 1:
                points = scanVertical(image, area.copy(), region.copy(), 1);
                break;
            case 2:
                points = scanDiagonalAnti(image, area.copy(), region.copy(), 1);
                break;
            case 3:
                points = scanDiagonalMain(image, area.copy(), region.copy(), 1);
                break;
            default:
                // Any direction outside 0 to 3 fails here rather than producing an empty scan.
                throw new ArgumentException("Unknown scan direction");
        }
        // The value 1 and the array {1, 2} go to RegionTask. {1, 2} serve as the layer indices
        // unless the constructor switches to the reduced scan.
        ContourTracer.ScanTracer traceTask = new ContourTracer.ScanTracer(
                image,
                points,
                new ContourSegmenter(),
                1,
                new int[]{1, 2},
                closed, cancellationToken
        );
        List<Segment> segments = traceTask.execute();
        cancellationToken.checkpoint(true);

        // The merge step uses a TableReader rule with a fresh Reporter to group the traced
        // segments into TrackedQuad regions.
        TableReader rule = new TableReader(cancellationToken, new Reporter());
        return SegmentMerger.merge(segments, rule, image, true, false);
    }


    /**
     * Builds down-right diagonals that start from each column of the region's top row and from
     * each of its left-column rows. Each diagonal is extended back to the clamped image edge.
     * Example with an image rect of 0..100: from (30,10) the back length is 10, start is (20,0),
     * the forward length is min(80,100)=80, and end is (99,79).
     */
    private static PointList<PointPair> scanDiagonalMain(BitMatrix image, IntRect area, IntRect region, int distance) {
        PointList<PointPair> extents = new PointList<>();
        IntRect dir_image = ImageOps.clampRegion(image, area.copy()).copy();
        IntRect dir_region = ImageOps.clampRegion(image, region.copy()).copy();

        for (int i = 0; i < dir_region.getWidth(); i += distance) {
            PointI from = new PointI(dir_region.getLeft() + i, dir_region.getTop());
            if (!dir_image.containsPoint(from.copy())) {
                continue;
            }
            // Steps back toward the nearer of the image's top or left edge, so the extent covers
            // the whole diagonal, not just the part inside the region.
            int length = MathUtil.min(from.getY() - dir_image.getTop(), from.getX() - dir_image.getLeft());
            PointI start = new PointI(from.getX() - length, from.getY() - length);
            length = MathUtil.min(dir_image.getRight() - start.getX(), dir_image.getBottom() - start.getY());
            // Diagonals shorter than 3 pixels, near the corners, give too little to trace and are
            // skipped.
            if (length < 3) {
                continue;
            }
            // End lies length-1 steps from start, so the extent covers exactly length pixels.
            PointI end = new PointI(start.getX() + length - 1, start.getY() + length - 1);
            extents.add(new PointPair(start.copy(), end.copy()));
        }

        // Starts at row 1 because row 0 is the top-left corner already covered by the first loop.
        for (int i = 1; i < dir_region.getHeight() - 1; i += distance) {
            PointI from = new PointI(dir_region.getLeft(), dir_region.getTop() + i);
            if (!dir_image.containsPoint(from.copy())) {
                continue;
            }
            int length = MathUtil.min(from.getY() - dir_image.getTop(), from.getX() - dir_image.getLeft());
            PointI start = new PointI(from.getX() - length, from.getY() - length);
            length = MathUtil.min(dir_image.getRight() - start.getX(), dir_image.getBottom() - start.getY());
            if (length < 3) {
                continue;
            }
            PointI end = new PointI(start.getX() + length - 1, start.getY() + length - 1);
            extents.add(new PointPair(start.copy(), end.copy()));
        }
        return extents;
    }

    /**
     * Builds up-right diagonals, extending each one down-left to the clamped image edge first.
     * Example with an image rect of 0..100: from (30,60) the back length is min(40,30)=30, start
     * is (0,90), the forward length is min(100,90)=90, and end is (90,0).
     */
    private static PointList<PointPair> scanDiagonalAnti(BitMatrix image, IntRect scanRegion, IntRect markupArea, int distance) {
        PointList<PointPair> extents = new PointList<>();
        IntRect dir_image = ImageOps.clampRegion(image, scanRegion.copy()).copy();
        IntRect dir_region = ImageOps.clampRegion(image, markupArea.copy()).copy();

        for (int i = 0; i < dir_region.getWidth(); i += distance) {
            PointI from = new PointI(dir_region.getLeft() + i, dir_region.getBottom());
            if (!dir_image.containsPoint(from.copy())) {
                continue;
            }
            // Steps toward the nearer of the image's bottom or left edge.
            int length = MathUtil.min(dir_image.getBottom() - from.getY(), from.getX() - dir_image.getLeft());
            PointI start = new PointI(from.getX() - length, from.getY() + length);
            length = MathUtil.min(dir_image.getRight() - start.getX(), start.getY() - dir_image.getTop());
            if (length < 3) {
                continue;
            }
            // Unlike the main diagonal, end is placed a full length steps from start.
            PointI end = new PointI(start.getX() + length, start.getY() - length);
            extents.add(new PointPair(start.copy(), end.copy()));
        }

        // Walks the left column of the region, as the main-diagonal pass does.
        for (int i = 1; i < dir_region.getHeight() - 1; i += distance) {
            PointI from = new PointI(dir_region.getLeft(), dir_region.getTop() + i);
            if (!dir_image.containsPoint(from.copy())) {
                continue;
            }
            int length = MathUtil.min(dir_image.getBottom() - from.getY(), from.getX() - dir_image.getLeft());
            PointI start = new PointI(from.getX() - length, from.getY() + length);
            length = MathUtil.min(dir_image.getRight() - start.getX(), start.getY() - dir_image.getTop());
            if (length < 3) {
                continue;
            }
            PointI end = new PointI(start.getX() + length, start.getY() - length);
            extents.add(new PointPair(start.copy(), end.copy()));
        }
        return extents;
    }

    // grows a region from the segment center over the binarized crop and moves the center onto the picked point
    private static void fillSegmentRegion(TrackedQuad segment, BitMatrix image, CancellationToken cancellationToken) {
        // Caps the growth at a quarter of the crop's pixel count.
        final int minArea = 4;
        IntRect region = computeBounds(segment).copy();
        // The clamped rectangle is written back into region, so the crop and the later offset use
        // the same clamped bounds.
        ImageOps.clampRegion(image, region.copy()).copyTo(region);
        BitMatrix bitmap = ImageOps.cropImage(image, region.copy());
        cancellationToken.checkpoint(true);
        // Binarizes the crop so that the 255 test below splits pixels into two classes.
        bitmap = BitmapUtils.toBinary(bitmap);
        cancellationToken.checkpoint(true);
        // Every cell starts at -1. Pixels whose binary value converts to 255 become 0, so the
        // growth below can tell the two classes apart.
        ByteGrid pixels = new ByteGrid(bitmap.width, bitmap.height, (byte) -1);
        for (int i = 0; i < pixels.cells().length; i++) {
            if (ObjectConverter.toInt(Byte.valueOf(bitmap.data[i]), 6) == 255) {
                pixels.cells()[i] = (byte) 0;
            }
        }
        // Moves the center into crop coordinates, then seeds it with label 1.
        PointI center = new PointI(segment.center.getX() - region.getLeft(), segment.center.getY() - region.getTop());
        pixels.set(center.getX(), center.getY(), (byte) 1);
        PointList<PointI> filler = new PointList<>();
        PointList<PointI> markup = new PointList<>();
        markup.add(center.copy());
        // For a 20x20 crop the growth limit is 400/4 = 100. The points it reaches are collected in
        // filler.
        Band.grow(pixels, markup, (byte) 1, false, filler, (region.getWidth() * region.getHeight()) / minArea);
        PointI sc = Geometry.pick(filler).element();
        // A null pick leaves the segment center unchanged.
        if (sc == null) {
            return;
        }
        sc = sc.copy();
        // Shifts the picked point back into image coordinates before writing it into the segment
        // center.
        sc.offsetByPoint(region.getLocation().copy());
        sc.copyTo(segment.center);
    }

    /**
     * Builds a square of side floor(size) centered on the quad. For size 10 at (50,50): hs is 5,
     * the top-left is (45,45), and the size is 10x10.
     */
    private static IntRect computeBounds(TrackedQuad cam) {
        float hs = cam.size / 2f;
        return new IntRect(Geometry.roundPoint(new PointF(cam.center.getX() - hs, cam.center.getY() - hs)).copy(), new Size(ObjectConverter.toInt(Double.valueOf(MathUtil.floor(hs * 2)), 14), ObjectConverter.toInt(Double.valueOf(MathUtil.floor(hs * 2)), 14)));
    }

    /**
     * Traces one extent at a time. It turns the pixels along a line into 1-D segments and maps
     * their corners back onto the image.
     */
    static class ScanTracer extends SegmentLayout.RegionTask {
        /**
         * Stays true unless the constructor switches to the reduced scan; it decides whether
         * segments are built from all points or only per layer.
         */
        private boolean useExtendedScan = true;

        public ScanTracer(BitMatrix image, List<PointPair> region, SegmentBuilder builder, int area, int[] dir, boolean closed, CancellationToken progressCallback) {
            super(image, region, builder, area, dir, progressCallback);
            // large images that are not closed use a reduced scan
            if (!closed && image.height > 1000 && image.width > 1000) {
                this.indices = new int[]{2, 3};
                this.useExtendedScan = false;
            }
        }

        /**
         * Rasterizes the extent into a row of pixels with fill value -1. It runs the direct trace
         * on the raw data first, then the layered trace on the toBytesFull conversion.
         */
        protected PointList<Segment> scanSegment(SegmentBuilder b, PointPair extent) {
            BitMatrix scanLine = LineRasterizer.rasterizeLine(this.image, extent.start.copy(), extent.end.copy(), (byte) -1);
            PointList<Segment> segs = new PointList<>();
            // segs is still empty at this point, so the direct pass has nothing to suppress. The
            // layered pass that follows drops any segment conflicting with the direct results
            // within 2.1.
            segs.addAll(traceOutlineDirect(segs, extent, scanLine.data, b, new int[]{3}, this.useExtendedScan));
            segs.addAll(traceOutline(segs, extent, SegmentLayout.toBytesFull(scanLine, 2, true, 30, 0.9f), b, this.indices, this.useExtendedScan));
            return segs;
        }

        private static List<Segment> traceOutline(PointList<Segment> suppressor, PointPair segment, byte[] bm, SegmentBuilder segmentBuilder, int[] layers, boolean useExtendedScan) {
            final float maxSegmentDistance = 2.1f;
            // Corner x values of the built segments are positions in bm, not image coordinates,
            // until moveVertices runs.
            List<ByteOps.Point2> points = ByteOps.extractPoints(bm);

            List<Segment> result = collectSegmentPoints(points, segmentBuilder, maxSegmentDistance, layers, useExtendedScan);
            // Passes bm.length so positions in the converted array are spread along the line from
            // start to end.
            moveVertices(result, segment.start.copy(), segment.end.copy(), bm.length);

            if (null != suppressor) {
                // Drops any result that lies within maxSegmentDistance of a segment already in
                // suppressor.
                result = ElementGrouper.removeConflicts(suppressor, result, maxSegmentDistance);
            }

            return result;
        }

        private static List<Segment> traceOutlineDirect(PointList<Segment> suppressor, PointPair segment, byte[] bm, SegmentBuilder segmentBuilder, int[] layers, boolean useExtendedScan) {
            final float maxSegmentDistance = 2.1f;
            List<ByteOps.Point2> points = ByteOps.extractPoints(bm);
            List<Segment> result = collectSegmentPoints(points, segmentBuilder, maxSegmentDistance, layers, useExtendedScan);
            // Maps the 1-D positions with pointsAt directly, because the raw scan-line data is
            // used here.
            moveVerticesLinear(result, segment.start.copy(), segment.end.copy());

            if (null != suppressor) {
                result = ElementGrouper.removeConflicts(suppressor, result, maxSegmentDistance);
            }
            return result;
        }

        /**
         * Each corner's x is treated as an offset along the line and replaced by the matching
         * image point. Geometry is recomputed afterwards because all three corners have moved.
         */
        private static void moveVerticesLinear(List<Segment> segments, PointI lineStart, PointI lineEnd) {
            for (int i = 0; i < segments.size(); i++) {
                Segment segment = segments.get(i);
                PointI[] linearMapped = LineRasterizer.pointsAt(lineStart.copy(), lineEnd.copy(), new int[]{segment.corner1.getX(), segment.corner2.getX(), segment.corner3.getX()});
                linearMapped[0].copyTo(segment.corner1);
                linearMapped[1].copyTo(segment.corner2);
                linearMapped[2].copyTo(segment.corner3);
                updateSegmentGeometry(segment);
            }
        }

        /**
         * Same as moveVerticesLinear, but uses Interpolator.spread with pathLength, so positions
         * scale to the byte array's length.
         */
        private static void moveVertices(List<Segment> segments, PointI lineStart, PointI lineEnd, int pathLength) {
            for (int i = 0; i < segments.size(); i++) {
                Segment segment = segments.get(i);
                PointI[] linearMapped = Interpolator.spread(lineStart.copy(), lineEnd.copy(), pathLength, new int[]{segment.corner1.getX(), segment.corner2.getX(), segment.corner3.getX()});
                linearMapped[0].copyTo(segment.corner1);
                linearMapped[1].copyTo(segment.corner2);
                linearMapped[2].copyTo(segment.corner3);
                updateSegmentGeometry(segment);
            }
        }

        /**
         * Returns an empty list when the extended scan is off and layers is null.
         */
        private static PointList<Segment> collectSegmentPoints(List<ByteOps.Point2> points, SegmentBuilder segmentBuilder, float maxSegmentDistance, int[] layers, boolean useExtendedScan) {
            PointList<Segment> result = new PointList<>();
            if (useExtendedScan) {
                result.addAll(segmentBuilder.buildSegments(points));
            }
            if (null != layers) {
                for (int i = 0; i < layers.length; i++) {
                    // Each layer only adds segments that do not conflict with those already
                    // collected. Earlier layers, and the extended-scan results, therefore take
                    // precedence.
                    result.addAll(ElementGrouper.removeConflicts(result, segmentBuilder.buildSegments(ByteOps.selectPoints(points, layers[i], true)), maxSegmentDistance));
                }
            }
            return result;
        }

        @Override
        protected List processRegion(SegmentBuilder builder, PointPair target) {
            return this.scanSegment(builder, target);
        }
    }

    /**
     * Confirms each horizontal region in parallel. Each worker builds its own list and merges it
     * into the shared results once, at the end.
     */
    static class TraceWorker implements ParallelTask {
        private List<TrackedQuad> segments;
        private BitMatrix image;
        private CancellationToken progress;
        private boolean closed;
        /**
         * Shared by all workers; it is only modified under work.lock.
         */
        private PointList<TrackedQuad> results = new PointList<>();

        public TraceWorker(BitMatrix image, List<TrackedQuad> cams, boolean closed, CancellationToken progressCallback) {
            this.segments = cams;
            this.image = image;
            this.progress = progressCallback;
            this.closed = closed;
        }

        public PointList<TrackedQuad> execute() {
            // No regions means no parallel invocation; the empty results list is returned.
            if (this.segments.size() <= 0) {
                return this.results;
            }

            this.progress.checkpoint(true);
            // Requests one work item per region. Each worker's WorkRange then picks its indices by
            // stride.
            ParallelExecutor.DEFAULT.invoke(this.segments.size(), this);
            this.progress.checkpoint(true);
            return this.results;
        }

        // a region is kept only if matching segments are found in directions 1, 2 and 3
        @Override
        public void run(WorkRange work) {
            PointList<TrackedQuad> group = new PointList<>();
            // Each worker visits indices start, start+step, and so on, so no two workers handle
            // the same region.
            for (int j = work.start; j < this.segments.size(); j += work.step) {
                // rect, sized from the quad's size, is the scan area, and bbox, sized from its
                // radius, limits which rows or columns start a scan.
                IntRect rect = rectAround(segments.get(j).center.copy(), segments.get(j).size).copy();

                IntRect bbox = createBoundingBox(segments.get(j).center.copy(), segments.get(j).radius).copy();
                PointList<Segment> localCams = new PointList<>();
                localCams.addAll(segments.get(j).segment);
                // horizontalSegments holds the direction 1 quads here and is reused below for
                // directions 2 and 3. Each direction must add at least one segment, or the region
                // is skipped.
                List<TrackedQuad> horizontalSegments = scanDirection(image, rect.copy(), bbox.copy(), 1, this.closed, this.progress);
                List<Segment> localHorizontalSegments = filterCandidates(horizontalSegments, segments.get(j).center.copy(), segments.get(j).radius, segments.get(j).size);
                if (localHorizontalSegments.size() == 0) {
                    continue;
                }
                localCams.addAll(localHorizontalSegments);
                horizontalSegments = scanDirection(this.image, rect.copy(), bbox.copy(), 2, this.closed, this.progress);
                localHorizontalSegments = filterCandidates(horizontalSegments, segments.get(j).center.copy(), segments.get(j).radius, segments.get(j).size);
                if (localHorizontalSegments.size() == 0) {
                    continue;
                }
                localCams.addAll(localHorizontalSegments);
                horizontalSegments = scanDirection(this.image, rect.copy(), bbox.copy(), 3, this.closed, this.progress);
                localHorizontalSegments = filterCandidates(horizontalSegments, segments.get(j).center.copy(), segments.get(j).radius, segments.get(j).size);
                if (localHorizontalSegments.size() == 0) {
                    continue;
                }
                localCams.addAll(localHorizontalSegments);
                // Combines the original segments with all three confirming sets into one region.
                // That region is refined and its center snapped before being kept.
                TrackedQuad segmentRegion = QuadBuilder.assemble(localCams);
                QuadBuilder.refine(segmentRegion, this.image, 1);
                fillSegmentRegion(segmentRegion, this.image, this.progress);
                group.add(segmentRegion);
            }

            // Takes the lock once per work range rather than once per region.
            synchronized (work.lock) {
                this.results.addAll(group);
            }
        }

        /**
         * Builds a square with half-side floor(radius) around the center. Radius 12.7 gives
         * half-side 12, a top-left of center-12, and a size of 24x24.
         */
        private IntRect createBoundingBox(PointI center, float radius) {
            IntRect r = new IntRect();
            int hs = ObjectConverter.toInt(MathUtil.floor(radius), 14);
            r.setY(center.getY() - hs);
            r.setX(center.getX() - hs);
            r.setHeight(hs * 2);
            r.setWidth(hs * 2);
            return r;
        }
    }

}
