/*
 * Holds a TIFF SLONG tag value as an int array and moves it through a TiffStream. One 4-byte value
 * fills an entry's value slot, so readData reads a single value in place and follows the stored
 * offset for any other count. writeData writes only arrays of two or more, leaving the single
 * value to writeInlineData. copyTo fills an instance from createInstance with an array taken
 * through ArrayHelper.copyArray.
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
 * Represents int32 tag value.
 */
public final class SLongTagValue extends ArrayTagValue
{
    /**
     * Signed 32-bit values map directly onto Java's int; null until set or read.
     */
    private int[] values;

    /**
     * Class constructor. Creates default tag.
     * @param id the tag id
     */
    public SLongTagValue(int id)
    {
        super(id);
    }

    @Override
    public SystemArray toSystemArray()
    {
        return SystemArray.wrap(this.values);
    }

    @Override
    public long getElementSize()
    {
        return 4; //return int32 size
    }

    @Override
    public int getTagType()
    {
        // 9 is the TIFF field type code for SLONG.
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
        // Null clears the value; only an int[] passes.
        if (value != null && !ObjectConverter.isInstanceOf(value, int[].class))
        {
            throw new ArgumentException("Only signed integer array is supported.");
        }

        this.values = ObjectConverter.castTo(value, int[].class);
    }

    @Override
    public long writeData(TiffStream dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        long bytesCount = 0;
        // One int fits the slot, so only two or more are written; e.g. 5 ints write 20 bytes and
        // return 20, while null or one element returns 0.
        if (this.values != null && this.values.length > 1)
        {
            dataStream.writeInts(this.values);
            bytesCount = ObjectConverter.objectToUnsignedInt((long)ObjectConverter.objectToUnsignedInt((long)ObjectConverter.objectToUnsignedInt(this.values.length, 9), 10) * 4, 10);
        }
        return bytesCount;
    }

    @Override
    protected void readData(TiffStream dataStream, long count)
    {
        // A count of one means the value itself sits in the entry's field at the current position.
        if (ObjectConverter.objectToUnsignedInt(count, 10) == 1)
        {
            this.values = dataStream.readInts(1);
        }
        else
        {
            // Otherwise the field holds an offset, masked to unsigned 32-bit before seeking to the
            // data.
            dataStream.seek(dataStream.readInt32() & 0xFFFFFFFFl, 0);
            this.values = dataStream.readIntArray(count);
        }
    }

    @Override
    protected TagValue createInstance()
    {
        return new SLongTagValue(this.getTagId());
    }

    @Override
    protected void copyTo(TagValue target)
    {
        SLongTagValue longTagValue = (SLongTagValue) target;
        // The array is taken through ArrayHelper.copyArray before the base class copies its own
        // state.
        longTagValue.values = ArrayHelper.copyArray(this.values);
        super.copyTo(longTagValue);
    }

    @Override
    protected void writeInlineData(TiffStream dataStream)
    {
        dataStream.writeInts(this.values);
        // One int fills all 4 bytes, so the padding array is empty.
        dataStream.writeBytes(new byte[4 - this.values.length * 4]);
    }
}
