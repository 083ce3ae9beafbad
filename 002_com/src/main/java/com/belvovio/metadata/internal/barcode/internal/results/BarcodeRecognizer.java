/*
 * Decodes MicroPDF417 symbols from a BitMatrix and returns them as BarcodeResult objects. The
 * image lines are scanned and decoded once. Those lines are then grouped, built into code sets,
 * filtered, validated and processed for the main standard, and converted through ResultDecoder.
 * When composite detection is on, the same lines are regrouped for the composite standard and
 * converted straight to text. Groups that fail to convert become placeholder results if the
 * options ask for them. A final pass drops any unrecognized placeholder that encloses a recognized
 * symbol. The options' interrupt monitor is passed to every stage so a long scan can be stopped.
 */
package com.belvovio.metadata.internal.barcode.internal.results;

import com.belvovio.metadata.internal.lib.imaging.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.raster.BitMatrix;
import com.belvovio.metadata.internal.imaging.core.lib.internal.text.DecodeResult;
import com.belvovio.metadata.internal.imaging.core.lib.internal.text.ResultDecoder;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.codewords.DecodeInfo;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers.RecognitionOptions;
import com.belvovio.metadata.internal.c.a.b.internal.wordbreak.WordBreaker;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.tuples.Pair;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.recognized.BarcodeResult;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.recognized.BarcodeResultItem;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.recognized.GeometryHelper;
import com.belvovio.metadata.internal.geometry.warp.ContainmentIndex;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.c.a.b.internal.cluster.DefaultStrategy;
import com.belvovio.metadata.internal.c.a.b.internal.cluster.ExtendedSettings;
import com.belvovio.metadata.internal.c.a.b.internal.cluster.ExtendedStrategy;
import com.belvovio.metadata.internal.c.a.b.internal.cluster.RawResultConverter;
import com.belvovio.metadata.internal.c.a.b.internal.cluster.ResultProcessor;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.grouping.BarcodeFilter;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.grouping.BarcodeGrouper;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.grouping.CodeSetBuilder;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.grouping.RawBarcode;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.grouping.ResultValidator;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.grouping.StandardType;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.scanning.DefaultLineScanner;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.scanning.ExtendedLineScanner;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.scanning.LineDecoder;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.scanning.LineFactory;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.scanning.LineScanner;
import com.belvovio.metadata.internal.symbology.decoding.SegmentTextDecoder;
import com.belvovio.metadata.internal.symbology.decoding.TextConverter;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class BarcodeRecognizer {
    public static List<BarcodeResult> decodeBarcodes(BitMatrix source, RecognitionOptions options) {
        List<BarcodeResult> results = new ArrayList<>();
        //We need this iterator to scan image rows
        LineScanner scanner = new DefaultLineScanner();
        //we need this extended strategy to work extended lines
        ExtendedStrategy stg = new DefaultStrategy();
        // Extended mode swaps both the line scanner and the strategy; the pair then stays fixed
        // for both the main and the composite pass.
        if (options.extendedMode) {
            scanner = new ExtendedLineScanner();
            stg = new ExtendedSettings();
        }

        // The decoded lines are computed once and shared: the composite pass regroups this same
        // list and does not rescan the image.
        List lines = LineDecoder.decode(source, LineFactory.create(source, scanner, true, options.interruptMonitor), scanner, options.interruptMonitor);
        List<RawBarcode> groups = BarcodeFilter.filter(CodeSetBuilder.build(BarcodeGrouper.group(lines), StandardType.ISO_24728_Main, options.interruptMonitor), options.interruptMonitor); // Букады сьедінаем і правяраем
        // Validation and processing both take the group list and return nothing, and they must run
        // before conversion so that conversion sees their effect on the groups.
        ResultValidator.validate(groups, options.interruptMonitor);
        ResultProcessor.process(groups, source, stg, options.interruptMonitor);
        results.addAll(buildDecodedResults(groups, options));

        // The composite pass repeats the same chain with ISO_24723_Composite and uses
        // buildTextResults, so its results never carry GS1, macro or reader-init data.
        if (options.detectComposite) {
            groups = BarcodeFilter.filter(CodeSetBuilder.build(BarcodeGrouper.group(lines), StandardType.ISO_24723_Composite, options.interruptMonitor), options.interruptMonitor);
            ResultValidator.validate(groups, options.interruptMonitor);
            ResultProcessor.process(groups, source, stg, options.interruptMonitor);
            results.addAll(buildTextResults(groups, options));
        }
        return removeContainedResults(results);
    }


    /**
     * Keeps every recognized result and every unrecognized result whose region encloses no
     * recognized result, in input order. For example, an unrecognized quad A that contains a
     * recognized symbol B is dropped while B stays. If findInside returns A itself, A is
     * unrecognized, so it cannot trigger its own removal.
     */
    protected static List<BarcodeResult> removeContainedResults(List<BarcodeResult> results) {
        List<BarcodeResult> filteredResults = new ArrayList<>();
        // The index is built over the full input list, so containment is tested against all
        // results, including ones that have already been dropped.
        ContainmentIndex<BarcodeResult> index = new ContainmentIndex<BarcodeResult>(results);
        for (int i = 0; i < results.size(); i++) {
            BarcodeResult node = results.get(i);
            if (node.unrecognized) {
                List<BarcodeResult> nodes = index.findInside(node.region);
                boolean containsNotUnrecognizedItem = false;
                for (int j = 0; j < nodes.size(); j++) {
                    BarcodeResult res = nodes.get(j);
                    if (!res.unrecognized) {
                        containsNotUnrecognizedItem = true;
                        break;
                    }
                }
                if (containsNotUnrecognizedItem) {
                    continue;
                }
            }

            filteredResults.add(node);
        }
        return filteredResults;
    }

    /**
     * Converts composite-pass groups by mapping codewords straight to text, without ResultDecoder.
     * Every converted entry is marked binary and linked with confidence 100.
     */
    protected static List<BarcodeResult> buildTextResults(List<RawBarcode> codeGroups, RecognitionOptions options) {
        List<BarcodeResult> results = new ArrayList<>();
        for (int i = 0; i < codeGroups.size(); i++) {
            // The check runs once per group, so cancellation takes effect between groups rather
            // than inside a conversion.
            options.interruptMonitor.check(true);
            RawBarcode rawBarcode = codeGroups.get(i);
            DecodeInfo decodeInfo = RawResultConverter.toDecodeInfo(rawBarcode);
            // A group whose codewords cannot be converted yields a placeholder (or nothing, if
            // unrecognized results are not reported) and never stops the loop.
            if (null == decodeInfo) {
                addUnrecognizedResult(rawBarcode, options, results);
                continue;
            }

            String text = SegmentTextDecoder.decode(TextConverter.fromCodewords(decodeInfo));
            BarcodeResultItem barcode = new BarcodeResultItem(BarcodeDefaults.MICRO_PDF_417, text);
            barcode.confidence = 100F;
            barcode.unrecognized = false;
            barcode.binary = true;
            barcode.linked = true;
            barcode.detectionData = rawBarcode.detectionData;
            barcode.region = new Quad2(rawBarcode.corners);
            barcode.bounds = GeometryHelper.computeBounds(barcode.region);
            results.add(barcode);
        }
        return results;
    }

    /**
     * Converts main-pass groups through ResultDecoder and copies its flags, GS1 type and macro
     * segment data onto each result. Both a null DecodeInfo and a null DecodeResult lead to the
     * unrecognized path.
     */
    protected static List<BarcodeResult> buildDecodedResults(List<RawBarcode> codeGroups, RecognitionOptions options) {
        List<BarcodeResult> results = new ArrayList<>();
        for (int i = 0; i < codeGroups.size(); i++) {
            options.interruptMonitor.check(true);
            RawBarcode rawBarcode = codeGroups.get(i);
            DecodeInfo decodeInfo = RawResultConverter.toDecodeInfo(rawBarcode);
            if (null == decodeInfo) {
                addUnrecognizedResult(rawBarcode, options, results);
                continue;
            }

            ResultDecoder resultDecoder = new ResultDecoder();
            DecodeResult decodeResult = resultDecoder.decode(decodeInfo);
            if (null == decodeResult) {
                addUnrecognizedResult(rawBarcode, options, results);
                continue;
            }
            String text = decodeResult.text;
            // GS1 text is cut at the group separator only for non-binary results; binary results
            // are rebuilt from the raw text below instead, so the two rewrites never apply
            // together.
            if (decodeResult.gs1 && !decodeResult.binary) {
                text = stripAfterSeparator(decodeResult.text);
            }

            if (decodeResult.binary) {
                text = SegmentTextDecoder.decode(TextConverter.fromText(decodeResult.text));
            }
            BarcodeResultItem barcode = new BarcodeResultItem(BarcodeDefaults.MICRO_PDF_417, text);
            barcode.confidence = 100F;
            barcode.unrecognized = false;
            barcode.readerInit = decodeResult.readerInit;
            barcode.linked = decodeResult.linked;
            barcode.binary = decodeResult.binary;
            barcode.macroSegment = decodeResult.macroSegment;
            barcode.detectionData = rawBarcode.detectionData;
            // The symbology stays MICRO_PDF_417 unless the decoder reports GS1 content.
            if (decodeResult.gs1) {
                barcode.decodeType = BarcodeDefaults.GS1_MICRO_PDF_417;
            }

            // Macro fields are copied only when macro data exists; otherwise they keep their
            // BarcodeResultItem defaults.
            if (null != decodeResult.macroInfo) {
                barcode.fileId = HexIntFormatter.format(decodeResult.macroInfo.getFileId());
                barcode.segmentIndex = decodeResult.macroInfo.getSegmentIndex();
                barcode.segmentCount = decodeResult.macroInfo.getSegmentCount();
                barcode.fileName = decodeResult.macroInfo.getFileName();
                barcode.sender = decodeResult.macroInfo.getSender();
                barcode.addressee = decodeResult.macroInfo.getAddressee();
                barcode.fileSize = decodeResult.macroInfo.getFileSize();
                // The timestamp is rebuilt as a LocalDateTime from its separate date and time
                // parts.
                barcode.timeStamp = LocalDateTime.of(decodeResult.macroInfo.getTimeStamp().toLocalDate(), decodeResult.macroInfo.getTimeStamp().toLocalTime());
                barcode.checksum = decodeResult.macroInfo.getChecksum();
                barcode.lastSegment = decodeResult.macroInfo.isLastSegment();
            }

            barcode.region = new Quad2(rawBarcode.corners);
            barcode.bounds = GeometryHelper.computeBounds(barcode.region);
            results.add(barcode);
        }
        return results;
    }

    /**
     * Returns the part before the first GS character (U+001D), but only when that part is
     * non-empty and the splitter's boolean flag is set. In every other case the input comes back
     * unchanged, so a string that starts with GS keeps its full text.
     */
    protected static String stripAfterSeparator(String decodeResult) {
        String text = decodeResult;
        // Split at the group separator (GS) character
        Pair<String, Boolean> pair = WordBreaker.splitWordsAt(decodeResult, new char[]{'\u001d'});
        if (!StringUtils.isNullOrEmpty(pair.first) && pair.second) {
            text = pair.first;
        }

        return text;
    }

    /**
     * Adds a placeholder with confidence 0 and the symbol's corners, so the caller still learns
     * where a symbol was found. Does nothing when reportUnrecognized is off.
     */
    protected static void addUnrecognizedResult(RawBarcode rawBarcode, RecognitionOptions options, List<BarcodeResult> results) {
        if (!options.reportUnrecognized) {
            return;
        }

        BarcodeResultItem barcode = new BarcodeResultItem(BarcodeDefaults.MICRO_PDF_417, "MicroPdf417 was found but cannot be recognized");
        barcode.confidence = 0F;
        barcode.unrecognized = true;
        barcode.detectionData = rawBarcode.detectionData;
        barcode.region = new Quad2(rawBarcode.corners);
        barcode.bounds = GeometryHelper.computeBounds(barcode.region);
        results.add(barcode);
    }
}
