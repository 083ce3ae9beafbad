/*
 * Turns CSS color terms into CSSValue objects and resolves currentcolor when styles are computed.
 * parseValue branches on the term type. Keyword terms are checked against the table from
 * getColorTable and answered from a second table keyed by the same names. Color function terms go
 * to parseRgb, parseRgba, parseHsl or parseHsla, which walk the argument terms through getNext.
 * Channel numbers are clamped into 0–255 by toByteChannel and alpha into 0–1 by clampUnit, and HSL
 * input is converted to RGB by hslToRgba with hueToChannel. computeStyle replaces a currentcolor
 * value with the computed value at the color property's index, taken from the parent element when
 * the color property itself is being computed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.csscollections.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssColorValue;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Declared abstract, so only subclasses are instantiated; the keyword tables and parsing helpers
 * are static and shared by all of them.
 */
public abstract class CssColorParser extends CssKeywordProperty
{
    /**
     * Function names recognized by a function term. parseValue switches on the position returned
     * by indexOf, so rgb, rgba, hsl and hsla must stay at positions 0 to 3 in this order;
     * reordering them would send arguments to the wrong parser.
     */
    private static final AttributeNameSet colorFunctions = new AttributeNameSet("rgb", "rgba", "hsl", "hsla");
    /**
     * Keys accepted as color keywords. It is returned by getColorTable, and parseValue uses it
     * only to test whether a name is known, never as the source of the returned value.
     */
    private static CssKeywordMap<CSSValue> namedColors;
    /**
     * Values handed back for color keywords. parseValue looks each recognized name up here, so
     * every key in the recognition table needs an entry here too.
     */
    private static CssKeywordMap<CSSValue> legacyColors;

    /// <summary>
    /// Initializes the <see cref="CssColorParser"/> class.
    /// </summary>
    static
    {
        // Filled once at class initialization, before any instance can parse. It holds the CSS
        // named colors, transparent and the system color names, 176 entries in all.
        namedColors = new CssKeywordMap<>(CSSValue.class);
        namedColors.add("aliceblue", CSSKeywords.ALICEBLUE);
        namedColors.add("antiquewhite", CSSKeywords.ANTIQUEWHITE);
        namedColors.add("aqua", CSSKeywords.AQUA);
        namedColors.add("aquamarine", CSSKeywords.AQUAMARINE);
        namedColors.add("azure", CSSKeywords.AZURE);
        namedColors.add("beige", CSSKeywords.BEIGE);
        namedColors.add("bisque", CSSKeywords.BISQUE);
        namedColors.add("black", CSSKeywords.BLACK);
        namedColors.add("blanchedalmond", CSSKeywords.BLANCHEDALMOND);
        namedColors.add("blue", CSSKeywords.BLUE);
        namedColors.add("blueviolet", CSSKeywords.BLUEVIOLET);
        namedColors.add("brown", CSSKeywords.BROWN);
        namedColors.add("burlywood", CSSKeywords.BURLYWOOD);
        namedColors.add("cadetblue", CSSKeywords.CADETBLUE);
        namedColors.add("chartreuse", CSSKeywords.CHARTREUSE);
        namedColors.add("chocolate", CSSKeywords.CHOCOLATE);
        namedColors.add("coral", CSSKeywords.CORAL);
        namedColors.add("cornflowerblue", CSSKeywords.CORNFLOWERBLUE);
        namedColors.add("cornsilk", CSSKeywords.CORNSILK);
        namedColors.add("crimson", CSSKeywords.CRIMSON);
        namedColors.add("cyan", CSSKeywords.CYAN);
        namedColors.add("darkblue", CSSKeywords.DARKBLUE);
        namedColors.add("darkcyan", CSSKeywords.DARKCYAN);
        namedColors.add("darkgoldenrod", CSSKeywords.DARKGOLDENROD);
        namedColors.add("darkgray", CSSKeywords.DARKGRAY);
        namedColors.add("darkgreen", CSSKeywords.DARKGREEN);
        namedColors.add("darkgrey", CSSKeywords.DARKGREY);
        namedColors.add("darkkhaki", CSSKeywords.DARKKHAKI);
        namedColors.add("darkmagenta", CSSKeywords.DARKMAGENTA);
        namedColors.add("darkolivegreen", CSSKeywords.DARKOLIVEGREEN);
        namedColors.add("darkorange", CSSKeywords.DARKORANGE);
        namedColors.add("darkorchid", CSSKeywords.DARKORCHID);
        namedColors.add("darkred", CSSKeywords.DARKRED);
        namedColors.add("darksalmon", CSSKeywords.DARKSALMON);
        namedColors.add("darkseagreen", CSSKeywords.DARKSEAGREEN);
        namedColors.add("darkslateblue", CSSKeywords.DARKSLATEBLUE);
        namedColors.add("darkslategray", CSSKeywords.DARKSLATEGRAY);
        namedColors.add("darkslategrey", CSSKeywords.DARKSLATEGREY);
        namedColors.add("darkturquoise", CSSKeywords.DARKTURQUOISE);
        namedColors.add("darkviolet", CSSKeywords.DARKVIOLET);
        namedColors.add("deeppink", CSSKeywords.DEEPPINK);
        namedColors.add("deepskyblue", CSSKeywords.DEEPSKYBLUE);
        namedColors.add("dimgray", CSSKeywords.DIMGRAY);
        namedColors.add("dimgrey", CSSKeywords.DIMGREY);
        namedColors.add("dodgerblue", CSSKeywords.DODGERBLUE);
        namedColors.add("firebrick", CSSKeywords.FIREBRICK);
        namedColors.add("floralwhite", CSSKeywords.FLORALWHITE);
        namedColors.add("forestgreen", CSSKeywords.FORESTGREEN);
        namedColors.add("fuchsia", CSSKeywords.FUCHSIA);
        namedColors.add("gainsboro", CSSKeywords.GAINSBORO);
        namedColors.add("ghostwhite", CSSKeywords.GHOSTWHITE);
        namedColors.add("gold", CSSKeywords.GOLD);
        namedColors.add("goldenrod", CSSKeywords.GOLDENROD);
        namedColors.add("gray", CSSKeywords.GRAY);
        namedColors.add("green", CSSKeywords.GREEN);
        namedColors.add("greenyellow", CSSKeywords.GREENYELLOW);
        namedColors.add("grey", CSSKeywords.GREY);
        namedColors.add("honeydew", CSSKeywords.HONEYDEW);
        namedColors.add("hotpink", CSSKeywords.HOTPINK);
        namedColors.add("indianred", CSSKeywords.INDIANRED);
        namedColors.add("indigo", CSSKeywords.INDIGO);
        namedColors.add("ivory", CSSKeywords.IVORY);
        namedColors.add("khaki", CSSKeywords.KHAKI);
        namedColors.add("lavender", CSSKeywords.LAVENDER);
        namedColors.add("lavenderblush", CSSKeywords.LAVENDERBLUSH);
        namedColors.add("lawngreen", CSSKeywords.LAWNGREEN);
        namedColors.add("lemonchiffon", CSSKeywords.LEMONCHIFFON);
        namedColors.add("lightblue", CSSKeywords.LIGHTBLUE);
        namedColors.add("lightcoral", CSSKeywords.LIGHTCORAL);
        namedColors.add("lightcyan", CSSKeywords.LIGHTCYAN);
        namedColors.add("lightgoldenrodyellow", CSSKeywords.LIGHTGOLDENRODYELLOW);
        namedColors.add("lightgray", CSSKeywords.LIGHTGRAY);
        namedColors.add("lightgreen", CSSKeywords.LIGHTGREEN);
        namedColors.add("lightgrey", CSSKeywords.LIGHTGREY);
        namedColors.add("lightpink", CSSKeywords.LIGHTPINK);
        namedColors.add("lightsalmon", CSSKeywords.LIGHTSALMON);
        namedColors.add("lightseagreen", CSSKeywords.LIGHTSEAGREEN);
        namedColors.add("lightskyblue", CSSKeywords.LIGHTSKYBLUE);
        namedColors.add("lightslategray", CSSKeywords.LIGHTSLATEGRAY);
        namedColors.add("lightslategrey", CSSKeywords.LIGHTSLATEGREY);
        namedColors.add("lightsteelblue", CSSKeywords.LIGHTSTEELBLUE);
        namedColors.add("lightyellow", CSSKeywords.LIGHTYELLOW);
        namedColors.add("lime", CSSKeywords.LIME);
        namedColors.add("limegreen", CSSKeywords.LIMEGREEN);
        namedColors.add("linen", CSSKeywords.LINEN);
        namedColors.add("magenta", CSSKeywords.MAGENTA);
        namedColors.add("maroon", CSSKeywords.MAROON);
        namedColors.add("mediumaquamarine", CSSKeywords.MEDIUMAQUAMARINE);
        namedColors.add("mediumblue", CSSKeywords.MEDIUMBLUE);
        namedColors.add("mediumorchid", CSSKeywords.MEDIUMORCHID);
        namedColors.add("mediumpurple", CSSKeywords.MEDIUMPURPLE);
        namedColors.add("mediumseagreen", CSSKeywords.MEDIUMSEAGREEN);
        namedColors.add("mediumslateblue", CSSKeywords.MEDIUMSLATEBLUE);
        namedColors.add("mediumspringgreen", CSSKeywords.MEDIUMSPRINGGREEN);
        namedColors.add("mediumturquoise", CSSKeywords.MEDIUMTURQUOISE);
        namedColors.add("mediumvioletred", CSSKeywords.MEDIUMVIOLETRED);
        namedColors.add("midnightblue", CSSKeywords.MIDNIGHTBLUE);
        namedColors.add("mintcream", CSSKeywords.MINTCREAM);
        namedColors.add("mistyrose", CSSKeywords.MISTYROSE);
        namedColors.add("moccasin", CSSKeywords.MOCCASIN);
        namedColors.add("navajowhite", CSSKeywords.NAVAJOWHITE);
        namedColors.add("navy", CSSKeywords.NAVY);
        namedColors.add("oldlace", CSSKeywords.OLDLACE);
        namedColors.add("olive", CSSKeywords.OLIVE);
        namedColors.add("olivedrab", CSSKeywords.OLIVEDRAB);
        namedColors.add("orange", CSSKeywords.ORANGE);
        namedColors.add("orangered", CSSKeywords.ORANGERED);
        namedColors.add("orchid", CSSKeywords.ORCHID);
        namedColors.add("palegoldenrod", CSSKeywords.PALEGOLDENROD);
        namedColors.add("palegreen", CSSKeywords.PALEGREEN);
        namedColors.add("paleturquoise", CSSKeywords.PALETURQUOISE);
        namedColors.add("palevioletred", CSSKeywords.PALEVIOLETRED);
        namedColors.add("papayawhip", CSSKeywords.PAPAYAWHIP);
        namedColors.add("peachpuff", CSSKeywords.PEACHPUFF);
        namedColors.add("peru", CSSKeywords.PERU);
        namedColors.add("pink", CSSKeywords.PINK);
        namedColors.add("plum", CSSKeywords.PLUM);
        namedColors.add("powderblue", CSSKeywords.POWDERBLUE);
        namedColors.add("purple", CSSKeywords.PURPLE);
        namedColors.add("red", CSSKeywords.RED);
        namedColors.add("rosybrown", CSSKeywords.ROSYBROWN);
        namedColors.add("royalblue", CSSKeywords.ROYALBLUE);
        namedColors.add("saddlebrown", CSSKeywords.SADDLEBROWN);
        namedColors.add("salmon", CSSKeywords.SALMON);
        namedColors.add("sandybrown", CSSKeywords.SANDYBROWN);
        namedColors.add("seagreen", CSSKeywords.SEAGREEN);
        namedColors.add("seashell", CSSKeywords.SEASHELL);
        namedColors.add("sienna", CSSKeywords.SIENNA);
        namedColors.add("silver", CSSKeywords.SILVER);
        namedColors.add("skyblue", CSSKeywords.SKYBLUE);
        namedColors.add("slateblue", CSSKeywords.SLATEBLUE);
        namedColors.add("slategray", CSSKeywords.SLATEGRAY);
        namedColors.add("slategrey", CSSKeywords.SLATEGREY);
        namedColors.add("snow", CSSKeywords.SNOW);
        namedColors.add("springgreen", CSSKeywords.SPRINGGREEN);
        namedColors.add("steelblue", CSSKeywords.STEELBLUE);
        namedColors.add("tan", CSSKeywords.TAN);
        namedColors.add("teal", CSSKeywords.TEAL);
        namedColors.add("thistle", CSSKeywords.THISTLE);
        namedColors.add("tomato", CSSKeywords.TOMATO);
        namedColors.add("turquoise", CSSKeywords.TURQUOISE);
        namedColors.add("violet", CSSKeywords.VIOLET);
        namedColors.add("wheat", CSSKeywords.WHEAT);
        namedColors.add("white", CSSKeywords.WHITE);
        namedColors.add("whitesmoke", CSSKeywords.WHITESMOKE);
        namedColors.add("yellow", CSSKeywords.YELLOW);
        namedColors.add("yellowgreen", CSSKeywords.YELLOWGREEN);
        namedColors.add("transparent", CSSKeywords.TRANSPARENT);
        namedColors.add("activeborder", CSSKeywords.ACTIVEBORDER);
        namedColors.add("activecaption", CSSKeywords.ACTIVECAPTION);
        namedColors.add("appworkspace", CSSKeywords.APPWORKSPACE);
        namedColors.add("background", CSSKeywords.BACKGROUND);
        namedColors.add("buttonface", CSSKeywords.BUTTONFACE);
        namedColors.add("buttonhighlight", CSSKeywords.BUTTONHIGHLIGHT);
        namedColors.add("buttonshadow", CSSKeywords.BUTTONSHADOW);
        namedColors.add("buttontext", CSSKeywords.BUTTONTEXT);
        namedColors.add("captiontext", CSSKeywords.CAPTIONTEXT);
        namedColors.add("graytext", CSSKeywords.GRAYTEXT);
        namedColors.add("highlight", CSSKeywords.HIGHLIGHT);
        namedColors.add("highlighttext", CSSKeywords.HIGHLIGHTTEXT);
        namedColors.add("inactiveborder", CSSKeywords.INACTIVEBORDER);
        namedColors.add("inactivecaption", CSSKeywords.INACTIVECAPTION);
        namedColors.add("inactivecaptiontext", CSSKeywords.INACTIVECAPTIONTEXT);
        namedColors.add("infobackground", CSSKeywords.INFOBACKGROUND);
        namedColors.add("infotext", CSSKeywords.INFOTEXT);
        namedColors.add("menu", CSSKeywords.MENU);
        namedColors.add("menutext", CSSKeywords.MENUTEXT);
        namedColors.add("scrollbar", CSSKeywords.SCROLLBAR);
        namedColors.add("threeddarkshadow", CSSKeywords.THREEDDARKSHADOW);
        namedColors.add("threedface", CSSKeywords.THREEDFACE);
        namedColors.add("threedhighlight", CSSKeywords.THREEDHIGHLIGHT);
        namedColors.add("threedlightshadow", CSSKeywords.THREEDLIGHTSHADOW);
        namedColors.add("threedshadow", CSSKeywords.THREEDSHADOW);
        namedColors.add("window", CSSKeywords.WINDOW);
        namedColors.add("windowframe", CSSKeywords.WINDOWFRAME);
        namedColors.add("windowtext", CSSKeywords.WINDOWTEXT);

        // Built with the same 176 keys in the same order as namedColors, each mapped to the
        // matching _LEGACY keyword, so every name that passes the recognition test can be resolved
        // here.
        legacyColors = new CssKeywordMap<>(CSSValue.class);
        legacyColors.add("aliceblue", CSSKeywords.ALICEBLUE_LEGACY);
        legacyColors.add("antiquewhite", CSSKeywords.ANTIQUEWHITE_LEGACY);
        legacyColors.add("aqua", CSSKeywords.AQUA_LEGACY);
        legacyColors.add("aquamarine", CSSKeywords.AQUAMARINE_LEGACY);
        legacyColors.add("azure", CSSKeywords.AZURE_LEGACY);
        legacyColors.add("beige", CSSKeywords.BEIGE_LEGACY);
        legacyColors.add("bisque", CSSKeywords.BISQUE_LEGACY);
        legacyColors.add("black", CSSKeywords.BLACK_LEGACY);
        legacyColors.add("blanchedalmond", CSSKeywords.BLANCHEDALMOND_LEGACY);
        legacyColors.add("blue", CSSKeywords.BLUE_LEGACY);
        legacyColors.add("blueviolet", CSSKeywords.BLUEVIOLET_LEGACY);
        legacyColors.add("brown", CSSKeywords.BROWN_LEGACY);
        legacyColors.add("burlywood", CSSKeywords.BURLYWOOD_LEGACY);
        legacyColors.add("cadetblue", CSSKeywords.CADETBLUE_LEGACY);
        legacyColors.add("chartreuse", CSSKeywords.CHARTREUSE_LEGACY);
        legacyColors.add("chocolate", CSSKeywords.CHOCOLATE_LEGACY);
        legacyColors.add("coral", CSSKeywords.CORAL_LEGACY);
        legacyColors.add("cornflowerblue", CSSKeywords.CORNFLOWERBLUE_LEGACY);
        legacyColors.add("cornsilk", CSSKeywords.CORNSILK_LEGACY);
        legacyColors.add("crimson", CSSKeywords.CRIMSON_LEGACY);
        legacyColors.add("cyan", CSSKeywords.CYAN_LEGACY);
        legacyColors.add("darkblue", CSSKeywords.DARKBLUE_LEGACY);
        legacyColors.add("darkcyan", CSSKeywords.DARKCYAN_LEGACY);
        legacyColors.add("darkgoldenrod", CSSKeywords.DARKGOLDENROD_LEGACY);
        legacyColors.add("darkgray", CSSKeywords.DARKGRAY_LEGACY);
        legacyColors.add("darkgreen", CSSKeywords.DARKGREEN_LEGACY);
        legacyColors.add("darkgrey", CSSKeywords.DARKGREY_LEGACY);
        legacyColors.add("darkkhaki", CSSKeywords.DARKKHAKI_LEGACY);
        legacyColors.add("darkmagenta", CSSKeywords.DARKMAGENTA_LEGACY);
        legacyColors.add("darkolivegreen", CSSKeywords.DARKOLIVEGREEN_LEGACY);
        legacyColors.add("darkorange", CSSKeywords.DARKORANGE_LEGACY);
        legacyColors.add("darkorchid", CSSKeywords.DARKORCHID_LEGACY);
        legacyColors.add("darkred", CSSKeywords.DARKRED_LEGACY);
        legacyColors.add("darksalmon", CSSKeywords.DARKSALMON_LEGACY);
        legacyColors.add("darkseagreen", CSSKeywords.DARKSEAGREEN_LEGACY);
        legacyColors.add("darkslateblue", CSSKeywords.DARKSLATEBLUE_LEGACY);
        legacyColors.add("darkslategray", CSSKeywords.DARKSLATEGRAY_LEGACY);
        legacyColors.add("darkslategrey", CSSKeywords.DARKSLATEGREY_LEGACY);
        legacyColors.add("darkturquoise", CSSKeywords.DARKTURQUOISE_LEGACY);
        legacyColors.add("darkviolet", CSSKeywords.DARKVIOLET_LEGACY);
        legacyColors.add("deeppink", CSSKeywords.DEEPPINK_LEGACY);
        legacyColors.add("deepskyblue", CSSKeywords.DEEPSKYBLUE_LEGACY);
        legacyColors.add("dimgray", CSSKeywords.DIMGRAY_LEGACY);
        legacyColors.add("dimgrey", CSSKeywords.DIMGREY_LEGACY);
        legacyColors.add("dodgerblue", CSSKeywords.DODGERBLUE_LEGACY);
        legacyColors.add("firebrick", CSSKeywords.FIREBRICK_LEGACY);
        legacyColors.add("floralwhite", CSSKeywords.FLORALWHITE_LEGACY);
        legacyColors.add("forestgreen", CSSKeywords.FORESTGREEN_LEGACY);
        legacyColors.add("fuchsia", CSSKeywords.FUCHSIA_LEGACY);
        legacyColors.add("gainsboro", CSSKeywords.GAINSBORO_LEGACY);
        legacyColors.add("ghostwhite", CSSKeywords.GHOSTWHITE_LEGACY);
        legacyColors.add("gold", CSSKeywords.GOLD_LEGACY);
        legacyColors.add("goldenrod", CSSKeywords.GOLDENROD_LEGACY);
        legacyColors.add("gray", CSSKeywords.GRAY_LEGACY);
        legacyColors.add("green", CSSKeywords.GREEN_LEGACY);
        legacyColors.add("greenyellow", CSSKeywords.GREENYELLOW_LEGACY);
        legacyColors.add("grey", CSSKeywords.GREY_LEGACY);
        legacyColors.add("honeydew", CSSKeywords.HONEYDEW_LEGACY);
        legacyColors.add("hotpink", CSSKeywords.HOTPINK_LEGACY);
        legacyColors.add("indianred", CSSKeywords.INDIANRED_LEGACY);
        legacyColors.add("indigo", CSSKeywords.INDIGO_LEGACY);
        legacyColors.add("ivory", CSSKeywords.IVORY_LEGACY);
        legacyColors.add("khaki", CSSKeywords.KHAKI_LEGACY);
        legacyColors.add("lavender", CSSKeywords.LAVENDER_LEGACY);
        legacyColors.add("lavenderblush", CSSKeywords.LAVENDERBLUSH_LEGACY);
        legacyColors.add("lawngreen", CSSKeywords.LAWNGREEN_LEGACY);
        legacyColors.add("lemonchiffon", CSSKeywords.LEMONCHIFFON_LEGACY);
        legacyColors.add("lightblue", CSSKeywords.LIGHTBLUE_LEGACY);
        legacyColors.add("lightcoral", CSSKeywords.LIGHTCORAL_LEGACY);
        legacyColors.add("lightcyan", CSSKeywords.LIGHTCYAN_LEGACY);
        legacyColors.add("lightgoldenrodyellow", CSSKeywords.LIGHTGOLDENRODYELLOW_LEGACY);
        legacyColors.add("lightgray", CSSKeywords.LIGHTGRAY_LEGACY);
        legacyColors.add("lightgreen", CSSKeywords.LIGHTGREEN_LEGACY);
        legacyColors.add("lightgrey", CSSKeywords.LIGHTGREY_LEGACY);
        legacyColors.add("lightpink", CSSKeywords.LIGHTPINK_LEGACY);
        legacyColors.add("lightsalmon", CSSKeywords.LIGHTSALMON_LEGACY);
        legacyColors.add("lightseagreen", CSSKeywords.LIGHTSEAGREEN_LEGACY);
        legacyColors.add("lightskyblue", CSSKeywords.LIGHTSKYBLUE_LEGACY);
        legacyColors.add("lightslategray", CSSKeywords.LIGHTSLATEGRAY_LEGACY);
        legacyColors.add("lightslategrey", CSSKeywords.LIGHTSLATEGREY_LEGACY);
        legacyColors.add("lightsteelblue", CSSKeywords.LIGHTSTEELBLUE_LEGACY);
        legacyColors.add("lightyellow", CSSKeywords.LIGHTYELLOW_LEGACY);
        legacyColors.add("lime", CSSKeywords.LIME_LEGACY);
        legacyColors.add("limegreen", CSSKeywords.LIMEGREEN_LEGACY);
        legacyColors.add("linen", CSSKeywords.LINEN_LEGACY);
        legacyColors.add("magenta", CSSKeywords.MAGENTA_LEGACY);
        legacyColors.add("maroon", CSSKeywords.MAROON_LEGACY);
        legacyColors.add("mediumaquamarine", CSSKeywords.MEDIUMAQUAMARINE_LEGACY);
        legacyColors.add("mediumblue", CSSKeywords.MEDIUMBLUE_LEGACY);
        legacyColors.add("mediumorchid", CSSKeywords.MEDIUMORCHID_LEGACY);
        legacyColors.add("mediumpurple", CSSKeywords.MEDIUMPURPLE_LEGACY);
        legacyColors.add("mediumseagreen", CSSKeywords.MEDIUMSEAGREEN_LEGACY);
        legacyColors.add("mediumslateblue", CSSKeywords.MEDIUMSLATEBLUE_LEGACY);
        legacyColors.add("mediumspringgreen", CSSKeywords.MEDIUMSPRINGGREEN_LEGACY);
        legacyColors.add("mediumturquoise", CSSKeywords.MEDIUMTURQUOISE_LEGACY);
        legacyColors.add("mediumvioletred", CSSKeywords.MEDIUMVIOLETRED_LEGACY);
        legacyColors.add("midnightblue", CSSKeywords.MIDNIGHTBLUE_LEGACY);
        legacyColors.add("mintcream", CSSKeywords.MINTCREAM_LEGACY);
        legacyColors.add("mistyrose", CSSKeywords.MISTYROSE_LEGACY);
        legacyColors.add("moccasin", CSSKeywords.MOCCASIN_LEGACY);
        legacyColors.add("navajowhite", CSSKeywords.NAVAJOWHITE_LEGACY);
        legacyColors.add("navy", CSSKeywords.NAVY_LEGACY);
        legacyColors.add("oldlace", CSSKeywords.OLDLACE_LEGACY);
        legacyColors.add("olive", CSSKeywords.OLIVE_LEGACY);
        legacyColors.add("olivedrab", CSSKeywords.OLIVEDRAB_LEGACY);
        legacyColors.add("orange", CSSKeywords.ORANGE_LEGACY);
        legacyColors.add("orangered", CSSKeywords.ORANGERED_LEGACY);
        legacyColors.add("orchid", CSSKeywords.ORCHID_LEGACY);
        legacyColors.add("palegoldenrod", CSSKeywords.PALEGOLDENROD_LEGACY);
        legacyColors.add("palegreen", CSSKeywords.PALEGREEN_LEGACY);
        legacyColors.add("paleturquoise", CSSKeywords.PALETURQUOISE_LEGACY);
        legacyColors.add("palevioletred", CSSKeywords.PALEVIOLETRED_LEGACY);
        legacyColors.add("papayawhip", CSSKeywords.PAPAYAWHIP_LEGACY);
        legacyColors.add("peachpuff", CSSKeywords.PEACHPUFF_LEGACY);
        legacyColors.add("peru", CSSKeywords.PERU_LEGACY);
        legacyColors.add("pink", CSSKeywords.PINK_LEGACY);
        legacyColors.add("plum", CSSKeywords.PLUM_LEGACY);
        legacyColors.add("powderblue", CSSKeywords.POWDERBLUE_LEGACY);
        legacyColors.add("purple", CSSKeywords.PURPLE_LEGACY);
        legacyColors.add("red", CSSKeywords.RED_LEGACY);
        legacyColors.add("rosybrown", CSSKeywords.ROSYBROWN_LEGACY);
        legacyColors.add("royalblue", CSSKeywords.ROYALBLUE_LEGACY);
        legacyColors.add("saddlebrown", CSSKeywords.SADDLEBROWN_LEGACY);
        legacyColors.add("salmon", CSSKeywords.SALMON_LEGACY);
        legacyColors.add("sandybrown", CSSKeywords.SANDYBROWN_LEGACY);
        legacyColors.add("seagreen", CSSKeywords.SEAGREEN_LEGACY);
        legacyColors.add("seashell", CSSKeywords.SEASHELL_LEGACY);
        legacyColors.add("sienna", CSSKeywords.SIENNA_LEGACY);
        legacyColors.add("silver", CSSKeywords.SILVER_LEGACY);
        legacyColors.add("skyblue", CSSKeywords.SKYBLUE_LEGACY);
        legacyColors.add("slateblue", CSSKeywords.SLATEBLUE_LEGACY);
        legacyColors.add("slategray", CSSKeywords.SLATEGRAY_LEGACY);
        legacyColors.add("slategrey", CSSKeywords.SLATEGREY_LEGACY);
        legacyColors.add("snow", CSSKeywords.SNOW_LEGACY);
        legacyColors.add("springgreen", CSSKeywords.SPRINGGREEN_LEGACY);
        legacyColors.add("steelblue", CSSKeywords.STEELBLUE_LEGACY);
        legacyColors.add("tan", CSSKeywords.TAN_LEGACY);
        legacyColors.add("teal", CSSKeywords.TEAL_LEGACY);
        legacyColors.add("thistle", CSSKeywords.THISTLE_LEGACY);
        legacyColors.add("tomato", CSSKeywords.TOMATO_LEGACY);
        legacyColors.add("turquoise", CSSKeywords.TURQUOISE_LEGACY);
        legacyColors.add("violet", CSSKeywords.VIOLET_LEGACY);
        legacyColors.add("wheat", CSSKeywords.WHEAT_LEGACY);
        legacyColors.add("white", CSSKeywords.WHITE_LEGACY);
        legacyColors.add("whitesmoke", CSSKeywords.WHITESMOKE_LEGACY);
        legacyColors.add("yellow", CSSKeywords.YELLOW_LEGACY);
        legacyColors.add("yellowgreen", CSSKeywords.YELLOWGREEN_LEGACY);
        legacyColors.add("transparent", CSSKeywords.TRANSPARENT_LEGACY);
        legacyColors.add("activeborder", CSSKeywords.ACTIVEBORDER_LEGACY);
        legacyColors.add("activecaption", CSSKeywords.ACTIVECAPTION_LEGACY);
        legacyColors.add("appworkspace", CSSKeywords.APPWORKSPACE_LEGACY);
        legacyColors.add("background", CSSKeywords.BACKGROUND_LEGACY);
        legacyColors.add("buttonface", CSSKeywords.BUTTONFACE_LEGACY);
        legacyColors.add("buttonhighlight", CSSKeywords.BUTTONHIGHLIGHT_LEGACY);
        legacyColors.add("buttonshadow", CSSKeywords.BUTTONSHADOW_LEGACY);
        legacyColors.add("buttontext", CSSKeywords.BUTTONTEXT_LEGACY);
        legacyColors.add("captiontext", CSSKeywords.CAPTIONTEXT_LEGACY);
        legacyColors.add("graytext", CSSKeywords.GRAYTEXT_LEGACY);
        legacyColors.add("highlight", CSSKeywords.HIGHLIGHT_LEGACY);
        legacyColors.add("highlighttext", CSSKeywords.HIGHLIGHTTEXT_LEGACY);
        legacyColors.add("inactiveborder", CSSKeywords.INACTIVEBORDER_LEGACY);
        legacyColors.add("inactivecaption", CSSKeywords.INACTIVECAPTION_LEGACY);
        legacyColors.add("inactivecaptiontext", CSSKeywords.INACTIVECAPTIONTEXT_LEGACY);
        legacyColors.add("infobackground", CSSKeywords.INFOBACKGROUND_LEGACY);
        legacyColors.add("infotext", CSSKeywords.INFOTEXT_LEGACY);
        legacyColors.add("menu", CSSKeywords.MENU_LEGACY);
        legacyColors.add("menutext", CSSKeywords.MENUTEXT_LEGACY);
        legacyColors.add("scrollbar", CSSKeywords.SCROLLBAR_LEGACY);
        legacyColors.add("threeddarkshadow", CSSKeywords.THREEDDARKSHADOW_LEGACY);
        legacyColors.add("threedface", CSSKeywords.THREEDFACE_LEGACY);
        legacyColors.add("threedhighlight", CSSKeywords.THREEDHIGHLIGHT_LEGACY);
        legacyColors.add("threedlightshadow", CSSKeywords.THREEDLIGHTSHADOW_LEGACY);
        legacyColors.add("threedshadow", CSSKeywords.THREEDSHADOW_LEGACY);
        legacyColors.add("window", CSSKeywords.WINDOW_LEGACY);
        legacyColors.add("windowframe", CSSKeywords.WINDOWFRAME_LEGACY);
        legacyColors.add("windowtext", CSSKeywords.WINDOWTEXT_LEGACY);
    }

    /**
     * Reads three channels from the argument terms of an rgb function. An optional separator term
     * of type 0 may come before green and before blue, so comma-separated and space-separated
     * argument lists give the same result.
     */
    private static CSSValue parseRgb(CSSTerm term)
    {
        // A channel is scaled on the 0–100 range when its own term has type 23 and is read
        // directly as 0–255 otherwise; the choice is made separately for each channel.
        int red = toByteChannel(term.getNumericValue(), term.getTermType() == 23);

        // Another term is required after each channel. A missing one means fewer than three
        // channels and raises a syntax error.
        term = term.getNext();
        if (term == null)
        {
            // Both missing-channel checks pass the same code 0, so the error does not show which
            // channel was absent.
            throw syntaxError((short) 0);
        }

        // Skip the comma separator
        if (term.getTermType() == 0)
        {
            term = term.getNext();
        }

        // Green uses the same per-term scale choice as red.
        int green = toByteChannel(term.getNumericValue(), term.getTermType() == 23);

        term = term.getNext();
        if (term == null)
        {
            throw syntaxError((short) 0);
        }

        // This is the same optional separator skip as before green, this time ahead of blue.
        if (term.getTermType() == 0)
        {
            term = term.getNext();
        }

        // Any terms after blue are ignored; only the first three channel values reach fromRgb.
        int blue = toByteChannel(term.getNumericValue(), term.getTermType() == 23);
        return CssColorValue.fromRgb(red, green, blue);
    }

    /**
     * Reads red, green, blue and alpha, with exactly one separator term required between each pair
     * of arguments. Unlike in parseRgb, that separator is not optional, because nextArgument
     * always skips one term.
     */
    private static CSSValue parseRgba(CSSTerm term)
    {
        // A function term with no arguments is reported as an invalid rgba function before any
        // channel is read.
        if (term == null)
        {
            throw invalidFunctionError("rgba");
        }

        int red = toByteChannel(term.getNumericValue(), term.getTermType() == 23);

        // Each nextArgument call moves two terms ahead, past the separator to the next value.
        term = nextArgument(term);
        int green = toByteChannel(term.getNumericValue(), term.getTermType() == 23);

        term = nextArgument(term);
        int blue = toByteChannel(term.getNumericValue(), term.getTermType() == 23);

        term = nextArgument(term);
        // Alpha uses the same type 23 test as the channels but is clamped by clampUnit into 0–1. A
        // plain 0.5 stays 0.5, 50 on the 0–100 scale also gives 0.5, and a plain 50 is clamped to
        // 1.
        float alpha = clampUnit(term.getNumericValue(), term.getTermType() == 23);
        // Alpha comes first in the fromArgb argument order, followed by the three channels.
        return CssColorValue.fromArgb(alpha, red, green, blue);
    }

    // Skips the separator after the term and returns the following argument.
    private static CSSTerm nextArgument(CSSTerm term)
    {
        // The type of the skipped term is not checked, so whatever follows an argument is treated
        // as its separator.
        CSSTerm separator = term.getNext();
        if (separator == null)
        {
            throw invalidFunctionError("rgba");
        }

        // A missing separator and a missing argument after it raise the same invalid rgba error,
        // since parseRgba is the only caller.
        CSSTerm next = separator.getNext();
        if (next == null)
        {
            throw invalidFunctionError("rgba");
        }

        return next;
    }

    /**
     * Clamps an alpha value and returns it as a fraction from 0 to 1. Relative input is bounded to
     * 0–100 and divided by 100, while plain input is bounded to 0–1 directly. For example,
     * relative 150 becomes 100 and then 1.0, and plain -0.2 becomes 0.
     */
    private static float clampUnit(float alpha, boolean relative)
    {
        if (relative)
        {
            if (alpha < 0)
            {
                alpha = 0;
            }

            if (alpha > 100)
            {
                alpha = 100;
            }

            // The division comes after clamping, so the result can never go above 1 or below 0.
            alpha /= 100f;
        }
        else
        {
            if (alpha < 0)
            {
                alpha = 0;
            }

            if (alpha > 1)
            {
                alpha = 1;
            }
        }

        return alpha;
    }

    /**
     * Converts one channel to an int from 0 to 255. Relative input is clamped to 0–100 and scaled
     * by 255/100, so 50 gives 127.5 before conversion and 120 gives 255. Plain input outside 0–255
     * returns the bound at once without reaching the converter.
     */
    private static int toByteChannel(float value, boolean relative)
    {
        if (relative)
        {
            if (value < 0f)
            {
                value = 0f;
            }

            if (value > 100f)
            {
                value = 100f;
            }

            // The multiplication comes before the division, so 100 maps to exactly 255 and the
            // scaled value stays within 0–255.
            value = (255f * value / 100f);
        }
        else
        {
            if (value < 0f)
            {
                return 0;
            }

            if (value > 255f)
            {
                return 255;
            }
        }

        // Only values already inside 0–255 reach this call, which produces the final int through
        // ValueConverter.toIntClamped; fractional results such as 127.5 depend on how that
        // converter rounds.
        return ValueConverter.toIntClamped(value, 13);
    }

    /**
     * Reads hue, saturation and lightness from three argument terms, each followed by one
     * separator term, and converts them with full opacity.
     */
    private static CSSValue parseHsl(CSSTerm term)
    {
        // Hue becomes a fraction of a full turn, so 120 becomes 0.3333 and 360 becomes 1.
        float hue = term.getNumericValue() / 360;
        // The first getNext lands on the separator after hue and the second on the saturation
        // term.
        term = term.getNext().getNext();
        // Saturation and lightness are divided by 100 without clamping, so 50 becomes 0.5.
        float saturation = term.getNumericValue() / 100f;
        term = term.getNext().getNext();
        float lightness = term.getNumericValue() / 100f;
        // Alpha is fixed at 1, so the result is opaque.
        return hslToRgba(hue, saturation, lightness, 1f);
    }

    /**
     * Walks the terms as parseHsl does, then reads a fourth argument after one more separator.
     */
    private static CSSValue parseHsla(CSSTerm term)
    {
        float hue = term.getNumericValue() / 360;
        term = term.getNext().getNext();
        float saturation = term.getNumericValue() / 100f;
        term = term.getNext().getNext();
        float lightness = term.getNumericValue() / 100f;
        // This extra double step lands on the alpha term after lightness.
        term = term.getNext().getNext();
        // The alpha number is passed on as read, without the clamping or type 23 scaling that
        // parseRgba applies, so it is taken on the 0–1 scale as given.
        float alpha = term.getNumericValue();
        return hslToRgba(hue, saturation, lightness, alpha);
    }

    /**
     * Converts normalized hue, saturation and lightness to RGB. t1 and t2 bound the channel range
     * for the given lightness. Each channel samples hueToChannel at the hue shifted by +1/3 for
     * red, 0 for green and -1/3 for blue.
     */
    private static CssColorValue hslToRgba(float h, float s, float l, float alpha)
    {
        // Example hsl(0, 100%, 50%): l is 0.5, which is not below 0.5, so t1 = 0.5 + 1 - 0.5 = 1
        // and t2 = 2 × 0.5 - 1 = 0.
        float t1 = (l < 0.5) ? (l * (1f + s)) : (l + s - l * s);
        float t2 = 2f * l - t1;
        // In that example tr is 0.3333 and tb is -0.3333. hueToChannel gives red 1 and green 0,
        // and blue, wrapped to about 0.6667, lands on about 0, for roughly (255, 0, 0).
        float tr = h + 0.333333343f;
        float tg = h;
        float tb = h - 0.333333343f;
        tr = hueToChannel(t2, t1, tr);
        tg = hueToChannel(t2, t1, tg);
        tb = hueToChannel(t2, t1, tb);
        // Channels come back from hueToChannel as fractions and are scaled by 255 here, with alpha
        // passed first.
        return CssColorValue.fromArgb(alpha, tr * 255f, tg * 255f, tb * 255f);
    }

    /**
     * Evaluates the piecewise HSL channel curve at tc: a ramp rising from t2 to t1 below 1/6, flat
     * t1 up to 1/2, a ramp falling back to t2 up to 2/3, and t2 for the rest.
     */
    private static float hueToChannel(float t2, float t1, float tc)
    {
        // Wraps by one unit at most. With hue from 0 to 360 the shifted values lie between -1/3
        // and 4/3, which one shift on either side brings into 0–1.
        if (tc < 0f)
        {
            tc += 1f;
        }

        if (tc > 1f)
        {
            tc -= 1f;
        }

        // The comparisons are written multiplied out (6tc < 1, 2tc < 1, 3tc < 2), testing the
        // bounds 1/6, 1/2 and 2/3 in ascending order, so each branch may assume the earlier tests
        // failed.
        if (6f * tc < 1f)
        {
            return t2 + (t1 - t2) * tc * 6f;
        }
        else if (2f * tc < 1f)
        {
            return t1;
        }
        else if (3f * tc < 2f)
        {
            // Example: tc = 0.6 gives t2 + (t1 - t2) × 0.0667 × 6, which is 40% of the way from t2
            // to t1.
            return t2 + (t1 - t2) * (0.6666667f - tc) * 6f;
        }

        // Reached for tc from 2/3 up to 1.
        return t2;
    }

    /// <summary>
    /// Gets the color table.
    /// </summary>
    @Override
    public CssKeywordMap<CSSValue> getColorTable()
    {
        // Returns the shared static map itself rather than a copy. parseValue calls this method
        // for its recognition test, so an override changes which names are accepted, while the
        // returned values still come from the legacy table.
        return namedColors;
    }

    /// <summary>
    /// Parses the specified term.
    /// </summary>
    /// <param name="term">The term.</param>
    /// <param name="resolver">The resolver.</param>
    /// <returns>
    /// A CSSValue instance.
    /// </returns>
    @Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver resolver)
    {
        // Each branch either returns a value or throws; any term type not listed falls through to
        // the unexpected-term error at the end.
        switch (term.getTermType())
        {
            case 50:
            {
                // Type 50 is parsed as rgba without checking a function name.
                return parseRgba(term.getArguments());
            }
            case 41:
            {
                // The function name goes through StringHelper.concatCulture before the lookup, and
                // a name not found in colorFunctions lands in the default branch.
                switch (colorFunctions.indexOf(StringHelper.concatCulture(term.getFunctionName())))
                {
                    // Index 0 is rgb, matching the first entry of colorFunctions; parseRgb then
                    // starts from the first argument term.
                    case 0:
                    {
                        return parseRgb(term.getArguments());
                    }
                    case 1:
                    {
                        return parseRgba(term.getArguments());
                    }
                    case 2:
                    {
                        return parseHsl(term.getArguments());
                    }
                    case 3:
                    {
                        return parseHsla(term.getArguments());
                    }
                    // An unknown function name is reported by its term type, not by the name.
                    default:
                    {
                        throw unexpectedTermError(term.getTermType());
                    }
                }
            }
            case 27:
            {
                // Type 27 goes straight to parseRgb, again without a name check.
                return parseRgb(term.getArguments());
            }
            case 35:
            {
                // The name used for lookup goes through StringHelper.concatCulture, while the
                // error below reports the term's original string value.
                String name = StringHelper.concatCulture(term.getStringValue());
                // Order matters: table names are tested first, and currentcolor only when the
                // table lookup returns null.
                if (getColorTable().get(name) != null)
                {
                    // Example: a term named red passes the test on namedColors and returns
                    // RED_LEGACY from legacyColors, not RED.
                    return legacyColors.get(name);
                }
                else if ("currentcolor".equals(name))
                {
                    // The keyword is kept as it is here and is replaced with an actual color only
                    // later, in computeStyle.
                    return CSSKeywords.CURRENTCOLOR;
                }

                throw unknownKeywordError(term.getStringValue());
            }
        }

        // Reached for every term type the switch does not list.
        throw unexpectedTermError(term.getTermType());
    }

    /// <summary>
    /// Computes the style.
    /// </summary>
    /// <param name="element">The element.</param>
    /// <param name="resolver">The resolver.</param>
    /// <param name="name">The name.</param>
    /// <param name="property">The property.</param>
    /// <param name="value">The value.</param>
    /// <param name="index">The index.</param>
    /// <returns>
    /// A CSSValue instance.
    /// </returns>
    @Override
    public CSSValue computeStyle(Element element, CascadeResolver resolver, String name, CssProperty property, CSSValue value, int index)
    {
        // op_Equality compares against the CURRENTCOLOR keyword that parseValue produces; every
        // other value goes to the superclass computation below.
        if (CSSValue.op_Equality(CSSKeywords.CURRENTCOLOR, value))
        {
            // The position of the color property in the resolver, used both to detect the color
            // property itself and to fetch the computed color.
            int itemindex = resolver.getPropertyIndex(OperatorCode.COLOR);
            // When index matches, the value being computed is the color itself, so reading this
            // element's color at that index would ask for the very value under computation; the
            // parent is read instead.
            if (index == itemindex)
            {
                // currentcolor on the color property itself takes the parent's color
                Element parentElement = element.getParentElement();
                if (parentElement == null)
                {
                    // A root element has no parent to take a color from, so it falls back to the
                    // property's initial value.
                    return getInitialValue();
                }
                else
                {
                    // The current property name is passed together with the color index, and the
                    // result is the parent's computed value at that index.
                    return resolver.getComputedValue(parentElement, name, itemindex);
                }
            }
            else
            {
                // Any other property set to currentcolor takes this element's own computed value
                // at the color index.
                return resolver.getComputedValue(element, name, itemindex);
            }
        }

        // Values other than currentcolor are handled by the superclass implementation.
        return super.computeStyle(element, resolver, name, property, value, index);
    }
}
