/*
 * Encodes chars with the table codePage50225. A char with two table bytes is preceded by the
 * designator ESC $ ) C, written once, and then by a shift-out 0x0e. A single-byte char that
 * follows two-byte output gets a shift-in 0x0f first. The shiftIn and needsEscape fields carry the
 * mode across calls until a flush or reset. encodeChars measures output by encoding into scratch
 * and then restoring both fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder2;

class Iso2022KrEncoder extends Decoder2 {
	private boolean shiftIn;
	/**
	 * Stays false once the designator is written, until flush or reset sets it back, so each
	 * flushed run writes the designator again.
	 */
	private boolean needsEscape;
	private CodePageTable jisTable;

	Iso2022KrEncoder() {
		this.shiftIn = true;
		this.needsEscape = true;
		this.jisTable = CodePageTable.codePage50225;
	}

	@Override
	public int encodeChars(char[] chars, int index, int charCount, boolean flush) {
		// Scratch size matches Iso2022KrEncoding.getMaxByteCount, so 2 chars get 14 bytes.
		byte[] bytes = new byte[charCount * 3 + 8];
		boolean savedShiftIn = this.shiftIn;
		boolean savedNeedsEscape = this.needsEscape;
		try {
			return encodeCharsInto(chars, index, charCount, bytes, 0, flush);
		} finally {
			this.shiftIn = savedShiftIn;
			this.needsEscape = savedNeedsEscape;
		}
	}

	/**
	 * Writes from byteIndex and never checks for room, so bytes must be sized by getMaxByteCount.
	 * From a fresh state with flush, 'A', a char whose table bytes are b1 b2, then 'B' give 41, 1b
	 * 24 29 43, 0e, b1 b2, 0f, 42, and the method returns 10.
	 */
	@Override
	public int encodeCharsInto(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
		if (chars == null)
			throw new ArgumentNullException("chars");
		if (bytes == null)
			throw new ArgumentNullException("bytes");
		if (charIndex < 0 || charIndex > chars.length)
			throw new ArgumentOutOfRangeException("charIndex");
		if (charCount < 0 || charCount > chars.length - charIndex)
			throw new ArgumentOutOfRangeException("charCount");
		if (byteIndex < 0 || byteIndex > bytes.length)
			throw new ArgumentOutOfRangeException("byteIndex");

		int startByteIndex = byteIndex;
		int end = charIndex + charCount;
		while (charIndex < end) {
			// Get the double byte data
			byte[] outputBytes = encodeChar(chars[charIndex]);

			if (outputBytes.length == 2) {
				// Double byte sequence found, check if need to get to double byte mode.
				if (shiftIn) {
					if (needsEscape) {
						bytes[byteIndex++] = 0x1b;
						bytes[byteIndex++] = 0x24;
						bytes[byteIndex++] = 0x29;
						bytes[byteIndex++] = 0x43;
						needsEscape = false;
					}
					// After escape sequence or if already needs escape sequence, now
					// continue only with the shift out values
					bytes[byteIndex++] = 0x0e;
					shiftIn = false;
				}

				bytes[byteIndex++] = outputBytes[0];
				bytes[byteIndex++] = outputBytes[1];
			} else {
				// Map to ASCII
				if (!shiftIn) {
					bytes[byteIndex++] = 0x0f;
					shiftIn = true;
				}

				bytes[byteIndex++] = outputBytes[0];
			}

			charIndex++;
			charCount--;
		}

		// A flush ends the output in shift-in mode and re-arms the designator for the next call.
		if (flush) {
			needsEscape = true;
			if (!shiftIn) {
				bytes[byteIndex++] = 0x0f;
				shiftIn = true;
			}
		}
		return byteIndex - startByteIndex;
	}

	@Override
	public void reset() {
		super.reset();
		needsEscape = true;
		shiftIn = true;
	}

	private byte[] encodeChar(char character) {
		byte byte1 = (byte) jisTable.charBytes[character * 2];
		byte byte2 = (byte) jisTable.charBytes[character * 2 + 1];
		// A zero first table byte marks a single-byte char, and only its second byte is emitted.
		return (byte1 != 0) ? new byte[] {byte1, byte2} : new byte[] {byte2};
	}
}
