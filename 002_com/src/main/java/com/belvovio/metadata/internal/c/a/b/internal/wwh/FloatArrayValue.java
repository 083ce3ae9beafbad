/*
 * Holds a tag's data as 4-byte floats. A single float fills the 4-byte value field exactly and is
 * kept inline, while two or more are stored at a 32-bit offset. read and write follow that split,
 * with write reporting only the out-of-line bytes, and writeInline emits the inline form.
 * cloneValue makes an empty copy with the same tag, which copyTo then fills.
 */
package com.belvovio.metadata.internal.c.a.b.internal.wwh;

import com.belvovio.metadata.internal.c.a.b.internal.hhr.ArgumentException;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.ArgumentNullException;
import com.belvovio.metadata.internal.streamview.DataReader;
import com.belvovio.metadata.internal.streamview.DataWriter;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.b.internal.rrf.ArrayUtil;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffValue;
import com.belvovio.metadata.internal.array.ArrayBase;

/**
 * Float array value.
 *
 */
public final class FloatArrayValue extends ArrayValue {
    private float[] values;

    public FloatArrayValue(int tagId) {
        super(tagId & 0xffff);
    }

    @Override
    public long getElementSize() {
        return 4;
    }

    @Override
    public ArrayBase getDimensions() {
        return ArrayBase.wrap(values);
    }

    @Override
    public int getTypeCode() {
        return 11; // TIFF FLOAT
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !ObjectConverter.isInstanceOf(value, float[].class)) {
            throw new ArgumentException("Only float array is supported.");
        }
        this.values = ObjectConverter.coerce(value, float[].class);
    }

    @Override
    public long write(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long result = 0;
        long length = ArrayBase.wrap(values).getLongLength();
        // One float returns 0 because it goes inline; five floats write 20 bytes and return 20.
        if (values != null && length > 1) {
            dataStream.writeFloats(values);
            result = length * 4;
        }

        return result;
    }

    @Override
    protected void read(DataReader dataStream, long streamOffset, long length) {
        if (length == 1) {
            // A count of 1 means the float itself sits in the field at streamOffset.
            this.values = dataStream.readFloats(streamOffset, 1);
        } else {
            // Otherwise the field holds an offset masked to 32 unsigned bits. 2 floats at offset
            // 200 need a stream length of at least 208, else values keeps its prior contents.
            long offset = dataStream.readLong(streamOffset) & 0xffffffffL;
            if (offset + length * 4 <= dataStream.getLength()) {
                this.values = dataStream.readFloats(offset, length);
            }
        }
    }

    @Override
    protected TiffValue cloneValue() {
        return new FloatArrayValue(this.getTagId());
    }

    @Override
    protected void copyTo(TiffValue target) {
        ((FloatArrayValue) target).values = ArrayUtil.copyOf(this.values);
        super.copyTo(target);
    }

    @Override
    protected void writeInline(DataWriter dataStream) {
        dataStream.writeFloats(values);
        // The pad is 4 minus 4 bytes per value: none for one float and a full 4 for an empty
        // array. More than one value would make the size negative.
        dataStream.writeByteArray(new byte[4 - values.length * 4]);
    }
}
