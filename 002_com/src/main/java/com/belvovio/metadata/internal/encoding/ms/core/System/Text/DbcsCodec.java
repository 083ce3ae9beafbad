/*
 * Decodes a double-byte code page: bytes flagged in leadByteFlags start a two-byte sequence, and
 * any other byte stands alone. Each sequence becomes an index into the shared table's
 * byteToCharData (lead × 256 + trail, or the byte value alone), and the char stored there is
 * emitted. A lead byte left at the end of one call is kept in instance state and paired with the
 * first byte of the next call, so input may be split inside a sequence; a flush or reset clears
 * that state.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import com.belvovio.metadata.internal.runtime.dotnet.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.runtime.dotnet.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.runtime.dotnet.ms.System.Text.Decoder;

class DbcsCodec extends Decoder
{
    protected CodePageTable codePage;
    /**
     * Indexed by unsigned byte value, so it needs 256 entries; true marks a lead byte.
     */
    protected boolean[] leadByteFlags;
    /**
     * Counting and decoding keep separate pending-lead flags, so a getCharCount call between
     * getChars calls does not disturb a lead byte held for decoding. Only a decoding flush and
     * reset clear both flags.
     */
    boolean byteLeadPending;
    boolean charLeadPending;
    /**
     * Lead byte held by getChars until its trail arrives; read only while charLeadPending is true.
     */
    byte pendingLeadByte;
    
    public DbcsCodec(final CodePageTable codePage, final boolean[] leadByteFlags) {
        this.byteLeadPending = false;
        this.charLeadPending = false;
        this.codePage = codePage;
        this.leadByteFlags = leadByteFlags;
    }
    
    @Override
    public int getCharCount(final byte[] bytes, final int index, final int count) {
        return this.getCharCount(bytes, index, count, false);
    }
    
    @Override
    public int getCharCount(final byte[] bytes, final int index, final int count, final boolean flush) {
        this.validateBytes(bytes, index, count);
        int charCount = 0;
        for (int i = index; i < index + count; ++i) {
            // The trail byte is not checked against leadByteFlags; whatever byte follows a lead is
            // consumed with it.
            if (this.byteLeadPending) {
                // trail byte completes a double-byte character
                this.byteLeadPending = false;
                ++charCount;
            }
            else {
                final byte b = bytes[i];
                if (this.leadByteFlags[b & 0xFF]) {
                    this.byteLeadPending = true;
                }
                else {
                    ++charCount;
                }
            }
        }
        // A flush counts a dangling lead as one char, matching getChars.
        if (flush) {
            if (this.byteLeadPending) {
                ++charCount;
            }
            final boolean byteLeadPending = false;
            this.byteLeadPending = byteLeadPending;
        }
        return charCount;
    }
    
    @Override
    public int getChars(final byte[] bytes, final int index, final int count, final char[] chars, final int charIndex) {
        return this.getChars(bytes, index, count, chars, charIndex, false);
    }
    
    @Override
    public int getChars(final byte[] bytes, final int index, final int count, final char[] chars, int charIndex, final boolean flush) {
        this.validateChars(bytes, index, count, chars, charIndex);
        // Only the start index is validated; chars must have room for every char written, such as
        // the count getCharCount returns for the same bytes.
        int charCount = 0;
        for (int i = index; i < index + count; ++i) {
            if (this.charLeadPending) {
                final byte trailByte = bytes[i];
                final int code = this.combineBytes(this.pendingLeadByte, trailByte);
                // Example: lead 129 and trail 64 give 129 × 256 + 64 = 33088, so the table needs
                // at least 33089 entries for that pair.
                chars[charIndex++] = (char)this.codePage.byteToCharData[code];
                ++charCount;
                this.charLeadPending = false;
            }
            else {
                final byte b = bytes[i];
                if (this.leadByteFlags[b & 0xFF]) {
                    this.charLeadPending = true;
                    this.pendingLeadByte = b;
                }
                else {
                    // A single byte uses lead 0, so its index is just its value, 0 to 255.
                    final int singleCode = this.combineBytes((byte)0, b);
                    chars[charIndex++] = (char)this.codePage.byteToCharData[singleCode];
                    ++charCount;
                }
            }
        }
        if (flush) {
            // a dangling lead byte is decoded on its own
            if (this.charLeadPending) {
                // The lone lead is looked up as if it were a single byte and written at charIndex
                // without advancing it, since no more chars follow.
                chars[charIndex] = (char)this.codePage.byteToCharData[this.combineBytes((byte)0, this.pendingLeadByte)];
                ++charCount;
            }
            final boolean byteLeadPending = false;
            this.charLeadPending = byteLeadPending;
            this.byteLeadPending = byteLeadPending;
        }
        return charCount;
    }
    
    @Override
    public void reset() {
        this.byteLeadPending = false;
        this.charLeadPending = false;
    }
    
    /**
     * Joins the two bytes as unsigned values into one 16-bit code, left byte high.
     */
    private int combineBytes(final byte left, final byte right) {
        final int high = (int)left & 0xFF;
        final int low = (int)right & 0xFF;
        return (high << 8) + low;
    }
    
    void validateBytes(final byte[] bytes, final int index, final int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || count > bytes.length - index) {
            throw new ArgumentOutOfRangeException("count");
        }
    }
    
    void validateChars(final byte[] bytes, final int byteIndex, final int byteCount, final char[] chars, final int charIndex) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        if (byteCount < 0 || byteIndex + byteCount > bytes.length) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
    }
}
