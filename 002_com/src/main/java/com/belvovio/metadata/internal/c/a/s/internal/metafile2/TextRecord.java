/*
 * Holds a text record: object index, string offset, character count, data length and raw bytes,
 * plus two values derived from those bytes when they are set. setRawText splits the raw bytes at
 * charCount. The range before that point is decoded into text with the Unicode code page encoding,
 * and the dataLength bytes after it are copied into textBytes. Equality and hashing cover both the
 * stored and the derived fields.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.arrays.ArrayHelper;
import com.belvovio.metadata.internal.c.a.s.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.ms.System.ArrayOperations;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public class TextRecord extends ObjectRecord {
    private long objectIndex;
    private long stringOffset;
    private long charCount;
    private long dataLength;
    private byte[] rawText;

    /**
     * Text decoded from the raw bytes
     */
    private String text;

    /**
     * Holds the dataLength bytes of rawText that begin at index charCount; it is filled only by
     * setRawText.
     */
    private byte[] textBytes;

    public TextRecord(EmfRecord header) {
        super(header);
    }

    public final long getObjectIndex() {

        return this.objectIndex;
    }

    public final void setObjectIndex(long value) {
        this.objectIndex = value;
    }

    public final long getStringOffset() {
        return this.stringOffset;
    }

    public final void setStringOffset(long value) {
        this.stringOffset = value;
    }

    public final long getCharCount() {
        return this.charCount;
    }

    public final void setCharCount(long value) {
        this.charCount = value;
    }

    public final long getDataLength() {
        return this.dataLength;
    }

    public final void setDataLength(long value) {
        this.dataLength = value;
    }

    public final byte[] getRawText() {

        return this.rawText;
    }

    /**
     * Call order matters: set charCount and dataLength first, since both are read here, and
     * changing them later does not redo the split. Example: with charCount 4, dataLength 6 and a
     * 10-byte array, text is decoded from the range that starts at 0 and is 4 long, and textBytes
     * receives bytes 4 through 9. The array must be at least charCount + dataLength long for the
     * copy.
     */
    public final void setRawText(byte[] value) {
        this.rawText = value;
        text = CodePageEncoding.getUnicode().decodeRangeToString(rawText, 0, (int) this.charCount);

        byte[] bytes = new byte[(int) dataLength];
        ArrayOperations.copy(SystemArray.systemArrayWrap(rawText), (int) charCount,
                SystemArray.systemArrayWrap(bytes), 0, (int) dataLength);
        this.textBytes = bytes;
    }

    protected final boolean isEqualTo(TextRecord other) {
        return super.equalsObjectRecord(other)
                && this.objectIndex == other.objectIndex
                && this.stringOffset == other.stringOffset
                && this.charCount == other.charCount
                && this.dataLength == other.dataLength
                && ArrayHelper.equalByteArrays(this.rawText, other.rawText)
                && StringHelper.stringEquals(this.text, other.text)
                && ArrayHelper.equalByteArrays(this.textBytes, other.textBytes);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectHelper.getType(obj) != ObjectHelper.getType(this)) {
            return false;
        }

        return this.isEqualTo((TextRecord) obj);
    }

    @Override
    public int hashCode() {
        // The derived text and textBytes are hashed as well. Each long is narrowed to its low 32
        // bits, and a null array or a null string contributes 0.
        return ((((((super.hashCode() * 397 ^ (int) this.objectIndex) * 397 ^ (int) this.stringOffset) * 397
                ^ (int) this.charCount) * 397 ^ (int) this.dataLength) * 397
                ^ (this.rawText != null ? SystemArray.systemArrayWrap(this.rawText).hashCode() : 0)) * 397
                ^ (this.text != null ? this.text.hashCode() : 0)) * 397
                ^ (this.textBytes != null ? SystemArray.systemArrayWrap(this.textBytes).hashCode() : 0);
    }
}
