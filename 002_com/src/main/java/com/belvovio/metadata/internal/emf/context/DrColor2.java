/*
 * Immutable color value that packs alpha, red, green and blue into one int and exposes them as
 * channels from 0 to 255. Instances come from four sources: a packed int, separate components,
 * another color given a new alpha, or the predefined constants. Separate components are masked to
 * 8 bits, and alpha defaults to 255. Conversion to and from Color2 goes through ColorConverter,
 * and blend composites one color over another. Equality and hashing look only at the packed int,
 * so separate instances holding the same value behave as one key.
 */
package com.belvovio.metadata.internal.emf.context;

import com.belvovio.metadata.internal.visio.Color2;
import com.belvovio.metadata.internal.thirdparty.lib.graphics.emf.common.BitStream;
import com.belvovio.metadata.internal.thirdparty.lib.graphics.emf.common.ColorConverter;
import com.belvovio.metadata.internal.thirdparty.lib.graphics.runtime.system.DoubleMath;
import com.belvovio.metadata.internal.thirdparty.lib.graphics.runtime.system.HashUtil;
import com.belvovio.metadata.internal.thirdparty.lib.graphics.runtime.system.StringHelper;

/**
 * No setters exist, and the only state is argb, fixed in the constructors, so one instance such as
 * a constant can be handed to many holders without being changed by any of them.
 */
public class DrColor2 {
    /**
     * Predefined opaque colors: each constant in this run has FF as its top byte, which is alpha
     * 255. Its name spells the packed value in hex, so getRed() on COLOR_FF8A2BE2 returns 0x8A =
     * 138.
     */
    public static final DrColor2 COLOR_FFF0F8FF = new DrColor2(0xFFF0F8FF);
    public static final DrColor2 COLOR_FFFAEBD7 = new DrColor2(0xFFFAEBD7);
    public static final DrColor2 COLOR_FF00FFFF = new DrColor2(0xFF00FFFF);
    public static final DrColor2 COLOR_FF7FFFD4 = new DrColor2(0xFF7FFFD4);
    public static final DrColor2 COLOR_FFF0FFFF = new DrColor2(0xFFF0FFFF);
    public static final DrColor2 COLOR_FFF5F5DC = new DrColor2(0xFFF5F5DC);
    public static final DrColor2 COLOR_FFFFE4C4 = new DrColor2(0xFFFFE4C4);
    public static final DrColor2 COLOR_FF000000 = new DrColor2(0xFF000000);
    public static final DrColor2 COLOR_FFFFEBCD = new DrColor2(0xFFFFEBCD);
    public static final DrColor2 COLOR_FF0000FF = new DrColor2(0xFF0000FF);
    public static final DrColor2 COLOR_FF8A2BE2 = new DrColor2(0xFF8A2BE2);
    public static final DrColor2 COLOR_FFA52A2A = new DrColor2(0xFFA52A2A);
    public static final DrColor2 COLOR_FFDEB887 = new DrColor2(0xFFDEB887);
    public static final DrColor2 COLOR_FF5F9EA0 = new DrColor2(0xFF5F9EA0);
    public static final DrColor2 COLOR_FF7FFF00 = new DrColor2(0xFF7FFF00);
    public static final DrColor2 COLOR_FFD2691E = new DrColor2(0xFFD2691E);
    public static final DrColor2 COLOR_FFFF7F50 = new DrColor2(0xFFFF7F50);
    public static final DrColor2 COLOR_FF6495ED = new DrColor2(0xFF6495ED);
    public static final DrColor2 COLOR_FFFFF8DC = new DrColor2(0xFFFFF8DC);
    public static final DrColor2 COLOR_FFDC143C = new DrColor2(0xFFDC143C);
    /**
     * Holds the same packed value as COLOR_FF00FFFF but is a separate instance; equals and
     * hashCode treat the two alike, while == does not.
     */
    public static final DrColor2 COLOR_FF00FFFF_2 = new DrColor2(0xFF00FFFF);
    public static final DrColor2 COLOR_FF00008B = new DrColor2(0xFF00008B);
    public static final DrColor2 COLOR_FF008B8B = new DrColor2(0xFF008B8B);
    public static final DrColor2 COLOR_FFB8860B = new DrColor2(0xFFB8860B);
    public static final DrColor2 COLOR_FFA9A9A9 = new DrColor2(0xFFA9A9A9);
    public static final DrColor2 COLOR_FF006400 = new DrColor2(0xFF006400);
    public static final DrColor2 COLOR_FFBDB76B = new DrColor2(0xFFBDB76B);
    public static final DrColor2 COLOR_FF8B008B = new DrColor2(0xFF8B008B);
    public static final DrColor2 COLOR_FF556B2F = new DrColor2(0xFF556B2F);
    public static final DrColor2 COLOR_FFFF8C00 = new DrColor2(0xFFFF8C00);
    public static final DrColor2 COLOR_FF9932CC = new DrColor2(0xFF9932CC);
    public static final DrColor2 COLOR_FF8B0000 = new DrColor2(0xFF8B0000);
    public static final DrColor2 COLOR_FFE9967A = new DrColor2(0xFFE9967A);
    public static final DrColor2 COLOR_FF8FBC8B = new DrColor2(0xFF8FBC8B);
    public static final DrColor2 COLOR_FF483D8B = new DrColor2(0xFF483D8B);
    public static final DrColor2 COLOR_FF2F4F4F = new DrColor2(0xFF2F4F4F);
    public static final DrColor2 COLOR_FF00CED1 = new DrColor2(0xFF00CED1);
    public static final DrColor2 COLOR_FF9400D3 = new DrColor2(0xFF9400D3);
    public static final DrColor2 COLOR_FFFF1493 = new DrColor2(0xFFFF1493);
    public static final DrColor2 COLOR_FF00BFFF = new DrColor2(0xFF00BFFF);
    public static final DrColor2 COLOR_FF696969 = new DrColor2(0xFF696969);
    public static final DrColor2 COLOR_FF1E90FF = new DrColor2(0xFF1E90FF);
    public static final DrColor2 COLOR_FFB22222 = new DrColor2(0xFFB22222);
    public static final DrColor2 COLOR_FFFFFAF0 = new DrColor2(0xFFFFFAF0);
    public static final DrColor2 COLOR_FF228B22 = new DrColor2(0xFF228B22);
    public static final DrColor2 COLOR_FFFF00FF = new DrColor2(0xFFFF00FF);
    public static final DrColor2 COLOR_FFDCDCDC = new DrColor2(0xFFDCDCDC);
    public static final DrColor2 COLOR_FFF8F8FF = new DrColor2(0xFFF8F8FF);
    public static final DrColor2 COLOR_FFFFD700 = new DrColor2(0xFFFFD700);
    public static final DrColor2 COLOR_FF808080 = new DrColor2(0xFF808080);
    public static final DrColor2 COLOR_FF008000 = new DrColor2(0xFF008000);
    public static final DrColor2 COLOR_FFADFF2F = new DrColor2(0xFFADFF2F);
    public static final DrColor2 COLOR_FFDAA520 = new DrColor2(0xFFDAA520);
    public static final DrColor2 COLOR_FFF0FFF0 = new DrColor2(0xFFF0FFF0);
    public static final DrColor2 COLOR_FFFF69B4 = new DrColor2(0xFFFF69B4);
    public static final DrColor2 COLOR_FFCD5C5C = new DrColor2(0xFFCD5C5C);
    public static final DrColor2 COLOR_FF4B0082 = new DrColor2(0xFF4B0082);
    public static final DrColor2 COLOR_FFFFFFF0 = new DrColor2(0xFFFFFFF0);
    public static final DrColor2 COLOR_FFF0E68C = new DrColor2(0xFFF0E68C);
    public static final DrColor2 COLOR_FFE6E6FA = new DrColor2(0xFFE6E6FA);
    public static final DrColor2 COLOR_FFFFF0F5 = new DrColor2(0xFFFFF0F5);
    public static final DrColor2 COLOR_FF7CFC00 = new DrColor2(0xFF7CFC00);
    public static final DrColor2 COLOR_FFFFFACD = new DrColor2(0xFFFFFACD);
    public static final DrColor2 COLOR_FFADD8E6 = new DrColor2(0xFFADD8E6);
    public static final DrColor2 COLOR_FFF08080 = new DrColor2(0xFFF08080);
    public static final DrColor2 COLOR_FFE0FFFF = new DrColor2(0xFFE0FFFF);
    public static final DrColor2 COLOR_FFFAFAD2 = new DrColor2(0xFFFAFAD2);
    public static final DrColor2 COLOR_FFD3D3D3 = new DrColor2(0xFFD3D3D3);
    public static final DrColor2 COLOR_FF90EE90 = new DrColor2(0xFF90EE90);
    public static final DrColor2 COLOR_FFFFB6C1 = new DrColor2(0xFFFFB6C1);
    public static final DrColor2 COLOR_FFFFA07A = new DrColor2(0xFFFFA07A);
    public static final DrColor2 COLOR_FF20B2AA = new DrColor2(0xFF20B2AA);
    public static final DrColor2 COLOR_FF87CEFA = new DrColor2(0xFF87CEFA);
    public static final DrColor2 COLOR_FF778899 = new DrColor2(0xFF778899);
    public static final DrColor2 COLOR_FFB0C4DE = new DrColor2(0xFFB0C4DE);
    public static final DrColor2 COLOR_FFFFFFE0 = new DrColor2(0xFFFFFFE0);
    public static final DrColor2 COLOR_FF00FF00 = new DrColor2(0xFF00FF00);
    public static final DrColor2 COLOR_FF32CD32 = new DrColor2(0xFF32CD32);
    public static final DrColor2 COLOR_FFFAF0E6 = new DrColor2(0xFFFAF0E6);
    /**
     * Same packed value as COLOR_FFFF00FF; like the other _2 constant it equals its twin by equals
     * but not by reference.
     */
    public static final DrColor2 COLOR_FFFF00FF_2 = new DrColor2(0xFFFF00FF);
    public static final DrColor2 COLOR_FF800000 = new DrColor2(0xFF800000);
    public static final DrColor2 COLOR_FF66CDAA = new DrColor2(0xFF66CDAA);
    public static final DrColor2 COLOR_FF0000CD = new DrColor2(0xFF0000CD);
    public static final DrColor2 COLOR_FFBA55D3 = new DrColor2(0xFFBA55D3);
    public static final DrColor2 COLOR_FF9370DB = new DrColor2(0xFF9370DB);
    public static final DrColor2 COLOR_FF3CB371 = new DrColor2(0xFF3CB371);
    public static final DrColor2 COLOR_FF7B68EE = new DrColor2(0xFF7B68EE);
    public static final DrColor2 COLOR_FF00FA9A = new DrColor2(0xFF00FA9A);
    public static final DrColor2 COLOR_FF48D1CC = new DrColor2(0xFF48D1CC);
    public static final DrColor2 COLOR_FFC71585 = new DrColor2(0xFFC71585);
    public static final DrColor2 COLOR_FF191970 = new DrColor2(0xFF191970);
    public static final DrColor2 COLOR_FFF5FFFA = new DrColor2(0xFFF5FFFA);
    public static final DrColor2 COLOR_FFFFE4E1 = new DrColor2(0xFFFFE4E1);
    public static final DrColor2 COLOR_FFFFE4B5 = new DrColor2(0xFFFFE4B5);
    public static final DrColor2 COLOR_FFFFDEAD = new DrColor2(0xFFFFDEAD);
    public static final DrColor2 COLOR_FF000080 = new DrColor2(0xFF000080);
    public static final DrColor2 COLOR_FFFDF5E6 = new DrColor2(0xFFFDF5E6);
    public static final DrColor2 COLOR_FF808000 = new DrColor2(0xFF808000);
    public static final DrColor2 COLOR_FF6B8E23 = new DrColor2(0xFF6B8E23);
    public static final DrColor2 COLOR_FFFFA500 = new DrColor2(0xFFFFA500);
    public static final DrColor2 COLOR_FFFF4500 = new DrColor2(0xFFFF4500);
    public static final DrColor2 COLOR_FFDA70D6 = new DrColor2(0xFFDA70D6);
    public static final DrColor2 COLOR_FFEEE8AA = new DrColor2(0xFFEEE8AA);
    public static final DrColor2 COLOR_FF98FB98 = new DrColor2(0xFF98FB98);
    public static final DrColor2 COLOR_FFAFEEEE = new DrColor2(0xFFAFEEEE);
    public static final DrColor2 COLOR_FFDB7093 = new DrColor2(0xFFDB7093);
    public static final DrColor2 COLOR_FFFFEFD5 = new DrColor2(0xFFFFEFD5);
    public static final DrColor2 COLOR_FFFFDAB9 = new DrColor2(0xFFFFDAB9);
    public static final DrColor2 COLOR_FFCD853F = new DrColor2(0xFFCD853F);
    public static final DrColor2 COLOR_FFFFC0CB = new DrColor2(0xFFFFC0CB);
    public static final DrColor2 COLOR_FFDDA0DD = new DrColor2(0xFFDDA0DD);
    public static final DrColor2 COLOR_FFB0E0E6 = new DrColor2(0xFFB0E0E6);
    public static final DrColor2 COLOR_FF800080 = new DrColor2(0xFF800080);
    public static final DrColor2 COLOR_FFFF0000 = new DrColor2(0xFFFF0000);
    public static final DrColor2 COLOR_FFBC8F8F = new DrColor2(0xFFBC8F8F);
    public static final DrColor2 COLOR_FF4169E1 = new DrColor2(0xFF4169E1);
    public static final DrColor2 COLOR_FF8B4513 = new DrColor2(0xFF8B4513);
    public static final DrColor2 COLOR_FFFA8072 = new DrColor2(0xFFFA8072);
    public static final DrColor2 COLOR_FFF4A460 = new DrColor2(0xFFF4A460);
    public static final DrColor2 COLOR_FF2E8B57 = new DrColor2(0xFF2E8B57);
    public static final DrColor2 COLOR_FFFFF5EE = new DrColor2(0xFFFFF5EE);
    public static final DrColor2 COLOR_FFA0522D = new DrColor2(0xFFA0522D);
    public static final DrColor2 COLOR_FFC0C0C0 = new DrColor2(0xFFC0C0C0);
    public static final DrColor2 COLOR_FF87CEEB = new DrColor2(0xFF87CEEB);
    public static final DrColor2 COLOR_FF6A5ACD = new DrColor2(0xFF6A5ACD);
    public static final DrColor2 COLOR_FF708090 = new DrColor2(0xFF708090);
    public static final DrColor2 COLOR_FFFFFAFA = new DrColor2(0xFFFFFAFA);
    public static final DrColor2 COLOR_FF00FF7F = new DrColor2(0xFF00FF7F);
    public static final DrColor2 COLOR_FF4682B4 = new DrColor2(0xFF4682B4);
    public static final DrColor2 COLOR_FFD2B48C = new DrColor2(0xFFD2B48C);
    public static final DrColor2 COLOR_FF008080 = new DrColor2(0xFF008080);
    public static final DrColor2 COLOR_FFD8BFD8 = new DrColor2(0xFFD8BFD8);
    public static final DrColor2 COLOR_FFFF6347 = new DrColor2(0xFFFF6347);
    public static final DrColor2 COLOR_FF40E0D0 = new DrColor2(0xFF40E0D0);
    public static final DrColor2 COLOR_FFEE82EE = new DrColor2(0xFFEE82EE);
    public static final DrColor2 COLOR_FFF5DEB3 = new DrColor2(0xFFF5DEB3);
    public static final DrColor2 COLOR_FFFFFFFF = new DrColor2(0xFFFFFFFF);
    public static final DrColor2 COLOR_FFF5F5F5 = new DrColor2(0xFFF5F5F5);
    public static final DrColor2 COLOR_FFFFFF00 = new DrColor2(0xFFFFFF00);
    public static final DrColor2 COLOR_FF9ACD32 = new DrColor2(0xFF9ACD32);
    /**
     * Alpha 0 with every color bit set: fully transparent, yet isEmpty() returns false because the
     * packed int is nonzero.
     */
    public static final DrColor2 COLOR_00FFFFFF = new DrColor2(0x00FFFFFF);
    /**
     * The all-zero value, the only one for which isEmpty() is true; passing it to blend as color1
     * returns color2's red, green and blue with alpha 255.
     */
    public static final DrColor2 COLOR_00000000 = new DrColor2(0x00000000);
    /**
     * Packed channels: alpha in bits 24-31, red in 16-23, green in 8-15 and blue in 0-7. An alpha
     * of 128 or more makes the int negative, which the getters handle by masking after the shift.
     */
    private final int argb;

    public Color2 toSystemColor() {
        return ColorConverter.toColor(this);
    }

    public static DrColor2 fromSystemColor(Color2 color) {
        return ColorConverter.toDrColor(color);
    }

    /**
     * Composites color1 over color2 using only color1's alpha as weight: each channel is c1*a/255
     * + c2*(1-a/255), rounded by DoubleMath.roundToLong. color2's alpha is ignored and the result
     * is always opaque. Example: color1 (alpha 128, 255, 0, 0) over opaque (0, 0, 255) gives coef1
     * = 128/255, red about 128, green 0, blue about 127. Each channel is a weighted average of
     * values in 0..255, so it stays in range; a null argument fails on its first getter call.
     */
    public static DrColor2 blend(DrColor2 color1, DrColor2 color2) {
        double coef1 = color1.getAlpha() / 255.;
        double coef2 = 1. - coef1;
        int red = (int) DoubleMath.roundToLong(color1.getRed() * coef1 + color2.getRed() * coef2);
        int green = (int) DoubleMath.roundToLong(color1.getGreen() * coef1 + color2.getGreen() * coef2);
        int blue = (int) DoubleMath.roundToLong(color1.getBlue() * coef1 + color2.getBlue() * coef2);
        return new DrColor2(255, red, green, blue);
    }

    @Override
    public String toString() {
        // The packed value is rendered as a whole by BitStream.toDisplayString inside the fixed
        // "DrColor [...]" template; channels are not printed one by one.
        return StringHelper.format("DrColor [{0}]", new Object[]{BitStream.toDisplayString(argb)});
    }

    public DrColor2(int argb) {
        this.argb = argb;
    }

    /**
     * Each argument is masked to its low 8 bits before shifting, so out-of-range input wraps
     * instead of spilling into the next channel: red 300 is stored as 300 & 0xFF = 44, and -1
     * becomes 255.
     */
    public DrColor2(int alpha, int red, int green, int blue) {
        argb =
                ((alpha & 0xFF) << 24) |
                        ((red & 0xFF) << 16) |
                        ((green & 0xFF) << 8) |
                        ((blue & 0xFF) << 0);
    }

    /**
     * Keeps color's red, green and blue and swaps in the given alpha; the source instance stays as
     * it was.
     */
    public DrColor2(int alpha, DrColor2 color) {
        this(alpha, color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Opaque shortcut: alpha is fixed at 255 and the components go through the same masking.
     */
    public DrColor2(int red, int green, int blue) {
        this(255, red, green, blue);
    }

    /**
     * The >> shift is arithmetic, so for alpha 128 or more it brings sign bits down; the & 0xFF
     * mask strips them. For example, 0xFF000000 >> 24 is -1, and -1 & 0xFF is 255.
     */
    public int getAlpha() {
        return (argb >> 24) & 0xFF;
    }

    /**
     * Same shift-and-mask pattern as getAlpha, taking bits 16-23; getGreen and getBlue use shifts
     * of 8 and 0.
     */
    public int getRed() {
        return (argb >> 16) & 0xFF;
    }

    public int getGreen() {
        return (argb >> 8) & 0xFF;
    }

    public int getBlue() {
        return (argb >> 0) & 0xFF;
    }

    /**
     * True only when all four channels are zero, as in COLOR_00000000; a transparent color with
     * nonzero RGB such as COLOR_00FFFFFF is not empty.
     */
    public boolean isEmpty() {
        return argb == 0;
    }

    /**
     * Returns the packed value unchanged, the same int the one-argument constructor takes, so new
     * DrColor2(c.toArgb()) equals c.
     */
    public int toArgb() {
        return argb;
    }

    /**
     * The packed int maps one-to-one to a color, so two colors that are equal by argb always
     * produce the same hash, matching equals.
     */
    @Override
    public int hashCode() {
        return argb;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null and for other types, so both give false before areEqual is
        // reached.
        return (obj instanceof DrColor2) && DrColor2.areEqual(this, (DrColor2) obj);
    }

    /**
     * Comparison that accepts null on either side: the referenceEquals checks settle an identical
     * reference or a single null argument before the packed ints are compared. Distinct instances
     * with equal argb, such as COLOR_FF00FFFF and COLOR_FF00FFFF_2, compare equal.
     */
    public static boolean areEqual(DrColor2 color1, DrColor2 color2) {
        if (HashUtil.referenceEquals(color1, color2)) return true;
        if (HashUtil.referenceEquals(null, color1)) return false;
        if (HashUtil.referenceEquals(null, color2)) return false;
        return color1.argb == color2.argb;
    }
}
