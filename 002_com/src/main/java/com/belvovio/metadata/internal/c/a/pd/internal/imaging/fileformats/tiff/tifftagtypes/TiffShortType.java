/*
 * Holds a TIFF entry of field type SHORT, unsigned 16-bit values of two bytes each, kept in an int
 * array. The inline rule is the same as for signed shorts: up to two values are read and written
 * inside the four-byte slot with zero padding. Longer arrays are read through an offset, and
 * writeAdditionalData writes them out of line. The int elements can hold the full unsigned range
 * up to 65535, which Java's signed short cannot.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ArrayContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public final class TiffShortType extends TiffCommonArrayType
{
    /**
     * Each int holds one unsigned 16-bit value, although each element still takes two bytes in the
     * file.
     */
    private int[] values;

    /**
     * Initializes a new instance of the <see cref="TiffShortType" /> class.
     *
     * @param tagId The tag id.
     */
    public TiffShortType(int tagId)
    {
        super(tagId);
    }

    public final int[] getValues()
    {
        return this.values;
    }

    public final void setValues(int[] value)
    {
        this.values = value;
    }

    @Override
    public long getElementSize()
    {
        return 2;
    }

    @Override
    public ArrayContainer getValuesContainer() {
        return ArrayContainer.of(this.values);
    }

    @Override
    public int getTagType()
    {
        // TIFF field type SHORT
        return 3;
    }

    @Override
    public Object getValue()
    {
        return this.values;
    }

    @Override
    public void setValue(Object value)
    {
        if (value != null && !TypeHelper.isOfType(value, int[].class)) {
            throw new ArgumentException("Only ushort array is supported.");
        }
        // Null clears the array; other values must already be int arrays.
        this.values = (int[]) TypeHelper.convert(value, int[].class);
    }

    @Override
    public long writeAdditionalData(TiffStreamWriter writer)
    {
        if (writer == null) {
            throw new ArgumentNullException("dataStream");
        }

        long bytesWritten = 0L;
        long length = values.length;
        // Two values fit inline and return 0; five values write 10 bytes and return 10.
        if (length > 2L)
        {
            writer.writeUShortArray(this.values);
            bytesWritten = length * 2L;
        }

        return bytesWritten;
    }

    @Override
    protected void readValues(TiffStreamReader reader, long offset, long count)
    {
        // A count of two or less is read unsigned directly from the slot at offset.
        if (count <= 2L)
        {
            this.values = reader.readUShortArray(offset, count);
        }
        else
        {
            // If value offset and data size fits in file.
            long tmpOffset = reader.readULong(offset);
            // For example, position 300 with count 4 needs a length of at least 308; otherwise the
            // old values stay.
            if (tmpOffset + count * 2L <= reader.getLength())
            {
                this.values = reader.readUShortArray(tmpOffset, count);
            }
        }
    }

    @Override
    protected TiffDataType createNew()
    {
        return new TiffShortType(this.getTagId());
    }

    @Override
    protected void copyTo(TiffDataType clone) {
        ((TiffShortType) clone).values = ArrayCopier.copy(this.values);
        super.copyTo(clone);
    }

    @Override
    protected void writeValues(TiffStreamWriter writer) {
        writer.writeUShortArray(this.values);
        // Pads the inline slot to four bytes: one value adds two zero bytes.
        writer.write(new byte[(int)(4-2*ArrayContainer.of(this.values).size())]);
    }
}
