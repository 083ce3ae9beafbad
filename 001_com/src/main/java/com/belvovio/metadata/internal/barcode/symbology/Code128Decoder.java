/*
 * Turns the symbol values of a Code128 read into text segments and adds them to a SegmentList
 * target. decodeSegment drops the last two values and passes the rest to decodeSegments. That
 * method reads the start value to pick code set 1, 2 or 3, then walks the values and starts a new
 * segment at each set switch. A CodeSetState carries the current set and the shift and upper flags
 * between the loop and decodeChar, which converts one value and clears the one-symbol shift.
 */
package com.belvovio.metadata.internal.barcode.symbology;

import com.belvovio.metadata.internal.imaging.scan.barcode.barcoderecognition.TextSegment;
import com.belvovio.metadata.internal.imaging.scan.barcode.internal.types.BitMath;
import com.belvovio.metadata.internal.imaging.scan.barcode.internal.scanning.ScanTarget;
import com.belvovio.metadata.internal.imaging.scan.barcode.internal.scanning.SegmentList;
import com.belvovio.metadata.internal.imaging.scan.barcode.internal.collections.BarcodeList;
import com.belvovio.metadata.internal.imaging.scan.barcode.internal.runtime.CharConverter;
import com.belvovio.metadata.internal.imaging.scan.barcode.internal.runtime.HexFormatter;
import com.belvovio.metadata.internal.imaging.scan.barcode.internal.runtime.StringFormatter;

/// Code128 segments decoder
/// 
class Code128Decoder extends SegmentDecoder
{
	@Override
	protected void decodeSegment(ScanTarget target, ScanResult decoded)
	{
		if (!BitMath.isInstanceOf(target, SegmentList.class))
		{
			return;
		}
		// The final two entries of decoded.chars are left out of the text. An empty result returns
		// here, which also keeps decodeSegments from reading chars[0] of an empty array.
		String value = CharArrayUtils.fromChars(decoded.chars, decoded.chars.length - 2);
		if (StringFormatter.isEmpty(value))
		{
			return;
		}
		BarcodeList<TextSegment> segments = decodeSegments(StringFormatter.toCharArray(value));
		((SegmentList)target).segments.addAll(segments);
	}

	protected BarcodeList<TextSegment> decodeSegments(char[] chars)
	{
		BarcodeList<TextSegment> segments = new BarcodeList<TextSegment>();
		CodeSetState state = new CodeSetState();
		// Start values 103, 104 and 105 map to code sets 1, 2 and 3; any other start value returns
		// an empty list.
		state.setCodeSet(chars[0] - 103 + 1);
		if (state.getCodeSet() > 3 || state.getCodeSet() < 1)
		{
			return segments;
		}
		TextSegment segment = new TextSegment(state.getCodeSet(), "");
		for (int i = 1; i < chars.length; i++)
		{
			char c = chars[i];
			// Values below 96 are data in every set. In set 3 values up to 99 are data too, so 96
			// to 99 act as controls only in sets 1 and 2.
			if (c < '`')
			{
				segment.setData(segment.getData() + Code128Decoder.decodeChar(c, state));
			}
			else if (state.getCodeSet() == 3 && c < 'd')
			{
				segment.setData(segment.getData() + Code128Decoder.decodeChar(c, state));
			}
			else if (c == '`')
			{
				segment.setData(segment.getData() + '\u00c9');
			}
			else if (c == 'a')
			{
				segment.setData(segment.getData() + '\u00ca');
			}
			else if (c == 'f')
			{
				segment.setData(segment.getData() + '\u00cf');
			}
			else if ((state.getCodeSet() == 2 && c == 'd') || (state.getCodeSet() == 1 && c == 'e'))
			{
				// A single toggle symbol flips shift; a toggle while shift is active flips upper
				// and clears shift, so two toggles in a row latch the extended range.
				if (state.isShift())
				{
					state.setUpper(!state.isUpper());
				}
				state.setShift(!state.isShift());
			}
			else if (c == 'b')
			{
				// A trailing 'b' with no following symbol is ignored; otherwise the next symbol is
				// consumed and decoded in the other of code sets 1 and 2.
				if (i + 1 < chars.length)
				{
					i++;
					char code = chars[i];
					int codeSet = state.getCodeSet();
					state.setCodeSet(codeSet == 1 ? 2 : 1);
					segment.setData(segment.getData() + Code128Decoder.decodeChar(code, state));
					state.setCodeSet(codeSet);
				}
			}
			else if (c == 'c')
			{
				// Each switch closes the current segment and opens one tagged with the new set,
				// giving one segment per run of a code set.
				state.setCodeSet(3);
				segments.add(segment);
				segment = new TextSegment(state.getCodeSet(), "");
			}
			else if (c == 'd' && state.getCodeSet() != 2)
			{
				state.setCodeSet(2);
				segments.add(segment);
				segment = new TextSegment(state.getCodeSet(), "");
			}
			else if (c == 'e' && state.getCodeSet() != 1)
			{
				state.setCodeSet(1);
				segments.add(segment);
				segment = new TextSegment(state.getCodeSet(), "");
			}
		}
		segments.add(segment);
		return segments;
	}

	private static String decodeChar(char c, CodeSetState state)
	{
		int codeSet = state.getCodeSet();
		// 128 is added when exactly one of upper and shift is set, so a shift inverts the latched
		// range for one symbol. For example, value 33 in set 2 gives char 65, or 193 when the
		// range is extended.
		int extendedCode = (state.isUpper() ^ state.isShift() ? 128 : 0);
		state.setShift(false);
		if (codeSet == 1)
		{
			if (c <= 63)
			{
				return CharConverter.toText((char)(c + 32 + extendedCode));
			}
			return CharConverter.toText((char)(c - 64 + extendedCode));
		}
		else if (codeSet == 2)
		{
			return CharConverter.toText((char)(c + 32 + extendedCode));
		}
		else
		{
			if (c < 10)
			{
				// Set 3 yields two digits per value: 7 becomes "07", and 42 stays "42".
				return "0" + (int) c;
			}
			return String.valueOf((int) c);
		}
	}
}
