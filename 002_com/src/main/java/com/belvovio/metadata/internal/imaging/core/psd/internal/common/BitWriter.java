/*
 * Holds an enabled flag, an integer index and a name as a copyable value whose equality covers all
 * three fields.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.common;

import com.belvovio.metadata.internal.imaging.core.psd.internal.convert.CloneableValue;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.ObjectUtils;

public class BitWriter extends CloneableValue {
    private boolean enabled;
    private int index;
    private String name;

    @Override
    public int hashCode() {
        // Puts the enabled flag in the sign bit over the index and leaves the name out, so objects
        // that are equal still hash alike. Example: enabled with index 5 gives 0x80000005, while a
        // negative index already has the sign bit set either way.
        return (enabled ? 0x80000000 : 0x0) | index;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }


    /**
     * Copies all three fields into destObject, and both duplicate and Clone build on it.
     */
    public void copyTo(BitWriter destObject) {
        destObject.enabled = enabled;
        destObject.index = index;
        destObject.name = name;
    }

    public BitWriter duplicate() {
        BitWriter newObj = new BitWriter();
        this.copyTo(newObj);
        return newObj;
    }


    private boolean equalsState(BitWriter other) {
        // The flag and index are compared directly, while the name comparison goes through
        // ObjectUtils.areEqual.
        return (other.enabled == enabled && other.index == index && ObjectUtils.areEqual(other.name, name));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BitWriter)) {
            return false;
        }
        return equalsState((BitWriter) obj);
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }
}
