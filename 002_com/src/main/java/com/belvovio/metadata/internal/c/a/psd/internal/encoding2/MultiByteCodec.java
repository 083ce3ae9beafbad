/*
 * Implements a double-byte code-page encoding driven by two tables that subclasses supply. The
 * first is a CodeTable that maps each char to one or two bytes and back. The second is a 256-entry
 * flag array that marks which bytes start a two-byte sequence. Encoding writes a lead byte only
 * when the char's table entry has one. Decoding combines a flagged lead byte with the next byte to
 * index the char table, and this one-or-two-bytes-per-char rule sets the limits in getMaxByteCount
 * and getMaxCharCount3.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding2;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoding;

abstract class MultiByteCodec extends CodePageEncoding {
    public MultiByteCodec(int codePage) {
        super(codePage);
    }

    abstract CodeTable codeTable();
    /**
     * Indexed by an unsigned byte value; true marks a byte that starts a two-byte sequence.
     */
    abstract boolean[] leadByteFlags();

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        if (index < 0 || index > chars.length) {
            throw new ArgumentException("index");
        }

        if (count < 0 || index + count > chars.length) {
            throw new ArgumentException("count");
        }

        int len = 0;
        CodeTable table = codeTable();

        while (count-- > 0) {
            char ch = chars[index++];
            // A zero lead byte in the table means the char encodes as one byte. For example, one
            // such char plus one with a non-zero lead count as 3 bytes.
            if (table.byteTable[ch * 2] == 0) {
                len++;
            } else {
                len += 2;
            }
        }
        return len;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // No arguments are checked here, and output goes straight into bytes, so the caller must
        // size the target, for example with getByteCount or getMaxByteCount.
        int charEnd = charIndex + charCount;
        int origIndex = byteIndex;
        CodeTable table = codeTable();

        while (charIndex < charEnd) {
            char ch = chars[charIndex++];
            byte code1 = table.byteTable[ch * 2];
            byte code2 = table.byteTable[ch * 2 + 1];

            if (code1 != 0) {
                bytes[byteIndex++] = code1;
            }
            bytes[byteIndex++] = code2;

            --charCount;
        }
        return byteIndex - origIndex;
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentException("index");
        }
        if (count < 0 || index + count > bytes.length) {
            throw new ArgumentException("count");
        }
        return getDecoder().getCharCount(bytes, index, count, true);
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
            throw new ArgumentException("byteIndex");
        }

        if (byteCount < 0 || byteIndex + byteCount > bytes.length) {
            throw new ArgumentException("byteCount");
        }

        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentException("charIndex");
        }

        // drain is set after a lead byte and means the next byte completes the pair held in first.
        boolean drain = false;
        byte first = 0;
        int len = 0;

        for (int i = byteIndex; i < byteIndex + byteCount; i++) {
            if (drain) {
                // The lead and trail bytes form a 16-bit index; for example, lead 0x81 and trail
                // 0x40 look up charTable[0x8140]. Masking with 0xff keeps negative Java bytes from
                // sign-extending.
                int val = ((first & 0xff) << 8) | (bytes[i] & 0xff);
                chars[charIndex++] = (char) codeTable().charTable[val];
                len++;
                drain = false;
            } else {
                first = bytes[i];
                if (leadByteFlags()[first & 0xff]) {
                    drain = true;
                } else {
                    // A byte that is not a lead maps directly through the first 256 entries of the
                    // char table.
                    chars[charIndex++] = (char) codeTable().charTable[first & 0xff];
                    len++;
                }
            }
        }
        // A lead byte at the end of the range has no trail byte, so it is decoded alone through
        // its single-byte entry.
        if (drain) {
            chars[charIndex++] = (char) codeTable().charTable[first & 0xff];
            len++;
        }
        return len;
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentException("charCount");
        }
        // Allows at most two bytes per char, so 5 chars need at most 10 bytes.
        return charCount * 2;
    }

    @Override
    public int getMaxCharCount3(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentException("byteCount");
        }
        // Each char consumes at least one byte, so the char count cannot exceed the byte count.
        return byteCount;
    }
}
