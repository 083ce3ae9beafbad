/*
 * Holds the values of a TIFF tag of type 13 (IFD), each an unsigned 32-bit offset kept in a Java
 * long so values above the signed int range stay positive. The 4-byte element size decides the
 * layout. A single value sits in the entry field itself, is read there by readData and written
 * there by writeTagValue. Longer arrays are reached through a 4-byte pointer when reading and go
 * out through writeAdditionalData when writing. createInstance makes an empty instance with the
 * same tag id, and copyInstanceData fills such a destination with this instance's values.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ArgumentChecks;

public final class TiffIfdType extends TiffCommonArrayType {
    /**
     * Null until setValues, setValue or a successful readData runs; writeAdditionalData and
     * writeTagValue read its length, so they expect it to be set.
     */
    private long[] values;

    public TiffIfdType(int tagId) {
        super(tagId);
    }

    public long[] getValues() {
        return values;
    }

    public void setValues(long[] values) {
        this.values = values;
    }

    @Override
    public SystemArray getValuesContainer() {
        return SystemArray.wrap(values);
    }

    @Override
    public long getElementSize() {
        return 4L;
    }

    @Override
    public int getTagType() {
        return 13;
    }

    @Override
    public Object getValue() {
        return getValues();
    }

    @Override
    public void setValue(Object value) {
        // A null value passes this check and goes on to setValues; any other object must be a long
        // array, or an ArgumentException is thrown.
        if (value != null && !TypeConverter.isInstanceOf(value, long[].class))
            throw new ArgumentException("Only uint array is supported.");

        setValues(TypeConverter.asType(value, long[].class));
    }


    @Override
    public long writeAdditionalData(TiffStreamWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long bytesWritten = 0;
        long count = getValues().length;
        // One 4-byte value fits the entry field and is written by writeTagValue, so only counts
        // above 1 go to the additional data area: 3 values write 12 bytes and return 12, while 0
        // or 1 values return 0.
        if (count > 1) {
            dataStream.writeULongArray(getValues());
            bytesWritten = count * 4L;
        }

        return bytesWritten;
    }

    @Override
    protected void readData(TiffStreamReader reader, long offset, long count) {
        // With one value the entry field at offset holds the value itself, so it is read in place
        // rather than followed as a pointer.
        if (count == 1) {
            long[] values = reader.readULongArray(offset, 1);
            setValues(values);
        }
        else {
            long dataOffset = reader.readULong(offset);
            // Keeps only the low 32 bits, so the pointer counts as an unsigned 32-bit number in
            // the bounds check below.
            dataOffset &= 0xffffffffL;
            // Reads only when all count * 4 bytes lie inside the stream, e.g. pointer 100 with 5
            // values needs a length of at least 120; otherwise nothing is set and the previous
            // values stay.
            if (dataOffset + count * 4L <= reader.getLength()) {
                long[] values = reader.readULongArray(dataOffset, count);
                setValues(values);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new TiffIfdType(getTagId());
    }

    /**
     * The destination receives the result of ArgumentChecks.copy on the current values before the
     * superclass copies its own state.
     */
    @Override
    protected void copyInstanceData(TiffDataType destination) {
        ((TiffIfdType)destination).setValues((long[])ArgumentChecks.copy(getValues()));
        super.copyInstanceData(destination);
    }

    @Override
    protected void writeTagValue(TiffStreamWriter data) {
        data.writeULongArray(getValues());
        // Pads the 4-byte entry field after the inline values: one value leaves 4 - 4 = 0 padding
        // bytes, and an empty array writes 4 zero bytes.
        data.write(new byte[4 - getValues().length * 4]);
    }
}
