/*
 * Holds a tag value made of signed bytes and moves it between a byte array and a TiffStreamWriter2
 * stream. The values field is the one piece of shared state: setValues, setRawValue and readData
 * replace it, and toSystemArray, getRawValue, copyTo and the write methods read it. Writing is
 * split by size: writeData emits the bytes out of line only when there are more than four and
 * returns how many it wrote, while writeInline covers four or fewer and pads the entry field to
 * four bytes.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.tifftags;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.streams.TiffStreamWriter2;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.rational.IfdEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ArrayUtils;

public final class SignedByteArrayValue extends LayoutOptions {
    /**
     * May be null, since setValues(null) stores null and setRawValue lets null through its type
     * check.
     */
    private byte[] values;

    public byte[] getValues() {
        return values;
    }

    public void setValues(byte[] value) {
        // Stores the caller's array itself, so later changes to that array show up here.
        values = value;
    }

    public SignedByteArrayValue(int count) {
        super(count);
    }

    @Override
    public SystemArray toSystemArray() {
        return SystemArray.wrap(values);
    }

    @Override
    public long getElementSize() {
        return 1;
    }

    @Override
    public int getTypeCode() {
        return 6;
    }

    @Override
    public Object getRawValue() {
        return values;
    }

    @Override
    public void setRawValue(Object value) {
        // Null passes this check; any other object that is not a byte array causes an
        // ArgumentException.
        if (value != null && !TypeConverter.isInstanceOf(value, byte[].class)) {
            throw new ArgumentException("Only signed byte array is supported.");
        }
        values = TypeConverter.cast(value, byte[].class);
    }

    @Override
    public long writeData(TiffStreamWriter2 dataStream) {
        if (dataStream == null) {
            throw (new ArgumentNullException("dataStream"));
        }
        long byteCount = 0;
        // Four or fewer bytes are left to writeInline, so nothing is written and zero is returned;
        // six values write six bytes and return 6, since each element is one byte.
        if (values != null && values.length > 4) {
            dataStream.writeSignedBytes(values);
            byteCount = TypeConverter.toUInt32(values.length, 9);
        }
        return byteCount;
    }

    // Up to four values fit in the entry itself; more values are read from the stored offset.
    @Override
    protected void readData(TiffStreamWriter2 reader, long count) {
        if (TypeConverter.toUInt32(count, 10) <= 4) {
            values = reader.readBytes(count);
        } else {
            reader.writeUInt32(reader.getPosition() & 0xffffffffL, 0);
            values = reader.readBytes(count);
        }
    }

    @Override
    protected IfdEntry createInstance() {
        // Returns a new instance of this class with the same count and values still unset, which
        // is the kind of target copyTo casts to.
        return new SignedByteArrayValue(getCount());
    }

    /**
     * The target must be a SignedByteArrayValue or the cast throws ClassCastException; its values
     * field is set before the base class copies its own state.
     */
    @Override
    protected void copyTo(IfdEntry target) {
        ((SignedByteArrayValue) target).values = ArrayUtils.copyArray(values);

        super.copyTo(target);
    }

    // Writes the values and pads them to four bytes.
    @Override
    protected void writeInline(TiffStreamWriter2 dataStream) {
        dataStream.writeSignedBytes(values);
        // The padding is four minus the value count, so three values add one zero byte and an
        // empty array writes four; more than four values would make the length negative and the
        // allocation throw.
        dataStream.writeBytes(new byte[4 - values.length]);
    }
}
