/*
 * Mutable pair of an enabled flag and a label that copies field by field and compares by value.
 * duplicate, clone, Clone and CloneTo all go through copyTo, and equals and hashCode read the same
 * two fields, so equal keys hash alike.
 */
package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.core.shared.runtime.internal.lang.CloneableObject;

public class ItemKey extends CloneableObject {
    public boolean enabled;

    public String label;

    public void copyTo(ItemKey dest) {
        dest.enabled = enabled;
        dest.label = label;
    }

    public ItemKey duplicate() {
        ItemKey dest = new ItemKey();
        this.copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean isSameAs(ItemKey other) {
        return other.enabled == enabled && ObjectUtils.areEqual(other.label, label);
    }

    @Override
    public boolean equals(Object o) {
        // With assertions enabled, a null argument fails here with an AssertionError instead of
        // returning false.
        assert o != null;
        if (ObjectUtils.referenceEquals(null, o))
            return false;
        if (ObjectUtils.referenceEquals(this, o))
            return true;
        if (!(o instanceof ItemKey))
            return false;
        return isSameAs((ItemKey) o);
    }

    /**
     * k1 must not be null, since equals is called on it.
     */
    public static boolean keysEqual(ItemKey k1, ItemKey k2) {
        return k1.equals(k2);
    }

    @Override
    public int hashCode() {
        // For example, enabled true with a null label hashes to 31.
        return 31 * (enabled ? 1 : 0) + (label != null ? label.hashCode() : 0);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object obj) {
        this.copyTo((ItemKey) obj);
    }
}
