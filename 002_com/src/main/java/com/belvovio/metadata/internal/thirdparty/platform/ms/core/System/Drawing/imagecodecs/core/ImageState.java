/*
 * Mutable value holder for an enabled flag, a level and a name. It can copy its fields into
 * another instance or into a new one, and its equality and hashing both cover all three fields, so
 * equal states hash alike.
 */
package com.belvovio.metadata.internal.thirdparty.platform.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.thirdparty.platform.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.thirdparty.platform.ms.lang.MemberwiseCloneBase;

public class ImageState extends MemberwiseCloneBase {
    public boolean enabled;
    public int level;
    public String name;

    /**
     * <p>
     * Copies self instance data to the given ImageState object.</p>
     */
    public void copyTo(ImageState target) {
        target.enabled = enabled;
        target.level = level;
        target.name = name;
    }

    /**
     * <p>
     * Creates new ImageState object and initializes it by self instance data.</p>
     * 
     */
    public ImageState copy() {
        ImageState copy = new ImageState();
        copyTo(copy);
        return copy;
    }

    /**
     * <p>
     * Creates new ImageState object and initializes it by self instance data.</p>
     * 
     */
    @Override
    public Object clone() {
        return copy();
    }

    private boolean valuesEqual(ImageState rhs) {
        return rhs.enabled == enabled && rhs.level == level && ObjectUtils.equals(rhs.name, name);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof ImageState)) {
            return false;
        }
        return valuesEqual((ImageState) obj);
    }

    @Override
    public int hashCode() {
        // Example: enabled true, level 2 and a null name give 31 * (31 * 1 + 2) = 1023.
        return (31 * (31 * (enabled ? 1 : 0) + level) + ((name != null) ? name.hashCode() : 0));
    }

    @Override
    public Object Clone() {
        return copy();
    }    

    @Override
    public void CloneTo(Object target) {
        // A target of another type causes a ClassCastException; the target ends up sharing the
        // same name reference.
        copyTo((ImageState) target);
    }
}
