/*
 * Holds a tag value of unsigned 32-bit integers in a long array and moves it to and from a
 * TiffStreamWriter2. Each element takes four bytes in the stream, as getElementSize reports, while
 * the long type can hold the full unsigned 32-bit range that int cannot. The values field is
 * shared by all members, replaced by setValues, setRawValue and readData. A single value goes into
 * the entry field through writeInline, and writeData writes only two or more values and returns
 * their byte count.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.tifftags;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.streams.TiffStreamWriter2;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.rational.IfdEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ArrayUtils;

public final class UnsignedLongArrayValue extends LayoutOptions {
    /**
     * May be null after setValues(null) or setRawValue(null).
     */
    private long[] values;

    public long[] getValues() {
        return values;
    }

    public void setValues(long[] value) {
        // Stores the caller's array itself, not a copy.
        values = value;
    }

    public UnsignedLongArrayValue(int count) {
        super(count);
    }

    @Override
    public SystemArray toSystemArray() {
        return SystemArray.wrap(values);
    }

    @Override
    public long getElementSize() {
        return 4;
    }

    @Override
    public int getTypeCode() {
        return 4;
    }

    @Override
    public Object getRawValue() {
        return values;
    }

    @Override
    public void setRawValue(Object value) {
        // Null passes this check; any other object that is not a long array causes an
        // ArgumentException.
        if (value != null && !TypeConverter.isInstanceOf(value, long[].class)) {
            throw new ArgumentException("Only uint array is supported.");
        }
        values = TypeConverter.cast(value, long[].class);
    }

    @Override
    public long writeData(TiffStreamWriter2 dataStream) {
        if (dataStream == null) {
            throw (new ArgumentNullException("dataStream"));
        }
        long byteCount = 0;
        // One value or none returns zero and writes nothing here; four values write and return 16.
        if (values != null && values.length > 1) {
            dataStream.writeUInt32Array(values);
            byteCount = TypeConverter.toUInt32(TypeConverter.toUInt32(TypeConverter.toUInt32(values.length, 9), 10) * getElementSize(), 10);
        }
        return byteCount;
    }

    // A single value fits in the entry itself; more values are read from the stored offset.
    @Override
    protected void readData(TiffStreamWriter2 reader, long count) {
        // A count of zero fails this test and takes the second branch.
        if (TypeConverter.toUInt32(count, 10) == 1) {
            values = reader.readInlineUInt32Array(1);
        } else {
            reader.writeUInt32(reader.getPosition() & 0xffffffffL, 0);
            values = reader.readUInt32Array(count);
        }
    }

    @Override
    protected IfdEntry createInstance() {
        return new UnsignedLongArrayValue(getCount());
    }

    /**
     * The target must be an UnsignedLongArrayValue or the cast throws ClassCastException.
     */
    @Override
    protected void copyTo(IfdEntry target) {
        ((UnsignedLongArrayValue) target).values = ArrayUtils.cloneArray(values);

        super.copyTo(target);
    }

    // Writes the values and pads them to four bytes.
    @Override
    protected void writeInline(TiffStreamWriter2 dataStream) {
        dataStream.writeUInt32Array(values);
        // One value needs no padding and an empty array writes four zero bytes; two or more would
        // make the length negative and the allocation throw.
        dataStream.writeBytes(new byte[4 - values.length * 4]);
    }
}
