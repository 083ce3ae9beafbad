/*
 * Holds a TIFF SBYTE tag value as a Java byte array and moves it through a TiffStream. Up to four
 * one-byte values fit in an entry's 4-byte value slot. readData reads those in place and follows
 * the stored offset for longer arrays. writeData writes only arrays longer than four, and
 * writeInlineData fills and pads the slot for the rest. copyTo fills an instance from
 * createInstance with an array taken through ArrayHelper.copyArray.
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
 * Represents SInt8 tag value.
 */
public final class SByteTagValue extends ArrayTagValue
{
    /**
     * Signed bytes map directly onto Java's byte type; null until set or read.
     */
    private byte[] values;

    /**
     * Class constructor. Creates default tag.
     * @param id the tag id
     */
    public SByteTagValue(int id)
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
        return 1; //return SInt8 size
    }

    @Override
    public int getTagType()
    {
        // 6 is the TIFF field type code for SBYTE.
        return 6;
    }

    @Override
    public Object getValue()
    {
        return this.values;
    }

    @Override
    public void setValue(Object value)
    {
        // Null clears the value; only a byte[] passes.
        if (value != null && !ObjectConverter.isInstanceOf(value, byte[].class))
        {
            throw new ArgumentException("Only signed byte array is supported.");
        }

        this.values = ObjectConverter.castTo(value, byte[].class);
    }

    @Override
    public long writeData(TiffStream dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        long bytesCount = 0;
        // Arrays of four bytes or fewer live in the entry slot, so nothing is written and 0 is
        // returned; e.g. 7 bytes are written here and 7 returned.
        if (this.values != null && this.values.length > 4)
        {
            dataStream.writeSBytes(this.values);
            bytesCount = ObjectConverter.objectToUnsignedInt(this.values.length, 9);
        }
        return bytesCount;
    }

    @Override
    protected void readData(TiffStream dataStream, long count)
    {
        // Both branches read count bytes; only the start differs, the slot itself for up to four,
        // the offset it holds otherwise.
        if (ObjectConverter.objectToUnsignedInt(count, 10) <= 4)
        {
            this.values = dataStream.readSByteArray(count);
        }
        else
        {
            // Masks the signed int to its unsigned 32-bit offset before seeking.
            dataStream.seek(dataStream.readInt32() & 0xFFFFFFFFl, 0);
            this.values = dataStream.readSByteArray(count);
        }
    }

    @Override
    protected TagValue createInstance()
    {
        return new SByteTagValue(this.getTagId());
    }

    @Override
    protected void copyTo(TagValue target)
    {
        SByteTagValue byteTagValue = (SByteTagValue) target;
        byteTagValue.values = ArrayHelper.copyArray(this.values);
        super.copyTo(byteTagValue);
    }

    @Override
    protected void writeInlineData(TiffStream dataStream)
    {
        dataStream.writeSBytes(this.values);
        // Pads the slot to exactly 4 bytes, e.g. 3 values followed by 1 zero byte.
        dataStream.writeBytes(new byte[4 - this.values.length]);
    }
}
