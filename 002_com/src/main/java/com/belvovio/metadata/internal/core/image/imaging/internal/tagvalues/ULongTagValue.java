/*
 * Holds a TIFF LONG (unsigned 32-bit) tag value and moves it through a TiffStream. The values are
 * kept in a long array because Java's int cannot hold the upper half of the unsigned range, though
 * each still takes 4 bytes on the stream. readData reads a single value from the entry's slot and
 * follows the stored offset for other counts. writeData writes only arrays of two or more, leaving
 * one value to writeInlineData.
 */
package com.belvovio.metadata.internal.core.image.imaging.internal.tagvalues;

import com.belvovio.metadata.internal.core.image.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.image.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.core.image.imaging.internal.pixels.ArrayHelper;
import com.belvovio.metadata.internal.core.image.imaging.internal.streams.TiffStream;
import com.belvovio.metadata.internal.core.image.imaging.internal.tiff.TagValue;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

/**
 * Represents UInt32 tag value.
 */
public final class ULongTagValue extends ArrayTagValue
{
    /**
     * Each element holds an unsigned 32-bit value widened to long; shared directly by getValues,
     * setValues and getValue.
     */
    private long[] values;

    /**
     * Class constructor. Creates default tag.
     * @param id the tag id
     */
    public ULongTagValue(int id)
    {
        super(id);
    }

    public long[] getValues()
    {
        return values;
    }

    public void setValues(long[] values)
    {
        // Stores the array as given, without the type check setValue performs.
        this.values = values;
    }

    @Override
    public SystemArray toSystemArray()
    {
        return SystemArray.wrap(this.values);
    }

    @Override
    public long getElementSize()
    {
        // Stream size per element stays 4 bytes even though Java holds each value in a long.
        return 4; //return UInt32 size
    }

    @Override
    public int getTagType()
    {
        // 4 is the TIFF field type code for LONG.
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
        // Null clears the value; only a long[] passes.
        if (value != null && !ObjectConverter.isInstanceOf(value, long[].class))
        {
            throw new ArgumentException("Only uint array is supported.");
        }

        this.values = ObjectConverter.castTo(value, long[].class);
    }

    @Override
    public long writeData(TiffStream dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        long bytesCount = 0;
        // One value fits the slot, so only two or more are written; e.g. 4 values write 16 bytes
        // and return 16, while null or one element returns 0.
        if (this.values != null && this.values.length > 1)
        {
            dataStream.writeUInts(this.values);
            bytesCount = ObjectConverter.objectToUnsignedInt((long)ObjectConverter.objectToUnsignedInt((long)ObjectConverter.objectToUnsignedInt(this.values.length, 9), 10) * 4, 10);
        }
        return bytesCount;
    }

    @Override
    protected void readData(TiffStream dataStream, long count)
    {
        // A count of one means the value sits in the entry's field at the current position.
        if (ObjectConverter.objectToUnsignedInt(count, 10) == 1)
        {
            this.values = dataStream.readUInts(1);
        }
        else
        {
            // Otherwise the field holds an offset, masked to unsigned 32-bit before seeking to the
            // data.
            dataStream.seek(dataStream.readInt32() & 0xFFFFFFFFL, 0);
            this.values = dataStream.readUIntArray(count);
        }
    }

    @Override
    protected TagValue createInstance()
    {
        return new ULongTagValue(this.getTagId());
    }

    @Override
    protected void copyTo(TagValue target)
    {
        ULongTagValue longTagValue = (ULongTagValue) target;
        // The array goes through ArrayHelper.cloneArray, then the base class copies its own state.
        longTagValue.values = ArrayHelper.cloneArray(this.values);
        super.copyTo(longTagValue);
    }

    @Override
    protected void writeInlineData(TiffStream dataStream)
    {
        dataStream.writeUInts(this.values);
        // One value fills all 4 bytes, so the padding array is empty.
        dataStream.writeBytes(new byte[4 - this.values.length * 4]);
    }
}
