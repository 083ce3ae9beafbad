package com.belvovio.metadata.internal.core.support;

import com.belvovio.metadata.internal.core.platform.imaging.internal.util.BooleanHelper;
import com.belvovio.metadata.internal.core.platform.imaging.internal.util.Int64Helper;
import com.belvovio.metadata.internal.core.platform.imaging.internal.util.ObjectUtil;
import com.belvovio.metadata.internal.core.platform.imaging.system.ValueType;
import com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.ArgumentOutOfRangeException2;

/**
 * CMYK color class.
 */
public class CmykColor extends ValueType {
    /**
     * Default instance: not specified, with all components 0.
     */
    private static final CmykColor Empty = new CmykColor();

    /**
     * Set only through fromCmyk; it keeps an unset colour apart from a real black of 0,0,0,0 in
     * equality and hashing.
     */
    private boolean isSpecified;
    private long packedValue;

    /**
     * Initializes a new instance of the {@link CmykColor} class.
     */
    public CmykColor() {
    }

    private CmykColor(long packedValue) {
        this.packedValue = packedValue;
        this.isSpecified = true;
    }

    /**
     * Gets the cyan component.
     */
    public byte getCyan() {
        // The components come back as signed bytes, so values above 127 are negative; mask with
        // 0xFF to get 0..255.
        return (byte)((packedValue >> 24) & 0x000000FF);
    }

    /**
     * Gets the magenta component.
     */
    public byte getMagenta() {
        return (byte)((packedValue >> 16) & 0x000000FF);
    }

    /**
     * Gets the yellow component.
     */
    public byte getYellow() {
        return (byte)((packedValue >> 8) & 0x000000FF);
    }

    /**
     * Gets the black component.
     */
    public byte getBlack() {
        return (byte)((packedValue >> 0) & 0x000000FF);
    }

    /**
     * Creates a CMYK color from the given component values.
     *
     * @param cyan The cyan component value.
     * @param magenta The magenta component value.
     * @param yellow The yellow component value.
     * @param black The black component value.
     */
    public static CmykColor fromCmyk(int cyan, int magenta, int yellow, int black) {
        // Each component must be in 0..255, otherwise packing would let it overflow into its
        // neighbour.
        validateComponent(cyan, "cyan");
        validateComponent(magenta, "magenta");
        validateComponent(yellow, "yellow");
        validateComponent(black, "black");

        return new CmykColor(packComponents(cyan, magenta, yellow, black));
    }

    /**
     * Returns a hash code for the instance.
     *
     * @return A 32-bit signed integer hash code.
     */
    @Override
    public int hashCode() {
        return Int64Helper.getHashCode(this.packedValue)
                ^ BooleanHelper.getHashCode(isSpecified);
    }

    private static void validateComponent(int value, String name) {
        if (value < 0 || value > 255) {
            throw new ArgumentOutOfRangeException2(name);
        }
    }

    private static long packComponents(int cyan, int magenta, int yellow, int black) {
        // Packed as C,M,Y,K from high to low byte; the mask keeps the long non-negative when cyan
        // is 128 or more.
        return ((((cyan << 24) | (magenta << 16) | (yellow << 8) | (black << 0)) & 0xFFFFFFFFL) );
    }

    /**
     * Copies the contents of the current instance to the target instance.
     *
     * @param target The object instance to copy to.
     */
    public void copyTo(CmykColor target) {
        target.isSpecified = isSpecified;
        target.packedValue = packedValue;
    }

    /**
     * Creates a exact copy of this object.
     *
     * @return The duplicate copy of this object.
     */
    public CmykColor duplicate() {
        CmykColor result = new CmykColor();
        copyTo(result);
        return result;
    }

    /**
     * Creates a exact copy of this object.
     *
     * @return The duplicate copy of this object.
     */
    @Override
    public Object clone() {
        return this.duplicate();
    }

    /**
     * Compares the object with the specified object and indicates
     * whether or not they are equal. Called by {@link #equals(Object)} method.
     *
     * @param obj The object to compare this instance with.
     * @return {@code true} if the specified object is equal to this {@code CmykColor};
     *         otherwise, {@code false}.
     */
    private boolean fieldsEqual(CmykColor obj) {
        return obj.isSpecified == isSpecified
                && obj.packedValue == packedValue;
    }

    /**
     * Compares the instance with the specified object and indicates
     * whether or not they are equal.
     *
     * @param obj The object to compare this instance with.
     * @return {@code true} if the specified object is equal to this {@code  CmykColor};
     *         otherwise, {@code false}.
     */
    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument fails here; with them disabled the check below
        // returns false.
        assert (obj != null);

        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof CmykColor)) {
            return false;
        }

        return fieldsEqual((CmykColor) obj);
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }
}
