package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.NumberFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.StringUtils;

/**
 * Translates colors to and from GDI+ structures.
 */
public final class ColorTranslator {
    private ColorTranslator() {
    }

    /**
     * Translates an HTML color representation to a native GDI+ .
     *
     * @param htmlColor A string representation of an HTML color, in the hexadecimal format of <c>#RRGGBB</c>, where <c>RR</c> indicates the red value, <c>GG</c> indicates the green value, and <c>BB</c> indicates the blue value, or one of the following HTML color names: AliceBlue, AntiqueWhite, Aqua, Aquamarine, Azure, Beige, Bisque, Black, BlanchedAlmond, Blue, BlueViolet, Brown, BurlyWood, CadetBlue, Chartreuse, Chocolate, Coral, CornflowerBlue, Cornsilk, Crimson, Cyan, DarkBlue, DarkCyan, DarkGoldenrod, DarkGray, DarkGreen, DarkKhaki, DarkMagenta, DarkOliveGreen, DarkOrange, DarkOrchid, DarkRed, DarkSalmon, DarkSeaGreen, DarkSlateBlue, DarkSlateGray, DarkTurquoise, DarkViolet, DeepPink, DeepSkyBlue, DimGray, DodgerBlue, Firebrick, FloralWhite, ForestGreen, Fuchsia, Gainsboro, GhostWhite, Gold, Goldenrod, Gray, Green, GreenYellow, Honeydew, HotPink, IndianRed, Indigo, Ivory, Khaki, Lavender, LavenderBlush, LawnGreen, LemonChiffon, LightBlue, LightCoral, LightCyan, LightGoldenrodYellow, LightGreen, LightGray, LightPink, LightSalmon, LightSeaGreen, LightSkyBlue, LightSlateGray, LightSteelBlue, LightYellow, Lime, LimeGreen, Linen, Magenta, Maroon, MediumAquamarine, MediumBlue, MediumOrchid, MediumPurple, MediumSeaGreen, MediumSlateBlue, MediumSpringGreen, MediumTurquoise, MediumVioletRed, MidnightBlue, MintCream, MistyRose, Moccasin, NavajoWhite, Navy, OldLace, Olive, OliveDrab, Orange, OrangeRed, Orchid, PaleGoldenrod, PaleGreen, PaleTurquoise, PaleVioletRed, PapayaWhip, PeachPuff, Peru, Pink, Plum, PowderBlue, Purple, Red, RosyBrown, RoyalBlue, SaddleBrown, Salmon, SandyBrown, SeaGreen, SeaShell, Sienna, Silver, SkyBlue, SlateBlue, SlateGray, Snow, SpringGreen, SteelBlue, Tan, Teal, Thistle, Tomato, Transparent, Turquoise, Violet, Wheat, White, WhiteSmoke, Yellow</param>
     * @return The Color class that represents the translated HTML color.
     */
    public static Color fromHtml(String htmlColor) {
        // Starts as the empty color, which is returned for null, empty or unparsed input.
        Color result = Color.getEmpty();

        if (htmlColor != null && htmlColor.length() != 0) {
            // Only the seven-character form and the four-character short form are parsed as hex;
            // other lengths fall through to the name check.
            if (htmlColor.charAt(0) == '#' && (htmlColor.length() == 7 || htmlColor.length() == 4)) {
                if (htmlColor.length() == 7) {
                    // Substring takes a start and a length: two hex digits each from positions 1,
                    // 3 and 5.
                    int r = NumberParser.toInt32(StringUtils.substring(htmlColor, 1, 2), 16);
                    int g = NumberParser.toInt32(StringUtils.substring(htmlColor, 3, 2), 16);
                    int b = NumberParser.toInt32(StringUtils.substring(htmlColor, 5, 2), 16);
                    Color.fromArgb(r, g, b).CloneTo(result);
                } else {
                    // In the short form each digit is doubled: for example "#1A3" becomes 11, AA
                    // and 33, that is red 17, green 170, blue 51.
                    String sr = CharUtils.toString(htmlColor.charAt(1));
                    String sg = CharUtils.toString(htmlColor.charAt(2));
                    String sb = CharUtils.toString(htmlColor.charAt(3));
                    int r = NumberParser.toInt32(StringUtils.concat(new String[]{sr, sr}), 16);
                    int g = NumberParser.toInt32(StringUtils.concat(new String[]{sg, sg}), 16);
                    int b = NumberParser.toInt32(StringUtils.concat(new String[]{sb, sb}), 16);
                    Color.fromArgb(r, g, b).CloneTo(result);
                }
            }

            // Only the name LightGray is matched here, with comparison mode 5; other names give
            // the empty color.
            if (result.isEmpty() && StringUtils.equals(htmlColor, "LightGray", (short) 5)) {
                Color.getLightGray().CloneTo(result);
            }
        }

        // Returns a clone so the caller does not share the instance built in this method.
        return result.Clone();
    }

    /**
     * Translates a microsoft <b>OLE_COLOR</b> color to a native GDI+ .
     *
     * @param oleColor The <b>OLE_COLOR</b> color to translate.
     */
    public static Color fromOle(int oleColor) {
        // The input keeps red in the low byte and blue in bits 16 to 23, the reverse of ARGB; the
        // top byte is dropped. For example 0x00FF8040 gives red 0x40, green 0x80, blue 0xFF.
        return Color.fromArgb(oleColor & 0xff, oleColor >> 8 & 0xff, oleColor >> 16 & 0xff);
    }

    /**
     * Translates a microsoft <b>win32</b> color to a native GDI+ .
     *
     * @param win32Color The <b>win32</b> color to translate.
     */
    public static Color fromWin32(int win32Color) {
        return fromOle(win32Color);
    }

    /**
     * Translates the specified  to an HTML color representation.
     *
     * @param color The Color to translate.
     * @return The string that represents the HTML color, in the hexadecimal
     * format of <c>#RRGGBB</c>, where <c>RR</c> indicates the red value,
     * <c>GG</c> indicates the green value, and <c>BB</c> indicates the blue
     * value, or one of the following HTML color names: AliceBlue,
     * AntiqueWhite, Aqua, Aquamarine, Azure, Beige, Bisque, Black,
     * BlanchedAlmond, Blue, BlueViolet, Brown, BurlyWood, CadetBlue,
     * Chartreuse, Chocolate, Coral, CornflowerBlue, Cornsilk, Crimson, Cyan,
     * DarkBlue, DarkCyan, DarkGoldenrod, DarkGray, DarkGreen, DarkKhaki,
     * DarkMagenta, DarkOliveGreen, DarkOrange, DarkOrchid, DarkRed,
     * DarkSalmon, DarkSeaGreen, DarkSlateBlue, DarkSlateGray, DarkTurquoise,
     * DarkViolet, DeepPink, DeepSkyBlue, DimGray, DodgerBlue, Firebrick,
     * FloralWhite, ForestGreen, Fuchsia, Gainsboro, GhostWhite, Gold,
     * Goldenrod, Gray, Green, GreenYellow, Honeydew, HotPink, IndianRed,
     * Indigo, Ivory, Khaki, Lavender, LavenderBlush, LawnGreen,
     * LemonChiffon, LightBlue, LightCoral, LightCyan, LightGoldenrodYellow,
     * LightGreen, LightGray, LightPink, LightSalmon, LightSeaGreen,
     * LightSkyBlue, LightSlateGray, LightSteelBlue, LightYellow, Lime,
     * LimeGreen, Linen, Magenta, Maroon, MediumAquamarine, MediumBlue,
     * MediumOrchid, MediumPurple, MediumSeaGreen, MediumSlateBlue,
     * MediumSpringGreen, MediumTurquoise, MediumVioletRed, MidnightBlue,
     * MintCream, MistyRose, Moccasin, NavajoWhite, Navy, OldLace, Olive,
     * OliveDrab, Orange, OrangeRed, Orchid, PaleGoldenrod, PaleGreen,
     * PaleTurquoise, PaleVioletRed, PapayaWhip, PeachPuff, Peru, Pink, Plum,
     * PowderBlue, Purple, Red, RosyBrown, RoyalBlue, SaddleBrown, Salmon,
     * SandyBrown, SeaGreen, SeaShell, Sienna, Silver, SkyBlue, SlateBlue,
     * SlateGray, Snow, SpringGreen, SteelBlue, Tan, Teal, Thistle, Tomato,
     * Transparent, Turquoise, Violet, Wheat, White, WhiteSmoke, Yellow.
     * <param name="color">
     * <C>String().Empty</C> if  is <C>Empty</C>; otherwise, the
     * name of the .</returns>
     * </param>
     */
    public static String toHtml(Color color) {
        String colorString = StringUtils.Empty;

        // An empty color gives the empty string.
        if (!color.isEmpty()) {
            if (color.isNamedColor()) {
                // LightGray is written out by name directly; other named colors use getName.
                if (Color.op_Equality(color, Color.getLightGray())) {
                    colorString = "LightGray";
                } else {
                    colorString = color.getName();
                }
            } else {
                int argb = color.toArgb();

                int r = argb >> 16 & 0xff;
                int g = argb >> 8 & 0xff;
                int b = argb & 0xff;

                // X2 gives two uppercase hex digits, so red 10 becomes "0A"; alpha is not written.
                colorString = StringUtils.concat(new String[]{"#", NumberFormatter.format(r, "X2", null), NumberFormatter.format(g, "X2", null), NumberFormatter.format(b, "X2", null)});
            }
        }

        return colorString;
    }

    /**
     * Translates the specified  to a microsoft <b>OLE color</b>
     *
     * @param color The Color to translate.
     * @return The oleColor that was converted.
     */
    public static int toOle(Color color) {
        return toWin32(color);
    }

    /**
     * Translates the specified  to a microsoft <b>win32</b>
     *
     * @param color The Color to translate.
     * @return The win 32 color that was converted.
     */
    public static int toWin32(Color color) {
        int argb = color.toArgb();
        // Moves red into the low byte and blue into bits 16 to 23, the reverse of fromOle; alpha
        // is dropped, so a round trip through fromOle gives an opaque color.
        return (argb >> 16 & 0xff) | ((argb >> 8 & 0xff) << 8) | ((argb & 0xff) << 16);
    }
}
