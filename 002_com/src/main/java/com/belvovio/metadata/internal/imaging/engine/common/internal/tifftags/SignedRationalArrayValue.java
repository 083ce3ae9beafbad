/*
 * Holds signed rationals as IntPoint pairs, eight bytes each. One element alone is too big for the
 * 4-byte entry field, so a non-empty array is written by writeData behind an offset and read back
 * through one. The inline path has nothing it can write and throws.
 */
package com.belvovio.metadata.internal.imaging.engine.common.internal.tifftags;

import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.engine.common.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.common.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.common.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.streamview.DataReader;
import com.belvovio.metadata.internal.streamview.DataWriter;
import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.imaging.internal.tiff.IntPoint;
import com.belvovio.metadata.internal.imaging.engine.common.internal.tiff.TiffTag;

public final class SignedRationalArrayValue extends ArrayValue
{
    private IntPoint[] values;

    public SignedRationalArrayValue(int tag)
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
        return 8;
    }

    @Override
    public int getDataType()
    {
        return 10;
    }

    @Override
    public Object getValue()
    {
        return this.values;
    }

    @Override
    public void setValue(Object value)
    {
        if (value != null && !ObjectConverter.isOfType(value, IntPoint[].class))
            throw new ArgumentException("Only TiffSRational array is supported.");
        this.values = ObjectConverter.castTo(value, IntPoint[].class);
    }

    @Override
    public long writeData(DataWriter dataStream)
    {
        if (dataStream == null)
            throw new ArgumentNullException("dataStream");
        long length = 0;
        IntPoint[] data = this.values;
        // A null or empty array is written as one default IntPoint, so 8 bytes are emitted and
        // returned. Otherwise the length is the count times 8; for example, 2 values give 16.
        if (this.values == null || this.values.length == 0)
            data = new IntPoint[]{new IntPoint()};
        dataStream.writeIntPoints(data);
        length = ArrayBase.wrap(data).getLongLength() * 8;
        return length;
    }

    @Override
    protected void readData(DataReader dataStream, long offset, long count)
    {
        // The entry field is taken as a 32-bit offset. Values load only if offset plus count*8
        // stays inside the stream; otherwise the earlier values are kept.
        long newOffset = dataStream.readLong(offset) & 0xFFFFFFFFL;
        if (newOffset + count * 8 <= dataStream.getLength())
            this.values = dataStream.readIntPoints(newOffset, count);
    }

    @Override
    protected TiffTag createInstance()
    {
        return new SignedRationalArrayValue(this.getTagId());
    }

    @Override
    protected void copyTo(TiffTag target)
    {
        ((SignedRationalArrayValue) target).values = copyPoints(this.values);
        super.copyTo(target);
    }

    @Override
    protected void writeInline(DataWriter dataStream)
    {
        // ArrayValue sends a call here when the data size is 0 and getDimensions is non-null. For
        // 8-byte elements that means an empty array, so such an array makes writeValueOrOffset
        // throw.
        throw new NotSupportedException("The tag value cannot fit 4 bytes.");
    }

    private static IntPoint[] copyPoints(IntPoint[] points)
    {
        IntPoint[] result = null;
        if (points != null)
        {
            // The new array holds the same IntPoint references, so the points themselves are
            // shared with the source.
            result = new IntPoint[points.length];
            for (long i = 0; (i & 0xFFFFFFFFL) < points.length; i++)
                result[(int) i] = points[(int) i];
        }

        return result;
    }
}
