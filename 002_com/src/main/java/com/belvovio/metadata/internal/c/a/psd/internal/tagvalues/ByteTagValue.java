/*
 * Stores a raw byte array for a TIFF byte tag. Count and data size come from ArrayTagValue through
 * getDataBlock with an element size of 1. Arrays of up to four bytes are written inline by
 * writeElements. Longer ones go out of line, with the offset written by writeValue and the bytes
 * by writeTo, and readValue uses the same split when loading.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tagvalues;

import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ArrayCopier;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.imaging.core.psd.internal.types.TypeUtils;

/// Byte type TIFF tag value.
public final class ByteTagValue extends ArrayTagValue {
    private byte[] data;

    public ByteTagValue(int tagId) {
        super(tagId);
    }

    /**
     * Keeps the caller's array without copying, so later changes to that array show in the tag.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public SystemArray getDataBlock() {
        return SystemArray.wrap(this.data);
    }

    @Override
    public long getElementSize() {
        return 1;
    }

    @Override
    public int getTagType() {
        return 1;
    }

    @Override
    public Object getValue() {
        return this.data;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeUtils.isInstance(value, byte[].class)) {
            throw new InvalidValueException("Only byte array is supported.");
        }
        this.data = TypeUtils.convert(value, byte[].class);
    }

    @Override
    public long writeTo(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long length = 0;
        long dataLength = this.data.length;
        // Five or more bytes go to the data area; shorter arrays return 0 here because they sit in
        // the entry itself.
        if (dataLength > 4) {
            dataStream.write(this.data);
            length = dataLength;
        }

        return length;
    }

    @Override
    protected void readValue(DataReader dataStream, long offset, long valuesCount) {
        // Up to four bytes are read straight from the entry, so a count of 3 reads 3 bytes at
        // offset.
        if (valuesCount <= 4) {
            this.data = dataStream.readBytes(offset, valuesCount);
        } else {
            long valueOffset = dataStream.readULong(offset);

            // An offset that would run past the stream end leaves the previous data in place.
            if (valueOffset + valuesCount <= dataStream.getLength()) {
                this.data = dataStream.readBytes(valueOffset, valuesCount);
            }
        }
    }

    @Override
    protected TiffTag newInstance() {
        return new ByteTagValue(getTagId());
    }

    @Override
    protected void copyValueTo(TiffTag targetTiffTag) {
        ((ByteTagValue) targetTiffTag).data = ArrayCopier.copy(this.data);
        super.copyValueTo(targetTiffTag);
    }

    @Override
    protected void writeElements(DataWriter dataStream) {
        dataStream.write(this.data);
        // Pads the inline value to four bytes: 3 data bytes are followed by 1 zero byte.
        dataStream.write(new byte[4 - this.data.length]);
    }
}
