/*
 * Holds a TIFF RATIONAL tag value as a TiffRational array. At eight bytes per element a rational
 * never fits an entry's 4-byte value slot, so readData always follows the offset stored there and
 * writeData always writes out of line, substituting one default TiffRational when nothing is set.
 * writeInlineData accepts only an empty array and then writes 4 zero bytes. copyTo gives the copy
 * its own array through copyValues.
 */
package com.belvovio.metadata.internal.core.image.imaging.internal.tagvalues;

import com.belvovio.metadata.internal.core.image.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.image.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.image.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.core.image.imaging.internal.streams.TiffStream;
import com.belvovio.metadata.internal.core.image.imaging.internal.tiff.TagValue;
import com.belvovio.metadata.internal.core.image.imaging.internal.tiff.TiffRational;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

/**
 * Represents rational number tag value.
 */
public final class RationalTagValue extends ArrayTagValue
{
    /**
     * Shared directly by getValues, setValues and getValue, so callers see and can change the same
     * array the tag writes.
     */
    private TiffRational[] values;

    /**
     * Class constructor. Creates default tag.
     * @param id the tag id
     */
    public RationalTagValue(int id)
    {
        super(id);
    }

    public TiffRational[] getValues()
    {
        return values;
    }

    public void setValues(TiffRational[] values)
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
        // Bytes per rational on the stream, which is why no element fits the 4-byte slot.
        return 8;
    }

    @Override
    public int getTagType()
    {
        // 5 is the TIFF field type code for RATIONAL.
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
        // Null clears the value; only a TiffRational[] passes.
        if (value != null && !ObjectConverter.isInstanceOf(value, TiffRational[].class))
        {
            throw new ArgumentException("Only TiffRational array is supported.");
        }

        this.values = ObjectConverter.castTo(value, TiffRational[].class);
    }

    @Override
    public long writeData(TiffStream dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        TiffRational[] rationalSet = this.values;
        // A null or empty array still produces one default rational, so the written data is never
        // empty; e.g. no values writes 8 bytes and returns 8, three values write 24 and return 24.
        if (this.values == null || this.values.length == 0)
        {
            rationalSet = new TiffRational[]{ new TiffRational() };
        }

        dataStream.writeRationals(rationalSet);
        return ObjectConverter.objectToUnsignedInt((long)ObjectConverter.objectToUnsignedInt((long)ObjectConverter.objectToUnsignedInt(rationalSet.length, 9), 10) * 8, 10);
    }

    @Override
    protected void readData(TiffStream dataStream, long count)
    {
        // The entry's value field holds the data offset; masking reads it as unsigned 32-bit
        // before seeking.
        dataStream.seek(dataStream.readInt32() & 0xFFFFFFFFL, 0);
        this.values = dataStream.readRationalArray(count);
    }

    @Override
    protected TagValue createInstance()
    {
        return new RationalTagValue(this.getTagId());
    }

    @Override
    protected void copyTo(TagValue target)
    {
        RationalTagValue rationalTagValue = (RationalTagValue) target;
        // copyValues is used here, so the copy gets its own array while sharing the element
        // objects.
        rationalTagValue.values = copyValues(this.values);
        super.copyTo(rationalTagValue);
    }

    @Override
    protected void writeInlineData(TiffStream dataStream)
    {
        // Any element would need 8 bytes, more than the 4-byte slot holds.
        if (this.values.length != 0)
            throw new NotSupportedException("The tag value cannot fit 4 bytes.");
        // An empty value fills the slot with zeros.
        dataStream.writeBytes(new byte[4]);
    }

    /**
     * Builds a new array of the same length holding the same TiffRational references, so element
     * objects stay shared; a null source returns null.
     */
    private static TiffRational[] copyValues(TiffRational[] source)
    {
        TiffRational[] target = null;
        if (source != null)
        {
            target = new TiffRational[source.length];
            for (long index = 0; ObjectConverter.objectToUnsignedInt(index, 10) < source.length; index++)
            {
                target[(int)index] = source[(int)index];
            }
        }
        return target;
    }
}
