/*
 * Pairs an int index with a name and gives the pair value equality and copying. equals compares
 * the index with == and the names through ObjectUtils.equalsValue. duplicate, Clone and CloneTo
 * all go through copyFields, which writes both fields into a target.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.ObjectUtils;

public class NamedIndex extends CloneableBase {
    private int index;
    private String name;

    public NamedIndex() {
    }

    public NamedIndex(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Overwrites both fields of the given target and shares the same name reference; a null target
     * throws NullPointerException.
     */
    public void copyFields(NamedIndex copy) {
        copy.index = index;
        copy.name = name;
    }

    public static boolean areEqual(NamedIndex a, NamedIndex b) {
        // Delegates to a.equals(b), so a null a throws NullPointerException, while a null b gives
        // false.
        return a.equals(b);
    }

    private boolean matches(NamedIndex other) {
        return (other.index == index)
                && ObjectUtils.equalsValue(other.name, name);
    }

    public NamedIndex duplicate() {
        NamedIndex copy = new NamedIndex();
        copyFields(copy);
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // Only NamedIndex instances, subclasses included, reach matches; any other type compares
        // unequal.
        if (!(obj instanceof NamedIndex)) {
            return false;
        }
        return matches((NamedIndex) obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object copy) {
        // The target must be a NamedIndex, or the cast throws ClassCastException.
        copyFields((NamedIndex) copy);
    }
}
