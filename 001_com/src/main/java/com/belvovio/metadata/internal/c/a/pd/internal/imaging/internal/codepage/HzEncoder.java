/*
 * Encodes chars to HZ bytes, using inGbMode to track whether a "~{" run is open. Double-byte chars
 * are grouped into runs, and each run is closed by "~}" before single-byte output or at flush.
 * encodeChar takes one or two bytes per char from the code page 52936 table, and the main loop
 * decides which escapes to write around them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.Decoder2;

class HzEncoder extends Decoder2 {
    private CodePageTable table = CodePageTable.codePage52936;
    private boolean inGbMode = false;

    @Override
    public int getBytesFlush(char[] chars, int index, int count, boolean flush) {
        boolean savedGbMode = inGbMode;
        // Counting encodes into a maximum-size scratch buffer and then restores inGbMode, so a
        // count does not change the mode seen by a later encode.
        int byteCount = getBytesFlush(chars, index, count, new byte[count * 4 + 6], 0, flush);
        inGbMode = savedGbMode;
        return byteCount;
    }

    @Override
    public int getBytesFlush(char[] chars, int index, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if (charCount < 0 || charCount > chars.length - index) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        int charCount2 = index + charCount;
        int byteIndex0 = byteIndex;

        while (index < charCount2) {
            char c = chars[index];
            byte[] b = encodeChar(c);

            // A '~' whose entry is two bytes is written outside GB mode, closing any open run
            // first. Any other two-byte entry opens a run if none is open. A single-byte char, a
            // double-byte char and another single-byte char come out as the byte, "~{", two bytes,
            // "~}", the byte.
            if (b.length == 2) {
                if (c == '~') {
                    if (inGbMode) {
                        bytes[byteIndex++] = '~';
                        bytes[byteIndex++] = '}';
                        inGbMode = false;
                    }
                    for (byte bb : b) {
                        bytes[byteIndex++] = bb;
                    }
                } else {
                    if (!inGbMode) {
                        bytes[byteIndex++] = '~';
                        bytes[byteIndex++] = '{';
                        inGbMode = true;
                    }
                    for (byte bb : b) {
                        bytes[byteIndex++] = bb;
                    }
                }
            } else {
                if (inGbMode) {
                    bytes[byteIndex++] = '~';
                    bytes[byteIndex++] = '}';
                    inGbMode = false;
                }
                for (byte bb : b) {
                    bytes[byteIndex++] = bb;
                }
            }

            index++;

            charCount--;
        }

        if (flush) {
            // Flush closes an open run with "~}", and reset then clears the mode for the next
            // call.
            if (inGbMode) {
                bytes[byteIndex++] = '~';
                bytes[byteIndex++] = '}';
            }
            reset();
        }

        return byteIndex - byteIndex0;
    }

    @Override
    public void reset() {
        super.reset();
        inGbMode = false;
    }

    private byte[] encodeChar(char c) {
        byte[] data;
        // The table stores two bytes per char at index 2 * c. A zero first byte marks a
        // single-byte char, whose byte is the second one.
        byte b1 = table.charBytes[2 * c];
        byte b2 = table.charBytes[2 * c + 1];
        if (b1 != 0) {
            data = new byte[2];
            data[0] = b1;
            data[1] = b2;
        } else {
            data = new byte[1];
            data[0] = b2;
        }
        return data;
    }

}
