package com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing;

/**
 * Represents a set of constants, grouped by names, that correspond to default colors in the WebColor palette.
 *
 */
public final class ColorConstants {

    /**
     * Represents the color Transparent.
     */
    public static final int Transparent = 0;
    /**
     * Represents the color AliceBlue.
     */
    public static final int AliceBlue = 0xfff0f8ff;
    /**
     * Represents the color AntiqueWhite.
     */
    public static final int AntiqueWhite = 0xfffaebd7;
    /**
     * Represents the color Aqua.
     */
    public static final int Aqua = 0xff00ffff;
    /**
     * Represents the color Aquamarine.
     */
    public static final int Aquamarine = 0xff7fffd4;
    /**
     * Represents the color Azure.
     */
    public static final int Azure = 0xfff0ffff;
    /**
     * Represents the color Beige.
     */
    public static final int Beige = 0xfff5f5dc;
    /**
     * Represents the color Bisque.
     */
    public static final int Bisque = 0xffffe4c4;
    /**
     * Represents the color Black.
     */
    public static final int Black = 0xff000000;
    /**
     * Represents the color BlanchedAlmond.
     */
    public static final int BlanchedAlmond = 0xffffebcd;
    /**
     * Represents the color Blue.
     */
    public static final int Blue = 0xff0000ff;
    /**
     * Represents the color BlueViolet.
     */
    public static final int BlueViolet = 0xff8a2be2;
    /**
     * Represents the color Brown.
     */
    public static final int Brown = 0xffa52a2a;
    /**
     * Represents the color BurlyWood.
     */
    public static final int BurlyWood = 0xffdeb887;
    /**
     * Represents the color CadetBlue.
     */
    public static final int CadetBlue = 0xff5f9ea0;
    /**
     * Represents the color Chartreuse.
     */
    public static final int Chartreuse = 0xff7fff00;
    /**
     * Represents the color Chocolate.
     */
    public static final int Chocolate = 0xffd2691e;
    /**
     * Represents the color Coral.
     */
    public static final int Coral = 0xffff7f50;
    /**
     * Represents the color CornflowerBlue.
     */
    public static final int CornflowerBlue = 0xff6495ed;
    /**
     * Represents the color Cornsilk.
     */
    public static final int Cornsilk = 0xfffff8dc;
    /**
     * Represents the color Crimson.
     */
    public static final int Crimson = 0xffdc143c;
    /**
     * Represents the color Cyan.
     */
    public static final int Cyan = 0xff00ffff;
    /**
     * Represents the color DarkBlue.
     */
    public static final int DarkBlue = 0xff00008b;
    /**
     * Represents the color DarkCyan.
     */
    public static final int DarkCyan = 0xff008b8b;
    /**
     * Represents the color DarkGoldenrod.
     */
    public static final int DarkGoldenrod = 0xffb8860b;
    /**
     * Represents the color DarkGray.
     */
    public static final int DarkGray = 0xffa9a9a9;
    /**
     * Represents the color DarkGreen.
     */
    public static final int DarkGreen = 0xff006400;
    /**
     * Represents the color DarkKhaki.
     */
    public static final int DarkKhaki = 0xffbdb76b;
    /**
     * Represents the color DarkMagenta.
     */
    public static final int DarkMagenta = 0xff8b008b;
    /**
     * Represents the color DarkOliveGreen.
     */
    public static final int DarkOliveGreen = 0xff556b2f;
    /**
     * Represents the color DarkOrange.
     */
    public static final int DarkOrange = 0xffff8c00;
    /**
     * Represents the color DarkOrchid.
     */
    public static final int DarkOrchid = 0xff9932cc;
    /**
     * Represents the color DarkRed.
     */
    public static final int DarkRed = 0xff8b0000;
    /**
     * Represents the color DarkSalmon.
     */
    public static final int DarkSalmon = 0xffe9967a;
    /**
     * Represents the color DarkSeaGreen.
     */
    public static final int DarkSeaGreen = 0xff8fbc8b;
    /**
     * Represents the color DarkSlateBlue.
     */
    public static final int DarkSlateBlue = 0xff483d8b;
    /**
     * Represents the color DarkSlateGray.
     */
    public static final int DarkSlateGray = 0xff2f4f4f;
    /**
     * Represents the color DarkTurquoise.
     */
    public static final int DarkTurquoise = 0xff00ced1;
    /**
     * Represents the color DarkViolet.
     */
    public static final int DarkViolet = 0xff9400d3;
    /**
     * Represents the color DeepPink.
     */
    public static final int DeepPink = 0xffff1493;
    /**
     * Represents the color DeepSkyBlue.
     */
    public static final int DeepSkyBlue = 0xff00bfff;
    /**
     * Represents the color DimGray.
     */
    public static final int DimGray = 0xff696969;
    /**
     * Represents the color DodgerBlue.
     */
    public static final int DodgerBlue = 0xff1e90ff;
    /**
     * Represents the color Firebrick.
     */
    public static final int Firebrick = 0xffb22222;
    /**
     * Represents the color FloralWhite.
     */
    public static final int FloralWhite = 0xfffffaf0;
    /**
     * Represents the color ForestGreen.
     */
    public static final int ForestGreen = 0xff228b22;
    /**
     * Represents the color Fuchsia.
     */
    public static final int Fuchsia = 0xffff00ff;
    /**
     * Represents the color Gainsboro.
     */
    public static final int Gainsboro = 0xffdcdcdc;
    /**
     * Represents the color GhostWhite.
     */
    public static final int GhostWhite = 0xfff8f8ff;
    /**
     * Represents the color Gold.
     */
    public static final int Gold = 0xffffd700;
    /**
     * Represents the color Goldenrod.
     */
    public static final int Goldenrod = 0xffdaa520;
    /**
     * Represents the color Gray.
     */
    public static final int Gray = 0xff808080;
    /**
     * Represents the color Green.
     */
    public static final int Green = 0xff008000;
    /**
     * Represents the color GreenYellow.
     */
    public static final int GreenYellow = 0xffadff2f;
    /**
     * Represents the color Honeydew.
     */
    public static final int Honeydew = 0xfff0fff0;
    /**
     * Represents the color HotPink.
     */
    public static final int HotPink = 0xffff69b4;
    /**
     * Represents the color IndianRed.
     */
    public static final int IndianRed = 0xffcd5c5c;
    /**
     * Represents the color Indigo.
     */
    public static final int Indigo = 0xff4b0082;
    /**
     * Represents the color Ivory.
     */
    public static final int Ivory = 0xfffffff0;
    /**
     * Represents the color Khaki.
     */
    public static final int Khaki = 0xfff0e68c;
    /**
     * Represents the color Lavender.
     */
    public static final int Lavender = 0xffe6e6fa;
    /**
     * Represents the color LavenderBlush.
     */
    public static final int LavenderBlush = 0xfffff0f5;
    /**
     * Represents the color LawnGreen.
     */
    public static final int LawnGreen = 0xff7cfc00;
    /**
     * Represents the color LemonChiffon.
     */
    public static final int LemonChiffon = 0xfffffacd;
    /**
     * Represents the color LightBlue.
     */
    public static final int LightBlue = 0xffadd8e6;
    /**
     * Represents the color LightCoral.
     */
    public static final int LightCoral = 0xfff08080;
    /**
     * Represents the color LightCyan.
     */
    public static final int LightCyan = 0xffe0ffff;
    /**
     * Represents the color LightGoldenrodYellow.
     */
    public static final int LightGoldenrodYellow = 0xfffafad2;
    /**
     * Represents the color LightGray.
     */
    public static final int LightGray = 0xffd3d3d3;
    /**
     * Represents the color LightGreen.
     */
    public static final int LightGreen = 0xff90ee90;
    /**
     * Represents the color LightPink.
     */
    public static final int LightPink = 0xffffb6c1;
    /**
     * Represents the color LightSalmon.
     */
    public static final int LightSalmon = 0xffffa07a;
    /**
     * Represents the color LightSeaGreen.
     */
    public static final int LightSeaGreen = 0xff20b2aa;
    /**
     * Represents the color LightSkyBlue.
     */
    public static final int LightSkyBlue = 0xff87cefa;
    /**
     * Represents the color LightSlateGray.
     */
    public static final int LightSlateGray = 0xff778899;
    /**
     * Represents the color LightSteelBlue.
     */
    public static final int LightSteelBlue = 0xffb0c4de;
    /**
     * Represents the color LightYellow.
     */
    public static final int LightYellow = 0xffffffe0;
    /**
     * Represents the color Lime.
     */
    public static final int Lime = 0xff00ff00;
    /**
     * Represents the color LimeGreen.
     */
    public static final int LimeGreen = 0xff32cd32;
    /**
     * Represents the color Linen.
     */
    public static final int Linen = 0xfffaf0e6;
    /**
     * Represents the color Magenta.
     */
    public static final int Magenta = 0xffff00ff;
    /**
     * Represents the color Maroon.
     */
    public static final int Maroon = 0xff800000;
    /**
     * Represents the color MediumAquamarine.
     */
    public static final int MediumAquamarine = 0xff66cdaa;
    /**
     * Represents the color MediumBlue.
     */
    public static final int MediumBlue = 0xff0000cd;
    /**
     * Represents the color MediumOrchid.
     */
    public static final int MediumOrchid = 0xffba55d3;
    /**
     * Represents the color MediumPurple.
     */
    public static final int MediumPurple = 0xff9370db;
    /**
     * Represents the color MediumSeaGreen.
     */
    public static final int MediumSeaGreen = 0xff3cb371;
    /**
     * Represents the color MediumSlateBlue.
     */
    public static final int MediumSlateBlue = 0xff7b68ee;
    /**
     * Represents the color MediumSpringGreen.
     */
    public static final int MediumSpringGreen = 0xff00fa9a;
    /**
     * Represents the color MediumTurquoise.
     */
    public static final int MediumTurquoise = 0xff48d1cc;
    /**
     * Represents the color MediumVioletRed.
     */
    public static final int MediumVioletRed = 0xffc71585;
    /**
     * Represents the color MidnightBlue.
     */
    public static final int MidnightBlue = 0xff191970;
    /**
     * Represents the color MintCream.
     */
    public static final int MintCream = 0xfff5fffa;
    /**
     * Represents the color MistyRose.
     */
    public static final int MistyRose = 0xffFFE4E1;
    /**
     * Represents the color Moccasin.
     */
    public static final int Moccasin = 0xffffe4b5;
    /**
     * Represents the color NavajoWhite.
     */
    public static final int NavajoWhite = 0xffffdead;

    /**
     * Represents the color Navy.
     */
    public static final int Navy = 0xff000080;
    /**
     * Represents the color OldLace.
     */
    public static final int OldLace = 0xfffdf5e6;
    /**
     * Represents the color Olive.
     */
    public static final int Olive = 0xff808000;
    /**
     * Represents the color OliveDrab.
     */
    public static final int OliveDrab = 0xff6b8e23;
    /**
     * Represents the color Orange.
     */
    public static final int Orange = 0xffffa500;
    /**
     * Represents the color OrangeRed.
     */
    public static final int OrangeRed = 0xffff4500;
    /**
     * Represents the color Orchid.
     */
    public static final int Orchid = 0xffda70d6;
    /**
     * Represents the color PaleGoldenrod.
     */
    public static final int PaleGoldenrod = 0xffeee8aa;
    /**
     * Represents the color PaleGreen.
     */
    public static final int PaleGreen = 0xff98fb98;
    /**
     * Represents the color PaleTurquoise.
     */
    public static final int PaleTurquoise = 0xffafeeee;
    /**
     * Represents the color PaleVioletRed.
     */
    public static final int PaleVioletRed = 0xffdb7093;
    /**
     * Represents the color PapayaWhip.
     */
    public static final int PapayaWhip = 0xffffefd5;
    /**
     * Represents the color PeachPuff.
     */
    public static final int PeachPuff = 0xffffdab9;
    /**
     * Represents the color Peru.
     */
    public static final int Peru = 0xffcd853f;
    /**
     * Represents the color Pink.
     */
    public static final int Pink = 0xffffc0cb;
    /**
     * Represents the color Plum.
     */
    public static final int Plum = 0xffdda0dd;
    /**
     * Represents the color PowderBlue.
     */
    public static final int PowderBlue = 0xffb0e0e6;
    /**
     * Represents the color Purple.
     */
    public static final int Purple = 0xff800080;
    /**
     * Represents the color Red.
     */
    public static final int Red = 0xffff0000;
    /**
     * Represents the color RosyBrown.
     */
    public static final int RosyBrown = 0xffbc8f8f;
    /**
     * Represents the color RoyalBlue.
     */
    public static final int RoyalBlue = 0xff4169e1;
    /**
     * Represents the color SaddleBrown.
     */
    public static final int SaddleBrown = 0xff8b4513;
    /**
     * Represents the color Salmon.
     */
    public static final int Salmon = 0xfffa8072;
    /**
     * Represents the color SandyBrown.
     */
    public static final int SandyBrown = 0xfff4a460;
    /**
     * Represents the color SeaGreen.
     */
    public static final int SeaGreen = 0xff2e8b57;
    /**
     * Represents the color SeaShell.
     */
    public static final int SeaShell = 0xfffff5ee;
    /**
     * Represents the color Sienna.
     */
    public static final int Sienna = 0xffa0522d;
    /**
     * Represents the color Silver.
     */
    public static final int Silver = 0xffc0c0c0;
    /**
     * Represents the color SkyBlue.
     */
    public static final int SkyBlue = 0xff87ceeb;
    /**
     * Represents the color SlateBlue.
     */
    public static final int SlateBlue = 0xff6a5acd;
    /**
     * Represents the color SlateGray.
     */
    public static final int SlateGray = 0xff708090;
    /**
     * Represents the color Snow.
     */
    public static final int Snow = 0xfffffafa;
    /**
     * Represents the color SpringGreen.
     */
    public static final int SpringGreen = 0xff00ff7f;
    /**
     * Represents the color SteelBlue.
     */
    public static final int SteelBlue = 0xff4682b4;
    /**
     * Represents the color Tan.
     */
    public static final int Tan = 0xffd2b48c;
    /**
     * Represents the color Teal.
     */
    public static final int Teal = 0xff008080;
    /**
     * Represents the color Thistle.
     */
    public static final int Thistle = 0xffd8bfd8;
    /**
     * Represents the color Tomato.
     */
    public static final int Tomato = 0xffff6347;
    /**
     * Represents fully transparent white.
     */
    public static final int TransparentWhite = 0x00ffffff;
    /**
     * Represents the color Turquoise.
     */
    public static final int Turquoise = 0xff40e0d0;
    /**
     * Represents the color Violet.
     */
    public static final int Violet = 0xffee82ee;
    /**
     * Represents the color Wheat.
     */
    public static final int Wheat = 0xfff5deb3;
    /**
     * Represents the color White.
     */
    public static final int White = 0xffffffff;
    /**
     * Represents the color WhiteSmoke.
     */
    public static final int WhiteSmoke = 0xfff5f5f5;
    /**
     * Represents the color Yellow.
     */
    public static final int Yellow = 0xffffff00;
    /**
     * Represents the color YellowGreen.
     */
    public static final int YellowGreen = 0xff9acd32;

    /**
     * Holds only constants and cannot be instantiated.
     */
    private ColorConstants() {
    }
}
