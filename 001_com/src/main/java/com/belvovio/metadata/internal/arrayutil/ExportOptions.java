/*
 * Value object pairing an enabled flag with a label; equality, hashing and cloning are all built
 * on those two fields, so copies compare equal to their source.
 */
package com.belvovio.metadata.internal.arrayutil;

import com.belvovio.metadata.internal.imaging.raster.core.internal.NumericHelpers.ObjectTypes;
import com.belvovio.metadata.internal.imaging.raster.core.internal.ObjectSupport.CloneableBase;

/**
 * Holds an enabled flag and a label.
 */
public class ExportOptions extends CloneableBase {

    /**
     * Whether the option is enabled.
     */
    public boolean enabled;

    /**
     * Label.
     */
    public String label;

    @Override
    public int hashCode() {
        // Mirrors Boolean.hashCode (1231 for true, 1237 for false) XORed with the label hash,
        // where a null label counts as 0, so equal objects hash alike.
        return ((enabled)?(1231):(1237)) ^
               (label == null ? 0 : label.hashCode());
    }

    public void copyTo(ExportOptions obj) {
        obj.enabled = enabled;
        obj.label = label;
    }

    public ExportOptions copy() {
        ExportOptions result = new ExportOptions();
        copyTo(result);
        return result;
    }

    private boolean sameAs(ExportOptions another) {
        return (another.enabled == enabled) &&
               ObjectTypes.areEqual(another.label, label);
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof ExportOptions)) {
            return false;
        }

        ExportOptions another = (ExportOptions) obj;
        return sameAs(another);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Throws ClassCastException when target is not an ExportOptions.
     */
    public void CloneTo(Object target) {
        copyTo((ExportOptions) target);
    }

}
