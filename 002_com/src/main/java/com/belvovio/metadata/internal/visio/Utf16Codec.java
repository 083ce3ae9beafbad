package com.belvovio.metadata.internal.visio;

/**
 * 
 * Utf-16 Codec for Visio internals
 * 
 */

class Utf16Codec
{
	/**
	 * readUtf16 - This function reads utf16 encoded string from
	 *	LittleEndian stream
	 *
	 * @param buffer the source bytes
	 * @param startPos offset of the first byte
	 * @param compressed whether each character is stored in a single byte
	 * @param numChars number of characters
	 * @return the decoded text
	 */
	static  String readUtf16(byte buffer[], int startPos, boolean compressed, int numChars) {
		String text = null;
		if (!compressed) {
			// Uncompressed text takes two bytes per character, so the buffer must hold 2 *
			// numChars bytes from startPos.
			text = ByteDecoder.getUnicode().getString(buffer, startPos, 2 * numChars);
		} else {
			// decompress
			byte[] tmp = new byte[2 * numChars];
			for (int i = 0; i < numChars; i++) {
				tmp[2 * i] = buffer[startPos + i];
			}
			text = ByteDecoder.getUnicode().getString(tmp, 0, tmp.length); //as utf16
		}

		return text;
	}

	/**
	 * Encodes the text as UTF-16LE, keeping only the low bytes when every
	 * character fits into one byte.
	 *
	 * @param text the text to encode
	 * @return the encoded bytes, or null for null or empty text
	 */
	static byte[] toCompactBytes(String text){
		// Null and empty text both give null, not an empty array.
		if (text == null || "".equals(text)) return null;

		byte[] utf16 = ByteDecoder.getUnicode().getBytes(text);
		Boolean latinOnly = true;

		// The text is compacted only if every high byte is zero, i.e. every character is below
		// 256.
		for(int i = 0; i < utf16.length/2; i++) {
			if (utf16[2*i + 1] != 0) {
				latinOnly = false;
				break;
			}
		}

		byte[] utf16compressed;
		if (latinOnly) {
			//compact latin only strings
			utf16compressed = new byte[utf16.length/2];
			// For example "AB" encodes as 41 00 42 00 and compacts to 41 42.
			for(int i = 0; i < utf16.length/2; i++) {
				utf16compressed[i] = (byte) (utf16[2 * i] & 0xFF);
			}
		} else {
			//all other strings require 2 bytes
			utf16compressed = utf16;
		}

		return utf16compressed;
	}
}
