/*
 * Value holder for a recipient string and an algorithm string, with copying, cloning and
 * field-based equality. copyTo overwrites both fields of the target, and duplicate and both clone
 * methods return a fresh instance filled through it. equals and hashCode both depend on exactly
 * these two fields.
 */
package com.belvovio.metadata.internal.c.a.s.internal.xmlsig;

import com.belvovio.metadata.internal.core.runtime.shared.internal.lang.ChartRendererBase;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.ObjectUtil;

public class EncryptionParameters extends ChartRendererBase {
    private String recipient;
    private String algorithm;

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public void copyTo(EncryptionParameters cloneObject) {
        // Both fields of the target are overwritten, null values included.
        cloneObject.recipient = recipient;
        cloneObject.algorithm = algorithm;
    }

    public EncryptionParameters duplicate() {
        EncryptionParameters clone = new EncryptionParameters();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone()
    // Creates a new object, that is a copy of the current instance.
    {
        return duplicate();
    }

    private boolean fieldsEqual(EncryptionParameters instance) {
        // Compares equal to another instance by fields values.
        return (ObjectUtil.equals(instance.recipient, recipient) &&
                ObjectUtil.equals(instance.algorithm, algorithm));
    }

    @Override
    public boolean equals(Object other)
    // Checks whether some another object is logically equal to the current instance.
    {
        assert other != null;
        if (ObjectUtil.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, other)) {
            return true;
        }
        if (!(other instanceof EncryptionParameters)) {
            return false;
        }
        // The instanceof check lets a subclass instance with the same field values compare equal.
        return fieldsEqual((EncryptionParameters) other);
    }

    @Override
    public int hashCode() {
        // Returns a hash code for this instance.
        int hash = 0;
        if (recipient != null) {
            hash += recipient.hashCode();
        }
        // Example: recipient "a" with algorithm null gives 97 * 31 = 3007, while the reverse gives
        // 0 * 31 + 97 = 97, so swapped values hash differently.
        hash *= 31;
        if (algorithm != null) {
            hash += algorithm.hashCode();
        }

        return hash;
    }

    @Override
    public Object Clone() {
        return duplicate();
    }
}
