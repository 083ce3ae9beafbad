package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

/**
 * Record holding a color.
 *
 */
public class ColorRecord extends ObjectRecord {
    /**
     * The color is compared by value, and null is allowed.
     */
    private com.belvovio.metadata.internal.c.a.s.internal.drawing.Color color;

    public ColorRecord(EmfRecord parent) {
        super(parent);
    }

    public final com.belvovio.metadata.internal.c.a.s.internal.drawing.Color getColor() {
        return this.color;
    }

    public final void setColor(com.belvovio.metadata.internal.c.a.s.internal.drawing.Color value) {
        this.color = value;
    }

    /**
     * Returns a string that represents the current object.
     */
    @Override
    public String toString() {
        // The base record's text comes first, followed by the color.
        return StringHelper.format("{0}, Color: {1}", super.toString(), getColor());
    }

    /**
     * Equal only when the base fields and the color match. Two null colors are equal.
     */
    protected final boolean equalsFields(ColorRecord other) {
        return super.equalsFields(other)
               && ObjectUtil.areEqual(this.color, other.color);
    }

    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param obj The object to compare with the current object.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) return false;
        if (ObjectUtil.referenceEquals(this, obj)) return true;
        // An exact type match is required, so a subclass never equals a ColorRecord.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) return false;
        return this.equalsFields((ColorRecord) obj);
    }

    /**
     * Hash code.
     *
     * @return Hash code value
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null color contributes 0, mirroring the null-tolerant comparison.
        result = (result * 397) ^ (this.color != null ? this.color.hashCode() : 0);
        return result;
    }
}
