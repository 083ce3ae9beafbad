/*
 * Holds one color as a single immutable packed 32-bit int, with alpha in bits 24–31, red in 16–23,
 * green in 8–15 and blue in 0–7. The named presets, constructors and factories all build that int,
 * and the getters unpack it. Every factory either funnels into the four-channel constructor or
 * stores an int directly, so the int is the only state, and equality, hashing, emptiness and text
 * output all read it. blend mixes two colors by the first one's alpha. fromNative and toNative
 * move the same packed value to and from the imaging Color2 type through ColorConverter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting2.LocaleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**

 Stores ARGB (alpha, red, green, blue) values.
 */
public class Color2 {
    /**
     * Named presets are packed as 0xAARRGGBB, and every one from here through YELLOW_GREEN has
     * alpha 0xff, i.e. fully opaque. Some share a value (AQUA and CYAN, FUCHSIA and MAGENTA), so
     * they are equal under equals and hashCode even though they are distinct objects.
     */
    public static final Color2 ALICE_BLUE = new Color2(0xfff0f8ff);
    public static final Color2 ANTIQUE_WHITE = new Color2(0xfffaebd7);
    public static final Color2 AQUA = new Color2(0xff00ffff);
    public static final Color2 AQUAMARINE = new Color2(0xff7fffd4);
    public static final Color2 AZURE = new Color2(0xfff0ffff);
    public static final Color2 BEIGE = new Color2(0xfff5f5dc);
    public static final Color2 BISQUE = new Color2(0xffffe4c4);
    public static final Color2 BLACK = new Color2(0xff000000);
    public static final Color2 BLANCHED_ALMOND = new Color2(0xffffebcd);
    public static final Color2 BLUE = new Color2(0xff0000ff);
    public static final Color2 BLUE_VIOLET = new Color2(0xff8a2be2);
    public static final Color2 BROWN = new Color2(0xffa52a2a);
    public static final Color2 BURLY_WOOD = new Color2(0xffdeb887);
    public static final Color2 CADET_BLUE = new Color2(0xff5f9ea0);
    public static final Color2 CHARTREUSE = new Color2(0xff7fff00);
    public static final Color2 CHOCOLATE = new Color2(0xffd2691e);
    public static final Color2 CORAL = new Color2(0xffff7f50);
    public static final Color2 CORNFLOWER_BLUE = new Color2(0xff6495ed);
    public static final Color2 CORNSILK = new Color2(0xfffff8dc);
    public static final Color2 CRIMSON = new Color2(0xffdc143c);
    public static final Color2 CYAN = new Color2(0xff00ffff);
    public static final Color2 DARK_BLUE = new Color2(0xff00008b);
    public static final Color2 DARK_CYAN = new Color2(0xff008b8b);
    public static final Color2 DARK_GOLDENROD = new Color2(0xffb8860b);
    public static final Color2 DARK_GRAY = new Color2(0xffa9a9a9);
    public static final Color2 DARK_GREEN = new Color2(0xff006400);
    public static final Color2 DARK_KHAKI = new Color2(0xffbdb76b);
    public static final Color2 DARK_MAGENTA = new Color2(0xff8b008b);
    public static final Color2 DARK_OLIVE_GREEN = new Color2(0xff556b2f);
    public static final Color2 DARK_ORANGE = new Color2(0xffff8c00);
    public static final Color2 DARK_ORCHID = new Color2(0xff9932cc);
    public static final Color2 DARK_RED = new Color2(0xff8b0000);
    public static final Color2 DARK_SALMON = new Color2(0xffe9967a);
    public static final Color2 DARK_SEA_GREEN = new Color2(0xff8fbc8f);
    public static final Color2 DARK_SLATE_BLUE = new Color2(0xff483d8b);
    public static final Color2 DARK_SLATE_GRAY = new Color2(0xff2f4f4f);
    public static final Color2 DARK_TURQUOISE = new Color2(0xff00ced1);
    public static final Color2 DARK_VIOLET = new Color2(0xff9400d3);
    public static final Color2 DEEP_PINK = new Color2(0xffff1493);
    public static final Color2 DEEP_SKY_BLUE = new Color2(0xff00bfff);
    public static final Color2 DIM_GRAY = new Color2(0xff696969);
    public static final Color2 DODGER_BLUE = new Color2(0xff1e90ff);
    public static final Color2 FIREBRICK = new Color2(0xffb22222);
    public static final Color2 FLORAL_WHITE = new Color2(0xfffffaf0);
    public static final Color2 FOREST_GREEN = new Color2(0xff228b22);
    public static final Color2 FUCHSIA = new Color2(0xffff00ff);
    public static final Color2 GAINSBORO = new Color2(0xffdcdcdc);
    public static final Color2 GHOST_WHITE = new Color2(0xfff8f8ff);
    public static final Color2 GOLD = new Color2(0xffffd700);
    public static final Color2 GRAY = new Color2(0xff808080);
    public static final Color2 GREEN = new Color2(0xff008000);
    public static final Color2 GREEN_YELLOW = new Color2(0xffadff2f);
    public static final Color2 GOLDENROD = new Color2(0xffdaa520);
    public static final Color2 HONEYDEW = new Color2(0xfff0fff0);
    public static final Color2 HOT_PINK = new Color2(0xffff69b4);
    public static final Color2 INDIAN_RED = new Color2(0xffcd5c5c);
    public static final Color2 INDIGO = new Color2(0xff4b0082);
    public static final Color2 IVORY = new Color2(0xfffffff0);
    public static final Color2 KHAKI = new Color2(0xfff0e68c);
    public static final Color2 LAVENDER = new Color2(0xffe6e6fa);
    public static final Color2 LAVENDER_BLUSH = new Color2(0xfffff0f5);
    public static final Color2 LAWN_GREEN = new Color2(0xff7cfc00);
    public static final Color2 LEMON_CHIFFON = new Color2(0xfffffacd);
    public static final Color2 LIGHT_BLUE = new Color2(0xffadd8e6);
    public static final Color2 LIGHT_CORAL = new Color2(0xfff08080);
    public static final Color2 LIGHT_CYAN = new Color2(0xffe0ffff);
    public static final Color2 LIGHT_GOLDENROD_YELLOW = new Color2(0xfffafad2);
    public static final Color2 LIGHT_GRAY = new Color2(0xffd3d3d3);

    public static final Color2 LIGHT_GREEN = new Color2(0xff90ee90);
    public static final Color2 LIGHT_PINK = new Color2(0xffffb6c1);
    public static final Color2 LIGHT_SALMON = new Color2(0xffffa07a);
    public static final Color2 LIGHT_SEA_GREEN = new Color2(0xff20b2aa);
    public static final Color2 LIGHT_SKY_BLUE = new Color2(0xff87cefa);
    public static final Color2 LIGHT_SLATE_GRAY = new Color2(0xff778899);
    public static final Color2 LIGHT_STEEL_BLUE = new Color2(0xffb0c4de);
    public static final Color2 LIGHT_YELLOW = new Color2(0xffffffe0);
    public static final Color2 LIME = new Color2(0xff00ff00);
    public static final Color2 LIME_GREEN = new Color2(0xff32cd32);
    public static final Color2 LINEN = new Color2(0xfffaf0e6);
    public static final Color2 MAGENTA = new Color2(0xffff00ff);
    public static final Color2 MAROON = new Color2(0xff800000);
    public static final Color2 MEDIUM_AQUAMARINE = new Color2(0xff66cdaa);
    public static final Color2 MEDIUM_BLUE = new Color2(0xff0000cd);
    public static final Color2 MEDIUM_ORCHID = new Color2(0xffba55d3);
    public static final Color2 MEDIUM_PURPLE = new Color2(0xff9370db);
    public static final Color2 MEDIUM_SEA_GREEN = new Color2(0xff3cb371);
    public static final Color2 MEDIUM_SLATE_BLUE = new Color2(0xff7b68ee);
    public static final Color2 MEDIUM_SPRING_GREEN = new Color2(0xff00fa9a);
    public static final Color2 MEDIUM_TURQUOISE = new Color2(0xff48d1cc);
    public static final Color2 MEDIUM_VIOLET_RED = new Color2(0xffc71585);
    public static final Color2 MIDNIGHT_BLUE = new Color2(0xff191970);
    public static final Color2 MINT_CREAM = new Color2(0xfff5fffa);
    public static final Color2 MISTY_ROSE = new Color2(0xffffe4e1);
    public static final Color2 MOCCASIN = new Color2(0xffffe4b5);
    public static final Color2 NAVAJO_WHITE = new Color2(0xffffdead);
    public static final Color2 NAVY = new Color2(0xff000080);
    public static final Color2 OLD_LACE = new Color2(0xfffdf5e6);
    public static final Color2 OLIVE = new Color2(0xff808000);
    public static final Color2 OLIVE_DRAB = new Color2(0xff6b8e23);
    public static final Color2 ORANGE = new Color2(0xffffa500);

    public static final Color2 ORANGE_RED = new Color2(0xffff4500);
    public static final Color2 ORCHID = new Color2(0xffda70d6);
    public static final Color2 PALE_GOLDENROD = new Color2(0xffeee8aa);
    public static final Color2 PALE_GREEN = new Color2(0xff98fb98);
    public static final Color2 PALE_TURQUOISE = new Color2(0xffafeeee);
    public static final Color2 PALE_VIOLET_RED = new Color2(0xffdb7093);
    public static final Color2 PAPAYA_WHIP = new Color2(0xffffefd5);
    public static final Color2 PEACH_PUFF = new Color2(0xffffdab9);
    public static final Color2 PERU = new Color2(0xffcd853f);
    public static final Color2 PINK = new Color2(0xffffc0cb);
    public static final Color2 PLUM = new Color2(0xffdda0dd);
    public static final Color2 POWDER_BLUE = new Color2(0xffb0e0e6);
    public static final Color2 PURPLE = new Color2(0xff800080);
    public static final Color2 RED = new Color2(0xffff0000);
    public static final Color2 ROSY_BROWN = new Color2(0xffbc8f8f);
    public static final Color2 ROYAL_BLUE = new Color2(0xff4169e1);
    public static final Color2 SADDLE_BROWN = new Color2(0xff8b4513);
    public static final Color2 SALMON = new Color2(0xfffa8072);
    public static final Color2 SANDY_BROWN = new Color2(0xfff4a460);
    public static final Color2 SEA_GREEN = new Color2(0xff2e8b57);
    public static final Color2 SEA_SHELL = new Color2(0xfffff5ee);
    public static final Color2 SIENNA = new Color2(0xffa0522d);
    public static final Color2 SILVER = new Color2(0xffc0c0c0);
    public static final Color2 SKY_BLUE = new Color2(0xff87ceeb);
    public static final Color2 SLATE_BLUE = new Color2(0xff6a5acd);
    public static final Color2 SLATE_GRAY = new Color2(0xff708090);
    public static final Color2 SNOW = new Color2(0xfffffafa);
    public static final Color2 SPRING_GREEN = new Color2(0xff00ff7f);
    public static final Color2 STEEL_BLUE = new Color2(0xff4682b4);
    public static final Color2 TAN = new Color2(0xffd2b48c);
    public static final Color2 TEAL = new Color2(0xff008080);
    public static final Color2 THISTLE = new Color2(0xffd8bfd8);
    public static final Color2 TOMATO = new Color2(0xffff6347);
    public static final Color2 TURQUOISE = new Color2(0xff40e0d0);
    public static final Color2 VIOLET = new Color2(0xffee82ee);
    public static final Color2 WHEAT = new Color2(0xfff5deb3);
    public static final Color2 WHITE = new Color2(0xffffffff);
    public static final Color2 WHITE_SMOKE = new Color2(0xfff5f5f5);
    public static final Color2 YELLOW = new Color2(0xffffff00);
    public static final Color2 YELLOW_GREEN = new Color2(0xff9acd32);

    /**
     * TRANSPARENT has alpha 0 but white channels, so isEmpty is false for it; only a packed value
     * of 0, as in EMPTY, makes isEmpty true.
     */
    public static final Color2 TRANSPARENT = new Color2(0x00ffffff);
    public static final Color2 EMPTY = new Color2(0x00000000);

    /**
     * The sole state of the color; it is final, so an instance never changes after construction,
     * which lets the static presets be shared freely.
     */
    private final int argb;

    /**
     * Bit offsets of each channel inside argb; the four-channel constructor shifts left by them
     * and the getters shift right by them, so the two sides must stay in step.
     */
    private static final int alphaShift = 24;
    private static final int redShift = 16;
    private static final int greenShift = 8;
    private static final int blueShift = 0;

    /**
     * Stores the packed value as given with no checks, so a literal such as 0x80ff0000 yields red
     * with alpha 0x80.
     */
    public Color2(int argb) {
        this.argb = argb;
    }

    /**
     * Each channel is masked to its low 8 bits before shifting, so out-of-range input wraps
     * instead of spilling into a neighbouring channel: r = 256 becomes 0 and r = -1 becomes 255.
     * With a >= 128 the shift sets the sign bit and argb is negative, which the getters' masking
     * handles.
     */
    public Color2(int a, int r, int g, int b) {
        this.argb = ((a & 0xff) << alphaShift) | ((r & 0xff) << redShift) | ((g & 0xff) << greenShift) | ((b & 0xff) << blueShift);
    }

    /**
     * Keeps the red, green and blue of color and replaces its alpha with a, masked like the
     * four-channel form; a null color fails with a NullPointerException at color.getR().
     */
    public Color2(int a, Color2 color) {
        this(a, color.getR(), color.getG(), color.getB());
    }

    /**
     * Defaults alpha to 255, making the color fully opaque.
     */
    public Color2(int r, int g, int b) {
        this(255, r, g, b);
    }

    /**
     * Converts through the packed int: the imaging color's toArgb result is rebuilt here by
     * ColorConverter.fromArgb.
     */
    public static Color2 fromNative(com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color2 color) {
        return ColorConverter.fromArgb(color.toArgb());
    }

    public static Color2 fromRgb(int red, int green, int blue) {
        return new Color2(red, green, blue);
    }

    public static Color2 fromArgb(int a, int red, int green, int blue) {
        return new Color2(a, red, green, blue);
    }

    /**
     * Weights c1 by its own alpha and c2 by the remainder, ignores c2's alpha, and always returns
     * an opaque color. Example: c1 = (128, 255, 0, 0) over c2 = white gives a1 = 128/255 and a2 =
     * 127/255. Red is then 255, and green and blue are 255 × 127/255 = 127, so the result is (255,
     * 255, 127, 127). Each weighted sum is rounded half to even and then passed through
     * ValueConverter.toIntClamped.
     */
    public static Color2 blend(Color2 c1, Color2 c2) {
        double a1 = c1.getA() / 255.0;
        double a2 = 1.0 - a1;
        int r = ValueConverter.toIntClamped(MathHelper.roundHalfEven(c1.getR() * a1 + c2.getR() * a2), 14);
        int g = ValueConverter.toIntClamped(MathHelper.roundHalfEven(c1.getG() * a1 + c2.getG() * a2), 14);
        int b = ValueConverter.toIntClamped(MathHelper.roundHalfEven(c1.getB() * a1 + c2.getB() * a2), 14);
        return new Color2(0xff, r, g, b);
    }

    /**
     * If ObjectUtils.isEqual already reports the two as equal, the answer is true at once.
     * Otherwise a null on either side gives false, and two non-null colors are equal exactly when
     * their packed values match, so alpha counts as much as any color channel.
     */
    public static boolean equalColors(Color2 color1, Color2 color2) {
        if (ObjectUtils.isEqual(color1, color2)) {
            return true;
        }
        if (ObjectUtils.isEqual(null, color1)) {
            return false;
        }
        if (ObjectUtils.isEqual(null, color2)) {
            return false;
        }
        return color1.argb == color2.argb;
    }

    /**
     * Both static helpers delegate to equalColors and so share its null handling; isNotEqual is
     * its plain negation.
     */
    public static boolean isEqual(Color2 colorA, Color2 colorB) {
        return equalColors(colorA, colorB);
    }

    public static boolean isNotEqual(Color2 colorA, Color2 colorB) {
        return !equalColors(colorA, colorB);
    }

    /**
     * Passes this color to ColorConverter.toNative, the reverse direction of fromNative.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color2 toNative() {
        return ColorConverter.toNative(this);
    }

    @Override
    public String toString() {
        // Shows the whole packed value, alpha first, as formatted by
        // LocaleFormatter.formatHexUpperPadded8 inside the DrColor [...] wrapper.
        return StringHelper.format("DrColor [{0}]", LocaleFormatter.formatHexUpperPadded8(this.argb));
    }

    public int getA() {
        // The arithmetic shift copies the sign bit when alpha >= 128, so the mask is what brings
        // the result into 0–255. For 0xff000000, >> 24 gives -1 and & 0xff turns it into 255.
        return (argb >> alphaShift) & 0xff;
    }

    /**
     * Uses the same shift-then-mask unpacking as getA, so each channel getter returns a value in
     * 0–255.
     */
    public int getR() {
        return (argb >> redShift) & 0xff;
    }

    public int getG() {
        return (argb >> greenShift) & 0xff;
    }

    public int getB() {
        return (argb >> blueShift) & 0xff;
    }

    /**
     * Tests the whole packed value, so any nonzero channel, alpha alone included, makes a color
     * non-empty.
     */
    public boolean isEmpty() {
        return this.argb == 0;
    }

    public int toArgb() {
        return this.argb;
    }

    @Override
    public int hashCode() {
        // Returns the packed value itself, which matches equals comparing only that value, so
        // equal colors always hash alike.
        return this.argb;
    }

    @Override
    public boolean equals(Object obj) {
        // A null result from castTo gives false; otherwise equality is decided by equalColors on
        // the packed values.
        Color2 other2 = ValueConverter.castTo(obj, Color2.class);
        return other2 != null
                && equalColors(this, other2);
    }
}
