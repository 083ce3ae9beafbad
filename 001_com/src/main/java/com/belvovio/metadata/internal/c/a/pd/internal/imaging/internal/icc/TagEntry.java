/*
 * Holds one tag directory record of a profile: the tag signature with the offset and size of its
 * data. It can be copied field by field and compared by value, and it prints a bracketed summary
 * for diagnostics.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

class TagEntry extends CloneableBase {
    /**
     * Holds an int signature such as one of the TagSignature constants.
     */
    public int tagSignature;
    /**
     * offset and size are long, wide enough to hold unsigned 32-bit values such as those from
     * ProfileDataReader.readUInt32.
     */
    public long offset;
    public long size;

    public TagEntry() {
    }

    @Override
    public String toString() {
        // Produces text of the form [TagSignature=...; Offset=...; Size=...], with the three
        // fields in that order.
        TextBuilder sb = new TextBuilder();
        sb.appendFormat("[TagSignature={0};", new Object[]{tagSignature});
        sb.appendFormat(" Offset={0};", new Object[]{offset});
        sb.appendFormat(" Size={0}]", new Object[]{size});

        return sb.toString();
    }

    /**
     * Overwrites all three fields of the target; the fields are primitives, so the target shares
     * no state with this entry afterwards.
     */
    public void copyTo(TagEntry memberwiseClone) {
        memberwiseClone.tagSignature = this.tagSignature;
        memberwiseClone.offset = this.offset;
        memberwiseClone.size = this.size;
    }

    /**
     * copy, clone and Clone all return a new entry filled through copyTo, so each of them yields
     * an equal but separate object.
     */
    public TagEntry copy() {
        TagEntry clone = new TagEntry();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Two entries are equal only when signature, offset and size all match.
     */
    private boolean fieldsEqual(TagEntry other) {
        return (other.tagSignature == this.tagSignature && other.offset == this.offset && other.size == this.size);
    }

    @Override
    public boolean equals(Object other) {
        // A null argument gives false, the same reference gives true, and any object that is not a
        // TagEntry gives false before any field is compared.
        if (ObjectUtils.referenceEquals(null, other))
            return false;

        if (ObjectUtils.referenceEquals(this, other))
            return true;

        if (!(other instanceof TagEntry))
            return false;

        return fieldsEqual((TagEntry) other);
    }

    /**
     * Delegates to first.equals, so a null first argument throws NullPointerException, while a
     * null second argument returns false.
     */
    public final static boolean equal(TagEntry first, TagEntry second) {
        return first.equals(second);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // The cast throws ClassCastException when the target is not a TagEntry.
        copyTo((TagEntry) target);
    }
}
