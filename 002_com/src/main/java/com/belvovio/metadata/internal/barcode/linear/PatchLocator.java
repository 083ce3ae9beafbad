/*
 * Finds patch codes in a binarized frame, with all table data taken from the
 * PatchNameTable.INSTANCE singleton. Clusters are located with that table, and each cluster that
 * passes isPatchCandidate becomes one candidate whose value is the table's patch name for its
 * code. locatePatches runs gathering, collecting and filtering as separate stages, with a cancel
 * check before and after each stage. The last stage uses a NearestPatchPicker, which keeps one
 * candidate from each list it is given, based on the frame side the candidates sit nearest to. The
 * class builds no sub-detectors of its own.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.vendor.barcode.core.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.vendor.barcode.core.barcoderecognition.BarcodeHint;
import com.belvovio.metadata.internal.vendor.barcode.core.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.vendor.barcode.core.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.vendor.barcode.core.internal.drawing.PointI;
import com.belvovio.metadata.internal.vendor.barcode.core.internal.geometry.Geometry;
import com.belvovio.metadata.internal.vendor.barcode.core.internal.geometry.Quad2;
import com.belvovio.metadata.internal.vendor.barcode.core.internal.geometry.Segment;
import com.belvovio.metadata.internal.vendor.barcode.core.internal.geometry.points.Point2;
import com.belvovio.metadata.internal.vendor.barcode.core.internal.math.MathUtil;
import com.belvovio.metadata.internal.vendor.barcode.core.internal.system.ArgumentException;

import java.util.ArrayList;
import java.util.List;

class PatchLocator extends RecognizerBase {



    protected PatchNameTable getConstants() {
        return PatchNameTable.INSTANCE;
    }

    /**
     * locate and locateAll give identical results here, because both delegate to locateWith with
     * the same table.
     */
    @Override
    public List<ClusterItem> locate(List<Point2> points) {
        return locateWith(points, PatchNameTable.INSTANCE);
    }

    @Override
    public List<ClusterItem> locateAll(List<Point2> points) {
        return locateWith(points, PatchNameTable.INSTANCE);
    }

    @Override
    public List<BarcodeCandidate> locatePatches(List<ClusterItem> clusters, BitMatrix frame, ImageSource settings, ScanOptions tests, DecodeHints hints) {
        List<BarcodeCandidate> prelist = new ArrayList<BarcodeCandidate>();
        // The output of gatherCandidates feeds the Collector, whose output feeds CandidateFilter;
        // the cancel checks between stages let a scan stop before the next stage starts.
        tests.cancelToken.check(true);
        List<BarcodeCandidate> list = gatherCandidates(clusters, frame, this, hints, tests.cancelToken);
        tests.cancelToken.check(true);
        List<BarcodeCandidate> list2 = new RecognizerBase.Collector(this, list, frame, settings, tests, hints).collect();
        tests.cancelToken.check(true);
        List<BarcodeCandidate> list3 = CandidateFilter.filter(list2, new PatchLocator.NearestPatchPicker(frame), tests.cancelToken);
        tests.cancelToken.check(true);
        return list3;
    }

    // Returns which side of the frame the patches lie on (0-3); for large candidates it is taken from their mean angle.
    protected static int estimateOrientation(List<BarcodeCandidate> candidates, BitMatrix frame) {
        // With no candidates the result defaults to 1, which in the position branch below stands
        // for the left edge.
        if (candidates.size() <= 0)
            return 1;
        // num1 ends as the largest quad area. Once it reaches a quarter of the frame area, for
        // example 2500 for a 100x100 frame, the angle branch is used instead of the position
        // branch.
        double num1 = 0.0;
        for (int index = 0;index < candidates.size();++index) {
            num1 = MathUtil.max(num1, Geometry.area(candidates.get(index).quad));
        }
        double num2 = frame.width * frame.height;
        int num3;
        if (num2 * 0.25 <= num1) {
            double num4 = 0.0;
            for (int index = 0;index < candidates.size();++index) {
                BarcodeCandidate candidate = candidates.get(index);
                double angle = MathUtil.normalizeAngle(new Segment(candidate.quad.topLeft, candidate.quad.topRight).angle());
                num4 += angle;
            }
            double num5 = num4 / (double)candidates.size();
            // A mean normalized top-edge angle below π/4 gives 1; any other mean gives 0.
            num3 = num5 < 0.7853981633974483 ? 1 : 0;
        } else {
            long num4 = 0L;
            long num5 = 0L;
            for (int index = 0;index < candidates.size();++index) {
                BarcodeCandidate candidate = candidates.get(index);
                // Corner coordinates are summed into longs and divided by four times the count,
                // which gives the truncated integer centroid of all candidate corners.
                long num6 = (long)(candidate.quad.topLeft.getX() + candidate.quad.topRight.getX() + candidate.quad.bottomRight.getX() + candidate.quad.bottomLeft.getX());
                long num7 = (long)(candidate.quad.topLeft.getY() + candidate.quad.topRight.getY() + candidate.quad.bottomRight.getY() + candidate.quad.bottomLeft.getY());
                num4 += num6;
                num5 += num7;
            }
            long num6 = num4 / (4 * candidates.size());
            long num7 = num5 / (4 * candidates.size());
            PointI pointI = new PointI((int)num6, (int)num7);
            // The nearest frame edge wins: 0 top, 1 left, 2 right, 3 bottom. The comparisons are
            // strict, so a tie keeps the lower index. For a 1000x800 frame and a centroid at (50,
            // 400), the distances are 400, 50, 950 and 400, so the result is 1.
            num3 = 0;
            double minValue = Geometry.distanceToSegment(pointI, new Segment(new PointI(0, 0), new PointI(frame.width, 0)));
            double num8 = Geometry.distanceToSegment(pointI, new Segment(new PointI(0, 0), new PointI(0, frame.height)));
            if (num8 < minValue) {
                num3 = 1;
                minValue = num8;
            }
            double num9 = Geometry.distanceToSegment(pointI, new Segment(new PointI(frame.width, 0), new PointI(frame.width, frame.height)));
            if (num9 < minValue) {
                num3 = 2;
                minValue = num9;
            }
            double num10 = Geometry.distanceToSegment(pointI, new Segment(new PointI(0, frame.height), new PointI(frame.width, frame.height)));
            if (num10 < minValue)
                num3 = 3;
        }
        return num3;
    }

    @Override
    protected List<BarcodeCandidate> createPatch(Cluster cluster, BitMatrix frame, ImageSource rule, ScanOptions options, DecodeHints hints) {
        // Returns either an empty list or a single candidate built from this one cluster.
        options.cancelToken.check(true);
        List<BarcodeCandidate> list = new ArrayList<BarcodeCandidate>();
        if (isPatchCandidate(cluster, frame)) {
            // patchCodeName throws for codes outside 1 to 6, so such a cluster aborts the whole
            // call instead of being skipped.
            String str = patchCodeName(cluster.patchCode.intValue());
            BarcodeCandidate candidate = new BarcodeCandidate();
            candidate.format = getConstants().format;
            candidate.codes = new Integer[]{cluster.patchCode};
            candidate.suffix = "";
            candidate.value = str;
            candidate.flags = 0;
            List<Cluster> clusters = new ArrayList<Cluster>();
            clusters.add(cluster);
            // fill completes the candidate from a list that holds only this cluster.
            CandidateBuilder.fill(candidate, clusters);
            list.add(candidate);
            options.cancelToken.check(true);
        }
        return list;
    }

    protected String patchCodeName(int code) {
        // Codes are 1-based, so code 3 maps to patchNames[2].
        if (1 <= code && 6 >= code) {
            return getConstants().patchNames[code - 1];
        } else
            throw new ArgumentException("Incorrect value of Patch code.");
    }

    protected boolean isPatchCandidate(Cluster cluster, BitMatrix frame) {
        // The cheap checks run first: the width and angle thresholds, then the quad shape, and
        // last the two pixel-run tests on the frame.
        if (cluster.width < 1.85)
            return false;
        if (cluster.angle < 0.85)
            return false;
        Quad2 quad2 = QuadFitter.alignQuads(cluster.xRange, cluster.yRange);
        // The fitted quad's left side must be at least 1.5 times its top edge. A top edge of 20
        // needs a side of 30 or more, so only tall, narrow shapes pass.
        double num1 = Geometry.distance(quad2.topLeft, quad2.topRight);
        if (Geometry.distance(quad2.topLeft, quad2.bottomLeft) < num1 * 1.5)
            return false;
        // Both matchesRun calls must succeed; they differ only in the boolean argument.
        boolean matched1 = BarcodeFilters.matchesRun(cluster, frame, false, 8, 0);
        boolean matched2 = BarcodeFilters.matchesRun(cluster, frame, true, 8, 0);
        if (!matched1 || !matched2)
            return false;
        return true;
    }

    @Override
    protected RecognizerBase.Match findPatchCode(int value, int value2) {
        // Only value2 is tested, and value is never read. Templates are tried in list order. The
        // first matcher that accepts value2 writes its key through the one-element array, and that
        // key then indexes scanSettings.segments to get the patch code.
        int key = -1;
        boolean matched = false;
        List templates = getConstants().scanSettings.lengthClusters;
        for (int index = 0;index < templates.size();++index) {
            PatternTemplate template = (PatternTemplate) templates.get(index);
            Integer[] keyRef = new Integer[]{key};
            matched = template.matcher.matches(value2, keyRef);
            key = keyRef[0];
            if (matched)
                break;
        }
        // Null signals that no template matched, so key is used as an index only after a matcher
        // has accepted.
        if (!matched)
            return null;
        return new RecognizerBase.Match(BarcodeDefaults.PATCH, getConstants().scanSettings.segments.get(key).code);
    }

    @Override
    protected BarcodeHint getFormat() {
        return getConstants().format;
    }

    @Override
    public boolean supportsFormats(ImageSource rule) {
        return rule.has(BarcodeDefaults.PATCH);
    }

    @Override
    protected List<BarcodeDetector> buildCandidates(ImageSource rule) {
        // Returns a new empty list, since the patch locator runs no sub-detectors.
        List candidates = new ArrayList();
        return candidates;
    }


    @Override
    public RecognizerCopy copy() {
        return new PatchLocator(this);
    }

    public PatchLocator(ScanOptions options, DecodeHints hints) {
        super(options, hints);
    }

    public PatchLocator(PatchLocator source) {
        super(source);
    }

    // Keeps the candidate whose top edge lies closest to the direction expected for the estimated orientation.
    protected static class NearestPatchPicker implements CandidateFilter.ListFilter {
        /**
         * Only the frame's width and height are read, through estimateOrientation.
         */
        protected BitMatrix dimensions;

        public NearestPatchPicker(BitMatrix dimensions) {
            this.dimensions = dimensions;
        }

        @Override
        public List<BarcodeCandidate> apply(List<BarcodeCandidate> items) {
            List<BarcodeCandidate> items2 = new ArrayList<BarcodeCandidate>();
            // An empty input gives an empty list, and a single item is passed through as is
            // without estimating orientation.
            if (items.size() <= 0)
                return items2;
            else if (items.size() == 1) {
                items2.addAll(items);
                return items2;
            }

            int index1 = PatchLocator.estimateOrientation(items, this.dimensions);
            BarcodeCandidate best = items.get(0);
            // A score must fall below this starting bound to replace items.get(0), which is kept
            // if none does. Ties keep the earlier candidate.
            double minValue = 6.746518849119416E9;

            for (int index2 = 0; index2 < items.size(); ++index2) {
                BarcodeCandidate candidate = items.get(index2);
                PointI pointI1 = candidate.quad.topLeft;
                PointI target = candidate.quad.topRight;
                PointI pointI2 = PointI.defaultInstance;
                // The reference point is placed 100 pixels from topLeft: down for 0, right for 1,
                // left for 2 and up for 3, in image coordinates. With topLeft at (40, 60) and
                // orientation 1, it is (140, 60).
                switch (index1) {
                    case 0:
                        pointI2 = new PointI(pointI1.getX(), pointI1.getY() + 100);
                        break;
                    case 1:
                        pointI2 = new PointI(pointI1.getX() + 100, pointI1.getY());
                        break;
                    case 2:
                        pointI2 = new PointI(pointI1.getX() - 100, pointI1.getY());
                        break;
                    case 3:
                        pointI2 = new PointI(pointI1.getX(), pointI1.getY() - 100);
                        break;
                    default:
                        break;
                }

                // Each candidate is scored with Geometry.distanceFromLine over its topLeft, its
                // topRight and the reference point, and the lowest score wins.
                double num3 = Geometry.distanceFromLine(pointI1, target, pointI2);
                if (num3 < minValue) {
                    best = candidate;
                    minValue = num3;
                }
            }

            items2.add(best);
            return items2;
        }
    }
}
