/*
 * Holds a TIFF SSHORT tag value as a short array and moves it through a TiffStream. Two 2-byte
 * values fit in an entry's 4-byte value slot, so readData reads up to two in place and follows the
 * stored offset for more. writeData writes only arrays of three or more, and writeInlineData fills
 * and pads the slot for the rest. copyTo fills an instance from createInstance with an array taken
 * through ArrayHelper.cloneArray.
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
 * Represents int16 tag value.
 */
public final class SShortTagValue extends ArrayTagValue
{
    /**
     * Signed 16-bit values map directly onto Java's short; null until set or read.
     */
    private short[] values;

    /**
     * Class constructor. Creates default tag.
     * @param id the tag id
     */
    public SShortTagValue(int id)
    {
        super(id);
    }

    /**
     * Stores the array as given, without the type check setValue performs.
     */
    public void setValues(short[] values)
    {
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
        return 2; //return int16 size
    }

    @Override
    public int getTagType()
    {
        // 8 is the TIFF field type code for SSHORT.
        return 8;
    }

    @Override
    public Object getValue()
    {
        return this.values;
    }

    @Override
    public void setValue(Object value)
    {
        // Null clears the value; only a short[] passes.
        if (value != null && !ObjectConverter.isInstanceOf(value, short[].class))
        {
            throw new ArgumentException("Only signed short array is supported.");
        }

        this.values = ObjectConverter.castTo(value, short[].class);
    }

    @Override
    public long writeData(TiffStream dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        long bytesCount = 0;
        // Two shorts fill the 4-byte slot, so only three or more are written; e.g. 3 shorts write
        // 6 bytes and return 6, while shorter arrays return 0.
        if (this.values != null && this.values.length > 2)
        {
            dataStream.writeShorts(this.values);
            bytesCount = ObjectConverter.objectToUnsignedInt((long)ObjectConverter.objectToUnsignedInt((long)ObjectConverter.objectToUnsignedInt(this.values.length, 9), 10) * 2, 10);
        }
        return bytesCount;
    }

    @Override
    protected void readData(TiffStream dataStream, long count)
    {
        // Both branches read count shorts; only the start differs, the slot for up to two, the
        // offset it holds otherwise.
        if (ObjectConverter.objectToUnsignedInt(count, 10) <= 2)
        {
            this.values = dataStream.readShortArray(count);
        }
        else
        {
            // Masks the signed int to its unsigned 32-bit offset before seeking.
            dataStream.seek(dataStream.readInt32() & 0xFFFFFFFFL, 0);
            this.values = dataStream.readShortArray(count);
        }
    }

    @Override
    protected TagValue createInstance()
    {
        return new SShortTagValue(this.getTagId());
    }

    @Override
    protected void copyTo(TagValue target)
    {
        SShortTagValue shortTagValue = (SShortTagValue) target;
        // The array goes through ArrayHelper.cloneArray, then the base class copies its own state.
        shortTagValue.values = ArrayHelper.cloneArray(this.values);
        super.copyTo(shortTagValue);
    }

    @Override
    protected void writeInlineData(TiffStream dataStream)
    {
        dataStream.writeShorts(this.values);
        // Pads the slot to 4 bytes, e.g. one short writes 2 bytes and then 2 zero bytes.
        dataStream.writeBytes(new byte[4 - this.values.length * 2]);
    }
}
