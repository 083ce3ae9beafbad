package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.rasterenums.Rop2Mode;
import com.belvovio.metadata.internal.thirdparty.graphics.core.ms.System.EnumExtensions;
import com.belvovio.metadata.internal.thirdparty.graphics.core.ms.System.ObjectExtensions;
import com.belvovio.metadata.internal.thirdparty.graphics.core.ms.System.StringExtensions;

/**
 * Record carrying a single raster mode value held as an int, alongside the base fields.
 */
public class Rop2ModeRecord extends ObjectRecord {
    private int fieldRop2Mode;

    /**
     * The only constructor takes a record. The mode stays 0 until setRop2Mode is called.
     */
    public Rop2ModeRecord(EmfRecord record) {
        super(record);
    }

    /**
     * Gets the rop2 mode.
     *
     * @return The rop2 mode.
     */
    public final int getRop2Mode() {
        return fieldRop2Mode;
    }

    /**
     * Sets the rop2 mode.
     *
     * @param value The rop2 mode.
     */
    public final void setRop2Mode(int value) {
        fieldRop2Mode = value;
    }

    /**
     * Returns a string representation of this object.
     *
     * @return A string representation of this object.
     */
    @Override
    public String toString() {
        // The mode is printed by its Rop2Mode name rather than its number.
        return StringExtensions.format("{0}, Rop2Mode: {1}", super.toString(), EnumExtensions.getName(Rop2Mode.class
                , getRop2Mode()));
    }

    protected final boolean isEqualFields(Rop2ModeRecord other) {
        // The base fields are compared first, then the mode by value.
        return super.fieldsEqual(other) && fieldRop2Mode == other.fieldRop2Mode;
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
        return isEqualFields((Rop2ModeRecord) other);
    }

    /**
     * Serves as a hash function for a particular type.
     */
    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        hashCode = (hashCode * 397) ^ (int) fieldRop2Mode & 0x0000FFFF;
        return hashCode;
    }
}
