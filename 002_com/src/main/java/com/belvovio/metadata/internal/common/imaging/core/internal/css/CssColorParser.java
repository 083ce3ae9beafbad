/*
 * Turns CSS color syntax, held as a chain of lexical units, into color values: named color
 * keywords, rgb(), rgba(), hsl() and hsla() calls, and the INHERIT, NONE, CURRENT_COLOR and
 * INITIAL keyword values. parseValue picks a branch by the unit's type. The private parse helpers
 * walk each function's parameter chain, and clampComponent, hslToArgb and hueToChannel turn the
 * numbers into channel values that ColorFactory wraps. Two static keyword maps are filled once in
 * the static initializer and shared by every instance: one decides whether a name is accepted, and
 * the other supplies the value returned for it. resolveColor later replaces CURRENT_COLOR with a
 * value looked up for the color property and hands every other value to the superclass.
 */
package com.belvovio.metadata.internal.common.imaging.core.internal.css;

import com.belvovio.metadata.internal.core.api.styling.internal.cssvalues.CssExpression;
import com.belvovio.metadata.internal.core.api.styling.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.core.api.styling.internal.cssvalues.CssValues;
import com.belvovio.metadata.internal.core.api.styling.internal.cssnodes.CssNode;
import com.belvovio.metadata.internal.core.api.styling.internal.support.CssValidityCheck;
import com.belvovio.metadata.internal.core.api.styling.internal.support.ColorFactory;
import com.belvovio.metadata.internal.core.api.styling.internal.lexer.CssLexicalUnit;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.core.api.styling.ms.System.StringHelper;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public abstract class CssColorParser extends CssKeywordProperty {
    // Keywords that are accepted as color names
    private static final KeywordMap<CssValue> namedColors = new KeywordMap<>();
    // Color values returned for the accepted color names
    private static final KeywordMap<CssValue> namedColorsAlt;
    /**
     * Names of the color functions handled in parseValue. Each entry's position in this table is
     * the index the switch there dispatches on, so reordering or inserting an entry changes which
     * parser runs for which function.
     */
    private static final AttributeNameTable functionPrefixes;

    static {
        // Keys are stored in lowercase, and parseValue lowercases the identifier before the
        // lookup, so a name written in mixed case, such as "AliceBlue", still finds its entry.
        namedColors.put("aliceblue", CssValues.CssKeywords.KEYWORD_ALICEBLUE);
        namedColors.put("antiquewhite", CssValues.CssKeywords.KEYWORD_ANTIQUEWHITE);
        namedColors.put("aqua", CssValues.CssKeywords.KEYWORD_AQUA);
        namedColors.put("aquamarine", CssValues.CssKeywords.KEYWORD_AQUAMARINE);
        namedColors.put("azure", CssValues.CssKeywords.KEYWORD_AZURE);
        namedColors.put("beige", CssValues.CssKeywords.KEYWORD_BEIGE);
        namedColors.put("bisque", CssValues.CssKeywords.KEYWORD_BISQUE);
        namedColors.put("black", CssValues.CssKeywords.KEYWORD_BLACK);
        namedColors.put("blanchedalmond", CssValues.CssKeywords.KEYWORD_BLANCHEDALMOND);
        namedColors.put("blue", CssValues.CssKeywords.KEYWORD_BLUE);
        namedColors.put("blueviolet", CssValues.CssKeywords.KEYWORD_BLUEVIOLET);
        namedColors.put("brown", CssValues.CssKeywords.KEYWORD_BROWN);
        namedColors.put("burlywood", CssValues.CssKeywords.KEYWORD_BURLYWOOD);
        namedColors.put("cadetblue", CssValues.CssKeywords.KEYWORD_CADETBLUE);
        namedColors.put("chartreuse", CssValues.CssKeywords.KEYWORD_CHARTREUSE);
        namedColors.put("chocolate", CssValues.CssKeywords.KEYWORD_CHOCOLATE);
        namedColors.put("coral", CssValues.CssKeywords.KEYWORD_CORAL);
        namedColors.put("cornflowerblue", CssValues.CssKeywords.KEYWORD_CORNFLOWERBLUE);
        namedColors.put("cornsilk", CssValues.CssKeywords.KEYWORD_CORNSILK);
        namedColors.put("crimson", CssValues.CssKeywords.KEYWORD_CRIMSON);
        namedColors.put("cyan", CssValues.CssKeywords.KEYWORD_CYAN);
        namedColors.put("darkblue", CssValues.CssKeywords.KEYWORD_DARKBLUE);
        namedColors.put("darkcyan", CssValues.CssKeywords.KEYWORD_DARKCYAN);
        namedColors.put("darkgoldenrod", CssValues.CssKeywords.KEYWORD_DARKGOLDENROD);
        namedColors.put("darkgray", CssValues.CssKeywords.KEYWORD_DARKGRAY);
        namedColors.put("darkgreen", CssValues.CssKeywords.KEYWORD_DARKGREEN);
        namedColors.put("darkgrey", CssValues.CssKeywords.KEYWORD_DARKGREY);
        namedColors.put("darkkhaki", CssValues.CssKeywords.KEYWORD_DARKKHAKI);
        namedColors.put("darkmagenta", CssValues.CssKeywords.KEYWORD_DARKMAGENTA);
        namedColors.put("darkolivegreen", CssValues.CssKeywords.KEYWORD_DARKOLIVEGREEN);
        namedColors.put("darkorange", CssValues.CssKeywords.KEYWORD_DARKORANGE);
        namedColors.put("darkorchid", CssValues.CssKeywords.KEYWORD_DARKORCHID);
        namedColors.put("darkred", CssValues.CssKeywords.KEYWORD_DARKRED);
        namedColors.put("darksalmon", CssValues.CssKeywords.KEYWORD_DARKSALMON);
        namedColors.put("darkseagreen", CssValues.CssKeywords.KEYWORD_DARKSEAGREEN);
        namedColors.put("darkslateblue", CssValues.CssKeywords.KEYWORD_DARKSLATEBLUE);
        namedColors.put("darkslategray", CssValues.CssKeywords.KEYWORD_DARKSLATEGRAY);
        namedColors.put("darkslategrey", CssValues.CssKeywords.KEYWORD_DARKSLATEGREY);
        namedColors.put("darkturquoise", CssValues.CssKeywords.KEYWORD_DARKTURQUOISE);
        namedColors.put("darkviolet", CssValues.CssKeywords.KEYWORD_DARKVIOLET);
        namedColors.put("deeppink", CssValues.CssKeywords.KEYWORD_DEEPPINK);
        namedColors.put("deepskyblue", CssValues.CssKeywords.KEYWORD_DEEPSKYBLUE);
        namedColors.put("dimgray", CssValues.CssKeywords.KEYWORD_DIMGRAY);
        namedColors.put("dimgrey", CssValues.CssKeywords.KEYWORD_DIMGREY);
        namedColors.put("dodgerblue", CssValues.CssKeywords.KEYWORD_DODGERBLUE);
        namedColors.put("firebrick", CssValues.CssKeywords.KEYWORD_FIREBRICK);
        namedColors.put("floralwhite", CssValues.CssKeywords.KEYWORD_FLORALWHITE);
        namedColors.put("forestgreen", CssValues.CssKeywords.KEYWORD_FORESTGREEN);
        namedColors.put("fuchsia", CssValues.CssKeywords.KEYWORD_FUCHSIA);
        namedColors.put("gainsboro", CssValues.CssKeywords.KEYWORD_GAINSBORO);
        namedColors.put("ghostwhite", CssValues.CssKeywords.KEYWORD_GHOSTWHITE);
        namedColors.put("gold", CssValues.CssKeywords.KEYWORD_GOLD);
        namedColors.put("goldenrod", CssValues.CssKeywords.KEYWORD_GOLDENROD);
        namedColors.put("gray", CssValues.CssKeywords.KEYWORD_GRAY);
        namedColors.put("green", CssValues.CssKeywords.KEYWORD_GREEN);
        namedColors.put("greenyellow", CssValues.CssKeywords.KEYWORD_GREENYELLOW);
        namedColors.put("grey", CssValues.CssKeywords.KEYWORD_GREY);
        namedColors.put("honeydew", CssValues.CssKeywords.KEYWORD_HONEYDEW);
        namedColors.put("hotpink", CssValues.CssKeywords.KEYWORD_HOTPINK);
        namedColors.put("indianred", CssValues.CssKeywords.KEYWORD_INDIANRED);
        namedColors.put("indigo", CssValues.CssKeywords.KEYWORD_INDIGO);
        namedColors.put("ivory", CssValues.CssKeywords.KEYWORD_IVORY);
        namedColors.put("khaki", CssValues.CssKeywords.KEYWORD_KHAKI);
        namedColors.put("lavender", CssValues.CssKeywords.KEYWORD_LAVENDER);
        namedColors.put("lavenderblush", CssValues.CssKeywords.KEYWORD_LAVENDERBLUSH);
        namedColors.put("lawngreen", CssValues.CssKeywords.KEYWORD_LAWNGREEN);
        namedColors.put("lemonchiffon", CssValues.CssKeywords.KEYWORD_LEMONCHIFFON);
        namedColors.put("lightblue", CssValues.CssKeywords.KEYWORD_LIGHTBLUE);
        namedColors.put("lightcoral", CssValues.CssKeywords.KEYWORD_LIGHTCORAL);
        namedColors.put("lightcyan", CssValues.CssKeywords.KEYWORD_LIGHTCYAN);
        namedColors.put("lightgoldenrodyellow", CssValues.CssKeywords.KEYWORD_LIGHTGOLDENRODYELLOW);
        namedColors.put("lightgray", CssValues.CssKeywords.KEYWORD_LIGHTGRAY);
        namedColors.put("lightgreen", CssValues.CssKeywords.KEYWORD_LIGHTGREEN);
        namedColors.put("lightgrey", CssValues.CssKeywords.KEYWORD_LIGHTGREY);
        namedColors.put("lightpink", CssValues.CssKeywords.KEYWORD_LIGHTPINK);
        namedColors.put("lightsalmon", CssValues.CssKeywords.KEYWORD_LIGHTSALMON);
        namedColors.put("lightseagreen", CssValues.CssKeywords.KEYWORD_LIGHTSEAGREEN);
        namedColors.put("lightskyblue", CssValues.CssKeywords.KEYWORD_LIGHTSKYBLUE);
        namedColors.put("lightslategray", CssValues.CssKeywords.KEYWORD_LIGHTSLATEGRAY);
        namedColors.put("lightslategrey", CssValues.CssKeywords.KEYWORD_LIGHTSLATEGREY);
        namedColors.put("lightsteelblue", CssValues.CssKeywords.KEYWORD_LIGHTSTEELBLUE);
        namedColors.put("lightyellow", CssValues.CssKeywords.KEYWORD_LIGHTYELLOW);
        namedColors.put("lime", CssValues.CssKeywords.KEYWORD_LIME);
        namedColors.put("limegreen", CssValues.CssKeywords.KEYWORD_LIMEGREEN);
        namedColors.put("linen", CssValues.CssKeywords.KEYWORD_LINEN);
        namedColors.put("magenta", CssValues.CssKeywords.KEYWORD_MAGENTA);
        namedColors.put("maroon", CssValues.CssKeywords.KEYWORD_MAROON);
        namedColors.put("mediumaquamarine", CssValues.CssKeywords.KEYWORD_MEDIUMAQUAMARINE);
        namedColors.put("mediumblue", CssValues.CssKeywords.KEYWORD_MEDIUMBLUE);
        namedColors.put("mediumorchid", CssValues.CssKeywords.KEYWORD_MEDIUMORCHID);
        namedColors.put("mediumpurple", CssValues.CssKeywords.KEYWORD_MEDIUMPURPLE);
        namedColors.put("mediumseagreen", CssValues.CssKeywords.KEYWORD_MEDIUMSEAGREEN);
        namedColors.put("mediumslateblue", CssValues.CssKeywords.KEYWORD_MEDIUMSLATEBLUE);
        namedColors.put("mediumspringgreen", CssValues.CssKeywords.KEYWORD_MEDIUMSPRINGGREEN);
        namedColors.put("mediumturquoise", CssValues.CssKeywords.KEYWORD_MEDIUMTURQUOISE);
        namedColors.put("mediumvioletred", CssValues.CssKeywords.KEYWORD_MEDIUMVIOLETRED);
        namedColors.put("midnightblue", CssValues.CssKeywords.KEYWORD_MIDNIGHTBLUE);
        namedColors.put("mintcream", CssValues.CssKeywords.KEYWORD_MINTCREAM);
        namedColors.put("mistyrose", CssValues.CssKeywords.KEYWORD_MISTYROSE);
        namedColors.put("moccasin", CssValues.CssKeywords.KEYWORD_MOCCASIN);
        namedColors.put("navajowhite", CssValues.CssKeywords.KEYWORD_NAVAJOWHITE);
        namedColors.put("navy", CssValues.CssKeywords.KEYWORD_NAVY);
        namedColors.put("oldlace", CssValues.CssKeywords.KEYWORD_OLDLACE);
        namedColors.put("olive", CssValues.CssKeywords.KEYWORD_OLIVE);
        namedColors.put("olivedrab", CssValues.CssKeywords.KEYWORD_OLIVEDRAB);
        namedColors.put("orange", CssValues.CssKeywords.KEYWORD_ORANGE);
        namedColors.put("orangered", CssValues.CssKeywords.KEYWORD_ORANGERED);
        namedColors.put("orchid", CssValues.CssKeywords.KEYWORD_ORCHID);
        namedColors.put("palegoldenrod", CssValues.CssKeywords.KEYWORD_PALEGOLDENROD);
        namedColors.put("palegreen", CssValues.CssKeywords.KEYWORD_PALEGREEN);
        namedColors.put("paleturquoise", CssValues.CssKeywords.KEYWORD_PALETURQUOISE);
        namedColors.put("palevioletred", CssValues.CssKeywords.KEYWORD_PALEVIOLETRED);
        namedColors.put("papayawhip", CssValues.CssKeywords.KEYWORD_PAPAYAWHIP);
        namedColors.put("peachpuff", CssValues.CssKeywords.KEYWORD_PEACHPUFF);
        namedColors.put("peru", CssValues.CssKeywords.KEYWORD_PERU);
        namedColors.put("pink", CssValues.CssKeywords.KEYWORD_PINK);
        namedColors.put("plum", CssValues.CssKeywords.KEYWORD_PLUM);
        namedColors.put("powderblue", CssValues.CssKeywords.KEYWORD_POWDERBLUE);
        namedColors.put("purple", CssValues.CssKeywords.KEYWORD_PURPLE);
        namedColors.put("red", CssValues.CssKeywords.KEYWORD_RED);
        namedColors.put("rosybrown", CssValues.CssKeywords.KEYWORD_ROSYBROWN);
        namedColors.put("royalblue", CssValues.CssKeywords.KEYWORD_ROYALBLUE);
        namedColors.put("saddlebrown", CssValues.CssKeywords.KEYWORD_SADDLEBROWN);
        namedColors.put("salmon", CssValues.CssKeywords.KEYWORD_SALMON);
        namedColors.put("sandybrown", CssValues.CssKeywords.KEYWORD_SANDYBROWN);
        namedColors.put("seagreen", CssValues.CssKeywords.KEYWORD_SEAGREEN);
        namedColors.put("seashell", CssValues.CssKeywords.KEYWORD_SEASHELL);
        namedColors.put("sienna", CssValues.CssKeywords.KEYWORD_SIENNA);
        namedColors.put("silver", CssValues.CssKeywords.KEYWORD_SILVER);
        namedColors.put("skyblue", CssValues.CssKeywords.KEYWORD_SKYBLUE);
        namedColors.put("slateblue", CssValues.CssKeywords.KEYWORD_SLATEBLUE);
        namedColors.put("slategray", CssValues.CssKeywords.KEYWORD_SLATEGRAY);
        namedColors.put("slategrey", CssValues.CssKeywords.KEYWORD_SLATEGREY);
        namedColors.put("snow", CssValues.CssKeywords.KEYWORD_SNOW);
        namedColors.put("springgreen", CssValues.CssKeywords.KEYWORD_SPRINGGREEN);
        namedColors.put("steelblue", CssValues.CssKeywords.KEYWORD_STEELBLUE);
        namedColors.put("tan", CssValues.CssKeywords.KEYWORD_TAN);
        namedColors.put("teal", CssValues.CssKeywords.KEYWORD_TEAL);
        namedColors.put("thistle", CssValues.CssKeywords.KEYWORD_THISTLE);
        namedColors.put("tomato", CssValues.CssKeywords.KEYWORD_TOMATO);
        namedColors.put("turquoise", CssValues.CssKeywords.KEYWORD_TURQUOISE);
        namedColors.put("violet", CssValues.CssKeywords.KEYWORD_VIOLET);
        namedColors.put("wheat", CssValues.CssKeywords.KEYWORD_WHEAT);
        namedColors.put("white", CssValues.CssKeywords.KEYWORD_WHITE);
        namedColors.put("whitesmoke", CssValues.CssKeywords.KEYWORD_WHITESMOKE);
        namedColors.put("yellow", CssValues.CssKeywords.KEYWORD_YELLOW);
        namedColors.put("yellowgreen", CssValues.CssKeywords.KEYWORD_YELLOWGREEN);
        // The entries from here to the end of this map are accepted in the same way as the named
        // colors above, and parseValue draws no distinction between them.
        namedColors.put("transparent", CssValues.CssKeywords.KEYWORD_TRANSPARENT);
        namedColors.put("activeborder", CssValues.CssKeywords.KEYWORD_ACTIVEBORDER);
        namedColors.put("activecaption", CssValues.CssKeywords.KEYWORD_ACTIVECAPTION);
        namedColors.put("appworkspace", CssValues.CssKeywords.KEYWORD_APPWORKSPACE);
        namedColors.put("background", CssValues.CssKeywords.KEYWORD_BACKGROUND);
        namedColors.put("buttonface", CssValues.CssKeywords.KEYWORD_BUTTONFACE);
        namedColors.put("buttonhighlight", CssValues.CssKeywords.KEYWORD_BUTTONHIGHLIGHT);
        namedColors.put("buttonshadow", CssValues.CssKeywords.KEYWORD_BUTTONSHADOW);
        namedColors.put("buttontext", CssValues.CssKeywords.KEYWORD_BUTTONTEXT);
        namedColors.put("captiontext", CssValues.CssKeywords.KEYWORD_CAPTIONTEXT);
        namedColors.put("graytext", CssValues.CssKeywords.KEYWORD_GRAYTEXT);
        namedColors.put("highlight", CssValues.CssKeywords.KEYWORD_HIGHLIGHT);
        namedColors.put("highlighttext", CssValues.CssKeywords.KEYWORD_HIGHLIGHTTEXT);
        namedColors.put("inactiveborder", CssValues.CssKeywords.KEYWORD_INACTIVEBORDER);
        namedColors.put("inactivecaption", CssValues.CssKeywords.KEYWORD_INACTIVECAPTION);
        namedColors.put("inactivecaptiontext", CssValues.CssKeywords.KEYWORD_INACTIVECAPTIONTEXT);
        namedColors.put("infobackground", CssValues.CssKeywords.KEYWORD_INFOBACKGROUND);
        namedColors.put("infotext", CssValues.CssKeywords.KEYWORD_INFOTEXT);
        namedColors.put("menu", CssValues.CssKeywords.KEYWORD_MENU);
        namedColors.put("menutext", CssValues.CssKeywords.KEYWORD_MENUTEXT);
        namedColors.put("scrollbar", CssValues.CssKeywords.KEYWORD_SCROLLBAR);
        namedColors.put("threeddarkshadow", CssValues.CssKeywords.KEYWORD_THREEDDARKSHADOW);
        namedColors.put("threedface", CssValues.CssKeywords.KEYWORD_THREEDFACE);
        namedColors.put("threedhighlight", CssValues.CssKeywords.KEYWORD_THREEDHIGHLIGHT);
        namedColors.put("threedlightshadow", CssValues.CssKeywords.KEYWORD_THREEDLIGHTSHADOW);
        namedColors.put("threedshadow", CssValues.CssKeywords.KEYWORD_THREEDSHADOW);
        namedColors.put("window", CssValues.CssKeywords.KEYWORD_WINDOW);
        namedColors.put("windowframe", CssValues.CssKeywords.KEYWORD_WINDOWFRAME);
        namedColors.put("windowtext", CssValues.CssKeywords.KEYWORD_WINDOWTEXT);
        // Holds the same keys in the same order as namedColors. parseValue tests membership in
        // namedColors and then returns this map's entry, so a name added to only one of the two
        // maps is either rejected or sent to a lookup here for a key that is absent.
        namedColorsAlt = new KeywordMap<>();
        namedColorsAlt.put("aliceblue", CssValues.CssKeywords.COLOR_ALICEBLUE);
        namedColorsAlt.put("antiquewhite", CssValues.CssKeywords.COLOR_ANTIQUEWHITE);
        namedColorsAlt.put("aqua", CssValues.CssKeywords.COLOR_AQUA);
        namedColorsAlt.put("aquamarine", CssValues.CssKeywords.COLOR_AQUAMARINE);
        namedColorsAlt.put("azure", CssValues.CssKeywords.COLOR_AZURE);
        namedColorsAlt.put("beige", CssValues.CssKeywords.COLOR_BEIGE);
        namedColorsAlt.put("bisque", CssValues.CssKeywords.COLOR_BISQUE);
        namedColorsAlt.put("black", CssValues.CssKeywords.COLOR_BLACK);
        namedColorsAlt.put("blanchedalmond", CssValues.CssKeywords.COLOR_BLANCHEDALMOND);
        namedColorsAlt.put("blue", CssValues.CssKeywords.COLOR_BLUE);
        namedColorsAlt.put("blueviolet", CssValues.CssKeywords.COLOR_BLUEVIOLET);
        namedColorsAlt.put("brown", CssValues.CssKeywords.COLOR_BROWN);
        namedColorsAlt.put("burlywood", CssValues.CssKeywords.COLOR_BURLYWOOD);
        namedColorsAlt.put("cadetblue", CssValues.CssKeywords.COLOR_CADETBLUE);
        namedColorsAlt.put("chartreuse", CssValues.CssKeywords.COLOR_CHARTREUSE);
        namedColorsAlt.put("chocolate", CssValues.CssKeywords.COLOR_CHOCOLATE);
        namedColorsAlt.put("coral", CssValues.CssKeywords.COLOR_CORAL);
        namedColorsAlt.put("cornflowerblue", CssValues.CssKeywords.COLOR_CORNFLOWERBLUE);
        namedColorsAlt.put("cornsilk", CssValues.CssKeywords.COLOR_CORNSILK);
        namedColorsAlt.put("crimson", CssValues.CssKeywords.COLOR_CRIMSON);
        namedColorsAlt.put("cyan", CssValues.CssKeywords.COLOR_CYAN);
        namedColorsAlt.put("darkblue", CssValues.CssKeywords.COLOR_DARKBLUE);
        namedColorsAlt.put("darkcyan", CssValues.CssKeywords.COLOR_DARKCYAN);
        namedColorsAlt.put("darkgoldenrod", CssValues.CssKeywords.COLOR_DARKGOLDENROD);
        namedColorsAlt.put("darkgray", CssValues.CssKeywords.COLOR_DARKGRAY);
        namedColorsAlt.put("darkgreen", CssValues.CssKeywords.COLOR_DARKGREEN);
        namedColorsAlt.put("darkgrey", CssValues.CssKeywords.COLOR_DARKGREY);
        namedColorsAlt.put("darkkhaki", CssValues.CssKeywords.COLOR_DARKKHAKI);
        namedColorsAlt.put("darkmagenta", CssValues.CssKeywords.COLOR_DARKMAGENTA);
        namedColorsAlt.put("darkolivegreen", CssValues.CssKeywords.COLOR_DARKOLIVEGREEN);
        namedColorsAlt.put("darkorange", CssValues.CssKeywords.COLOR_DARKORANGE);
        namedColorsAlt.put("darkorchid", CssValues.CssKeywords.COLOR_DARKORCHID);
        namedColorsAlt.put("darkred", CssValues.CssKeywords.COLOR_DARKRED);
        namedColorsAlt.put("darksalmon", CssValues.CssKeywords.COLOR_DARKSALMON);
        namedColorsAlt.put("darkseagreen", CssValues.CssKeywords.COLOR_DARKSEAGREEN);
        namedColorsAlt.put("darkslateblue", CssValues.CssKeywords.COLOR_DARKSLATEBLUE);
        namedColorsAlt.put("darkslategray", CssValues.CssKeywords.COLOR_DARKSLATEGRAY);
        namedColorsAlt.put("darkslategrey", CssValues.CssKeywords.COLOR_DARKSLATEGREY);
        namedColorsAlt.put("darkturquoise", CssValues.CssKeywords.COLOR_DARKTURQUOISE);
        namedColorsAlt.put("darkviolet", CssValues.CssKeywords.COLOR_DARKVIOLET);
        namedColorsAlt.put("deeppink", CssValues.CssKeywords.COLOR_DEEPPINK);
        namedColorsAlt.put("deepskyblue", CssValues.CssKeywords.COLOR_DEEPSKYBLUE);
        namedColorsAlt.put("dimgray", CssValues.CssKeywords.COLOR_DIMGRAY);
        namedColorsAlt.put("dimgrey", CssValues.CssKeywords.COLOR_DIMGREY);
        namedColorsAlt.put("dodgerblue", CssValues.CssKeywords.COLOR_DODGERBLUE);
        namedColorsAlt.put("firebrick", CssValues.CssKeywords.COLOR_FIREBRICK);
        namedColorsAlt.put("floralwhite", CssValues.CssKeywords.COLOR_FLORALWHITE);
        namedColorsAlt.put("forestgreen", CssValues.CssKeywords.COLOR_FORESTGREEN);
        namedColorsAlt.put("fuchsia", CssValues.CssKeywords.COLOR_FUCHSIA);
        namedColorsAlt.put("gainsboro", CssValues.CssKeywords.COLOR_GAINSBORO);
        namedColorsAlt.put("ghostwhite", CssValues.CssKeywords.COLOR_GHOSTWHITE);
        namedColorsAlt.put("gold", CssValues.CssKeywords.COLOR_GOLD);
        namedColorsAlt.put("goldenrod", CssValues.CssKeywords.COLOR_GOLDENROD);
        namedColorsAlt.put("gray", CssValues.CssKeywords.COLOR_GRAY);
        namedColorsAlt.put("green", CssValues.CssKeywords.COLOR_GREEN);
        namedColorsAlt.put("greenyellow", CssValues.CssKeywords.COLOR_GREENYELLOW);
        namedColorsAlt.put("grey", CssValues.CssKeywords.COLOR_GREY);
        namedColorsAlt.put("honeydew", CssValues.CssKeywords.COLOR_HONEYDEW);
        namedColorsAlt.put("hotpink", CssValues.CssKeywords.COLOR_HOTPINK);
        namedColorsAlt.put("indianred", CssValues.CssKeywords.COLOR_INDIANRED);
        namedColorsAlt.put("indigo", CssValues.CssKeywords.COLOR_INDIGO);
        namedColorsAlt.put("ivory", CssValues.CssKeywords.COLOR_IVORY);
        namedColorsAlt.put("khaki", CssValues.CssKeywords.COLOR_KHAKI);
        namedColorsAlt.put("lavender", CssValues.CssKeywords.COLOR_LAVENDER);
        namedColorsAlt.put("lavenderblush", CssValues.CssKeywords.COLOR_LAVENDERBLUSH);
        namedColorsAlt.put("lawngreen", CssValues.CssKeywords.COLOR_LAWNGREEN);
        namedColorsAlt.put("lemonchiffon", CssValues.CssKeywords.COLOR_LEMONCHIFFON);
        namedColorsAlt.put("lightblue", CssValues.CssKeywords.COLOR_LIGHTBLUE);
        namedColorsAlt.put("lightcoral", CssValues.CssKeywords.COLOR_LIGHTCORAL);
        namedColorsAlt.put("lightcyan", CssValues.CssKeywords.COLOR_LIGHTCYAN);
        namedColorsAlt.put("lightgoldenrodyellow", CssValues.CssKeywords.COLOR_LIGHTGOLDENRODYELLOW);
        namedColorsAlt.put("lightgray", CssValues.CssKeywords.COLOR_LIGHTGRAY);
        namedColorsAlt.put("lightgreen", CssValues.CssKeywords.COLOR_LIGHTGREEN);
        namedColorsAlt.put("lightgrey", CssValues.CssKeywords.COLOR_LIGHTGREY);
        namedColorsAlt.put("lightpink", CssValues.CssKeywords.COLOR_LIGHTPINK);
        namedColorsAlt.put("lightsalmon", CssValues.CssKeywords.COLOR_LIGHTSALMON);
        namedColorsAlt.put("lightseagreen", CssValues.CssKeywords.COLOR_LIGHTSEAGREEN);
        namedColorsAlt.put("lightskyblue", CssValues.CssKeywords.COLOR_LIGHTSKYBLUE);
        namedColorsAlt.put("lightslategray", CssValues.CssKeywords.COLOR_LIGHTSLATEGRAY);
        namedColorsAlt.put("lightslategrey", CssValues.CssKeywords.COLOR_LIGHTSLATEGREY);
        namedColorsAlt.put("lightsteelblue", CssValues.CssKeywords.COLOR_LIGHTSTEELBLUE);
        namedColorsAlt.put("lightyellow", CssValues.CssKeywords.COLOR_LIGHTYELLOW);
        namedColorsAlt.put("lime", CssValues.CssKeywords.COLOR_LIME);
        namedColorsAlt.put("limegreen", CssValues.CssKeywords.COLOR_LIMEGREEN);
        namedColorsAlt.put("linen", CssValues.CssKeywords.COLOR_LINEN);
        namedColorsAlt.put("magenta", CssValues.CssKeywords.COLOR_MAGENTA);
        namedColorsAlt.put("maroon", CssValues.CssKeywords.COLOR_MAROON);
        namedColorsAlt.put("mediumaquamarine", CssValues.CssKeywords.COLOR_MEDIUMAQUAMARINE);
        namedColorsAlt.put("mediumblue", CssValues.CssKeywords.COLOR_MEDIUMBLUE);
        namedColorsAlt.put("mediumorchid", CssValues.CssKeywords.COLOR_MEDIUMORCHID);
        namedColorsAlt.put("mediumpurple", CssValues.CssKeywords.COLOR_MEDIUMPURPLE);
        namedColorsAlt.put("mediumseagreen", CssValues.CssKeywords.COLOR_MEDIUMSEAGREEN);
        namedColorsAlt.put("mediumslateblue", CssValues.CssKeywords.COLOR_MEDIUMSLATEBLUE);
        namedColorsAlt.put("mediumspringgreen", CssValues.CssKeywords.COLOR_MEDIUMSPRINGGREEN);
        namedColorsAlt.put("mediumturquoise", CssValues.CssKeywords.COLOR_MEDIUMTURQUOISE);
        namedColorsAlt.put("mediumvioletred", CssValues.CssKeywords.COLOR_MEDIUMVIOLETRED);
        namedColorsAlt.put("midnightblue", CssValues.CssKeywords.COLOR_MIDNIGHTBLUE);
        namedColorsAlt.put("mintcream", CssValues.CssKeywords.COLOR_MINTCREAM);
        namedColorsAlt.put("mistyrose", CssValues.CssKeywords.COLOR_MISTYROSE);
        namedColorsAlt.put("moccasin", CssValues.CssKeywords.COLOR_MOCCASIN);
        namedColorsAlt.put("navajowhite", CssValues.CssKeywords.COLOR_NAVAJOWHITE);
        namedColorsAlt.put("navy", CssValues.CssKeywords.COLOR_NAVY);
        namedColorsAlt.put("oldlace", CssValues.CssKeywords.COLOR_OLDLACE);
        namedColorsAlt.put("olive", CssValues.CssKeywords.COLOR_OLIVE);
        namedColorsAlt.put("olivedrab", CssValues.CssKeywords.COLOR_OLIVEDRAB);
        namedColorsAlt.put("orange", CssValues.CssKeywords.COLOR_ORANGE);
        namedColorsAlt.put("orangered", CssValues.CssKeywords.COLOR_ORANGERED);
        namedColorsAlt.put("orchid", CssValues.CssKeywords.COLOR_ORCHID);
        namedColorsAlt.put("palegoldenrod", CssValues.CssKeywords.COLOR_PALEGOLDENROD);
        namedColorsAlt.put("palegreen", CssValues.CssKeywords.COLOR_PALEGREEN);
        namedColorsAlt.put("paleturquoise", CssValues.CssKeywords.COLOR_PALETURQUOISE);
        namedColorsAlt.put("palevioletred", CssValues.CssKeywords.COLOR_PALEVIOLETRED);
        namedColorsAlt.put("papayawhip", CssValues.CssKeywords.COLOR_PAPAYAWHIP);
        namedColorsAlt.put("peachpuff", CssValues.CssKeywords.COLOR_PEACHPUFF);
        namedColorsAlt.put("peru", CssValues.CssKeywords.COLOR_PERU);
        namedColorsAlt.put("pink", CssValues.CssKeywords.COLOR_PINK);
        namedColorsAlt.put("plum", CssValues.CssKeywords.COLOR_PLUM);
        namedColorsAlt.put("powderblue", CssValues.CssKeywords.COLOR_POWDERBLUE);
        namedColorsAlt.put("purple", CssValues.CssKeywords.COLOR_PURPLE);
        namedColorsAlt.put("red", CssValues.CssKeywords.COLOR_RED);
        namedColorsAlt.put("rosybrown", CssValues.CssKeywords.COLOR_ROSYBROWN);
        namedColorsAlt.put("royalblue", CssValues.CssKeywords.COLOR_ROYALBLUE);
        namedColorsAlt.put("saddlebrown", CssValues.CssKeywords.COLOR_SADDLEBROWN);
        namedColorsAlt.put("salmon", CssValues.CssKeywords.COLOR_SALMON);
        namedColorsAlt.put("sandybrown", CssValues.CssKeywords.COLOR_SANDYBROWN);
        namedColorsAlt.put("seagreen", CssValues.CssKeywords.COLOR_SEAGREEN);
        namedColorsAlt.put("seashell", CssValues.CssKeywords.COLOR_SEASHELL);
        namedColorsAlt.put("sienna", CssValues.CssKeywords.COLOR_SIENNA);
        namedColorsAlt.put("silver", CssValues.CssKeywords.COLOR_SILVER);
        namedColorsAlt.put("skyblue", CssValues.CssKeywords.COLOR_SKYBLUE);
        namedColorsAlt.put("slateblue", CssValues.CssKeywords.COLOR_SLATEBLUE);
        namedColorsAlt.put("slategray", CssValues.CssKeywords.COLOR_SLATEGRAY);
        namedColorsAlt.put("slategrey", CssValues.CssKeywords.COLOR_SLATEGREY);
        namedColorsAlt.put("snow", CssValues.CssKeywords.COLOR_SNOW);
        namedColorsAlt.put("springgreen", CssValues.CssKeywords.COLOR_SPRINGGREEN);
        namedColorsAlt.put("steelblue", CssValues.CssKeywords.COLOR_STEELBLUE);
        namedColorsAlt.put("tan", CssValues.CssKeywords.COLOR_TAN);
        namedColorsAlt.put("teal", CssValues.CssKeywords.COLOR_TEAL);
        namedColorsAlt.put("thistle", CssValues.CssKeywords.COLOR_THISTLE);
        namedColorsAlt.put("tomato", CssValues.CssKeywords.COLOR_TOMATO);
        namedColorsAlt.put("turquoise", CssValues.CssKeywords.COLOR_TURQUOISE);
        namedColorsAlt.put("violet", CssValues.CssKeywords.COLOR_VIOLET);
        namedColorsAlt.put("wheat", CssValues.CssKeywords.COLOR_WHEAT);
        namedColorsAlt.put("white", CssValues.CssKeywords.COLOR_WHITE);
        namedColorsAlt.put("whitesmoke", CssValues.CssKeywords.COLOR_WHITESMOKE);
        namedColorsAlt.put("yellow", CssValues.CssKeywords.COLOR_YELLOW);
        namedColorsAlt.put("yellowgreen", CssValues.CssKeywords.COLOR_YELLOWGREEN);
        namedColorsAlt.put("transparent", CssValues.CssKeywords.COLOR_TRANSPARENT);
        namedColorsAlt.put("activeborder", CssValues.CssKeywords.COLOR_ACTIVEBORDER);
        namedColorsAlt.put("activecaption", CssValues.CssKeywords.COLOR_ACTIVECAPTION);
        namedColorsAlt.put("appworkspace", CssValues.CssKeywords.COLOR_APPWORKSPACE);
        namedColorsAlt.put("background", CssValues.CssKeywords.COLOR_BACKGROUND);
        namedColorsAlt.put("buttonface", CssValues.CssKeywords.COLOR_BUTTONFACE);
        namedColorsAlt.put("buttonhighlight", CssValues.CssKeywords.COLOR_BUTTONHIGHLIGHT);
        namedColorsAlt.put("buttonshadow", CssValues.CssKeywords.COLOR_BUTTONSHADOW);
        namedColorsAlt.put("buttontext", CssValues.CssKeywords.COLOR_BUTTONTEXT);
        namedColorsAlt.put("captiontext", CssValues.CssKeywords.COLOR_CAPTIONTEXT);
        namedColorsAlt.put("graytext", CssValues.CssKeywords.COLOR_GRAYTEXT);
        namedColorsAlt.put("highlight", CssValues.CssKeywords.COLOR_HIGHLIGHT);
        namedColorsAlt.put("highlighttext", CssValues.CssKeywords.COLOR_HIGHLIGHTTEXT);
        namedColorsAlt.put("inactiveborder", CssValues.CssKeywords.COLOR_INACTIVEBORDER);
        namedColorsAlt.put("inactivecaption", CssValues.CssKeywords.COLOR_INACTIVECAPTION);
        namedColorsAlt.put("inactivecaptiontext", CssValues.CssKeywords.COLOR_INACTIVECAPTIONTEXT);
        namedColorsAlt.put("infobackground", CssValues.CssKeywords.COLOR_INFOBACKGROUND);
        namedColorsAlt.put("infotext", CssValues.CssKeywords.COLOR_INFOTEXT);
        namedColorsAlt.put("menu", CssValues.CssKeywords.COLOR_MENU);
        namedColorsAlt.put("menutext", CssValues.CssKeywords.COLOR_MENUTEXT);
        namedColorsAlt.put("scrollbar", CssValues.CssKeywords.COLOR_SCROLLBAR);
        namedColorsAlt.put("threeddarkshadow", CssValues.CssKeywords.COLOR_THREEDDARKSHADOW);
        namedColorsAlt.put("threedface", CssValues.CssKeywords.COLOR_THREEDFACE);
        namedColorsAlt.put("threedhighlight", CssValues.CssKeywords.COLOR_THREEDHIGHLIGHT);
        namedColorsAlt.put("threedlightshadow", CssValues.CssKeywords.COLOR_THREEDLIGHTSHADOW);
        namedColorsAlt.put("threedshadow", CssValues.CssKeywords.COLOR_THREEDSHADOW);
        namedColorsAlt.put("window", CssValues.CssKeywords.COLOR_WINDOW);
        namedColorsAlt.put("windowframe", CssValues.CssKeywords.COLOR_WINDOWFRAME);
        namedColorsAlt.put("windowtext", CssValues.CssKeywords.COLOR_WINDOWTEXT);
        functionPrefixes = new AttributeNameTable("rgba(", "hsl(", "hsla(");
    }

    /**
     * Returns the shared static map itself, so every instance sees the same set of names.
     * parseValue calls this method rather than reading the field, so a subclass that overrides it
     * changes which names are accepted, while the returned value still comes from namedColorsAlt.
     */
    @Override
    public KeywordMap<CssValue> getNamedColors() {
        return namedColors;
    }

    /**
     * Maps one lexical unit to a color value or keyword value, choosing the branch from
     * getLexicalUnitType(). Any type other than the four handled cases, and any unrecognised
     * function or identifier, ends in a thrown exception rather than a null result.
     */
    @Override
    public CssValue parseValue(CssLexicalUnit unit, CssContext context) {
        switch (unit.getLexicalUnitType()) {
            // Returns the shared INHERIT constant without reading any further units.
            case 12: {
                return CssValues.CssKeywords.INHERIT;
            }
            // Function units: the function name is lowercased before the table lookup, so "RGBA"
            // and "rgba" pick the same parser. Each parser receives the first parameter unit and
            // walks the chain from there.
            case 41: {
                // Function index: 0 = rgba, 1 = hsl, 2 = hsla
                switch (CssColorParser.functionPrefixes.indexOf(StringHelper.toLower(unit.getFunctionName()))) {
                    case 0: {
                        return parseRgba(unit.getParameters());
                    }
                    case 1: {
                        return parseHsl(unit.getParameters());
                    }
                    case 2: {
                        return parseHsla(unit.getParameters());
                    }
                    // An index outside 0..2, including a name missing from the table, is reported
                    // by the unit's type rather than by the function name.
                    default: {
                        throw unexpectedUnitType(unit.getLexicalUnitType());
                    }
                }
            }
            // This branch goes straight to parseRgb without looking at any function name, so the
            // three-value layout of parseRgb applies to every unit of this type.
            case 27: {
                return parseRgb(unit.getParameters());
            }
            // Identifier units are looked up in this order: named colors first, then the three
            // keyword values, and an exception if none of these matches.
            case 35: {
                // The lowercased form is used only for the lookups. The error thrown below reports
                // the identifier as it was written.
                final String keyword = StringHelper.toLower(unit.getStringValue());
                // A recognised color name yields the namedColorsAlt entry, not the namedColors
                // one. For example, "Red" returns COLOR_RED, while in this method KEYWORD_RED
                // serves only to show that the name is present.
                if (getNamedColors().get(keyword) != null) {
                    return CssColorParser.namedColorsAlt.get(keyword);
                }
                // These three keywords are checked only after the color-name lookup, so a key with
                // the same spelling added to the named-color map would take precedence over them.
                if ("none".equals(keyword)) {
                    return CssValues.CssKeywords.NONE;
                }
                if ("currentcolor".equals(keyword)) {
                    return CssValues.CssKeywords.CURRENT_COLOR;
                }
                if ("initial".equals(keyword)) {
                    return CssValues.CssKeywords.INITIAL;
                }
                throw unknownIdentifier(unit.getStringValue());
            }
            default: {
                throw unexpectedUnitType(unit.getLexicalUnitType());
            }
        }
    }

    /**
     * Resolution step for an already parsed value. CURRENT_COLOR is replaced by the value resolved
     * at the color property's index, and every other value goes to the superclass unchanged;
     * validity is used only on that superclass path.
     */
    @Override
    public CssValue resolveColor(final CssExpression expression, final CssContext context, final String propertyName, final CssValidityCheck validity, final CssValue value, final int propertyIndex) {
        // This is a reference comparison. It matches because parseValue hands out the single
        // CURRENT_COLOR constant, so a value built some other way with equal content would fall
        // through to the superclass.
        if (CssValues.CssKeywords.CURRENT_COLOR == value) {
            // The color property's index is fetched from the context on each call. It is compared
            // with propertyIndex to decide whether the value sits on the color property itself.
            final int colorPropertyIndex = context.getPropertyIndex(72);
            if (propertyIndex == colorPropertyIndex) {
                // "currentcolor" on the color property itself refers to the parent's color
                final CssExpression parent = CssContext.getParentExpression(TypeConverter.safeCast(expression, CssNode.class));
                // With no parent expression, the value falls back to getDefaultColor() instead of
                // being resolved.
                if (parent == null) {
                    return this.getDefaultColor();
                }
                // The parent's color property is resolved here rather than this expression's own,
                // because the value being resolved is this expression's own color property.
                return context.resolveValue(parent, propertyName, colorPropertyIndex);
            }
            else {
                // On any other property, CURRENT_COLOR takes the value that the same expression
                // has for its color property, looked up under the current property name.
                return context.resolveValue(expression, propertyName, colorPropertyIndex);
            }
        }
        else {
            // All other values, including INHERIT and INITIAL, go through the superclass logic
            // with every argument passed on as received.
            return super.resolveColor(expression, context, propertyName, validity, value, propertyIndex);
        }
    }

    /**
     * Reads three color components from the parameter chain, starting at unit. Each unit whose
     * type is 23 goes through the percentage path of clampComponent, and this is decided per
     * component. So mixed input such as 50%, 128, 300 gives red 127.5 before integer conversion,
     * green 128, and blue clamped to 255.
     */
    private static CssValue parseRgb(final CssLexicalUnit unit) {
        final int red = clampComponent(unit.getFloatValue(), unit.getLexicalUnitType() == 23);
        CssLexicalUnit next = unit.getNextLexicalUnit();
        // A single unit of type 0 between two values is skipped when present, so the components
        // are found both with and without such a unit in between. A second such unit in a row
        // would be read as the component itself.
        if (next.getLexicalUnitType() == 0) {
            next = next.getNextLexicalUnit();
        }
        // Green goes through the same per-unit percentage test as red, so its scale can differ
        // from red's.
        final int green = clampComponent(next.getFloatValue(), next.getLexicalUnitType() == 23);
        CssLexicalUnit last = next.getNextLexicalUnit();
        if (last.getLexicalUnitType() == 0) {
            last = last.getNextLexicalUnit();
        }
        // Blue is read from the third value unit. fromRgb receives no alpha, unlike the argb path
        // that parseRgba takes.
        return ColorFactory.fromRgb(red, green, clampComponent(last.getFloatValue(), last.getLexicalUnitType() == 23));
    }

    /**
     * Expects exactly one unit between each pair of values and skips it without checking its type,
     * unlike parseRgb. So red, green, blue and alpha are the 1st, 3rd, 5th and 7th units of the
     * chain.
     */
    private static CssValue parseRgba(final CssLexicalUnit unit) {
        final int red = clampComponent(unit.getFloatValue(), unit.getLexicalUnitType() == 23);
        // Takes two steps forward: the unit right after red is passed over, and green is the next
        // one.
        final CssLexicalUnit greenUnit = unit.getNextLexicalUnit().getNextLexicalUnit();
        final int green = clampComponent(greenUnit.getFloatValue(), greenUnit.getLexicalUnitType() == 23);
        final CssLexicalUnit blueUnit = greenUnit.getNextLexicalUnit().getNextLexicalUnit();
        final int blue = clampComponent(blueUnit.getFloatValue(), blueUnit.getLexicalUnitType() == 23);
        // Alpha sits two units after blue, making it the 7th unit of the chain.
        final CssLexicalUnit alphaUnit = blueUnit.getNextLexicalUnit().getNextLexicalUnit();
        // A plain alpha is read on a 0..1 scale and multiplied by 255 before clamping, and a
        // percentage alpha is clamped as a percentage. For example, 0.5
        // gives 127.5 before integer conversion, and 2.0 gives 510, which is clamped to 255.
        final boolean alphaPercentage = alphaUnit.getLexicalUnitType() == 23;
        // fromArgb takes alpha first, then red, green and blue. The result uses the argb form even
        // when alpha is 255; for example, rgba(0, 0, 0, 1) gives alpha 255 through the
        // plain-number path.
        return ColorFactory.fromArgb(clampComponent(alphaPercentage ? alphaUnit.getFloatValue() : alphaUnit.getFloatValue() * 255.0f, alphaPercentage), red, green, blue);
    }

    /**
     * Hue is read in degrees and divided by 360. Saturation and lightness are divided by 100,
     * taken from the 3rd and 5th units, with the units between them skipped unchecked, and alpha
     * is fixed at 1.0. For hsl(120, 100%, 50%), the helper receives hue 0.333, saturation 1.0 and
     * lightness 0.5.
     */
    private static CssValue parseHsl(final CssLexicalUnit unit) {
        // Each getNextLexicalUnit chain starts again from unit, so saturation is read two steps
        // after hue and lightness four steps after it.
        final ColorValue color = hslToArgb(unit.getFloatValue() / 360.0f, unit.getNextLexicalUnit().getNextLexicalUnit().getFloatValue() / 100.0f, unit.getNextLexicalUnit().getNextLexicalUnit().getNextLexicalUnit().getNextLexicalUnit().getFloatValue() / 100.0f, 1.0f).copy();
        // Masking with 0xFF keeps the low eight bits, so a channel held as a signed byte is
        // compared and passed on as 0..255. An opaque result is built through fromRgb, the same
        // form that parseRgb produces.
        if ((color.getA() & 0xFF) == 0xFF) {
            return ColorFactory.fromRgb(color.getR() & 0xFF, color.getG() & 0xFF, color.getB() & 0xFF);
        }
        // Reached only when the alpha channel is below 255 after masking.
        return ColorFactory.fromArgb(color.getA() & 0xFF, color.getR() & 0xFF, color.getG() & 0xFF, color.getB() & 0xFF);
    }

    /**
     * Same layout as parseHsl plus a fourth value, taken from the 7th unit and passed as alpha on
     * a 0..1 scale. hslToArgb multiplies it by 255, so 0.5 gives 127.5 before conversion and leads
     * to the fromArgb branch below, while 1.0 gives 255 and the fromRgb branch.
     */
    private static CssValue parseHsla(final CssLexicalUnit unit) {
        // Alpha is six steps from the first unit: it follows hue, saturation and lightness, with
        // one unit between each pair.
        final ColorValue color = hslToArgb(unit.getFloatValue() / 360.0f, unit.getNextLexicalUnit().getNextLexicalUnit().getFloatValue() / 100.0f, unit.getNextLexicalUnit().getNextLexicalUnit().getNextLexicalUnit().getNextLexicalUnit().getFloatValue() / 100.0f, unit.getNextLexicalUnit().getNextLexicalUnit().getNextLexicalUnit().getNextLexicalUnit().getNextLexicalUnit().getNextLexicalUnit().getFloatValue()).copy();
        if ((color.getA() & 0xFF) == 0xFF) {
            return ColorFactory.fromRgb(color.getR() & 0xFF, color.getG() & 0xFF, color.getB() & 0xFF);
        }
        return ColorFactory.fromArgb(color.getA() & 0xFF, color.getR() & 0xFF, color.getG() & 0xFF, color.getB() & 0xFF);
    }

    // Clamps a component to 0..255, or a percentage to 0..100 scaled to 0..255
    private static int clampComponent(float value, final boolean percentage) {
        // Plain values are range-checked before conversion, so only values in 0..255 reach
        // toInt32. For example, -20 gives 0, 300 gives 255, and 128.0 is converted as it is.
        if (!percentage) {
            if (value < 0.0f) {
                return 0;
            }
            if (value > 255.0f) {
                return 255;
            }
            return TypeConverter.toInt32(value, 13);
        }
        else {
            // A percentage is clamped to 0..100 first and only then scaled, so 150% becomes 100
            // and then 255, and -5% becomes 0.
            if (value < 0.0f) {
                value = 0.0f;
            }
            if (value > 100.0f) {
                value = 100.0f;
            }
            // Worked values: 0% maps to 0, 100% maps to 255.0, and 50% maps to 127.5 before the
            // integer conversion.
            return TypeConverter.toInt32(value * 255.0f / 100.0f, 13);
        }
    }

    /**
     * Converts hue, saturation and lightness, each on a 0..1 scale, to an ARGB color using the
     * usual HSL model. upper is the largest channel value and lightness * 2 - upper is the
     * smallest, and hueToChannel places each channel between them according to its shifted hue.
     * Alpha is multiplied by 255 before conversion.
     */
    private static ColorValue hslToArgb(final float hue, final float saturation, final float lightness, final float alpha) {
        float upper;
        // Below half lightness, upper grows from lightness with saturation. With saturation 0,
        // both branches give upper = lightness, so the smallest value equals lightness as well and
        // every channel gets lightness * 255; for example, 50% gray gives 127.5 for each channel.
        if (lightness < 0.5) {
            upper = lightness * (1.0f + saturation);
        }
        else {
            // At or above half lightness, upper lies between lightness and 1. For lightness 0.75
            // and saturation 1, this gives 0.75 + 1 - 0.75 = 1 and a smallest value of 0.5, so the
            // weakest channel stays at 127.5 before conversion.
            upper = lightness + saturation - saturation * lightness;
        }
        // Red samples the hue one third of a turn ahead, green samples the hue itself, and blue
        // samples one third behind. For hsl(0, 100%, 50%), upper is 1 and lower is 0: red at 0.333
        // is on the plateau and gets 255, green at 0 starts the rising ramp and gets 0, and blue
        // wraps to 0.667, at the very end of the falling ramp, near 0.
        final byte red = TypeConverter.toByte(255.0f * hueToChannel(lightness * 2.0f - upper, upper, hue + 0.33333334f), 13);
        final byte green = TypeConverter.toByte(255.0f * hueToChannel(lightness * 2.0f - upper, upper, hue), 13);
        final byte blue = TypeConverter.toByte(255.0f * hueToChannel(lightness * 2.0f - upper, upper, hue - 0.33333334f), 13);
        // The channels are masked with 0xFF so that the signed bytes from toByte pass as 0..255;
        // for example, a byte of -1 becomes 255.
        return ColorValue.fromArgb(TypeConverter.toInt32(alpha * 255.0f, 13), red & 0xFF, green & 0xFF, blue & 0xFF);
    }

    /**
     * Returns the channel value for one hue position as a piecewise-linear curve between lower and
     * upper over a 0..1 hue circle. The curve rises over the first sixth, stays at upper up to one
     * half, falls until two thirds, and stays at lower for the rest.
     */
    private static float hueToChannel(final float lower, final float upper, float hue) {
        // Only one turn is added or removed. hslToArgb passes hue / 360 shifted by at most one
        // third, so hues of 0..360 degrees give inputs between -1/3 and 4/3, which one step brings
        // into 0..1.
        if (hue < 0.0f) {
            ++hue;
        }
        if (hue > 1.0f) {
            --hue;
        }
        // Rising ramp: with lower 0 and upper 1, hue 0.1 gives 0.1 * 6 = 0.6.
        if (6.0f * hue < 1.0f) {
            return lower + (upper - lower) * hue * 6.0f;
        }
        // Plateau: between one sixth and one half of the turn, the channel holds the largest
        // value, upper.
        if (2.0f * hue < 1.0f) {
            return upper;
        }
        // Falling ramp, mirroring the rising one and reaching lower at two thirds. With lower 0
        // and upper 1, hue 0.6 gives (0.6666667 - 0.6) * 6, about 0.4.
        if (3.0f * hue < 2.0f) {
            return lower + (upper - lower) * (0.6666667f - hue) * 6.0f;
        }
        // From two thirds up to a full turn, the channel stays at the smallest value.
        return lower;
    }
}
