/*
 * Holds a tag's unsigned 32-bit values in Java longs, each counted as 4 bytes in the stream. A
 * single value fits the 4-byte value field and is kept inline; two or more are stored at a 32-bit
 * offset. read and write follow that split, with write returning only the out-of-line byte count,
 * and writeInline emits the inline form. cloneValue creates an empty value with the same tag,
 * which copyTo then fills.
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
 * Unsigned long array value.
 *
 */
public final class UnsignedIntArrayValue extends ArrayValue {
    private long[] values;

    public UnsignedIntArrayValue(int tagId) {
        super(tagId & 0xffff);
    }

    public final long[] getValues() {
        return values;
    }

    public final void setValues(long[] values) {
        // Stores the array as given, without the type check that setValue applies.
        this.values = values;
    }

    @Override
    public ArrayBase getDimensions() {
        return ArrayBase.wrap(values);
    }

    @Override
    public long getElementSize() {
        return 4;
    }

    @Override
    public int getTypeCode() {
        return 4; // TIFF LONG
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !ObjectConverter.isInstanceOf(value, long[].class)) {
            throw new ArgumentException("Only uint array is supported.");
        }
        this.values = ObjectConverter.coerce(value, long[].class);
    }

    @Override
    public long write(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        long result = 0;
        long length = ArrayBase.wrap(values).getLongLength();
        // One value returns 0 because it goes inline; 3 values write 12 bytes and return 12.
        if (values != null && length > 1) {
            dataStream.writeLongs(values);
            result = length * 4;
        }

        return result;
    }

    @Override
    protected void read(DataReader dataReader, long streamOffset, long length) {
        if (length == 1) {
            // With a count of 1 the value itself sits in the field at streamOffset.
            values = dataReader.readLongs(streamOffset, 1);
        } else {
            // Otherwise the field holds an offset masked to 32 unsigned bits. 5 values at offset
            // 40 need a stream length of at least 60, else values keeps its prior contents.
            long offset = dataReader.readLong(streamOffset) & 0xffffffffL;
            if (offset + length * 4 <= dataReader.getLength()) {
                values = dataReader.readLongs(offset, length);
            }
        }
    }

    @Override
    protected TiffValue cloneValue() {
        return new UnsignedIntArrayValue(this.getTagId());
    }

    @Override
    protected void copyTo(TiffValue target) {
        ((UnsignedIntArrayValue) target).values = ArrayUtil.copyOf(values);
        super.copyTo(target);
    }

    @Override
    protected void writeInline(DataWriter dataStream) {
        dataStream.writeLongs(values);
        // One value fills the field, so the pad is zero bytes; an empty array gets 4 zero bytes.
        dataStream.writeByteArray(new byte[4 - values.length * 4]);
    }
}
