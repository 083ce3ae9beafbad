/*
 * Holds an axes record made of a count of axes and an int value array. The signature is a
 * constant: the getter reports it and the setter only checks it, never storing anything. Equality
 * and hashing use the count and the array contents, so two records with equal counts and
 * element-wise equal arrays compare equal.
 */
package com.belvovio.metadata.internal.emf.pen;

import com.belvovio.metadata.internal.imaging.engine.core.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.util.MetafileHelper;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectExt;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.StringExtensions;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.SystemArray;

public class AxesRecord extends EmfObject {
    private long numAxes;
    private int[] values;

    /// <summary>
    /// This field is a signature, it MUST be set to 0x08007664.
    /// </summary>
    public final long getSignature() {
        return 0x08007664;
    }

    public final void setSignature(long value) {
        // Only the low 32 bits are checked, so 0x108007664L passes because masking leaves
        // 0x08007664. A passing value is discarded, not stored.
        if ((value & 0xffffffffL) != 0x08007664) {
            throw new ArgumentException2("value", "Signature must be set to 0x08007664.");
        }
    }

    /// <summary>
    /// This field specifies the number of axes.
    /// </summary>
    public final long getNumAxes() {
        return numAxes;
    }

    public final void setNumAxes(long value) {
        numAxes = value;
    }

    public final int[] getValues() {
        return values;
    }

    public final void setValues(int[] value) {
        values = value;
    }

    @Override
    public String toString() {
        return StringExtensions.format("Signature: {0}, NumAxes: {1}, Values: {2}", getSignature(),
                getNumAxes(), getValues());
    }

    protected final boolean equalsFields(AxesRecord other) {
        // The arrays are compared element by element through MetafileHelper, not by reference.
        return numAxes == other.numAxes && MetafileHelper.equalIntArrays(values, other.values);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectExt.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectExt.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectExt.getType(obj) != ObjectExt.getType(this)) {
            return false;
        }
        return equalsFields((AxesRecord) obj);
    }

    @Override
    public int hashCode() {
        // The count is truncated to int before mixing, and a null array contributes 0 to the hash.
        return ((int) numAxes) * 397 ^ (values != null ? SystemArray.wrap(values).hashCode() : 0);
    }
}
