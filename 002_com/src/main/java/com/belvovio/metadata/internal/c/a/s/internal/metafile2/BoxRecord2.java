package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.thirdparty.graphics.core.ms.System.ObjectExtensions;
import com.belvovio.metadata.internal.thirdparty.graphics.core.ms.System.StringExtensions;

/**
 * Record holding one IntRect box on top of the base record fields.
 */
public class BoxRecord2 extends RecordBase {
    private IntRect box;

    /**
     * The box is null until setBox is called.
     */
    public BoxRecord2(EmfRecord record) {
        super(record);
    }

    /**
     * Gets the box.
     *
     * @return The box.
     */
    public final IntRect getBox() {
        return box;
    }

    /**
     * Sets the box.
     *
     * @param value The box.
     */
    public final void setBox(IntRect value) {
        box = value;
    }

    /**
     * Returns a string representation of this object.
     *
     * @return A string representation of this object.
     */
    @Override
    public String toString() {
        return StringExtensions.format("{0}, Box: {1}", super.toString(), getBox());
    }

    protected final boolean isEqualFields(BoxRecord2 other) {
        // The base fields are compared first, then the box through ObjectExtensions.areEqual.
        return super.fieldsEqual(other) && ObjectExtensions.areEqual(box, other.box);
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
        // The runtime types must match exactly, so a subclass never equals a BoxRecord2.
        if (ObjectExtensions.getType(other) != ObjectExtensions.getType(this)) {
            return false;
        }
        return isEqualFields((BoxRecord2) other);
    }

    /**
     * Serves as a hash function for a particular type.
     */
    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // A null box contributes 0 instead of throwing. With a base hash of 1 and no box, the
        // result is 397.
        hashCode = (hashCode * 397) ^ ((box != null) ? box.hashCode() : 0);
        return hashCode;
    }
}
