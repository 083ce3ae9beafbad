/*
 * Runs barcode decoding on several renderings of one region and merges what they find. recognize
 * always decodes the gray image, optionally in slow mode. As the RecognitionFlags on the context
 * options allow, it also decodes an inverted gray image, a color-quantized image and a
 * median-smoothed image, concatenating all results before filterResults. getColorModes reports the
 * same renderings except inversion, which is derived from gray. recognizeAll hands the whole job
 * to ResultCollector.
 */
package com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers;

import com.belvovio.metadata.internal.thirdparty.barcode.core.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.thirdparty.barcode.core.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.thirdparty.barcode.core.barcoderecognition.ScanMode;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.barcode.internal.results.BarcodeRecognizer;
import com.belvovio.metadata.internal.geometry.warp.ImageOps;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.flags.RecognitionFlags;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.pipeline.VariantSourceBase;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.results.BarcodeResult;

import java.util.ArrayList;
import java.util.List;

class ImageVariantSource extends VariantSourceBase {

    @Override
    protected List<BarcodeResult> recognize(int region) {
		List<BarcodeResult> results = new ArrayList<>();

		RecognitionOptions options = new RecognitionOptions();
        options.token = cancellationToken();
        options.tryInverted = context().options.isTryInverted();
        options.slowMode = ScanMode.SLOW == context().options.getScanMode();
		// limit comes from context settings under BarcodeDefaults.DEFAULT_LIMIT and applies to
		// every pass, since options is shared.
		options.limit = context().settings.get(BarcodeDefaults.DEFAULT_LIMIT);

		BitMatrix image = null;
		cancellationToken().setCancelable(true);
		image = imageProvider().getImage(region, ColorMode.Gray, false);
		cancellationToken().setCancelable(true);
		results.addAll(BarcodeRecognizer.decodeBarcodes(image, options));

		// Only the plain gray pass can run in slow mode; every later pass uses the same options
		// with slowMode cleared.
		options.slowMode = false;
		if (RecognitionFlags.hasInverted(context().options)) {
			cancellationToken().setCancelable(true);
			// The gray image is requested again and then inverted with ImageOps.invert, rather
			// than reusing the first pass's matrix.
			image = imageProvider().getImage(region, ColorMode.Gray, false);
			cancellationToken().setCancelable(true);
			image = ImageOps.invert(image);
			cancellationToken().setCancelable(true);
			results.addAll(BarcodeRecognizer.decodeBarcodes(image, options));
		}

		if (RecognitionFlags.hasColorQuantization(context().options)) {
			cancellationToken().setCancelable(true);
			image = imageProvider().getImage(region, ColorMode.ColorQuantization, false);
			cancellationToken().setCancelable(true);
			results.addAll(BarcodeRecognizer.decodeBarcodes(image, options));
		}

		if (RecognitionFlags.hasMedianSmoothing(context().options)) {
			cancellationToken().setCancelable(true);
			image = imageProvider().getImage(region, ColorMode.MedianSmoothing, false);
			cancellationToken().setCancelable(true);
			results.addAll(BarcodeRecognizer.decodeBarcodes(image, options));
		}

		cancellationToken().setCancelable(true);
		// Up to here results are only concatenated, so a barcode found in two passes arrives as
		// two entries.
		results = filterResults(results);
		cancellationToken().setCancelable(true);
        return results;
    }

    @Override
    public boolean isSupported(ImageSource image) {
        // Support is decided by Gs1Validator alone.
        return Gs1Validator.isValid(image);
    }

    @Override
    public List<BarcodeResult> recognizeAll() {
		cancellationToken().setCancelable(true);
    	List<BarcodeResult> collector = new ResultCollector(this).collect(); 
		cancellationToken().setCancelable(true);
		return collector;
    }

	@Override
	public java.util.List<ColorMode> getColorModes() {
		// Gray is always listed first; the inverted pass has no mode of its own.
		java.util.List<ColorMode> colorModes = new java.util.ArrayList<ColorMode>();
		colorModes.add(ColorMode.Gray);
		if (RecognitionFlags.hasColorQuantization(context().options))	{
			colorModes.add(ColorMode.ColorQuantization);
		}
		if (RecognitionFlags.hasMedianSmoothing(context().options)) {
			colorModes.add(ColorMode.MedianSmoothing);
		}
		return colorModes;
	}
}
