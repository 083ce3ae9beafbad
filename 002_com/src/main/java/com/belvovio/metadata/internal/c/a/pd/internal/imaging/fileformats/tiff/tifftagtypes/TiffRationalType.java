/*
 * Holds a TIFF entry of field type RATIONAL as a TiffRational array, eight bytes per element. An
 * element never fits the entry's four-byte inline slot, so readValues always treats that slot as
 * an offset to the data. For the same reason writeAdditionalData always writes the array out of
 * line, and it writes one default rational when the array is null or empty. createNew and copyTo
 * together build a clone that gets a new array, but that array holds the same element objects as
 * the source.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ArrayContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

/**
 * This entry contains unsigned rational values.
 */
public final class TiffRationalType extends TiffCommonArrayType
{
    /**
     * Backing array returned by getValues, getValue and getValuesContainer alike; it stays null
     * until it is read or set.
     */
    private TiffRational[] values;

    /**
     * Initializes a new instance of the <see cref="TiffRationalType"/> class.
     *
     * @param tagId The tag id.
     */
    public TiffRationalType(int tagId)
    {
        super(tagId);
    }

    public final TiffRational[] getValues()
    {
        return this.values;
    }

    public final void setValues(TiffRational[] value)
    {
        this.values = value;
    }

    @Override
    public ArrayContainer getValuesContainer() {
        return ArrayContainer.of((Object) this.values);
    }

    /**
     * Gets the size of a single element of tag's value.
     *
     * @return Size of a single element of tag's value in bytes.
     */
    @Override
    public long getElementSize()
    {
        // Eight bytes per element, which is twice the inline slot, so no count of rationals can be
        // stored inline.
        return 8;
    }

    @Override
    public int getTagType() {
        // TIFF field type RATIONAL
        return 5;
    }

    @Override
    public Object getValue()
    {
        return this.values;
    }

    @Override
    public void setValue(Object value)
    {
        // A null value passes this check and clears the array; any other value that is not a
        // TiffRational array is rejected before conversion.
        if ((value != null) && !TypeHelper.isOfType(value, TiffRational[].class))
        {
            throw new ArgumentException("Only TiffRational array is supported.");
        }

        this.values = (TiffRational[])TypeHelper.convert(value, TiffRational[].class);
    }

    @Override
    public long writeAdditionalData(TiffStreamWriter writer)
    {
        if (writer == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        TiffRational[] dataToWrite = this.values;
        // Null and empty are both replaced by a single default element, so the out-of-line block
        // is never empty and the return is 8 rather than 0; three values return 3 * 8 = 24.
        if (this.values == null || this.values.length == 0)
        {
            dataToWrite = new TiffRational[] { new TiffRational() };
        }

        writer.writeRationalArray(dataToWrite);
        return dataToWrite.length * 8L;
    }

    @Override
    protected void readValues(TiffStreamReader reader, long offset, long count)
    {
        // If value offset and data size fits in file.
        long tmpOffset = reader.readULong(offset);
        // The array is read only when all count * 8 bytes end within the stream; otherwise values
        // keeps whatever it held before. For example, position 100 with count 2 needs a length of
        // at least 116.
        if (tmpOffset + (count * 8) <= reader.getLength()) {
            this.values = reader.readRationalArray(tmpOffset, count);
        }
    }

    @Override
    protected TiffDataType createNew() {
        return new TiffRationalType(this.getTagId());
    }

    @Override
    protected void copyTo(TiffDataType clone) {
        ( (TiffRationalType)clone )
                .values = cloneArray(this.values);
        // The clone's array is assigned first, and then the base class copies its own state.
        super.copyTo(clone);
    }

    @Override
    protected void writeValues(TiffStreamWriter writer) {
        // An 8-byte element cannot sit in the 4-byte inline slot, so only an empty array comes
        // here; other data always goes through writeAdditionalData.
        if (values.length != 0)
            throw new NotImplementedException("The tag value cannot fit 4 bytes.");
        writer.write(new byte[4]);
    }

    private static TiffRational[] cloneArray(TiffRational[] array) {
        TiffRational[] result = null;

        if (array != null) {
            result = new TiffRational[array.length];

            for (int i = 0; i < array.length; i++) {
                // Copies element references one by one, so the clone gets its own array but shares
                // the TiffRational objects with the source.
                result[i] = array[i];
            }
        }

        return result;
    }
}
