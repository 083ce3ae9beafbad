/*
 * Holds a TIFF entry of field type SLONG as an int array of signed 32-bit values, four bytes each.
 * A single value fills the inline slot exactly: readValues reads it at the entry offset, and
 * writeValues writes it with no padding. Any other count is reached through a four-byte offset,
 * and writeAdditionalData writes those values out of line and reports their size. Cloning gives
 * the copy its own array through ArrayCopier.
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

public final class TiffSLongType extends TiffCommonArrayType
{
    /**
     * Signed values map directly onto Java int, so no widening is needed.
     */
    private int[] values;

    /**
     * Initializes a new instance of the <see cref="TiffSLongType"/> class.
     *
     * @param tagId The tag id.
     */
    public TiffSLongType(int tagId)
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
    public ArrayContainer getValuesContainer() {
        return ArrayContainer.of(this.values);
    }

    /**
     * Gets the size of a single element of tag's value.
     *
     * @return Size of a single element of tag's value in bytes.
     */
    @Override
    public long getElementSize()
    {
        return 4;
    }

    @Override
    public int getTagType() {
        // TIFF field type SLONG
        return 9;
    }

    @Override
    public Object getValue()
    {
        return this.values;
    }

    @Override
    public void setValue(Object value)
    {
        if ((value != null) && !TypeHelper.isOfType(value, int[].class)){
            throw new ArgumentException("Only signed integer array is supported.");
        }

        // Null clears the array; other non-int-array values were already rejected with
        // ArgumentException.
        this.values = (int[])TypeHelper.convert(value, int[].class);
    }

    @Override
    public long writeAdditionalData(TiffStreamWriter writer)
    {
        if (writer == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        long bytesWritten = 0L;
        long length = values.length;
        // One value fits the slot inline. Two values write 8 bytes and return 8, and a single
        // value returns 0.
        if (length > 1)
        {
            writer.writeSLongArray(this.values);
            bytesWritten = 4L * length;
        }

        return (bytesWritten);
    }

    @Override
    protected void readValues(TiffStreamReader reader, long offset, long count)
    {
        // Only a count of exactly one is read inline. Every other count, zero included, treats the
        // slot as an unsigned offset.
        if (count == 1)
        {
            this.values = reader.readSLongArray(offset, 1);
        }
        else
        {
            // If value offset and data size fits in file.
            long tmpOffset = reader.readULong(offset);
            // For example, position 200 with count 3 needs a stream length of at least 212;
            // otherwise values is left unchanged.
            if (tmpOffset + count * 4 <= reader.getLength())
            {
                this.values = reader.readSLongArray(tmpOffset, count);
            }
        }
    }

    @Override
    protected TiffDataType createNew() {
        return new TiffSLongType(this.getTagId());
    }

    @Override
    protected void copyTo(TiffDataType clone) {
        ( (TiffSLongType)clone )
                .values = ArrayCopier.copyArray(this.values);
        super.copyTo(clone);
    }

    @Override
    protected void writeValues(TiffStreamWriter writer) {
        writer.writeSLongArray(this.values);
        // The padding is 4 minus four bytes per element: one value needs none, and an empty array
        // writes four zero bytes.
        writer.write(new byte[(int)(4-4*ArrayContainer.of(this.values).size())]);
    }
}
