/*
 * Holds a flag and a label, with equality and hashing over both fields and copying through copyTo,
 * copy and Clone.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.processing;

import com.belvovio.metadata.internal.imaging.core.psd.internal.common.DefaultInstance;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.ObjectComparer;

public class ValueHolder extends DefaultInstance {

    public boolean enabled;
    public String label;

    @Override
    public int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false; a null label
        // adds 0, so hashing works when the label is null.
        return (enabled ? 1231 : 1237) ^ (label == null ? 0 : label.hashCode());
    }

    public void copyTo(ValueHolder clone) {
        clone.enabled = this.enabled;
        // The label reference is shared rather than duplicated; String values cannot change, so
        // the two holders stay independent.
        clone.label = this.label;
    }

    public ValueHolder copy() {
        ValueHolder clone = new ValueHolder();
        copyTo(clone);
        return clone;
    }

    private boolean isSameAs(ValueHolder v) {
        return (v.enabled == this.enabled
                && ObjectComparer.areEqual(v.label, this.label));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof ValueHolder)) {
            return false;
        }

        return this.isSameAs((ValueHolder)obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
