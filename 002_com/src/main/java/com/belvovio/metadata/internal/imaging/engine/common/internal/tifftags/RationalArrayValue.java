/*
 * Holds an array of Rational values with 8-byte elements. Any one element is too big for the
 * 4-byte entry field, so readData always follows an offset and writeData always emits data. The
 * inline path serves only an empty array. A copy gets a new array that shares the same Rational
 * objects.
 */
package com.belvovio.metadata.internal.imaging.engine.common.internal.tifftags;

import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.engine.common.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.common.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.common.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.streamview.DataReader;
import com.belvovio.metadata.internal.streamview.DataWriter;
import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.imaging.internal.tiff.Rational;
import com.belvovio.metadata.internal.imaging.engine.common.internal.tiff.TiffTag;

public final class RationalArrayValue extends ArrayValue
{
    private Rational[] values;

    public RationalArrayValue(int tag)
    {
        // The tag id is cut to its low 16 bits before it reaches TiffTag.
        super(tag & 0xffff);
    }

    public final Rational[] getValues()
    {
        return values;
    }

    public final void setValues(Rational[] values)
    {
        this.values = values;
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
        return 5;
    }

    @Override
    public Object getValue()
    {
        return this.values;
    }

    @Override
    public void setValue(Object value)
    {
        if (value != null && !ObjectConverter.isOfType(value, Rational[].class))
            throw new ArgumentException("Only TiffRational array is supported.");
        this.values = ObjectConverter.castTo(value, Rational[].class);
    }

    @Override
    public long writeData(DataWriter dataStream)
    {
        if (dataStream == null)
            throw new ArgumentNullException("dataStream");
        long length = 0;
        Rational[] data = this.values;
        // A null or empty array is written as one default Rational, so writeData emits at least 8
        // bytes. Otherwise the returned length is the count times 8; for example, 3 values give 24
        // bytes.
        if (this.values == null || this.values.length == 0)
            data = new Rational[]{new Rational()};
        dataStream.writeLongPoints(data);
        length = ArrayBase.wrap(data).getLongLength() * 8;
        return length;
    }

    @Override
    protected void readData(DataReader dataStream, long offset, long count)
    {
        // The entry field is read as an offset and kept to 32 bits. Values are replaced only when
        // offset plus count*8 stays within the stream; otherwise the previous values stay. With
        // offset 100 and count 2, the stream must hold at least 116 bytes.
        long newOffset = dataStream.readLong(offset) & 0xFFFFFFFFL;
        if (newOffset + count * 8 <= dataStream.getLength())
            this.values = dataStream.readLongPoints(newOffset, count);
    }

    @Override
    protected TiffTag createInstance()
    {
        return new RationalArrayValue(this.getTagId());
    }

    @Override
    protected void copyTo(TiffTag target)
    {
        ((RationalArrayValue) target).values = copyRationals(this.values);
        super.copyTo(target);
    }

    @Override
    protected void writeInline(DataWriter dataStream)
    {
        // With 8-byte elements any non-empty array exceeds 4 bytes, so only an empty array takes
        // the inline path; it fills the 4-byte field with zeros.
        if (this.values == null || this.values.length == 0)
        {
            dataStream.writeInt(0);
            return;
        }
        throw new NotSupportedException("The tag value cannot fit 4 bytes.");
    }

    private static Rational[] copyRationals(Rational[] values)
    {
        Rational[] result = null;
        if (values != null)
        {
            // The new array holds the same Rational references as the source; only the array
            // itself is new.
            result = new Rational[values.length];
            for (long i = 0; (i & 0xFFFFFFFFL) < values.length; i++)
                result[(int) i] = values[(int) i];
        }

        return result;
    }
}
