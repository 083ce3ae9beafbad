/*
 * Decodes Interleaved 2 of 5 bodies by passing the values from index 1, bounded through joinRange
 * by length minus two, to the shared decodeSequence.
 */
package com.belvovio.metadata.internal.barcode.symbology;

import com.belvovio.metadata.internal.imaging.scan.barcode.barcoderecognition.BarcodeTypes;
import com.belvovio.metadata.internal.imaging.scan.barcode.barcoderecognition.FeatureSet;

/// Interleaved 2 of 5 format decoder
///
class Code2of5 extends SimpleDecoder
{
	@Override
	public DecodeResult createDecoder()
	{
		return new Code2of5();
	}

	@Override
	public DecodeResult.DecodedBarcode decodeBody(Integer[] chars, FeatureSet features, DecodeContext options)
	{
		return decodeSequence(CharArrayUtils.joinRange(chars, 1, chars.length - 2), options, BarcodeTypes.INTERLEAVED_2_OF_5, false);
	}
}
