package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder;

/**
 * Complex uses cases to handle
 * 	Escape sequences may occur anywhere in the string
 * 	ASCII mode isn't guaranteed to be at the beginning of the string
 * 	Sometimes incomplete escape sequences occur
 **/
class Iso2022KrDecoder extends Decoder {
		/**
		 * The decoder keeps state across calls. Up to three undecided bytes, with their
		 * provisional chars, are carried into the next call.
		 */
		private CodePageTable jisTable;
	/**
	 * True means single-byte (ASCII) mode, entered with SI (0x0F). False means double-byte mode,
	 * entered with SO (0x0E).
	 */
	private boolean shiftIn;
	byte[] pendingBytes;
	char[] pendingChars;
	int pendingByteCount;
	int pendingCharCount;

	Iso2022KrDecoder() {
		this.jisTable = CodePageTable.codePage50225;
		this.shiftIn = true;
		// Capacity is 3 because the longest lookahead is the four-byte designator ESC $ ) C, with
		// its fourth byte taken as nextByte.
		this.pendingBytes = new byte[3];
		this.pendingChars = new char[3];
		pendingByteCount = 0;
		pendingCharCount = 0;
	}

	@Override
	public int getCharCount(byte[] bytes, int index, int count) {
		return getCharCountFlush(bytes, index, count, false);
	}

	@Override
	public int getCharCountFlush(byte[] bytes, int index, int count, boolean flush) {
		if (bytes == null) {
			throw new ArgumentNullException("bytes");
		}
		if (index < 0 || index > bytes.length) {
			throw new ArgumentOutOfRangeException("index");
		}
		if (count < 0 || count > bytes.length - index) {
			throw new ArgumentOutOfRangeException("count");
		}
		// Decodes into a scratch array to count chars, then restores the pending state, so the
		// count leaves the decoder as it was.
		char[] chars = new char[count + pendingChars.length];
		boolean savedShiftIn = this.shiftIn;
		byte[] savedBytes = this.pendingBytes.clone();
		char[] savedChars = this.pendingChars.clone();
		int savedByteCount = this.pendingByteCount;
		int savedCharCount = this.pendingCharCount;
		try {
			return getCharsFlush(bytes, index, count, chars, 0, flush);
		} finally {
			this.shiftIn = savedShiftIn;
			this.pendingBytes = savedBytes;
			this.pendingChars = savedChars;
			this.pendingByteCount = savedByteCount;
			this.pendingCharCount = savedCharCount;
		}
	}

	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
		return getCharsFlush(bytes, byteIndex, byteCount, chars, charIndex, false);
	}

	@Override
	public int getCharsFlush(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
		if (bytes == null)
			throw new ArgumentNullException("bytes");
		if (chars == null)
			throw new ArgumentNullException("chars");
		if (byteIndex < 0 || byteIndex > bytes.length)
			throw new ArgumentOutOfRangeException("byteIndex");
		if (byteCount < 0 || byteIndex + byteCount > bytes.length)
			throw new ArgumentOutOfRangeException("byteCount");
		if (charIndex < 0 || charIndex > chars.length)
			throw new ArgumentOutOfRangeException("charIndex");

		int originalCharIndex = charIndex;

		byte nextByte;

		// Byte handling runs as a cascade. A byte may fall from the 3-pending branch into the
		// 2-pending and 1-pending branches, so the order of these blocks matters.
		while (byteCount-- > 0) {
			nextByte = bytes[byteIndex++];
			// If there are three pending bytes then check the escape sequence
			if (pendingByteCount == 3) {
				// Check if there is an escape sequence beginning.
				if (shiftIn) {
					// ESC $ ) C is consumed silently and produces no output char.
					if (pendingBytes[0] == 0x1b && pendingBytes[1] == 0x24
							&& pendingBytes[2] == 0x29 && nextByte == 0x43) {
						// Designator sequence ESC $ ) C, drop it.
						pendingBytes = new byte[3];
						pendingChars = new char[3];
						pendingByteCount = 0;
						pendingCharCount = 0;
						continue;
					} else {
						// Easy to handle direct map of ASCII values or SHIFT IN
						chars[charIndex++] = pendingChars[0];
						// Check each possible escape byte string:
						if (pendingBytes[1] == 0x1b) {
							// Move down one byte and don't map it to a char.
							// [1b][1b][*] (1b) -> (1b)
							byte[] newPendingBytes = new byte[3];
							System.arraycopy(pendingBytes, 1, newPendingBytes, 0, pendingByteCount - 1);
							char[] newPendingChar = new char[3];
							System.arraycopy(pendingChars, 1, newPendingChar, 0, pendingCharCount - 1);
							pendingBytes = newPendingBytes;
							pendingChars = newPendingChar;
							pendingByteCount--;
							pendingCharCount--;
						} else if (pendingBytes[2] == 0x1b) {
							// There is an escape beginning at the last byte, move
							// up one char and make our current pending byte
							// the last position.
							// Example 1:
							// [1b][8e][1b] (8e) -> (1b)
							//
							// Example 2:
							// [e5][40][1b] (40) -> (e5) ? -> (1b)

							if (pendingBytes[1] == 0x0e || pendingBytes[1] == 0x0f) {
								// The ? char would be this position
								byte[] newPendingBytes = new byte[3];
								newPendingBytes[0] = pendingBytes[2];
								char[] newPendingChar = new char[3];
								newPendingChar[0] = pendingChars[1];
								pendingBytes = newPendingBytes;
								pendingChars = newPendingChar;
								pendingByteCount = 1;
								pendingCharCount = 1;
							} else {
								// The real char would be this position
								chars[charIndex++] = pendingChars[1];
								byte[] newPendingBytes = new byte[3];
								newPendingBytes[0] = pendingBytes[2];
								char[] newPendingChar = new char[3];
								newPendingChar[0] = pendingChars[2];
								pendingBytes = newPendingBytes;
								pendingChars = newPendingChar;
								pendingByteCount = 1;
								pendingCharCount = 1;
							}
						} else {
							// Flush all the pending non-escape char sequence
							for (int i = 1; i < pendingCharCount; i++) {
								chars[charIndex++] = pendingChars[i];
							}
							pendingBytes = new byte[3];
							pendingChars = new char[3];
							pendingByteCount = 0;
							pendingCharCount = 0;
						}
					}
				} else {
					// Shift out sequence. Include the new byte
					if (pendingBytes[2] == 0x0e) {
						// Double SHIFT OUT, don't add it just shift out
						chars[charIndex++] = pendingChars[0];

						if (pendingBytes[1] == 0x1b) {
							// Don't add the SHIFT IN and don't map it to the output
							byte[] newPendingBytes = new byte[3];
							newPendingBytes[0] = pendingBytes[1];
							newPendingBytes[1] = pendingBytes[2];
							char[] newPendingChar = new char[3];
							newPendingChar[0] = pendingChars[1];
							pendingBytes = newPendingBytes;
							pendingChars = newPendingChar;
							pendingByteCount = 2;
							pendingCharCount = 1;
						} else {
							// Don't map SHIFT OUT or SHIFT IN
							// Fall through to output ASCII to this point
							for (int i = 1; i < pendingCharCount; i++) {
								chars[charIndex++] = pendingChars[i];
							}
							pendingBytes = new byte[3];
							pendingChars = new char[3];
							pendingByteCount = 0;
							pendingCharCount = 0;
						}
					} else if (pendingBytes[1] == 0x0e) {
						// SHIFT OUT followed by common double byte so use existing pending values.
						// Add the ASCII char
						chars[charIndex++] = pendingChars[0];
						// Tab, LF and space pass through literally even in double-byte mode.
						if (pendingBytes[2] == 0x09 || pendingBytes[2] == 0x0a || pendingBytes[2] == 0x20) {
							// Next char is common to both ASCII and double byte
							chars[charIndex++] = (char) (pendingBytes[2] & 0xff);
							pendingBytes = new byte[3];
							pendingChars = new char[3];
							pendingByteCount = 0;
							pendingCharCount = 0;
						} else if (nextByte == 0x1b) {
							// Next char is the start of escape sequence and can't be one of the exceptions
							if (pendingBytes[2] == 0x1b) {
								// Don't map the shift out string [1b][1b][*]
								pendingCharCount = 0;
								pendingChars = new char[3];
								pendingChars[pendingCharCount++] = (char) 0x1b;
								pendingChars[pendingCharCount++] = '?';
								pendingBytes = new byte[3];
								pendingByteCount = 0;
								pendingBytes[pendingByteCount++] = 0x1b;
								pendingBytes[pendingByteCount++] = 0x1b;
								continue;
							} else {
								chars[charIndex++] = mapSingleByte(pendingBytes[2]);
								pendingBytes = new byte[3];
								pendingChars = new char[3];
								pendingByteCount = 0;
								pendingCharCount = 0;
							}
						} else if (pendingBytes[2] == 0x1b) {
							// Don't include the ESC at the end of the string

							pendingBytes = new byte[3];
							pendingChars = new char[3];
							pendingByteCount = 0;
							pendingCharCount = 0;
							pendingBytes[pendingByteCount++] = 0x1b;
							pendingChars[pendingCharCount++] = '?';
						} else {
							// Get double byte sequence for last two bytes
							chars[charIndex++] = (char) mapDoubleByte(pendingBytes[2], nextByte);
							pendingBytes = new byte[3];
							pendingChars = new char[3];
							pendingByteCount = 0;
							pendingCharCount = 0;
							continue;
						}
					} else {
						// All single byte.
						if (nextByte == 0x1b) {
							chars[charIndex++] = pendingChars[0];

							if (pendingBytes[2] == 0x09 || pendingBytes[2] == 0x0a || pendingBytes[2] == 0x20) {
								chars[charIndex++] = (char) (pendingBytes[2] & 0xff);
							} else {
								chars[charIndex++] = (char) 0x3f;
							}
							pendingBytes = new byte[3];
							pendingChars = new char[3];
							pendingByteCount = 0;
							pendingCharCount = 0;

						} else {
							// Add safe ascii char (might by 1st of shift out string)
							chars[charIndex++] = pendingChars[0];
							// Check each possible escape byte string:
							if (pendingBytes[1] == 0x1b) {
								// Move down one byte and don't map it to a char.
								// [1b][1b][*] (1b) -> (1b)
								byte[] newPendingBytes = new byte[3];
								System.arraycopy(pendingBytes, 1, newPendingBytes, 0, pendingByteCount - 1);
								char[] newPendingChar = new char[3];
								System.arraycopy(pendingChars, 1, newPendingChar, 0, pendingCharCount - 1);
								pendingBytes = newPendingBytes;
								pendingChars = newPendingChar;
								pendingByteCount--;
								pendingCharCount--;
							} else if (pendingBytes[2] == 0x09 || pendingBytes[2] == 0x0a || pendingBytes[2] == 0x20) {
								chars[charIndex++] = (char) (pendingBytes[2] & 0xff);
								pendingBytes = new byte[3];
								pendingChars = new char[3];
								pendingByteCount = 0;
								pendingCharCount = 0;
							} else {
								// Keep the last byte as the start of a double byte char.
								pendingBytes = new byte[] {pendingBytes[2], 0, 0};
								pendingChars = new char[] {pendingChars[1], '\0', '\0'};
								pendingByteCount = 1;
								pendingCharCount = 1;
							}
						}
					}
				}
			}

			// If there are two pending bytes then we are in the process of
			// decoding an escape or shift sequence.
			if (pendingByteCount == 2) {
				// With two pending bytes in ASCII mode, only SO or SI are held back. Any other
				// byte gets its char mapped now.
				if (shiftIn) {
					// Was in SHIFT IN (no SHIFT OUT found yet)
					if (nextByte == 0x0e || nextByte == 0x0f) {
						// Possibly the start of a SHIFT sequence, store the next byte
						pendingBytes[pendingByteCount++] = nextByte;
					} else {
						// Read a new ASCII char and don't look for any sequences.
						pendingBytes[pendingByteCount++] = nextByte;
						pendingChars[pendingCharCount++] = mapSingleByte(nextByte);
						continue;
					}
				} else if (pendingBytes[pendingByteCount - 1] == 0x1b) {
					// Pending byte is the beginning of an escape sequence
					// Example sequence: [..][..][1b][*] -> (1b) ?..
					if (nextByte == 0x1b) {
						// Invalid escape sequence: [1b][1b] -> (1b) (?)
						// First escape sequence unsuccessful
						pendingChars[pendingCharCount - 1] = (char) 0x1b; // First escape is mapped up one byte
						pendingChars[pendingCharCount++] = '?';
					} else {
						// 2 byte sequence
						pendingChars[pendingCharCount - 1] = mapDoubleByte(pendingBytes[pendingByteCount - 1], nextByte);
					}
					pendingBytes[pendingByteCount++] = nextByte;

				} else if (nextByte == 0x1b) {
					// Unknown or unsupported sequence.
					pendingChars[pendingCharCount++] = (char) 0x3f;

					// Keep the ESC to look for another escape sequence
					pendingBytes[pendingByteCount++] = nextByte;
				} else {

					// Shift out mode.
					if (nextByte == 0x09 || nextByte == 0x0a || nextByte == 0x20) {
						pendingChars[pendingCharCount++] = mapSingleByte(nextByte);
					} else if (nextByte == 0x0e || nextByte == 0x0f) {
						// Shift out followed by a shift in is valid, don't output for both bytes
					} else {
						// Not a valid alternate char set or escape sequence.
						pendingChars[pendingCharCount++] = (char) 0x3f;
					}
					// Possibly the start of a different escape sequence, store the next byte
					pendingBytes[pendingByteCount++] = nextByte;
				}
			}

			// One pending byte.
			if (pendingByteCount == 1) {
				// In double-byte mode a single pending lead byte pairs with nextByte to form one
				// char.
				if (!shiftIn) {
					// Shift out mode.
					if (pendingBytes[0] == 0x1b) {
						// [1b][1b] -> (1b) ?
						if (nextByte == 0x1b) {
							pendingChars[pendingCharCount - 1] = 0x1b;
							pendingChars[pendingCharCount++] = '?';
							pendingBytes[pendingByteCount++] = nextByte; // This is the start of another sequence
							continue;
						} else {
							// [1b][*] -> map [1b][*]
							pendingChars[pendingCharCount - 1] = mapDoubleByte(pendingBytes[pendingByteCount - 1], nextByte);
							pendingBytes[pendingByteCount++] = nextByte;
							continue;
						}
					} else {
						// [*][*] -> map as a double byte char
						chars[charIndex++] = mapDoubleByte(pendingBytes[0], nextByte);
						pendingBytes = new byte[3];
						pendingByteCount = 0;
						pendingCharCount = 0;
						pendingChars = new char[3];
						continue;
					}
				} else {
					// May switch into SHIFT first, when [1b] is found.
					if (pendingBytes[0] == 0x1b) {
						if (nextByte == 0x0e || nextByte == 0x0f) {
							// Don't need to add shift char to the pending buffer.
						} else {
							pendingChars[pendingCharCount++] = mapSingleByte(nextByte);
						}
						pendingBytes[pendingByteCount++] = nextByte;
					}
				}
			}

			// SO and SI only switch mode and never produce a char. They are checked after the
			// pending logic, so sequences still see them.
			if (nextByte == 0x0e) {
				shiftIn = false;
				continue;
			}

			if (nextByte == 0x0f) {
				shiftIn = true;
				continue;
			}
			// No pending bytes exist to write the next char as a unicode char
			if (pendingByteCount == 0) {
				// In case we need to search for a sequence after this char.
				if (nextByte == 0x1b) {
					pendingBytes[pendingByteCount++] = nextByte;
					if (shiftIn) {
						// Hold the ESC until it is known whether a sequence follows.
						pendingChars[pendingCharCount++] = (char) (nextByte);
					} else {
						pendingChars[pendingCharCount++] = '?';
					}
				} else if (shiftIn) {
					chars[charIndex++] = mapSingleByte(nextByte);
				} else {
					if (nextByte == 0x09 || nextByte == 0x0a || nextByte == 0x20) {
						chars[charIndex++] = mapSingleByte(nextByte);
					} else {
						// A non-whitespace byte in double-byte mode is a lead byte and waits for
						// its trail byte.
						pendingBytes[pendingByteCount++] = nextByte;
						pendingChars[pendingCharCount++] = '?';
					}
				}
				continue;
			}

		}
		// Without flush, pending chars stay buffered, so the returned count can be smaller than
		// the count of bytes fed in.
		if (flush) {
			// At the end write all of the pending chars.
			for (int i = 0; i < pendingCharCount; i++) {
				chars[charIndex++] = (char) pendingChars[i];
			}
			// reset clears the pending bytes and chars and returns to ASCII mode.
			reset();
		}

		return charIndex - originalCharIndex;
	}

	private char mapSingleByte(byte originalByte) {
		// Bytes at 0x80 and above have no single-byte meaning and become '?'.
		if ((originalByte & 0xff) < 0x80) {
			return (char) (originalByte & 0xff);
		}
		return '?';
	}

	private char mapDoubleByte(byte nextByte, byte originalByte) {
			// The table is indexed by lead byte times 256 plus trail byte. For example, 0xB0,0xA1
			// gives 0xB0A1.
			int index = ((nextByte & 0xff) << 8) | (originalByte & 0xff);
			return (char)jisTable.charCodes[index];
	}

	@Override
	public void reset() {
		pendingBytes = new byte[3];
		pendingByteCount = 0;
		pendingCharCount = 0;
		shiftIn = true;
		pendingChars = new char[3];
		super.reset();
	}

}
