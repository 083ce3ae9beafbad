/*
 * Holds a CSS length as a float value with an integer unit code, plus auto and inherit flags, and
 * turns it into CSS text. Equality and toString both give the two keywords priority over the
 * number: two auto lengths or two inherit lengths are equal whatever their values, and toString
 * prints a keyword before it looks at the unit. Only the inherit flag can change after
 * construction.
 */
package com.belvovio.metadata.internal.css.internal.dom;

import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.core.api.shared.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.core.api.shared.ms.System.FloatChecks;
import com.belvovio.metadata.internal.core.api.shared.ms.System.InputSource2;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper;

/**
 * The CSS length.
 *
 */
public class CssLength implements InputSource2<CssLength> {
    private float value = -1f;
    private boolean inherit;
    private int unit;
    private boolean auto;

    /**
     * Creates a length with value 0 and unit code 0; with auto true, toString prints "auto" and
     * the number is never shown.
     */
    public CssLength(boolean auto) {
        this(0f, 0, auto, false);
    }

    /**
     * Unit code 0 is the one toString renders as "pt".
     */
    public CssLength(float value) {
        this(value, 0, false, false);
    }

    public CssLength(float value, int unit) {
        this(value, unit, false, false);
    }

    /**
     * The other constructors all delegate here, so value always comes from a caller and the -1
     * field default never survives construction.
     */
    public CssLength(float value, int unit, boolean auto, boolean inherit) {
        this.value = value;
        this.unit = unit;
        this.auto = auto;
        this.inherit = inherit;
    }

    /**
     * The length.
     */
    public final float getValue() {
        return value;
    }

    /**
     * The unit.
     */
    public final int getUnit() {
        return unit;
    }

    public final boolean isInherit() {
        return inherit;
    }

    /**
     * Changing this flag after construction changes the results of both equalsLength and toString,
     * since both test inherit before unit and value.
     */
    public final void setInherit(boolean value) {
        inherit = value;
    }

    public final boolean isAuto() {
        return auto;
    }

    @Override
    public boolean equals(Object obj) {
        // When TypeConverter.castTo gives null, equalsLength returns false.
        return equalsLength(TypeConverter.castTo(obj, CssLength.class));
    }

    public final boolean equalsLength(CssLength other) {
        if (other == null) {
            return false;
        }

        // Auto wins over value: CssLength(true) equals another auto length even if that one holds
        // value 5 and unit 4. An auto length compared with a non-auto one falls through to the
        // checks below.
        if (isAuto() && other.isAuto()) {
            return true;
        }
        if (isInherit() && other.isInherit()) {
            return true;
        }
        // Otherwise the unit codes must match exactly and the values are compared with
        // FloatChecks.areEqual; an inherit length against a non-inherit one is also judged here.
        return getUnit() == other.getUnit() && FloatChecks.areEqual(getValue(), other.getValue());
    }

    @Override
    public String toString() {
        // Auto is tested before inherit, so a length with both flags set prints "auto".
        if (isAuto()) {
            return "auto";
        }

        if (isInherit()) {
            return "inherit";
        }

        String unitStr;
        // Unit codes 0 to 8 map to suffixes; any other code throws ArgumentException2 instead of
        // returning text.
        switch (getUnit()) {
            case 0:
                unitStr = "pt";
                break;
            case 1:
                unitStr = "em";
                break;
            case 2:
                unitStr = "ex";
                break;
            case 3:
                unitStr = "%";
                break;
            case 4:
                unitStr = "px";
                break;
            case 5:
                unitStr = "in";
                break;
            case 6:
                unitStr = "cm";
                break;
            case 7:
                unitStr = "mm";
                break;
            case 8:
                unitStr = "pc";
                break;
            default:
                throw new ArgumentException2(
                        StringHelper.format(CultureProvider.getCurrent(), "The Unit is out of range: {0}",
                                EnumHelper2.getName(compositingMode.class, getUnit())));
        }

        // The value is formatted with the current culture and the suffix follows with no space, so
        // value 12 with unit code 4 gives the number directly followed by "px".
        return StringHelper
                .format(CultureProvider.getCurrent(), "{0}{1}", Float.valueOf(getValue()), unitStr);
    }
}
