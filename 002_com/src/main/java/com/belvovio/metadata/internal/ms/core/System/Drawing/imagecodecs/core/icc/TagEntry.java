/*
 * Holds one tag directory entry, a signature plus the offset and size of its data, with value
 * semantics. copyInto copies the three fields and backs copy, clone, Clone and CloneTo. equals
 * compares all three fields after null, identity and type checks, and toString renders them as
 * labelled text.
 */
package com.belvovio.metadata.internal.ms.core.System.Drawing.imagecodecs.core.icc;

import com.belvovio.metadata.internal.shaded.lib.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.shaded.lib.ms.System.Text.TextBuilder;
import com.belvovio.metadata.internal.shaded.lib.ms.lang.MemberwiseCloneBase;
import com.belvovio.metadata.internal.shaded.lib.ms.lang.ValueConverter;

/**
 * Tag entry class.
 */
class TagEntry extends MemberwiseCloneBase {
    /**
     * The tag signature value.
     */
    public int tagSignature;

    /**
     * The data offset value.
     */
    public long offset;

    /**
     * The data block size value.
     */
    public long size;

    public TagEntry() {}

    /**
     * Returns the string representation of current object.
     *
     * @return The string representation of current object.
     */
    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder();
        // The signature is printed as a plain int, not as characters.
        sb.appendFormat("[TagSignature={0};", ValueConverter.cloneValue(tagSignature));
        sb.appendFormat(" Offset={0};", ValueConverter.cloneValue(offset));
        sb.appendFormat(" Size={0}]", ValueConverter.cloneValue(size));
        return sb.toString();
    }

    /**
     * Copies fields of this instance to another instance.
     *
     * @param to The destination instance.
     */
    public void copyInto(/* out */TagEntry to) {
        // All three fields are primitives, so the target shares nothing with this entry. to must
        // be non-null.
        to.tagSignature = tagSignature;
        to.offset = offset;
        to.size = size;
    }

    /**
     * Creates new instance with copy of current object data.
     *
     * @return The copy instance.
     */
    public TagEntry copy() {
        TagEntry to = new TagEntry();
        copyInto(to);
        return to;
    }

    /**
     * Creates new instance with copy of current object data.
     *
     * @return The copy instance.
     */
    @Override
    public Object clone() {
        // A new TagEntry is built directly, so the copy is always exactly this type.
        TagEntry to = new TagEntry();
        copyInto(to);
        return to;
    }

    private boolean fieldsEqual(TagEntry other) {
        // Entries are equal only when signature, offset and size all match exactly.
        return other.tagSignature == tagSignature &&
                other.offset == offset &&
                other.size == size;
    }

    /**
     * Determines whether this instance and a specified object have the same value.
     *
     * @param obj The object to compare to this instance.
     * @return <b>true</b> if the obj parameter is an instance of <see cref="TagEntry"/> and
     * has the value as this instance; otherwise, <b>false</b>.
     */
    @Override
    public boolean equals(Object obj) {
        // Null and non-TagEntry arguments compare unequal, and the same reference is equal without
        // comparing fields.
        if (ObjectUtils.referenceEquals((Object) null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals((Object) this, obj)) {
            return true;
        }

        if (!(obj instanceof TagEntry)) {
            return false;
        }

        return fieldsEqual((TagEntry) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        // The cast throws ClassCastException when o is not a TagEntry.
        copyInto((TagEntry) o);
    }
}
