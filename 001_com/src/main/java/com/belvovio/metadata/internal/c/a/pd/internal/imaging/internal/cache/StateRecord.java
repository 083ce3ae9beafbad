package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

/// <summary>
/// A cloneable record holding an enabled flag, an index and a label.
/// </summary>
public class StateRecord extends CloneableBase {
    public boolean enabled;
    public int index;
    public String label;


    /// <summary>
    /// Copies the content of the current <see cref="StateRecord" /> to the given instance.
    /// </summary>
    /// <param name="obj">The destination object.</param>
    public void copyTo(StateRecord obj) {
        obj.enabled = this.enabled;
        obj.index = this.index;
        // The label reference is shared, not duplicated.
        obj.label = this.label;
    }

    /// <summary>
    /// Copies the current state.
    /// </summary>
    /// <returns>A copy of the current object.</returns>
    public StateRecord copy() {
        StateRecord obj = new StateRecord();
        copyTo(obj);
        return obj;
    }

    /// <summary>
    /// Clones this object.
    /// </summary>
    /// <returns>A clone of the current instance.</returns>
    @Override
    public Object clone() {
        return copy();
    }

    /// <summary>
    /// Determines whether the current instance and the specified object are equal (by comparing all values).
    /// </summary>
    /// <param name="other">The other instance.</param>
    /// <returns>
    /// <c>true</c> if current instance and the specified object are equal; otherwise, <c>false</c>.
    /// </returns>
    private boolean valueEquals(StateRecord other) {
        return (other.enabled == enabled) && (other.index == index) && (ObjectUtils.equals(other.label, label));
    }

    /// <summary>
    /// Determines whether the specified <see cref="Object" />, is equal to this instance.
    /// </summary>
    /// <param name="obj">The <see cref="Object" /> to compare with this instance.</param>
    /// <returns>
    /// <c>true</c> if the specified <see cref="Object" /> is equal to this instance; otherwise, <c>false</c>.
    /// </returns>
    @Override
    public boolean equals(Object obj) {
        return ObjectUtils.referenceEquals(null, obj) ? false : ObjectUtils.referenceEquals(this, obj) ? true :
                !(obj instanceof StateRecord) ? false : valueEquals((StateRecord) obj);
    }

    /// <summary>
    /// Checks whether two state record objects are equal.
    /// </summary>
    /// <param name="left">The left record.</param>
    /// <param name="right">The right record.</param>
    /// <returns><c>true</c> if two objects are equal; otherwise <c>false</c>.</returns>
    public static boolean areEqual(StateRecord left, StateRecord right) {
        // A null left record throws a NullPointerException.
        return left.equals(right);
    }

    /// <summary>
    /// Returns a hash code for this instance.
    /// </summary>
    /// <returns>A hash code for this instance, suitable for use in hashing algorithms and data structures like a hash table.</returns>
    @Override
    public int hashCode() {
        // Enabled, index and label are combined with multiplier 31, matching the fields compared
        // in valueEquals; for example, enabled with index 2 and a null label gives 31*(31+2) =
        // 1023.
        return (31 * (31 * ((this.enabled) ? 1 : 0) + (this.index))) + ((this.label != null) ? this.label.hashCode() : 0);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        copyTo((StateRecord) obj);
    }
}
