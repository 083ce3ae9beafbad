/*
 * Finds and decodes Aztec symbols in an image. decode binarizes the image, traces candidate
 * regions and hands them to DecodeTask, which splits them across parallel workers. Each worker
 * fits and refines a candidate's outline and derives its symbol parameters. It then either reports
 * the parameter value directly (type 2) or rectifies and samples the region. Sampling tries two
 * first-pass grids for symbols with more than four layers, then two second-pass grids, reading
 * each grid without and then with corner shift and stopping at the first non-blank decode; the
 * decoded text then has its marker-tagged segments converted per text type.
 */
package com.belvovio.metadata.internal.aztec;

import com.belvovio.metadata.internal.vendor.barcode.engine.barcoderecognition.Band;
import com.belvovio.metadata.internal.vendor.barcode.engine.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.bitmap.PointGrid;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.bitstream.BitStringDecoder;
import com.belvovio.metadata.internal.contour.Candidate;
import com.belvovio.metadata.internal.contour.ContourTracer;
import com.belvovio.metadata.internal.contour.QuadrilateralFitter;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.PerspectiveWarp.Homography;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.matrix.ModuleMatrix;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.parallel.ParallelExecutor;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.parallel.ParallelTask;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.parallel.WorkRange;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.result.GeometryHelper;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.result.RecognitionResult;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.settings.RecognitionFlags;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.text.TextDecoder;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.threading.CancellationToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Decoder for Aztec symbology
 */
class AztecDecoder {

    /**
     * Decode image to a list of barcode items
     *
     * @param image - original image
     * @param band  the recognition band setting
     * @param token - cancellation token
     * @return - recognized bar code items
     */
    public static List<RecognitionResult> decode(BitMatrix image, Band band, CancellationToken token) {
        // The result is never null: an empty list comes back when there are no candidates or the
        // work is cancelled. The candidate search covers the whole image, from (0,0) to (width-1,
        // height-1).
        List<RecognitionResult> ret = new ArrayList<RecognitionResult>();

        // convert image to a binary image
        BitMatrix bimg = BitmapUtils.binarize(image, token);
        // find candidate regions in the binary image
        List<Candidate> points = ContourTracer.findCandidates(
                bimg, //image
                IntRect.fromBounds(0, 0, image.width - 1, image.height - 1).copy(), //area
                RecognitionFlags.fromBand(band),
                token);
        if (points.size() == 0) {
            return ret;
        }

        // Here the flag returned by checkCancelled is tested; the other calls in this class ignore
        // it.
        if (token.checkCancelled(false)) {
            return ret;
        }

        // Both images go to the task: fitting and refining read the original, while symbol
        // detection and grid building also use the binarized one.
        DecodeTask task = new DecodeTask(image, token, points, bimg);
        ret = task.collectResults();

        return ret;
    }

    ///region decoding
    /**
     * Decodes bits from previously extracted matrix
     *
     * @param symbol - the matrix.
     * @param ds     - encoding properties.
     * @param corners - symbol corners.
     * @return the recognition result, or null if the value could not be decoded.
     */
    private static RecognitionResult decodeBits(ModuleMatrix symbol, DecodeParams ds, Quad2 corners) {
        // A null symbol means sampling failed, so there is nothing to decode.
        if (symbol == null) {
            return null;
        }
        try {
            // do decode
            BitStringDecoder detX = new BitStringDecoder();
            // Bit extraction and text decoding run inside the try, so any RuntimeException they
            // throw ends as a null result.
            String code = detX.decode(AztecBitReader.extractBits(symbol, ds));

            // return code
            if ((code != null) && !"".equals(StringUtils.trim(code))) {
                RecognitionResult roz = new RecognitionResult(BarcodeDefaults.AZTEC, code);
                // Structured-append index, count and file id are copied only when the decoder
                // found that information.
                if (detX.appendInfo.present) {
                    roz.appendIndex = detX.appendInfo.index;
                    roz.appendCount = detX.appendInfo.count;
                    roz.appendFileId = detX.appendInfo.fileId.toString();
                }

                unescapeText(roz);

                roz.symbolInfo = ds.symbolInfo();
                roz.corners = corners;
                roz.region = GeometryHelper.boundsOf(roz.corners);
                // Confidence is fixed at 100 for every successful decode.
                roz.confidence = 100.0f;
                return roz;
            }
        } catch (RuntimeException ex) {
            // undecodable symbol
        }
        return null;
    }

    /**
     * Unescapes the result text, considering its type
     */
    private static void unescapeText(RecognitionResult roz) {
        // Rewrites roz.text in place; it stays unchanged when null, empty, or when a marker is the
        // last char.
        if (roz == null) {
            return;
        }

        if (StringUtils.isNullOrEmpty(roz.text)) {
            return;
        }

        // Text is a run of segments, each optionally led by the marker char U+0100 and a type code
        // char; text before the first marker gets type 3. Example: marker, type 5, AB, marker,
        // type 3, CD decodes AB with type 5 and then appends CD as is.
        String finalText = "";
        String text = roz.text;
        int offset = 0;
        int[] pos = new int[]{offset};
        int type = readToken(text, pos);
        offset = pos[0];

        if (type == -1) {
            return;
        }

        // Each pass decodes the text up to the next marker with the current type, then reads that
        // marker's type for the following segment.
        while (offset < text.length()) {
            int newOffset = StringUtils.indexOf(text, '\u0100', offset);
            if (newOffset < 0) {
                // the rest of string considered a valid literal string
                String tail = StringUtils.substringFrom(text, offset);
                // Only the final segment skips TextDecoder when its type is 3; a segment that ends
                // at a marker is always decoded.
                if (type != 3) {
                    tail = TextDecoder.decode(type, tail);
                }
                finalText = StringUtils.concat(finalText, tail);
                break;
            }
            // Adjacent markers give an empty segment, which is skipped.
            if (offset < newOffset) {
                // decode the segment before the marker
                String s = StringUtils.substring(text, offset, newOffset - offset);
                finalText = StringUtils.concat(finalText, TextDecoder.decode(type, s));
            }

            offset = newOffset;
            pos[0] = offset;
            type = readToken(text, pos);
            offset = pos[0];

            // A marker at the very end abandons the rewrite, so the partial finalText is discarded
            // and the original text kept.
            if (type == -1) {
                return;
            }
        }

        roz.text = finalText;
    }

    /**
     * Returns 3 with pos unchanged if no marker starts at pos[0]. Otherwise it returns the char
     * after the marker and advances pos past both, or returns -1 if the marker is the last char.
     * The caller keeps pos[0] inside the text.
     */
    private static int readToken(String text, int[] pos) {
        int offset = pos[0];
        if (text.charAt(offset) != '\u0100') {
            return 3;
        }

        if (offset + 1 < text.length()) {
            pos[0] += 2;
            return text.charAt(offset + 1);
        }

        return -1;
    }

    /**
     * Decodes AZTEC barcode symbol located in the rectangular area
     */
    private static RecognitionResult decodeRegion(
            BitMatrix image,
            BitMatrix bimg,
            Candidate btu,
            DecodeParams ds, CancellationToken token) {

        // fix rotation
        Homography homography = null;
        // possibly rectified image
        BitMatrix[] bimg_ = new BitMatrix[]{bimg};
        // Single-element arrays act as out-parameters: rectifyQuad may replace the binarized
        // image, candidate and homography, and the replacements are used from here on.
        Candidate[] btu_ = new Candidate[]{btu};
        Homography[] homography_ = new Homography[]{homography};
        BitMatrix rimg = QuadrilateralFitter.rectifyQuad(image, bimg_, ds.gridSize(), btu_, homography_, token);
        bimg = bimg_[0];
        btu = btu_[0];
        homography = homography_[0];

        // fail if unable to rectify
        if (rimg == null) {
            return null;
        }

        // use sampling-based approach
        RecognitionResult roz1 = decodeLarge(rimg, bimg, btu, ds, homography, token);
        if (roz1 != null) {
            return roz1;
        }
        // Reached only when decodeLarge gives null, which it always does for four or fewer layers.
        RecognitionResult roz2 = decodeWithSampler(rimg, bimg, btu, ds, homography, token);
        if (roz2 != null) {
            return roz2;
        }

        // return default
        return null;
    }

    /**
     * Builds the second-pass grid with false and then true as its last argument, returning the
     * first non-null decode.
     */
    private static RecognitionResult decodeWithSampler(
            BitMatrix rimg,
            BitMatrix bimg,
            Candidate btu,
            DecodeParams ds,
            Homography homography, CancellationToken token) {

        // sample via matrix
        PointGrid matrix = null;
        // Cancellation is checked before and after each grid build, with the return value ignored.
        token.checkCancelled(true);
        matrix = MatrixBuilder.computeSecondPass(bimg, btu, ds, false);
        token.checkCancelled(true);
        RecognitionResult roz = decodeSampled(rimg, matrix, btu, ds, homography);
        if (roz != null) {
            return roz;
        }

        token.checkCancelled(true);
        matrix = MatrixBuilder.computeSecondPass(bimg, btu, ds, true);
        token.checkCancelled(true);
        roz = decodeSampled(rimg, matrix, btu, ds, homography);
        if (roz != null) {
            return roz;
        }

        return null;
    }

    /**
     * Decodes AZTEC barcode using large image processing
     */
    private static RecognitionResult decodeLarge(
            BitMatrix rimg,
            BitMatrix bimg,
            Candidate btu,
            DecodeParams ds,
            Homography homography, CancellationToken token) {

        // symbols with up to 4 layers skip this pass
        if (ds.layerCount() <= 4) {
            // Symbols of four layers or fewer go straight to the second-pass sampler.
            return null;
        }

        // sample via matrix
        PointGrid matrix = null;

        token.checkCancelled(true);
        // The first-pass grid is tried with the flag false and then true.
        matrix = MatrixBuilder.computeFirstPass(bimg, btu, ds, false);
        token.checkCancelled(true);
        RecognitionResult roz = decodeSampled(rimg, matrix, btu, ds, homography);
        if (roz != null) {
            return roz;
        }

        token.checkCancelled(true);
        matrix = MatrixBuilder.computeFirstPass(bimg, btu, ds, true);
        token.checkCancelled(true);
        roz = decodeSampled(rimg, matrix, btu, ds, homography);
        if (roz != null) {
            return roz;
        }

        return null;
    }

    /**
     * Decodes AZTEC barcode using a sampled matrix
     */
    private static RecognitionResult decodeSampled(
            BitMatrix rimg,
            PointGrid matrix,
            Candidate btu,
            DecodeParams ds,
            Homography homography) {

        // A null grid counts as a failed attempt.
        if (matrix == null) {
            return null;
        }

        // Corners come from the grid mapped through the homography; binarizeMatrix may replace
        // them, and the replaced corners are the ones stored on the result.
        Quad2 corners = QuadrilateralFitter.extractCorners(matrix, homography);

        // sampling
        Quad2[] corners_ = new Quad2[]{corners};
        // The first read uses a corner shift of 0.
        ModuleMatrix symbol = MatrixBuilder.binarizeMatrix(rimg, matrix, 0, ds.symbolType() == 0, corners_);
        corners = corners_[0];

        RecognitionResult result = decodeBits(symbol, ds, corners);
        if (result != null) {
            return result;
        }

        // try rectification with corner shift
        float circlesize = (btu.getWidth() + btu.getHeight()) / 4.0f;
        // The retry allows corner shifts up to (width + height) / 4 of the candidate, rounded; a
        // 40 by 44 candidate gives 21.
        int maxDiff = ObjectConverter.toInt(MathUtil.round(circlesize), 14);

        corners_ = new Quad2[]{corners};
        symbol = MatrixBuilder.binarizeMatrix(rimg, matrix, maxDiff, ds.symbolType() == 0, corners_);
        corners = corners_[0];

        // The shifted attempt's result, null included, is final for this grid.
        result = decodeBits(symbol, ds, corners);

        return result;
    }
    ///endregion

    private static class DecodeTask implements ParallelTask {
        /**
         * The two images, the candidates and the token are set by the constructor and only read by
         * workers.
         */
        private BitMatrix image;
        private BitMatrix binarized;
        private List<Candidate> candidates;
        /**
         * Shared output list, created in collectResults; workers add to it only under the work
         * range's sync object.
         */
        private List<RecognitionResult> results;
        private CancellationToken monitor;

        public DecodeTask(BitMatrix image, CancellationToken token, List<Candidate> points, BitMatrix bimg) {
            this.image = image;
            this.monitor = token;
            this.candidates = points;
            this.binarized = bimg;
        }

        public List<RecognitionResult> collectResults() {
            // results must exist before run starts, since execute writes into it.
            this.results = new ArrayList<RecognitionResult>();

            monitor.checkCancelled(true);

            // Runs execute over candidate indexes 0 to size-1; each WorkRange walks its own stride
            // from wr.start.
            ParallelExecutor.DEFAULT.run(candidates.size(), this);

            return results;
        }

        @Override
        public void execute(WorkRange wr) {
            // Results are gathered locally so the lock is taken once per range rather than once
            // per symbol.
            List<RecognitionResult> lresults = new ArrayList<RecognitionResult>();

            // For all contours
            for (int i = wr.start; i < candidates.size(); i += wr.step) {
                // get blob
                Candidate btu = candidates.get(i);

                // fit lines
                btu = QuadrilateralFitter.fitLines(image, btu, monitor);
                // Candidates that fail line fitting or refinement are dropped without a result.
                if (btu == null) {
                    continue;
                }

                btu = QuadrilateralFitter.refineCandidate(image, btu, monitor, false);
                if (btu == null) {
                    continue;
                }

                // encode/decode params
                Quad2[] corners_ = new Quad2[]{null};
                // encodeSymbol returns the parameters and writes the symbol corners through
                // corners_; a null return drops the candidate.
                DecodeParams ds = AztecSymbolBuilder.encodeSymbol(image, binarized, btu, corners_, monitor);
                Quad2 corners = corners_[0];
                if (ds == null) {
                    continue;
                }

                // decode region
                if (ds.symbolType() == 2) {
                    // Type 2 symbols are reported without sampling: the text is dataValue
                    // formatted as hex, and only corners are set.
                    RecognitionResult result = new RecognitionResult(BarcodeDefaults.AZTEC, HexIntFormatter.format(ds.dataValue()));
                    result.corners = corners;
                    lresults.add(result);
                } else {
                    // Other types are rectified and sampled; a null result drops the candidate.
                    RecognitionResult roz = AztecDecoder.decodeRegion(image, binarized, btu, ds, monitor);
                    if (roz == null) {
                        continue;
                    }

                    lresults.add(roz);
                }
            }

            // lock, aggregate results and continue
            synchronized (wr.syncRoot) {
                // Merged under wr.syncRoot because several workers append to the same list.
                results.addAll(lresults);
            }
        }
    }
}
