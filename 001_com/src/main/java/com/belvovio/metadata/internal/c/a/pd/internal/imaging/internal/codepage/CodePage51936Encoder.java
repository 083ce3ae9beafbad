/*
 * Encodes chars to code page 51936 bytes by reading a two-byte pair for each char from the shared
 * CodePageTable and writing one or both bytes of that pair. It keeps no state between calls, so
 * flush only triggers the inherited reset9. getByteCount counts by encoding into a throwaway
 * buffer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder2;

class CodePage51936Encoder extends Decoder2 {
    
    private CodePageTable codePageTable = CodePageTable.codePage51936;

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount, boolean flush) 
    {
        // Two bytes per char is the most encodeChar produces, so this scratch buffer always fits.
        // The two extra bytes are spare.
        byte[] bytes = new byte[(int) charCount * 2 + 2];
        return getBytes(chars, charIndex, charCount, bytes, 0, flush);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) 
    {
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");
        if (charCount < 0 || charCount > chars.length - charIndex)
            throw new ArgumentOutOfRangeException("charCount");
        // Only the start is checked here. bytes must have room for up to two bytes per char from
        // byteIndex on.
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex");
        int num = charIndex + charCount;
        int index = byteIndex;
        for (int index1 = charIndex; index1 < num; --charCount) {
            for (byte byte1 : encodeChar(chars[index1])) {
            	bytes[index++] = byte1;
			}
            ++index1;
        }
        if (flush)
            reset9();
        return index - byteIndex;
    }

    private byte[] encodeChar(char unicode) 
    {
        // The table stores a pair for each char at offset 2 * code, so 'A' (65) reads entries 130
        // and 131.
        byte byte1 = codePageTable.charBytes[(int) unicode * 2];
        byte byte2 = codePageTable.charBytes[(int) unicode * 2 + 1];
        // a zero first byte marks a single-byte code
        return byte1 != (byte) 0 ? new byte[] { byte1, byte2 } : new byte[] { byte2 }; 
    }
}
