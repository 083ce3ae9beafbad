package com.belvovio.metadata.internal.codec.psd.internal.buffers;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.annotation.BlobFunction;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.common.BooleanHelper;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.common.LayoutHelper;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.common.ObjectEquality;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.ValueType;

/**
 * Holds a CMYK colour packed into the low 32 bits, cyan in the top byte and black in the lowest,
 * plus a flag telling a set value from the default empty one.
 */
@ValueType
public class CmykColor extends BlobFunction {

    private static final CmykColor  EMPTY = new CmykColor();

    /**
     * Stays false for the no-argument constructor, so an empty colour differs from a set all-zero
     * colour under equals.
     */
    private boolean hasValue;
    private long packedValue;

    public CmykColor() {
    }

    public CmykColor(long value) {
        this.packedValue = value;
        this.hasValue = true;
    }

    public byte getCyan() {
        return (byte) ((this.packedValue >> 24) & 0xFF);
    }

    public byte getMagenta() {
        return (byte) ((this.packedValue >> 16) & 0xFF);
    }

    public byte getYellow() {
        return (byte) ((this.packedValue >> 8) & 0xFF);
    }

    public byte getBlack() {
        return (byte) ((this.packedValue >> 0) & 0xFF);
    }

    /**
     * Creates instance from cmyk value
     *
     * @param cyan cyan component, 0 to 255
     * @param magenta magenta component, 0 to 255
     * @param yellow yellow component, 0 to 255
     * @param black black component, 0 to 255
     * @return the color
     */
    public static CmykColor fromCmyk(int cyan, int magenta, int yellow, int black) {
        validateComponent(cyan, "cyan");
        validateComponent(magenta, "magenta");
        validateComponent(yellow, "yellow");
        validateComponent(black, "black");
        return new CmykColor(pack(cyan, magenta, yellow, black));
    }

    /**
     * Returns a hash code for this instance.
     */
    @Override
    public int hashCode() {
        // Covers both fields used by equals.
        return LayoutHelper.hash(this.packedValue) ^ BooleanHelper.hash(this.hasValue);
    }

    private static void validateComponent(int value, String name) {
        // Components outside 0 to 255 are rejected so packing cannot spill into a neighbour byte.
        if (value < 0 || value > 255) {
            throw new ArgumentException2(name);
        }
    }

    /**
     * Creates color value for specified color components
     *
     * @param c is color component
     * @param m is color component
     * @param y is color component
     * @param k is color component
     * @return packed color value
     */
    private static long pack(int c, int m, int y, int k) {
        // The mask keeps the int result unsigned; cyan 200 shifted left 24 is negative as an int.
        return (((c << 24) | (m << 16) | (y << 8) | (k << 0))) & 0xFFFFFFFFL;
    }

    public void copyTo(CmykColor target) {
        target.hasValue = this.hasValue;
        target.packedValue = packedValue;
    }

    public CmykColor duplicate() {
        CmykColor result = new CmykColor();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.duplicate();
    }

    private boolean valueEquals(CmykColor other) {
        return (other.hasValue) == (this.hasValue) && (other.packedValue) == (this.packedValue);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectEquality.areSame(null, obj)) {
            return false;
        }
        if (ObjectEquality.areSame(this, obj)) {
            return true;
        }
        if (!(obj instanceof CmykColor)) {
            return false;
        }
        return this.valueEquals((CmykColor) obj);
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }
}
