/*
 * Holds an enabled flag, a level and a name as a mutable value whose copies, equality test and
 * hash all cover the same three fields.
 */
package com.belvovio.metadata.internal.codec.psd.internal.buffers;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.annotation.BlobFunction;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.common.ObjectEquality;

public class Settings extends BlobFunction {

    public boolean enabled;
    public int level;
    public String name;

    /**
     * The name reference is shared between source and target; since String is immutable, the two
     * copies still cannot affect each other through it.
     */
    public void copyTo(Settings target) {
        target.enabled = enabled;
        target.level = this.level;
        target.name = this.name;
    }

    public Settings duplicate() {
        Settings result = new Settings();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.duplicate();
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }

    private boolean valueEquals(Settings other) {
        return (other.enabled) == (this.enabled) && (other.level) == (this.level) && ObjectEquality.areEqual(other.name, this.name);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectEquality.areSame(null, obj)) {
            return false;
        }
        if (ObjectEquality.areSame(this, obj)) {
            return true;
        }
        if (!(obj instanceof Settings)) {
            return false;
        }
        return this.valueEquals((Settings) obj);
    }

    @Override
    public int hashCode() {
        // Example: enabled true, level 2 and a null name give 31 * (31 * 1 + 2) + 0 = 1023.
        return 31 * (31 * (this.enabled ? 1 : 0) + this.level) + (this.name != null ? this.name.hashCode() : 0);
    }
}
