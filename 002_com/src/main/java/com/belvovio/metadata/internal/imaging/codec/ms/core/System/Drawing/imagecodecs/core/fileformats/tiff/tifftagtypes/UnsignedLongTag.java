/*
 * Stores a TIFF LONG value (type 4) as unsigned 32-bit integers held in a Java long array, with
 * each element taking 4 bytes in the file. A single value fills the 4-byte field and is read and
 * written inline. Larger arrays are read through the position stored in the entry and written
 * separately by writeData. setValues and setValue keep the caller's array reference as given.
 */
package com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.imaging.common.ms.System.ArgumentException;
import com.belvovio.metadata.internal.imaging.common.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.common.ms.System.ArrayBase;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.ArrayHelper;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream;

final public class UnsignedLongTag extends ArrayTag
{
    /**
     * The element size is 4 bytes even though the array type is long, so sizes are computed as
     * length times 4.
     */
    private long[] values;

    public UnsignedLongTag(int tagId)
    {
        super(tagId);
    }

    public long[] getValues()
    {
        return this.values;
    }

    public void setValues(long[] value)
    {
        this.values = value;
    }

    @Override
    public ArrayBase getArrayValue()
    {
        return ArrayBase.wrap(this.values);
    }

    @Override
    public long getElementSize()
    {
        return 4L;
    }

    @Override
    public int getTagType()
    {
        return 4;
    }

    @Override
    public Object getValue()
    {
        return this.values;
    }

    @Override
    public void setValue(Object value)
    {
        // Only long[] is accepted, so an int[] throws, and null clears the values.
        if (value != null && !ValueConverter.isInstanceOf(value, long[].class))
        {
            throw new ArgumentException("Only uint array is supported.");
        }

        this.values = ValueConverter.cast(value, long[].class);
    }

    @Override
    public long writeData(TiffDataStream stream)
    {
        if (stream == null) throw new ArgumentNullException("dataStream");

        long result = 0L;
        // More than one value exceeds the 4-byte field. For example, 5 values write and return 20,
        // while a single value returns 0 because it was written inline.
        if (this.values != null && this.values.length > 1)
        {
            stream.writeULongArray(this.values);
            result = ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(this.values.length, 9), 10) * 4L, 10);
        }

        return result;
    }

    @Override
    protected void readValue(TiffDataStream stream, long count)
    {
        // A count of 1 reads the value directly from the field. Any other count reads a position,
        // seeks there and then reads count values.
        if (ValueConverter.toUInt32(Long.valueOf(count), 10) == 1L)
        {
            this.values = stream.readULongArray(1);
        }
        else
        {
            stream.seek(ValueConverter.toInt64(stream.readULong(), 10), 0);
            this.values = stream.readULongs(count);
        }
    }

    @Override
    protected TiffTag createCopy()
    {
        return new UnsignedLongTag(this.getTagId());
    }

    @Override
    protected void copyTo(TiffTag tag)
    {
        ((UnsignedLongTag)tag).values = ArrayHelper.copyLongs(this.values);
        super.copyTo(tag);
    }

    @Override
    protected void writeArrayData(TiffDataStream stream)
    {
        stream.writeULongArray(this.values);
        // Pads the field to 4 bytes: one value needs no padding, and an empty array gets 4 zero
        // bytes.
        stream.write(new byte[4 - this.values.length * 4]);
    }
}
