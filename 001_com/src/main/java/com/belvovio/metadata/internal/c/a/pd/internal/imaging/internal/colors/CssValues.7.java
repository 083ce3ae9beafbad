/*
 * Defines CSS colour constants for the imaging code as public static final fields on the nested
 * Colors class. Keyword fields are CssIdent values made by CssIdent.ofString from a lowercase
 * name, and colour fields are CssColor values made by CssColor.rgb2 from red, green and blue
 * channel numbers. The fields are set once, when Colors is initialised, and nothing in the class
 * changes them. Callers read them directly, for example CssValues.Colors.steelBlue, with no call
 * order to follow.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIdent;

/**
 * Final outer holder that adds no members of its own, so each constant is reached through the
 * nested Colors class.
 */
public final class CssValues {
    // CSS colour keywords (named and system colours) and the RGB values of the named colours.
    public static final class Colors {

        /**
         * The ident text is the lowercase form of the camelCase field name, so springGreen wraps
         * "springgreen". Whether matching against parsed input ignores case depends on CssIdent,
         * not on this class.
         */
        public static final CssIdent springGreen = CssIdent.ofString("springgreen");
        public static final CssIdent steelBlue = CssIdent.ofString("steelblue");
        public static final CssIdent tan = CssIdent.ofString("tan");
        public static final CssIdent teal = CssIdent.ofString("teal");
        public static final CssIdent thistle = CssIdent.ofString("thistle");
        public static final CssIdent tomato = CssIdent.ofString("tomato");
        public static final CssIdent turquoise = CssIdent.ofString("turquoise");
        public static final CssIdent violet = CssIdent.ofString("violet");
        public static final CssIdent wheat = CssIdent.ofString("wheat");
        public static final CssIdent white = CssIdent.ofString("white");
        public static final CssIdent whiteSmoke = CssIdent.ofString("whitesmoke");
        public static final CssIdent yellow = CssIdent.ofString("yellow");
        public static final CssIdent yellowGreen = CssIdent.ofString("yellowgreen");
        /**
         * From here the keywords are system colour names, which get only an identifier in this
         * class and no rgb2 value beside them, so turning them into a concrete colour is left to
         * the code that reads them.
         */
        public static final CssIdent activeBorder = CssIdent.ofString("activeborder");
        public static final CssIdent activeCaption = CssIdent.ofString("activecaption");
        public static final CssIdent appWorkspace = CssIdent.ofString("appworkspace");
        public static final CssIdent background = CssIdent.ofString("background");
        public static final CssIdent buttonFace = CssIdent.ofString("buttonface");
        public static final CssIdent buttonHighlight = CssIdent.ofString("buttonhighlight");
        public static final CssIdent buttonShadow = CssIdent.ofString("buttonshadow");
        public static final CssIdent buttonText = CssIdent.ofString("buttontext");
        public static final CssIdent captionText = CssIdent.ofString("captiontext");
        public static final CssIdent grayText = CssIdent.ofString("graytext");
        public static final CssIdent highlight = CssIdent.ofString("highlight");
        public static final CssIdent highlightText = CssIdent.ofString("highlighttext");
        public static final CssIdent inactiveBorder = CssIdent.ofString("inactiveborder");
        public static final CssIdent inactiveCaption = CssIdent.ofString("inactivecaption");
        public static final CssIdent inactiveCaptionText = CssIdent.ofString("inactivecaptiontext");
        public static final CssIdent infoBackground = CssIdent.ofString("infobackground");
        public static final CssIdent infoText = CssIdent.ofString("infotext");
        public static final CssIdent menu = CssIdent.ofString("menu");
        public static final CssIdent menuText = CssIdent.ofString("menutext");
        public static final CssIdent scrollbar = CssIdent.ofString("scrollbar");
        /**
         * The threeD prefix in these field names appears as "threed" in the ident text, for
         * example threeDFace wraps "threedface".
         */
        public static final CssIdent threeDDarkShadow = CssIdent.ofString("threeddarkshadow");
        public static final CssIdent threeDFace = CssIdent.ofString("threedface");
        public static final CssIdent threeDHighlight = CssIdent.ofString("threedhighlight");
        public static final CssIdent threeDLightShadow = CssIdent.ofString("threedlightshadow");
        public static final CssIdent threeDShadow = CssIdent.ofString("threedshadow");
        public static final CssIdent window = CssIdent.ofString("window");
        public static final CssIdent windowFrame = CssIdent.ofString("windowframe");
        public static final CssIdent windowText = CssIdent.ofString("windowtext");
        /**
         * transparent is kept as a keyword only, and no CssColor with an alpha channel is built
         * for it here.
         */
        public static final CssIdent transparent = CssIdent.ofString("transparent");

        /**
         * Each rgb2 call passes red, green and blue as float values on a 0 to 255 scale, matching
         * the standard named-colour table. For example aliceBlue is 240 red, 248 green, 255 blue.
         */
        public static final CssColor aliceBlue = CssColor.rgb2(240.0F, 248.0F, 255.0F);
        public static final CssColor antiqueWhite = CssColor.rgb2(250.0F, 235.0F, 215.0F);
        public static final CssColor aqua = CssColor.rgb2(0.0F, 255.0F, 255.0F);
        public static final CssColor aquamarine = CssColor.rgb2(127.0F, 255.0F, 212.0F);
        public static final CssColor azure = CssColor.rgb2(240.0F, 255.0F, 255.0F);
        public static final CssColor beige = CssColor.rgb2(245.0F, 245.0F, 220.0F);
        public static final CssColor bisque = CssColor.rgb2(255.0F, 228.0F, 196.0F);
        /**
         * black passes zero for all three channels, the lower end of the range, while white's
         * maximum of 255 per channel sits at the top.
         */
        public static final CssColor black = CssColor.rgb2(0.0F, 0.0F, 0.0F);
        public static final CssColor blanchedAlmond = CssColor.rgb2(255.0F, 235.0F, 205.0F);
        public static final CssColor blue = CssColor.rgb2(0.0F, 0.0F, 255.0F);
        public static final CssColor blueViolet = CssColor.rgb2(138.0F, 43.0F, 226.0F);
        public static final CssColor brown = CssColor.rgb2(165.0F, 42.0F, 42.0F);
        public static final CssColor burlyWood = CssColor.rgb2(222.0F, 184.0F, 135.0F);
        public static final CssColor cadetBlue = CssColor.rgb2(95.0F, 158.0F, 160.0F);
        public static final CssColor chartreuse = CssColor.rgb2(127.0F, 255.0F, 0.0F);
        public static final CssColor chocolate = CssColor.rgb2(210.0F, 105.0F, 30.0F);
        public static final CssColor coral = CssColor.rgb2(255.0F, 127.0F, 80.0F);
        public static final CssColor cornflowerBlue = CssColor.rgb2(100.0F, 149.0F, 237.0F);
        public static final CssColor cornsilk = CssColor.rgb2(255.0F, 248.0F, 220.0F);
        public static final CssColor crimson = CssColor.rgb2(220.0F, 20.0F, 60.0F);
        /**
         * cyan has the same channel values as aqua (0, 255, 255), so the two fields describe one
         * colour under two names. Code that tells colours apart should compare values rather than
         * field names.
         */
        public static final CssColor cyan = CssColor.rgb2(0.0F, 255.0F, 255.0F);
        public static final CssColor darkBlue = CssColor.rgb2(0.0F, 0.0F, 139.0F);
        public static final CssColor darkCyan = CssColor.rgb2(0.0F, 139.0F, 139.0F);
        public static final CssColor darkGoldenrod = CssColor.rgb2(184.0F, 134.0F, 11.0F);
        public static final CssColor darkGray = CssColor.rgb2(169.0F, 169.0F, 169.0F);
        public static final CssColor darkGreen = CssColor.rgb2(0.0F, 100.0F, 0.0F);
        /**
         * darkGrey repeats darkGray's 169 for each channel, so either spelling yields the same
         * colour. Equal channels give a neutral grey.
         */
        public static final CssColor darkGrey = CssColor.rgb2(169.0F, 169.0F, 169.0F);
        public static final CssColor darkKhaki = CssColor.rgb2(189.0F, 183.0F, 107.0F);
        public static final CssColor darkMagenta = CssColor.rgb2(139.0F, 0.0F, 139.0F);
        public static final CssColor darkOliveGreen = CssColor.rgb2(85.0F, 107.0F, 47.0F);
        public static final CssColor darkOrange = CssColor.rgb2(255.0F, 140.0F, 0.0F);
        public static final CssColor darkOrchid = CssColor.rgb2(153.0F, 50.0F, 204.0F);
        public static final CssColor darkRed = CssColor.rgb2(139.0F, 0.0F, 0.0F);
        public static final CssColor darkSalmon = CssColor.rgb2(233.0F, 150.0F, 122.0F);
        public static final CssColor darkSeaGreen = CssColor.rgb2(143.0F, 188.0F, 143.0F);
        /**
         * From here on the field names end in 2, and callers must use these names exactly as
         * written; the channel values still follow the standard table, for example 72, 61, 139
         * here.
         */
        public static final CssColor darkSlateBlue2 = CssColor.rgb2(72.0F, 61.0F, 139.0F);
        public static final CssColor darkSlateGray2 = CssColor.rgb2(47.0F, 79.0F, 79.0F);
        /**
         * darkSlateGrey2 has the same 47, 79, 79 as darkSlateGray2, another pair of spellings for
         * one colour.
         */
        public static final CssColor darkSlateGrey2 = CssColor.rgb2(47.0F, 79.0F, 79.0F);
        public static final CssColor darkTurquoise2 = CssColor.rgb2(0.0F, 206.0F, 209.0F);
        public static final CssColor darkViolet2 = CssColor.rgb2(148.0F, 0.0F, 211.0F);
        public static final CssColor deepPink2 = CssColor.rgb2(255.0F, 20.0F, 147.0F);
        public static final CssColor deepSkyBlue2 = CssColor.rgb2(0.0F, 191.0F, 255.0F);
        public static final CssColor dimGray2 = CssColor.rgb2(105.0F, 105.0F, 105.0F);
        /**
         * dimGrey2 repeats dimGray2's 105 on every channel.
         */
        public static final CssColor dimGrey2 = CssColor.rgb2(105.0F, 105.0F, 105.0F);
        public static final CssColor dodgerBlue2 = CssColor.rgb2(30.0F, 144.0F, 255.0F);
        public static final CssColor fireBrick2 = CssColor.rgb2(178.0F, 34.0F, 34.0F);
        public static final CssColor floralWhite2 = CssColor.rgb2(255.0F, 250.0F, 240.0F);
        public static final CssColor forestGreen2 = CssColor.rgb2(34.0F, 139.0F, 34.0F);
        /**
         * fuchsia2 sets red and blue to 255 and green to 0, the same channel values the standard
         * gives to magenta.
         */
        public static final CssColor fuchsia2 = CssColor.rgb2(255.0F, 0.0F, 255.0F);
        /**
         * gainsboro2 uses 220 for each channel, a light neutral grey between darkGray's 169 and
         * white's 255.
         */
        public static final CssColor gainsboro2 = CssColor.rgb2(220.0F, 220.0F, 220.0F);
    }
}
