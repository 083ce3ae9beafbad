/*
 * Mutable record of one tag table entry, holding an int signature with a long offset and size. It
 * copies itself field by field, compares all three fields for equality and prints as
 * [TagSignature=s; Offset=o; Size=n]. copy, clone and Clone each return a new entry filled by
 * copyTo.
 */
package com.belvovio.metadata.internal.c.a.e.internal.colorlut;

import com.belvovio.metadata.internal.lib.common.engine.internal.text.StringJoiner;
import com.belvovio.metadata.internal.lib.common.engine.internal.lang.ObjectUtil;
import com.belvovio.metadata.internal.lib.common.engine.internal.conversion.TypeUtil;
import com.belvovio.metadata.internal.lib.common.engine.system.ValueType;

@SuppressWarnings("ALL")
class TagEntry extends ValueType {
    public int tagSignature;
    public long offset;
    public long size;

    public TagEntry() {
    }

    @Override
    public String toString() {
        StringJoiner builder = new StringJoiner();
        builder.appendFormat("[TagSignature={0};", new Object[]{TypeUtil.toText(this.tagSignature)});
        builder.appendFormat(" Offset={0};", new Object[]{TypeUtil.toText(this.offset)});
        builder.appendFormat(" Size={0}]", new Object[]{TypeUtil.toText(this.size)});
        return builder.toString();
    }

    /**
     * Overwrites the target's three fields, so the target must be non-null.
     */
    public void copyTo(TagEntry dstObj) {
        dstObj.tagSignature = this.tagSignature;
        dstObj.offset = this.offset;
        dstObj.size = this.size;
    }

    public TagEntry copy() {
        TagEntry v = new TagEntry();
        copyTo(v);
        return v;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Equal only when signature, offset and size all match exactly.
     */
    private boolean sameValues(TagEntry other) {
        return other.tagSignature == this.tagSignature &&
                other.offset == this.offset &&
                other.size == this.size;
    }

    @Override
    public boolean equals(Object obj) {
        // Null, self and type are checked first, so sameValues only ever sees a TagEntry.
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof TagEntry)) {
            return false;
        }

        return sameValues((TagEntry) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
