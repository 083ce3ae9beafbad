/*
 * Represents a length measured relative to a font (em, ex, ch, rem, or points) and converts it
 * among those units through the point sizes of four reference fonts. The constructor packs the
 * value, unit and one base size into a FontBaseInit. initialize then stores that base size in the
 * single reference field matching the unit and hands on to the base class. onConvert multiplies
 * and divides by the reference sizes read in points, and ensureFontBase rejects a conversion whose
 * reference field is still null, so the other reference sizes must be set through the setters
 * before converting across units. The static add and subtract build new instances in the left
 * operand's unit and base size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;

/**
 * Provides support for font size related units.
 */
public class FontRelativeDimension extends Dimension {
    /**
     * Point size behind em; initialize also fills it when the unit is PT, since PT conversions
     * divide by it.
     */
    private Length fontSize;
    /**
     * Reference size for ch conversions; initialize fills it only for CH units.
     */
    private Length fontZeroSize;
    /**
     * Reference size for ex conversions; initialize fills it only for EX units.
     */
    private Length fontXSize;
    /**
     * Reference size for rem conversions; initialize fills it only for REM units.
     */
    private Length rootFontSize;

    /**
     * The size passed to the constructor; initialize copies it into one reference field, and add
     * and subtract carry it into their results.
     */
    private Length baseSize;

    /**
     * The double-brace initializer sets value, unit and base size on the init object before it
     * reaches the base constructor; initialize rejects a null baseSize with ArgumentNullException.
     */
    public FontRelativeDimension(final UnitType type, final double value, final Length baseSize) {
        super(new FontBaseInit() {
            {
                setValue(value);
                setType(type);
                setBaseSize(baseSize);
            }
        });
    }


    /**
     * The sum from NumericOperations is treated as points and converted back to left's unit; for
     * example, if addValues yields 24 with a 12pt font size, the result is 2em.
     */
    public static FontRelativeDimension add(FontRelativeDimension left, FontRelativeDimension right) {
        double value = left.onConvert(NumericOperations.addValues(left, right), UnitType.PT, left.getUnitType());
        return new FontRelativeDimension(left.getUnitType(), value, left.getBaseSize());
    }

    public static FontRelativeDimension subtract(FontRelativeDimension left, FontRelativeDimension right) {
        double value = NumericOperations.subtractValues(left, right);
        // Unlike add, a negative difference is clamped to zero before conversion, so the result is
        // never below zero.
        if (value < 0) {
            value = 0;
        }
        value = left.onConvert(value, UnitType.PT, left.getUnitType());
        return new FontRelativeDimension(left.getUnitType(), value, left.getBaseSize());
    }

    public static boolean isLessThan(FontRelativeDimension left, FontRelativeDimension right) {
        return NumericOperations.isLessThan(left, right);
    }

    public static boolean isGreaterThan(FontRelativeDimension left, FontRelativeDimension right) {
        return NumericOperations.isGreaterThan(left, right);
    }

    public static boolean isLessThanOrEqual(FontRelativeDimension left, FontRelativeDimension right) {
        return NumericOperations.isLessThanOrEqual(left, right);
    }

    public static boolean isGreaterThanOrEqual(FontRelativeDimension left, FontRelativeDimension right) {
        return NumericOperations.isGreaterThanOrEqual(left, right);
    }

    /**
     * The same reference, including both null, gives true, and a null left with a non-null right
     * gives false; otherwise the answer rests on equals, including when only right is null.
     */
    public static boolean areEqual(FontRelativeDimension left, FontRelativeDimension right) {
        if(ObjectUtils.referenceEquals(left, right)) {
            return true;
        } else if(ObjectUtils.referenceEquals(left, null)) {
            return false;
        } else {
            return left.equals(right);
        }
    }

    public static boolean notEqual(FontRelativeDimension left, FontRelativeDimension right) {
        return !areEqual(left, right);
    }

    public Length getFontZeroSize() {
        return fontZeroSize;
    }

    public void setFontZeroSize(Length fontZeroSize) {
        this.fontZeroSize = fontZeroSize;
    }

    public Length getFontXSize() {
        return fontXSize;
    }

    public void setFontXSize(Length fontXSize) {
        this.fontXSize = fontXSize;
    }

    public Length getFontSize() {
        return fontSize;
    }

    public void setFontSize(Length fontSize) {
        this.fontSize = fontSize;
    }

    public Length getRootFontSize() {
        return rootFontSize;
    }

    public void setRootFontSize(Length rootFontSize) {
        this.rootFontSize = rootFontSize;
    }

    private Length getBaseSize() {
        return baseSize;
    }

    private void setBaseSize(Length baseSize) {
        this.baseSize = baseSize;
    }

    @Override
    public void initialize(UnitInit data) {
        // Any UnitInit that is not a FontBaseInit fails here with ClassCastException.
        FontBaseInit init = (FontBaseInit) data;
        setBaseSize(init.getBaseSize());

        // A null base size is rejected before any unit-specific field is chosen.
        if(init.getBaseSize() == null) {
            throw new ArgumentNullException("baseSize");
        }

        // EM and PT both use the base size as the font size. Any unit outside EM, PT, EX, CH and
        // REM stores no reference field, so its later conversions end in DecodeException.
        if(UnitType.op_Equality(UnitType.EM, init.getType()) || UnitType.op_Equality(UnitType.PT, init.getType())) {
            setFontSize(getBaseSize());
        } else {
            if(UnitType.op_Equality(UnitType.EX, init.getType())) {
                setFontXSize(getBaseSize());
            } else {
                if(UnitType.op_Equality(UnitType.CH, init.getType())) {
                    setFontZeroSize(getBaseSize());
                } else {
                    if(UnitType.op_Equality(UnitType.REM, init.getType())
                    ) {
                        setRootFontSize(getBaseSize());
                    }
                }
            }
        }

        // Base initialization runs last, after the reference field is in place.
        super.initialize(data);
    }

    @Override
    protected double onConvert(double value, UnitType fromType, UnitType toType) {
        // The same unit returns the value unchanged without any reference checks, so it works even
        // while only one reference field is set.
        if (UnitType.op_Equality(fromType, toType)) {
            return value;
        }
        // Both units are checked before any arithmetic, so a missing reference size gives
        // DecodeException rather than NullPointerException.
        ensureFontBase(fromType);
        ensureFontBase(toType);

        // Each branch goes through points: the value is multiplied by the source reference size
        // and divided by the target one. With a 12pt font size and a 6pt x-size, 2em becomes 2 *
        // 12 / 6 = 4ex.
        if (UnitType.op_Equality(UnitType.EM, fromType)) {
            if(UnitType.op_Equality(UnitType.CH, toType)) {
                return value * getFontSize().getValue(UnitType.PT) / getFontZeroSize().getValue(UnitType.PT);
            }
            if(UnitType.op_Equality(UnitType.EX, toType)) {
                return value * getFontSize().getValue(UnitType.PT) / getFontXSize().getValue(UnitType.PT);
            }
            if(UnitType.op_Equality(UnitType.REM, toType)) {
                return value * getFontSize().getValue(UnitType.PT) / getRootFontSize().getValue(UnitType.PT);
            }
            if(UnitType.op_Equality(UnitType.PT, toType)) {
                return value * getFontSize().getValue(UnitType.PT);
            }
        }
        if (UnitType.op_Equality(UnitType.CH, fromType)) {
            if(UnitType.op_Equality(UnitType.EM, toType)) {
                return value * getFontZeroSize().getValue(UnitType.PT) / getFontSize().getValue(UnitType.PT);
            }
            if(UnitType.op_Equality(UnitType.EX, toType)) {
                return value * getFontZeroSize().getValue(UnitType.PT) / getFontXSize().getValue(UnitType.PT);
            }
            if(UnitType.op_Equality(UnitType.REM, toType)) {
                return value * getFontZeroSize().getValue(UnitType.PT) / getRootFontSize().getValue(UnitType.PT);
            }
            if(UnitType.op_Equality(UnitType.PT, toType)) {
                return value * getFontZeroSize().getValue(UnitType.PT);
            }
        }
        if (UnitType.op_Equality(UnitType.EX, fromType)) {
            if(UnitType.op_Equality(UnitType.EM, toType)) {
                return value * getFontXSize().getValue(UnitType.PT) / getFontSize().getValue(UnitType.PT);
            }
            if(UnitType.op_Equality(UnitType.CH, toType)) {
                return value * getFontXSize().getValue(UnitType.PT) / getFontZeroSize().getValue(UnitType.PT);
            }
            if(UnitType.op_Equality(UnitType.REM, toType)) {
                return value * getFontXSize().getValue(UnitType.PT) / getRootFontSize().getValue(UnitType.PT);
            }
            if(UnitType.op_Equality(UnitType.PT, toType)) {
                return value * getFontXSize().getValue(UnitType.PT);
            }
        }
        if(UnitType.op_Equality(UnitType.REM, fromType)) {

            if(UnitType.op_Equality(UnitType.EM, toType)) {
                return value * getRootFontSize().getValue(UnitType.PT) / getFontSize().getValue(UnitType.PT);
            }
            if(UnitType.op_Equality(UnitType.CH, toType)) {
                return value * getRootFontSize().getValue(UnitType.PT) / getFontZeroSize().getValue(UnitType.PT);
            }
            if(UnitType.op_Equality(UnitType.EX, toType)) {
                return value * getRootFontSize().getValue(UnitType.PT) / getFontXSize().getValue(UnitType.PT);
            }
            if(UnitType.op_Equality(UnitType.PT, toType)) {
                return value * getRootFontSize().getValue(UnitType.PT);
            }
        }
        // From points only a division by the target reference size is needed: 24pt with a 12pt
        // font size gives 2em.
        if(UnitType.op_Equality(UnitType.PT, fromType)) {

            if(UnitType.op_Equality(UnitType.EM, toType)) {
                return value / getFontSize().getValue(UnitType.PT);
            }
            if(UnitType.op_Equality(UnitType.CH, toType)) {
                return value / getFontZeroSize().getValue(UnitType.PT);
            }
            if(UnitType.op_Equality(UnitType.EX, toType)) {
                return value / getFontXSize().getValue(UnitType.PT);
            }
            if(UnitType.op_Equality(UnitType.REM, toType)) {
                return value / getRootFontSize().getValue(UnitType.PT);
            }
        }

        // Reached when fromType is not one of the five handled units, or when toType is not a
        // partner listed in its branch.
        throw new DecodeException("Conversion pair is not supported");
    }

    /**
     * Throws DecodeException naming the reference field a font unit needs; PT and any other unit
     * pass without a check.
     */
    private void ensureFontBase(UnitType fontType) {
        if (UnitType.op_Equality(UnitType.EM, fontType) && getFontSize() == null) {
            throw new DecodeException("FontSize is required");
        }
        if (UnitType.op_Equality(UnitType.EX, fontType) && getFontXSize() == null) {
            throw new DecodeException("FontXSize is required");
        }
        if (UnitType.op_Equality(UnitType.CH, fontType) && getFontZeroSize() == null) {
            throw new DecodeException("FontZeroSize is required");
        }
        if (UnitType.op_Equality(UnitType.REM, fontType) && getRootFontSize() == null) {
            throw new DecodeException("RootFontSize is required");
        }
    }

    /**
     * Init object that adds the base size to the value and unit carried by NumericInit.
     */
    private static class FontBaseInit extends NumericInit {
        private Length baseSize;

        public Length getBaseSize() {
            return baseSize;
        }

        public void setBaseSize(Length baseSize) {
            this.baseSize = baseSize;
        }
    }
}
