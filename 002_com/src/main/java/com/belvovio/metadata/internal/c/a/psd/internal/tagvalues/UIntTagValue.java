/*
 * Stores an array of 32-bit unsigned values for a TIFF tag, held as Java longs, with typed access
 * through getValues/setValues and checked access through setValue. A single value fits the
 * four-byte entry, so writeElements writes it inline and readValue reads it inline. Two or more
 * values are written by writeTo to the data area, while ArrayTagValue.writeValue puts their offset
 * in the entry.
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

/// ULONG type TIFF tag value.
public final class UIntTagValue extends ArrayTagValue {
    /**
     * Each unsigned 32-bit value is kept in a long so its full range survives; the file uses 4
     * bytes per value.
     */
    private long[] values;

    public UIntTagValue(int tagId) {
        super(tagId);
    }

    /**
     * Returns the stored array itself rather than a copy, so caller changes reach the tag.
     */
    public long[] getValues() {
        return values;
    }

    public void setValues(long[] values) {
        this.values = values;
    }

    @Override
    public SystemArray getDataBlock() {
        return SystemArray.wrap(values);
    }

    @Override
    public long getElementSize() {
        return 4;
    }

    @Override
    public int getTagType() {
        return 4;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        // Accepts null or a long array; anything else throws before the field changes.
        if (value != null && !TypeUtils.isInstance(value, long[].class)) {
            throw new InvalidValueException("Only uint array is supported.");
        }
        values = TypeUtils.convert(value, long[].class);
    }

    @Override
    public long writeTo(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long length = 0;
        long valuesLength = values.length;
        // Only two or more values go to the data area; one value returns 0 because it lives in the
        // entry, and 4 values report 16 bytes.
        if (valuesLength > 1) {
            dataStream.writeULongArray(values);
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
            long offset = dataStream.readULong(valueOffset);
            // 3 values at offset 60 need a stream of at least 72 bytes; otherwise the previous
            // values are kept.
            if (offset + valuesCount * 4 <= dataStream.getLength()) {
                this.values = dataStream.readULongArray(offset, valuesCount);
            }
        }
    }

    @Override
    protected TiffTag newInstance() {
        return new UIntTagValue(getTagId());
    }

    @Override
    protected void copyValueTo(TiffTag targetTiffTag) {
        ((UIntTagValue) targetTiffTag).values = ArrayCopier.copy(this.values);
        super.copyValueTo(targetTiffTag);
    }

    @Override
    protected void writeElements(DataWriter dataStream) {
        dataStream.writeULongArray(this.values);
        // Pads the inline value to four bytes; a single value already takes 4, so no padding
        // follows.
        dataStream.write(new byte[4 - this.values.length * 4]);
    }
}
