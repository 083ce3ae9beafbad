/*
 * Converts between chars and a one-or-two-byte form using tables from the subclass. Encoding reads
 * the pair at 2*c and 2*c+1 of byteTable, where a zero first entry means the char takes only the
 * second byte. Decoding uses getLeadByteFlags to see which bytes open a pair, then indexes
 * charTable either by a lone byte or by lead and trail combined. Counting the chars in a byte
 * range is left to the getEncoder() helper.
 */
package com.belvovio.metadata.internal.encoding.cjk;

import com.belvovio.metadata.internal.compat.runtime.system.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.compat.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.encoding.Encoding;

/**
 * Double Byte Character Encoding
 */
abstract class DbcsEncoding extends Encoding {
    public DbcsEncoding(final int codePage) {
        super(codePage);
    }

    /**
     * Lookups below index byteTable at 2*c and 2*c+1 for any char, and index charTable by values
     * up to 0xFFFF.
     */
    abstract CodePageTables getCodeTable();

    /**
     * Indexed by the unsigned value of a byte; true marks a byte that opens a two-byte pair.
     */
    abstract boolean[] getLeadByteFlags();

    @Override
    public int getByteCount(final char[] chars, int charIndex, int charCount) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentException2("index");
        }
        if (charCount < 0 || charIndex + charCount > chars.length) {
            throw new ArgumentException2("count");
        }

        int retValue = 0;
        CodePageTables codeTable = getCodeTable();

        while (charCount-- > 0) {
            char c = chars[charIndex++];
            // A zero lead entry means the char takes one byte; any other value means two.
            if (codeTable.byteTable[c * 2] == 0) {
                ++retValue;
            } else {
                retValue += 2;
            }
        }
        return retValue;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // End of the range; this method does no argument checks of its own.
        int removed = charIndex + charCount;
        CodePageTables codeTable = getCodeTable();
        int startingIndex = byteIndex;

        while (charIndex < removed) {
            char c = chars[charIndex];
            byte lead = codeTable.byteTable[c * 2];
            byte trail = codeTable.byteTable[c * 2 + 1];

            // Suppose the entries are 0x81 and 0x40: both bytes are written. With entries 0 and
            // 0x41, only 0x41 is written.
            if (lead != 0) {
                bytes[byteIndex++] = lead;
            }
            bytes[byteIndex++] = trail;

            charIndex += 1;
            charCount--;
        }
        return byteIndex - startingIndex;
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentException2("index");
        }
        if (count < 0 || index + count > bytes.length) {
            throw new ArgumentException2("count");
        }
        return getEncoder().getCharCount(bytes, index, count, true);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentException2("byteIndex");
        }
        if (byteCount < 0 || byteIndex + byteCount > bytes.length) {
            throw new ArgumentException2("byteCount");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentException2("charIndex");
        }

        // mode is true while a lead byte waits for its trail, and leadByte holds that lead
        // meanwhile.
        boolean mode = false;
        byte leadByte = 0;
        int charCount = 0;

        for (int i = byteIndex; i < byteIndex + byteCount; i++) {
            if (mode) {
                // Combine the lead byte and this byte into one table index
                int cTemp = ((int) (0x0ff & leadByte) << 8)
                    | (int) (0x0ff & bytes[i]);

                // Lead 0x81 with trail 0x40 gives index 0x8140; the 0x0ff masks stop negative
                // bytes from sign-extending.
                chars[charIndex++] = (char) getCodeTable().charTable[cTemp];
                charCount++;

                // Ready for next pair
                mode = false;
            }
            // Not inside a pair yet.
            else {
                leadByte = bytes[i];
                // If it was a lead byte continue
                if (getLeadByteFlags()[0x0ff & leadByte]) {
                    // the pair ends with the next byte
                    mode = true;
                }
                // If it wasn't a lead byte add the character
                else {
                    // A lone byte indexes charTable by its unsigned value, 0 through 255.
                    chars[charIndex++] = (char) getCodeTable().charTable[(int) (0x00FF & leadByte)];
                    charCount++;
                }
            }
        }

        // See if we had an incomplete pair (mode flag still true?)
        if (mode) {
            // A lead byte with no trail before the range ends is looked up alone, as a single
            // byte.
            chars[charIndex++] = (char) getCodeTable().charTable[(int) (0x00FF & leadByte)];
            charCount++;
        }

        return charCount;
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentException2("charCount");
        }
        // Each char takes at most two bytes.
        return charCount * 2;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentException2("byteCount");
        }
        // Each pair or lone byte yields one char, so there are never more chars than bytes.
        return byteCount;
    }
}
