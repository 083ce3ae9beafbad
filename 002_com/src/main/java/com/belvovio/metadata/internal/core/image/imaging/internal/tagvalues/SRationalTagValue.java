/*
 * Holds a TIFF SRATIONAL tag value as a TiffSRational array. Each element takes 8 bytes, so the
 * value never fits an entry's 4-byte slot. readData always seeks to the stored offset, and
 * writeData always writes out of line, substituting one default TiffSRational when nothing is set.
 * writeInlineData throws for every value. copyTo gives the copy its own array through copyValues.
 */
package com.belvovio.metadata.internal.core.image.imaging.internal.tagvalues;

import com.belvovio.metadata.internal.core.image.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.image.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.image.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.core.image.imaging.internal.streams.TiffStream;
import com.belvovio.metadata.internal.core.image.imaging.internal.tiff.TagValue;
import com.belvovio.metadata.internal.core.image.imaging.internal.tiff.TiffSRational;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

/**
 * Represents signed rational number tag value.
 */
public final class SRationalTagValue extends ArrayTagValue
{
    /**
     * Payload, null until set or read; returned directly by getValue, so callers share this array.
     */
    private TiffSRational[] values;

    /**
     * Class constructor. Creates default tag.
     * @param id the tag id
     */
    public SRationalTagValue(int id)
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
        // Bytes per signed rational, more than the 4-byte slot holds.
        return 8;
    }

    @Override
    public int getTagType()
    {
        // 10 is the TIFF field type code for SRATIONAL.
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
        // Null clears the value; only a TiffSRational[] passes.
        if (value != null && !ObjectConverter.isInstanceOf(value, TiffSRational[].class))
        {
            throw new ArgumentException("Only TiffSRational array is supported.");
        }

        this.values = ObjectConverter.castTo(value, TiffSRational[].class);
    }

    @Override
    public long writeData(TiffStream dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        TiffSRational[] rationalSet = this.values;
        // Null or empty still writes one default rational; e.g. no values writes 8 bytes and
        // returns 8, two values write 16 and return 16.
        if (this.values == null || this.values.length == 0)
        {
            rationalSet = new TiffSRational[]{ new TiffSRational() };
        }

        dataStream.writeSRationals(rationalSet);
        return ObjectConverter.objectToUnsignedInt((long)ObjectConverter.objectToUnsignedInt((long)ObjectConverter.objectToUnsignedInt(rationalSet.length, 9), 10) * 8, 10);
    }

    @Override
    protected void readData(TiffStream dataStream, long count)
    {
        // The field holds an offset, masked to unsigned 32-bit before seeking to the data.
        dataStream.seek(dataStream.readInt32() & 0xFFFFFFFFl, 0);
        this.values = dataStream.readSRationalArray(count);
    }

    @Override
    protected TagValue createInstance()
    {
        return new SRationalTagValue(this.getTagId());
    }

    @Override
    protected void copyTo(TagValue target)
    {
        SRationalTagValue rationalTagValue = (SRationalTagValue) target;
        // copyValues gives the copy a fresh array with the same element references.
        rationalTagValue.values = copyValues(this.values);
        super.copyTo(rationalTagValue);
    }

    @Override
    protected void writeInlineData(TiffStream dataStream)
    {
        // Throws even for an empty array, unlike RationalTagValue, so this type must always be
        // written through writeData.
        throw new NotSupportedException("The tag value cannot fit 4 bytes.");
    }

    /**
     * Copies references into a new array of equal length, so the TiffSRational objects stay
     * shared; a null source returns null.
     */
    private static TiffSRational[] copyValues(TiffSRational[] source)
    {
        TiffSRational[] target = null;
        if (source != null)
        {
            target = new TiffSRational[source.length];
            for (long index = 0; ObjectConverter.objectToUnsignedInt(index, 10) < source.length; index++)
            {
                target[(int)index] = source[(int)index];
            }
        }
        return target;
    }
}
