/*
 * Holds the values of a TIFF tag of type 9 (SLONG) as a Java int array, whose signed 32-bit range
 * matches the 4-byte element size. A single value lives in the entry field: readData reads it at
 * offset and writeTagValue writes it there. Any other count uses the pointer in that field when
 * reading. When writing, only counts above one go out through writeAdditionalData. createInstance
 * and copyInstanceData together produce an instance with the same tag id carrying the array from
 * ArgumentChecks.cloneArray.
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

public final class TiffSLongType extends TiffCommonArrayType {
    /**
     * Null until set or read successfully; the write methods read its length.
     */
    private int[] values;

    public TiffSLongType(int tagId) {
        super(tagId);
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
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
        return 9;
    }

    @Override
    public Object getValue() {
        return getValues();
    }

    @Override
    public void setValue(Object value) {
        // Null passes the check; any other object must be an int array, or ArgumentException is
        // thrown.
        if (value != null && !TypeConverter.isInstanceOf(value, int[].class))
            throw new ArgumentException("Only signed integer array is supported.");

        setValues(TypeConverter.asType(value, int[].class));
    }

    @Override
    public long writeAdditionalData(TiffStreamWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long bytesWritten = 0;
        long count = getValues().length;
        // Only arrays longer than one element go to the additional data area; 5 values write and
        // return 20 bytes, while 0 or 1 return 0.
        if (count > 1) {
            dataStream.writeSLongArray(getValues());
            bytesWritten = 4L * count;
        }

        return bytesWritten;
    }

    @Override
    protected void readData(TiffStreamReader reader, long offset, long count) {
        // One signed value fills the whole entry field, so it is read from offset directly.
        if (count == 1) {
            int[] values = reader.readSLongArray(offset, 1);
            setValues(values);
        }
        else {
            long dataOffset = reader.readULong(offset);
            // The pointer must leave room for count * 4 bytes, e.g. pointer 40 with 2 values needs
            // a length of at least 48; otherwise the values are not replaced.
            if (dataOffset + count * 4L <= reader.getLength()) {
                int[] values = reader.readSLongArray(dataOffset, count);
                setValues(values);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new TiffSLongType(getTagId());
    }

    /**
     * Values are handed to the destination first, then the superclass copies its own fields.
     */
    @Override
    protected void copyInstanceData(TiffDataType destination) {
        ((TiffSLongType)destination).setValues((int[])ArgumentChecks.cloneArray(getValues()));
        super.copyInstanceData(destination);
    }

    @Override
    protected void writeTagValue(TiffStreamWriter data) {
        data.writeSLongArray(getValues());
        // The padding length is 4 minus 4 bytes per value, taken from the wrapped array's length:
        // one value gives 0 bytes, an empty array 4 zero bytes.
        data.write(new byte[(int) (4L - 4L * SystemArray.wrap(getValues()).getLength())]);
    }
}
