/*
 * Holds an image data record whose raw byte block starts with ASCII text and continues with image
 * bytes. setRawData does the work: it checks offset and decodedSize against the array, decodes the
 * leading bytes into text and copies the following decodedSize bytes into a new decodedData array.
 * Because that split reads the offset and decodedSize fields, setOffset and setDecodedSize must be
 * called before setRawData. equals and hashCode cover all six fields, including the derived text
 * and decodedData.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.conversion.engine.render.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.conversion.engine.render.internal.util.MetafileHelper;
import com.belvovio.metadata.internal.conversion.engine.render.ms.System.ArrayUtil;
import com.belvovio.metadata.internal.conversion.engine.render.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.conversion.engine.render.ms.System.StringHelper;
import com.belvovio.metadata.internal.conversion.engine.render.ms.System.SystemArray;

public class ImageDataRecord extends ObjectRecord {
    private long rawSize;
    private long offset;
    private long decodedSize;
    /**
     * Stored as the caller's array without a copy, and getRawData hands back that same array.
     */
    private byte[] rawData;
    /**
     * text and decodedData have no setters or getters; only setRawData writes them and only
     * isEqual and hashCode read them.
     */
    private String text;
    private byte[] decodedData;

    public final long getRawSize() {
        return rawSize;
    }

    public final void setRawSize(long value) {
        rawSize = value;
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    public final long getDecodedSize() {
        return decodedSize;
    }

    public final void setDecodedSize(long value) {
        decodedSize = value;
    }

    public final byte[] getRawData() {
        return rawData;
    }

    public final void setRawData(byte[] value) {
        rawData = value;
        // The first offset bytes hold text; decodedSize bytes after them are copied out.
        if (offset < 0 || offset > rawData.length || decodedSize < 0 || decodedSize > rawData.length - offset) {
            throw new IllegalArgumentException("Image data offset or size is out of range.");
        }
        text = CodePageEncoding.getUsAscii().decodeRangeToString(rawData, 0, (int) offset);
        byte[] s = new byte[(int) decodedSize];
        ArrayUtil.copy(SystemArray.wrap(rawData), (int) offset, SystemArray.wrap(s), 0, (int) decodedSize);
        decodedData = s;
    }

    public ImageDataRecord(EmfRecord record) {
        super(record);
    }

    protected final boolean isEqual(ImageDataRecord that) {
        return super.equalsCore(that) && rawSize == that.rawSize && offset == that.offset &&
                decodedSize == that.decodedSize && MetafileHelper.equalByteArrays(rawData, that.rawData) &&
                StringHelper.stringEquals(text, that.text) &&
                MetafileHelper.equalByteArrays(decodedData, that.decodedData);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) return false;
        if (ObjectUtil.referenceEquals(this, obj)) return true;
        if (ObjectUtil.getType(obj) !=
                ObjectUtil.getType(this)) return false;
        return this.isEqual((ImageDataRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        hashCode = (hashCode*397) ^ (int)rawSize;
        hashCode = (hashCode * 397) ^ (int) offset;
        hashCode = (hashCode * 397) ^ (int) decodedSize;
        hashCode = (hashCode * 397) ^ (rawData != null ? SystemArray.wrap(rawData).hashCode() : 0);
        hashCode = (hashCode * 397) ^ (text != null ? text.hashCode() : 0);
        hashCode = (hashCode * 397) ^ (decodedData != null ? SystemArray.wrap(decodedData).hashCode() : 0);
        return hashCode;
    }
}
