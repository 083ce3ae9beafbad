/*
 * Holds the value of a TIFF tag of type FLOAT as a float array and moves it between that array and
 * a TiffStream. readData picks between the entry's 4-byte value slot and an offset stored in that
 * slot. writeData writes only arrays too long for the slot, and writeInlineData fills the slot for
 * the rest. getValue, setValue and toSystemArray all work on the same field, and createInstance
 * with copyTo yield a copy carrying the same tag id.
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
 * Represents float tag value.
 */
public final class FloatTagValue extends ArrayTagValue
{
    /**
     * Tag payload, null until set or read; its length decides whether the value sits inline (one
     * element) or out of line.
     */
    private float[] values;

    /**
     * Class constructor. Creates default tag.
     * @param id the tag id
     */
    public FloatTagValue(int id)
    {
        super(id);
    }

    @Override
    public long getElementSize()
    {
        // Bytes per float on the stream, so a single element fills the 4-byte slot exactly.
        return 4;
    }

    @Override
    public SystemArray toSystemArray()
    {
        return SystemArray.wrap(this.values);
    }

    @Override
    public int getTagType()
    {
        // 11 is the TIFF field type code for FLOAT.
        return 11;
    }

    @Override
    public Object getValue()
    {
        return this.values;
    }

    @Override
    public void setValue(Object value)
    {
        // Null is accepted and clears the value; anything but a float[] is rejected before the
        // cast.
        if (value != null && !ObjectConverter.isInstanceOf(value, float[].class))
        {
            throw new ArgumentException("Only float array is supported.");
        }

        this.values = ObjectConverter.castTo(value, float[].class);
    }

    @Override
    public long writeData(TiffStream dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        long bytesCount = 0;
        // A single float fits the slot, so only two or more are written here; e.g. 3 floats write
        // 12 bytes and return 12, while a null or one-element array writes nothing and returns 0.
        if (this.values != null && this.values.length > 1)
        {
            dataStream.writeFloats(this.values);
            bytesCount = ObjectConverter.objectToUnsignedInt((long)ObjectConverter.objectToUnsignedInt((long)ObjectConverter.objectToUnsignedInt(this.values.length, 9), 10) * 4, 10);
        }
        return bytesCount;
    }

    @Override
    protected void readData(TiffStream dataStream, long count)
    {
        // One value is read straight from the current position, the entry's value field; otherwise
        // that field holds the offset of the data.
        if (ObjectConverter.objectToUnsignedInt(count, 10) == 1)
        {
            this.values = dataStream.readFloats(1);
        }
        else
        {
            // The offset is read as a signed int and masked to its unsigned 32-bit value before
            // seeking there.
            dataStream.seek(dataStream.readInt32() & 0xFFFFFFFFl, 0);
            this.values = dataStream.readFloatArray(count);
        }
    }

    @Override
    protected TagValue createInstance()
    {
        return new FloatTagValue(this.getTagId());
    }

    @Override
    protected void copyTo(TagValue target)
    {
        FloatTagValue floatTagValue = (FloatTagValue) target;
        // The array goes through ArrayHelper.cloneArray, then the base class copies its own state
        // into the same target.
        floatTagValue.values = ArrayHelper.cloneArray(this.values);
        super.copyTo(floatTagValue);
    }

    @Override
    protected void writeInlineData(TiffStream dataStream)
    {
        dataStream.writeFloats(this.values);
        // Pads the slot to 4 bytes; one float already takes all 4, so the padding array is empty.
        dataStream.writeBytes(new byte[4 - this.values.length * 4]);
    }
}
