/*
 * Stores an array of 8-byte doubles for a TIFF tag. Even one double exceeds the four-byte entry,
 * so values always live out of line. ArrayTagValue.writeValue puts the offset in the entry,
 * writeTo writes the doubles, and readValue always treats the entry as an offset.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tagvalues;

import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ArrayCopier;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.imaging.core.psd.internal.types.TypeUtils;

/// Stores double tag value.
public final class DoubleTagValue extends ArrayTagValue {
    private double[] values;

    public DoubleTagValue(int tagId) {
        super(tagId);
    }

    @Override
    public SystemArray getDataBlock() {
        return SystemArray.wrap(values);
    }

    @Override
    public int getTagType() {
        return 12;
    }

    @Override
    public long getElementSize() {
        return 8;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeUtils.isInstance(value, double[].class)) {
            throw new InvalidValueException("Only double array is supported.");
        }
        this.values = TypeUtils.convert(value, double[].class);
    }

    @Override
    public long writeTo(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // A null or empty array is written as a single 0.0, so 8 bytes are reported; otherwise the
        // result is length times 8, so 3 values give 24.
        double[] values = this.values;
        if (this.values == null || this.values.length == 0) {
            values = new double[]{0};
        }
        dataStream.writeDoubleArray(values);
        return values.length * 8L;
    }

    @Override
    protected void readValue(DataReader dataStream, long offset, long valuesCount) {
        long valueOffset = dataStream.readULong(offset);

        // Reads only when all valuesCount * 8 bytes lie within the stream: 2 values at offset 100
        // need a length of at least 116, otherwise the old values stay.
        if (valueOffset + valuesCount * 8 <= dataStream.getLength()) {
            this.values = dataStream.readDoubleArray(valueOffset, valuesCount);
        }
    }

    @Override
    protected TiffTag newInstance() {
        return new DoubleTagValue(getTagId());
    }

    @Override
    protected void copyValueTo(TiffTag targetTiffTag) {
        ((DoubleTagValue) targetTiffTag).values = ArrayCopier.copy(this.values);
        super.copyValueTo(targetTiffTag);
    }

    /**
     * Inline writing is refused; with element size 8, a non-empty array always has a data size
     * above four and takes the offset path instead.
     */
    @Override
    protected void writeElements(DataWriter dataStream) {
        throw new UnsupportedFeatureException("The tag value cannot fit 4 bytes.");
    }
}
