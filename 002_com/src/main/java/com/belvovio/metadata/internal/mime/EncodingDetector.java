package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.lang.MathHelper;
import com.belvovio.metadata.internal.mime.internal.regex.Regex;
import com.belvovio.metadata.internal.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;

class EncodingDetector
{
	/**
	 * Detects Unicode, BigEndianUnicode, UTF32, UTF7, UTF8 encoding by Bom table<br>
	 * Or detects UTF8 encoding by characters bytes<br>
	 * If Encoding isn't detected, returns null
	 */
    public static Encoding detect(byte[] bytes) {
		boolean[] isBom = { false };
		return EncodingDetector.detectEncoding(bytes, isBom);
	}

	/**
	 * Detects the encoding like {@link #detect(byte[])}; bom[0] tells whether it was found by Bom table
	 */
    private static Encoding detectEncoding(byte[] bytes, boolean[] bom) {
		if (bytes == null) {
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		}
		{
			Encoding bomResult = EncodingDetector.detectByBom(bytes);
			if (bomResult != null)
			{
				bom[0] = true;
				return bomResult;
			}
		}

		{
				bom[0] = false;
				return EncodingDetector.detectByContent(bytes);
		}

	}
	/**
	 * Detects Unicode, BigEndianUnicode, UTF32, UTF7, UTF8 encoding by Bom table
	 */
	private static Encoding detectByBom(byte[] bytes)
	{
		final int DWORD = 4;

		if (bytes == null) {
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		}

		if (bytes.length < 2) return null;
		if ((bytes[0] & 0xFF) == 0xFF &&
			(bytes[1] & 0xFF) == 0xFE &&
			(bytes.length < DWORD ||  (bytes[2] & 0xFF) != 0 || (bytes[3] & 0xFF) != 0)) return Encoding.getUnicode();
		if((bytes[0] & 0xFF) == 0xFE &&
				(bytes[1] & 0xFF) == 0xFF) return Encoding.getBigEndianUnicode();

		if (bytes.length < 3) return null;
		if ((bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF) return Encoding.getUtf8();
		if ((bytes[0] & 0xFF) == 0x2B && (bytes[1] & 0xFF) == 0x2F && (bytes[2] & 0xFF) == 0x76) return Encoding.getUtf7();

		if (bytes.length < DWORD) return null;
		if ((bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFE && (bytes[2] & 0xFF) == 0 && (bytes[3] & 0xFF) == 0) return Encoding.getUtf32();
		if ((bytes[0] & 0xFF) == 0 && (bytes[1] & 0xFF) == 0 && (bytes[2] & 0xFF) == 0xFE && (bytes[3] & 0xFF) == 0xFF) return Separators.getEncoding(12001);

		return null;
	}
	/**
	 * Detects UTF8 encoding by characters bytes
	 */
    private static Encoding detectByContent(byte[] bytes) {
		long zerodOddCount = 0;
		long zerodEvenCount = 0;
		long byteOrderMarkSequenceWeight = 0;
		long byteOrderMarkSequenceCount = 0;
		long potentiallyUncodedByteCount = 0;
		int ignoringBytesWithIndexes = 0;
		long analyzeSize = MathHelper.min(65536L, bytes.length);

		for (long n = 0; n < analyzeSize; n++) {
			if ((bytes[(int)n] & 0xFF) == 0) {
				if (n % 2 == 0)
					++zerodEvenCount;
				else
					++zerodOddCount;
			}

			if (EncodingDetector.isTextByte(bytes[(int)n]))
				++potentiallyUncodedByteCount;

			if (ignoringBytesWithIndexes == 0) {
				int matchedSequenceLength = EncodingDetector.multiByteSequenceLength(bytes, n);
				if (matchedSequenceLength > 0) {
					++byteOrderMarkSequenceWeight;
					byteOrderMarkSequenceCount += matchedSequenceLength;
					ignoringBytesWithIndexes = matchedSequenceLength - 1;
				}
			}
			else
				--ignoringBytesWithIndexes;
		}

		if (zerodEvenCount * 2.0 / analyzeSize < 0.2 && zerodOddCount * 2.0 / analyzeSize > 0.6)
			return Encoding.getUnicode(); // Unicode (Little endian)
		if (zerodOddCount * 2.0 / analyzeSize < 0.2 && zerodEvenCount * 2.0 / analyzeSize > 0.6)
			return Encoding.getBigEndianUnicode(); // Unicode (Big endian)

		String pattern  =
                        StringDecoder.decode(new byte[] {}) +
                        StringDecoder.decode(new byte[] {}) +
                        StringDecoder.decode(new byte[] {}) +
                        StringDecoder.decode(new byte[] {}) +
                        StringDecoder.decode(new byte[] {}) +
                        StringDecoder.decode(new byte[] {}) +
                        StringDecoder.decode(new byte[] {}) +
                        StringDecoder.decode(new byte[] {});

		boolean matchesUtf8 =
                new Regex(pattern).isMatch(Encoding.getASCII().getString(bytes, 0, (int)analyzeSize));

		if (matchesUtf8 && byteOrderMarkSequenceWeight * 500000.0 / analyzeSize >= 1.0 &&
			(analyzeSize - byteOrderMarkSequenceCount == 0 || potentiallyUncodedByteCount * 1.0 / (analyzeSize - byteOrderMarkSequenceCount) >= 0.8))
			return Encoding.getUtf8();

		return null;
	}

	/**
	 * Tells whether the byte is a printable ASCII character, a tab or a line break
	 */
	private static boolean isTextByte(byte b) {
		return (b & 0xFF) == '\n' || (b & 0xFF) == '\r' || (b & 0xFF) == '\t' ||
			(b & 0xFF) >= ' ' && (b & 0xFF) <= '/' ||
			(b & 0xFF) >= '0' && (b & 0xFF) <= '9' ||
			(b & 0xFF) >= ':' && (b & 0xFF) <= '@' ||
			(b & 0xFF) >= 'A' && (b & 0xFF) <= 'Z' ||
			(b & 0xFF) >= '[' && (b & 0xFF) <= '`' ||
			(b & 0xFF) >= 'a' && (b & 0xFF) <= 'z' ||
			(b & 0xFF) >= '{' && (b & 0xFF) <= '~';
	}

	/**
	 * Returns the length of the UTF-8 sequence starting at the given index, or 0 if it is not one of the known sequences
	 */
    private static int multiByteSequenceLength(byte[] bytes, long start) {
		int byteOrderMarkSequenceWeight = 0;
		if (bytes.length >= start + 2 && (bytes[(int) start] & 0xFF) == 0xC2) { // 2 bytes
			switch (bytes[(int) (start + 1)]) {
				case -127: // (U+0081)
				case -115: // RI (U+008D)
				case -113: // SS3 (U+008F)
				case -112: // DCS (U+0090)
				case -99: // OSC (U+009D)
					byteOrderMarkSequenceWeight = 2;
					break;
				default:
					if ((bytes[(int) (start + 1)] & 0xFF) >= 160 && (bytes[(int) (start + 1)] & 0xFF) <= 191)
						byteOrderMarkSequenceWeight = 2;
					break;
			}
		}
		else if (bytes.length >= start + 2 && (bytes[(int) start] & 0xFF) == 0xC3) { // 2 bytes
			if ((bytes[(int) (start + 1)] & 0xFF) >= 128 && (bytes[(int) (start + 1)] & 0xFF) <= 191)
				byteOrderMarkSequenceWeight = 2;
		}
		else if (bytes.length >= start + 2 && (bytes[(int) start] & 0xFF)  == 0xC5) { // 2 bytes
			switch (bytes[(int) (start + 1)]) {
				case -110: // LATIN CAPITAL LIGATURE OE (U+0152)
				case -109: // LATIN SMALL LIGATURE OE (U+0153)
				case -96: // LATIN CAPITAL LETTER S WITH CARON (U+0160)
				case -95: // LATIN SMALL LETTER S WITH CARON (U+0161)
				case -72: // LATIN CAPITAL LETTER Y WITH DIAERESIS (U+0178)
				case -67: // LATIN CAPITAL LETTER Z WITH CARON (U+017D)
				case -66: // LATIN SMALL LETTER Z WITH CARON (U+017E)
					byteOrderMarkSequenceWeight = 2;
					break;
			}
		}
		else if (bytes.length >= start + 2 && (bytes[(int) start] & 0xFF)  == 0xC6) { // 2 bytes
			switch (bytes[(int) (start + 1)]) {
				case -110: // LATIN SMALL LETTER F WITH HOOK (U+0192)
					byteOrderMarkSequenceWeight = 2;
					break;
			}
		}
		else if (bytes.length >= start + 2 && (bytes[(int) start] & 0xFF)  == 0xCB) { // 2 bytes
			switch (bytes[(int) (start + 1)]) {
				case -122: // MODIFIER LETTER CIRCUMFLEX ACCENT (U+02C6)
				case -100: // SMALL TILDE (U+02DC)
					byteOrderMarkSequenceWeight = 2;
					break;
			}
		}
		else if (bytes.length >= start + 3 && (bytes[(int) start] & 0xFF)  == 0xE2) { // 3 bytes
			if ((bytes[(int) (start + 1)] & 0xFF)  == 0x80) {
				switch (bytes[(int) (start + 2)]) {
					case -109: // EN DASH (U+2013)
					case -108: // EM DASH (U+2014)
					case -104: // LEFT SINGLE QUOTATION MARK (U+2018)
					case -103: // RIGHT SINGLE QUOTATION MARK (U+2019)
					case -102: // SINGLE LOW-9 QUOTATION MARK (U+201A)
					case -100: // LEFT DOUBLE QUOTATION MARK (U+201C)
					case -99: // RIGHT DOUBLE QUOTATION MARK (U+201D)
					case -98: // DOUBLE LOW-9 QUOTATION MARK (U+201E)
					case -96: // DAGGER (U+2020)
					case -95: // DOUBLE DAGGER (U+2021)
					case -94: // BULLET (U+2022)
					case -90: // HORIZONTAL ELLIPSIS (U+2026)
					case -80: // PER MILLE SIGN (U+2030)
					case -71: // SINGLE LEFT-POINTING ANGLE QUOTATION MARK (U+2039)
					case -70: // SINGLE RIGHT-POINTING ANGLE QUOTATION MARK (U+203A)
						byteOrderMarkSequenceWeight = 3;
						break;
				}
			}
			else if ((bytes[(int) (start + 1)] & 0xFF)  == 0x82 && (bytes[(int) (start + 2)] & 0xFF)  == 0xAC)
				byteOrderMarkSequenceWeight = 3; // EURO SIGN (U+20AC)
			else if ((bytes[(int) (start + 1)] & 0xFF)  == 0x84 && (bytes[(int) (start + 2)] & 0xFF)  == 0xA2)
				byteOrderMarkSequenceWeight = 3; // TRADE MARK SIGN (U+2122)
		}

		return byteOrderMarkSequenceWeight;
	}

}
