/*
 * Value holder for one ICC tag-table entry: a signature plus the offset and size of the tag data.
 * Copying goes field by field through copyTo, which copy, clone and Clone all share, and equality
 * compares all three fields.
 */
package com.belvovio.metadata.internal.structs;

import com.belvovio.metadata.internal.imaging.raster.core.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.c.a.i.internal.mutable.TextBuilder;
import com.belvovio.metadata.internal.imaging.raster.core.internal.runtime.Holder;

class IccTagEntry extends Holder {
    public IccTagEntry() {
    }

    @Override
    public String toString()
    {
        TextBuilder s = new TextBuilder();
        // The result has the form [TagSignature=...; Offset=...; Size=...], with the signature
        // printed as a number, not as its four characters.
        s.appendFormat("[TagSignature={0};", new Object[]{Integer.valueOf(tagSignature)});
        s.appendFormat(" Offset={0};", new Object[]{Long.valueOf(offset)});
        s.appendFormat(" Size={0}]", new Object[]{Long.valueOf(size)});

        return s.toString();
    }

    /**
     * Overwrites all three fields of target, which must be non-null.
     */
    public void copyTo(IccTagEntry target)
    {
        target.tagSignature = tagSignature;
        target.offset = offset;
        target.size = size;
    }

    public IccTagEntry copy()
    {
        IccTagEntry target = new IccTagEntry();
        copyTo(target);

        return target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean deepEqualsImpl(IccTagEntry other)
    {
        // Exact field comparison, so two entries with the same signature but a different offset or
        // size are not equal.
        return ((other.tagSignature == tagSignature) && (other.offset == offset) && (other.size == size));
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectTypes.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectTypes.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof IccTagEntry)) {
            return false;
        }

        return this.deepEqualsImpl((IccTagEntry)obj);
    }

    public int tagSignature;
    public long offset;

    public long size;

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // target must be an IccTagEntry, otherwise the cast throws ClassCastException.
        copyTo((IccTagEntry)target);
    }
}
