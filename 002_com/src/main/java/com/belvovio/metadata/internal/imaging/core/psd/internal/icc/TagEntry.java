/*
 * Stores one tag directory entry as a signature, an offset and a size in a copyable value type.
 * copy, clone and Clone return a new instance filled by copyTo. equals matches when all three
 * fields are equal.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.icc;

import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CharBuffer2;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.CloneableValue;

class TagEntry extends CloneableValue
{
    public int signature;
    public long offset;
    public long size;

    @Override
    public String toString()
    {
        // Formats the three raw field values in one bracketed line.
        CharBuffer2 cb = new CharBuffer2();
        cb.appendFormat("[TagSignature={0};", signature);
        cb.appendFormat(" Offset={0};", offset);
        cb.appendFormat(" Size={0}]", size);
        return cb.toString();
    }

    public void copyTo(TagEntry dst)
    {
        dst.signature = signature;
        dst.offset = offset;
        dst.size = size;
    }

    public TagEntry copy()
    {
        TagEntry result = new TagEntry();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean matches(TagEntry other)
    {
        return other.signature == signature && other.offset == offset && other.size == size;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Null gives false and the same reference gives true. Otherwise the object must be a
        // TagEntry with equal signature, offset and size.
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof TagEntry))
            return false;
        return matches((TagEntry)obj);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }
}
