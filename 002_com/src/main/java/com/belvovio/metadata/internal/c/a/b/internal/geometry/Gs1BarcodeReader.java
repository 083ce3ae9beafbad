/*
 * Finds barcodes on one page by running the quadrangle detector over the grayscale page image and,
 * depending on the quality settings, over a copy subsampled by 4 and an inverted copy, pooling
 * every candidate in one list. Subsampled candidates are mapped back to page coordinates before
 * pooling. Each candidate then gets bounds and a fixed confidence. When GS1 is among the requested
 * types and its text splits into application identifiers, it is retyped as GS1 with reformatted
 * text. Finally the overlap filter merges results with the same place and text, since separate
 * passes can find one barcode more than once.
 */
package com.belvovio.metadata.internal.c.a.b.internal.geometry;

import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.options.RecognitionFlags;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers.ColorMode;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers.Gs1Validator;
import com.belvovio.metadata.internal.c.a.b.internal.wordbreak.BreakRule;
import com.belvovio.metadata.internal.c.a.b.internal.wordbreak.WordBreaker;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.ms.System.Text.StringResult;
import com.belvovio.metadata.internal.c.a.b.internal.geometry.BarcodeReaderBase;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.tuples.Pair;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.results.BarcodeCandidate;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.results.BarcodeResult;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.results.GeometryHelper;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.results.ResultMerger;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.collections.PointList;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.ImageOps;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.array.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Barcode reader that searches grayscale images for candidates and, when requested,
 * converts the decoded text to the GS1 form.
 */
public class Gs1BarcodeReader extends BarcodeReaderBase {
    /**
     * Cancellation is checked between every costly step, so a cancel request stops the page
     * between detector passes rather than after all of them. One context built from the settings
     * is shared by all three passes.
     */
    @Override
    protected List<BarcodeResult> readBarcodes(int pageIndex) {
        getCancellationToken().check(true);
        PointList<BarcodeCandidate> candidates = new PointList<>();
        List<BarcodeResult> allResults = new ArrayList<>();
        DetectContext context = new DetectContext();
        context.qualitySettings = getSettings().qualitySettings.cloneSettings();
        context.cancellationToken = getCancellationToken();
        context.barcodeTypes = getSettings().barcodeTypes;
        context.setDetectionMode(RecognitionFlags.getDetectionMode(getSettings().qualitySettings));
        BitMatrix image = getImageProvider().getImage(pageIndex, ColorMode.Gray, false);
        getCancellationToken().check(true);
        // The gray image is always searched; the two optional passes below only add candidates to
        // this same list.
        candidates.addRange(QuadrangleDetector.detect(image, context));
        if (RecognitionFlags.useSubsampling(getSettings().qualitySettings)) {
            getCancellationToken().check(true);
            BitMatrix sourceImage = getImageProvider().getImage(pageIndex, ColorMode.Gray, false);
            getCancellationToken().check(true);
            // Detection on the subsampled image yields corners in the small image's coordinates,
            // so transformPoints with zero offsets and the same factor 4 maps them back before
            // they join the full-size candidates.
            BitMatrix smallImage = ImageOps.subsample(sourceImage, 4);
            getCancellationToken().check(true);
            PointList<BarcodeCandidate> smallCandidates = QuadrangleDetector.detect(smallImage, context);
            getCancellationToken().check(true);
            candidates.addRange(transformPoints(smallCandidates, 0, 0, 4));
        }
        if (RecognitionFlags.useInversion(getSettings().qualitySettings)) {
            BitMatrix grayImage = getImageProvider().getImage(pageIndex, ColorMode.Gray, false);
            getCancellationToken().check(true);
            BitMatrix invertedImage = ImageOps.invert(grayImage);
            getCancellationToken().check(true);
            // Candidates from the inverted copy are added without any coordinate change, because
            // inversion keeps the image geometry.
            candidates.addRange(QuadrangleDetector.detect(invertedImage, context));
        }
        getCancellationToken().check(true);
        // Conversion runs once over the pooled list, and postProcess then merges duplicates that
        // different passes found for the same barcode.
        List<BarcodeResult> results = postProcess(convertResults(candidates, context));
        getCancellationToken().check(true);
        return results;
    }

    /**
     * Converts candidates in order and skips null entries. Each kept result gets axis bounds from
     * its quadrangle and confidence 100. GS1 conversion is tried only when GS1 is requested, and a
     * failed split leaves code type and text unchanged.
     */
    private static PointList<BarcodeResult> convertResults(PointList<BarcodeCandidate> candidates, DetectContext context) {
        PointList<BarcodeResult> results = new PointList<>();
        for (int i = 0; i < candidates.size(); i++) {
            BarcodeResult result = candidates.getItem(i);
            if (null != result) {
                result.bounds = GeometryHelper.getBounds(result.quadrangle);
                result.confidence = 100.0f;
                if (context.barcodeTypes.contains(BarcodeDefaults.GS1)) {
                    Pair<String, Boolean> gsResult = decodeGs1(result.codeText);
                    if (((Boolean) gsResult.second).booleanValue()) {
                        result.codeType = BarcodeDefaults.GS1;
                        result.codeText = gsResult.first;
                    }
                }
                results.addItem(result);
            }
        }
        return results;
    }

    // Puts each application identifier in parentheses; the flag is false when the text could not be split.
    private static Pair<String, Boolean> decodeGs1(String rawData) {
        String nextCode;
        try {
            String remaining = rawData;
            // Null or empty text, or text that begins with a separator instead of an identifier,
            // is returned as is with a false flag.
            if (StringUtils.isNullOrEmpty(remaining) || StringUtils.startsWith(remaining, "<FNC1>")) {
                return new Pair<>(remaining, false);
            }
            StringResult result = new StringResult();
            // Each pass either drops one leading separator or emits one identifier in parentheses
            // followed by its data, so remaining only shrinks and the loop ends once it is empty.
            while (remaining.length() > 0) {
                if (StringUtils.startsWith(remaining, "<FNC1>")) {
                    // This removes the whole separator token, so the next pass starts at the
                    // following field.
                    remaining = StringUtils.remove(remaining, 0, "<FNC1>".length());
                } else {
                    BreakRule rule = WordBreaker.findRule(remaining);
                    if (rule == null) {
                        // When no rule matches, the text built so far plus the unparsed remainder
                        // is returned, flagged false.
                        return new Pair<>(result.append(remaining).toString(), false);
                    }
                    // For a rule with prefix length 2, remaining "abXY..." gives header "(ab)" and
                    // rest "XY...".
                    String header = StringUtils.format("({0})", new Object[]{StringUtils.substring(remaining, 0, rule.getPrefixLength())});
                    String rest = StringUtils.remove(remaining, 0, rule.getPrefixLength());
                    result.append(header);
                    // Fixed-length data takes fixedLength characters, or fewer when the text runs
                    // out, so a short last field is accepted. A separator that follows is dropped
                    // by the first branch on the next pass.
                    if (rule.isFixedLength()) {
                        int bodyLength = MathUtil.min(rest.length(), rule.fixedLength);
                        String body = StringUtils.substring(rest, 0, bodyLength);
                        nextCode = StringUtils.remove(rest, 0, bodyLength);
                        result.append(body);
                    } else {
                        // Variable-length data runs to the next separator, which is removed along
                        // with the data. For rest "XYZ<FNC1>cd" the body is "XYZ" and the next
                        // pass starts at "cd".
                        int splitIndex = StringUtils.indexOf(rest, "<FNC1>");
                        if (splitIndex == -1) {
                            // With no separator left, the data runs to the end of the text, and
                            // this counts as a complete split.
                            return new Pair<>(result.append(rest).toString(), true);
                        }
                        String body = StringUtils.substring(rest, 0, splitIndex);
                        nextCode = StringUtils.remove(rest, 0, "<FNC1>".length() + splitIndex);
                        result.append(body);
                    }
                    remaining = nextCode;
                }
            }
            return new Pair<>(result.toString(), true);
        } catch (RuntimeException e) {
            return new Pair<>(rawData, false);
        }
    }

    /**
     * Builds a new candidate from each input candidate and replaces every quadrangle point with
     * GeometryHelper.transform applied to a copy of it, using the given offsets and scaleLog.
     * readBarcodes passes 0, 0 and 4 for the subsampled pass.
     */
    public static PointList<BarcodeCandidate> transformPoints(PointList<BarcodeCandidate> results, int dx, int dy, int scaleLog) {
        PointList<BarcodeCandidate> transformedResults = new PointList<>();
        for (int resultIndex = 0; resultIndex < results.size(); resultIndex++) {
            BarcodeCandidate result = new BarcodeCandidate(results.getItem(resultIndex));
            transformedResults.addItem(result);
            for (int pointIndex = 0; pointIndex < result.quadrangle.getPointCount(); pointIndex++) {
                result.quadrangle.setPoint(pointIndex, GeometryHelper.transform(result.quadrangle.getPoint(pointIndex).copy(), dx, dy, scaleLog).copy());
            }
        }
        return transformedResults;
    }

    @Override
    public boolean canRead(ImageSource imageSource) {
        return Gs1Validator.isSupported(imageSource);
    }

    @Override
    protected List<BarcodeResult> postProcess(List<BarcodeResult> results) {
        // Deduplication is handed to ResultMerger with an OverlapFilter bound to this reader, so
        // the filter can check this reader's cancellation token.
        return ResultMerger.merge(results, new OverlapFilter(this), getCancellationToken());
    }

    @Override
    public List<BarcodeResult> extractResults() {
        getCancellationToken().check(true);
        List<BarcodeResult> results = new BarcodeReaderBase.ResultCollector(this).collect();
        getCancellationToken().check(true);
        return results;
    }

    @Override
    public List<ColorMode> getSupportedFormats() {
        // Only gray images are requested, matching the ColorMode.Gray used by every getImage call
        // in readBarcodes.
        List<ColorMode> colorModes = new ArrayList<>();
        colorModes.add(ColorMode.Gray);
        return colorModes;
    }

    protected static class OverlapFilter extends BarcodeReaderBase.ResultFilter {
        public OverlapFilter(BarcodeReaderBase reader) {
            super(reader);
        }

        /**
         * Works on a copy of the incoming list and compares each result with every later one. A
         * pair is merged only when the quadrangles match within tolerance 1.5, the texts are equal
         * and the two entries are different objects.
         */
        protected PointList<BarcodeResult> removeOverlaps(List<BarcodeResult> results) {
            PointList<BarcodeResult> filteredResults = new PointList<>();
            filteredResults.addRange(results);
            for (int i = 0; i < filteredResults.size(); i++) {
                // Cancellation is checked once per outer index, not per pair.
                reader.getCancellationToken().check(true);
                int j = i + 1;
                while (j < filteredResults.size()) {
                    // Both items are read again on each step because a merge replaces the entry at
                    // i.
                    BarcodeResult ar = (BarcodeResult) filteredResults.getItem(i);
                    BarcodeResult br = (BarcodeResult) filteredResults.getItem(j);
                    // Results at the same place with the same text are merged into the first one.
                    if (!Geometry.isSameLocation(ar.quadrangle, br.quadrangle, 1.5d) || StringUtils.areEqual(ar.codeText, br.codeText)) {
                        if (!Geometry.isSameLocation(ar.quadrangle, br.quadrangle, 1.5d) || ar == br) {
                            j++;
                        } else {
                            // After removeAt the next candidate shifts into index j, so j is not
                            // advanced here and the merged result at i is compared against it.
                            filteredResults.setItem(i, mergeResults(ar, br));
                            filteredResults.removeAt(j);
                        }
                    } else {
                        j++;
                    }
                }
            }
            return filteredResults;
        }

        @Override
        protected List filterItems(List items) {
            return removeOverlaps(items);
        }
    }
}
