/*
 * Produces PATTERN results from a Code128Reader decode: decodeText reads the sequence,
 * WordBreaker.splitWordsAt must report success with non-blank text, and applyFncMarkers formats
 * that text. A failure at either check returns null, leaving the segment undecoded.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.tuples.Pair;
import com.belvovio.metadata.internal.c.a.b.internal.wordbreak.WordBreaker;

class PatternRecognizer extends Code128Reader
{
	@Override
	public BarcodeReader copy()
	{
		return new PatternRecognizer();
	}
	
	@Override
	public DecodeResult parseSegment(Integer[] sequence, ImageSource sourceImage, ScanOptions options)
	{
		DecodeResult result = new DecodeResult(BarcodeDefaults.PATTERN, sequence);
		ChecksumResult r = this.decodeText(sequence, options);

		if (null == r)
			return null;

		// Offset and flags are set before the split check, but the whole result is discarded if
		// that check fails.
		result.offset = r.offset;
		result.flags = r.flags;

		Pair breaks = WordBreaker.splitWordsAt(r.text, new char[] {});
		if (!((Boolean) breaks.Item2) || StringUtils.isBlank((String) breaks.Item1))
			return null;

		result.text = this.applyFncMarkers(true, (String) breaks.Item1);
		return result;
	}
}
