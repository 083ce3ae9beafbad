/*
 * Represents a color as one packed 32-bit ARGB integer, with alpha in the top byte followed by
 * red, green and blue. It provides channel access, alpha blending and equality on that integer.
 * The constructors either take the packed value directly or build it from separate channels,
 * masking each channel to a byte. Conversion to and from NativeColor goes through ColorConverter.
 * A large set of shared constants, each named after the signed integer it is built from, is
 * created once in the static initializer; argb is final and there are no setters, so these
 * instances never change.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.drawing;

import com.belvovio.metadata.internal.c.a.psd.internal.colors.ColorConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.colors.ColorText;
import com.belvovio.metadata.internal.c.a.psd.internal.system.MessageFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.system.ObjectComparer;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.NativeColor;
import com.belvovio.metadata.internal.c.a.psd.internal.numbers.MathUtils;

public class Color2 {

    /**
     * Delegates to ColorConverter, so the mapping between the packed value and NativeColor lives
     * there, not here.
     */
    public NativeColor toNative() {
        return ColorConverter.toNative(this);
    }

    /**
     * The result depends entirely on ColorConverter.fromNative, including what a null argument
     * does.
     */
    public static Color2 fromNative(NativeColor nativeColor) {
        return ColorConverter.fromNative(nativeColor);
    }

    // Alpha-blends color1 over color2; the result is fully opaque.
    public static Color2 blend(Color2 color1, Color2 color2) {
        // Only color1's alpha is used: a1 is its weight, and a2 = 1 - a1 is the weight of color2,
        // whose own alpha is ignored. Example: color1 alpha 51 gives a1 = 0.2 and a2 = 0.8, so red
        // 255 over red 0 gives 255*0.2 + 0*0.8 = 51.0, rounded to 51. A null argument throws
        // NullPointerException at the first getter call.
        final double a1 = color1.getAlpha() / 255.0;
        final double a2 = 1 - a1;

        // Each channel is a weighted average of two values in 0 to 255 with weights summing to 1.
        // The rounded result therefore stays within 0 to 255, and the byte masks in the
        // constructor never cut it.
        final int r = MathUtils.roundToInt(color1.getRed() * a1 + color2.getRed() * a2);
        final int g = MathUtils.roundToInt(color1.getGreen() * a1 + color2.getGreen() * a2);
        final int b = MathUtils.roundToInt(color1.getBlue() * a1 + color2.getBlue() * a2);
        return new Color2(255, r, g, b);
    }

    @Override
    public String toString() {
        // The label is built from the packed value alone, so two colors with equal argb print the
        // same text.
        return MessageFormatter.format("DrColor [{0}]", new Object[] { ColorText.describe(argb) });
    }

    /**
     * Shared constants named after the signed int passed to Color2(int argb) in the static block
     * below, so each name equals its packed value. A negative name only means the top bit of the
     * alpha byte is set. All of them are assigned in the static initializer, not here.
     */
    public static final Color2 ColorNeg984833;
    public static final Color2 ColorNeg332841;
    public static final Color2 ColorNeg16711681;
    public static final Color2 ColorNeg8388652;
    public static final Color2 ColorNeg983041;
    public static final Color2 ColorNeg657956;
    public static final Color2 ColorNeg6972;
    public static final Color2 ColorNeg16777216;
    public static final Color2 ColorNeg5171;
    public static final Color2 ColorNeg16776961;
    public static final Color2 ColorNeg7722014;
    public static final Color2 ColorNeg5952982;
    public static final Color2 ColorNeg2180985;
    public static final Color2 ColorNeg10510688;
    public static final Color2 ColorNeg8388864;
    public static final Color2 ColorNeg2987746;
    public static final Color2 ColorNeg32944;
    public static final Color2 ColorNeg10185235;
    public static final Color2 ColorNeg1828;
    public static final Color2 ColorNeg2354116;
    /**
     * Built from the same value as ColorNeg16711681, so it is a distinct object that still
     * compares equal through isEqual, equals and hashCode. ColorNeg65281Alt relates to
     * ColorNeg65281 in the same way.
     */
    public static final Color2 ColorNeg16711681Alt;
    public static final Color2 ColorNeg16777077;
    public static final Color2 ColorNeg16741493;
    public static final Color2 ColorNeg4684277;
    public static final Color2 ColorNeg5658199;
    public static final Color2 ColorNeg16751616;
    public static final Color2 ColorNeg4343957;
    public static final Color2 ColorNeg7667573;
    public static final Color2 ColorNeg11179217;
    public static final Color2 ColorNeg29696;
    public static final Color2 ColorNeg6737204;
    public static final Color2 ColorNeg7667712;
    public static final Color2 ColorNeg1468806;
    public static final Color2 ColorNeg7357301;
    public static final Color2 ColorNeg12042869;
    public static final Color2 ColorNeg13676721;
    public static final Color2 ColorNeg16724271;
    public static final Color2 ColorNeg7077677;
    public static final Color2 ColorNeg60269;
    public static final Color2 ColorNeg16728065;
    public static final Color2 ColorNeg9868951;
    public static final Color2 ColorNeg14774017;
    public static final Color2 ColorNeg5103070;
    public static final Color2 ColorNeg1296;
    public static final Color2 ColorNeg14513374;
    public static final Color2 ColorNeg65281;
    public static final Color2 ColorNeg2302756;
    public static final Color2 ColorNeg460545;
    public static final Color2 ColorNeg10496;
    public static final Color2 ColorNeg8355712;
    public static final Color2 ColorNeg16744448;
    public static final Color2 ColorNeg5374161;
    public static final Color2 ColorNeg2448096;
    public static final Color2 ColorNeg983056;
    public static final Color2 ColorNeg38476;
    public static final Color2 ColorNeg3318692;
    public static final Color2 ColorNeg11861886;
    public static final Color2 ColorNeg16;
    public static final Color2 ColorNeg989556;
    public static final Color2 ColorNeg1644806;
    public static final Color2 ColorNeg3851;
    public static final Color2 ColorNeg8586240;
    public static final Color2 ColorNeg1331;
    public static final Color2 ColorNeg5383962;
    public static final Color2 ColorNeg1015680;
    public static final Color2 ColorNeg2031617;
    public static final Color2 ColorNeg329006;
    public static final Color2 ColorNeg2894893;
    public static final Color2 ColorNeg7278960;
    public static final Color2 ColorNeg18751;
    public static final Color2 ColorNeg24454;
    public static final Color2 ColorNeg14634326;
    public static final Color2 ColorNeg7876870;
    public static final Color2 ColorNeg8943463;
    public static final Color2 ColorNeg5192482;
    public static final Color2 ColorNeg32;
    public static final Color2 ColorNeg16711936;
    public static final Color2 ColorNeg13447886;
    public static final Color2 ColorNeg331546;
    public static final Color2 ColorNeg65281Alt;
    public static final Color2 ColorNeg8388608;
    public static final Color2 ColorNeg10039894;
    public static final Color2 ColorNeg16777011;
    public static final Color2 ColorNeg4565549;
    public static final Color2 ColorNeg7114533;
    public static final Color2 ColorNeg12799119;
    public static final Color2 ColorNeg8689426;
    public static final Color2 ColorNeg16713062;
    public static final Color2 ColorNeg12004916;
    public static final Color2 ColorNeg3730043;
    public static final Color2 ColorNeg15132304;
    public static final Color2 ColorNeg655366;
    public static final Color2 ColorNeg6943;
    public static final Color2 ColorNeg6987;
    public static final Color2 ColorNeg8531;
    public static final Color2 ColorNeg16777088;
    public static final Color2 ColorNeg133658;
    public static final Color2 ColorNeg8355840;
    public static final Color2 ColorNeg9728477;
    public static final Color2 ColorNeg23296;
    public static final Color2 ColorNeg47872;
    public static final Color2 ColorNeg2461482;
    public static final Color2 ColorNeg1120086;
    public static final Color2 ColorNeg6751336;
    public static final Color2 ColorNeg5247250;
    public static final Color2 ColorNeg2396013;
    public static final Color2 ColorNeg4139;
    public static final Color2 ColorNeg9543;
    public static final Color2 ColorNeg3308225;
    public static final Color2 ColorNeg16181;
    public static final Color2 ColorNeg2252579;
    public static final Color2 ColorNeg5185306;
    public static final Color2 ColorNeg8388480;
    public static final Color2 ColorNeg65536;
    public static final Color2 ColorNeg4419697;
    public static final Color2 ColorNeg12490271;
    public static final Color2 ColorNeg7650029;
    public static final Color2 ColorNeg360334;
    public static final Color2 ColorNeg744352;
    public static final Color2 ColorNeg13726889;
    public static final Color2 ColorNeg2578;
    public static final Color2 ColorNeg6270419;
    public static final Color2 ColorNeg4144960;
    public static final Color2 ColorNeg7876885;
    public static final Color2 ColorNeg9807155;
    public static final Color2 ColorNeg9404272;
    public static final Color2 ColorNeg1286;
    public static final Color2 ColorNeg16711809;
    public static final Color2 ColorNeg12156236;
    public static final Color2 ColorNeg2968436;
    public static final Color2 ColorNeg16744320;
    public static final Color2 ColorNeg2572328;
    public static final Color2 ColorNeg40121;
    public static final Color2 ColorNeg12525360;
    public static final Color2 ColorNeg1146130;
    public static final Color2 ColorNeg663885;
    public static final Color2 ColorNeg1;
    public static final Color2 ColorNeg657931;
    public static final Color2 ColorNeg256;
    public static final Color2 ColorNeg6632142;
    /**
     * Both values are below 2^24, so their alpha byte is 0 and getAlpha returns 0 for them. Color0
     * is the only constant for which isEmpty returns true, and LinearGradientBrush uses it as the
     * starting color in its angle constructor.
     */
    public static final Color2 Color16777215;
    public static final Color2 Color0;
    /**
     * Reference equality is checked first, so two null arguments count as equal. After that, a
     * single null gives false. Two distinct objects are equal exactly when their packed argb
     * values match, alpha included.
     */
    public static boolean isEqual(Color2 color1, Color2 color2) {
        if (ObjectComparer.referenceEquals(color1, color2))
            return true;

        if (ObjectComparer.referenceEquals(null, color1))
            return false;

        if (ObjectComparer.referenceEquals(null, color2))
            return false;

        return color1.argb == color2.argb;
    }

    /**
     * Both isSame and isNotEqual are thin wrappers over isEqual and share its null handling, so
     * isNotEqual(null, null) is false.
     */
    public static boolean isSame(Color2 color1, Color2 color2) {
        return isEqual(color1, color2);
    }

    public static boolean isNotEqual(Color2 color1, Color2 color2) {
        return !isEqual(color1, color2);
    }

    /**
     * Holds the whole state of the color. It is final, so hashCode, equality and every getter
     * derive from a value that cannot change after construction.
     */
    private final int argb;

    /**
     * Stores the packed value unchanged, with no masking; the static constants are built this way.
     */
    public Color2(int argb) {
        this.argb = argb;
    }

    /**
     * Masks every component to its low byte before shifting, so out-of-range input wraps instead
     * of spilling into a neighbouring channel: red 256 becomes 0 and red -1 becomes 255. Example:
     * alpha 128, red 16, green 32, blue 48 packs to 0x80102030, which is negative as an int
     * because the top bit of alpha is set.
     */
    public Color2(int alpha, int red, int green, int blue) {
        this.argb = (alpha & 255) << 24 |
                (red & 255) << 16 |
                (green & 255) << 8 |
                (blue & 255) << 0;
    }

    /**
     * Keeps the red, green and blue of color and replaces only its alpha. A null color throws
     * NullPointerException at getRed.
     */
    public Color2(int alpha, Color2 color) {
        this(alpha, color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Always fully opaque, because alpha is fixed at 255.
     */
    public Color2(int red, int green, int blue) {
        this(255, red, green, blue);
    }

    /**
     * >> is an arithmetic shift, so for a negative argb the high bits fill with ones. The & 255
     * mask removes them and keeps the result in 0 to 255; without the mask, alpha 128 would read
     * back as -128.
     */
    public int getAlpha() {
        return (argb >> 24) & 255;
    }

    /**
     * Each channel getter shifts its byte down to the bottom and masks it, the inverse of the
     * four-argument constructor.
     */
    public int getRed() {
        return (argb >> 16) & 255;
    }

    public int getGreen() {
        return (argb >> 8) & 255;
    }

    public int getBlue() {
        return (argb >> 0) & 255;
    }

    /**
     * True only when every channel, alpha included, is zero; a transparent color with any non-zero
     * red, green or blue is not empty.
     */
    public boolean isEmpty() {
        return argb == 0;
    }

    /**
     * Returns the packed int, so new Color2(c.toArgb()) equals c.
     */
    public int toArgb() {
        return argb;
    }

    /**
     * Returns the packed value, so colors that are equal under isEqual always share a hash, which
     * keeps HashMap and HashSet lookups consistent with equals.
     */
    @Override
    public int hashCode() {
        return argb;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Color2))
            return false;

        return isEqual(this, (Color2) obj);
    }

    static {
        // Runs once when the class is initialized and must assign each static final constant
        // exactly once, as the language requires. A field added above without an assignment here
        // fails to compile.
        ColorNeg984833 = new Color2(-984833);
        ColorNeg332841 = new Color2(-332841);
        ColorNeg16711681 = new Color2(-16711681);
        ColorNeg8388652 = new Color2(-8388652);
        ColorNeg983041 = new Color2(-983041);
        ColorNeg657956 = new Color2(-657956);
        ColorNeg6972 = new Color2(-6972);
        ColorNeg16777216 = new Color2(-16777216);
        ColorNeg5171 = new Color2(-5171);
        ColorNeg16776961 = new Color2(-16776961);
        ColorNeg7722014 = new Color2(-7722014);
        ColorNeg5952982 = new Color2(-5952982);
        ColorNeg2180985 = new Color2(-2180985);
        ColorNeg10510688 = new Color2(-10510688);
        ColorNeg8388864 = new Color2(-8388864);
        ColorNeg2987746 = new Color2(-2987746);
        ColorNeg32944 = new Color2(-32944);
        ColorNeg10185235 = new Color2(-10185235);
        ColorNeg1828 = new Color2(-1828);
        ColorNeg2354116 = new Color2(-2354116);
        ColorNeg16711681Alt = new Color2(-16711681);
        ColorNeg16777077 = new Color2(-16777077);
        ColorNeg16741493 = new Color2(-16741493);
        ColorNeg4684277 = new Color2(-4684277);
        ColorNeg5658199 = new Color2(-5658199);
        ColorNeg16751616 = new Color2(-16751616);
        ColorNeg4343957 = new Color2(-4343957);
        ColorNeg7667573 = new Color2(-7667573);
        ColorNeg11179217 = new Color2(-11179217);
        ColorNeg29696 = new Color2(-29696);
        ColorNeg6737204 = new Color2(-6737204);
        ColorNeg7667712 = new Color2(-7667712);
        ColorNeg1468806 = new Color2(-1468806);
        ColorNeg7357301 = new Color2(-7357301);
        ColorNeg12042869 = new Color2(-12042869);
        ColorNeg13676721 = new Color2(-13676721);
        ColorNeg16724271 = new Color2(-16724271);
        ColorNeg7077677 = new Color2(-7077677);
        ColorNeg60269 = new Color2(-60269);
        ColorNeg16728065 = new Color2(-16728065);
        ColorNeg9868951 = new Color2(-9868951);
        ColorNeg14774017 = new Color2(-14774017);
        ColorNeg5103070 = new Color2(-5103070);
        ColorNeg1296 = new Color2(-1296);
        ColorNeg14513374 = new Color2(-14513374);
        ColorNeg65281 = new Color2(-65281);
        ColorNeg2302756 = new Color2(-2302756);
        ColorNeg460545 = new Color2(-460545);
        ColorNeg10496 = new Color2(-10496);
        ColorNeg8355712 = new Color2(-8355712);
        ColorNeg16744448 = new Color2(-16744448);
        ColorNeg5374161 = new Color2(-5374161);
        ColorNeg2448096 = new Color2(-2448096);
        ColorNeg983056 = new Color2(-983056);
        ColorNeg38476 = new Color2(-38476);
        ColorNeg3318692 = new Color2(-3318692);
        ColorNeg11861886 = new Color2(-11861886);
        ColorNeg16 = new Color2(-16);
        ColorNeg989556 = new Color2(-989556);
        ColorNeg1644806 = new Color2(-1644806);
        ColorNeg3851 = new Color2(-3851);
        ColorNeg8586240 = new Color2(-8586240);
        ColorNeg1331 = new Color2(-1331);
        ColorNeg5383962 = new Color2(-5383962);
        ColorNeg1015680 = new Color2(-1015680);
        ColorNeg2031617 = new Color2(-2031617);
        ColorNeg329006 = new Color2(-329006);
        ColorNeg2894893 = new Color2(-2894893);
        ColorNeg7278960 = new Color2(-7278960);
        ColorNeg18751 = new Color2(-18751);
        ColorNeg24454 = new Color2(-24454);
        ColorNeg14634326 = new Color2(-14634326);
        ColorNeg7876870 = new Color2(-7876870);
        ColorNeg8943463 = new Color2(-8943463);
        ColorNeg5192482 = new Color2(-5192482);
        ColorNeg32 = new Color2(-32);
        ColorNeg16711936 = new Color2(-16711936);
        ColorNeg13447886 = new Color2(-13447886);
        ColorNeg331546 = new Color2(-331546);
        ColorNeg65281Alt = new Color2(-65281);
        ColorNeg8388608 = new Color2(-8388608);
        ColorNeg10039894 = new Color2(-10039894);
        ColorNeg16777011 = new Color2(-16777011);
        ColorNeg4565549 = new Color2(-4565549);
        ColorNeg7114533 = new Color2(-7114533);
        ColorNeg12799119 = new Color2(-12799119);
        ColorNeg8689426 = new Color2(-8689426);
        ColorNeg16713062 = new Color2(-16713062);
        ColorNeg12004916 = new Color2(-12004916);
        ColorNeg3730043 = new Color2(-3730043);
        ColorNeg15132304 = new Color2(-15132304);
        ColorNeg655366 = new Color2(-655366);
        ColorNeg6943 = new Color2(-6943);
        ColorNeg6987 = new Color2(-6987);
        ColorNeg8531 = new Color2(-8531);
        ColorNeg16777088 = new Color2(-16777088);
        ColorNeg133658 = new Color2(-133658);
        ColorNeg8355840 = new Color2(-8355840);
        ColorNeg9728477 = new Color2(-9728477);
        ColorNeg23296 = new Color2(-23296);
        ColorNeg47872 = new Color2(-47872);
        ColorNeg2461482 = new Color2(-2461482);
        ColorNeg1120086 = new Color2(-1120086);
        ColorNeg6751336 = new Color2(-6751336);
        ColorNeg5247250 = new Color2(-5247250);
        ColorNeg2396013 = new Color2(-2396013);
        ColorNeg4139 = new Color2(-4139);
        ColorNeg9543 = new Color2(-9543);
        ColorNeg3308225 = new Color2(-3308225);
        ColorNeg16181 = new Color2(-16181);
        ColorNeg2252579 = new Color2(-2252579);
        ColorNeg5185306 = new Color2(-5185306);
        ColorNeg8388480 = new Color2(-8388480);
        ColorNeg65536 = new Color2(-65536);
        ColorNeg4419697 = new Color2(-4419697);
        ColorNeg12490271 = new Color2(-12490271);
        ColorNeg7650029 = new Color2(-7650029);
        ColorNeg360334 = new Color2(-360334);
        ColorNeg744352 = new Color2(-744352);
        ColorNeg13726889 = new Color2(-13726889);
        ColorNeg2578 = new Color2(-2578);
        ColorNeg6270419 = new Color2(-6270419);
        ColorNeg4144960 = new Color2(-4144960);
        ColorNeg7876885 = new Color2(-7876885);
        ColorNeg9807155 = new Color2(-9807155);
        ColorNeg9404272 = new Color2(-9404272);
        ColorNeg1286 = new Color2(-1286);
        ColorNeg16711809 = new Color2(-16711809);
        ColorNeg12156236 = new Color2(-12156236);
        ColorNeg2968436 = new Color2(-2968436);
        ColorNeg16744320 = new Color2(-16744320);
        ColorNeg2572328 = new Color2(-2572328);
        ColorNeg40121 = new Color2(-40121);
        ColorNeg12525360 = new Color2(-12525360);
        ColorNeg1146130 = new Color2(-1146130);
        ColorNeg663885 = new Color2(-663885);
        ColorNeg1 = new Color2(-1);
        ColorNeg657931 = new Color2(-657931);
        ColorNeg256 = new Color2(-256);
        ColorNeg6632142 = new Color2(-6632142);
        Color16777215 = new Color2(16777215);
        Color0 = new Color2( 0);
    }
}
