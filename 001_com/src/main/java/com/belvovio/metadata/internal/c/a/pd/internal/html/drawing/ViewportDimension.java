/*
 * Represents a length relative to a viewport (vw, vh, vmin, vmax) and converts it to and from
 * points and other units through the viewport's width and height. The constructor packs value,
 * unit, width and height into a ViewportInit. initialize requires both sizes, caches their ratio
 * and decides which side vmin and vmax follow, then defers to the base class. onConvert reads
 * these cached fields, so they must be set before any conversion. The static add and subtract work
 * in points and convert back to the left operand's unit, keeping its width and height.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;

/**
 * Provides support for viewport relative units.
 */
public class ViewportDimension extends Dimension {

    private Length width;
    private Length height;
    /**
     * Width divided by height, both read in points, and computed once in initialize; later
     * setWidth or setHeight calls leave it unchanged. For an 800pt by 400pt viewport it is 2.
     */
    private double viewportRatio;
    /**
     * VH when the viewport is wider than tall, otherwise VW; it tells which side vmin follows.
     */
    private UnitType minUnit;
    /**
     * VW when the viewport is wider than tall, otherwise VH; it tells which side vmax follows.
     */
    private UnitType maxUnit;


    public ViewportDimension(final UnitType type, final double value, final Length width, final Length height) {
        super(new ViewportInit() {
            {
                setValue(value);
                setType(type);
                setWidth(width);
                setHeight(height);
            }
        });
    }


    /**
     * The sum from NumericOperations is treated as points and converted into left's unit.
     */
    public static ViewportDimension add(ViewportDimension left, ViewportDimension right) {
        double value = left.onConvert(NumericOperations.addValues(left, right), UnitType.PT, left.getUnitType());
        return new ViewportDimension(left.getUnitType(), value, left.getWidth(), left.getHeight());
    }

    public static ViewportDimension subtract(ViewportDimension left, ViewportDimension right) {
        double value = NumericOperations.subtractValues(left, right);
        // A negative difference is clamped to zero before conversion, unlike in add.
        if (value < 0) {
            value = 0;
        }
        value = left.onConvert(value, UnitType.PT, left.getUnitType());
        return new ViewportDimension(left.getUnitType(), value, left.getWidth(), left.getHeight());
    }

    public static boolean isLessThan(ViewportDimension left, ViewportDimension right) {
        return NumericOperations.isLessThan(left, right);
    }

    public static boolean isGreaterThan(ViewportDimension left, ViewportDimension right) {
        return NumericOperations.isGreaterThan(left, right);
    }

    public static boolean isLessThanOrEqual(ViewportDimension left, ViewportDimension right) {
        return NumericOperations.isLessThanOrEqual(left, right);
    }

    public static boolean isGreaterThanOrEqual(ViewportDimension left, ViewportDimension right) {
        return NumericOperations.isGreaterThanOrEqual(left, right);
    }

    /**
     * The same reference, including both null, gives true, and a null left alone gives false;
     * otherwise equals decides.
     */
    public static boolean areEqual(ViewportDimension left, ViewportDimension right) {
        if(ObjectUtils.referenceEquals(left, right)) {
            return true;
        } else if(ObjectUtils.referenceEquals(left, null)) {
            return false;
        } else {
            return left.equals(right);
        }
    }

    public static boolean notEqual(ViewportDimension left, ViewportDimension right) {
        return !areEqual(left, right);
    }

    public Length getWidth() {
        return width;
    }

    public void setWidth(Length width) {
        this.width = width;
    }

    public Length getHeight() {
        return height;
    }

    public void setHeight(Length height) {
        this.height = height;
    }

    private UnitType getMinUnit() {
        return minUnit;
    }

    private void setMinUnit(UnitType minUnit) {
        this.minUnit = minUnit;
    }

    private UnitType getMaxUnit() {
        return maxUnit;
    }

    private void setMaxUnit(UnitType maxUnit) {
        this.maxUnit = maxUnit;
    }

    @Override
    public void initialize(UnitInit data) {
        // Any UnitInit other than a ViewportInit fails here with ClassCastException.
        ViewportInit init = (ViewportInit) data;
        // Both sizes are checked before anything is stored, so a failed call leaves width and
        // height untouched.
        if(init.getWidth() == null) {
            throw new DecodeException("ViewPortWidth is required");
        }
        if(init.getHeight() == null) {
            throw new DecodeException("ViewPortHeight is required");
        }

        setWidth(init.getWidth());
        setHeight(init.getHeight());
        // A height of zero points makes the ratio infinite or NaN, and that value flows into every
        // ratio-based conversion.
        viewportRatio = init.getWidth().getValue(UnitType.PT) / init.getHeight().getValue(UnitType.PT);

        // For 800pt by 400pt the width is greater, so vmin follows height (VH) and vmax follows
        // width (VW); equal sides pick VW for vmin and VH for vmax.
        if (Length.op_GreaterThan(getWidth(), getHeight())) {
            setMinUnit(UnitType.VH);
            setMaxUnit(UnitType.VW);
        } else {
            setMinUnit(UnitType.VW);
            setMaxUnit(UnitType.VH);
        }

        super.initialize(data);
    }

    @Override
    protected double onConvert(double value, UnitType fromType, UnitType toType) {
        // The same unit returns the value unchanged, without touching the width, height or ratio.
        if(UnitType.op_Equality(fromType, toType)) {
            return value;
        }

        if(UnitType.op_Equality(UnitType.VW, fromType)) {

            // 10vw on an 800pt by 400pt viewport is 80pt, which is 20% of the height, so the ratio
            // 2 turns 10vw into 20vh.
            if(UnitType.op_Equality(UnitType.VH, toType)) {
                return value * viewportRatio;
            }
            if(UnitType.op_Equality(UnitType.VMIN, toType)) {
                return UnitType.op_Equality(getMinUnit(), UnitType.VW) ? value : value * getWidth().getValue(UnitType.PT) / getHeight().getValue(UnitType.PT);
            }
            if(UnitType.op_Equality(UnitType.VMAX, toType)) {
                return UnitType.op_Equality(getMaxUnit(), UnitType.VW) ? value : value * viewportRatio;
            }

            // Any other target is treated as an absolute unit: the width is read in that unit and
            // scaled as a percentage, so 10vw of an 800pt width gives 80pt.
            return value * getWidth().getValue(toType) / 100;
        }
        if(UnitType.op_Equality(UnitType.VH, fromType)) {
            if(UnitType.op_Equality(UnitType.VW, toType)) {
                return value / viewportRatio;
            }
            if(UnitType.op_Equality(UnitType.VMIN, toType)) {
                return UnitType.op_Equality(getMinUnit(), UnitType.VH) ? value : value / viewportRatio;
            }
            if(UnitType.op_Equality(UnitType.VMAX, toType)) {
                return UnitType.op_Equality(getMaxUnit(), UnitType.VH) ? value : value / viewportRatio;
            }

            // Height read in the target unit, scaled as a percentage: 10vh of a 400pt height gives
            // 40pt.
            return value * getHeight().getValue(toType) / 100;
        }
        if(UnitType.op_Equality(UnitType.VMIN, fromType)) {
            if(UnitType.op_Equality(UnitType.VW, toType)) {
                return UnitType.op_Equality(getMinUnit(), UnitType.VW) ? value : value / viewportRatio;
            }
            if(UnitType.op_Equality(UnitType.VH, toType)) {
                return UnitType.op_Equality(getMinUnit(), UnitType.VH) ? value : value * viewportRatio;
            }
            if(UnitType.op_Equality(UnitType.VMAX, toType)) {
                return UnitType.op_Equality(getMaxUnit(), UnitType.VH) ? value * viewportRatio : value / viewportRatio;
            }

            // vmin resolves to whichever side minUnit names, then scales like vw or vh.
            return UnitType.op_Equality(getMinUnit(), UnitType.VH) ? value * getHeight().getValue(toType) / 100 : value * getWidth().getValue(toType) / 100;
        }
        if(UnitType.op_Equality(UnitType.VMAX, fromType)) {
            if(UnitType.op_Equality(UnitType.VW, toType)) {
                return UnitType.op_Equality(getMaxUnit(), UnitType.VW) ? value : value / viewportRatio;
            }
            if(UnitType.op_Equality(UnitType.VH, toType)) {
                return UnitType.op_Equality(getMaxUnit(), UnitType.VH) ? value : value * viewportRatio;
            }
            if(UnitType.op_Equality(UnitType.VMIN, toType)) {
                return UnitType.op_Equality(getMinUnit(), UnitType.VH) ? value * viewportRatio : value / viewportRatio;
            }

            // vmax resolves to whichever side maxUnit names, then scales like vw or vh.
            return UnitType.op_Equality(getMaxUnit(), UnitType.VH) ? value * getHeight().getValue(toType) / 100 : value * getWidth().getValue(toType) / 100;
        }
        // From points the value becomes a percentage of the chosen side: 80pt on an 800pt width is
        // 80 * 100 / 800 = 10vw.
        if(UnitType.op_Equality(UnitType.PT, fromType)) {

            if(UnitType.op_Equality(UnitType.VW, toType)) {
                return value * 100 / getWidth().getValue(UnitType.PT);
            }
            if(UnitType.op_Equality(UnitType.VH, toType)) {
                return value * 100 / getHeight().getValue(UnitType.PT);
            }
            if(UnitType.op_Equality(UnitType.VMIN, toType)) {
                return UnitType.op_Equality(getMinUnit(), UnitType.VH) ? value * 100 / getHeight().getValue(UnitType.PT) : value * 100 / getWidth().getValue(UnitType.PT);
            }
            if(UnitType.op_Equality(UnitType.VMAX, toType)) {
                return UnitType.op_Equality(getMaxUnit(), UnitType.VH) ? value * 100 / getHeight().getValue(UnitType.PT) : value * 100 / getWidth().getValue(UnitType.PT);
            }
        }

        // Reached for a fromType outside the five handled units, or when converting from points to
        // a unit other than the four viewport units.
        throw new ArgumentOutOfRangeException("fromType", fromType, null);
    }

    /**
     * Init object that adds the viewport width and height to the value and unit carried by
     * NumericInit.
     */
    private static class ViewportInit extends NumericInit {

        private Length width;
        private Length height;

        public Length getWidth() {
            return width;
        }

        public void setWidth(Length width) {
            this.width = width;
        }

        public Length getHeight() {
            return height;
        }

        public void setHeight(Length height) {
            this.height = height;
        }
    }
}
