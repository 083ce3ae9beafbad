/*
 * Scans one page for the barcode families accepted by checkInput by repeating candidate collection
 * over several preprocessed versions of the page and pooling the raw hits. The gray image is
 * always searched; options then add a downsampled copy, an inverted copy, a color-quantized image
 * and a median-smoothed image, and low confidence adds a pattern scan to each pass. Pooled hits
 * are turned into typed results by buildResult and then deduplicated. checkInput must run before
 * results are built, because it sets the invertedInput flag that buildResult reads.
 */
package com.belvovio.metadata.internal.barcode.preprocessing;

import com.belvovio.metadata.internal.core.engine.barcode.barcoderecognition.BarcodeType;
import com.belvovio.metadata.internal.core.engine.barcode.barcoderecognition.BarcodeTypes;
import com.belvovio.metadata.internal.core.engine.barcode.barcoderecognition.Confidence;
import com.belvovio.metadata.internal.core.engine.barcode.barcoderecognition.FeatureSet;
import com.belvovio.metadata.internal.core.engine.barcode.barcoderecognition.ScanParameters;
import com.belvovio.metadata.internal.c.a.b.internal.barcodefilters.BarcodeTypeGroups;
import com.belvovio.metadata.internal.c.a.b.internal.barcodefilters.PreprocessMode;
import com.belvovio.metadata.internal.core.engine.barcode.internal.collections.BarcodeList;
import com.belvovio.metadata.internal.core.engine.barcode.internal.imaging.BoundingBox;
import com.belvovio.metadata.internal.core.engine.barcode.internal.imaging.ImageFilter;
import com.belvovio.metadata.internal.core.engine.barcode.internal.matrix.ByteMatrix;
import com.belvovio.metadata.internal.core.engine.barcode.internal.modes.ModeSupport;
import com.belvovio.metadata.internal.core.engine.barcode.internal.pairs.EccScore;
import com.belvovio.metadata.internal.core.engine.barcode.internal.patterns.PatternScanner;
import com.belvovio.metadata.internal.core.engine.barcode.internal.results.BarcodeResult;
import com.belvovio.metadata.internal.core.engine.barcode.internal.results.RawBarcodeResult;
import com.belvovio.metadata.internal.core.engine.barcode.internal.results.ResultUtils;
import com.belvovio.metadata.internal.core.engine.barcode.internal.scanning.BaseScanner;
import com.belvovio.metadata.internal.core.engine.barcode.internal.text.TextNormalizer;
import com.belvovio.metadata.internal.core.engine.barcode.internal.util.StringFormatter;

import java.util.ArrayList;
import java.util.List;

public class MultiPassBarcodeReader extends BaseScanner {
    protected boolean invertedInput = false;

    // runs the candidate search on every enabled preprocessing of the page
    @Override
    protected List<BarcodeResult> readCandidates(final int pageIndex) {
        this.getContext().setEnabled(true);
        final List<BarcodeResult> list = new BarcodeList<BarcodeResult>();
        final BarcodeList<RawBarcodeResult> list2 = new BarcodeList<RawBarcodeResult>();
        this.getContext().setEnabled(true);
        // Each pass loads its own source matrix from the image store rather than reusing the
        // matrix from the previous pass.
        ByteMatrix byteMatrix = this.getImages().load(pageIndex, PreprocessMode.Gray, false);
        this.getContext().setEnabled(true);
        list2.addRange(CandidateUtils.collect(byteMatrix, this.getContext()));
        this.getContext().setEnabled(true);
        // Only LOW confidence adds the extra PatternScanner pass, here and in every later block.
        if (isLowConfidence(this.getOptions().parameters)) {
            this.getContext().setEnabled(true);
            byteMatrix = this.getImages().load(pageIndex, PreprocessMode.Gray, false);
            this.getContext().setEnabled(true);
            list2.addRange(PatternScanner.scan(byteMatrix, this.getContext()));
        }
        if (ModeSupport.usesBlockReduction(this.getOptions().parameters)) {
            this.getContext().setEnabled(true);
            // Factor 4 is used to downsample and is passed again as the last argument to merge,
            // along with two zero arguments.
            final int value = 4;
            byteMatrix = this.getImages().load(pageIndex, PreprocessMode.Gray, false);
            this.getContext().setEnabled(true);
            final ByteMatrix downsample = ImageFilter.downsample(byteMatrix, value);
            this.getContext().setEnabled(true);
            // Hits from the downsampled image go into their own list so they pass through merge
            // before joining the pool.
            final List<RawBarcodeResult> list3 = CandidateUtils.collect(downsample, this.getContext());
            if (isLowConfidence(this.getOptions().parameters)) {
                this.getContext().setEnabled(true);
                list3.addAll(PatternScanner.scan(downsample, this.getContext()));
            }
            this.getContext().setEnabled(true);
            list2.addRange(CandidateUtils.merge(list3, 0, 0, value));
        }
        if (ModeSupport.usesInversion(this.getOptions().parameters)) {
            this.getContext().setEnabled(true);
            byteMatrix = this.getImages().load(pageIndex, PreprocessMode.Gray, false);
            this.getContext().setEnabled(true);
            // Inversion is applied to a gray load, so it adds no image mode in getColorModes.
            final ByteMatrix invert = ImageFilter.invert(byteMatrix);
            this.getContext().setEnabled(true);
            list2.addRange(CandidateUtils.collect(invert, this.getContext()));
            this.getContext().setEnabled(true);
            this.getContext().setEnabled(true);
            if (isLowConfidence(this.getOptions().parameters)) {
                list2.addRange(PatternScanner.scan(invert, this.getContext()));
            }
        }
        if (ModeSupport.usesColorQuantization(this.getOptions().parameters)) {
            this.getContext().setEnabled(true);
            byteMatrix = this.getImages().load(pageIndex, PreprocessMode.ColorQuantization, false);
            this.getContext().setEnabled(true);
            list2.addRange(CandidateUtils.collect(byteMatrix, this.getContext()));
            this.getContext().setEnabled(true);
            if (isLowConfidence(this.getOptions().parameters)) {
                list2.addRange(PatternScanner.scan(byteMatrix, this.getContext()));
            }
        }
        if (ModeSupport.usesMedianSmoothing(this.getOptions().parameters)) {
            this.getContext().setEnabled(true);
            byteMatrix = this.getImages().load(pageIndex, PreprocessMode.MedianSmoothing, false);
            this.getContext().setEnabled(true);
            list2.addRange(CandidateUtils.collect(byteMatrix, this.getContext()));
            this.getContext().setEnabled(true);
            this.getContext().setEnabled(true);
            if (isLowConfidence(this.getOptions().parameters)) {
                list2.addRange(PatternScanner.scan(byteMatrix, this.getContext()));
            }
        }
        // The pool is in pass order: gray, downsampled, inverted, quantized, then smoothed, each
        // with its pattern-scan hits after its regular hits.
        list.addAll(this.convertAll(list2));
        this.getContext().setEnabled(true);
        // Deduplication runs on converted results, so it sees the types and text that buildResult
        // produced.
        final List<BarcodeResult> deduplicate = this.deduplicate(list);
        this.getContext().setEnabled(true);
        return deduplicate;
    }

    private static boolean isLowConfidence(final ScanParameters scanParameters) {
        return Confidence.LOW == scanParameters.getConfidence();
    }

    protected List<BarcodeResult> convertAll(final List<RawBarcodeResult> list) {
        final List<BarcodeResult> list2 = new ArrayList<BarcodeResult>();
        // Every raw hit is converted and none is filtered, so the output has the same size and
        // order as the input.
        for (int i = 0; i < list.size(); ++i) {
            list2.add(this.buildResult(list.get(i)));
        }
        return list2;
    }

    protected BarcodeResult buildResult(final RawBarcodeResult rawBarcodeResult) {
        final boolean shouldStrip = this.getOptions().textOptions.shouldStrip();
        BarcodeType defaultType = BarcodeTypes.defaultType;
        String substring = rawBarcodeResult.text;
        // When reverseCheck reports success, its returned text and the inverted type replace the
        // originals.
        if (this.invertedInput) {
            final EccScore<String, Boolean> reverseCheck = CandidateUtils.reverseCheck(substring);
            if ((boolean) reverseCheck.second) {
                defaultType = BarcodeTypes.invertedType;
                substring = (String) reverseCheck.first;
            }
        }
        // The type checks run in order and a later match overrides an earlier one, so framedType
        // beats firstLastMatchType, which beats the inverted type.
        if (this.getOptions().enabledTypes.contains(BarcodeTypes.firstLastMatchType) &&
                !StringFormatter.isEmpty(substring)) {
            // All but the last character are normalized, and the first normalized character is
            // compared with the last raw character.
            final String normalized =
                    new TextNormalizer(StringFormatter.substring(substring, 0, substring.length() - 1)).normalize();
            final char lastChar = substring.charAt(substring.length() - 1);
            if (normalized != null && normalized.charAt(0) == lastChar &&
                    StringFormatter.startsWith(substring, "")) {
                defaultType = BarcodeTypes.firstLastMatchType;
            }
        }
        if (this.getOptions().enabledTypes.contains(BarcodeTypes.framedType) &&
                !StringFormatter.isEmpty(substring)) {
            int start = 0;
            int length = substring.length();
            // When both boundary checks pass, the window starts at index 7 and loses 9 characters;
            // for 20 characters that leaves length 11, and the compared last character sits at
            // index 17.
            if (StringFormatter.startsWith(substring, "") && StringFormatter.endsWith(substring, "")) {
                start += 7;
                length -= 9;
            }
            final String normalized =
                    new TextNormalizer(StringFormatter.substring(substring, start, length - 1)).normalize();
            final char lastChar = substring.charAt(start + length - 1);
            // A window shorter than 4 characters is never typed as framed.
            if (length >= 4 && normalized != null && normalized.charAt(0) == lastChar
                    && "".equals(StringFormatter.substring(substring, start, 2))) {
                defaultType = BarcodeTypes.framedType;
            }
        }
        // Stripping runs after the type checks, so those checks see the unstripped text.
        if (shouldStrip) {
            substring = StringFormatter.replace(substring, "", "");
        }
        // No new object is made: the raw result itself is updated and returned, so the input list
        // and the output list share these objects.
        final BarcodeResult barcodeResult = rawBarcodeResult;
        barcodeResult.type = defaultType;
        barcodeResult.text = substring;
        barcodeResult.verified = rawBarcodeResult.verified;
        // Bounds are rewrapped in a new BoundingBox, and orientation is computed from that box.
        barcodeResult.bounds = new BoundingBox(rawBarcodeResult.bounds);
        barcodeResult.orientation = ResultUtils.computeOrientation(barcodeResult.bounds);
        // Unverified results get a confidence of 100; verified ones keep their existing value.
        if (!barcodeResult.verified) {
            barcodeResult.confidence = 100.0f;
        }
        return barcodeResult;
    }

    @Override
    public boolean checkInput(final FeatureSet set) {
        // Both checks are evaluated; only the second one sets invertedInput, and either one is
        // enough to accept the input.
        final boolean stackedType = BarcodeTypeGroups.isStackedType(set);
        final boolean aztecType = BarcodeTypeGroups.isAztecType(set);
        this.invertedInput = aztecType;
        return stackedType | aztecType;
    }

    @Override
    public List<BarcodeResult> getResults() {
        this.getContext().setEnabled(true);
        // Collection is handed to BaseScanner's ResultCollector for this scanner.
        final List<BarcodeResult> collect = new BaseScanner.ResultCollector(this).collect();
        this.getContext().setEnabled(true);
        return collect;
    }

    @Override
    public List<PreprocessMode> getColorModes() {
        final List<PreprocessMode> list = new ArrayList<PreprocessMode>();
        // Gray is always listed because the main pass and the downsample and inversion passes all
        // load it; the other two modes follow the same option checks as readCandidates.
        list.add(PreprocessMode.Gray);
        if (ModeSupport.usesColorQuantization(this.getOptions().parameters)) {
            list.add(PreprocessMode.ColorQuantization);
        }
        if (ModeSupport.usesMedianSmoothing(this.getOptions().parameters)) {
            list.add(PreprocessMode.MedianSmoothing);
        }
        return list;
    }
}
