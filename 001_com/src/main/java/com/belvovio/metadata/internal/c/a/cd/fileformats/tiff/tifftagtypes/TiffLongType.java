/*
 * Holds the values of a TIFF tag of type 4 (LONG), each an unsigned 32-bit number stored in a Java
 * long so the full 0 to 4294967295 range stays non-negative. With 4 bytes per element, one value
 * fits the entry field: readData reads it in place and writeTagValue writes it there. Larger
 * arrays are read through the pointer in that field and written by writeAdditionalData, which
 * reports how many bytes it added. createInstance and copyInstanceData together produce a second
 * instance with the same tag id and values.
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

public final class TiffLongType extends TiffCommonArrayType {
    /**
     * Stays null until set or successfully read; the write methods take its length and so need it
     * to be set.
     */
    private long[] values;

    public TiffLongType(int tagId) {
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
        return 4;
    }

    @Override
    public Object getValue() {
        return getValues();
    }

    @Override
    public void setValue(Object value) {
        // Null is not rejected here; any non-null value other than a long array raises an
        // ArgumentException.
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
        // Counts of 0 or 1 are handled inline by writeTagValue and add nothing here; for 4 values
        // this writes and returns 16 bytes.
        if (count > 1) {
            dataStream.writeULongArray(getValues());
            bytesWritten = count * 4L;
        }

        return bytesWritten;
    }

    @Override
    protected void readData(TiffStreamReader reader, long offset, long count) {
        // A single value is stored directly in the entry field, so offset is read as data, not as
        // a pointer.
        if (count == 1) {
            long[] values = reader.readULongArray(offset, 1);
            setValues(values);
        }
        else {
            long dataOffset = reader.readULong(offset);
            // The pointer from readULong is used as returned and must leave room for count * 4
            // bytes, e.g. pointer 200 with 3 values needs a length of at least 212; on failure the
            // values are left unchanged.
            if (dataOffset + count * 4L <= reader.getLength()) {
                long[] values = reader.readULongArray(dataOffset, count);
                setValues(values);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new TiffLongType(getTagId());
    }

    /**
     * The copied array goes to the destination first, then the superclass copies its shared state.
     */
    @Override
    protected void copyInstanceData(TiffDataType destination) {
        ((TiffLongType)destination).setValues((long[])ArgumentChecks.copy(getValues()));
        super.copyInstanceData(destination);
    }

    @Override
    protected void writeTagValue(TiffStreamWriter data) {
        data.writeULongArray(getValues());
        // Fills the rest of the 4-byte field: a single value needs 0 padding bytes, an empty array
        // 4 zero bytes.
        data.write(new byte[4 - getValues().length * 4]);
    }
}
