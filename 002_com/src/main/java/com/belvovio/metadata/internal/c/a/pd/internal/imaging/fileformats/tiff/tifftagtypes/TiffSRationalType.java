/*
 * Holds a TIFF entry of field type SRATIONAL as a TiffSRational array, eight bytes per element.
 * Like the unsigned rational entry, its data can never sit in the four-byte inline slot.
 * readValues therefore always follows the slot as an offset, and writeAdditionalData always writes
 * out of line, substituting one default element for a null or empty array. Inline writing is
 * rejected outright, and cloning copies the array but shares the element objects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffSRational;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ArrayContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

/**
 * This entry contains signed rational values.
 */
public final class TiffSRationalType extends TiffCommonArrayType
{
    /**
     * Backing array behind every getter; null until it is read or set.
     */
    private TiffSRational[] values;

    /**
     * Initializes a new instance of the <see cref="TiffSRationalType"/> class.
     *
     * @param tagId The tag id.
     */
    public TiffSRationalType(int tagId)
    {
        super(tagId);
    }

    public final TiffSRational[] getValues()
    {
        return this.values;
    }

    public final void setValues(TiffSRational[] value)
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
        // Eight bytes per element, so even one element exceeds the inline slot.
        return 8;
    }

    @Override
    public int getTagType() {
        // TIFF field type SRATIONAL
        return 10;
    }

    @Override
    public Object getValue()
    {
        return this.values;
    }

    @Override
    public void setValue(Object value)
    {
        // Null passes the check and clears the array; other non-TiffSRational-array values raise
        // ArgumentException.
        if ((value != null) && !TypeHelper.isOfType(value, TiffSRational[].class))
        {
            throw new ArgumentException("Only TiffSRational array is supported.");
        }

        this.values = (TiffSRational[])TypeHelper.convert(value, TiffSRational[].class);
    }

    @Override
    public long writeAdditionalData(TiffStreamWriter writer)
    {
        if (writer == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        TiffSRational[] dataToWrite = this.values;
        // Null and empty both become one default element, so the block written is at least 8
        // bytes; for example, four values return 32.
        if (this.values == null || this.values.length == 0)
        {
            dataToWrite = new TiffSRational[] { new TiffSRational() };
        }

        writer.writeSRationalArray(dataToWrite);
        return 8L * dataToWrite.length;
    }

    @Override
    protected void readValues(TiffStreamReader reader, long offset, long count)
    {
        // If value offset and data size fits in file.
        long tmpOffset = reader.readULong(offset);
        // The data is read only when every count * 8 bytes lie within the stream; otherwise the
        // earlier values remain.
        if (tmpOffset + count * 8 <= reader.getLength())
        {
            this.values = reader.readSRationalArray(tmpOffset, count);
        }
    }

    @Override
    protected TiffDataType createNew() {
        return new TiffSRationalType(this.getTagId());
    }

    @Override
    protected void copyTo(TiffDataType clone) {
        ( (TiffSRationalType)clone )
                .values = cloneArray(this.values);
        // The array is set on the clone before the base class copies its own state.
        super.copyTo(clone);
    }

    @Override
    protected void writeValues(TiffStreamWriter writer) {
        // Because no element fits four bytes, this inline path throws for every array, empty ones
        // included.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }

    private static TiffSRational[] cloneArray(TiffSRational[] array) {
        TiffSRational[] result = null;

        if (array != null) {
            result = new TiffSRational[array.length];

            for (int i = 0; i < array.length; i++) {
                // The new array holds the same TiffSRational references as the source.
                result[i] = array[i];
            }
        }

        return result;
    }
}
