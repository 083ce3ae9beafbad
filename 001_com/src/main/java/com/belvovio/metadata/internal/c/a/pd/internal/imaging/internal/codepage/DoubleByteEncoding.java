/*
 * Base for double-byte code pages whose subclasses supply the table through getLatin1 and a
 * lead-byte flag array through getLeadByteFlags. Encoding reads two bytes per character from
 * charBytes and drops a zero first byte. Decoding walks the input once, pairing each flagged lead
 * byte with the next byte and looking the pair up in charCodes. getByteCount and getBytes apply
 * the same zero-first-byte test. getChars keeps its pending lead byte in locals, so each call
 * starts fresh, while getCharCount delegates to the decoder returned by getDecoder.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;

abstract class DoubleByteEncoding extends CodePageEncoding
{
    public DoubleByteEncoding(int codePage)
    {
        super(codePage);
    }

    /**
     * Must return a table whose charBytes has two entries for every char passed in and whose
     * charCodes covers every single-byte and pair index that getChars reads.
     */
    abstract com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable getLatin1();

    abstract boolean[] getLeadByteFlags();

    @Override
    public int getByteCount(char[] chars, int index, int count)
    {
        if (chars == null)
        {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > chars.length)
        {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || (index + count) > chars.length)
        {
            throw new ArgumentOutOfRangeException("count");
        }

        int byteCount = 0;

        CodePageTable table = this.getLatin1();

        while (count-- > 0)
        {
            char c = chars[index++];

            // Example: a char whose first table byte is 0x00 counts 1 and any other char counts 2,
            // so 0x41 plus one two-byte char gives 3.
            if (table.charBytes[c * 2] == 0x00)
            {
                byteCount++;
            }
            else
            {
                byteCount += 2;
            }
        }

        return byteCount;
    }

    @Override
    public int getBytes(char[] chars, int index, int count, byte[] bytes,
            int byteIndex)
    {
        // It uses the same table test as getByteCount, so a bytes array sized from getByteCount's
        // result for the same range fits exactly.
        int end = index + count;

        CodePageTable table = this.getLatin1();

        int startByteIndex = byteIndex;

        for (int i = index; i < end; i++, count--)
        {
            char c = chars[i];

            byte b0 = table.charBytes[c * 2];
            byte b1 = table.charBytes[c * 2 + 1];

            // A zero high byte marks a single-byte character.
            if (b0 != 0x00)
            {
                bytes[byteIndex++] = b0;
            }
            bytes[byteIndex++] = b1;
        }

        return byteIndex - startByteIndex;
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length)
        {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || (index + count) > bytes.length)
        {
            throw new ArgumentOutOfRangeException("count");
        }

        // Counting is delegated with flush set, treating the range as complete input.
        return this.getDecoder().getCharCountFlush(bytes, index, count, true);
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }
        if (chars == null)
        {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > bytes.length)
        {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        if (count < 0 || (index + count) > bytes.length)
        {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        if (charIndex < 0 || charIndex > chars.length)
        {
            throw new ArgumentOutOfRangeException("charIndex");
        }

        boolean pendingLead = false;
        byte leadByte = 0x00;
        int actualCharIndex = 0;
        int charsWritten = 0;

        // Example with 0x81 flagged: 41 81 40 yields charCodes[0x41] and then charCodes[0x8140],
        // two chars. A flagged byte is looked up as a pair only once its trail byte arrives.
        for (int i = index; i < (index + count); i++)
        {
            if (pendingLead)
            {
                int codeIndex = ((leadByte & 0xFF) << 8) | (bytes[i] & 0xFF);

                chars[charIndex++] = (char) this.getLatin1().charCodes[codeIndex];
                charsWritten++;
                pendingLead = false;
            }
            else
            {
                leadByte = bytes[i];
                // The flag array is indexed by the unsigned byte value, so it needs 256 entries.
                if (getLeadByteFlags()[leadByte & 0xFF])
                {
                    pendingLead = true;
                }
                else
                {
                    chars[charIndex++] = (char) this.getLatin1().charCodes[leadByte & 0xFF];
                    charsWritten++;
                }
            }
        }

        // A trailing lead byte without its second byte is decoded on its own.
        if (pendingLead)
        {
            chars[charIndex++] = (char) this.getLatin1().charCodes[leadByte & 0xFF];
            charsWritten++;
        }

        return charsWritten;
    }

    @Override
    public int getMaxByteCount(int charCount)
    {
        if (charCount < 0)
        {
            throw new ArgumentOutOfRangeException("charCount");
        }
        // Two bytes per char, the most getBytes writes for any single character.
        return charCount * 2;
    }

    @Override
    public int getMaxCharCount3(int byteCount)
    {
        if (byteCount < 0)
        {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        // One char per byte, since a pair gives one char and a trailing lead byte on its own also
        // gives one.
        return byteCount;
    }
}
