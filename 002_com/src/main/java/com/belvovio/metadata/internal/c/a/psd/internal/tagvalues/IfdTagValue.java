/*
 * Stores an array of 32-bit unsigned IFD offsets for a TIFF tag, held as Java longs. The values
 * are written with element size 4. A single value fits the entry and is handled inline by
 * writeElements and readValue. Two or more values are written by writeTo to the data area, while
 * the entry holds their offset.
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

/// IFD type TIFF tag value.
public final class IfdTagValue extends ArrayTagValue {
    /**
     * Each unsigned 32-bit value is widened to long so it keeps its full range; the file still
     * uses 4 bytes per value.
     */
    private long[] values;

    public IfdTagValue(int tagId) {
        super(tagId);
    }

    /// Gets the array of items.
    @Override
    public SystemArray getDataBlock() {
        return SystemArray.wrap(this.values);
    }

    /// Gets the size of the item.
    @Override
    public long getElementSize() {
        return 4;
    }

    @Override
    public int getTagType() {
        return 13;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeUtils.isInstance(value, long[].class)) {
            throw new InvalidValueException("Only uint array is supported.");
        }
        this.values = TypeUtils.convert(value, long[].class);
    }

    @Override
    public long writeTo(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long length = 0;
        long valuesLength = this.values.length;
        // Only two or more values go to the data area; one value returns 0 because it is stored
        // inline, and 3 values report 12 bytes.
        if (valuesLength > 1) {
            dataStream.writeULongArray(this.values);
            length = valuesLength * 4;
        }

        return length;
    }

    @Override
    protected void readValue(DataReader dataStream, long valueOffset, long valuesCount) {
        // A count of 1 means the entry holds the value itself, so it is read directly at
        // valueOffset.
        if (valuesCount == 1) {
            this.values = dataStream.readULongArray(valueOffset, 1);
        } else {
            // The mask keeps the offset in the unsigned 32-bit range before it is added to the
            // byte count for the bounds check.
            long offset = dataStream.readULong(valueOffset) & 0xFFFFFFFFL;
            // 2 values at offset 200 need a stream of at least 208 bytes; otherwise the old values
            // stay.
            if (offset + valuesCount * 4 <= dataStream.getLength()) {
                this.values = dataStream.readULongArray(offset, valuesCount);
            }
        }
    }

    @Override
    protected TiffTag newInstance() {
        return new IfdTagValue(getTagId());
    }

    @Override
    protected void copyValueTo(TiffTag targetTiffTag) {
        ((IfdTagValue) targetTiffTag).values = ArrayCopier.copy(this.values);
        super.copyValueTo(targetTiffTag);
    }

    @Override
    protected void writeElements(DataWriter dataStream) {
        dataStream.writeULongArray(this.values);
        // One value fills the four-byte slot exactly, so 4 - 4 = 0 padding bytes follow.
        dataStream.write(new byte[4 - this.values.length * 4]);
    }
}
