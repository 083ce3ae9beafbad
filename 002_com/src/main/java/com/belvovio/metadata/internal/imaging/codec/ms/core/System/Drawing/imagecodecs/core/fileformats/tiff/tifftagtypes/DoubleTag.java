/*
 * Stores a TIFF DOUBLE value (type 12) as an array of 8-byte elements. One element already exceeds
 * the 4-byte field, so a non-empty array is never inline. readValue always seeks to the stored
 * position, and writeData always writes the values separately, while the inline hook
 * writeArrayData only throws.
 */
package com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.imaging.common.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.common.ms.System.ArgumentException;
import com.belvovio.metadata.internal.imaging.common.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.common.ms.System.ArrayBase;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.ArrayHelper;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream;

final public class DoubleTag extends ArrayTag
{
    private double[] doubleValues;

    public DoubleTag(int tagId)
    {
        super(tagId);
    }

    @Override
    public ArrayBase getArrayValue()
    {
        return ArrayBase.wrap(this.doubleValues);
    }

    @Override
    public int getTagType()
    {
        return 12;
    }

    @Override
    public long getElementSize()
    {
        return 8L;
    }

    @Override
    public Object getValue()
    {
        return doubleValues;
    }

    @Override
    public void setValue(Object value)
    {
        // Null is accepted, and any other array type, float[] included, throws.
        if (value != null && !ValueConverter.isInstanceOf(value, double[].class))
        {
            throw new ArgumentException("Only double array is supported.");
        }

        this.doubleValues = ValueConverter.cast(value, double[].class);
    }

    @Override
    public long writeData(TiffDataStream stream)
    {
        if (stream == null) throw new ArgumentNullException("dataStream");

        double[] values = this.doubleValues;
        // A null or empty array is still written as one 0.0, so at least 8 bytes always go to the
        // separate area. For example, 3 values write and return 24, and none write and return 8.
        if (this.doubleValues == null || this.doubleValues.length == 0)
        {
            values = new double[]{0d};
        }

        stream.writeDoubleArray(values);
        return ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(values.length, 9), 10) * 8L, 10);
    }

    @Override
    protected void readValue(TiffDataStream stream, long count)
    {
        // There is no inline case: the field is always read as a position, and count doubles are
        // read from there.
        stream.seek(ValueConverter.toInt64(stream.readULong(), 10), 0);
        this.doubleValues = stream.readDoubles(count);
    }

    @Override
    protected TiffTag createCopy()
    {
        return new DoubleTag(this.getTagId());
    }

    @Override
    protected void copyTo(TiffTag tag)
    {
        ((DoubleTag)tag).doubleValues = ArrayHelper.copyDoubles(this.doubleValues);
        super.copyTo(tag);
    }

    @Override
    protected void writeArrayData(TiffDataStream stream)
    {
        // ArrayTag.writeValue reaches this only for an empty non-null array, because that is the
        // only array here with a data size of 0.
        throw new InvalidOperationException("The tag value cannot fit 4 bytes.");
    }
}
