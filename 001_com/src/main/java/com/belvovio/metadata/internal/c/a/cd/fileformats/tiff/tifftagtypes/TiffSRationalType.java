/*
 * Holds the values of a TIFF tag of type 10 (SRATIONAL) as TiffSRational objects of 8 bytes each.
 * No element fits the 4-byte entry field, so readData always follows the pointer stored there.
 * writeAdditionalData always writes at least one element to the additional data area, and
 * writeTagValue refuses inline storage outright. createInstance and copyInstanceData give a
 * destination the same tag id and a new array sharing the same element objects.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffSRational;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public final class TiffSRationalType extends TiffCommonArrayType {
    /**
     * Null until set or read successfully.
     */
    private TiffSRational[] values;

    public TiffSRationalType(int tagId) {
        super(tagId);
    }

    public TiffSRational[] getValues() {
        return values;
    }

    public void setValues(TiffSRational[] values) {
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
        return 10;
    }

    @Override
    public Object getValue() {
        return getValues();
    }

    @Override
    public void setValue(Object value) {
        // Null is not rejected; any other object must be a TiffSRational array, or
        // ArgumentException is thrown.
        if (value != null && !TypeConverter.isInstanceOf(value, TiffSRational[].class))
            throw new ArgumentException("Only TiffSRational array is supported.");

        setValues(TypeConverter.asType(value, TiffSRational[].class));
    }

    @Override
    public long writeAdditionalData(TiffStreamWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        TiffSRational[] values = getValues();
        // A null or empty array becomes one default TiffSRational, so the method always writes at
        // least 8 bytes.
        if (getValues() == null || getValues().length == 0) {
            values = new TiffSRational[] { new TiffSRational() };
        }

        dataStream.writeSRationalArray(values);
        // Returns 8 bytes per element written, so 2 values give 16.
        return 8L * values.length;
    }

    @Override
    protected void readData(TiffStreamReader reader, long offset, long count) {
        // Every count, even one, is reached through the pointer, since each element needs 8 bytes.
        long dataOffset = reader.readULong(offset);
        // Reads only when count * 8 bytes fit, e.g. pointer 120 with 3 values needs a length of at
        // least 144; otherwise the existing values stay.
        if (dataOffset + count * 8L <= reader.getLength()) {
            TiffSRational[] values = reader.readSRationalArray(dataOffset, count);
            setValues(values);
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new TiffSRationalType(getTagId());
    }

    /**
     * The destination gets the array from copySRationals before the superclass copies its own
     * state.
     */
    @Override
    protected void copyInstanceData(TiffDataType destination) {
        ((TiffSRationalType)destination).setValues(copySRationals(getValues()));
        super.copyInstanceData(destination);
    }

    @Override
    protected void writeTagValue(TiffStreamWriter data) {
        // Throws for every array, empty or not, so in this class the values reach the stream only
        // through writeAdditionalData.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }

    /**
     * Builds a new array of the same length holding the same TiffSRational references, so the
     * elements are shared; a null source stays null.
     */
    private static TiffSRational[] copySRationals(TiffSRational[] source) {
        TiffSRational[] result = null;
        if (source != null) {
            result = new TiffSRational[source.length];
            for (int i = 0; i < source.length; i++) {
                result[i] = source[i];
            }
        }

        return result;
    }

}
