/*
 * Table-driven decoder built from a CodePageTable and a lead-byte flag array. A flagged byte waits
 * for the next byte and the pair indexes charCodes, while any other byte indexes charCodes on its
 * own. Counting and decoding track pending lead bytes in separate flags: pendingLead for
 * getCharCountFlush and pendingLeadPair for getCharsFlush. A count call therefore never changes
 * what the next getChars call decodes. Both flags survive between calls until a flush or reset9
 * clears them, so input split across calls decodes as one stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder;

class LeadByteDecoder extends Decoder
{
    protected CodePageTable table;

    /**
     * Indexed by the unsigned byte value, so it needs 256 entries; true marks a lead byte.
     */
    protected boolean[] leadByteFlags;

    /**
     * Pending state used for counting only. getCharsFlush never reads it, though its flush clears
     * it.
     */
    boolean pendingLead = false;

    boolean pendingLeadPair = false;

    /**
     * Holds the waiting lead byte for getCharsFlush and means something only while pendingLeadPair
     * is true.
     */
    byte leadByte;

    public LeadByteDecoder(CodePageTable table, boolean[] leadByteFlags)
    {
        this.table = table;
        this.leadByteFlags = leadByteFlags;
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        return this.getCharCountFlush(bytes, index, count, false);
    }

    @Override
    public
    int getCharCountFlush(byte[] bytes, int index, int count, boolean flush)
    {
        validateBytes(bytes, index, count);

        int charCount = 0;

        // Example with 0x81 flagged: 81 40 41 counts 2. A lone 81 counts 0 and sets pendingLead,
        // then counts 1 on flush.
        for (int i = index; i < (index + count); i++)
        {
            // The byte after a lead byte is not examined; it always completes the pair and counts
            // as one char.
            if (this.pendingLead)
            {
                this.pendingLead = false;
                charCount++;
                continue;
            }

            byte b = bytes[i];

            if (this.leadByteFlags[b & 0xFF])
            {
                this.pendingLead = true;
                continue;
            }
            charCount++;
        }

        if (flush)
        {
            if (this.pendingLead)
            {
                charCount++;
            }

            this.pendingLead = false;
        }

        return charCount;
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex)
    {
        return this.getCharsFlush(bytes, index, count, chars, charIndex, false);
    }

    @Override
    public int getCharsFlush(byte[] bytes, int index, int count, char[] chars, int charIndex, boolean flush)
    {
        checkBytesAndChars(bytes, index, count, chars, charIndex);

        int charsWritten = 0;

        for (int i = index; i < (index + count); i++)
        {
            if (this.pendingLeadPair)
            {
                byte b = bytes[i];
                int codeIndex = toCharIndex(this.leadByte, b);

                chars[charIndex++] = (char) this.table.charCodes[codeIndex];
                charsWritten++;
                this.pendingLeadPair = false;
                continue;
            }

            byte b = bytes[i];

            if (this.leadByteFlags[b & 0xFF])
            {
                this.pendingLeadPair = true;
                this.leadByte = b;
            }
            else
            {
                int codeIndex = toCharIndex((byte) 0x00, b);

                chars[charIndex++] = (char) this.table.charCodes[codeIndex];
                charsWritten++;
            }
        }

        if (flush)
        {
            if (this.pendingLeadPair)
            {
                // A lead byte with no trail is looked up as a single byte, so 0x81 reads
                // charCodes[0x81]. charIndex is not advanced because nothing is written after
                // this.
                chars[charIndex] = (char) this.table.charCodes[this.toCharIndex((byte) 0x00,
                leadByte)];

                charsWritten++;
            }

            this.pendingLead = false;
            this.pendingLeadPair = false;
        }

        return charsWritten;
    }

    @Override
    public void reset9()
    {
        this.pendingLead = false;
        this.pendingLeadPair = false;
    }

    /**
     * Example: 0x81 and 0x40 give 0x8140, while 0x00 and 0x41 give 0x41, the single-byte index.
     */
    private int toCharIndex(byte b, byte b1)
    {
        return ((b & 0xFF) << 8) | (b1 & 0xFF);
    }

    void validateBytes(byte[] bytes, int index, int count)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length)
        {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || count > (bytes.length - index))
        {
            throw new ArgumentOutOfRangeException("count");
        }
    }

    void checkBytesAndChars(byte[] bytes, int index, int count,
            char[] chars, int charIndex)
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
    }
}
