/*
 * Turns a scanned byte line into segments placed along a region's line, and runs that work in
 * parallel over many regions. collectSegments converts the bytes to points and builds candidates
 * through the MemoryStream, forward, mirrored or both depending on mode, with extra offset passes
 * merged through ElementGrouper.removeConflicts. It then maps each segment's x range onto the line
 * between the pair's endpoints. RegionTask splits the regions across workers, each using its own
 * copy of the transform, and Estimator sizes that split. The toBytes variants build the byte
 * arrays from a BitMatrix.
 */
package com.belvovio.metadata.internal.c.a.b.internal.geometry2;

import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.curves.Curve;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.curves.PowerCurve;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.parallel.ParallelExecutor;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.parallel.ParallelTask;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.parallel.WorkRange;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.raster.AngleRange;
import com.belvovio.metadata.internal.geometry.warp.ByteOps;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.raster.Cropper;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.LineRasterizer;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.raster.PixelOrder;
import com.belvovio.metadata.internal.geometry.warp.PointPair;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.raster.Resolution;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.threading.CancellationToken;

import java.util.ArrayList;
import java.util.List;

public class SegmentLayout {
    public static Curve defaultScale = new PowerCurve(1.8d);

    /**
     * Each segment's start and end x values are used as positions along the line from from to to.
     * The points LineRasterizer returns overwrite start and end in place, then the midpoint and
     * length are recomputed, so the list keeps its size and order.
     */
    public static void placeSegments(List<Segment> segments, PointI from, PointI to) {

        for (int k = 0; k < segments.size(); ++k) {
            Segment segment = segments.get(k);
            final PointI[] ptr = LineRasterizer.rasterize(from, to, new int[]{segment.start.getX(), segment.end.getX()});
            ptr[0].copyTo(segment.start);
            ptr[1].copyTo(segment.end);
            updateSegmentGeometry(segment);
        }
    }

    /**
     * Same placement as placeSegments but through AngleRange with the given range;
     * collectSegmentsWithLength passes the scanned byte count.
     */
    public static void placeSegmentsAt(List<Segment> segments, PointI from, PointI to, int range) {

        for (int k = 0; k < segments.size(); ++k) {
            Segment segment = segments.get(k);
            final PointI[] ptr = AngleRange.rasterize(from, to, range, new int[]{segment.start.getX(), segment.end.getX()});
            ptr[0].copyTo(segment.start);
            ptr[1].copyTo(segment.end);
            updateSegmentGeometry(segment);
        }
    }

    /**
     * The midpoint uses integer division, so start (1,2) and end (4,5) give (2,3). One is added to
     * the length so that a segment whose ends coincide still has length 1.
     */
    protected static void updateSegmentGeometry(Segment segment) {

        segment.midpoint = new PointI((segment.start.getX() + segment.end.getX()) / 2, (segment.start.getY() + segment.end.getY()) / 2);
        segment.length = (float)Geometry.distance(segment.start, segment.end) + 1.0F;
    }

    /**
     * With null offsets only the base candidates are returned. Otherwise each offset's selection
     * is converted and only the segments surviving removeConflicts against the current result are
     * appended. Later offsets are therefore also checked against segments kept from earlier
     * offsets, and the list from toSegments must accept addAll.
     */
    protected static List<Segment> buildCandidates(List<ByteOps.Point2> points, MemoryStream stream, float novelty, int[] offsets) {

        List<Segment> result = stream.toSegments(points);
        if (null != offsets) {
            for (int i = 0; i < offsets.length; ++i) {
                List<ByteOps.Point2> sect = ByteOps.select(points, offsets[i], true);
                List<Segment> extra = stream.toSegments(sect);
                List<Segment> retain = ElementGrouper.removeConflicts(result, extra, novelty);
                result.addAll(retain);
            }
        }

        return result;
    }

    /**
     * Mode 1 places forward candidates, 2 places mirrored ones and 3 places both; any other mode
     * leaves the list empty. A non-null worklist replaces the result with only the new segments
     * that removeConflicts keeps against it.
     */
    protected static List<Segment> collectSegments(List<Segment> worklist, PointPair p, byte[] scanned, MemoryStream deb, int mode, int[] phases) {

        List<Segment> result = new ArrayList<Segment>();
        List<ByteOps.Point2> gen = ByteOps.toPoints(scanned);
        // The same threshold is used for merging the offset passes and for filtering against the
        // worklist.
        float novelty = 2.1F;
        if (mode == 3 || mode == 1) {
            List<Segment> right = buildCandidates(gen, deb, novelty, phases);
            placeSegments(right, p.from.copy(), p.to.copy());
            result.addAll(right);
        }

        if (mode == 3 || mode == 2) {
            // Mirrored points are placed with the endpoints swapped, so their positions are
            // measured from the far end of the same line.
            List<Segment> left = buildCandidates(ByteOps.mirror(gen, scanned.length), deb, novelty, phases);
            placeSegments(left, p.to.copy(), p.from.copy());
            result.addAll(left);
        }

        if (null != worklist) {
            result = ElementGrouper.removeConflicts(worklist, result, novelty);
        }

        return result;
    }

    /**
     * Same flow as collectSegments, but placement goes through placeSegmentsAt with the scanned
     * length as the range.
     */
    protected static List<Segment> collectSegmentsWithLength(List<Segment> worklist, PointPair p, byte[] scanned, MemoryStream deb, int mode, int[] phases) {

        List<Segment> result = new ArrayList<Segment>();
        List<ByteOps.Point2> gen = ByteOps.toPoints(scanned);
        float novelty = 2.1F;
        if (mode == 3 || mode == 1) {
            List<Segment> right = buildCandidates(gen, deb, novelty, phases);
            placeSegmentsAt(right, p.from.copy(), p.to.copy(), scanned.length);
            result.addAll(right);
        }

        if (mode == 3 || mode == 2) {
            List<Segment> left = buildCandidates(ByteOps.mirror(gen, scanned.length), deb, novelty, phases);
            placeSegmentsAt(left, p.to.copy(), p.from.copy(), scanned.length);
            result.addAll(left);
        }

        if (null != worklist) {
            result = ElementGrouper.removeConflicts(worklist, result, novelty);
        }

        return result;
    }

    /**
     * Subclasses supply processRegion; execute runs runWorker over the shared executor and returns
     * the merged segments.
     */
    public static abstract class RegionTask extends Estimator implements ParallelTask {
        protected BitMatrix image;
        protected List<PointPair> regions;
        protected MemoryStream transform;
        protected int mode;
        protected int[] indices;
        protected CancellationToken cancelToken;
        public List<Segment> results = new ArrayList<Segment>();


        protected int estimateCount(int coeff) {
            return estimateWork(countEdges(regions), coeff, transform, mode, indices);
        }

        /**
         * phases is cloned, so later changes to the caller's array do not reach the task; null
         * stays null.
         */
        public RegionTask(BitMatrix data, List<PointPair> p, MemoryStream deb, int mode, int[] phases, CancellationToken ct) {
            image = data;
            regions = p;
            transform = deb;
            this.mode = mode;
            indices = null;
            if (null != phases) {
                indices = phases.clone();
            }

            cancelToken = ct;
        }

        /**
         * results is reset on each call. With no regions it returns at once without touching the
         * token; otherwise the job is split into a count estimated with coefficient 50000.
         */
        public List<Segment> execute() {
            results = new ArrayList<Segment>();
            if (regions.size() <= 0) {
                return results;
            } else {
                cancelToken.poll(true);
                int n = estimateCount(50000);
                ParallelExecutor.shared.run(n, this);
                cancelToken.poll(true);
                return results;
            }
        }

        protected abstract List<Segment> processRegion(MemoryStream deb, PointPair p);


        /**
         * The transform is copied under the range lock so each worker gets its own MemoryStream.
         * Regions are cropped to the image, and any whose crop is null are skipped. Results
         * collect locally and merge under the lock; after cancellation a worker returns without
         * merging its partial list.
         */
        @Override
        public void runWorker(WorkRange h) {
            List<Segment> workerResults = null;
            MemoryStream worker;
            synchronized (h.lock) {
                worker = transform.copy();
            }

            workerResults = new ArrayList<Segment>();

            // each worker handles every step-th region starting at its own offset
            for (int i = h.start; i < regions.size(); i += h.step) {
                if (cancelToken.poll(false)) {
                    return;
                }

                PointPair p = Cropper.crop(regions.get(i), 0, 0, image.width, image.height);
                if (null != p) {
                    workerResults.addAll(processRegion(worker, p));
                }
            }

            if (cancelToken.poll(false)) {
                return;
            } else {
                synchronized (h.lock) {
                    results.addAll(workerResults);
                }
            }
        }
    }

    public static byte[] toBytes(BitMatrix data) {

        return Resolution.pack(data.data);
    }

    public static byte[] toBytesDefault(BitMatrix data) {

        // Uses band 15 and bias 0.9, the same defaults as toBytesFlagged.
        return toBytesWithLevel(data, 15, 0.9F);
    }

    public static byte[] toBytesScaled(BitMatrix data, Curve scale, int band, float bias) {

        // The curve is applied with flag true, the result is reordered by the default pixel order
        // and then scaled.
        byte[] ordered = PixelOrder.ordered(scale.apply(data.data, true), PixelOrder.defaultOrder);
        return Resolution.scale(ordered, band, bias);
    }

    protected static byte[] toBytesWithLevel(BitMatrix data, int band, float bias) {

        byte[] ordered = PixelOrder.ordered(data.data, PixelOrder.defaultOrder);
        return Resolution.scale(ordered, band, bias);
    }

    protected static byte[] toBytesFlagged(BitMatrix data, int scale, boolean modeRemove) {

        return toBytesFull(data, scale, modeRemove, 15, 0.9F);
    }

    public static byte[] toBytesFull(BitMatrix data, int scale, boolean modeRemove, int band, float bias) {

        // The data is expanded to width times scale, scaled with band and bias, and then packed
        // with the modeRemove flag.
        byte[] expanded = Resolution.expand(data.data, data.width * scale);
        return Resolution.packFlagged(Resolution.scale(expanded, band, bias), modeRemove);
    }

    abstract static class Estimator {
        /**
         * Sums the rasterized pixel count of every region line into an int, the raw work measure
         * for estimateWork.
         */
        protected static int countEdges(List<PointPair> regions) {

            int n = 0;

            for (int i = 0; i < regions.size(); ++i)
                n += LineRasterizer.countPixels(regions.get(i).from, regions.get(i).to);

            return n;
        }

        /**
         * Example: 120000 pixels at growthRate 50000 give 2.4. With a transform scale of 1, mode 3
         * and two indices, that is 2.4 × 1 × 2 × 3 = 14.4, so 15. A growthRate below 1 is treated
         * as 1 and the result is at least 1. The trail factor counts one base pass plus one per
         * offset, as in buildCandidates.
         */
        protected static int estimateWork(int totalWork, int growthRate, MemoryStream transform, int mode, int[] indices) {

            double timeout = (double) totalWork / MathUtil.maxInt(growthRate, 1);
            double timeFactor = 1.0;
            if (null != transform) {
                timeFactor = transform.scale();
            }

            // mode 3 scans in both directions
            double combinationFactor = 1.0;
            if (mode == 3)
                combinationFactor = 2.0;

            double trailFactor = 1.0;
            if (null != indices) {
                trailFactor += (double) indices.length;
            }

            return (int) MathUtil.maxDouble(MathUtil.ceil(timeout * timeFactor * combinationFactor * trailFactor), 1.0);
        }
    }
}
