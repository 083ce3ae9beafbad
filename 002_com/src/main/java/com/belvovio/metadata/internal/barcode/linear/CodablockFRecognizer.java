package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.thirdparty.imaging.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.barcoderecognition.QualityMode;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.barcoderecognition.SpeedMode;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.geometry.Quad2;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.imaging.ColorMode;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.imaging.Gs1Validator;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.options.RecognitionFlags;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.recognition.RecognizerBase;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.results.AnnotatedBarcodeResult;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.results.BarcodeResult;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.results.BasicBarcodeResult;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.results.ExtendedBarcodeResult;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.results.GeometryHelper;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.runtime.ObjectConverter;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Codablock-F recognizer.
/// </summary>
public class CodablockFRecognizer extends RecognizerBase {
    /// <summary>
    /// Scan options for scanner.
    /// </summary>
    protected ScannerSettings scanOptions;

    /// <summary>
    /// Decode hints.
    /// </summary>
    protected ScanOptions decodeHints;

    /// <summary>
    /// Advanced search options.
    /// </summary>
    protected DecodeHints searchOptions;

    /// <summary>
    /// Initializes a new instance of the CodablockFRecognizer class.
    /// </summary>
    public CodablockFRecognizer() {
        super();
        this.scanOptions = new ScannerSettings();
        this.decodeHints = new ScanOptions();
        this.searchOptions = new DecodeHints();
    }

    /// <summary>
    /// Decode image.
    /// </summary>
    /// <param name="page">Requested page.</param>
    /// <returns>Decoded barcodes information.</returns>
    @Override
    protected List<BarcodeResult> decodeImage(int page) {
        getCancellationToken().checkCancelled(true);
        BitMatrix image = getImageProvider().getImage(page, ColorMode.Gray, false);
        getCancellationToken().checkCancelled(true);

        List<TileGrid> barcodes =
                BarcodeGrouper.detect(image, getSettings().area, new ScannerSettings(scanOptions), new ScanOptions(decodeHints),
                        new DecodeHints(searchOptions));
        getCancellationToken().checkCancelled(true);

        BarcodeRegionFilter.clearNoiseText(barcodes);
        getCancellationToken().checkCancelled(true);

        return convertResults(barcodes);
    }

    /// <summary>
    /// Convert scanner results to common barcode results list.
    /// </summary>
    /// <param name="barcodes">Recognized barcodes list.</param>
    /// <returns>Converted result list.</returns>
    protected final List<BarcodeResult> convertResults(List<TileGrid> barcodes) {
        List<BarcodeResult> results = new ArrayList<BarcodeResult>();
        for (int i = 0; i < barcodes.size(); ++i) {
            TileGrid barcode = barcodes.get(i);
            results.add(convertResult(barcode));
        }

        return results;
    }

    /// <summary>
    /// Convert scanner result to common barcode result.
    /// </summary>
    /// <param name="barcode">Scanner result.</param>
    /// <returns>Converted barcode result.</returns>
    protected final BasicBarcodeResult convertResult(TileGrid barcode) {
        getCancellationToken().checkCancelled(true);

        // Create barcode result of recognized type
        BasicBarcodeResult result = new BasicBarcodeResult(barcode.symbology, barcode.text);

        // Small reflection to determine extended access
        if (ExtendedResultHelper.isExtended(barcode.symbology)) {
            result = new ExtendedBarcodeResult(barcode.symbology, barcode.text);
        }

        if (AnnotatedBarcodeResult.supports(barcode.symbology)) {
            result = new AnnotatedBarcodeResult(barcode.symbology, barcode.text);
        }

        // Fill barcode geometry
        result.region = new Quad2(barcode.region);
        result.angle = GeometryHelper.computeAngle(result.region);

        // Calculate confidence and quality parameters
        result.confidence = barcode.confidence;
        result.quality = barcode.quality * 100.0f;

        result.suffix = barcode.suffix;

        // Postprocess to reflect symbology specific features
        if (ObjectConverter.isInstanceOf(result, ExtendedBarcodeResult.class)) {
            ExtendedResultHelper.fill(result, barcode);
        }

        // Postprocess to reflect symbology specific features
        if (ObjectConverter.isInstanceOf(result, AnnotatedBarcodeResult.class)) {
            ((AnnotatedBarcodeResult) result).annotation = barcode.annotation;
        }

        return result;
    }

    /// <summary>
    /// Is barcode recognizable from source.
    /// </summary>
    /// <param name="source">Source document.</param>
    /// <returns>True if barcode decoding possible from source.</returns>
    @Override
    public boolean canDecode(ImageSource source) {
        return Gs1Validator.isSupported(source);
    }

    /// <summary>
    /// Pass recognizer options to scanner.
    /// </summary>
    protected void configureOptions() {
        // Configure scanner decode hints
        decodeHints = new ScanOptions();
        decodeHints.decodeMode = getSettings().decodeSettings.getDecodeMode();
        decodeHints.checkQuietZone = getSettings().decodeSettings.isQuietZoneChecked();
        decodeHints.checkCenter = getSettings().qualitySettings.isCenterChecked();
        decodeHints.checkEdges = RecognitionFlags.isEdgeCheckEnabled(getSettings().qualitySettings);
        decodeHints.strictMode = QualityMode.LOW == getSettings().qualitySettings.getQualityMode();
        decodeHints.cancelToken = getCancellationToken();

        // Configure scanner decode options
        scanOptions = new ScannerSettings();
        scanOptions.fullScan = QualityMode.LOW != getSettings().qualitySettings.getQualityMode();
        scanOptions.rotation = RecognitionFlags.isRotationEnabled(getSettings().qualitySettings);
        scanOptions.inversion = RecognitionFlags.isInversionEnabled(getSettings().qualitySettings);
        scanOptions.slowScan = SpeedMode.SLOW == getSettings().qualitySettings.getSpeedMode();

        // Configure recognition options
        searchOptions = new DecodeHints();
        searchOptions.medianFilter = RecognitionFlags.isMedianFilterEnabled(getSettings().qualitySettings);
        searchOptions.enabled = true;
        searchOptions.lowQuality = QualityMode.LOW == getSettings().qualitySettings.getQualityMode();
        searchOptions.setThreshold(RecognitionFlags.getThreshold(getSettings().qualitySettings));
    }

    /// <summary>
    /// Recognize barcodes and generate results.
    /// </summary>
    /// <returns>Recognized barcodes information.</returns>
    @Override
    public List<BarcodeResult> decodeAll() {
        configureOptions();
        getCancellationToken().checkCancelled(true);

        List<BarcodeResult> results = new RecognizerBase.PageRecognition(this).run();
        getCancellationToken().checkCancelled(true);
        return results;
    }

    /// <summary>
    /// Gets supported color modes for current recognizer.
    /// Default is grayscale.
    /// </summary>
    /// <value>The supported color modes.</value>
    @Override
    public List<ColorMode> getSupportedColorModes() {
        List<ColorMode> result = new ArrayList<ColorMode>();
        result.add(ColorMode.Gray);

        return result;
    }
}
