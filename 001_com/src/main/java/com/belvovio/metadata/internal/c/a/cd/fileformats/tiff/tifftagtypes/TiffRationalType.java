/*
 * Holds the values of a TIFF tag of type 5 (RATIONAL) as TiffRational objects of 8 bytes each.
 * Because no element fits the 4-byte entry field, readData always follows the pointer stored there
 * and writeAdditionalData always writes to the additional data area. writeTagValue fills the entry
 * field with zeros only when the array is empty and throws otherwise. createInstance and
 * copyInstanceData give a destination the same tag id and a new array holding the same elements.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public final class TiffRationalType extends TiffCommonArrayType {
    /**
     * Null until set or read successfully; writeTagValue reads its length, so it must be set
     * before that call.
     */
    private TiffRational[] values;

    public TiffRationalType(int tagId) {
        super(tagId);
    }

    public TiffRational[] getValues() {
        return values;
    }

    public void setValues(TiffRational[] values) {
        this.values = values;
    }

    @Override
    public SystemArray getValuesContainer() {
        return SystemArray.wrap((Object) values);
    }

    @Override
    public long getElementSize() {
        return 8L;
    }

    @Override
    public int getTagType() {
        return 5;
    }

    @Override
    public Object getValue() {
        return getValues();
    }

    @Override
    public void setValue(Object value) {
        // A null value passes; any other object must be a TiffRational array, or ArgumentException
        // is thrown.
        if (value != null && !TypeConverter.isInstanceOf(value, TiffRational[].class))
            throw new ArgumentException("Only TiffRational array is supported.");

        setValues(TypeConverter.asType(value, TiffRational[].class));
    }

    @Override
    public long writeAdditionalData(TiffStreamWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        TiffRational[] values = getValues();
        // A null or empty array is replaced by one default TiffRational, so at least one element
        // is always written and the returned size is never below 8.
        if (getValues() == null || getValues().length == 0) {
            values = new TiffRational[] { new TiffRational() };
        }

        dataStream.writeRationalArray(values);
        // Returns the bytes added, 8 per rational, so 3 rationals give 24.
        return values.length * 8L;
    }

    @Override
    protected void readData(TiffStreamReader reader, long offset, long count) {
        // Every count goes through the pointer, since even one rational needs 8 bytes.
        long dataOffset = reader.readULong(offset);
        // Reads only when count * 8 bytes fit, e.g. pointer 64 with 2 values needs a length of at
        // least 80; otherwise values stay as they were.
        if (dataOffset + count * 8L <= reader.getLength()) {
            TiffRational[] values = reader.readRationalArray(dataOffset, count);
            setValues(values);
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new TiffRationalType(getTagId());
    }

    /**
     * The destination gets a new array from copyRationals before the superclass copies its own
     * state.
     */
    @Override
    protected void copyInstanceData(TiffDataType destination) {
        ((TiffRationalType)destination).setValues(copyRationals(getValues()));
        super.copyInstanceData(destination);
    }

    @Override
    protected void writeTagValue(TiffStreamWriter data) {
        // Only an empty array is stored inline, because a rational cannot fit the 4-byte entry field.
        if (getValues().length != 0)
            throw new NotImplementedException("The tag value cannot fit 4 bytes.");
        data.write(new byte[4]);
    }

    /**
     * Builds a new array of the same length holding the same TiffRational references, so the
     * element objects are shared; a null source gives null.
     */
    private static TiffRational[] copyRationals(TiffRational[] source) {
        TiffRational[] result = null;
        if (source != null) {
            result = new TiffRational[source.length];
            for (int i = 0; i < source.length; i++) {
                result[i] = source[i];
            }
        }

        return result;
    }

}
