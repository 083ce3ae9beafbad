/*
 * Holds a tag value of unsigned 16-bit integers in an int array and moves it to and from a
 * TiffStreamWriter2. Each element takes two bytes in the stream, and int holds the full unsigned
 * 16-bit range that short cannot. The values field is replaced by setValues, setRawValue and
 * readData and read by the write and conversion methods. Two values fill the four-byte entry field
 * through writeInline; writeData writes only longer arrays and returns their byte length.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.tifftags;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.streams.TiffStreamWriter2;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.rational.IfdEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ArrayUtils;

public final class UnsignedShortArrayValue extends LayoutOptions {
    /**
     * May be null after setValues(null) or setRawValue(null).
     */
    private int[] values;

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] value) {
        // Stores the caller's array itself, not a copy.
        values = value;
    }

    public UnsignedShortArrayValue(int count) {
        super(count);
    }

    @Override
    public long getElementSize() {
        return 2;
    }

    @Override
    public SystemArray toSystemArray() {
        return SystemArray.wrap(values);
    }

    @Override
    public int getTypeCode() {
        return 3;
    }

    @Override
    public Object getRawValue() {
        return values;
    }

    @Override
    public void setRawValue(Object value) {
        // Null passes this check; any other object that is not an int array causes an
        // ArgumentException.
        if (value != null && !TypeConverter.isInstanceOf(value, int[].class)) {
            throw new ArgumentException("Only ushort array is supported.");
        }
        values = TypeConverter.cast(value, int[].class);
    }

    @Override
    public long writeData(TiffStreamWriter2 dataStream) {
        if (dataStream == null) {
            throw (new ArgumentNullException("dataStream"));
        }
        long byteCount = 0;
        // Up to two values return zero here; three values write six bytes and return 6.
        if (values != null && values.length > 2) {
            dataStream.writeUInt16Array(values);
            byteCount = TypeConverter.toUInt32(TypeConverter.toUInt32(TypeConverter.toUInt32(values.length, 9), 10) * getElementSize(), 10);
        }
        return byteCount;
    }

    // Up to two values fit in the entry itself; more values are read from the stored offset.
    @Override
    protected void readData(TiffStreamWriter2 reader, long count) {
        if (TypeConverter.toUInt32(count, 10) <= 2) {
            values = reader.readUInt16Array(count);
        } else {
            // Only this branch calls writeUInt32 on the reader first; both branches then read the
            // same way.
            reader.writeUInt32(reader.getPosition() & 0xffffffffL, 0);
            values = reader.readUInt16Array(count);
        }
    }

    @Override
    protected IfdEntry createInstance() {
        return new UnsignedShortArrayValue(getCount());
    }

    /**
     * The target must be an UnsignedShortArrayValue or the cast throws ClassCastException.
     */
    @Override
    protected void copyTo(IfdEntry target) {
        ((UnsignedShortArrayValue) target).values = ArrayUtils.cloneArray(values);

        super.copyTo(target);
    }

    // Writes the values and pads them to four bytes.
    @Override
    protected void writeInline(TiffStreamWriter2 dataStream) {
        dataStream.writeUInt16Array(values);
        // One value adds two zero bytes and two add none; three or more would make the length
        // negative and the allocation throw.
        dataStream.writeBytes(new byte[4 - values.length * 2]);
    }
}
