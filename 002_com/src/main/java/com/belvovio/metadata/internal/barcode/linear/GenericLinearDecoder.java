/*
 * Generic linear decoder built on ReaderDecoderBase. It takes its settings from
 * GENERIC_LINEAR_SETTINGS, and both its support check and its single GenericLinearReader depend on
 * the image source including the generic linear type.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.shared.api.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.shared.api.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.shared.api.barcode.internal.collections.PointList;
import java.util.List;

class GenericLinearDecoder extends ReaderDecoderBase
{
	@Override
	protected RecognitionSettings getOptions()
	{
		return RecognitionSettingsTable.GENERIC_LINEAR_SETTINGS;
	}

	protected PointList<BarcodeReader> createPatternList(ImageSource imageSource)
	{
		// Returns an empty list when the generic linear type is absent.
		PointList<BarcodeReader> patterns = new PointList<BarcodeReader>();

		// add generic linear reader
		if (imageSource.includes(BarcodeDefaults.GENERIC_LINEAR_TYPE))
		{
			patterns.append(new GenericLinearReader());
		}

		return patterns;
	}

	@Override
	protected List createPatterns(ImageSource imageSource)
	{
		// Returns the PointList itself through the raw List signature.
		return createPatternList(imageSource);
	}

	@Override
	public boolean isSupported(ImageSource imageSource)
	{
		return imageSource.includes(BarcodeDefaults.GENERIC_LINEAR_TYPE);
	}

	@Override
	public RecognizerCopy copy()
	{
		return new GenericLinearDecoder(this);
	}

	public GenericLinearDecoder(ScanOptions options, DecodeHints hints)
	{
		super(options, hints);
	}

	public GenericLinearDecoder(GenericLinearDecoder source)
	{
		super(source);
	}
}
