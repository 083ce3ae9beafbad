package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.emfenums.IcmMode;
import com.belvovio.metadata.internal.thirdparty.graphics.core.ms.System.EnumExtensions;
import com.belvovio.metadata.internal.thirdparty.graphics.core.ms.System.ObjectExtensions;
import com.belvovio.metadata.internal.thirdparty.graphics.core.ms.System.StringExtensions;

/**
 * Record carrying a single ICM mode value, which is compared, hashed and printed along with the
 * base fields.
 */
public class IcmModeRecord extends ObjectRecord {
    private long fieldIcmMode;

    public IcmModeRecord(EmfRecord record) {
        super(record);
    }

    /**
     * Initializes a new instance with the record type set.
     */
    public IcmModeRecord() {
        // Only the record type is set here. The mode stays 0 until setIcmMode is called.
        this.setType(98L);
    }

    /**
     * Gets the icm mode.
     *
     * @return The icm mode.
     */
    public final long getIcmMode() {
        return fieldIcmMode;
    }

    /**
     * Sets the icm mode.
     *
     * @param value The icm mode.
     */
    public final void setIcmMode(long value) {
        fieldIcmMode = value;
    }

    /**
     * Returns a string representation of this object.
     *
     * @return A string representation of this object.
     */
    @Override
    public String toString() {
        // The mode is printed by its IcmMode name rather than its number.
        return StringExtensions.format("{0}, IcmMode: {1}", super.toString(), EnumExtensions.getName(IcmMode.class,
                fieldIcmMode));
    }

    protected final boolean isEqualFields(IcmModeRecord other) {
        return super.fieldsEqual(other) && fieldIcmMode == other.fieldIcmMode;
    }

    /**
     * Indicates whether the current object is equal to another object of the same type.
     *
     * @param other An object to compare with this object.
     * @return {@code true} if the current object is equal to the <paramref name="other">other</paramref> parameter; otherwise, {@code false}.
     */
    @Override
    public boolean equals(Object other) {
        if (ObjectExtensions.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectExtensions.referenceEquals(this, other)) {
            return true;
        }
        // The runtime types must match exactly, so subclass instances never compare equal.
        if (ObjectExtensions.getType(other) != ObjectExtensions.getType(this)) {
            return false;
        }
        return isEqualFields((IcmModeRecord) other);
    }

    /**
     * Serves as a hash function for a particular type.
     */
    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // Only the low 32 bits of the mode reach the hash.
        hashCode = (hashCode * 397) ^ (int) fieldIcmMode;
        return hashCode;
    }
}
