package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.certificate;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.ObjectUtils;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.util.CloneableBase;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.lang.EnumHelper;

/**
 * Chain element status.
 */
/// <summary>
/// Chain element status.
/// </summary>
public class ChainStatus extends CloneableBase {
    /**
     * value is a bitmask of X509ChainStatusFlags bits. name is derived from it only by the int
     * constructor.
     */
    private int value;
    private String name;

    /**
     * Initializes new instance of this class.
     */
    /// <summary>
    /// Initializes new instance of this class. 
    /// </summary>
    public ChainStatus() {
    }

    /**
     * Initializes a new instance of the ChainStatus class.
     *
     * @param value the error bitmask.
     */
    public ChainStatus(int value) {
        this.value = value;
        // name is fixed here. setValue does not recompute it later, so call setName as well to
        // keep the two in step.
        this.name = toName(value);
    }

    /**
     * Gets the error bitmask.
     */
    /// <summary>
    /// Gets the error bitmask.
    /// </summary>
    public int getValue() {
        return value;
    }

    /**
     * Sets the error bitmask.
     */
    /// <summary>
    /// Sets the error bitmask.
    /// </summary>
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Gets the error description.
     */
    /// <summary>
    /// Gets the error description.
    /// </summary>
    public String getName() {
        return name;
    }

    /**
     * Sets the error description.
     */
    /// <summary>
    /// Sets the error description.
    /// </summary>
    public void setName(String value) {
        name = value;
    }

    public static String toName(int index) {
        // Only a value holding exactly one listed flag gets a name. NO_ERROR and combined masks
        // fall to default; for example REVOKED | CYCLIC = 0x84 matches no case.
        switch (index) {
            case X509ChainStatusFlags.NOT_TIME_VALID:
            case X509ChainStatusFlags.NOT_TIME_NESTED:
            case X509ChainStatusFlags.REVOKED:
            case X509ChainStatusFlags.NOT_SIGNATURE_VALID:
            case X509ChainStatusFlags.NOT_VALID_FOR_USAGE:
            case X509ChainStatusFlags.UNTRUSTED_ROOT:
            case X509ChainStatusFlags.REVOCATION_STATUS_UNKNOWN:
            case X509ChainStatusFlags.CYCLIC:
            case X509ChainStatusFlags.INVALID_EXTENSION:
            case X509ChainStatusFlags.INVALID_POLICY_CONSTRAINTS:
            case X509ChainStatusFlags.INVALID_BASIC_CONSTRAINTS:
            case X509ChainStatusFlags.INVALID_NAME_CONSTRAINTS:
            case X509ChainStatusFlags.HAS_NOT_SUPPORTED_NAME_CONSTRAINT:
            case X509ChainStatusFlags.HAS_NOT_DEFINED_NAME_CONSTRAINT:
            case X509ChainStatusFlags.HAS_NOT_PERMITTED_NAME_CONSTRAINT:
            case X509ChainStatusFlags.HAS_EXCLUDED_NAME_CONSTRAINT:
            case X509ChainStatusFlags.PARTIAL_CHAIN:
            case X509ChainStatusFlags.CTL_NOT_TIME_VALID:
            case X509ChainStatusFlags.CTL_NOT_SIGNATURE_VALID:
            case X509ChainStatusFlags.CTL_NOT_VALID_FOR_USAGE:
            case X509ChainStatusFlags.OFFLINE_REVOCATION:
            case X509ChainStatusFlags.NO_ISSUANCE_CHAIN_POLICY: {
                // The name is the string registered for this value in X509ChainStatusFlags.
                // Renaming one there changes the names produced here and so the equality of
                // ChainStatus objects.
                return StringHelper.format(EnumHelper.getName(X509ChainStatusFlags.class, index), new Object[0]);
            }
            default: {
                return StringHelper.empty;
            }
        }
    }

    public void copyTo(ChainStatus target) {
        target.value = value;
        target.name = name;
    }

    public ChainStatus copy() {
        // Built through the no-arg constructor, so the name is copied as is rather than recomputed
        // from value.
        ChainStatus copy = new ChainStatus();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Two statuses match only when both value and name agree.
     */
    private boolean matches(ChainStatus other) {
        return other.value == value && ObjectUtils.equals(other.name, name);
    }

    /**
     * Specifies whether this object is equal to another object.
     *
     * @param obj another object.
     * @return true if this instance is equal to obj; otherwise, false.
     */
    /// <summary>
    /// Specifies whether this object is equal to another object.
    /// </summary>
    /// <param name="obj">another object.</param>
    /// <returns>true if this instance is equal to obj; otherwise, false.</returns>
    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument fails here; with them disabled the next check
        // returns false.
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof ChainStatus)) {
            return false;
        }

        return matches((ChainStatus)obj);
    }

    public static boolean areEqual (ChainStatus chainStatus1, ChainStatus chainStatus2) {
        // chainStatus1 must be non-null; a null chainStatus2 is handled by equals.
        return chainStatus1.equals(chainStatus2);
    }

    /**
     * Returns the hash code for this instance.
     *
     * @return the hash code for this instance.
     */
    /// <summary>
    /// Returns the hash code for this instance.
    /// </summary>
    /// <returns>the hash code for this instance.</returns>
    @Override
    public int hashCode() {
        // Uses the same two fields as matches, which keeps hashCode consistent with equals.
        // Example: value 4 with a null name hashes to 31 * 4 + 0 = 124.
        return 31 * value + (name != null ? name.hashCode() : 0);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        copyTo((ChainStatus) o);
    }
}
