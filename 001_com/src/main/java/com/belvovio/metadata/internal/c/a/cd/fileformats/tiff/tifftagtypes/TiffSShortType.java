/*
 * Holds the values of a TIFF tag of type 8 (SSHORT) as a Java short array, each a signed 16-bit
 * value of 2 bytes. Two values fill the 4-byte entry field. readData reads counts up to two in
 * place, and writeTagValue writes them there with zero padding. Larger counts are read through the
 * pointer in the field and written by writeAdditionalData. createInstance and copyInstanceData
 * together yield an instance with the same tag id that takes the array from ArgumentChecks.copy.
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

public final class TiffSShortType extends TiffCommonArrayType {
    /**
     * Null until set or read successfully; the write methods take its length.
     */
    private short[] values;

    public TiffSShortType(int tagId) {
        super(tagId);
    }

    public short[] getValues() {
        return values;
    }

    public void setValues(short[] values) {
        this.values = values;
    }

    @Override
    public SystemArray getValuesContainer() {
        return SystemArray.wrap(values);
    }

    @Override
    public long getElementSize() {
        return 2L;
    }

    @Override
    public int getTagType() {
        return 8;
    }

    @Override
    public Object getValue() {
        return getValues();
    }

    @Override
    public void setValue(Object value) {
        // Null passes the check; any other object must be a short array, or ArgumentException is
        // thrown.
        if (value != null && !TypeConverter.isInstanceOf(value, short[].class))
            throw new ArgumentException("Only signed short array is supported.");

        setValues(TypeConverter.asType(value, short[].class));
    }

    @Override
    public long writeAdditionalData(TiffStreamWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long bytesWritten = 0;
        long count = getValues().length;
        // Up to two 2-byte values fit the entry field and are written by writeTagValue; 5 values
        // write and return 10 bytes here.
        if (count > 2) {
            dataStream.writeSShortArray(getValues());
            bytesWritten = count * 2L;
        }

        return bytesWritten;
    }

    @Override
    protected void readData(TiffStreamReader reader, long offset, long count) {
        // Counts of 2 or fewer occupy at most 4 bytes, so they are read from the entry field at
        // offset.
        if (count <= 2) {
            short[] values = reader.readSShortArray(offset, count);
            setValues(values);
        }
        else {
            long dataOffset = reader.readULong(offset);
            // Requires count * 2 bytes after the pointer, e.g. pointer 30 with 4 values needs a
            // length of at least 38; otherwise nothing is set.
            if (dataOffset + count * 2L <= reader.getLength()) {
                short[] values = reader.readSShortArray(dataOffset, count);
                setValues(values);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new TiffSShortType(getTagId());
    }

    /**
     * The destination's values are set before the superclass copies its own state.
     */
    @Override
    protected void copyInstanceData(TiffDataType destination) {
        ((TiffSShortType)destination).setValues((short[])ArgumentChecks.copy(getValues()));
        super.copyInstanceData(destination);
    }

    @Override
    protected void writeTagValue(TiffStreamWriter data) {
        data.writeSShortArray(getValues());
        // Padding is 4 minus 2 bytes per value: one value adds 2 zero bytes, two add none, and an
        // empty array adds 4.
        data.write(new byte[(int) (4L - 2L * SystemArray.wrap(getValues()).getLength())]);
    }
}
