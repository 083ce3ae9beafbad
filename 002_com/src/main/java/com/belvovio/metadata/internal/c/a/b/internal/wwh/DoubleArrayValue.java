/*
 * Holds a tag's data as 8-byte doubles. Even one element is larger than the 4-byte inline field,
 * so read always follows the stored offset, write always writes out of line, and writeInline
 * refuses. cloneValue creates an empty value with the same tag, which copyTo then fills.
 */
package com.belvovio.metadata.internal.c.a.b.internal.wwh;

import com.belvovio.metadata.internal.c.a.b.internal.hhr.ArgumentException;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.NotSupportedException;
import com.belvovio.metadata.internal.streamview.DataReader;
import com.belvovio.metadata.internal.streamview.DataWriter;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.b.internal.rrf.ArrayUtil;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffValue;
import com.belvovio.metadata.internal.array.ArrayBase;

/**
 * double precision (64-bit) IEEE format array
 *
 */
public final class DoubleArrayValue extends ArrayValue {
    private double[] values;

    public DoubleArrayValue(int tagId) {
        // The tag id is cut to its low 16 bits.
        super(tagId & 0xffff);
    }

    @Override
    public ArrayBase getDimensions() {
        return ArrayBase.wrap(values);
    }

    @Override
    public int getTypeCode() {
        return 12; // TIFF DOUBLE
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
        if (value != null && !ObjectConverter.isInstanceOf(value, double[].class)) {
            throw new ArgumentException("Only double array is supported.");
        }
        this.values = ObjectConverter.coerce(value, double[].class);
    }

    @Override
    public long write(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        double[] values = this.values;
        // A null or empty array is written as a single 0.0, so the returned size is then 8 rather
        // than 0. Three values write 24 bytes and return 24.
        if (this.values == null || this.values.length == 0) {
            values = new double[]{0};
        }
        dataStream.writeDoubles(values);
        return ArrayBase.wrap(values).getLongLength() * 8;
    }

    @Override
    protected void read(DataReader dataStream, long streamOffset, long length) {
        // The field holds an offset, masked to its low 32 bits. The bound check scales the count
        // by 8: 3 doubles at offset 100 need a stream length of at least 124, otherwise values
        // stays unchanged.
        long offset = dataStream.readLong(streamOffset) & 0xffffffffL;
        if (offset + length * 8 <= dataStream.getLength()) {
            values = dataStream.readDoubles(offset, length);
        }
    }


    @Override
    protected TiffValue cloneValue() {
        return new DoubleArrayValue(this.getTagId());
    }


    @Override
    protected void copyTo(TiffValue target) {
        ((DoubleArrayValue) target).values = ArrayUtil.copyOf(values);
        super.copyTo(target);
    }

    @Override
    protected void writeInline(DataWriter dataStream) {
        // Always throws, since a single 8-byte element already exceeds the 4-byte field.
        throw new NotSupportedException("The tag value cannot fit 4 bytes.");
    }
}
