package com.belvovio.metadata.internal.foundation.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text.DictionaryFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ValueFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.ValueLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GlyphEntryList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class DrColor {

    /// <summary>
    /// AliceBlue
    /// </summary>
    public static final DrColor ALICE_BLUE = new DrColor(0xFFF0F8FF);

    /// <summary>
    /// AntiqueWhite
    /// </summary>
    public static final DrColor ANTIQUE_WHITE = new DrColor(0xFFFAEBD7);

    /// <summary>
    /// Aqua (see Cyan)
    /// </summary>
    public static final DrColor AQUA = new DrColor(0xFF00FFFF);

    /// <summary>
    /// Aquamarine
    /// </summary>
    public static final DrColor AQUAMARINE = new DrColor(0xFF7FFFD4);

    /// <summary>
    /// Azure
    /// </summary>
    public static final DrColor AZURE = new DrColor(0xFFF0FFFF);

    /// <summary>
    /// Beige
    /// </summary>
    public static final DrColor BEIGE = new DrColor(0xFFF5F5DC);

    /// <summary>
    /// Bisque
    /// </summary>
    public static final DrColor BISQUE = new DrColor(0xFFFFE4C4);

    /// <summary>
    /// Black
    /// </summary>
    public static final DrColor BLACK = new DrColor(0xFF000000);

    /// <summary>
    /// BlanchedAlmond
    /// </summary>
    public static final DrColor BLANCHED_ALMOND = new DrColor(0xFFFFEBCD);

    /// <summary>
    /// Blue
    /// </summary>
    public static final DrColor BLUE = new DrColor(0xFF0000FF);

    /// <summary>
    /// BlueViolet
    /// </summary>
    public static final DrColor BLUE_VIOLET = new DrColor(0xFF8A2BE2);

    /// <summary>
    /// Brown
    /// </summary>
    public static final DrColor BROWN = new DrColor(0xFFA52A2A);

    /// <summary>
    /// BurlyWood
    /// </summary>
    public static final DrColor BURLY_WOOD = new DrColor(0xFFDEB887);

    /// <summary>
    /// CadetBlue
    /// </summary>
    public static final DrColor CADET_BLUE = new DrColor(0xFF5F9EA0);

    /// <summary>
    /// Chartreuse
    /// </summary>
    public static final DrColor CHARTREUSE = new DrColor(0xFF7FFF00);

    /// <summary>
    /// Chocolate
    /// </summary>
    public static final DrColor CHOCOLATE = new DrColor(0xFFD2691E);

    /// <summary>
    /// Coral
    /// </summary>
    public static final DrColor CORAL = new DrColor(0xFFFF7F50);

    /// <summary>
    /// CornflowerBlue
    /// </summary>
    public static final DrColor CORNFLOWER_BLUE = new DrColor(0xFF6495ED);

    /// <summary>
    /// Cornsilk
    /// </summary>
    public static final DrColor CORNSILK = new DrColor(0xFFFFF8DC);

    /// <summary>
    /// Crimson
    /// </summary>
    public static final DrColor CRIMSON = new DrColor(0xFFDC143C);

    /// <summary>
    /// Cyan
    /// </summary>
    public static final DrColor CYAN = new DrColor(0xFF00FFFF);

    /// <summary>
    /// DarkBlue
    /// </summary>
    public static final DrColor DARK_BLUE = new DrColor(0xFF00008B);

    /// <summary>
    /// DarkCyan
    /// </summary>
    public static final DrColor DARK_CYAN = new DrColor(0xFF008B8B);

    /// <summary>
    /// DarkGoldenrod
    /// </summary>
    public static final DrColor DARK_GOLDENROD = new DrColor(0xFFB8860B);

    /// <summary>
    /// DarkGray
    /// </summary>
    public static final DrColor DARK_GRAY = new DrColor(0xFFA9A9A9);

    /// <summary>
    /// DarkGreen
    /// </summary>
    public static final DrColor DARK_GREEN = new DrColor(0xFF006400);

    /// <summary>
    /// DarkKhaki
    /// </summary>
    public static final DrColor DARK_KHAKI = new DrColor(0xFFBDB76B);

    /// <summary>
    /// DarkMagenta
    /// </summary>
    public static final DrColor DARK_MAGENTA = new DrColor(0xFF8B008B);

    /// <summary>
    /// DarkOliveGreen
    /// </summary>
    public static final DrColor DARK_OLIVE_GREEN = new DrColor(0xFF556B2F);

    /// <summary>
    /// DarkOrange
    /// </summary>
    public static final DrColor DARK_ORANGE = new DrColor(0xFFFF8C00);

    /// <summary>
    /// DarkOrchid
    /// </summary>
    public static final DrColor DARK_ORCHID = new DrColor(0xFF9932CC);

    /// <summary>
    /// DarkRed
    /// </summary>
    public static final DrColor DARK_RED = new DrColor(0xFF8B0000);

    /// <summary>
    /// DarkSalmon
    /// </summary>
    public static final DrColor DARK_SALMON = new DrColor(0xFFE9967A);

    /// <summary>
    /// DarkSeaGreen
    /// </summary>
    public static final DrColor DARK_SEA_GREEN = new DrColor(0xFF8FBC8B);

    /// <summary>
    /// DarkSlateBlue
    /// </summary>
    public static final DrColor DARK_SLATE_BLUE = new DrColor(0xFF483D8B);

    /// <summary>
    /// DarkSlateGray
    /// </summary>
    public static final DrColor DARK_SLATE_GRAY = new DrColor(0xFF2F4F4F);

    /// <summary>
    /// DarkTurquoise
    /// </summary>
    public static final DrColor DARK_TURQUOISE = new DrColor(0xFF00CED1);

    /// <summary>
    /// DarkViolet
    /// </summary>
    public static final DrColor DARK_VIOLET = new DrColor(0xFF9400D3);

    /// <summary>
    /// DeepPink
    /// </summary>
    public static final DrColor DEEP_PINK = new DrColor(0xFFFF1493);

    /// <summary>
    /// DeepSkyBlue
    /// </summary>
    public static final DrColor DEEP_SKY_BLUE = new DrColor(0xFF00BFFF);

    /// <summary>
    /// DimGray
    /// </summary>
    public static final DrColor DIM_GRAY = new DrColor(0xFF696969);

    /// <summary>
    /// DodgerBlue
    /// </summary>
    public static final DrColor DODGER_BLUE = new DrColor(0xFF1E90FF);

    /// <summary>
    /// Firebrick
    /// </summary>
    public static final DrColor FIREBRICK = new DrColor(0xFFB22222);

    /// <summary>
    /// FloralWhite
    /// </summary>
    public static final DrColor FLORAL_WHITE = new DrColor(0xFFFFFAF0);

    /// <summary>
    /// ForestGreen
    /// </summary>
    public static final DrColor FOREST_GREEN = new DrColor(0xFF228B22);

    /// <summary>
    /// Fuchsia (see Magenta)
    /// </summary>
    public static final DrColor FUCHSIA = new DrColor(0xFFFF00FF);

    /// <summary>
    /// Gainsboro
    /// </summary>
    public static final DrColor GAINSBORO = new DrColor(0xFFDCDCDC);

    /// <summary>
    /// GhostWhite
    /// </summary>
    public static final DrColor GHOST_WHITE = new DrColor(0xFFF8F8FF);

    /// <summary>
    /// Gold
    /// </summary>
    public static final DrColor GOLD = new DrColor(0xFFFFD700);

    /// <summary>
    /// Gray
    /// </summary>
    public static final DrColor GRAY = new DrColor(0xFF808080);

    /// <summary>
    /// Green
    /// </summary>
    public static final DrColor GREEN = new DrColor(0xFF008000);

    /// <summary>
    /// GreenYellow
    /// </summary>
    public static final DrColor GREEN_YELLOW = new DrColor(0xFFADFF2F);

    /// <summary>
    /// Goldenrod
    /// </summary>
    public static final DrColor GOLDENROD = new DrColor(0xFFDAA520);

    /// <summary>
    /// Honeydew
    /// </summary>
    public static final DrColor HONEYDEW = new DrColor(0xFFF0FFF0);

    /// <summary>
    /// HotPink
    /// </summary>
    public static final DrColor HOT_PINK = new DrColor(0xFFFF69B4);

    /// <summary>
    /// IndianRed
    /// </summary>
    public static final DrColor INDIAN_RED = new DrColor(0xFFCD5C5C);

    /// <summary>
    /// Indigo
    /// </summary>
    public static final DrColor INDIGO = new DrColor(0xFF4B0082);

    /// <summary>
    /// Ivory
    /// </summary>
    public static final DrColor IVORY = new DrColor(0xFFFFFFF0);

    /// <summary>
    /// Khaki
    /// </summary>
    public static final DrColor KHAKI = new DrColor(0xFFF0E68C);

    /// <summary>
    /// Lavender
    /// </summary>
    public static final DrColor LAVENDER = new DrColor(0xFFE6E6FA);

    /// <summary>
    /// LavenderBlush
    /// </summary>
    public static final DrColor LAVENDER_BLUSH = new DrColor(0xFFFFF0F5);

    /// <summary>
    /// LawnGreen
    /// </summary>
    public static final DrColor LAWN_GREEN = new DrColor(0xFF7CFC00);

    /// <summary>
    /// LemonChiffon
    /// </summary>
    public static final DrColor LEMON_CHIFFON = new DrColor(0xFFFFFACD);

    /// <summary>
    /// LightBlue
    /// </summary>
    public static final DrColor LIGHT_BLUE = new DrColor(0xFFADD8E6);

    /// <summary>
    /// LightCoral
    /// </summary>
    public static final DrColor LIGHT_CORAL = new DrColor(0xFFF08080);

    /// <summary>
    /// LightCyan
    /// </summary>
    public static final DrColor LIGHT_CYAN = new DrColor(0xFFE0FFFF);

    /// <summary>
    /// LightGoldenrodYellow
    /// </summary>
    public static final DrColor LIGHT_GOLDENROD_YELLOW = new DrColor(0xFFFAFAD2);

    /// <summary>
    /// LightGray
    /// </summary>
    public static final DrColor LIGHT_GRAY = new DrColor(0xFFD3D3D3);

    /// <summary>
    /// LightGreen
    /// </summary>
    public static final DrColor LIGHT_GREEN = new DrColor(0xFF90EE90);

    /// <summary>
    /// LightPink
    /// </summary>
    public static final DrColor LIGHT_PINK = new DrColor(0xFFFFB6C1);

    /// <summary>
    /// LightSalmon
    /// </summary>
    public static final DrColor LIGHT_SALMON = new DrColor(0xFFFFA07A);

    /// <summary>
    /// LightSeaGreen
    /// </summary>
    public static final DrColor LIGHT_SEA_GREEN = new DrColor(0xFF20B2AA);

    /// <summary>
    /// LightSkyBlue
    /// </summary>
    public static final DrColor LIGHT_SKY_BLUE = new DrColor(0xFF87CEFA);

    /// <summary>
    /// LightSlateGray
    /// </summary>
    public static final DrColor LIGHT_SLATE_GRAY = new DrColor(0xFF778899);

    /// <summary>
    /// LightSteelBlue
    /// </summary>
    public static final DrColor LIGHT_STEEL_BLUE = new DrColor(0xFFB0C4DE);

    /// <summary>
    /// LightYellow
    /// </summary>
    public static final DrColor LIGHT_YELLOW = new DrColor(0xFFFFFFE0);

    /// <summary>
    /// Lime
    /// </summary>
    public static final DrColor LIME = new DrColor(0xFF00FF00);

    /// <summary>
    /// LimeGreen
    /// </summary>
    public static final DrColor LIME_GREEN = new DrColor(0xFF32CD32);

    /// <summary>
    /// Linen
    /// </summary>
    public static final DrColor LINEN = new DrColor(0xFFFAF0E6);

    /// <summary>
    /// Magenta
    /// </summary>
    public static final DrColor MAGENTA = new DrColor(0xFFFF00FF);

    /// <summary>
    /// Maroon
    /// </summary>
    public static final DrColor MAROON = new DrColor(0xFF800000);

    /// <summary>
    /// MediumAquamarine
    /// </summary>
    public static final DrColor MEDIUM_AQUAMARINE = new DrColor(0xFF66CDAA);

    /// <summary>
    /// MediumBlue
    /// </summary>
    public static final DrColor MEDIUM_BLUE = new DrColor(0xFF0000CD);

    /// <summary>
    /// MediumOrchid
    /// </summary>
    public static final DrColor MEDIUM_ORCHID = new DrColor(0xFFBA55D3);

    /// <summary>
    /// MediumPurple
    /// </summary>
    public static final DrColor MEDIUM_PURPLE = new DrColor(0xFF9370DB);

    /// <summary>
    /// MediumSeaGreen
    /// </summary>
    public static final DrColor MEDIUM_SEA_GREEN = new DrColor(0xFF3CB371);

    /// <summary>
    /// MediumSlateBlue
    /// </summary>
    public static final DrColor MEDIUM_SLATE_BLUE = new DrColor(0xFF7B68EE);

    /// <summary>
    /// MediumSpringGreen
    /// </summary>
    public static final DrColor MEDIUM_SPRING_GREEN = new DrColor(0xFF00FA9A);

    /// <summary>
    /// MediumTurquoise
    /// </summary>
    public static final DrColor MEDIUM_TURQUOISE = new DrColor(0xFF48D1CC);

    /// <summary>
    /// MediumVioletRed
    /// </summary>
    public static final DrColor MEDIUM_VIOLET_RED = new DrColor(0xFFC71585);

    /// <summary>
    /// MidnightBlue
    /// </summary>
    public static final DrColor MIDNIGHT_BLUE = new DrColor(0xFF191970);

    /// <summary>
    /// MintCream
    /// </summary>
    public static final DrColor MINT_CREAM = new DrColor(0xFFF5FFFA);

    /// <summary>
    /// MistyRose
    /// </summary>
    public static final DrColor MISTY_ROSE = new DrColor(0xFFFFE4E1);

    /// <summary>
    /// Moccasin
    /// </summary>
    public static final DrColor MOCCASIN = new DrColor(0xFFFFE4B5);

    /// <summary>
    /// NavajoWhite
    /// </summary>
    public static final DrColor NAVAJO_WHITE = new DrColor(0xFFFFDEAD);

    /// <summary>
    /// Navy
    /// </summary>
    public static final DrColor NAVY = new DrColor(0xFF000080);

    /// <summary>
    /// OldLace
    /// </summary>
    public static final DrColor OLD_LACE = new DrColor(0xFFFDF5E6);

    /// <summary>
    /// Olive
    /// </summary>
    public static final DrColor OLIVE = new DrColor(0xFF808000);

    /// <summary>
    /// OliveDrab
    /// </summary>
    public static final DrColor OLIVE_DRAB = new DrColor(0xFF6B8E23);

    /// <summary>
    /// Orange
    /// </summary>
    public static final DrColor ORANGE = new DrColor(0xFFFFA500);

    /// <summary>
    /// OrangeRed
    /// </summary>
    public static final DrColor ORANGE_RED = new DrColor(0xFFFF4500);

    /// <summary>
    /// Orchid
    /// </summary>
    public static final DrColor ORCHID = new DrColor(0xFFDA70D6);

    /// <summary>
    /// PaleGoldenrod
    /// </summary>
    public static final DrColor PALE_GOLDENROD = new DrColor(0xFFEEE8AA);

    /// <summary>
    /// PaleGreen
    /// </summary>
    public static final DrColor PALE_GREEN = new DrColor(0xFF98FB98);

    /// <summary>
    /// PaleTurquoise
    /// </summary>
    public static final DrColor PALE_TURQUOISE = new DrColor(0xFFAFEEEE);

    /// <summary>
    /// PaleVioletRed
    /// </summary>
    public static final DrColor PALE_VIOLET_RED = new DrColor(0xFFDB7093);

    /// <summary>
    /// PapayaWhip
    /// </summary>
    public static final DrColor PAPAYA_WHIP = new DrColor(0xFFFFEFD5);

    /// <summary>
    /// PeachPuff
    /// </summary>
    public static final DrColor PEACH_PUFF = new DrColor(0xFFFFDAB9);

    /// <summary>
    /// Peru
    /// </summary>
    public static final DrColor PERU = new DrColor(0xFFCD853F);

    /// <summary>
    /// Pink
    /// </summary>
    public static final DrColor PINK = new DrColor(0xFFFFC0CB);

    /// <summary>
    /// Plum
    /// </summary>
    public static final DrColor PLUM = new DrColor(0xFFDDA0DD);

    /// <summary>
    /// PowderBlue
    /// </summary>
    public static final DrColor POWDER_BLUE = new DrColor(0xFFB0E0E6);

    /// <summary>
    /// Purple
    /// </summary>
    public static final DrColor PURPLE = new DrColor(0xFF800080);

    /// <summary>
    /// Red
    /// </summary>
    public static final DrColor RED = new DrColor(0xFFFF0000);

    /// <summary>
    /// RosyBrown
    /// </summary>
    public static final DrColor ROSY_BROWN = new DrColor(0xFFBC8F8F);

    /// <summary>
    /// RoyalBlue
    /// </summary>
    public static final DrColor ROYAL_BLUE = new DrColor(0xFF4169E1);

    /// <summary>
    /// SaddleBrown
    /// </summary>
    public static final DrColor SADDLE_BROWN = new DrColor(0xFF8B4513);

    /// <summary>
    /// Salmon
    /// </summary>
    public static final DrColor SALMON = new DrColor(0xFFFA8072);

    /// <summary>
    /// SandyBrown
    /// </summary>
    public static final DrColor SANDY_BROWN = new DrColor(0xFFF4A460);

    /// <summary>
    /// SeaGreen
    /// </summary>
    public static final DrColor SEA_GREEN = new DrColor(0xFF2E8B57);

    /// <summary>
    /// SeaShell
    /// </summary>
    public static final DrColor SEA_SHELL = new DrColor(0xFFFFF5EE);

    /// <summary>
    /// Sienna
    /// </summary>
    public static final DrColor SIENNA = new DrColor(0xFFA0522D);

    /// <summary>
    /// Silver
    /// </summary>
    public static final DrColor SILVER = new DrColor(0xFFC0C0C0);

    /// <summary>
    /// SkyBlue
    /// </summary>
    public static final DrColor SKY_BLUE = new DrColor(0xFF87CEEB);

    /// <summary>
    /// SlateBlue
    /// </summary>
    public static final DrColor SLATE_BLUE = new DrColor(0xFF6A5ACD);

    /// <summary>
    /// SlateGray
    /// </summary>
    public static final DrColor SLATE_GRAY = new DrColor(0xFF708090);

    /// <summary>
    /// Snow
    /// </summary>
    public static final DrColor SNOW = new DrColor(0xFFFFFAFA);

    /// <summary>
    /// SpringGreen
    /// </summary>
    public static final DrColor SPRING_GREEN = new DrColor(0xFF00FF7F);

    /// <summary>
    /// SteelBlue
    /// </summary>
    public static final DrColor STEEL_BLUE = new DrColor(0xFF4682B4);

    /// <summary>
    /// Tan
    /// </summary>
    public static final DrColor TAN = new DrColor(0xFFD2B48C);

    /// <summary>
    /// Teal
    /// </summary>
    public static final DrColor TEAL = new DrColor(0xFF008080);

    /// <summary>
    /// Thistle
    /// </summary>
    public static final DrColor THISTLE = new DrColor(0xFFD8BFD8);

    /// <summary>
    /// Tomato
    /// </summary>
    public static final DrColor TOMATO = new DrColor(0xFFFF6347);

    /// <summary>
    /// Turquoise
    /// </summary>
    public static final DrColor TURQUOISE = new DrColor(0xFF40E0D0);

    /// <summary>
    /// Violet
    /// </summary>
    public static final DrColor VIOLET = new DrColor(0xFFEE82EE);

    /// <summary>
    /// Wheat
    /// </summary>
    public static final DrColor WHEAT = new DrColor(0xFFF5DEB3);

    /// <summary>
    /// White
    /// </summary>
    public static final DrColor WHITE = new DrColor(0xFFFFFFFF);

    /// <summary>
    /// WhiteSmoke
    /// </summary>
    public static final DrColor WHITE_SMOKE = new DrColor(0xFFF5F5F5);

    /// <summary>
    /// Yellow
    /// </summary>
    public static final DrColor YELLOW = new DrColor(0xFFFFFF00);

    /// <summary>
    /// YellowGreen
    /// </summary>
    public static final DrColor YELLOW_GREEN = new DrColor(0xFF9ACD32);

    /// <summary>
    /// Transparent
    /// </summary>
    public static final DrColor TRANSPARENT = new DrColor(0x00FFFFFF);

    /// <summary>
    /// Empty
    /// </summary>
    public static final DrColor EMPTY = new DrColor(0);

    /**
     * The single packed ARGB value. Equality, hashing and every component getter derive from it
     * alone.
     */
    private final int argb;

    /**
     * The shift amounts give alpha the top byte, then red, green and blue in descending order. The
     * getters and the four-argument constructor must agree on them.
     */
    private static final int ALPHA_SHIFT = 24;
    private static final int RED_SHIFT = 16;
    private static final int GREEN_SHIFT = 8;
    private static final int BLUE_SHIFT = 0;

    public Color2 toNativeColor() {
        return ColorConverter.toNative(this);
    }

    public static DrColor fromNativeColor(Color2 color) {
        // The native colour must not be null, because its handle is read before conversion.
        return ColorConverter.fromNative(color.getNativeHandle());
    }

    public static DrColor fromArgb(int r, int g, int b) {
        return new DrColor(r, g, b);
    }

    public static DrColor fromArgb(int a, int r, int g, int b) {
        return new DrColor(a, r, g, b);
    }

    /**
     * Blends the foreground over the background using the foreground's alpha as its weight, so the
     * background's own alpha is never read. The result is always fully opaque. Example: a
     * foreground with A=128 and R=255 over a background with R=0 gives alpha = 128/255 ≈ 0.502,
     * and red = 255 × 0.502 + 0 × 0.498 ≈ 128.0, which rounds to 128.
     */
    public static DrColor alphaBlend(DrColor foreColor, DrColor backColor) {
        // Dividing by 255.0 rather than 255 keeps the weight fractional. Integer division would
        // make it 0 for every alpha below 255.
        double alpha = foreColor.getA() / 255.0;
        double inverse = 1 - alpha;
        // Each channel is rounded half up and then narrowed to int. Both weights lie in 0..1 and
        // the inputs in 0..255, so the sum stays within 0..255 and the mask in the constructor
        // changes nothing.
        int red = (int)MathHelper.roundHalfUp(foreColor.getR() * alpha + backColor.getR() * inverse);
        int green = (int)MathHelper.roundHalfUp(foreColor.getG() * alpha + backColor.getG() * inverse);
        int blue = (int)MathHelper.roundHalfUp(foreColor.getB() * alpha + backColor.getB() * inverse);

        // The alpha is forced to 0xFF because the blend has already folded the transparency into
        // the colour channels.
        return new DrColor(0xFF, red, green, blue);
    }

    /**
     * Returns a String representation of this DrColor.
     */
    @Override
    public String toString() {
        // The packed value, alpha included, is printed in upper-case hex inside brackets.
        return StringHelper.format("DrColor [{0}]", new Object[]{ValueFormatter.formatHexUpper8(argb)});
    }

    /**
     * The value is stored unmasked as the packed 0xAARRGGBB layout the getters expect. Literals
     * above 0x7FFFFFFF, such as 0xFFF0F8FF, are negative ints, and this is intended.
     */
    public DrColor(int argb) {
        this.argb = argb;
    }

    /**
     * Creates a DrColor from the specified alpha, red, green and blue components.
     */
    public DrColor(int a, int r, int g, int b) {
        // Every component is masked to its low 8 bits before shifting, so out-of-range input wraps
        // instead of spilling into a neighbouring channel. For example, 256 becomes 0 and -1
        // becomes 255.
        a = (a & 0xff) << ALPHA_SHIFT;
        r = (r & 0xff) << RED_SHIFT;
        g = (g & 0xff) << GREEN_SHIFT;
        b = (b & 0xff) << BLUE_SHIFT;

        // The four shifted components occupy disjoint bytes, so OR-ing them packs them without
        // interference. For example, (255, 255, 0, 0) packs to 0xFFFF0000.
        this.argb = a | r | g | b;
    }

    /**
     * Returns a new DrColor with the same primary colors as the
     * the provided DrColor but with the specified new Alpha value.
     */
    public DrColor(int newAlpha, DrColor color) {
        // The source colour's alpha is discarded and replaced by newAlpha, masked to 8 bits like
        // any other component. A null colour fails on the first getter call.
        this(newAlpha, color.getR(), color.getG(), color.getB());
    }

    public DrColor(int r, int g, int b) {
        // The three-component form is always fully opaque, so fromArgb(r, g, b) never yields a
        // transparent or empty colour.
        this(0xFF, r, g, b);
    }

    /**
     * Returns the DrColor's alpha component value.
     */
    public int getA() {
        // The shift is arithmetic, so any colour whose alpha is 0x80 or above is a negative int
        // and the shift fills with sign bits. The 0xff mask removes those bits and keeps the
        // result in 0..255.
        return (argb >> ALPHA_SHIFT) & 0xff;
    }

    /**
     * Returns the DrColor's red component value.
     */
    public int getR() {
        // The mask strips the alpha byte, and any sign bits, that the shift leaves above the red
        // byte.
        return (argb >> RED_SHIFT) & 0xff;
    }

    /**
     * Returns the DrColor's green component value.
     */
    public int getG() {
        return (argb >> GREEN_SHIFT) & 0xff;
    }

    /**
     * Returns the DrColor's blue component value.
     */
    public int getB() {
        return (argb >> BLUE_SHIFT) & 0xff;
    }

    /**
     * Returns true if this DrColor is an empty DrColor. This DrColor is
     * defined as the color with all of its ARGB components equal to zero.
     */
    public boolean isEmpty() {
        // Only the all-zero value counts as empty. TRANSPARENT is 0x00FFFFFF, so it is not empty
        // even though its alpha is 0, while fromArgb(0, 0, 0, 0) equals EMPTY.
        return argb == 0;
    }

    /**
     * Returns the ARGB value of this DrColor.
     */
    public int toArgb() {
        return argb;
    }

    /**
     * Returns a hash code for this instance.
     */
    @Override
    public int hashCode() {
        // The hash is the packed value itself. This matches equals, which compares only argb, so
        // equal colours always hash alike and the colour-keyed reverse map in KnownColors can rely
        // on it.
        return this.argb;
    }

    /**
     * Determines whether the specified instance is equal to the current instance.
     */
    @Override
    public boolean equals(Object obj) {
        // A null cast result, including a null argument, is reported as unequal here instead of
        // being passed on to the static equals.
        DrColor color = ValueConverter.castTo(obj, DrColor.class);
        if (color == null) {
            return false;
        }

        return equals(this, color);
    }

    /**
     * Indicates whether the specified instances are equal.
     */
    public static boolean equals(DrColor a, DrColor b) {
        // If both are referentially equal.
        if (ObjectUtils.referenceEquals(a, b)) {
            return true;
        }

        // If one is null, but the other isn't.
        if (ObjectUtils.referenceEquals(null, a)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(null, b)) {
            return false;
        }

        // Different instances holding the same packed value are equal. For example, CYAN and AQUA
        // are separate objects that compare equal.
        return a.argb == b.argb;
    }

    /**
     * Indicates whether the specified instances are equal.
     */
    public static boolean op_Equality(DrColor a, DrColor b) {
        return equals(a, b);
    }

    /**
     * Indicates whether the specified instances are not equal.
     */
    public static boolean op_Inequality(DrColor a, DrColor b) {
        return !equals(a, b);
    }

    /**
     * Lookup of the known colors by their names.
     */
    public static class KnownColors {

        /**
         * Known colors keyed by name, and the reverse mapping.
         */
        private static final GlyphEntryList<String, DrColor> namedColors = DictionaryFactory.create();
        /**
         * The reverse map is keyed by colour, so its keys depend on DrColor's argb-based equals
         * and hashCode. Each colour added to namedColors must therefore be distinct by value, or
         * this map would receive a duplicate key.
         */
        private static final GlyphEntryList<DrColor, String> namesByColor = new Dictionary2<DrColor, String>();

        static {
            // The map starts empty at this point, so the clear only guarantees that the table
            // holds exactly the entries added below.
            namedColors.clear();

            // Aqua and Fuchsia are deliberately absent. Their values equal Cyan and Magenta, so
            // registering them would put duplicate colour keys into namesByColor. fromName maps
            // those names to their twins instead.
            namedColors.addItem("AliceBlue", DrColor.ALICE_BLUE);
            namedColors.addItem("AntiqueWhite", DrColor.ANTIQUE_WHITE);
            namedColors.addItem("Aquamarine", DrColor.AQUAMARINE);
            namedColors.addItem("Azure", DrColor.AZURE);
            namedColors.addItem("Beige", DrColor.BEIGE);
            namedColors.addItem("Bisque", DrColor.BISQUE);
            namedColors.addItem("Black", DrColor.BLACK);
            namedColors.addItem("BlanchedAlmond", DrColor.BLANCHED_ALMOND);
            namedColors.addItem("Blue", DrColor.BLUE);
            namedColors.addItem("BlueViolet", DrColor.BLUE_VIOLET);
            namedColors.addItem("Brown", DrColor.BROWN);
            namedColors.addItem("BurlyWood", DrColor.BURLY_WOOD);
            namedColors.addItem("CadetBlue", DrColor.CADET_BLUE);
            namedColors.addItem("Chartreuse", DrColor.CHARTREUSE);
            namedColors.addItem("Chocolate", DrColor.CHOCOLATE);
            namedColors.addItem("Coral", DrColor.CORAL);
            namedColors.addItem("CornflowerBlue", DrColor.CORNFLOWER_BLUE);
            namedColors.addItem("Cornsilk", DrColor.CORNSILK);
            namedColors.addItem("Crimson", DrColor.CRIMSON);
            namedColors.addItem("Cyan", DrColor.CYAN);
            namedColors.addItem("DeepPink", DrColor.DEEP_PINK);
            namedColors.addItem("DeepSkyBlue", DrColor.DEEP_SKY_BLUE);
            namedColors.addItem("DimGray", DrColor.DIM_GRAY);
            namedColors.addItem("DarkBlue", DrColor.DARK_BLUE);
            namedColors.addItem("DarkCyan", DrColor.DARK_CYAN);
            namedColors.addItem("DarkGoldenrod", DrColor.DARK_GOLDENROD);
            namedColors.addItem("DarkGray", DrColor.DARK_GRAY);
            namedColors.addItem("DarkGreen", DrColor.DARK_GREEN);
            namedColors.addItem("DarkKhaki", DrColor.DARK_KHAKI);
            namedColors.addItem("DarkMagenta", DrColor.DARK_MAGENTA);
            namedColors.addItem("DarkOliveGreen", DrColor.DARK_OLIVE_GREEN);
            namedColors.addItem("DarkOrange", DrColor.DARK_ORANGE);
            namedColors.addItem("DarkOrchid", DrColor.DARK_ORCHID);
            namedColors.addItem("DarkRed", DrColor.DARK_RED);
            namedColors.addItem("DarkSalmon", DrColor.DARK_SALMON);
            namedColors.addItem("DarkSeaGreen", DrColor.DARK_SEA_GREEN);
            namedColors.addItem("DarkSlateBlue", DrColor.DARK_SLATE_BLUE);
            namedColors.addItem("DarkSlateGray", DrColor.DARK_SLATE_GRAY);
            namedColors.addItem("DarkTurquoise", DrColor.DARK_TURQUOISE);
            namedColors.addItem("DarkViolet", DrColor.DARK_VIOLET);
            namedColors.addItem("DodgerBlue", DrColor.DODGER_BLUE);
            namedColors.addItem("Firebrick", DrColor.FIREBRICK);
            namedColors.addItem("FloralWhite", DrColor.FLORAL_WHITE);
            namedColors.addItem("ForestGreen", DrColor.FOREST_GREEN);
            namedColors.addItem("Gainsboro", DrColor.GAINSBORO);
            namedColors.addItem("GhostWhite", DrColor.GHOST_WHITE);
            namedColors.addItem("Gold", DrColor.GOLD);
            namedColors.addItem("Goldenrod", DrColor.GOLDENROD);
            namedColors.addItem("Gray", DrColor.GRAY);
            namedColors.addItem("Green", DrColor.GREEN);
            namedColors.addItem("GreenYellow", DrColor.GREEN_YELLOW);
            namedColors.addItem("Honeydew", DrColor.HONEYDEW);
            namedColors.addItem("HotPink", DrColor.HOT_PINK);
            namedColors.addItem("IndianRed", DrColor.INDIAN_RED);
            namedColors.addItem("Indigo", DrColor.INDIGO);
            namedColors.addItem("Ivory", DrColor.IVORY);
            namedColors.addItem("Khaki", DrColor.KHAKI);
            namedColors.addItem("Lavender", DrColor.LAVENDER);
            namedColors.addItem("LavenderBlush", DrColor.LAVENDER_BLUSH);
            namedColors.addItem("LawnGreen", DrColor.LAWN_GREEN);
            namedColors.addItem("LemonChiffon", DrColor.LEMON_CHIFFON);
            namedColors.addItem("Lime", DrColor.LIME);
            namedColors.addItem("LimeGreen", DrColor.LIME_GREEN);
            namedColors.addItem("Linen", DrColor.LINEN);
            namedColors.addItem("LightBlue", DrColor.LIGHT_BLUE);
            namedColors.addItem("LightCoral", DrColor.LIGHT_CORAL);
            namedColors.addItem("LightCyan", DrColor.LIGHT_CYAN);
            namedColors.addItem("LightGoldenrodYellow", DrColor.LIGHT_GOLDENROD_YELLOW);
            namedColors.addItem("LightGray", DrColor.LIGHT_GRAY);
            namedColors.addItem("LightGreen", DrColor.LIGHT_GREEN);
            namedColors.addItem("LightPink", DrColor.LIGHT_PINK);
            namedColors.addItem("LightSalmon", DrColor.LIGHT_SALMON);
            namedColors.addItem("LightSeaGreen", DrColor.LIGHT_SEA_GREEN);
            namedColors.addItem("LightSkyBlue", DrColor.LIGHT_SKY_BLUE);
            namedColors.addItem("LightSlateGray", DrColor.LIGHT_SLATE_GRAY);
            namedColors.addItem("LightSteelBlue", DrColor.LIGHT_STEEL_BLUE);
            namedColors.addItem("LightYellow", DrColor.LIGHT_YELLOW);
            namedColors.addItem("Magenta", DrColor.MAGENTA);
            namedColors.addItem("Maroon", DrColor.MAROON);
            // The medium shades are registered under the full "Medium" prefix, so a lookup by
            // "MediumBlue" finds MEDIUM_BLUE.
            namedColors.addItem("MediumAquamarine", DrColor.MEDIUM_AQUAMARINE);
            namedColors.addItem("MediumBlue", DrColor.MEDIUM_BLUE);
            namedColors.addItem("MediumOrchid", DrColor.MEDIUM_ORCHID);
            namedColors.addItem("MediumPurple", DrColor.MEDIUM_PURPLE);
            namedColors.addItem("MediumSeaGreen", DrColor.MEDIUM_SEA_GREEN);
            namedColors.addItem("MediumSlateBlue", DrColor.MEDIUM_SLATE_BLUE);
            namedColors.addItem("MediumSpringGreen", DrColor.MEDIUM_SPRING_GREEN);
            namedColors.addItem("MediumTurquoise", DrColor.MEDIUM_TURQUOISE);
            namedColors.addItem("MediumVioletRed", DrColor.MEDIUM_VIOLET_RED);
            namedColors.addItem("MidnightBlue", DrColor.MIDNIGHT_BLUE);
            namedColors.addItem("MintCream", DrColor.MINT_CREAM);
            namedColors.addItem("MistyRose", DrColor.MISTY_ROSE);
            namedColors.addItem("Moccasin", DrColor.MOCCASIN);
            namedColors.addItem("NavajoWhite", DrColor.NAVAJO_WHITE);
            namedColors.addItem("Navy", DrColor.NAVY);
            namedColors.addItem("OldLace", DrColor.OLD_LACE);
            namedColors.addItem("Olive", DrColor.OLIVE);
            namedColors.addItem("OliveDrab", DrColor.OLIVE_DRAB);
            namedColors.addItem("Orange", DrColor.ORANGE);
            namedColors.addItem("OrangeRed", DrColor.ORANGE_RED);
            namedColors.addItem("Orchid", DrColor.ORCHID);
            namedColors.addItem("PaleGoldenrod", DrColor.PALE_GOLDENROD);
            namedColors.addItem("PaleGreen", DrColor.PALE_GREEN);
            namedColors.addItem("PaleTurquoise", DrColor.PALE_TURQUOISE);
            namedColors.addItem("PaleVioletRed", DrColor.PALE_VIOLET_RED);
            namedColors.addItem("PapayaWhip", DrColor.PAPAYA_WHIP);
            namedColors.addItem("PeachPuff", DrColor.PEACH_PUFF);
            namedColors.addItem("Peru", DrColor.PERU);
            namedColors.addItem("Pink", DrColor.PINK);
            namedColors.addItem("Plum", DrColor.PLUM);
            namedColors.addItem("PowderBlue", DrColor.POWDER_BLUE);
            namedColors.addItem("Purple", DrColor.PURPLE);
            namedColors.addItem("Red", DrColor.RED);
            namedColors.addItem("RosyBrown", DrColor.ROSY_BROWN);
            namedColors.addItem("RoyalBlue", DrColor.ROYAL_BLUE);
            namedColors.addItem("SaddleBrown", DrColor.SADDLE_BROWN);
            namedColors.addItem("Salmon", DrColor.SALMON);
            namedColors.addItem("SandyBrown", DrColor.SANDY_BROWN);
            namedColors.addItem("SeaGreen", DrColor.SEA_GREEN);
            namedColors.addItem("SeaShell", DrColor.SEA_SHELL);
            namedColors.addItem("Sienna", DrColor.SIENNA);
            namedColors.addItem("Silver", DrColor.SILVER);
            namedColors.addItem("SkyBlue", DrColor.SKY_BLUE);
            namedColors.addItem("SlateBlue", DrColor.SLATE_BLUE);
            namedColors.addItem("SlateGray", DrColor.SLATE_GRAY);
            namedColors.addItem("Snow", DrColor.SNOW);
            namedColors.addItem("SpringGreen", DrColor.SPRING_GREEN);
            namedColors.addItem("SteelBlue", DrColor.STEEL_BLUE);
            namedColors.addItem("Tan", DrColor.TAN);
            namedColors.addItem("Teal", DrColor.TEAL);
            namedColors.addItem("Thistle", DrColor.THISTLE);
            namedColors.addItem("Tomato", DrColor.TOMATO);
            namedColors.addItem("Turquoise", DrColor.TURQUOISE);
            namedColors.addItem("Violet", DrColor.VIOLET);
            namedColors.addItem("Wheat", DrColor.WHEAT);
            namedColors.addItem("White", DrColor.WHITE);
            namedColors.addItem("WhiteSmoke", DrColor.WHITE_SMOKE);
            namedColors.addItem("Yellow", DrColor.YELLOW);
            namedColors.addItem("YellowGreen", DrColor.YELLOW_GREEN);

            // The reverse map is filled from the finished forward map, so it has to run after
            // every addItem above. Any entry added later would have no reverse name.
            for (KeyValuePair2<String, DrColor> entry : namedColors) {
                namesByColor.addItem(entry.getValue(), entry.getKey());
            }
        }

        /**
         * Returns EMPTY for an unknown name. EMPTY is never registered, so a result equal to EMPTY
         * always means the lookup failed.
         */
        public static DrColor fromName(String s) {
            // The aliases are matched ignoring case and rewritten to their registered twins before
            // the lookup. For example, "AQUA" becomes "cyan" and yields CYAN's value.
            if (AlignmentHelper.isEqualIgnoreCase(s, "aqua")) {
                s = "cyan";
            }
            else if (AlignmentHelper.isEqualIgnoreCase(s, "fuchsia")) {
                s = "magenta";
            }
            // The rewritten alias is lower-case, while the stored keys are capitalised, so whether
            // "cyan" finds "Cyan" rests on how the map from DictionaryFactory compares keys.
            return ValueLookup.<String, DrColor>getOrDefault(namedColors, s, DrColor.EMPTY);
        }
    }

}
