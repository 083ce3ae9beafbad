/*
 * Represents a color as one packed AARRGGBB int that never changes after construction. It offers
 * named constants, component getters, construction from separate components, conversion to and
 * from ArgbColor through ColorConverter, an alpha blend, and equality based on the packed value.
 * Every constructor ends by setting the final argb field. The getters, hashCode, equals and
 * toString read only that field. Components are taken out by shifting and masking, and the
 * four-component constructor packs them the reverse way after masking each one to 8 bits.
 */
package com.belvovio.metadata.internal.c.a.s.internal.textmetrics;

import com.belvovio.metadata.internal.shaded.lib.core.ms.System.IntegerConverter;
import com.belvovio.metadata.internal.shaded.lib.core.ms.System.MathUtil;
import com.belvovio.metadata.internal.shaded.lib.core.ms.System.NumberFormatter;
import com.belvovio.metadata.internal.shaded.lib.core.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.drawing.geometry.ArgbColor;
import com.belvovio.metadata.internal.shaded.lib.core.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.shaded.lib.core.internal.globalization.InvariantFormat;
import com.belvovio.metadata.internal.shaded.lib.core.internal.colors.ColorConverter;

///<summary> Analogue of System.Drawing.Color with actual properties set and some operator overloads and extra methods </summary>
public class DrawingColor
{
	/**
	 * Each named constant is built by the single-int constructor, so its value is stored as given
	 * with no masking. The constants are shared static instances, which is only possible because
	 * no method changes argb after construction.
	 */
	public static final DrawingColor AliceBlue = new DrawingColor(-984833);
	public static final DrawingColor AntiqueWhite = new DrawingColor(-332841);
	public static final DrawingColor Aqua = new DrawingColor(-16711681);
	public static final DrawingColor Aquamarine = new DrawingColor(-8388652);
	public static final DrawingColor Azure = new DrawingColor(-983041);
	public static final DrawingColor Beige = new DrawingColor(-657956);
	public static final DrawingColor Bisque = new DrawingColor(-6972);
	public static final DrawingColor Black = new DrawingColor(-16777216);
	public static final DrawingColor BlanchedAlmond = new DrawingColor(-5171);
	public static final DrawingColor Blue = new DrawingColor(-16776961);
	public static final DrawingColor BlueViolet = new DrawingColor(-7722014);
	public static final DrawingColor Brown = new DrawingColor(-5952982);
	public static final DrawingColor BurlyWood = new DrawingColor(-2180985);
	public static final DrawingColor CadetBlue = new DrawingColor(-10510688);
	public static final DrawingColor Chartreuse = new DrawingColor(-8388864);
	public static final DrawingColor Chocolate = new DrawingColor(-2987746);
	public static final DrawingColor Coral = new DrawingColor(-32944);
	public static final DrawingColor CornflowerBlue = new DrawingColor(-10185235);
	public static final DrawingColor Cornsilk = new DrawingColor(-1828);
	public static final DrawingColor Crimson = new DrawingColor(-2354116);
	/**
	 * Cyan is built from the same int as Aqua, so Aqua.equals(Cyan) is true and the two have equal
	 * hash codes, but they are still separate objects.
	 */
	public static final DrawingColor Cyan = new DrawingColor(-16711681);
	public static final DrawingColor DarkBlue = new DrawingColor(-16777077);
	public static final DrawingColor DarkCyan = new DrawingColor(-16741493);
	public static final DrawingColor DarkGoldenrod = new DrawingColor(-4684277);
	public static final DrawingColor DarkGray = new DrawingColor(-5658199);
	public static final DrawingColor DarkGreen = new DrawingColor(-16751616);
	public static final DrawingColor DarkKhaki = new DrawingColor(-4343957);
	public static final DrawingColor DarkMagenta = new DrawingColor(-7667573);
	public static final DrawingColor DarkOliveGreen = new DrawingColor(-11179217);
	public static final DrawingColor DarkOrange = new DrawingColor(-29696);
	public static final DrawingColor DarkOrchid = new DrawingColor(-6737204);
	public static final DrawingColor DarkRed = new DrawingColor(-7667712);
	public static final DrawingColor DarkSalmon = new DrawingColor(-1468806);
	public static final DrawingColor DarkSeaGreen = new DrawingColor(-7357301);
	public static final DrawingColor DarkSlateBlue = new DrawingColor(-12042869);
	public static final DrawingColor DarkSlateGray = new DrawingColor(-13676721);
	public static final DrawingColor DarkTurquoise = new DrawingColor(-16724271);
	public static final DrawingColor DarkViolet = new DrawingColor(-7077677);
	public static final DrawingColor DeepPink = new DrawingColor(-60269);
	public static final DrawingColor DeepSkyBlue = new DrawingColor(-16728065);
	public static final DrawingColor DimGray = new DrawingColor(-9868951);
	public static final DrawingColor DodgerBlue = new DrawingColor(-14774017);
	public static final DrawingColor Firebrick = new DrawingColor(-5103070);
	public static final DrawingColor FloralWhite = new DrawingColor(-1296);
	public static final DrawingColor ForestGreen = new DrawingColor(-14513374);
	public static final DrawingColor Fuchsia = new DrawingColor(-65281);
	public static final DrawingColor Gainsboro = new DrawingColor(-2302756);
	public static final DrawingColor GhostWhite = new DrawingColor(-460545);
	public static final DrawingColor Gold = new DrawingColor(-10496);
	public static final DrawingColor Gray = new DrawingColor(-8355712);
	public static final DrawingColor Green = new DrawingColor(-16744448);
	public static final DrawingColor GreenYellow = new DrawingColor(-5374161);
	public static final DrawingColor Goldenrod = new DrawingColor(-2448096);
	public static final DrawingColor Honeydew = new DrawingColor(-983056);
	public static final DrawingColor HotPink = new DrawingColor(-38476);
	public static final DrawingColor IndianRed = new DrawingColor(-3318692);
	public static final DrawingColor Indigo = new DrawingColor(-11861886);
	public static final DrawingColor Ivory = new DrawingColor(-16);
	public static final DrawingColor Khaki = new DrawingColor(-989556);
	public static final DrawingColor Lavender = new DrawingColor(-1644806);
	public static final DrawingColor LavenderBlush = new DrawingColor(-3851);
	public static final DrawingColor LawnGreen = new DrawingColor(-8586240);
	public static final DrawingColor LemonChiffon = new DrawingColor(-1331);
	public static final DrawingColor LightBlue = new DrawingColor(-5383962);
	public static final DrawingColor LightCoral = new DrawingColor(-1015680);
	public static final DrawingColor LightCyan = new DrawingColor(-2031617);
	public static final DrawingColor LightGoldenrodYellow = new DrawingColor(-329006);
	public static final DrawingColor LightGray = new DrawingColor(-2894893);
	public static final DrawingColor LightGreen = new DrawingColor(-7278960);
	public static final DrawingColor LightPink = new DrawingColor(-18751);
	public static final DrawingColor LightSalmon = new DrawingColor(-24454);
	public static final DrawingColor LightSeaGreen = new DrawingColor(-14634326);
	public static final DrawingColor LightSkyBlue = new DrawingColor(-7876870);
	public static final DrawingColor LightSlateGray = new DrawingColor(-8943463);
	public static final DrawingColor LightSteelBlue = new DrawingColor(-5192482);
	public static final DrawingColor LightYellow = new DrawingColor(-32);
	public static final DrawingColor Lime = new DrawingColor(-16711936);
	public static final DrawingColor LimeGreen = new DrawingColor(-13447886);
	public static final DrawingColor Linen = new DrawingColor(-331546);
	/**
	 * Magenta repeats the value of Fuchsia, so the two compare equal by value but not by
	 * reference.
	 */
	public static final DrawingColor Magenta = new DrawingColor(-65281);
	public static final DrawingColor Maroon = new DrawingColor(-8388608);
	public static final DrawingColor MediumAquamarine = new DrawingColor(-10039894);
	public static final DrawingColor MediumBlue = new DrawingColor(-16777011);
	public static final DrawingColor MediumOrchid = new DrawingColor(-4565549);
	public static final DrawingColor MediumPurple = new DrawingColor(-7114533);
	public static final DrawingColor MediumSeaGreen = new DrawingColor(-12799119);
	public static final DrawingColor MediumSlateBlue = new DrawingColor(-8689426);
	public static final DrawingColor MediumSpringGreen = new DrawingColor(-16713062);
	public static final DrawingColor MediumTurquoise = new DrawingColor(-12004916);
	public static final DrawingColor MediumVioletRed = new DrawingColor(-3730043);
	public static final DrawingColor MidnightBlue = new DrawingColor(-15132304);
	public static final DrawingColor MintCream = new DrawingColor(-655366);
	public static final DrawingColor MistyRose = new DrawingColor(-6943);
	public static final DrawingColor Moccasin = new DrawingColor(-6987);
	public static final DrawingColor NavajoWhite = new DrawingColor(-8531);
	public static final DrawingColor Navy = new DrawingColor(-16777088);
	public static final DrawingColor OldLace = new DrawingColor(-133658);
	public static final DrawingColor Olive = new DrawingColor(-8355840);
	public static final DrawingColor OliveDrab = new DrawingColor(-9728477);
	public static final DrawingColor Orange = new DrawingColor(-23296);
	public static final DrawingColor OrangeRed = new DrawingColor(-47872);
	public static final DrawingColor Orchid = new DrawingColor(-2461482);
	public static final DrawingColor PaleGoldenrod = new DrawingColor(-1120086);
	public static final DrawingColor PaleGreen = new DrawingColor(-6751336);
	public static final DrawingColor PaleTurquoise = new DrawingColor(-5247250);
	public static final DrawingColor PaleVioletRed = new DrawingColor(-2396013);
	public static final DrawingColor PapayaWhip = new DrawingColor(-4139);
	public static final DrawingColor PeachPuff = new DrawingColor(-9543);
	public static final DrawingColor Peru = new DrawingColor(-3308225);
	public static final DrawingColor Pink = new DrawingColor(-16181);
	public static final DrawingColor Plum = new DrawingColor(-2252579);
	public static final DrawingColor PowderBlue = new DrawingColor(-5185306);
	public static final DrawingColor Purple = new DrawingColor(-8388480);
	public static final DrawingColor Red = new DrawingColor(-65536);
	public static final DrawingColor RosyBrown = new DrawingColor(-4419697);
	public static final DrawingColor RoyalBlue = new DrawingColor(-12490271);
	public static final DrawingColor SaddleBrown = new DrawingColor(-7650029);
	public static final DrawingColor Salmon = new DrawingColor(-360334);
	public static final DrawingColor SandyBrown = new DrawingColor(-744352);
	public static final DrawingColor SeaGreen = new DrawingColor(-13726889);
	public static final DrawingColor SeaShell = new DrawingColor(-2578);
	public static final DrawingColor Sienna = new DrawingColor(-6270419);
	public static final DrawingColor Silver = new DrawingColor(-4144960);
	public static final DrawingColor SkyBlue = new DrawingColor(-7876885);
	public static final DrawingColor SlateBlue = new DrawingColor(-9807155);
	public static final DrawingColor SlateGray = new DrawingColor(-9404272);
	public static final DrawingColor Snow = new DrawingColor(-1286);
	public static final DrawingColor SpringGreen = new DrawingColor(-16711809);
	public static final DrawingColor SteelBlue = new DrawingColor(-12156236);
	public static final DrawingColor Tan = new DrawingColor(-2968436);
	public static final DrawingColor Teal = new DrawingColor(-16744320);
	public static final DrawingColor Thistle = new DrawingColor(-2572328);
	public static final DrawingColor Tomato = new DrawingColor(-40121);
	public static final DrawingColor Turquoise = new DrawingColor(-12525360);
	public static final DrawingColor Violet = new DrawingColor(-1146130);
	public static final DrawingColor Wheat = new DrawingColor(-663885);
	public static final DrawingColor White = new DrawingColor(-1);
	public static final DrawingColor WhiteSmoke = new DrawingColor(-657931);
	public static final DrawingColor Yellow = new DrawingColor(-256);
	public static final DrawingColor YellowGreen = new DrawingColor(-6632142);
	/**
	 * Transparent holds a non-zero value, so isEmpty() returns false for it even though it is
	 * meant as an invisible color.
	 */
	public static final DrawingColor Transparent = new DrawingColor(16777215);
	/**
	 * Empty is the only constant for which isEmpty() returns true, because that test checks for
	 * argb equal to 0.
	 */
	public static final DrawingColor Empty = new DrawingColor(0);




	///<summary> 32bit packed color value of form AARRGGBB </summary>
	private final int argb;

	/// Gets the alpha component value of this color.
	/// <returns>
	/// The alpha component value of this color, from 0 through 255.
	/// </returns>
	public final int getAlpha() {
		// The mask is needed because >> is an arithmetic shift. When the top bit of argb is set,
		// argb is negative and the shift fills with ones, which can give -1. Masking with 0xFF
		// turns that into 255.
		return (argb >> 24) & 0xFF;
    }

	///<summary> Gets the red component value of this color </summary>
	///<value> The red component value </value>
	public final int getRed() {
		// This uses the same shift-then-mask pattern as the other getters. Bits 16 to 23 move down
		// to the low byte, and the mask drops the alpha bits above them, so the result always lies
		// in 0..255.
		return (argb >> 16) & 0xFF;
    }

	///<summary> Gets the green component value of this color </summary>
	///<value> The green component value </value>
	public final int getGreen() {
		return (argb >> 8) & 0xFF;
    }

	///<summary> Gets the blue component value of this color </summary>
	///<value> The blue component value </value>
	public final int getBlue() {
		return (argb >> 0) & 0xFF;
    }

	///<summary> Specifies whether this color is uninitialized. </summary>
	///<value> true if this color is uninitialized; otherwise, false. </value>
	public final boolean isEmpty() {
        // The check tests only the packed value, so any color whose four components are all zero
        // counts as empty. An opaque color such as Black does not count as empty.
        return argb == 0;
    }

	///<summary> Converts a color structure to an integer. </summary>
	///<returns> A 32-bit integer value of color </returns>
	public final int toArgb() {
        // The raw packed value is returned unchanged. Passing it back to the single-int
        // constructor gives a color that is equal to this one.
        return argb;
    }

    public final ArgbColor toNativeColor() {
		// All conversion to ArgbColor is handed to ColorConverter, and this class adds no logic of
		// its own.
		return ColorConverter.toArgbColor(this);
	}

    public static DrawingColor fromNativeColor(ArgbColor color) {
		// The converter receives the instance made by color.copy(), not the caller's own object. A
		// null color throws a NullPointerException at the copy() call.
		return ColorConverter.fromArgbColor(color.copy());
	}

    public static DrawingColor fromArgb(int alpha, int red, int green, int blue) {
        // This is the same as calling the four-argument constructor, so out-of-range values are
        // cut down to their low byte rather than rejected.
        return new DrawingColor(alpha, red, green, blue);
    }

    // Blends c1 over c2 by c1's alpha; the result is fully opaque.
    public static DrawingColor blend(DrawingColor c1, DrawingColor c2) {
        // The weight for c1 is its alpha as a fraction of 255. An alpha of 255 gives weight 1, so
        // c1 fully replaces c2, and an alpha of 0 gives back c2's channels. The alpha of c2 is
        // never read.
        double c1Shift = (double)c1.getAlpha() / 255.0D;
        double c2Shift = 1.0D - c1Shift;
        // Each channel is c1*w + c2*(1-w), rounded and then passed through
        // ByteConverter.roundToBits. For example, red 255 over red 0 with alpha 128 gives
        // 255*128/255 + 0 = 128.0, which rounds to 128.
        final int r = ByteConverter.roundToBits(MathUtil.round((double)c1.getRed() * c1Shift + (double)c2.getRed() * c2Shift), 14);
        final int g = ByteConverter.roundToBits(MathUtil.round((double)c1.getGreen() * c1Shift + (double)c2.getGreen() * c2Shift), 14);
        final int b = ByteConverter.roundToBits(MathUtil.round((double)c1.getBlue() * c1Shift + (double)c2.getBlue() * c2Shift), 14);
        // The alpha of the result is always 255, whatever the alphas of the inputs were.
        return new DrawingColor(255, r, g, b);
    }

	@Override
	public String toString() {
		// The packed value is formatted as eight uppercase hex digits under invariant formatting,
		// so the output does not depend on locale. For example, fromArgb(255, 16, 32, 48) prints
		// as DrColor [FF102030].
		return IntegerConverter.format("DrColor [{0}]", NumberFormatter.format(argb, "X8", InvariantFormat.invariant()));
	}
    public DrawingColor(int argb) {
        // The value is stored exactly as given. This is the only path that can set any 32-bit
        // pattern directly, including the values used by the named constants.
        this.argb = argb;
    }

    public DrawingColor(int alpha, int red, int green, int blue) {
        // Each argument is masked to its low 8 bits before shifting, so values outside 0..255 wrap
        // instead of overflowing into the next channel. For example, red 300 becomes 300 & 255 =
        // 44. The call (255, 16, 32, 48) packs to the hex value FF102030.
        this.argb = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF) << 0;
    }

    public DrawingColor(int alpha, DrawingColor color) {
        // The red, green and blue channels are copied from color and the alpha is replaced by the
        // new value. A null color throws a NullPointerException when getRed() is called.
        this(alpha, color.getRed(), color.getGreen(), color.getBlue());
    }

    public DrawingColor(int red, int green, int blue) {
        // The alpha is fixed at 0xFF, so every color built from three components is fully opaque.
        this(0xFF, red, green, blue);
    }

    @Override
    public int hashCode() {
        // Returning the packed value keeps hashCode consistent with equals. Colors that are equal
        // share the same argb, so they always have the same hash.
        return argb;
    }

    @Override
    public boolean equals(Object other) {

        // A null result from asType means other is not a DrawingColor, and the method then returns
        // false instead of throwing.
        DrawingColor otherColor = ByteConverter.<DrawingColor>asType(other, DrawingColor.class);
        if (otherColor == null) {
            return false;
        }
        // Equality rests only on the packed value, so two separate objects with the same
        // components are equal.
        return sameArgb(this, otherColor);

    }

    public static boolean sameArgb(DrawingColor a, DrawingColor b) {
        // The reference check runs first, so two null arguments count as equal and return true
        // before the null checks are reached.
        if(ObjectUtil.referenceEquals(a, b)) return true;
        if(ObjectUtil.referenceEquals(null, a)) return false;
        // When exactly one argument is null the result is false. This means neither null check
        // ever leads to dereferencing a null, and only two non-null colors reach the argb
        // comparison.
        if(ObjectUtil.referenceEquals(null, b)) return false;
        return a.argb == b.argb;
    }

    public static boolean isEqual(DrawingColor c0, DrawingColor c1) {
		// This has the same semantics as sameArgb, including returning true for two nulls.
		return sameArgb(c0, c1);
	}

    public static boolean isNotEqual(DrawingColor c0, DrawingColor c1) {
		// This is the exact negation of sameArgb, so it returns false when both arguments are
		// null.
		return !sameArgb(c0, c1);
	}

}
