/*
 * Stores a TIFF FLOAT value (type 11) as an array of 4-byte elements. Exactly one float fills the
 * 4-byte field, so a count of 1 is read and written inline. Longer arrays are read from the
 * position stored in the entry and written separately by writeData, matching ArrayTag's size rule.
 */
package com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.imaging.common.ms.System.ArgumentException;
import com.belvovio.metadata.internal.imaging.common.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.common.ms.System.ArrayBase;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.ArrayHelper;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream;

final public class FloatTag extends ArrayTag
{
    private float[] floatValues;

    public FloatTag(int tagId)
    {
        super(tagId);
    }

    @Override
    public long getElementSize()
    {
        return 4L;
    }

    @Override
    public ArrayBase getArrayValue()
    {
        return ArrayBase.wrap(this.floatValues);
    }

    @Override
    public int getTagType()
    {
        return 11;
    }

    @Override
    public Object getValue()
    {
        return this.floatValues;
    }

    @Override
    public void setValue(Object value)
    {
        // Null is accepted and clears the values, and any non-float[] value throws.
        if (value != null && !ValueConverter.isInstanceOf(value, float[].class))
        {
            throw new ArgumentException("Only float array is supported.");
        }

        this.floatValues = ValueConverter.cast(value, float[].class);
    }

    @Override
    public long writeData(TiffDataStream stream)
    {
        if (stream == null) throw new ArgumentNullException("dataStream");

        long result = 0L;
        // More than one float means more than 4 bytes, the same split ArrayTag.getDataSize makes.
        // For example, 3 floats write and return 12, while 1 float returns 0 because
        // writeArrayData already placed it inline.
        if (this.floatValues != null && this.floatValues.length > 1)
        {
            stream.writeFloatArray(this.floatValues);
            result = ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(this.floatValues.length, 9), 10) * 4L, 10);
        }

        return result;
    }

    @Override
    protected void readValue(TiffDataStream stream, long count)
    {
        // A count of 1 reads the single value straight from the field. Every other count, 0
        // included, reads a position and seeks there first.
        if (ValueConverter.toUInt32(Long.valueOf(count), 10) == 1L)
        {
            this.floatValues = stream.readFloatArray(1);
        }
        else
        {
            stream.seek(ValueConverter.toInt64(stream.readULong(), 10), 0);
            this.floatValues = stream.readFloats(count);
        }
    }

    @Override
    protected TiffTag createCopy()
    {
        return new FloatTag(this.getTagId());
    }

    @Override
    protected void copyTo(TiffTag tag)
    {
        ((FloatTag)tag).floatValues = ArrayHelper.copyFloats(this.floatValues);
        super.copyTo(tag);
    }

    @Override
    protected void writeArrayData(TiffDataStream stream)
    {
        stream.writeFloatArray(this.floatValues);
        // Pads the field to 4 bytes: one float needs no padding, and an empty array gets 4 zero
        // bytes.
        stream.write(new byte[4 - this.floatValues.length * 4]);
    }
}
