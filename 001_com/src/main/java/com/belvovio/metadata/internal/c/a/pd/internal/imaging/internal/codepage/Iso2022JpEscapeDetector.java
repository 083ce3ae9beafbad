/*
 * Recognises escape sequences one byte at a time. The caller passes the count bytes already
 * matched in bytes and a candidate byte b, and learns whether b extends a known sequence. When a
 * sequence completes, charsetFound[0] is set true and charset[0] names the charset chosen.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

class Iso2022JpEscapeDetector extends EscapeSequenceDecoder {
	@Override
	protected boolean detectEscape(byte[] bytes, int count, byte b, boolean[] charsetFound, EscapeCharset[] charset) {
		boolean found = false;
		charsetFound[0] = false;

		// A count above 3 matches no case, so found stays false.
		switch (count) {
			case 0:
				// Read in start of escape sequence.
				found = (b == 0x1b);
				break;
			case 1:
				found = ((bytes[0] == 0x1b) && (b == 0x24 || b == 0x28 || b == 0x26));
				break;
			case 2:
				if (bytes[0] == 0x1b) {
					if (bytes[1] == 0x24) {
						// ESC $ ( is accepted without a charset because it completes only when D
						// arrives at count 3.
						found = (b == 0x40 || b == 0x42 || b == 0x28);
						if (found && (b != 0x28)) {
							charsetFound[0] = true;
							charset[0] = EscapeCharset.JIS_X_0208;
						}
					} else if (bytes[1] == 0x28) {
						found = (b == 0x42 || b == 0x48 || b == 0x49 || b == 0x4A);
						if (found) {
							charsetFound[0] = true;
							charset[0] = (b == 0x49 ? EscapeCharset.JIS_X_0201 : EscapeCharset.ASCII);
						}
					} else if (bytes[1] == 0x26 && b == 0x40) {
						found = true;
						charsetFound[0] = true;
						charset[0] = EscapeCharset.ASCII;
					}
				}
				break;
			case 3:
				if (bytes[0] == 0x1b && bytes[1] == 0x24 && bytes[2] == 0x28 && b == 0x44) {
					found = true;
					charsetFound[0] = true;
					charset[0] = EscapeCharset.JIS_X_0208;
				}
				break;
		}

		return found;
	}
}
