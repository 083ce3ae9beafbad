package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.common.lib.ported.internal.arrays2.BooleanHelper;
import com.belvovio.metadata.internal.common.lib.ported.internal.arrays2.LongHelper;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.common.lib.ported.internal.lang.CloneableObject;
import com.belvovio.metadata.internal.common.lib.ported.system.exceptions.ArgumentOutOfRangeException;

/**
 * CMYK color type representation.
 */
public class CmykColor extends CloneableObject {
    /**
     * Shared instance returned by getEmpty; it has no value and a packed value of 0.
     */
    private static final CmykColor empty = new CmykColor();
    private static final int CYAN_SHIFT = 24;
    private static final int MAGENTA_SHIFT = 16;
    private static final int YELLOW_SHIFT = 8;
    private static final int BLACK_SHIFT = 0;
    /**
     * False only for instances made by the no-argument constructor or copied from one;
     * distinguishes empty from an explicit 0,0,0,0 color, which compares unequal to it.
     */
    private boolean hasValue;
    /**
     * Cyan in bits 24..31, magenta 16..23, yellow 8..15, black 0..7; always within 0..0xFFFFFFFF.
     */
    private long packedValue;

    /**
     * Initializes a new instance of CMYK color.
     */
    public CmykColor() {
    }

    /**
     * Initializes a new instance of CMYK color.
     *
     * @param cmyk Packed CMYK value.
     */
    private CmykColor(long cmyk) {
        packedValue = cmyk;
        hasValue = true;
    }

    /**
     * Gets empty CMYK color
     *
     * @return The CMYK color.
     */
    public static CmykColor getEmpty() {
        // Callers share this instance, and copyTo can write into it, so it must not be passed as a
        // destination.
        return empty;
    }

    /**
     * Gets the cyan component value
     *
     * @return The cyan component value.
     */
    public byte getCyan() {
        // The component returned as a Java byte is signed; callers mask with 0xFF to get 0..255,
        // e.g. 200 comes back as -56.
        return (byte) ((packedValue >> CYAN_SHIFT) & 0xFF);
    }

    /**
     * Gets the magenta component value
     *
     * @return The magenta component value.
     */
    public byte getMagenta() {
        return (byte) ((packedValue >> MAGENTA_SHIFT) & 0xFF);
    }

    /**
     * Gets the yellow component value
     *
     * @return The yellow component value.
     */
    public byte getYellow() {
        return (byte) ((packedValue >> YELLOW_SHIFT) & 0xFF);
    }

    /**
     * Gets the black component value
     *
     * @return The black component value.
     */
    public byte getBlack() {
        return (byte) ((packedValue >> BLACK_SHIFT) & 0xFF);
    }

    /**
     * @return Gets a value indicating whether this instance is empty.
     */
    public boolean isEmpty() {
        return !hasValue;
    }

    /**
     * Creates a new {@link CmykColor} structure from CMYK
     * components (cyan, magenta, yellow and black).
     *
     * @param cyan Cyan component value.
     * @param magenta Magenta component value.
     * @param yellow Yellow component value.
     * @param black Black component value.
     * @return The CMYK structure.
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    public static CmykColor fromCmyk(int cyan, int magenta, int yellow, int black) {
        checkComponent(cyan, "cyan");
        checkComponent(magenta, "magenta");
        checkComponent(yellow, "yellow");
        checkComponent(black, "black");

        // Valid components always give a non-empty color, even when all four are zero.
        return new CmykColor(packCmyk(cyan, magenta, yellow, black));
    }

    /**
     * Returns the hash code for this instance.
     *
     * @return A 32-bit signed integer hash code.
     */
    @Override
    public int hashCode() {
        // Consistent with equals, which compares the same two fields.
        return LongHelper.hashCodeOf(this.packedValue) ^ BooleanHelper.hashCodeOf(this.hasValue);
    }

    private static void checkComponent(int value, String valueName) {
        // Each component must fit in one byte, 0..255, for packing not to overlap neighbours.
        if ((value < 0) || (value > 255)) {
            throw new ArgumentOutOfRangeException(valueName);
        }
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    private static long packCmyk(int red, int green, int blue, int alpha) {
        // Cyan shifted by 24 may set the int sign bit; the long mask keeps the result positive,
        // e.g. cyan 255 with the rest 0 gives 0xFF000000L.
        return ((red << CYAN_SHIFT) | (green << MAGENTA_SHIFT) |
                (blue << YELLOW_SHIFT) | (alpha << BLACK_SHIFT)) & 0xffffffffL;
    }

    /**
     * Converts CMYK color value to RGB value.
     *
     * @param colors CMYK color value.
     * @return RGB color value.
     */
    public static int[] toRgbArray(final CmykColor[] colors) {
        return ColorConverter.toRgbArray(colors);
    }

    /**
     * Converts CMYK color value to RGB value.
     *
     * @param color CMYK color value.
     * @return RGB color value.
     */

    public static int toRgb(final CmykColor color) {
        // Converts a copy, so the converter cannot alter the caller's instance.
        return ColorConverter.toRgb(color.duplicate());
    }

    /**
     * Converts CMYK color value to RGB value using alternative profile.
     *
     * @param colors CMYK color value.
     * @return RGB color value.
     */
    public static int[] toRgbArrayAlt(final CmykColor[] colors) {
        return ColorConverter.toRgbArrayAlt(colors);
    }

    /**
     * Converts CMYK color value to RGB value using alternative profile.
     *
     * @param color CMYK color value.
     * @return RGB color value.
     */

    public static int toRgbAlt(final CmykColor color) {
        return ColorConverter.toRgbAlt(color.duplicate());
    }

    /**
     * Converts CMYK color value to RGB value using the given profiles.
     *
     * @param colors CMYK color value.
     * @param sourceProfile source profile
     * @param targetProfile target profile
     * @return RGB color value.
     */

    static int[] toRgbArrayWithProfiles(final CmykColor[] colors, ImageOutput sourceProfile, ImageOutput targetProfile) {
        return ColorConverter.toRgbArrayWithProfiles(colors, sourceProfile, targetProfile);
    }
    /**
     * Converts CMYK color value to RGB value using the given profiles.
     *
     * @param color CMYK color value.
     * @param sourceProfile source profile
     * @param targetProfile target profile
     * @return RGB color value.
     */
    static int toRgbWithProfiles(final CmykColor color, ImageOutput sourceProfile, ImageOutput targetProfile) {
        return ColorConverter.toRgbWithProfiles(color.duplicate(), sourceProfile, targetProfile);
    }

    public long getPacked() {
        return packedValue;
    }

    /**
     * Copies both fields, including emptiness; destination must be non-null.
     */
    public void copyTo(CmykColor destination) {
        destination.hasValue = hasValue;
        destination.packedValue = packedValue;
    }

    public CmykColor duplicate() {
        CmykColor clone = new CmykColor();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean valueEquals(CmykColor other) {
        return other.hasValue == this.hasValue &&
                other.packedValue == this.packedValue;
    }

    /**
     * Indicates whether this instance is equal to a specified Object.
     *
     * @param obj An object to compare to this instance.
     * @return true if obj is an instance of CMYK and equals the value of this
     * instance; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument fails here instead of returning false below.
        assert (obj != null);

        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof CmykColor)) {
            return false;
        }

        return this.valueEquals((CmykColor) obj);
    }

    /**
     * Compares two objects for equality.
     *
     * @param left  The first color.
     * @param right Second color.
     * @return True if the two colors are equal; otherwise, false.
     */
    public static boolean areEqual(CmykColor left, CmykColor right) {
        // Throws NullPointerException if left is null.
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object destination) {
        copyTo((CmykColor) destination);
    }
}
