package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.common.dotnet.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.dotnet.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.text.Encoding;

/**
 * Base for double-byte code page encodings driven by a {@link CodePageTables}
 * lookup table and a set of lead-byte flags.
 */
abstract class DbcsEncoding extends Encoding {

    abstract CodePageTables getTable();

    abstract boolean[] getLeadByteFlags();

    public DbcsEncoding(int codePage) {
        super(codePage);
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null)
            throw new ArgumentNullException("chars");

        if (index < 0 || index > chars.length)
            throw new ArgumentOutOfRangeException("index");

        if (count < 0 || index + count > chars.length)
            throw new ArgumentOutOfRangeException("count");

        int size = 0;

        CodePageTables table = getTable();
        while (count-- > 0) {
            // ch * 2 requires charToBytes to hold 131072 bytes, so that U+FFFF reads indexes
            // 131070 and 131071.
            char ch = chars[index++];

            // A zero lead byte in the table marks a single-byte character
            if (table.charToBytes[ch * 2] == 0)
                size++;
            else
                size += 2;
        }

        return size;
    }

    /**
     * No argument checks are made here, so chars and bytes must already cover the range, with
     * bytes sized by getByteCount. Returns the number of bytes written.
     */
    @Override
    public int getBytes(char[] chars, int i, int count, byte[] bytes, int j) {
        int endIndex = i + count;
        int startIndex = j;
        CodePageTables table = getTable();
        for (; i < endIndex; i++, count--) {
            char ch = chars[i];
            byte lead = table.charToBytes[ch * 2];
            byte trail = table.charToBytes[ch * 2 + 1];
            // A zero lead writes only the trail, so U+0000 and every other single-byte char takes
            // one byte.
            if (lead != 0)
                bytes[j++] = lead;
            bytes[j++] = trail;
        }
        return j - startIndex;
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if (index < 0 || index > bytes.length)
            throw new ArgumentOutOfRangeException("index");

        if (count < 0 || index + count > bytes.length)
            throw new ArgumentOutOfRangeException("count");

        return getEncoder().getCharCount(bytes, index, count, true);
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if (chars == null)
            throw new ArgumentNullException("chars");

        if (index < 0 || index > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex");

        if (count < 0 || index + count > bytes.length)
            throw new ArgumentOutOfRangeException("byteCount");

        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");

        // Lead-byte state is local to this call, unlike DbcsDecoder, so a pair split across two
        // calls is not joined.
        boolean hasLeadByte = false;
        byte leadByte = 0;

        int length = 0;

        for (int i = index; i < index + count; i++) {
            // Is a lead byte pending?
            if (hasLeadByte) {
                // Decode the full sequence.
                int tableIndex = ((leadByte & 0xFF) << 8) | (bytes[i] & 0xFF);

                // Add the next char to the buffer
                chars[charIndex++] = (char) getTable().byteToChar[tableIndex];
                length++;

                // There is no leadbyte any longer.
                hasLeadByte = false;
            } // Is this char a lead byte?
            else {
                byte b = bytes[i];
                // Lead flags are looked up per byte, so getLeadByteFlags() must return 256
                // entries.
                if (getLeadByteFlags()[b & 0xFF]) {
                    // Remember the lead byte.
                    hasLeadByte = true;
                    leadByte = b;
                } else
                // It's a single byte (non-lead byte).
                {
                    // Add the next char to the buffer
                    chars[charIndex++] = (char) getTable().byteToChar[b & 0xFF];
                    length++;
                }
            }
        }

        // Handle the case where the input data ends with a lone lead byte.
        if (hasLeadByte) {
            // The lone lead is looked up as a single-byte index, e.g. lead 0x81 reads
            // byteToChar[0x81].
            chars[charIndex++] = (char) getTable().byteToChar[leadByte & 0xFF];
            length++;
        }

        return length;
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount");
        // Each char takes at most two bytes, e.g. 10 chars need at most 20 bytes.
        return charCount * 2;
    }

    @Override
    public int getMaxCharCount2(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount");
        // Each byte yields at most one char: a pair gives one char and a lone lead byte gives one,
        // so byteCount is an upper bound.
        return byteCount;
    }
}
