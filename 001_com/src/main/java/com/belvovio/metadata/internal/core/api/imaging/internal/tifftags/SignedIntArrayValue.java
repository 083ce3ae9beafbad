/*
 * Holds a tag value made of 32-bit signed integers in an int array and reads and writes it through
 * a TiffStreamWriter2. The values field is the only state: setValues, setRawValue and readData
 * replace it, while the getters, toSystemArray and the write methods read it. Because one element
 * already takes four bytes, a single value is written by writeInline into the entry field, and
 * writeData writes only arrays of two or more and reports their byte count.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.tifftags;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.streams.TiffStreamWriter2;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.rational.IfdEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ArrayUtils;

public final class SignedIntArrayValue extends LayoutOptions {
    /**
     * May be null after setValues(null) or setRawValue(null).
     */
    private int[] values;

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] value) {
        // Keeps the caller's array itself rather than a copy, so later edits to it are seen here.
        values = value;
    }

    public SignedIntArrayValue(int count) {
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
        return 9;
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
            throw new ArgumentException("Only signed integer array is supported.");
        }
        values = TypeConverter.cast(value, int[].class);
    }

    @Override
    public long writeData(TiffStreamWriter2 dataStream) {
        if (dataStream == null) {
            throw (new ArgumentNullException("dataStream"));
        }
        long byteCount = 0;
        // One value or none writes nothing here and returns zero, leaving the data to writeInline.
        if (values != null && values.length > 1) {
            dataStream.writeInt32Array(values);
            // The byte count is the element count times four, so three values give 12.
            byteCount = TypeConverter.toUInt32(TypeConverter.toUInt32(TypeConverter.toUInt32(values.length, 9), 10) * getElementSize(), 10);
        }
        return byteCount;
    }

    // A single value fits in the entry itself; more values are read from the stored offset.
    @Override
    protected void readData(TiffStreamWriter2 reader, long count) {
        // A count of zero is not equal to one, so it takes the second branch along with counts of
        // two or more.
        if (TypeConverter.toUInt32(count, 10) == 1) {
            values = reader.readInlineInt32Array(1);
        } else {
            reader.writeUInt32(reader.getPosition() & 0xffffffffL, 0);
            values = reader.readInt32Array(count);
        }
    }

    @Override
    protected IfdEntry createInstance() {
        return new SignedIntArrayValue(getCount());
    }

    /**
     * The target must be a SignedIntArrayValue or the cast throws ClassCastException; its values
     * are set before the base class copies its state.
     */
    @Override
    protected void copyTo(IfdEntry target) {
        ((SignedIntArrayValue) target).values = ArrayUtils.copyArray(values);

        super.copyTo(target);
    }

    // Writes the values and pads them to four bytes.
    @Override
    protected void writeInline(TiffStreamWriter2 dataStream) {
        dataStream.writeInt32Array(values);
        // Padding is four minus four bytes per value: one value adds none, an empty array writes
        // four zero bytes, and two or more would make the length negative and the allocation
        // throw.
        dataStream.writeBytes(new byte[4 - values.length * 4]);
    }
}
