/*
 * Produces TEXT results by converting the sequence's codes to text and, only when decodeMode is
 * ON, verifying a checksum.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.DecodeMode;
import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.ImageSource;

class TextRecognizer extends BarcodeReader
{
	@Override
	public BarcodeReader copy()
	{
		return new TextRecognizer();
	}

	@Override
	public DecodeResult parseSegment(Integer[] sequence, ImageSource sourceImage, ScanOptions options)
	{
		DecodeResult result = new DecodeResult(BarcodeDefaults.TEXT, sequence);

		// Passes start 1 and length minus 2; for an 8-code sequence that is 1 and 6. A blank
		// conversion returns null.
		String text = SymbolText.toText(sequence, 1, sequence.length - 2);
		if (StringUtils.isBlank(text))
			return null;

		// With checksum on, a failed check returns null, and a pass sets flags to 3 and replaces
		// the text with the checksum's text; otherwise flags stay as constructed.
		if (DecodeMode.ON == options.decodeMode)
		{
			BarcodeReader.ChecksumResult r = this.checksum(text, BarcodeDefaults.TEXT, 1);

			if (null == r)
				return null;

			result.offset = r.offset;
			result.flags = 3;
			text = r.text;
		}

		result.text = text;
		return result;
	}
}
