package com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.helpers.ColorConverter;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.NumberFormatter;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.numeric.MathHelper;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.platform.NativeColor;

/**
 * <p>Represents an ARGB (alpha, red, green, blue) color.</p>
 */
public class Color2 {

    /**
     * Represent the color AliceBlue.
     */
    public static final Color2 AliceBlue = new Color2(ColorConstants.AliceBlue);

    /**
     * Represent the color AntiqueWhite.
     */
    public static final Color2 AntiqueWhite = new Color2(ColorConstants.AntiqueWhite);

    /**
     * Represent the color Aqua.
     */
    public static final Color2 Aqua = new Color2(ColorConstants.Aqua);

    /**
     * Represent the color Aquamarine.
     */
    public static final Color2 Aquamarine = new Color2(ColorConstants.Aquamarine);

    /**
     * Represent the color Azure.
     */
    public static final Color2 Azure = new Color2(ColorConstants.Azure);

    /**
     * Represent the color Beige.
     */
    public static final Color2 Beige = new Color2(ColorConstants.Beige);

    /**
     * Represent the color Bisque.
     */
    public static final Color2 Bisque = new Color2(ColorConstants.Bisque);

    /**
     * Represent the color Black.
     */
    public static final Color2 Black = new Color2(ColorConstants.Black);

    /**
     * Represent the color BlanchedAlmond.
     */
    public static final Color2 BlanchedAlmond = new Color2(ColorConstants.BlanchedAlmond);

    /**
     * Represent the color Blue.
     */
    public static final Color2 Blue = new Color2(ColorConstants.Blue);

    /**
     * Represent the color BlueViolet.
     */
    public static final Color2 BlueViolet = new Color2(ColorConstants.BlueViolet);

    /**
     * Represent the color Brown.
     */
    public static final Color2 Brown = new Color2(ColorConstants.Brown);

    /**
     * Represent the color BurlyWood.
     */
    public static final Color2 BurlyWood = new Color2(ColorConstants.BurlyWood);

    /**
     * Represent the color CadetBlue.
     */
    public static final Color2 CadetBlue = new Color2(ColorConstants.CadetBlue);

    /**
     * Represent the color Chartreuse.
     */
    public static final Color2 Chartreuse = new Color2(ColorConstants.Chartreuse);

    /**
     * Represent the color Chocolate.
     */
    public static final Color2 Chocolate = new Color2(ColorConstants.Chocolate);

    /**
     * Represent the color Coral.
     */
    public static final Color2 Coral = new Color2(ColorConstants.Coral);

    /**
     * Represent the color CornflowerBlue.
     */
    public static final Color2 CornflowerBlue = new Color2(ColorConstants.CornflowerBlue);

    /**
     * Represent the color Cornsilk.
     */
    public static final Color2 Cornsilk = new Color2(ColorConstants.Cornsilk);

    /**
     * Represent the color Crimson.
     */
    public static final Color2 Crimson = new Color2(ColorConstants.Crimson);

    /**
     * Represent the color Cyan.
     */
    public static final Color2 Cyan = new Color2(ColorConstants.Cyan);

    /**
     * Represent the color DarkBlue.
     */
    public static final Color2 DarkBlue = new Color2(ColorConstants.DarkBlue);

    /**
     * Represent the color DarkCyan.
     */
    public static final Color2 DarkCyan = new Color2(ColorConstants.DarkCyan);

    /**
     * Represent the color DarkGoldenrod.
     */
    public static final Color2 DarkGoldenrod = new Color2(ColorConstants.DarkGoldenrod);

    /**
     * Represent the color DarkGray.
     */
    public static final Color2 DarkGray = new Color2(ColorConstants.DarkGray);

    /**
     * Represent the color DarkGreen.
     */
    public static final Color2 DarkGreen = new Color2(ColorConstants.DarkGreen);

    /**
     * Represent the color DarkKhaki.
     */
    public static final Color2 DarkKhaki = new Color2(ColorConstants.DarkKhaki);

    /**
     * Represent the color DarkMagenta.
     */
    public static final Color2 DarkMagenta = new Color2(ColorConstants.DarkMagenta);

    /**
     * Represent the color DarkOliveGreen.
     */
    public static final Color2 DarkOliveGreen = new Color2(ColorConstants.DarkOliveGreen);

    /**
     * Represent the color DarkOrange.
     */
    public static final Color2 DarkOrange = new Color2(ColorConstants.DarkOrange);

    /**
     * Represent the color DarkOrchid.
     */
    public static final Color2 DarkOrchid = new Color2(ColorConstants.DarkOrchid);

    /**
     * Represent the color DarkRed.
     */
    public static final Color2 DarkRed = new Color2(ColorConstants.DarkRed);

    /**
     * Represent the color DarkSalmon.
     */
    public static final Color2 DarkSalmon = new Color2(ColorConstants.DarkSalmon);

    /**
     * Represent the color DarkSeaGreen.
     */
    public static final Color2 DarkSeaGreen = new Color2(ColorConstants.DarkSeaGreen);

    /**
     * Represent the color DarkSlateBlue.
     */
    public static final Color2 DarkSlateBlue = new Color2(ColorConstants.DarkSlateBlue);

    /**
     * Represent the color DarkSlateGray.
     */
    public static final Color2 DarkSlateGray = new Color2(ColorConstants.DarkSlateGray);

    /**
     * Represent the color DarkTurquoise.
     */
    public static final Color2 DarkTurquoise = new Color2(ColorConstants.DarkTurquoise);

    /**
     * Represent the color DarkViolet.
     */
    public static final Color2 DarkViolet = new Color2(ColorConstants.DarkViolet);

    /**
     * Represent the color DeepPink.
     */
    public static final Color2 DeepPink = new Color2(ColorConstants.DeepPink);

    /**
     * Represent the color DeepSkyBlue.
     */
    public static final Color2 DeepSkyBlue = new Color2(ColorConstants.DeepSkyBlue);

    /**
     * Represent the color DimGray.
     */
    public static final Color2 DimGray = new Color2(ColorConstants.DimGray);

    /**
     * Represent the color DodgerBlue.
     */
    public static final Color2 DodgerBlue = new Color2(ColorConstants.DodgerBlue);

    /**
     * Represent the color Firebrick.
     */
    public static final Color2 Firebrick = new Color2(ColorConstants.Firebrick);

    /**
     * Represent the color FloralWhite.
     */
    public static final Color2 FloralWhite = new Color2(ColorConstants.FloralWhite);

    /**
     * Represent the color ForestGreen.
     */
    public static final Color2 ForestGreen = new Color2(ColorConstants.ForestGreen);

    /**
     * Represent the color Fuchsia.
     */
    public static final Color2 Fuchsia = new Color2(ColorConstants.Fuchsia);

    /**
     * Represent the color Gainsboro.
     */
    public static final Color2 Gainsboro = new Color2(ColorConstants.Gainsboro);

    /**
     * Represent the color GhostWhite.
     */
    public static final Color2 GhostWhite = new Color2(ColorConstants.GhostWhite);

    /**
     * Represent the color Gold.
     */
    public static final Color2 Gold = new Color2(ColorConstants.Gold);

    /**
     * Represent the color Gray.
     */
    public static final Color2 Gray = new Color2(ColorConstants.Gray);

    /**
     * Represent the color Green.
     */
    public static final Color2 Green = new Color2(ColorConstants.Green);

    /**
     * Represent the color GreenYellow.
     */
    public static final Color2 GreenYellow = new Color2(ColorConstants.GreenYellow);

    /**
     * Represent the color Goldenrod.
     */
    public static final Color2 Goldenrod = new Color2(ColorConstants.Goldenrod);

    /**
     * Represent the color Honeydew.
     */
    public static final Color2 Honeydew = new Color2(ColorConstants.Honeydew);

    /**
     * Represent the color HotPink.
     */
    public static final Color2 HotPink = new Color2(ColorConstants.HotPink);

    /**
     * Represent the color IndianRed.
     */
    public static final Color2 IndianRed = new Color2(ColorConstants.IndianRed);

    /**
     * Represent the color Indigo.
     */
    public static final Color2 Indigo = new Color2(ColorConstants.Indigo);

    /**
     * Represent the color Ivory.
     */
    public static final Color2 Ivory = new Color2(ColorConstants.Ivory);

    /**
     * Represent the color Khaki.
     */
    public static final Color2 Khaki = new Color2(ColorConstants.Khaki);

    /**
     * Represent the color Lavender.
     */
    public static final Color2 Lavender = new Color2(ColorConstants.Lavender);

    /**
     * Represent the color LavenderBlush.
     */
    public static final Color2 LavenderBlush = new Color2(ColorConstants.LavenderBlush);

    /**
     * Represent the color LawnGreen.
     */
    public static final Color2 LawnGreen = new Color2(ColorConstants.LawnGreen);

    /**
     * Represent the color LemonChiffon.
     */
    public static final Color2 LemonChiffon = new Color2(ColorConstants.LemonChiffon);

    /**
     * Represent the color LightBlue.
     */
    public static final Color2 LightBlue = new Color2(ColorConstants.LightBlue);

    /**
     * Represent the color LightCoral.
     */
    public static final Color2 LightCoral = new Color2(ColorConstants.LightCoral);

    /**
     * Represent the color LightCyan.
     */
    public static final Color2 LightCyan = new Color2(ColorConstants.LightCyan);

    /**
     * Represent the color LightGoldenrodYellow.
     */
    public static final Color2 LightGoldenrodYellow = new Color2(ColorConstants.LightGoldenrodYellow);

    /**
     * Represent the color LightGray.
     */
    public static final Color2 LightGray = new Color2(ColorConstants.LightGray);

    /**
     * Represent the color LightGreen.
     */
    public static final Color2 LightGreen = new Color2(ColorConstants.LightGreen);

    /**
     * Represent the color LightPink.
     */
    public static final Color2 LightPink = new Color2(ColorConstants.LightPink);

    /**
     * Represent the color LightSalmon.
     */
    public static final Color2 LightSalmon = new Color2(ColorConstants.LightSalmon);

    /**
     * Represent the color LightSeaGreen.
     */
    public static final Color2 LightSeaGreen = new Color2(ColorConstants.LightSeaGreen);

    /**
     * Represent the color LightSkyBlue.
     */
    public static final Color2 LightSkyBlue = new Color2(ColorConstants.LightSkyBlue);

    /**
     * Represent the color LightSlateGray.
     */
    public static final Color2 LightSlateGray = new Color2(ColorConstants.LightSlateGray);

    /**
     * Represent the color LightSteelBlue.
     */
    public static final Color2 LightSteelBlue = new Color2(ColorConstants.LightSteelBlue);

    /**
     * Represent the color LightYellow.
     */
    public static final Color2 LightYellow = new Color2(ColorConstants.LightYellow);

    /**
     * Represent the color Lime.
     */
    public static final Color2 Lime = new Color2(ColorConstants.Lime);

    /**
     * Represent the color LimeGreen.
     */
    public static final Color2 LimeGreen = new Color2(ColorConstants.LimeGreen);

    /**
     * Represent the color Linen.
     */
    public static final Color2 Linen = new Color2(ColorConstants.Linen);

    /**
     * Represent the color Magenta.
     */
    public static final Color2 Magenta = new Color2(ColorConstants.Magenta);

    /**
     * Represent the color Maroon.
     */
    public static final Color2 Maroon = new Color2(ColorConstants.Maroon);

    /**
     * Represent the color MediumAquamarine.
     */
    public static final Color2 MediumAquamarine = new Color2(ColorConstants.MediumAquamarine);

    /**
     * Represent the color MediumBlue.
     */
    public static final Color2 MediumBlue = new Color2(ColorConstants.MediumBlue);

    /**
     * Represent the color MediumOrchid.
     */
    public static final Color2 MediumOrchid = new Color2(ColorConstants.MediumOrchid);

    /**
     * Represent the color MediumPurple.
     */
    public static final Color2 MediumPurple = new Color2(ColorConstants.MediumPurple);

    /**
     * Represent the color MediumSeaGreen.
     */
    public static final Color2 MediumSeaGreen = new Color2(ColorConstants.MediumSeaGreen);

    /**
     * Represent the color MediumSlateBlue.
     */
    public static final Color2 MediumSlateBlue = new Color2(ColorConstants.MediumSlateBlue);

    /**
     * Represent the color MediumSpringGreen.
     */
    public static final Color2 MediumSpringGreen = new Color2(ColorConstants.MediumSpringGreen);

    /**
     * Represent the color MediumTurquoise.
     */
    public static final Color2 MediumTurquoise = new Color2(ColorConstants.MediumTurquoise);

    /**
     * Represent the color MediumVioletRed.
     */
    public static final Color2 MediumVioletRed = new Color2(ColorConstants.MediumVioletRed);

    /**
     * Represent the color MidnightBlue.
     */
    public static final Color2 MidnightBlue = new Color2(ColorConstants.MidnightBlue);

    /**
     * Represent the color MintCream.
     */
    public static final Color2 MintCream = new Color2(ColorConstants.MintCream);

    /**
     * Represent the color MistyRose.
     */
    public static final Color2 MistyRose = new Color2(ColorConstants.MistyRose);

    /**
     * Represent the color Moccasin.
     */
    public static final Color2 Moccasin = new Color2(ColorConstants.Moccasin);

    /**
     * Represent the color NavajoWhite.
     */
    public static final Color2 NavajoWhite = new Color2(ColorConstants.NavajoWhite);

    /**
     * Represent the color Navy.
     */
    public static final Color2 Navy = new Color2(ColorConstants.Navy);

    /**
     * Represent the color OldLace.
     */
    public static final Color2 OldLace = new Color2(ColorConstants.OldLace);
    /**
     * Represent the color Olive.
     */
    public static final Color2 Olive = new Color2(ColorConstants.Olive);

    /**
     * Represent the color OliveDrab.
     */
    public static final Color2 OliveDrab = new Color2(ColorConstants.OliveDrab);

    /**
     * Represent the color Orange.
     */
    public static final Color2 Orange = new Color2(ColorConstants.Orange);

    /**
     * Represent the color OrangeRed.
     */
    public static final Color2 OrangeRed = new Color2(ColorConstants.OrangeRed);

    /**
     * Represent the color Orchid.
     */
    public static final Color2 Orchid = new Color2(ColorConstants.Orchid);

    /**
     * Represent the color PaleGoldenrod.
     */
    public static final Color2 PaleGoldenrod = new Color2(ColorConstants.PaleGoldenrod);

    /**
     * Represent the color PaleGreen.
     */
    public static final Color2 PaleGreen = new Color2(ColorConstants.PaleGreen);

    /**
     * Represent the color PaleTurquoise.
     */
    public static final Color2 PaleTurquoise = new Color2(ColorConstants.PaleTurquoise);

    /**
     * Represent the color PaleVioletRed.
     */
    public static final Color2 PaleVioletRed = new Color2(ColorConstants.PaleVioletRed);

    /**
     * Represent the color PapayaWhip.
     */
    public static final Color2 PapayaWhip = new Color2(ColorConstants.PapayaWhip);

    /**
     * Represent the color PeachPuff.
     */
    public static final Color2 PeachPuff = new Color2(ColorConstants.PeachPuff);

    /**
     * Represent the color Peru.
     */
    public static final Color2 Peru = new Color2(ColorConstants.Peru);

    /**
     * Represent the color Pink.
     */
    public static final Color2 Pink = new Color2(ColorConstants.Pink);

    /**
     * Represent the color Plum.
     */
    public static final Color2 Plum = new Color2(ColorConstants.Plum);

    /**
     * Represent the color PowderBlue.
     */
    public static final Color2 PowderBlue = new Color2(ColorConstants.PowderBlue);

    /**
     * Represent the color Purple.
     */
    public static final Color2 Purple = new Color2(ColorConstants.Purple);

    /**
     * Represent the color Red.
     */
    public static final Color2 Red = new Color2(ColorConstants.Red);

    /**
     * Represent the color RosyBrown.
     */
    public static final Color2 RosyBrown = new Color2(ColorConstants.RosyBrown);

    /**
     * Represent the color RoyalBlue.
     */
    public static final Color2 RoyalBlue = new Color2(ColorConstants.RoyalBlue);

    /**
     * Represent the color SaddleBrown.
     */
    public static final Color2 SaddleBrown = new Color2(ColorConstants.SaddleBrown);

    /**
     * Represent the color Salmon.
     */
    public static final Color2 Salmon = new Color2(ColorConstants.Salmon);

    /**
     * Represent the color SandyBrown.
     */
    public static final Color2 SandyBrown = new Color2(ColorConstants.SandyBrown);

    /**
     * Represent the color SeaGreen.
     */
    public static final Color2 SeaGreen = new Color2(ColorConstants.SeaGreen);

    /**
     * Represent the color SeaShell.
     */
    public static final Color2 SeaShell = new Color2(ColorConstants.SeaShell);

    /**
     * Represent the color Sienna.
     */
    public static final Color2 Sienna = new Color2(ColorConstants.Sienna);

    /**
     * Represent the color Silver.
     */
    public static final Color2 Silver = new Color2(ColorConstants.Silver);

    /**
     * Represent the color SkyBlue.
     */
    public static final Color2 SkyBlue = new Color2(ColorConstants.SkyBlue);

    /**
     * Represent the color SlateBlue.
     */
    public static final Color2 SlateBlue = new Color2(ColorConstants.SlateBlue);

    /**
     * Represent the color SlateGray.
     */
    public static final Color2 SlateGray = new Color2(ColorConstants.SlateGray);

    /**
     * Represent the color Snow.
     */
    public static final Color2 Snow = new Color2(ColorConstants.Snow);

    /**
     * Represent the color SpringGreen.
     */
    public static final Color2 SpringGreen = new Color2(ColorConstants.SpringGreen);

    /**
     * Represent the color SteelBlue.
     */
    public static final Color2 SteelBlue = new Color2(ColorConstants.SteelBlue);

    /**
     * Represent the color Tan.
     */
    public static final Color2 Tan = new Color2(ColorConstants.Tan);

    /**
     * Represent the color Teal.
     */
    public static final Color2 Teal = new Color2(ColorConstants.Teal);

    /**
     * Represent the color Thistle.
     */
    public static final Color2 Thistle = new Color2(ColorConstants.Thistle);

    /**
     * Represent the color Tomato.
     */
    public static final Color2 Tomato = new Color2(ColorConstants.Tomato);

    /**
     * Represent the color Turquoise.
     */
    public static final Color2 Turquoise = new Color2(ColorConstants.Turquoise);

    /**
     * Represent the color Violet.
     */
    public static final Color2 Violet = new Color2(ColorConstants.Violet);

    /**
     * Represent the color Wheat.
     */
    public static final Color2 Wheat = new Color2(ColorConstants.Wheat);

    /**
     * Represent the color White.
     */
    public static final Color2 White = new Color2(ColorConstants.White);

    /**
     * Represent the color WhiteSmoke.
     */
    public static final Color2 WhiteSmoke = new Color2(ColorConstants.WhiteSmoke);

    /**
     * Represent the color Yellow.
     */
    public static final Color2 Yellow = new Color2(ColorConstants.Yellow);

    /**
     * Represent the color YellowGreen.
     */
    public static final Color2 YellowGreen = new Color2(ColorConstants.YellowGreen);

    /**
     * Represent fully transparent white.
     */
    public static final Color2 TransparentWhite = new Color2(ColorConstants.TransparentWhite);

    /**
     * Represent the empty color, all components zero.
     */
    public static final Color2 Empty = new Color2(0x00000000);

    /**
     * Packed as 0xAARRGGBB. Equality and hashCode use only this value.
     */
    private final int argbValue;

    private static final int ALPHA_SHIFT = 24;
    private static final int RED_SHIFT = 16;
    private static final int GREEN_SHIFT = 8;
    private static final int BLUE_SHIFT = 0;

    /**
     * Converts this color to its native counterpart.
     *
     * @return the native color.
     */
    public NativeColor toNative() {
        return ColorConverter.toNative(this);
    }

    /**
     * Converts a native color to {@link Color2}.
     *
     * @param color the color to convert
     * @return converted color
     */
    public static Color2 fromNative(NativeColor color) {
        return ColorConverter.fromNative(color);
    }

    /**
     * Creates an opaque color from RGB components.
     *
     * @param red   the red component
     * @param green the green component
     * @param blue  the blue component
     * @return a color
     */
    public static Color2 fromRgb(int red, int green, int blue) {
        return new Color2(red, green, blue);
    }

    /**
     * Creates a color from a 32bit ARGB value.
     *
     * @param argbValue the argb value
     * @return a color
     */
    static public Color2 fromArgb(int argbValue) {
        return new Color2(argbValue);
    }

    /**
     * Creates a color from ARGB components.
     *
     * @param alpha the alpha component
     * @param red   the red component
     * @param green the green component
     * @param blue  the blue component
     * @return a color
     */
    static public Color2 fromArgbComponents(int alpha, int red, int green, int blue) {
        return new Color2(alpha, red, green, blue);
    }

    /**
     * Blends the foreground over the background using the foreground alpha; the result is opaque.
     *
     * @param foreGround the foreground color
     * @param backGround the background color
     * @return the blended color
     */
    static public Color2 blend(Color2 foreGround, Color2 backGround) {
        // Example: a foreground alpha of 128 weights it about 0.502 and the background about
        // 0.498. The result is always given alpha 255.
        double alpha = foreGround.getAlpha() / 255.0;
        double beta = 1 - alpha;
        int red = MathHelper.roundToInt(foreGround.getRed() * alpha + backGround.getRed() * beta);
        int green = MathHelper.roundToInt(foreGround.getGreen() * alpha + backGround.getGreen() * beta);
        int blue = MathHelper.roundToInt(foreGround.getBlue() * alpha + backGround.getBlue() * beta);

        return fromArgbComponents(255, red, green, blue);
    }

    @Override
    public String toString() {
        return StringHelper.format("DrColor [{0}]", new Object[]{NumberFormatter.format(argbValue)});
    }

    public Color2(int argbValue) {
        this.argbValue = argbValue;
    }

    /**
     * Initializes a new instance of the Color2 class.
     *
     * @param alpha the alpha component
     * @param red   the red component
     * @param green the green component
     * @param blue  the blue component
     */
    public Color2(int alpha, int red, int green, int blue) {
        // Each component is masked to 8 bits, so out-of-range inputs wrap and do not spill into
        // other channels. Example: 256 becomes 0.
        argbValue =
                ((alpha & 0xFF) << ALPHA_SHIFT)
                        | ((red & 0xFF) << RED_SHIFT)
                        | ((green & 0xFF) << GREEN_SHIFT)
                        | ((blue & 0xFF) << BLUE_SHIFT);
    }

    /**
     * Initializes a new instance of the Color2 class.
     *
     * @param alpha the alpha component
     * @param color the color
     */
    public Color2(int alpha, Color2 color) {
        this(alpha, color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * {@link Color2} from R,G,B values.
     *
     * @param red   the red component
     * @param green the green component
     * @param blue  the blue component
     */
    public Color2(int red, int green, int blue) {
        this(255, red, green, blue);
    }

    /**
     * Gets the alpha component value of this {@link Color2} structure.
     *
     * @return The alpha component value of this {@link Color2} structure.
     */
    public int getAlpha() {
        // The mask after the arithmetic shift removes the sign extension caused by a high alpha.
        return (argbValue >> ALPHA_SHIFT) & 0xFF;
    }

    /**
     * Gets the red component value of this {@link Color2} structure.
     *
     * @return The red component value of this {@link Color2} structure.
     */
    public int getRed() {
        return (argbValue >> RED_SHIFT) & 0xFF;
    }

    /**
     * Gets the green component value of this {@link Color2} structure.
     *
     * @return The green component value of this {@link Color2} structure.
     */
    public int getGreen() {
        return (argbValue >> GREEN_SHIFT) & 0xFF;
    }

    /**
     * Gets the blue component value of this {@link Color2} structure.
     *
     * @return The blue component value of this {@link Color2} structure.
     */
    public int getBlue() {
        return (argbValue >> BLUE_SHIFT) & 0xFF;
    }

    /**
     * Tests whether this color is empty.
     *
     * @return {@code true} if this instance is empty; otherwise, {@code false}.
     */
    public boolean isEmpty() {
        // Only an ARGB of exactly 0 counts as empty. TransparentWhite has alpha 0 but is not
        // empty.
        return argbValue == 0x00000000;
    }

    /**
     * Returns 32bit ARGB value
     *
     * @return the argb value
     */
    public int toArgb() {
        return argbValue;
    }

    @Override
    public int hashCode() {
        return argbValue;
    }

    @Override
    public boolean equals(Object obj) {
        final Color2 color = TypeConverter.cast(obj, Color2.class);
        if (color == null) {
            return false;
        }

        return Color2.valueEquals(this, color);
    }

    /**
     * Two nulls are equal. A null paired with a non-null value is not.
     */
    public static boolean valueEquals(Color2 c1, Color2 c2) {
        if (ObjectEquality.referenceEquals(c1, c2)) {
            return true;
        }

        if (ObjectEquality.referenceEquals(null, c1)) {
            return false;
        }

        if (ObjectEquality.referenceEquals(null, c2)) {
            return false;
        }

        return c1.argbValue == c2.argbValue;
    }

    /**
     * Tests whether two Color2 structures are equivalents.
     *
     * @param left  The Color2 structure that is to the left of the equality operator
     * @param right The Color2 structure that is to the right of the equality operator
     * @return True if left and right are equivalent; otherwise, false.
     */
    public static boolean isEqual(Color2 left, Color2 right) {
        return Color2.valueEquals(left, right);
    }

    /**
     * Tests whether two Color2 structures are different.
     *
     * @param left  The Color2 structure that is to the left of the inequality operator
     * @param right The Color2 structure that is to the right of the inequality operator
     * @return True if left and right are different; otherwise, false.
     */
    public static boolean isNotEqual(Color2 left, Color2 right) {
        return !Color2.valueEquals(left, right);
    }
}
