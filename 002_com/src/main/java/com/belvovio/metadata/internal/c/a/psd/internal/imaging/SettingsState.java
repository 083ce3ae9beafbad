/*
 * Mutable value holder for an enabled flag, a level and a name, with field-by-field copy and
 * equality and a 31-multiplier hash that matches that equality.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imaging;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.runtime.CloneableValue;

public class SettingsState extends CloneableValue {
    public boolean enabled;
    public int level;
    public java.lang.String name;

    public void copyTo(SettingsState target) {
        target.enabled = this.enabled;
        target.level = this.level;
        target.name = this.name;
    }

    public SettingsState copy() {
        SettingsState copy = new SettingsState();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean sameAs(SettingsState other) {
        // Names are compared with ObjectUtils.equal, so either name may be null.
        return other.enabled == this.enabled && other.level == this.level && ObjectUtils.equal(other.name, this.name);
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument returns false.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof SettingsState)) {
            return false;
        }
        return sameAs((SettingsState) obj);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With enabled true, level 2 and a null name, the steps give 1, then 31 * 1 + 2 = 33, then
        // 31 * 33 + 0 = 1023.
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + level;
        result = 31 * result + ((name != null) ? name.hashCode() : 0);
        return result;
    }

    @Override
    public Object Clone() {
        // Both clone spellings return the same kind of new copy, and the name string reference is
        // shared.
        return this.copy();
    }
}
