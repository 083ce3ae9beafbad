/*
 * Holds either the automatic value or a Length, and the unit type field tracks which of the two is
 * active. The no-argument constructor and setAuto mark it automatic with no length. The Length
 * constructor and setLength store the length and copy its unit. isAuto, equals and toString read
 * the cached unit type to choose between the two cases.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

public class LengthOrAuto extends Unit {

    public LengthOrAuto() {
        super(UnitType.AUTO);
    }

    public LengthOrAuto(Length length) {
        super(length.getUnitType());
        setLength(length);
    }

    public static LengthOrAuto to_LengthOrAuto(Length length) {
        return new LengthOrAuto(length);
    }

    private UnitType unitType;

    /**
     * When no unit type has been cached, falls back to the one passed to the base constructor and
     * keeps it.
     */
    public UnitType getUnitType_LengthOrAuto_New() {
        if (this.unitType == null) {
            this.unitType = super.getUnitType();
        }
        return this.unitType;
    }

    private void setUnitType_LengthOrAuto_New(UnitType value) {
        this.unitType = value;
    }

    private Length length;

    public Length getLength() {
        return this.length;
    }

    public void setLength(Length value) {
        com.belvovio.metadata.internal.c.a.pd.internal.validation.ArgumentValidator.throwIfNull(value, "value");
        this.length = value;
        // Keeps the cached unit in step with the length, so isAuto turns false.
        this.unitType = this.length.getUnitType();

    }

    public void setAuto() {
        this.unitType = UnitType.AUTO;
        this.length = null;
    }

    public boolean isAuto() {
        return UnitType.op_Equality(getUnitType_LengthOrAuto_New(), UnitType.AUTO);
    }

    @Override
    public boolean equals(Unit other) {
        LengthOrAuto length2 = com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.<LengthOrAuto>castTo(other, LengthOrAuto.class);
        if (ObjectUtils.referenceEquals(null, length2)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, length2)) {
            return true;
        }

        // Two automatic values are equal without looking at lengths, which are null in that state.
        if (isAuto() && length2.isAuto()) {
            return true;
        }
        // Quick check categories
        if ((int) getUnitType_LengthOrAuto_New().getCategory() != (int) length2.getUnitType_LengthOrAuto_New().getCategory()) {
            return false;
        }

        return this.getLength().equals(length2.getLength());
    }

    @Override
    public String toString() {
        // Automatic values print just their unit type; all others print the Length.
        if (this.isAuto()) {
            return StringHelper.format(DxfHeaderKey.FORMAT_CULTURE, "{0}", new Object[]{this.getUnitType_LengthOrAuto_New()});
        }

        return this.length.toString();
    }

}
