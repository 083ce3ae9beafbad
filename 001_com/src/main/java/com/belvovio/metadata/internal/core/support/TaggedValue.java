package com.belvovio.metadata.internal.core.support;

import com.belvovio.metadata.internal.core.platform.imaging.internal.util.ObjectUtil;
import com.belvovio.metadata.internal.core.platform.imaging.system.ValueType;

/**
 * Holds a flag, a number and a label as a value structure.
 */
public class TaggedValue extends ValueType {
    /**
     * Public mutable fields; instances are copied by value through duplicate or copyTo.
     */
    public boolean enabled;
    public int weight;
    public String label;

    /**
     * Initializes a new instance of the {@link TaggedValue} class.
     */
    public TaggedValue() {
    }

    /**
     * Copies the contents of the current instance to the target instance.
     *
     * @param target The object instance to copy to.
     */
    public void copyTo(TaggedValue target) {
        target.enabled = enabled;
        target.weight = weight;
        // The label reference is shared with the target, which is harmless because Java strings
        // are immutable.
        target.label = label;
    }

    /**
     * Creates a exact copy of this object.
     *
     * @return The duplicate copy of this object.
     */
    public TaggedValue duplicate() {
        TaggedValue result = new TaggedValue();
        copyTo(result);
        return result;
    }

    /**
     * Creates a exact copy of this object.
     *
     * @return The duplicate copy of this object.
     */
    @Override
    public Object clone() {
        return this.duplicate();
    }

    /**
     * Compares the object with the specified object and indicates
     * whether or not they are equal. Called by {@link #equals(Object)} method.
     *
     * @param obj The object to compare this instance with.
     * @return {@code true} if the specified object is equal to this {@code TaggedValue};
     *         otherwise, {@code false}.
     */
    private boolean fieldsEqual(TaggedValue obj) {
        return obj.enabled == enabled
                && obj.weight == weight
                && ObjectUtil.areEqual(obj.label, label);
    }

    /**
     * Compares the instance with the specified object and indicates
     * whether or not they are equal.
     *
     * @param obj The object to compare this instance with.
     * @return {@code true} if the specified object is equal to this {@code  TaggedValue};
     *         otherwise, {@code false}.
     */
    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument fails here; with them disabled the check below
        // returns false.
        assert (obj != null);

        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof TaggedValue)) {
            return false;
        }

        // Two instances are equal when the flag, weight and label all match; two null labels count
        // as equal.
        return fieldsEqual((TaggedValue) obj);
    }

    /**
     * Returns a hash code for the instance.
     *
     * @return A 32-bit signed integer hash code.
     */
    @Override
    public int hashCode() {
        // The standard 31-multiplier combination; a null label adds 0 to the hash.
        int result = 0;
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + weight;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }
}
