/*
 * Stores an array of 4-byte floats for a TIFF tag. One float fits the four-byte entry, so
 * writeElements writes it inline and readValue reads it inline. Two or more floats have a data
 * size of at least 8. For them the entry holds an offset and writeTo writes the array to the data
 * area.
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

/// FLOAT type TIFF tag value.
public final class FloatTagValue extends ArrayTagValue {
    private float[] values;

    public FloatTagValue(int tagId) {
        super(tagId);
    }

    @Override
    public long getElementSize() {
        return 4;
    }

    @Override
    public SystemArray getDataBlock() {
        return SystemArray.wrap(this.values);
    }

    @Override
    public int getTagType() {
        return 11;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeUtils.isInstance(value, float[].class)) {
            throw new InvalidValueException("Only float array is supported.");
        }
        this.values = TypeUtils.convert(value, float[].class);
    }

    @Override
    public long writeTo(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long length = 0;
        long valuesLength = (this.values != null) ? this.values.length : 0;
        // A single float, an empty array or null returns 0 because nothing goes to the data area;
        // 3 floats write 12 bytes.
        if (valuesLength > 1) {
            dataStream.writeFloatArray(this.values);
            length = valuesLength * 4;
        }

        return length;
    }

    @Override
    protected void readValue(DataReader dataStream, long valueOffset, long valuesCount) {
        // With one value the entry itself holds the float, so it is read at valueOffset directly;
        // any other count first reads an offset from the entry.
        if (valuesCount == 1) {
            this.values = dataStream.readFloatArray(valueOffset, 1);
        } else {
            long offset = dataStream.readULong(valueOffset);

            // Skips the read when valuesCount * 4 bytes would pass the stream end, keeping the old
            // values.
            if (offset + valuesCount * 4 <= dataStream.getLength()) {
                this.values = dataStream.readFloatArray(offset, valuesCount);
            }
        }
    }

    @Override
    protected TiffTag newInstance() {
        return new FloatTagValue(getTagId());
    }

    @Override
    protected void copyValueTo(TiffTag targetTiffTag) {
        ((FloatTagValue) targetTiffTag).values = ArrayCopier.copy(this.values);
        super.copyValueTo(targetTiffTag);
    }

    @Override
    protected void writeElements(DataWriter writer) {
        writer.writeFloatArray(this.values);
        // Pads to four bytes: one float needs 4 - 4 = 0 extra bytes, and an empty array gets 4
        // zero bytes.
        writer.write(new byte[4 - this.values.length * 4]);
    }
}
