/*
 * Holds the values of a TIFF tag of type 3 (SHORT), unsigned 16-bit numbers kept in a Java int
 * array because Java's short is signed and cannot hold 32768 to 65535. At 2 bytes per element, up
 * to two values fit the 4-byte entry field. readData reads such counts in place and writeTagValue
 * writes them there padded. Longer arrays are read through the pointer and written by
 * writeAdditionalData. createInstance and copyInstanceData let a same-tag instance take the array
 * from ArgumentChecks.copy.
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

public final class TiffShortType extends TiffCommonArrayType {
    /**
     * Null until set or read successfully; the write methods take its length.
     */
    private int[] values;

    public TiffShortType(int tagId) {
        super(tagId);
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }

    @Override
    public long getElementSize() {
        return 2L;
    }

    @Override
    public SystemArray getValuesContainer() {
        return SystemArray.wrap(values);
    }

    @Override
    public int getTagType() {
        return 3;
    }

    @Override
    public Object getValue() {
        return getValues();
    }

    @Override
    public void setValue(Object value) {
        // A null value passes; anything other than an int array raises ArgumentException.
        if (value != null && !TypeConverter.isInstanceOf(value, int[].class))
            throw new ArgumentException("Only ushort array is supported.");

        setValues(TypeConverter.asType(value, int[].class));
    }

    @Override
    public long writeAdditionalData(TiffStreamWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long bytesWritten = 0;
        long count = getValues().length;
        // Two or fewer values go inline through writeTagValue and return 0 here; 3 values write
        // and return 6 bytes.
        if (count > 2) {
            dataStream.writeUShortArray(getValues());
            bytesWritten = count * 2L;
        }

        return bytesWritten;
    }

    @Override
    protected void readData(TiffStreamReader reader, long offset, long count) {
        // Up to two unsigned shorts fit the 4-byte field, so they are read directly at offset.
        if (count <= 2) {
            int[] values = reader.readUShortArray(offset, count);
            setValues(values);
        }
        else {
            long dataOffset = reader.readULong(offset);
            // Needs count * 2 bytes after the pointer, e.g. pointer 10 with 3 values needs a
            // length of at least 16; otherwise the values stay unchanged.
            if (dataOffset + count * 2L <= reader.getLength()) {
                int[] values = reader.readUShortArray(dataOffset, count);
                setValues(values);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new TiffShortType(getTagId());
    }

    /**
     * The destination receives the values first, then the superclass copies its own state.
     */
    @Override
    protected void copyInstanceData(TiffDataType destination) {
        ((TiffShortType)destination).setValues((int[])ArgumentChecks.copy(getValues()));
        super.copyInstanceData(destination);
    }

    @Override
    protected void writeTagValue(TiffStreamWriter data) {
        data.writeUShortArray(getValues());
        // Pads to the 4-byte field as 4 minus 2 bytes per value: one value gives 2 zero bytes, an
        // empty array 4.
        data.write(new byte[(int) (4L - 2L * SystemArray.wrap(getValues()).getLength())]);
    }
}
