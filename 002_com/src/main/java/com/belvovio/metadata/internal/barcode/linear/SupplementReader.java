/*
 * Decodes a supplement barcode by turning the codes, from offset 1, into text through
 * SymbolText.toText. No checksum is checked, and the decode mode in the options plays no part.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.imaging.barcode.core.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.imaging.barcode.core.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.array.StringUtils;

class SupplementReader extends BarcodeReader
{
	@Override
	public BarcodeReader newInstance()
	{
		return new SupplementReader();
	}

	@Override
	public DecodeResult decode(Integer[] codes, ImageSource bitmap, ScanOptions options)
	{
		DecodeResult result = new DecodeResult(BarcodeDefaults.SUPPLEMENT, codes);

		// With fewer than three codes the read is rejected before any text is built. Empty text
		// from the conversion also gives null.
		if (codes.length < 3)
			return null;

		String text = SymbolText.toText(codes, 1, codes.length - 2);
		if (StringUtils.isNullOrEmpty(text))
			return null;
		result.text = text;
		return result;
	}
}
