/*
 * Mutable value holder of a flag, an integer level and a string tag. It has struct-style field
 * copying, equality over all three fields and a hash built from the same fields.
 */
package com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.codecs.runtime.ms.System.ObjectExtensions;
import com.belvovio.metadata.internal.codecs.runtime.ms.lang.Struct;

public class TaggedValue extends Struct {
    public boolean enabled;
    public int level;
    public String tag;

    public TaggedValue() {
    }

    public void copyTo(TaggedValue value) {
        value.enabled = enabled;
        value.level = level;
        value.tag = tag;
    }

    public TaggedValue copy() {
        TaggedValue clone = new TaggedValue();
        copyTo(clone);

        return clone;
    }

    // Clone method
    @Override
    public Object clone() {
        return copy();
    }

    private boolean valuesEqual(TaggedValue value) {
        return value.enabled == this.enabled
                && value.level == this.level
                && ObjectExtensions.equals(value.tag, this.tag);
    }

    // Equals method
    @Override
    public boolean equals(Object obj) {
        if (ObjectExtensions.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectExtensions.referenceEquals(this, obj)) {
            return true;
        }
        // instanceof also accepts subclasses; all three fields are then compared in valuesEqual.
        if (!(obj instanceof TaggedValue)) {
            return false;
        }
        return valuesEqual((TaggedValue) obj);
    }

    @Override
    public int hashCode() {
        // Example: enabled true, level 2 and a null tag give (31*1+2)*31+0 = 1023.
        int hashCode = (this.enabled ? 1 : 0);
        hashCode = (31 * hashCode) + this.level;
        hashCode = (31 * hashCode) + (this.tag != null ? this.tag.hashCode() : 0);
        return hashCode;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object value) {
        // Throws ClassCastException if value is not a TaggedValue.
        copyTo((TaggedValue) value);
    }
}
