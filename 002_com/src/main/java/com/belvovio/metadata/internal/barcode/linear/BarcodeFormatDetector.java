/*
 * Assembles, for each scan, the list of sub-detectors to run for the formats an ImageSource
 * requests, and supplies the shared ColorPatchPatterns.INSTANCE as decoder. DigitPairDecoder
 * always comes first. Each further detector is appended only when its flag is set, in the fixed
 * order Data Matrix, PDF417, Aztec, patch locator, Code 128, Code 39. copy() clones through the
 * copy constructor.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.vendor.barcode.core.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.vendor.barcode.core.barcoderecognition.ImageSource;

import java.util.ArrayList;
import java.util.List;

class BarcodeFormatDetector extends AbstractRssReader {


    @Override
    protected RssReader getDecoder() {
        return ColorPatchPatterns.INSTANCE;
    }

    @Override
    protected List<BarcodeDetector> buildCandidates(ImageSource rule) {
        // A new list is built on every call, and with no format flags set it still holds the one
        // DigitPairDecoder.
        List<BarcodeDetector> list = new ArrayList<BarcodeDetector>();
        list.add(new DigitPairDecoder());
        // Data Matrix is added whenever DATA_MATRIX is set, whether or not GS1 is also requested.
        if (rule.has(BarcodeDefaults.DATA_MATRIX)) {
            list.add(new DataMatrixDetector());
        }

        if (rule.has(BarcodeDefaults.PDF417)) {
            list.add(new PdfDetector());
        }

        if (rule.has(BarcodeDefaults.AZTEC)) {
            list.add(new AztecDetector());
        }

        if (rule.has(BarcodeDefaults.PATCH_LOCATOR)) {
            list.add(new PatchLocatorDetector());
        }

        if (rule.has(BarcodeDefaults.CODE128)) {
            list.add(new Code128Detector());
        }

        if (rule.has(BarcodeDefaults.CODE39)) {
            list.add(new Code39Detector());
        }

        return list;
    }

    @Override
    public boolean supportsFormats(ImageSource rule) {
        // GS1 is checked here along with the six per-detector flags, though buildCandidates adds
        // no detector for GS1 by itself.
        return rule.has(BarcodeDefaults.GS1, BarcodeDefaults.DATA_MATRIX, BarcodeDefaults.PDF417, BarcodeDefaults.AZTEC, BarcodeDefaults.PATCH_LOCATOR, BarcodeDefaults.CODE128, BarcodeDefaults.CODE39);
    }


    @Override
    public RecognizerCopy copy() {
        return new BarcodeFormatDetector(this);
    }

    public BarcodeFormatDetector(ScanOptions options, DecodeHints hints) {
        super(options, hints);
    }

    public BarcodeFormatDetector(BarcodeFormatDetector source) {
        super(source);
    }
}
