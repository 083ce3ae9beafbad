package com.belvovio.metadata.internal.icc;

import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.typing.NumberUtil;
import com.belvovio.metadata.internal.arrays.system.ObjectBase;

/**
 * Tag reference structure.
 */
class TagRecord
        extends ObjectBase  {
    /**
     * Tag signature.
     */
    public int tagSignature;

    /**
     * Offset to the tag data.
     */
    public long offset;

    /**
     * Size of the tag data.
     */
    public long size;

    /**
     * Returns the properties of this instance.
     *
     * @return The properties as <c>String</c>.
     */
    @Override
    public String toString() {
        MutableString sb = new MutableString();
        sb.appendFormat("[TagSignature={0};", new Object[]{NumberUtil.boxInt(this.tagSignature)});
        sb.appendFormat(" Offset={0};", new Object[]{NumberUtil.boxLong(this.offset)});
        sb.appendFormat(" Size={0}]", new Object[]{NumberUtil.boxLong(this.size)});
        return sb.toString();
    }

    /**
     * Copies the contents of this instance to another one.
     *
     * @param obj The target <c>TagRecord</c> instance.
     */
    public void copyTo(TagRecord obj) {
        obj.tagSignature = this.tagSignature;
        obj.offset = this.offset;
        obj.size = this.size;
    }

    /**
     * Returns a copy of this <c>TagRecord</c> instance.
     *
     * @return The copy of this instance.
     */
    public TagRecord copy() {
        TagRecord obj = new TagRecord();
        this.copyTo(obj);
        return obj;
    }

    @Override
    public Object clone() {
        // This returns a new instance with the same three fields.
        return copy();
    }

    /**
     * Determines whether the values of this instance is the same to another one.
     *
     * @param obj The <c>TagRecord</c> instance to compare.
     * @return true if the values of these instances are equal.
     */
    private boolean matchesFields(TagRecord obj) {
        // Records are equal only when signature, offset and size all match.
        return obj.tagSignature == this.tagSignature
                && obj.offset == this.offset && obj.size == this.size;
    }

    /**
     * Determines whether this instance is the same to another one.
     *
     * @param obj The <c>TagRecord</c> instance to compare.
     * @return true if these instances are equal.
     */
    @Override
    public boolean equals(Object obj) {
        // Null and other types are never equal. The same reference is always equal, and otherwise
        // the field values are compared.
        return ObjectEquality.referenceEquals(null, obj)
                ? false : ObjectEquality.referenceEquals(this, obj) ? true : !(obj instanceof TagRecord)
                ? false : this.matchesFields((TagRecord) obj);
    }

    /**
     * This has the same behaviour as clone, exposed under the base type's name.
     */
    @Override
    public Object Clone() {
        return copy();
    }

}
