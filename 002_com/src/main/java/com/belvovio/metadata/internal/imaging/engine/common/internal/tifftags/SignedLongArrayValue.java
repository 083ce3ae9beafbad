/*
 * Holds signed 32-bit TIFF values, four bytes each. A single value fills the 4-byte entry field
 * and is written by writeInline. Two or more are written by writeData behind an offset, and
 * readData picks the path from the count.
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

public final class SignedLongArrayValue extends ArrayValue
{
    private int[] values;

    public SignedLongArrayValue(int tag)
    {
        super(tag & 0xffff);
    }

    @Override
    public ArrayBase getDimensions()
    {
        return ArrayBase.wrap(this.values);
    }

    @Override
    public long getElementSize()
    {
        return 4;
    }

    @Override
    public int getDataType()
    {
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
        if (value != null && !ObjectConverter.isOfType(value, int[].class))
            throw new ArgumentException("Only signed integer array is supported.");
        this.values = ObjectConverter.castTo(value, int[].class);
    }

    @Override
    public long writeData(DataWriter dataStream)
    {
        if (dataStream == null)
            throw new ArgumentNullException("dataStream");
        long length = 0;
        long valuesLength = ArrayBase.wrap(this.values).getLongLength();
        // Only two or more values go out of line, since one value already fills 4 bytes. 3 values
        // write and return 12; one value or none return 0.
        if (this.values != null && valuesLength > 1)
        {
            dataStream.writeInts(this.values);
            length = valuesLength * 4;
        }

        return length;
    }

    @Override
    protected void readData(DataReader dataStream, long offset, long count)
    {
        // A count of 0 is not read inline. It falls to the offset branch, which reads an offset
        // word and then, if that lies within the stream, zero values.
        if (count == 1)
            this.values = dataStream.readInts(offset, 1);
        else
        {
            long newOffset = dataStream.readLong(offset) & 0xFFFFFFFFL;
            // Loads only if offset plus count*4 fits in the stream; for example, offset 200 and
            // count 3 need a length of at least 212.
            if (newOffset + count * 4 <= dataStream.getLength())
                this.values = dataStream.readInts(newOffset, count);
        }
    }

    @Override
    protected TiffTag createInstance()
    {
        return new SignedLongArrayValue(this.getTagId());
    }

    @Override
    protected void copyTo(TiffTag target)
    {
        ((SignedLongArrayValue) target).values = ArrayCloner.cloneSigned(this.values);
        super.copyTo(target);
    }

    @Override
    protected void writeInline(DataWriter dataStream)
    {
        dataStream.writeInts( this.values);
        // One value needs no padding, and an empty array gets 4 zero bytes, which keeps the entry
        // field 4 bytes wide.
        dataStream.writeByteArray( new byte[(int) (4 - 4 * ArrayBase.wrap(this.values).getLongLength())]);
    }
}
