/*
 * Holds unsigned 16-bit TIFF values in an int array, two bytes each when stored. Up to two values
 * fit the 4-byte entry field and are written by writeInline with zero padding. More values are
 * written by writeData, and the entry holds an offset. readData makes the same split on count.
 */
package com.belvovio.metadata.internal.imaging.engine.common.internal.tifftags;

import com.belvovio.metadata.internal.imaging.engine.common.internal.arrays.ArrayCloner;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.engine.common.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.common.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.streamview.DataReader;
import com.belvovio.metadata.internal.streamview.DataWriter;
import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.imaging.engine.common.internal.tiff.TiffTag;

public final class ShortArrayValue extends ArrayValue
{
    private int[] values;

    public ShortArrayValue(int tag)
    {
        super(tag & 0xffff);
    }

    public final int[] getValues()
    {
        return values;
    }

    public final void setValues(int[] values)
    {
        this.values = values;
    }

    @Override
    public long getElementSize()
    {
        return 2;
    }

    @Override
    public ArrayBase getDimensions()
    {
        return ArrayBase.wrap(this.values);
    }

    @Override
    public int getDataType()
    {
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
        if (value != null && !ObjectConverter.isOfType(value, int[].class))
            throw new ArgumentException("Only ushort array is supported.");
        this.values = ObjectConverter.castTo(value, int[].class);
    }

    @Override
    public long writeData(DataWriter dataStream)
    {
        if (dataStream == null)
            throw new ArgumentNullException("dataStream");
        long length = 0;
        long valuesLength = ArrayBase.wrap(this.values).getLongLength();
        // The more-than-2 test matches ArrayValue.getDataSize, which is non-zero only beyond 4
        // bytes. For 5 values, 10 bytes are written and returned; for 2 or fewer, nothing is
        // written and 0 is returned.
        if (this.values != null && valuesLength > 2)
        {
            dataStream.writeShortsFromInts(this.values);
            length = valuesLength * 2;
        }

        return length;
    }

    @Override
    protected void readData(DataReader dataStream, long offset, long count)
    {
        // Two or fewer values are read straight from the entry field at offset. Larger counts
        // first read a 32-bit offset, then load only if offset plus count*2 fits in the stream;
        // otherwise the previous values remain.
        if (count <= 2)
            this.values = dataStream.readShortsAsInts(offset, count);
        else
        {
            long newOffset = dataStream.readLong(offset) & 0xFFFFFFFFL;
            if (newOffset + count * 2 <= dataStream.getLength())
                this.values = dataStream.readShortsAsInts(newOffset, count);
        }
    }

    @Override
    protected TiffTag createInstance()
    {
        return new ShortArrayValue(this.getTagId());
    }

    @Override
    protected void copyTo(TiffTag target)
    {
        ((ShortArrayValue) target).values = ArrayCloner.cloneUnsigned(this.values);
        super.copyTo(target);
    }

    @Override
    protected void writeInline(DataWriter dataStream)
    {
        dataStream.writeShortsFromInts(this.values);
        // Pads to the 4-byte field: one value gets 2 zero bytes, none gets 4. ArrayValue calls
        // this only when the data size is 0, so at most two values arrive and the pad is not
        // negative.
        dataStream.writeByteArray(new byte[(int) (4 - 2 * ArrayBase.wrap(this.values).getLongLength())]);
    }
}
