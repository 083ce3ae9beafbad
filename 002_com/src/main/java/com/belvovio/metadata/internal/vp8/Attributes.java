/*
 * Holds sixteen int values as one value object. copy and Clone build a new instance through
 * copyTo. equals and hashCode both read every field, so two instances are equal exactly when all
 * sixteen values match.
 */
package com.belvovio.metadata.internal.vp8;

import com.belvovio.metadata.internal.imaging.core.engine.internal.objects.BaseObject;
import com.belvovio.metadata.internal.imaging.core.engine.internal.system.AnnotationTypeMatcher;

public class Attributes extends BaseObject
{

    /**
     * Overwrites all sixteen fields of the target, which must not be null.
     */
    public void copyTo(Attributes attributes)
    {
        attributes.value0 = value0;
        attributes.value1 = value1;
        attributes.value2 = value2;
        attributes.value3 = value3;
        attributes.value4 = value4;
        attributes.value5 = value5;
        attributes.value6 = value6;
        attributes.value7 = value7;
        attributes.value8 = value8;
        attributes.value9 = value9;
        attributes.value10 = value10;
        attributes.value11 = value11;
        attributes.value12 = value12;
        attributes.value13 = value13;
        attributes.value14 = value14;
        attributes.value15 = value15;
    }

    public Attributes copy()
    {
        Attributes attributes = new Attributes();
        copyTo(attributes);
        return attributes;
    }

    /**
     * Compares each field with ==. The type check in equals has already run, so the argument is
     * known to be an Attributes.
     */
    private boolean equalFields(Attributes attributes)
    {
        return attributes.value0 == value0 && attributes.value1 == value1 && attributes.value2 == value2 && attributes.value3 == value3 && attributes.value4 == value4 && attributes.value5 == value5 && attributes.value6 == value6 && attributes.value7 == value7 && attributes.value8 == value8 && attributes.value9 == value9 && attributes.value10 == value10 && attributes.value11 == value11 && attributes.value12 == value12 && attributes.value13 == value13 && attributes.value14 == value14 && attributes.value15 == value15;
    }

    /**
     * XORs all sixteen fields, so equal instances always hash the same. Equal values cancel out:
     * value0 = 5 and value1 = 5 with the rest 0 hash to 0, the same as an all-zero instance.
     */
    @Override
    public int hashCode()
    {
        return value0 ^ value1 ^ value2 ^ value3 ^ value4 ^ value5 ^ value6 ^ value7 ^ value8 ^ value9 ^ value10 ^ value11 ^ value12 ^ value13 ^ value14 ^ value15;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (AnnotationTypeMatcher.referenceEquals(null, obj))
        {
            return false;
        }
        if (AnnotationTypeMatcher.referenceEquals(this, obj))
        {
            return true;
        }
        if (!(obj instanceof Attributes))
        {
            return false;
        }
        return equalFields((Attributes) obj);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    /**
     * The cast throws ClassCastException for anything but an Attributes.
     */
    @Override
    public void CloneTo(Object obj)
    {
        copyTo((Attributes) obj);
    }

    /**
     * These fields are package-visible. A field added here must also go into copyTo, equalFields
     * and hashCode, or copies and comparisons will ignore it.
     */
    int value0;

    int value1;

    int value2;

    int value3;

    int value4;

    int value5;

    int value6;

    int value7;

    int value8;

    int value9;

    int value10;

    int value11;

    int value12;

    int value13;

    int value14;

    int value15;
}
