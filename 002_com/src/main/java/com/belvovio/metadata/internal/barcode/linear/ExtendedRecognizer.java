/*
 * Adapts BaseRecognizer to the EXTENDED kind, taking its settings from AxisElement.PROFILE and
 * decoding with a single BlockReader when the source enables EXTENDED. supports and buildHints
 * test the same flag, so a recognizer kept by createRecognizers always gets that reader.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.lists.PointList;
import java.util.List;

class ExtendedRecognizer extends BaseRecognizer
{
	@Override
	protected FontStream getProfile()
	{ 
		return AxisElement.PROFILE;
	}

	protected PointList<BarcodeReader> buildHints(ImageSource sourceImage)
	{
		PointList<BarcodeReader> list = new PointList<BarcodeReader>();

		if (sourceImage.isEnabled(BarcodeDefaults.EXTENDED))
			list.add(new BlockReader());

		return list;
	}

	@Override
	public boolean supports(ImageSource sourceImage)
	{
		return sourceImage.isEnabled(BarcodeDefaults.EXTENDED);
	}
	
	@Override
	public RecognizerCopy copy()
	{
		// Goes through the copy constructor so worker copies keep the current layout, variant and
		// phase.
		return new ExtendedRecognizer(this);
	}

	public ExtendedRecognizer(ScanOptions options, DecodeHints context)
	{ 
		super(options, context);
	}

	public ExtendedRecognizer(ExtendedRecognizer that)
	{
		super(that);
	}

	@Override
	protected List createHints(ImageSource sourceImage) 
	{ 
		return this.buildHints(sourceImage); 
	}
}
