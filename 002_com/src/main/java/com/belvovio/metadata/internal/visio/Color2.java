package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.external.diagram.visio.compat.system.drawing.KnownColor;
import com.belvovio.metadata.internal.external.diagram.visio.compat.system.drawing.KnownColorConverter;

import java.awt.Color;

/**
 * Represents an ARGB (alpha, red, green, blue) color.
 */
public class Color2 implements Cloneable {

    // Main value
    private int argb;

    // Empty color flag
    private boolean empty = true;

    // Known color flag
    private boolean named = false;

    // Known color name
    private String name = null;

    /**
     * Initializes a new instance of the &quot;Color&quot; structure.
     */
    public Color2() {
        // A new color starts empty, with argb 0, not named and no name.
        reset();
    }

    /**
     * Returns copy of this object
     *
     * @return copy of this object
     */
    public Color2 copy() {
        Color2 t = new Color2();
        t.argb = argb;
        t.empty = empty;
        t.named = named;
        t.name = name;

        return t;
    }

    /**
     * Alpha and the empty and named flags are ignored, so opaque and transparent black compare
     * equal. hashCode uses the same 24-bit mask to stay consistent with this.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else {
            // Equality compares only the RGB values
            if (obj instanceof Color2) {
                Color2 t = (Color2) obj;
                return (t.argb & 0x00FFFFFF) == (this.argb & 0x00FFFFFF);
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        return Integer.valueOf(this.argb & 0x00FFFFFF).hashCode();
    }

    /**
     * Creates a &quot;Color&quot; structure from a specified 32-bit ARGB value.
     *
     * @param argb - The ARGB value.
     * @return The &quot;Color&quot; structure created from a specified value.
     */
    public static Color2 fromArgb(int argb) {
        // Each byte is masked to 0..255, so any int is accepted. For example, 0x80FF0000 gives
        // alpha 128 and red 255.
        return fromArgb4((argb >> 24) & 0xFF, (argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF);
    }

    /**
     * Creates a &quot;Color&quot; structure from a specified 8-bit color values (red, green, and blue).
     * The alpha value is implicitly 255 (fully opaque).
     *
     * @param red   - The red color value.
     * @param green - The green color value.
     * @param blue  - The blue color value.
     * @return The &quot;Color&quot; structure from a specified 8-bit color values (red, green, and blue).
     */
    public static Color2 fromRgb(int red, int green, int blue) {
        return fromArgb4(255, red, green, blue);
    }

    /**
     * Creates a &quot;Color&quot; structure from the four ARGB component (alpha, red, green, and blue) values.
     *
     * @param alpha - The alpha component.
     * @param red   - The red component.
     * @param green - The green component.
     * @param blue  - The blue component.
     * @return The &quot;Color&quot; structure from the four ARGB component (alpha, red, green, and blue) values.
     */
    public static Color2 fromArgb4(int alpha, int red, int green, int blue) {
        Color2 t = new Color2();
        // Out-of-range components throw IllegalArgumentException before any value is stored.
        checkArgb(alpha, red, green, blue);
        // An alpha of 128 or more sets the sign bit, so fromArgb4(255, 0x12, 0x34, 0x56) stores
        // 0xFF123456 as a negative int. The getters mask after shifting to undo sign extension.
        t.argb = (alpha << 24) + (red << 16) + (green << 8) + blue;
        t.empty = false;
        return t;
    }

    /**
     * Returns Color with given alpha, but with RGB from the other Color
     *
     * @param alpha - The alpha component.
     * @param c2    - The other color.
     * @return The new Color with given alpha
     */
    public static Color2 withAlpha(int alpha, Color2 c2) {
        // c2 must not be null. Its empty flag is dropped, and the result is never empty.
        return fromArgb4(alpha, c2.getRed() & 0xFF, c2.getG() & 0xFF, c2.getBlue() & 0xFF);
    }

    /**
     * Creates a &quot;Color&quot; structure from a predefined color value.
     */
    public static Color2 fromKnownColor(KnownColor kc) {
        Color2 t = fromArgb(kc.toArgb());
        t.named = true;
        // The name is the KnownColor constant's enum name.
        t.name = kc.name();
        return t;
    }

    /**
     * Returns an empty color.
     */
    public static Color2 getEmpty() {
        return new Color2();
    }

    public static Color2 getBlack() {
        return KnownColorConverter.toColor(KnownColor.Black);
    }

    public static Color2 getTransparent() {
        return KnownColorConverter.toColor(KnownColor.Transparent);
    }

    public static Color2 getWhite() {
        return KnownColorConverter.toColor(KnownColor.White);
    }

    /**
     * Gets the alpha component value.
     */
    public final int getAlpha() {
        return (argb >> 24) & 0xFF;
    }

    /**
     * Gets the red component value.
     */
    public final int getRed() {
        return (argb >> 16) & 0xFF;
    }

    /**
     * Gets the green component value.
     */
    public final int getG() {
        return (argb >> 8) & 0xFF;
    }

    /**
     * Gets the blue component value.
     */
    public final int getBlue() {
        return argb & 0xFF;
    }

    /**
     * Gets the hue-saturation-brightness (HSB) brightness value for this Color.
     */
    public float getBrightness() {
        // Returns (max + min) / 510, which is HSL lightness in 0..1. Pure red gives 255 / 510 =
        // 0.5.
        float minValue = Math.min(getRed() & 0xFF, Math.min(getG() & 0xFF, getBlue() & 0xFF));
        float maxValue = Math.max(getRed() & 0xFF, Math.max(getG() & 0xFF, getBlue() & 0xFF));

        return (maxValue + minValue) / 510.0F;
    }

    /**
     * Gets the hue-saturation-brightness (HSB) hue value, in degrees, for this Color.
     */
    public float getHue() {
        float r = getRed() / 255.0F;
        float g = getG() / 255.0F;
        float b = getBlue() / 255.0F;

        float minValue = Math.min(r, Math.min(g, b));
        float maxValue = Math.max(r, Math.max(g, b));

        float hue = 0.0F;
        // Grey has no hue, so 0 is returned.
        if (maxValue == minValue) {
            hue = 0.0F;
        } else if (maxValue == r) {
            // Adding 360 and taking the remainder wraps negative angles. For r=1, g=0, b=0.5 the
            // raw value is -30, which becomes 330.
            hue = ((60.0F * (g - b) / (maxValue - minValue)) + 360.0F) % 360.0F;
        } else if (maxValue == g) {
            hue = (60.0F * (b - r) / (maxValue - minValue)) + 120.0F;
        } else if (maxValue == b) {
            hue = (60.0F * (r - g) / (maxValue - minValue)) + 240.0F;
        }

        return hue;
    }

    /**
     * Gets the hue-saturation-brightness (HSB) saturation value for this Color.
     */
    public float getSaturation() {

        float r = getRed() / 255.0F;
        float g = getG() / 255.0F;
        float b = getBlue() / 255.0F;

        float minValue = Math.min(r, Math.min(g, b));
        float maxValue = Math.max(r, Math.max(g, b));
        float l = (maxValue + minValue) / 2.0f;

        float s;
        // HSL saturation. The max != min guard keeps both divisors above zero. Pure red gives l =
        // 0.5 and s = 1 / 1 = 1.
        if (maxValue == minValue) {
            s = 0.0F;
        } else if (l <= .5f) {
            s = (maxValue - minValue) / (maxValue + minValue);
        } else {
            s = (maxValue - minValue) / (2.0f - maxValue - minValue);
        }

        return s;
    }

    /**
     * Gets a value indicating whether this Color is uninitialized.
     */
    public boolean isEmpty() {
        return empty;
    }

    public int toArgb() {
        return argb;
    }

    /**
     * Converts this color to a java.awt.Color.
     */
    public Color toColor() {
        // java.awt.Color takes alpha last, unlike the ARGB order stored here.
        return new Color(getRed() & 0xFF, getG() & 0xFF, getBlue() & 0xFF, getAlpha() & 0xFF);
    }

    /**
     * Resets value
     */
    public void reset() {
        argb = 0;
        empty = true;
        named = false;
        name = null;
    }

    private static void checkArgb(int alpha, int red, int green, int blue) {
        if ((alpha > 255) || (alpha < 0)) {
            throw rangeError(alpha, "alpha");
        }

        checkRgb(red, green, blue);
    }

    private static void checkRgb(int red, int green, int blue) {
        if ((red > 255) || (red < 0)) {
            throw rangeError(red, "red");
        }
        if ((green > 255) || (green < 0)) {
            throw rangeError(green, "green");
        }
        if ((blue > 255) || (blue < 0)) {
            throw rangeError(blue, "blue");
        }
    }

    private static IllegalArgumentException rangeError(int value, String name) {
        String message = String.format(
                "%1$d is not a valid value for '%2$s'. '%2$s' should be greater or equal to 0 and "
                        + "less than or equal to 255.",
                value,
                name);
        return new IllegalArgumentException(message);
    }
}
