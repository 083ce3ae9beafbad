/*
 * Describes a pen by its flags, unit, width and an optional-data block whose length depends on the
 * flags. Equality and hashing cover all four fields, and the width is compared through
 * FloatChecks. The encoded size is a fixed 12 bytes plus whatever the optional data reports for
 * the current flags.
 */
package com.belvovio.metadata.internal.brushdata;

import com.belvovio.metadata.internal.c.a.s.internal.enums.compositingMode;
import com.belvovio.metadata.internal.c.a.s.internal.enums.UnitType;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

/**
 * Size: 12 bytes plus the optional data.
 */
public class PenData extends ObjectDataBase {
    /**
     * Also decides the optional data's size, because sizeInBytes passes it to getSize.
     */
    private long penFlags;
    private int penUnit;
    private float penWidth;
    private Watch optionalData;

    public final long getPenFlags() {
        return this.penFlags;
    }

    public final void setPenFlags(long value) {
        this.penFlags = value;
    }

    public final int getPenUnit() {
        return this.penUnit;
    }

    public final void setPenUnit(int value) {
        this.penUnit = value;
    }

    public final float getPenWidth() {
        return this.penWidth;
    }

    public final void setPenWidth(float value) {
        this.penWidth = value;
    }

    public final Watch getOptionalData() {
        return this.optionalData;
    }

    public final void setOptionalData(Watch value) {
        this.optionalData = value;
    }


    @Override
    public String toString() {
        // The flags are shown by their compositingMode name and the unit by its UnitType name.
        return StringHelper.format("PenDataFlags: {0}, PenUnit: {1}, PenWidth: {2}, OptionalData: {3}", new Object[]{
                EnumHelper2.getName(compositingMode.class, this.penFlags), EnumHelper2.getName(UnitType.class, this.penUnit), this.penWidth, this.optionalData});
    }

    protected final boolean isEqualTo(PenData obj) {
        // The float width is compared with FloatChecks.areEqual instead of ==, and hashCode uses
        // FloatChecks.getHashCode so that it stays consistent with this.
        return this.penFlags == obj.penFlags && this.penUnit == obj.penUnit && ObjectUtil.areEqual(this.optionalData, obj.optionalData) && FloatChecks.areEqual(this.penWidth, obj.penWidth);
    }

    /**
     * Determines whether the specified object is equal to this instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        // Requires the exact same class, so an instance only ever equals an instance of its own
        // class.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) {
            return false;
        }

        return this.isEqualTo((PenData) obj);
    }

    @Override
    public int hashCode() {
        // The flags are cast to int, which drops bits above 31. The fields are folded in the order
        // flags, unit, optional data, width, each step multiplying by 397 before the XOR.
        int hash = (((int) this.penFlags * 397 ^ this.penUnit) * 397 ^ (this.optionalData != null ? this.optionalData.hashCode() : 0)) * 397 ^ FloatChecks.getHashCode(this.penWidth);
        return hash;
    }

    @Override
    public int sizeInBytes() {
        // The optional data must be set before this is called. Example: if it reports 8 bytes for
        // the current flags, the size is 20.
        return 12 + this.getOptionalData().getSize(this.getPenFlags());
    }

    public PenData() {
    }
}
