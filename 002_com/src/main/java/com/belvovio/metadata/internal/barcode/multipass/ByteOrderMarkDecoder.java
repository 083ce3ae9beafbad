/*
 * Re-decodes text in which each char carries one raw byte. decodeText checks the string with
 * isLatin1, turns it into bytes with toBytes, and lets detectBomType pick a UTF-8, UTF-16 LE or
 * UTF-16 BE decoder. Without a mark, it decodes as UTF-8 only when isValidUtf8 accepts the bytes.
 * When a check fails or decoding throws a RuntimeException, the original string comes back
 * unchanged.
 */
package com.belvovio.metadata.internal.barcode.multipass;

import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.core.recognition.barcode.internal.ms.System.Text.Encoding;
import com.belvovio.metadata.internal.conversion.ObjectConverter;

class ByteOrderMarkDecoder {
	protected static final byte[] utf16LeBom = new byte[]{(byte) 0xFF, (byte) 0xFE};
	protected static final byte[] utf16BeBom = new byte[]{(byte) 0xFE, (byte) 0xFF};
	protected static final byte[] utf8Bom = new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};

	// Re-decodes a string whose chars hold raw bytes, using its byte order mark or valid UTF-8.
	public static String decodeText(String input) {
		if ("".equals(input)) return input;

		// A char above 0xFF cannot come from a single byte, so such text is treated as already
		// decoded and returned as is.
		if (!isLatin1(input))
			return input;

		byte[] rawBytes = toBytes(input);

		try {
			int bomType = detectBomType(rawBytes);

			String result;
			switch (bomType) {
				case 1:
					result = Encoding.getUtf8().getString(rawBytes, 0, rawBytes.length);
					// The mark is decoded along with the rest into a leading character, and
					// cutting from index 1 leaves it out.
					result = StringUtils.substring(result, 1, result.length() - 1);
					break;
				case 2:
					// UTF-16 needs whole byte pairs, so an odd byte count leaves the input as it
					// was.
					if (0 == input.length() % 2) {
						result = Encoding.getUtf16Le().getString(rawBytes, 0, rawBytes.length);
						result = StringUtils.substring(result, 1, result.length() - 1);
					} else result = input;
					break;
				case 3:
					if (0 == input.length() % 2) {
						result = Encoding.getUtf16Be().getString(rawBytes, 0, rawBytes.length);
						result = StringUtils.substring(result, 1, result.length() - 1);
					} else result = input;
					break;
				default:
					// Plain ASCII fails isValidUtf8, so text with no byte above 0x7F is returned
					// untouched.
					if (isValidUtf8(rawBytes))
						result = Encoding.getUtf8().getString(rawBytes, 0, rawBytes.length);
					else result = input;
			}

			return result;
		} catch (RuntimeException e) {
			return input;
		}
	}

	protected static boolean isLatin1(String input) {
		for (int idx = 0; idx < input.length(); idx++) {
			if (0x00FF < input.charAt(idx)) return false;
		}
		return true;
	}

	protected static byte[] toBytes(String input) {
		byte[] result = new byte[input.length()];
		for (int i = 0; i < input.length(); i++)
			result[i] = (byte) input.charAt(i);
		return result;
	}

	// Returns 1 for UTF-8, 2 for UTF-16 LE, 3 for UTF-16 BE and 0 when no mark is present.
	protected static int detectBomType(byte[] data) {
		if (data.length >= 2) {
			// Both sides are masked with 0xFF so that signed Java bytes compare as values from 0
			// to 255.
			if ((data[0] & 0xFF) == (utf16LeBom[0] & 0xFF) && (data[1] & 0xFF) == (utf16LeBom[1] & 0xFF))
				return 2;
			else if ((data[0] & 0xFF) == (utf16BeBom[0] & 0xFF) && (data[1] & 0xFF) == (utf16BeBom[1] & 0xFF))
				return 3;
		}

		if (data.length >= 3) {
			if ((data[0] & 0xFF) == (utf8Bom[0] & 0xFF) && (data[1] & 0xFF) == (utf8Bom[1] & 0xFF) && (data[2] & 0xFF) == (utf8Bom[2] & 0xFF))
				return 1;
		}

		return 0;
	}

	// Accepts only data that contains at least one well-formed multi-byte sequence.
	protected static boolean isValidUtf8(byte[] data) {
		boolean asciiOnly = true;
		long pos = 0;

		while (ObjectConverter.toUint32(pos, 10) < data.length) {
			int continuationBytes = 0;
			byte current = data[(int) pos++];

			if ((current & 0xFF) <= 0x7F) continue;

			// Lead bytes 0x80–0xC1 and 0xF5–0xFF can never start a sequence and reject the data at
			// once. For example, C3 A9 needs one continuation byte and passes.
			if ((current & 0xFF) >= 0xC2 && (current & 0xFF) <= 0xDF)
				continuationBytes = 1;
			else if ((current & 0xFF) >= 0xE0 && (current & 0xFF) <= 0xEF)
				continuationBytes = 2;
			else if ((current & 0xFF) >= 0xF0 && (current & 0xFF) <= 0xF4)
				continuationBytes = 3;
			else
				return false;

			// asciiOnly clears only once a continuation byte is read, so a lead byte that ends the
			// array leaves it set.
			while (continuationBytes > 0 && ObjectConverter.toUint32(pos, 10) < data.length) {
				asciiOnly = false;
				current = data[(int) pos++];
				if ((current & 0xFF) < 0x80 || (current & 0xFF) > 0xBF)
					return false;
				--continuationBytes;
			}
		}

		if (asciiOnly) return false;
		return true;
	}
}
