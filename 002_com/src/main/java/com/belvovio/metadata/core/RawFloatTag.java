/*
 * Wraps a float array as a raw tag, passing the base class a PropertyValue over the array plus a
 * boxed Float[] copy, and compares tags by their raw float contents.
 */
package com.belvovio.metadata.core;

import org.apache.commons.lang3.ArrayUtils;
import com.belvovio.metadata.internal.c.a.ms.c.c;

public final class RawFloatTag extends RawArrayTag<Float>
{
    public RawFloatTag(long tagID, float[] value)
    {
        super(tagID, 11, new PropertyValue(value), ArrayUtils.toObject(value));
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof RawFloatTag))
        {
            return false;
        }
        // Both raw values are cast back to float[]. If either is null the tags are unequal;
        // otherwise lengths and then elements are compared with !=, so a NaN element never matches
        // and 0.0f matches -0.0f.
        float[] one = c.cast(((RawFloatTag)obj).getRawValue(), float[].class);
        float[] two = c.cast(this.getRawValue(),float[].class);
        if (one != null)
        {
            if (two != null)
            {
                if (one.length != two.length)
                {
                    return false;
                }
                for (int i = 0; i < one.length; i++)
                {
                    if (two[i] != one[i])
                    {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }
}
