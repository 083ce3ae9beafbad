/*
 * Decodes barcodes found in a bit matrix by running up to three batches of strategies over
 * candidate contour shapes and merging what each batch finds. recognize finds candidates with
 * TableReader and hands them to decodeBatch. decodeBatch picks batches from the ImageSource flags:
 * triangle regions tried by decodeWithFallbacks, blocks tried by decodeBlock, and blocks tried by
 * decodeBlockFallback. Each batch runs in parallel through ParallelExecutor, and workers share
 * candidate lists under a lock. A region or block decoded by an earlier batch removes nearby
 * candidates from the lists that later batches use, so the batch order matters. Each decode method
 * returns null when its strategies fail, and the outer methods turn any RuntimeException into
 * null.
 */
package com.belvovio.metadata.internal.barcode.multipass;

import com.belvovio.metadata.internal.thirdparty.vendor.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.detection.ContourShape;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.detection.CurveFitter;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.detection.TableReader;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.geometry.IntRect;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.geometry.PointI;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.geometry.Size;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.imaging.DocumentPart;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.imaging.Geometry;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.imaging.Image;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.imaging.ImageOps;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.math.MathUtil;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.parallel.ParallelExecutor;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.parallel.ParallelTask;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.parallel.WorkRange;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.progress.CancellationToken;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.transform.GeometryHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Barcode scanner / decoder engine.
 */
class BarcodeScanner {

    /**
     * Attempts to decode a barcode region using multiple strategies.
     *
     * @param region  the quadrilateral region to decode
     * @param matrix  the full bit matrix image
     * @param token   cancellation token
     * @return the decoded result, or null
     */
    protected static AngleRange decodeFirstPass(Quad region, BitMatrix matrix,
            CancellationToken token) {
        // Refinement and mode matching act on a new Quad built from region rather than on region
        // itself.
        Quad adjusted = new Quad(region);
        token.checkpoint(true);
        CurveFitter.refineOutline(adjusted, matrix);
        token.checkpoint(true);
        // Without a matching mode no bit-stream strategy can be set up, so the pass ends here.
        Quad.Mode mode = CurveTables.findBestMatch(adjusted, matrix);
        if (null == mode) {
            return null;
        }
        SearchState ctx = SearchState.create(adjusted, mode, matrix);
        token.checkpoint(true);
        // Three decoders are tried in a fixed order on one shared search state, and the first
        // non-null result wins: level-alt at level 2, decode from state, then level 2.
        AngleRange result = BitStream.decodeWithLevelAlt(ctx, 2);
        if (result != null) {
            return result;
        }
        token.checkpoint(true);
        result = BitStream.decodeFromState(ctx);
        if (result != null) {
            return result;
        }
        token.checkpoint(true);
        return BitStream.decodeWithLevel(ctx, 2);
    }

    /**
     * Attempts to decode a barcode region with a wider set of strategies.
     */
    protected static AngleRange decodeSecondPass(Quad region, BitMatrix matrix,
            CancellationToken token) {
        AngleRange result = null;
        // Same set-up as the first pass, but with five strategies. The two mode-based decoders
        // take the refined quad directly, and the three level and state decoders share one
        // SearchState.
        Quad adjusted = new Quad(region);
        token.checkpoint(true);
        CurveFitter.refineOutline(adjusted, matrix);
        token.checkpoint(true);
        Quad.Mode mode = CurveTables.findBestMatch(adjusted, matrix);
        if (null == mode) {
            return null;
        }
        token.checkpoint(true);
        result = BitStream.decodeWithMode(adjusted, mode, matrix);
        if (result != null) {
            return result;
        }
        SearchState ctx = SearchState.create(adjusted, mode, matrix);
        token.checkpoint(true);
        result = BitStream.decodeWithLevel(ctx, 2);
        if (result != null) {
            return result;
        }
        token.checkpoint(true);
        result = BitStream.decodeWithLevelAlt(ctx, 2);
        if (result != null) {
            return result;
        }
        token.checkpoint(true);
        result = BitStream.decodeFromState(ctx);
        if (result != null) {
            return result;
        }
        token.checkpoint(true);
        result = BitStream.decodeWithModeAlt(adjusted, mode, matrix);
        if (result != null) {
            return result;
        }
        // Only reached when all five strategies returned null, so this returns null.
        return result;
    }

    /**
     * Third pass decode attempt.
     */
    protected static AngleRange decodeThirdPass(Quad region, BitMatrix matrix,
            CancellationToken token) {
        // Unlike the other passes, this one matches the mode on the unrefined quad and never calls
        // refineOutline.
        Quad adjusted = new Quad(region);
        Quad.Mode mode = CurveTables.findBestMatch(adjusted, matrix);
        if (null == mode) {
            return null;
        }
        token.checkpoint(true);
        AngleRange result = BitStream.decodeWithMode(adjusted, mode, matrix);
        if (result != null) {
            return result;
        }
        SearchState ctx = SearchState.create(adjusted, mode, matrix);
        token.checkpoint(true);
        return BitStream.decodeWithLevelAlt(ctx, 2);
    }

    /**
     * Decode pass on the original region that marks its result as inverted.
     */
    protected static AngleRange decodeInvertedPass(Quad region, BitMatrix matrix,
            CancellationToken token) {
        Quad adjusted = new Quad(region);
        // The outline is refined only to choose the mode.
        CurveFitter.refineOutline(adjusted, matrix);
        token.checkpoint(true);
        Quad.Mode mode = CurveTables.findBestMatch(adjusted, matrix);
        if (null == mode) {
            return null;
        }
        token.checkpoint(true);
        // The search state is built from the caller's region, not the refined copy, so the bits
        // are sampled on the unrefined outline.
        SearchState ctx = SearchState.create(region, mode, matrix);
        token.checkpoint(true);
        // Uses level 0, where the other passes use level 2.
        AngleRange result = BitStream.decodeWithLevelAlt(ctx, 0);
        if (null != result) {
            // A non-null result is flagged as inverted, and filterDuplicateRegions drops flagged
            // results whose box overlaps an earlier one.
            result.inverted = true;
        }
        return result;
    }

    /**
     * Decode pass on the padded crop of the region, resized to three times its size.
     */
    protected static AngleRange decodeRotatedPass(Quad region, BitMatrix matrix,
            CancellationToken token) {
        // Measures the two sides leaving pointA. When their scales differ by more than 3.0 under
        // MathUtil.distance, the region is skipped before any cropping work.
        RegionGeometry.Coords vectorAB = RegionGeometry.coordsBetween(region.pointA, region.pointB);
        RegionGeometry.Coords vectorAC = RegionGeometry.coordsBetween(region.pointA, region.pointC);
        if (3.0f < MathUtil.distance(vectorAB.scale, vectorAC.scale)) {
            return null;
        }
        PointI topLeft = Geometry.toPointI(region.topLeft.toPoint());
        PointI bottomRight = Geometry.toPointI(region.bottomRight.toPoint());
        PointI topRight = Geometry.toPointI(region.topRight.toPoint());
        PointI bottomLeft = Geometry.toPointI(region.bottomLeft.toPoint());
        // The corner points only feed the bounding box, so their order here does not change the
        // result.
        List pts = Arrays.asList(topLeft, bottomRight, topRight, bottomLeft);
        DocumentPart poly = new DocumentPart(pts);
        IntRect bbox = poly.boundingBox().copy();
        // bounding box padded by 10 pixels on every side
        IntRect expanded = new IntRect(bbox.getLeft() - 10, bbox.getTop() - 10, bbox.getWidth() + 10 * 2, bbox.getHeight() + 10 * 2);
        // target and expanded are the same object, so copying the clamped rectangle into expanded
        // also changes what is cropped. For example, a box at (50,40) of size 100×80 pads to
        // (40,30) of size 120×100, and is then clamped to the matrix.
        IntRect target = expanded;
        ImageOps.clampRegion(matrix, target.copy()).copyTo(expanded);
        token.checkpoint(true);
        BitMatrix cropped = ImageOps.cropImage(matrix, target.copy());
        token.checkpoint(true);
        // The crop is enlarged threefold in each dimension, so a 120×100 crop becomes 360×300
        // before contours are searched again.
        BitMatrix scaled = Image.resize(cropped, new Size(cropped.width * 3, cropped.height * 3));
        token.checkpoint(true);
        List<ContourShape> shapes = TableReader.searchRange(scaled, true, token);
        token.checkpoint(true);
        List<Quad> triangles = Triangulator.computeTriangles(shapes, scaled, token);
        token.checkpoint(true);
        AngleRange result = null;
        // Only the first triangle region found in the enlarged crop is decoded, using the
        // first-pass strategies.
        if (triangles.size() != 0) {
            token.checkpoint(true);
            result = decodeFirstPass(triangles.get(0), scaled, token);
        }
        if (result != null) {
            return result;
        }
        token.checkpoint(true);
        // Second attempt on the same crop with Image.resizeAlt, again at three times the size,
        // used only when the first resize gave no result.
        scaled = Image.resizeAlt(cropped, new Size(cropped.width * 3, cropped.height * 3));
        token.checkpoint(true);
        shapes = TableReader.searchRange(scaled, true, token);
        token.checkpoint(true);
        token.checkpoint(true);
        triangles = Triangulator.computeTriangles(shapes, scaled, token);
        if (triangles.size() > 0) {
            token.checkpoint(true);
            return decodeFirstPass(triangles.get(0), scaled, token);
        }
        return null;
    }

    /**
     * Decode pass on a transformed padded crop of the region.
     */
    protected static AngleRange decodeScaledPass(Quad region, BitMatrix matrix,
            CancellationToken token) {
        // Builds the same padded, clamped crop as decodeRotatedPass, but mirrors it horizontally
        // instead of enlarging it.
        PointI topLeft = Geometry.toPointI(region.topLeft.toPoint());
        PointI bottomRight = Geometry.toPointI(region.bottomRight.toPoint());
        PointI topRight = Geometry.toPointI(region.topRight.toPoint());
        PointI bottomLeft = Geometry.toPointI(region.bottomLeft.toPoint());
        List pts = Arrays.asList(topLeft, bottomRight, topRight, bottomLeft);
        DocumentPart poly = new DocumentPart(pts);
        IntRect bbox = poly.boundingBox().copy();
        token.checkpoint(true);
        // bounding box padded by 10 pixels on every side
        IntRect expanded = new IntRect(bbox.getLeft() - 10, bbox.getTop() - 10, bbox.getWidth() + 10 * 2, bbox.getHeight() + 10 * 2);
        IntRect target = expanded;
        ImageOps.clampRegion(matrix, target.copy()).copyTo(expanded);
        BitMatrix cropped = ImageOps.cropImage(matrix, target.copy());
        token.checkpoint(true);
        // Contours are searched and the first triangle is decoded entirely in the mirrored crop's
        // coordinate space.
        BitMatrix flipped = ImageOps.flipHorizontal(cropped);
        token.checkpoint(true);
        List<ContourShape> shapes = TableReader.searchRange(flipped, true, token);
        token.checkpoint(true);
        token.checkpoint(true);
        List<Quad> triangles = Triangulator.computeTriangles(shapes, flipped, token);
        if (triangles.size() > 0) {
            token.checkpoint(true);
            return decodeFirstPass(triangles.get(0), flipped, token);
        }
        return null;
    }

    /**
     * Tries the decode passes in turn and copies the region corners into the result.
     */
    protected static AngleRange decodeWithFallbacks(Quad region, BitMatrix matrix,
            boolean allowScaled, boolean allowInverted, CancellationToken token) {
        // Passes run in a fixed order: third, second, the enlarged-crop pass, the mirrored-crop
        // pass, then the inverted pass. Each runs only while no result exists yet.
        AngleRange result = null;
        try {
            token.checkpoint(true);
            if (null == result) {
                result = decodeThirdPass(region, matrix, token);
            }
            token.checkpoint(true);
            if (null == result) {
                result = decodeSecondPass(region, matrix, token);
            }
            token.checkpoint(true);
            // The allowInverted flag gates decodeRotatedPass, the enlarged-crop pass.
            if (null == result && allowInverted) {
                result = decodeRotatedPass(region, matrix, token);
            }
            token.checkpoint(true);
            if (null == result) {
                result = decodeScaledPass(region, matrix, token);
            }
            token.checkpoint(true);
            // The allowScaled flag gates decodeInvertedPass.
            if (null == result && allowScaled) {
                result = decodeInvertedPass(region, matrix, token);
            }
            if (null == result) {
                return null;
            }
            // Crop-based passes decode in resized or mirrored coordinates, so the corners are
            // overwritten with the caller's region corners, rounded to integer points.
            Geometry.toPointI(region.topLeft.toPoint()).copyTo(result.topLeft);
            Geometry.toPointI(region.topRight.toPoint()).copyTo(result.topRight);
            Geometry.toPointI(region.bottomLeft.toPoint()).copyTo(result.bottomLeft);
            Geometry.toPointI(region.bottomRight.toPoint()).copyTo(result.bottomRight);
            return result;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Decodes a detected shape.
     */
    protected static DecodeResult decodeCandidate(ShapeData shapeData, BitMatrix matrix,
            CancellationToken token) {
        token.checkpoint(true);
        // The anchors are adjusted before either render call and the result is discarded, so both
        // renderers see the adjusted shape.
        CurveFitter.adjustAnchors(shapeData, matrix);
        token.checkpoint(true);
        // The scaled renderer is tried first, and the plain renderer only when it returns null.
        DecodeResult result = QrDecoder.renderCodeScaled(shapeData, shapeData.range, matrix);
        if (result != null) {
            return result;
        }
        token.checkpoint(true);
        return QrDecoder.renderCode(shapeData, shapeData.range, matrix);
    }

    /**
     * Decodes a candidate context using extended strategies.
     */
    protected static AxisElement decodeSecondaryCandidate(RecognitionContext context,
            BitMatrix matrix, CancellationToken token) {
        // Three encoder strategies are tried on the context's range in order: first, search,
        // alternate. The first non-null result is returned.
        token.checkpoint(true);
        AxisElement result = QrCodeEncoder.encodeFirst(context, context.range, matrix);
        if (result != null) {
            return result;
        }
        token.checkpoint(true);
        result = QrCodeEncoder.encodeSearch(context, context.range, matrix);
        if (result != null) {
            return result;
        }
        token.checkpoint(true);
        result = QrCodeEncoder.encodeAlternate(context, context.range, matrix);
        return result;
    }

    /**
     * Full barcode block decode.
     */
    protected static DecodeResult decodeBlock(ContourShape contourShape, BitMatrix matrix,
            CancellationToken token) {
        try {
            token.checkpoint(true);
            // A null from tryDetect means the contour did not form a usable pattern, and the block
            // is skipped.
            ShapeData shapeData = PatternMatcher.tryDetect(contourShape, matrix, token);
            if (null == shapeData) {
                return null;
            }
            token.checkpoint(true);
            DecodeResult result = decodeCandidate(shapeData, matrix, token);
            if (null == result) {
                return null;
            }
            // The corners are taken from the shape's origin, size, scale and offset fields, in
            // that mapping, and are converted to new integer points.
            result.topLeft = Geometry.toPointI(shapeData.origin);
            result.topRight = Geometry.toPointI(shapeData.size);
            result.bottomLeft = Geometry.toPointI(shapeData.scale);
            result.bottomRight = Geometry.toPointI(shapeData.offset);
            return result;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Decodes a block through its recognition context.
     */
    protected static AxisElement decodeBlockFallback(ContourShape contourShape,
            BitMatrix matrix, CancellationToken token) {
        try {
            token.checkpoint(true);
            // PathSolver builds the recognition context, and the curve is refined before any
            // decode strategy runs.
            RecognitionContext context = PathSolver.search(contourShape, matrix, token);
            if (null == context) {
                return null;
            }
            CurveFitter.refineCurve(context, matrix);
            token.checkpoint(true);
            AxisElement result = decodeSecondaryCandidate(context, matrix, token);
            if (null == result) {
                return null;
            }
            // Unlike decodeBlock, the corners are copied into the result's existing point objects.
            Geometry.toPointI(context.origin.toPoint()).copyTo(result.topLeft);
            Geometry.toPointI(context.size.toPoint()).copyTo(result.topRight);
            Geometry.toPointI(context.scale.toPoint()).copyTo(result.bottomLeft);
            Geometry.toPointI(context.offset.toPoint()).copyTo(result.bottomRight);
            return result;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Copies a list of ContourShape.
     */
    protected static List<ContourShape> copyCandidates(List<ContourShape> src) {
        // The copies go into a new list, so later removals from it leave src unchanged in size and
        // order.
        List result = new ArrayList<>();
        for (int i = 0; i < src.size(); i++) {
            result.add(new ContourShape(src.get(i)));
        }
        return result;
    }

    /**
     * Removes ContourShape entries from a list within a distance threshold.
     */
    protected static void removeNearbyCandidates(List<ContourShape> list,
            ContourShape reference, double threshold) {
        // The index advances only when nothing is removed, because removal shifts the next element
        // into slot i. The boundary is inclusive: offsets (10,10) and (12,12) are about 2.83
        // apart, under a threshold of 3, so that entry is removed.
        int i = 0;
        while (i < list.size()) {
            double dist = Geometry.distance(list.get(i).context.offset,
                    reference.context.offset);
            if (dist <= threshold) {
                list.remove(i);
            } else {
                ++i;
            }
        }
    }

    /**
     * Removes candidates near the three points of a region.
     */
    protected static void removeNearbyAll(List<ContourShape> list, Quad region) {
        // Candidates within 3 pixels of any of the region's three corner shapes are removed,
        // comparing their context offsets.
        double threshold = 3.0;
        removeNearbyCandidates(list, region.pointA, threshold);
        removeNearbyCandidates(list, region.pointB, threshold);
        removeNearbyCandidates(list, region.pointC, threshold);
    }

    /**
     * Filters duplicate inverted regions from a barcode result set.
     */
    public static List<BarcodeResult> filterDuplicateRegions(
            List<BarcodeResult> results, CancellationToken token) {
        // Bounding boxes are computed once for every result, so each overlap test reuses them.
        List filtered = new ArrayList<>();
        List<IntRect> rects = new ArrayList<>(results.size());
        for (int i = 0; i < results.size(); i++) {
            BarcodeResult r = results.get(i);
            PointI tlPt = r.topLeft;
            PointI brPt = r.bottomRight;
            PointI trPt = r.topRight;
            PointI blPt = r.bottomLeft;
            List pts = Arrays.asList(tlPt, brPt, trPt, blPt);
            DocumentPart poly = new DocumentPart(pts);
            rects.add(poly.boundingBox().copy());
        }
        for (int i = 0; i < results.size(); i++) {
            token.checkpoint(true);
            BarcodeResult result = results.get(i);
            // Results not flagged inverted are always kept.
            if (result.inverted) {
                IntRect region = rects.get(i).copy();
                boolean isUnique = true;
                // An inverted result is compared only against earlier entries, whether inverted or
                // not. It is dropped if its box intersects any of them, so of two overlapping
                // inverted results the first survives.
                for (int j = 0; j < i; j++) {
                    if (j != i) {
                        IntRect other = rects.get(j).copy();
                        if (region.intersects(other)) {
                            isUnique = false;
                            break;
                        }
                    }
                }
                if (isUnique) {
                    filtered.add(result);
                }
            } else {
                filtered.add(result);
            }
        }
        return filtered;
    }

    /**
     * Decodes all barcodes in a bit matrix using the specified strategies.
     *
     * @param matrix     the bit matrix image
     * @param candidates the candidate contour shapes
     * @param source     the image source options
     * @param withScaled inverted image scanning enabled
     * @param withInverted rotated image scanning enabled
     * @param token      cancellation token
     * @return list of decoded barcode results
     */
    protected static List<BarcodeResult> decodeBatch(BitMatrix matrix,
            List<ContourShape> candidates, ImageSource source,
            boolean withScaled, boolean withInverted, CancellationToken token) {
        token.checkpoint(true);
        // The results list mixes the types each batch returns.
        List results = new ArrayList();
        List<ContourShape> fallback = null;
        List<ContourShape> secondary = null;
        // Each later batch gets its own copy of the candidates, so removing near-duplicates never
        // alters the caller's list or the other batch's list.
        if (source.containsAny(BarcodeDefaults.SECOND_PASS)) {
            secondary = copyCandidates(candidates);
        }
        if (source.containsAny(BarcodeDefaults.FIRST_PASS)) {
            fallback = copyCandidates(candidates);
        }
        // The triangle batch runs first and prunes both copies near each region it decodes. Either
        // copy may be null when its batch is disabled, and the task checks for that.
        if (source.containsAny(BarcodeDefaults.FALLBACK_1, BarcodeDefaults.FALLBACK_2,
                BarcodeDefaults.FALLBACK_3, BarcodeDefaults.FALLBACK_4)) {
            token.checkpoint(true);
            List<Quad> triangles = Triangulator.computeTriangles(candidates, matrix, token);
            token.checkpoint(true);
            List altResults = new FallbackPassTask(secondary, fallback, matrix, triangles, withScaled, withInverted, token).collect();
            for (int i = 0; i < altResults.size(); i++) {
                results.add(altResults.get(i));
            }
        }
        if (source.containsAny(BarcodeDefaults.SECOND_PASS)) {
            token.checkpoint(true);
            // Iterates the SECOND_PASS copy and prunes the FIRST_PASS copy near each decoded
            // block, so the last batch only sees candidates still unclaimed.
            List altResults = new SecondPassTask(secondary, fallback, matrix, token).collect();
            for (int i = 0; i < altResults.size(); i++) {
                results.add(altResults.get(i));
            }
        }
        // When this runs, fallback is non-null because it was copied under the same flag.
        if (source.containsAny(BarcodeDefaults.FIRST_PASS)) {
            token.checkpoint(true);
            List altResults = new FirstPassTask(fallback, matrix, token).collect();
            for (int i = 0; i < altResults.size(); i++) {
                results.add(altResults.get(i));
            }
        }
        return results;
    }

    /**
     * Public entry: recognizes all barcodes in a bit matrix (locator result).
     */
    public static List<BarcodeResult> recognize(BitMatrix matrix, QrCodeLocator locator) {
        locator.token.checkpoint(true);
        List results = new ArrayList<>();
        // fullSearch is passed straight to the contour search that seeds every batch.
        List<ContourShape> candidates = TableReader.searchRange(matrix, locator.fullSearch, locator.token);
        locator.token.checkpoint(true);
        List decoded = decodeBatch(matrix, candidates, locator.source, locator.allowScaled, locator.allowInverted, locator.token);
        results.addAll(decoded);
        locator.token.checkpoint(true);
        // When decodeText is set, each result's text is replaced in place by
        // ByteOrderMarkDecoder's output. The loop casts every entry, of whatever batch, to
        // BarcodeResult.
        if (locator.decodeText) {
            for (int i = 0; i < results.size(); i++) {
                BarcodeResult r = (BarcodeResult) results.get(i);
                r.text = ByteOrderMarkDecoder.decodeText(r.text);
            }
        }
        return results;
    }

    /**
     * Applies a geometric transform to barcode result coordinates.
     */
    public static void applyTransform(List<BarcodeResult> results,
            int x, int y, int mode) {
        // Each corner is transformed from a copy and written back into the same point object, so
        // the results are changed in place.
        for (int i = 0; i < results.size(); i++) {
            BarcodeResult r = results.get(i);
            GeometryHelper.transform(r.topLeft.copy(), x, y, mode)
                    .copyTo(r.topLeft);
            GeometryHelper.transform(r.topRight.copy(), x, y, mode)
                    .copyTo(r.topRight);
            GeometryHelper.transform(r.bottomLeft.copy(), x, y, mode)
                    .copyTo(r.bottomLeft);
            GeometryHelper.transform(r.bottomRight.copy(), x, y, mode)
                    .copyTo(r.bottomRight);
        }
    }

    // ------------------------------------------------------------------
    // Inner task classes
    // ------------------------------------------------------------------

    private static class FallbackPassTask implements ParallelTask {
        /**
         * primary and secondary are the candidate lists to prune after a successful decode, and
         * either may be null.
         */
        private final List<ContourShape> primary;
        private final List<ContourShape> secondary;
        private final BitMatrix image;
        private final List<Quad> regions;
        private final boolean allowScaled;
        private final boolean allowInverted;
        private final CancellationToken progress;
        /**
         * Assigned a new list by collect before execution, and filled by workers only under
         * range.lock.
         */
        private List<AngleRange> results;

        public FallbackPassTask(List<ContourShape> primary,
                List<ContourShape> secondary, BitMatrix image, List<Quad> regions,
                boolean allowScaled, boolean allowInverted, CancellationToken progress) {
            this.primary = primary;
            this.secondary = secondary;
            this.image = image;
            this.regions = regions;
            this.allowScaled = allowScaled;
            this.allowInverted = allowInverted;
            this.progress = progress;
        }

        @Override
        public void run(WorkRange range) {
            List<AngleRange> local = new ArrayList<>();
            // Workers take a strided slice: indices start, start+step, start+2·step, and so on.
            for (int i = range.start; i < regions.size(); i += range.step) {
                AngleRange result = BarcodeScanner.decodeWithFallbacks(
                        regions.get(i), image, allowScaled, allowInverted, progress);
                if (result != null) {
                    local.add(result);
                    if (primary != null) {
                        // The candidate lists are shared by all workers, so each removal holds the
                        // range lock.
                        synchronized (range.lock) {
                            BarcodeScanner.removeNearbyAll(primary, regions.get(i));
                        }
                    }
                    if (secondary != null) {
                        synchronized (range.lock) {
                            BarcodeScanner.removeNearbyAll(secondary, regions.get(i));
                        }
                    }
                }
            }
            // Results are gathered in a local list and merged once, so the lock is taken once per
            // worker rather than once per region.
            synchronized (range.lock) {
                results.addAll(local);
            }
        }

        public List<AngleRange> collect() {
            // collect must run before run, because it creates the results list the workers append
            // to.
            results = new ArrayList<>();
            if (regions.size() <= 0) return results;
            progress.checkpoint(true);
            // The executor receives the region count as the work size.
            ParallelExecutor.shared.execute(regions.size(), this);
            progress.checkpoint(true);
            return results;
        }
    }

    private static class SecondPassTask implements ParallelTask {
        private final List<ContourShape> candidates;
        private final List<ContourShape> secondaryCandidates;
        private final BitMatrix image;
        private final CancellationToken progress;
        private List<DecodeResult> results;

        public SecondPassTask(List<ContourShape> candidates,
                List<ContourShape> secondaryCandidates, BitMatrix image,
                CancellationToken progress) {
            this.candidates = candidates;
            this.secondaryCandidates = secondaryCandidates;
            this.image = image;
            this.progress = progress;
        }

        @Override
        public void run(WorkRange range) {
            // Same strided, locally buffered scheme as FallbackPassTask, iterating candidates with
            // decodeBlock.
            List<DecodeResult> local = new ArrayList<>();
            for (int i = range.start; i < candidates.size(); i += range.step) {
                DecodeResult result = BarcodeScanner.decodeBlock(
                        candidates.get(i), image, progress);
                if (result != null) {
                    local.add(result);
                    // Removes entries in the other list lying within 3 pixels of this candidate's
                    // own offset.
                    if (secondaryCandidates != null) {
                        synchronized (range.lock) {
                            BarcodeScanner.removeNearbyCandidates(
                                    secondaryCandidates, candidates.get(i), 3.0);
                        }
                    }
                }
            }
            synchronized (range.lock) {
                results.addAll(local);
            }
        }

        public List<DecodeResult> collect() {
            results = new ArrayList<>();
            if (candidates.size() <= 0) return results;
            progress.checkpoint(true);
            ParallelExecutor.shared.execute(candidates.size(), this);
            progress.checkpoint(true);
            return results;
        }
    }

    private static class FirstPassTask implements ParallelTask {
        private final List<ContourShape> candidates;
        private final BitMatrix image;
        private final CancellationToken progress;
        private List<AxisElement> results;

        public FirstPassTask(List<ContourShape> candidates, BitMatrix image,
                CancellationToken progress) {
            this.candidates = candidates;
            this.image = image;
            this.progress = progress;
        }

        @Override
        public void run(WorkRange range) {
            // Only collects results and prunes no list, because no batch runs after this one.
            List<AxisElement> local = new ArrayList<>();
            for (int i = range.start; i < candidates.size(); i += range.step) {
                AxisElement result = BarcodeScanner.decodeBlockFallback(
                        candidates.get(i), image, progress);
                if (result != null) {
                    local.add(result);
                }
            }
            synchronized (range.lock) {
                results.addAll(local);
            }
        }

        public List<AxisElement> collect() {
            // An empty candidate list returns an empty result without calling the executor.
            results = new ArrayList<>();
            if (candidates.size() <= 0) return results;
            progress.checkpoint(true);
            ParallelExecutor.shared.execute(candidates.size(), this);
            progress.checkpoint(true);
            return results;
        }
    }
}
