/*
 * Variant of TagBase for the 'mft2' layout: both entry counts come from the stream as 16-bit
 * values instead of the fixed 256, each curve sample is a normalised 16-bit value, and type code 2
 * selects the matching clut form.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

class CurveTag extends TagBase
{
    @Override
    public boolean usesLegacyCurves()
    {
        return true;
    }

    @Override
    protected int readEntryCount(ProfileDataReader reader)
    {
        return reader.readUInt16();
    }

    @Override
    protected float[] readValues(ProfileDataReader reader, int count)
    {
        return reader.readNormalizedUInt16Array(ValueConverter.toInt(count, 8));
    }

    @Override
    protected byte getTypeCode()
    {
        return 2;
    }

    @Override
    protected void validateSignature()
    {
        if (signature != 1835430962) // 'mft2'
        {
            throw new InvalidTagException();
        }
    }
}
