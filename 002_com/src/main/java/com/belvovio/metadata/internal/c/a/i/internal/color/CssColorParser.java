/*
 * Converts parsed CSS color value nodes into CssValue colors. parse dispatches on the node's
 * numeric type: identifiers are looked up case-insensitively in two static name tables,
 * rgba/hsl/hsla calls go through functionNames to a component parser, and type-27 nodes go to
 * parseRgbValues. The component parsers walk the argument nodes through getNext, bring each
 * channel into 0–255 with clampComponent or the HSL math in hslToArgb and hueToRgb, and build the
 * result with Colors.fromRgb or Colors.fromArgb. The static initializer builds all three tables
 * once, and every subclass shares them. getNamedColors exposes the first name table, while parse
 * returns entries from the second.
 */
package com.belvovio.metadata.internal.c.a.i.internal.color;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.markup.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.markup.engine.core.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.markup.engine.core.internal.collections.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.markup.engine.core.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.markup.engine.core.internal.colors.Colors;
import com.belvovio.metadata.internal.css.selectors.ValueNode;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

/// <summary>
/// Abstract base class for CSS color parsing.
/// </summary>
public abstract class CssColorParser extends CssInheritedPropertyBase
{
	/** 
	 Represents a map of named colors
	*/
	private static ColorMap<CssValue> namedColors;
	/** 
	 Represents a map of named colors
	*/
	private static ColorMap<CssValue> namedColorsAlt;
	/**
	 * Maps the lowercase function names handled by parse to indexes 0, 1 and 2; the switch in
	 * parse depends on this order.
	 */
	private static final StringIndexMap functionNames;

	/**
	 * Runs once when the class loads, so all three tables are full before any parse call can read
	 * them.
	 */
	static
	{
		// This table is used by parse only to test whether an identifier is a known color name,
		// and it is the map that getNamedColors hands out.
		namedColors = new ColorMap<CssValue>();
		// Keys must stay lowercase, because parse lowercases the identifier before looking it up;
		// a mixed-case key here could never match.
		namedColors.put("aliceblue", CssKeywordValues.ALICEBLUE);
		namedColors.put("antiquewhite", CssKeywordValues.ANTIQUEWHITE);
		namedColors.put("aqua", CssKeywordValues.AQUA);
		namedColors.put("aquamarine", CssKeywordValues.AQUAMARINE);
		namedColors.put("azure", CssKeywordValues.AZURE);
		namedColors.put("beige", CssKeywordValues.BEIGE);
		namedColors.put("bisque", CssKeywordValues.BISQUE);
		namedColors.put("black", CssKeywordValues.BLACK);
		namedColors.put("blanchedalmond", CssKeywordValues.BLANCHEDALMOND);
		namedColors.put("blue", CssKeywordValues.BLUE);
		namedColors.put("blueviolet", CssKeywordValues.BLUEVIOLET);
		namedColors.put("brown", CssKeywordValues.BROWN);
		namedColors.put("burlywood", CssKeywordValues.BURLYWOOD);
		namedColors.put("cadetblue", CssKeywordValues.CADETBLUE);
		namedColors.put("chartreuse", CssKeywordValues.CHARTREUSE);
		namedColors.put("chocolate", CssKeywordValues.CHOCOLATE);
		namedColors.put("coral", CssKeywordValues.CORAL);
		namedColors.put("cornflowerblue", CssKeywordValues.CORNFLOWERBLUE);
		namedColors.put("cornsilk", CssKeywordValues.CORNSILK);
		namedColors.put("crimson", CssKeywordValues.CRIMSON);
		namedColors.put("cyan", CssKeywordValues.CYAN);
		namedColors.put("darkblue", CssKeywordValues.DARKBLUE);
		namedColors.put("darkcyan", CssKeywordValues.DARKCYAN);
		namedColors.put("darkgoldenrod", CssKeywordValues.DARKGOLDENROD);
		namedColors.put("darkgray", CssKeywordValues.DARKGRAY);
		namedColors.put("darkgreen", CssKeywordValues.DARKGREEN);
		namedColors.put("darkgrey", CssKeywordValues.DARKGREY);
		namedColors.put("darkkhaki", CssKeywordValues.DARKKHAKI);
		namedColors.put("darkmagenta", CssKeywordValues.DARKMAGENTA);
		namedColors.put("darkolivegreen", CssKeywordValues.DARKOLIVEGREEN);
		namedColors.put("darkorange", CssKeywordValues.DARKORANGE);
		namedColors.put("darkorchid", CssKeywordValues.DARKORCHID);
		namedColors.put("darkred", CssKeywordValues.DARKRED);
		namedColors.put("darksalmon", CssKeywordValues.DARKSALMON);
		namedColors.put("darkseagreen", CssKeywordValues.DARKSEAGREEN);
		namedColors.put("darkslateblue", CssKeywordValues.DARKSLATEBLUE);
		namedColors.put("darkslategray", CssKeywordValues.DARKSLATEGRAY);
		namedColors.put("darkslategrey", CssKeywordValues.DARKSLATEGREY);
		namedColors.put("darkturquoise", CssKeywordValues.DARKTURQUOISE);
		namedColors.put("darkviolet", CssKeywordValues.DARKVIOLET);
		namedColors.put("deeppink", CssKeywordValues.DEEPPINK);
		namedColors.put("deepskyblue", CssKeywordValues.DEEPSKYBLUE);
		namedColors.put("dimgray", CssKeywordValues.DIMGRAY);
		namedColors.put("dimgrey", CssKeywordValues.DIMGREY);
		namedColors.put("dodgerblue", CssKeywordValues.DODGERBLUE);
		namedColors.put("firebrick", CssKeywordValues.FIREBRICK);
		namedColors.put("floralwhite", CssKeywordValues.FLORALWHITE);
		namedColors.put("forestgreen", CssKeywordValues.FORESTGREEN);
		namedColors.put("fuchsia", CssKeywordValues.FUCHSIA);
		namedColors.put("gainsboro", CssKeywordValues.GAINSBORO);
		namedColors.put("ghostwhite", CssKeywordValues.GHOSTWHITE);
		namedColors.put("gold", CssKeywordValues.GOLD);
		namedColors.put("goldenrod", CssKeywordValues.GOLDENROD);
		namedColors.put("gray", CssKeywordValues.GRAY);
		namedColors.put("green", CssKeywordValues.GREEN);
		namedColors.put("greenyellow", CssKeywordValues.GREENYELLOW);
		namedColors.put("grey", CssKeywordValues.GREY);
		namedColors.put("honeydew", CssKeywordValues.HONEYDEW);
		namedColors.put("hotpink", CssKeywordValues.HOTPINK);
		namedColors.put("indianred", CssKeywordValues.INDIANRED);
		namedColors.put("indigo", CssKeywordValues.INDIGO);
		namedColors.put("ivory", CssKeywordValues.IVORY);
		namedColors.put("khaki", CssKeywordValues.KHAKI);
		namedColors.put("lavender", CssKeywordValues.LAVENDER);
		namedColors.put("lavenderblush", CssKeywordValues.LAVENDERBLUSH);
		namedColors.put("lawngreen", CssKeywordValues.LAWNGREEN);
		namedColors.put("lemonchiffon", CssKeywordValues.LEMONCHIFFON);
		namedColors.put("lightblue", CssKeywordValues.LIGHTBLUE);
		namedColors.put("lightcoral", CssKeywordValues.LIGHTCORAL);
		namedColors.put("lightcyan", CssKeywordValues.LIGHTCYAN);
		namedColors.put("lightgoldenrodyellow", CssKeywordValues.LIGHTGOLDENRODYELLOW);
		namedColors.put("lightgray", CssKeywordValues.LIGHTGRAY);
		namedColors.put("lightgreen", CssKeywordValues.LIGHTGREEN);
		namedColors.put("lightgrey", CssKeywordValues.LIGHTGREY);
		namedColors.put("lightpink", CssKeywordValues.LIGHTPINK);
		namedColors.put("lightsalmon", CssKeywordValues.LIGHTSALMON);
		namedColors.put("lightseagreen", CssKeywordValues.LIGHTSEAGREEN);
		namedColors.put("lightskyblue", CssKeywordValues.LIGHTSKYBLUE);
		namedColors.put("lightslategray", CssKeywordValues.LIGHTSLATEGRAY);
		namedColors.put("lightslategrey", CssKeywordValues.LIGHTSLATEGREY);
		namedColors.put("lightsteelblue", CssKeywordValues.LIGHTSTEELBLUE);
		namedColors.put("lightyellow", CssKeywordValues.LIGHTYELLOW);
		namedColors.put("lime", CssKeywordValues.LIME);
		namedColors.put("limegreen", CssKeywordValues.LIMEGREEN);
		namedColors.put("linen", CssKeywordValues.LINEN);
		namedColors.put("magenta", CssKeywordValues.MAGENTA);
		namedColors.put("maroon", CssKeywordValues.MAROON);
		namedColors.put("mediumaquamarine", CssKeywordValues.MEDIUMAQUAMARINE);
		namedColors.put("mediumblue", CssKeywordValues.MEDIUMBLUE);
		namedColors.put("mediumorchid", CssKeywordValues.MEDIUMORCHID);
		namedColors.put("mediumpurple", CssKeywordValues.MEDIUMPURPLE);
		namedColors.put("mediumseagreen", CssKeywordValues.MEDIUMSEAGREEN);
		namedColors.put("mediumslateblue", CssKeywordValues.MEDIUMSLATEBLUE);
		namedColors.put("mediumspringgreen", CssKeywordValues.MEDIUMSPRINGGREEN);
		namedColors.put("mediumturquoise", CssKeywordValues.MEDIUMTURQUOISE);
		namedColors.put("mediumvioletred", CssKeywordValues.MEDIUMVIOLETRED);
		namedColors.put("midnightblue", CssKeywordValues.MIDNIGHTBLUE);
		namedColors.put("mintcream", CssKeywordValues.MINTCREAM);
		namedColors.put("mistyrose", CssKeywordValues.MISTYROSE);
		namedColors.put("moccasin", CssKeywordValues.MOCCASIN);
		namedColors.put("navajowhite", CssKeywordValues.NAVAJOWHITE);
		namedColors.put("navy", CssKeywordValues.NAVY);
		namedColors.put("oldlace", CssKeywordValues.OLDLACE);
		namedColors.put("olive", CssKeywordValues.OLIVE);
		namedColors.put("olivedrab", CssKeywordValues.OLIVEDRAB);
		namedColors.put("orange", CssKeywordValues.ORANGE);
		namedColors.put("orangered", CssKeywordValues.ORANGERED);
		namedColors.put("orchid", CssKeywordValues.ORCHID);
		namedColors.put("palegoldenrod", CssKeywordValues.PALEGOLDENROD);
		namedColors.put("palegreen", CssKeywordValues.PALEGREEN);
		namedColors.put("paleturquoise", CssKeywordValues.PALETURQUOISE);
		namedColors.put("palevioletred", CssKeywordValues.PALEVIOLETRED);
		namedColors.put("papayawhip", CssKeywordValues.PAPAYAWHIP);
		namedColors.put("peachpuff", CssKeywordValues.PEACHPUFF);
		namedColors.put("peru", CssKeywordValues.PERU);
		namedColors.put("pink", CssKeywordValues.PINK);
		namedColors.put("plum", CssKeywordValues.PLUM);
		namedColors.put("powderblue", CssKeywordValues.POWDERBLUE);
		namedColors.put("purple", CssKeywordValues.PURPLE);
		namedColors.put("red", CssKeywordValues.RED);
		namedColors.put("rosybrown", CssKeywordValues.ROSYBROWN);
		namedColors.put("royalblue", CssKeywordValues.ROYALBLUE);
		namedColors.put("saddlebrown", CssKeywordValues.SADDLEBROWN);
		namedColors.put("salmon", CssKeywordValues.SALMON);
		namedColors.put("sandybrown", CssKeywordValues.SANDYBROWN);
		namedColors.put("seagreen", CssKeywordValues.SEAGREEN);
		namedColors.put("seashell", CssKeywordValues.SEASHELL);
		namedColors.put("sienna", CssKeywordValues.SIENNA);
		namedColors.put("silver", CssKeywordValues.SILVER);
		namedColors.put("skyblue", CssKeywordValues.SKYBLUE);
		namedColors.put("slateblue", CssKeywordValues.SLATEBLUE);
		namedColors.put("slategray", CssKeywordValues.SLATEGRAY);
		namedColors.put("slategrey", CssKeywordValues.SLATEGREY);
		namedColors.put("snow", CssKeywordValues.SNOW);
		namedColors.put("springgreen", CssKeywordValues.SPRINGGREEN);
		namedColors.put("steelblue", CssKeywordValues.STEELBLUE);
		namedColors.put("tan", CssKeywordValues.TAN);
		namedColors.put("teal", CssKeywordValues.TEAL);
		namedColors.put("thistle", CssKeywordValues.THISTLE);
		namedColors.put("tomato", CssKeywordValues.TOMATO);
		namedColors.put("turquoise", CssKeywordValues.TURQUOISE);
		namedColors.put("violet", CssKeywordValues.VIOLET);
		namedColors.put("wheat", CssKeywordValues.WHEAT);
		namedColors.put("white", CssKeywordValues.WHITE);
		namedColors.put("whitesmoke", CssKeywordValues.WHITESMOKE);
		namedColors.put("yellow", CssKeywordValues.YELLOW);
		namedColors.put("yellowgreen", CssKeywordValues.YELLOWGREEN);

		// The non-palette keywords such as transparent and the interface color names go into the
		// same table, so parse accepts them as identifiers exactly like the palette names.
		namedColors.put("transparent", CssKeywordValues.TRANSPARENT);
		namedColors.put("activeborder", CssKeywordValues.ACTIVEBORDER);
		namedColors.put("activecaption", CssKeywordValues.ACTIVECAPTION);
		namedColors.put("appworkspace", CssKeywordValues.APPWORKSPACE);
		namedColors.put("background", CssKeywordValues.BACKGROUND);
		namedColors.put("buttonface", CssKeywordValues.BUTTONFACE);
		namedColors.put("buttonhighlight", CssKeywordValues.BUTTONHIGHLIGHT);
		namedColors.put("buttonshadow", CssKeywordValues.BUTTONSHADOW);
		namedColors.put("buttontext", CssKeywordValues.BUTTONTEXT);
		namedColors.put("captiontext", CssKeywordValues.CAPTIONTEXT);
		namedColors.put("graytext", CssKeywordValues.GRAYTEXT);
		namedColors.put("highlight", CssKeywordValues.HIGHLIGHT);
		namedColors.put("highlighttext", CssKeywordValues.HIGHLIGHTTEXT);
		namedColors.put("inactiveborder", CssKeywordValues.INACTIVEBORDER);
		namedColors.put("inactivecaption", CssKeywordValues.INACTIVECAPTION);
		namedColors.put("inactivecaptiontext", CssKeywordValues.INACTIVECAPTIONTEXT);
		namedColors.put("infobackground", CssKeywordValues.INFOBACKGROUND);
		namedColors.put("infotext", CssKeywordValues.INFOTEXT);
		namedColors.put("menu", CssKeywordValues.MENU);
		namedColors.put("menutext", CssKeywordValues.MENUTEXT);
		namedColors.put("scrollbar", CssKeywordValues.SCROLLBAR);
		namedColors.put("threeddarkshadow", CssKeywordValues.THREEDDARKSHADOW);
		namedColors.put("threedface", CssKeywordValues.THREEDFACE);
		namedColors.put("threedhighlight", CssKeywordValues.THREEDHIGHLIGHT);
		namedColors.put("threedlightshadow", CssKeywordValues.THREEDLIGHTSHADOW);
		namedColors.put("threedshadow", CssKeywordValues.THREEDSHADOW);
		namedColors.put("window", CssKeywordValues.WINDOW);
		namedColors.put("windowframe", CssKeywordValues.WINDOWFRAME);
		namedColors.put("windowtext", CssKeywordValues.WINDOWTEXT);

		// Holds the values that parse actually returns for identifiers; it must contain every key
		// of namedColors, or a name that passes the membership test would come back as null.
		namedColorsAlt = new ColorMap<CssValue>();
		// Uses the same lowercase keys and the same order as the first table; each entry pairs a
		// name with its _ALT constant instead of the plain one.
		namedColorsAlt.put("aliceblue", CssKeywordValues.ALICEBLUE_ALT);
		namedColorsAlt.put("antiquewhite", CssKeywordValues.ANTIQUEWHITE_ALT);
		namedColorsAlt.put("aqua", CssKeywordValues.AQUA_ALT);
		namedColorsAlt.put("aquamarine", CssKeywordValues.AQUAMARINE_ALT);
		namedColorsAlt.put("azure", CssKeywordValues.AZURE_ALT);
		namedColorsAlt.put("beige", CssKeywordValues.BEIGE_ALT);
		namedColorsAlt.put("bisque", CssKeywordValues.BISQUE_ALT);
		namedColorsAlt.put("black", CssKeywordValues.BLACK_ALT);
		namedColorsAlt.put("blanchedalmond", CssKeywordValues.BLANCHEDALMOND_ALT);
		namedColorsAlt.put("blue", CssKeywordValues.BLUE_ALT);
		namedColorsAlt.put("blueviolet", CssKeywordValues.BLUEVIOLET_ALT);
		namedColorsAlt.put("brown", CssKeywordValues.BROWN_ALT);
		namedColorsAlt.put("burlywood", CssKeywordValues.BURLYWOOD_ALT);
		namedColorsAlt.put("cadetblue", CssKeywordValues.CADETBLUE_ALT);
		namedColorsAlt.put("chartreuse", CssKeywordValues.CHARTREUSE_ALT);
		namedColorsAlt.put("chocolate", CssKeywordValues.CHOCOLATE_ALT);
		namedColorsAlt.put("coral", CssKeywordValues.CORAL_ALT);
		namedColorsAlt.put("cornflowerblue", CssKeywordValues.CORNFLOWERBLUE_ALT);
		namedColorsAlt.put("cornsilk", CssKeywordValues.CORNSILK_ALT);
		namedColorsAlt.put("crimson", CssKeywordValues.CRIMSON_ALT);
		namedColorsAlt.put("cyan", CssKeywordValues.CYAN_ALT);
		namedColorsAlt.put("darkblue", CssKeywordValues.DARKBLUE_ALT);
		namedColorsAlt.put("darkcyan", CssKeywordValues.DARKCYAN_ALT);
		namedColorsAlt.put("darkgoldenrod", CssKeywordValues.DARKGOLDENROD_ALT);
		namedColorsAlt.put("darkgray", CssKeywordValues.DARKGRAY_ALT);
		namedColorsAlt.put("darkgreen", CssKeywordValues.DARKGREEN_ALT);
		namedColorsAlt.put("darkgrey", CssKeywordValues.DARKGREY_ALT);
		namedColorsAlt.put("darkkhaki", CssKeywordValues.DARKKHAKI_ALT);
		namedColorsAlt.put("darkmagenta", CssKeywordValues.DARKMAGENTA_ALT);
		namedColorsAlt.put("darkolivegreen", CssKeywordValues.DARKOLIVEGREEN_ALT);
		namedColorsAlt.put("darkorange", CssKeywordValues.DARKORANGE_ALT);
		namedColorsAlt.put("darkorchid", CssKeywordValues.DARKORCHID_ALT);
		namedColorsAlt.put("darkred", CssKeywordValues.DARKRED_ALT);
		namedColorsAlt.put("darksalmon", CssKeywordValues.DARKSALMON_ALT);
		namedColorsAlt.put("darkseagreen", CssKeywordValues.DARKSEAGREEN_ALT);
		namedColorsAlt.put("darkslateblue", CssKeywordValues.DARKSLATEBLUE_ALT);
		namedColorsAlt.put("darkslategray", CssKeywordValues.DARKSLATEGRAY_ALT);
		namedColorsAlt.put("darkslategrey", CssKeywordValues.DARKSLATEGREY_ALT);
		namedColorsAlt.put("darkturquoise", CssKeywordValues.DARKTURQUOISE_ALT);
		namedColorsAlt.put("darkviolet", CssKeywordValues.DARKVIOLET_ALT);
		namedColorsAlt.put("deeppink", CssKeywordValues.DEEPPINK_ALT);
		namedColorsAlt.put("deepskyblue", CssKeywordValues.DEEPSKYBLUE_ALT);
		namedColorsAlt.put("dimgray", CssKeywordValues.DIMGRAY_ALT);
		namedColorsAlt.put("dimgrey", CssKeywordValues.DIMGREY_ALT);
		namedColorsAlt.put("dodgerblue", CssKeywordValues.DODGERBLUE_ALT);
		namedColorsAlt.put("firebrick", CssKeywordValues.FIREBRICK_ALT);
		namedColorsAlt.put("floralwhite", CssKeywordValues.FLORALWHITE_ALT);
		namedColorsAlt.put("forestgreen", CssKeywordValues.FORESTGREEN_ALT);
		namedColorsAlt.put("fuchsia", CssKeywordValues.FUCHSIA_ALT);
		namedColorsAlt.put("gainsboro", CssKeywordValues.GAINSBORO_ALT);
		namedColorsAlt.put("ghostwhite", CssKeywordValues.GHOSTWHITE_ALT);
		namedColorsAlt.put("gold", CssKeywordValues.GOLD_ALT);
		namedColorsAlt.put("goldenrod", CssKeywordValues.GOLDENROD_ALT);
		namedColorsAlt.put("gray", CssKeywordValues.GRAY_ALT);
		namedColorsAlt.put("green", CssKeywordValues.GREEN_ALT);
		namedColorsAlt.put("greenyellow", CssKeywordValues.GREENYELLOW_ALT);
		namedColorsAlt.put("grey", CssKeywordValues.GREY_ALT);
		namedColorsAlt.put("honeydew", CssKeywordValues.HONEYDEW_ALT);
		namedColorsAlt.put("hotpink", CssKeywordValues.HOTPINK_ALT);
		namedColorsAlt.put("indianred", CssKeywordValues.INDIANRED_ALT);
		namedColorsAlt.put("indigo", CssKeywordValues.INDIGO_ALT);
		namedColorsAlt.put("ivory", CssKeywordValues.IVORY_ALT);
		namedColorsAlt.put("khaki", CssKeywordValues.KHAKI_ALT);
		namedColorsAlt.put("lavender", CssKeywordValues.LAVENDER_ALT);
		namedColorsAlt.put("lavenderblush", CssKeywordValues.LAVENDERBLUSH_ALT);
		namedColorsAlt.put("lawngreen", CssKeywordValues.LAWNGREEN_ALT);
		namedColorsAlt.put("lemonchiffon", CssKeywordValues.LEMONCHIFFON_ALT);
		namedColorsAlt.put("lightblue", CssKeywordValues.LIGHTBLUE_ALT);
		namedColorsAlt.put("lightcoral", CssKeywordValues.LIGHTCORAL_ALT);
		namedColorsAlt.put("lightcyan", CssKeywordValues.LIGHTCYAN_ALT);
		namedColorsAlt.put("lightgoldenrodyellow", CssKeywordValues.LIGHTGOLDENRODYELLOW_ALT);
		namedColorsAlt.put("lightgray", CssKeywordValues.LIGHTGRAY_ALT);
		namedColorsAlt.put("lightgreen", CssKeywordValues.LIGHTGREEN_ALT);
		namedColorsAlt.put("lightgrey", CssKeywordValues.LIGHTGREY_ALT);
		namedColorsAlt.put("lightpink", CssKeywordValues.LIGHTPINK_ALT);
		namedColorsAlt.put("lightsalmon", CssKeywordValues.LIGHTSALMON_ALT);
		namedColorsAlt.put("lightseagreen", CssKeywordValues.LIGHTSEAGREEN_ALT);
		namedColorsAlt.put("lightskyblue", CssKeywordValues.LIGHTSKYBLUE_ALT);
		namedColorsAlt.put("lightslategray", CssKeywordValues.LIGHTSLATEGRAY_ALT);
		namedColorsAlt.put("lightslategrey", CssKeywordValues.LIGHTSLATEGREY_ALT);
		namedColorsAlt.put("lightsteelblue", CssKeywordValues.LIGHTSTEELBLUE_ALT);
		namedColorsAlt.put("lightyellow", CssKeywordValues.LIGHTYELLOW_ALT);
		namedColorsAlt.put("lime", CssKeywordValues.LIME_ALT);
		namedColorsAlt.put("limegreen", CssKeywordValues.LIMEGREEN_ALT);
		namedColorsAlt.put("linen", CssKeywordValues.LINEN_ALT);
		namedColorsAlt.put("magenta", CssKeywordValues.MAGENTA_ALT);
		namedColorsAlt.put("maroon", CssKeywordValues.MAROON_ALT);
		namedColorsAlt.put("mediumaquamarine", CssKeywordValues.MEDIUMAQUAMARINE_ALT);
		namedColorsAlt.put("mediumblue", CssKeywordValues.MEDIUMBLUE_ALT);
		namedColorsAlt.put("mediumorchid", CssKeywordValues.MEDIUMORCHID_ALT);
		namedColorsAlt.put("mediumpurple", CssKeywordValues.MEDIUMPURPLE_ALT);
		namedColorsAlt.put("mediumseagreen", CssKeywordValues.MEDIUMSEAGREEN_ALT);
		namedColorsAlt.put("mediumslateblue", CssKeywordValues.MEDIUMSLATEBLUE_ALT);
		namedColorsAlt.put("mediumspringgreen", CssKeywordValues.MEDIUMSPRINGGREEN_ALT);
		namedColorsAlt.put("mediumturquoise", CssKeywordValues.MEDIUMTURQUOISE_ALT);
		namedColorsAlt.put("mediumvioletred", CssKeywordValues.MEDIUMVIOLETRED_ALT);
		namedColorsAlt.put("midnightblue", CssKeywordValues.MIDNIGHTBLUE_ALT);
		namedColorsAlt.put("mintcream", CssKeywordValues.MINTCREAM_ALT);
		namedColorsAlt.put("mistyrose", CssKeywordValues.MISTYROSE_ALT);
		namedColorsAlt.put("moccasin", CssKeywordValues.MOCCASIN_ALT);
		namedColorsAlt.put("navajowhite", CssKeywordValues.NAVAJOWHITE_ALT);
		namedColorsAlt.put("navy", CssKeywordValues.NAVY_ALT);
		namedColorsAlt.put("oldlace", CssKeywordValues.OLDLACE_ALT);
		namedColorsAlt.put("olive", CssKeywordValues.OLIVE_ALT);
		namedColorsAlt.put("olivedrab", CssKeywordValues.OLIVEDRAB_ALT);
		namedColorsAlt.put("orange", CssKeywordValues.ORANGE_ALT);
		namedColorsAlt.put("orangered", CssKeywordValues.ORANGERED_ALT);
		namedColorsAlt.put("orchid", CssKeywordValues.ORCHID_ALT);
		namedColorsAlt.put("palegoldenrod", CssKeywordValues.PALEGOLDENROD_ALT);
		namedColorsAlt.put("palegreen", CssKeywordValues.PALEGREEN_ALT);
		namedColorsAlt.put("paleturquoise", CssKeywordValues.PALETURQUOISE_ALT);
		namedColorsAlt.put("palevioletred", CssKeywordValues.PALEVIOLETRED_ALT);
		namedColorsAlt.put("papayawhip", CssKeywordValues.PAPAYAWHIP_ALT);
		namedColorsAlt.put("peachpuff", CssKeywordValues.PEACHPUFF_ALT);
		namedColorsAlt.put("peru", CssKeywordValues.PERU_ALT);
		namedColorsAlt.put("pink", CssKeywordValues.PINK_ALT);
		namedColorsAlt.put("plum", CssKeywordValues.PLUM_ALT);
		namedColorsAlt.put("powderblue", CssKeywordValues.POWDERBLUE_ALT);
		namedColorsAlt.put("purple", CssKeywordValues.PURPLE_ALT);
		namedColorsAlt.put("red", CssKeywordValues.RED_ALT);
		namedColorsAlt.put("rosybrown", CssKeywordValues.ROSYBROWN_ALT);
		namedColorsAlt.put("royalblue", CssKeywordValues.ROYALBLUE_ALT);
		namedColorsAlt.put("saddlebrown", CssKeywordValues.SADDLEBROWN_ALT);
		namedColorsAlt.put("salmon", CssKeywordValues.SALMON_ALT);
		namedColorsAlt.put("sandybrown", CssKeywordValues.SANDYBROWN_ALT);
		namedColorsAlt.put("seagreen", CssKeywordValues.SEAGREEN_ALT);
		namedColorsAlt.put("seashell", CssKeywordValues.SEASHELL_ALT);
		namedColorsAlt.put("sienna", CssKeywordValues.SIENNA_ALT);
		namedColorsAlt.put("silver", CssKeywordValues.SILVER_ALT);
		namedColorsAlt.put("skyblue", CssKeywordValues.SKYBLUE_ALT);
		namedColorsAlt.put("slateblue", CssKeywordValues.SLATEBLUE_ALT);
		namedColorsAlt.put("slategray", CssKeywordValues.SLATEGRAY_ALT);
		namedColorsAlt.put("slategrey", CssKeywordValues.SLATEGREY_ALT);
		namedColorsAlt.put("snow", CssKeywordValues.SNOW_ALT);
		namedColorsAlt.put("springgreen", CssKeywordValues.SPRINGGREEN_ALT);
		namedColorsAlt.put("steelblue", CssKeywordValues.STEELBLUE_ALT);
		namedColorsAlt.put("tan", CssKeywordValues.TAN_ALT);
		namedColorsAlt.put("teal", CssKeywordValues.TEAL_ALT);
		namedColorsAlt.put("thistle", CssKeywordValues.THISTLE_ALT);
		namedColorsAlt.put("tomato", CssKeywordValues.TOMATO_ALT);
		namedColorsAlt.put("turquoise", CssKeywordValues.TURQUOISE_ALT);
		namedColorsAlt.put("violet", CssKeywordValues.VIOLET_ALT);
		namedColorsAlt.put("wheat", CssKeywordValues.WHEAT_ALT);
		namedColorsAlt.put("white", CssKeywordValues.WHITE_ALT);
		namedColorsAlt.put("whitesmoke", CssKeywordValues.WHITESMOKE_ALT);
		namedColorsAlt.put("yellow", CssKeywordValues.YELLOW_ALT);
		namedColorsAlt.put("yellowgreen", CssKeywordValues.YELLOWGREEN_ALT);

		// These mirror the extra keywords of the first table, which keeps both key sets identical.
		namedColorsAlt.put("transparent", CssKeywordValues.TRANSPARENT_ALT);
		namedColorsAlt.put("activeborder", CssKeywordValues.ACTIVEBORDER_ALT);
		namedColorsAlt.put("activecaption", CssKeywordValues.ACTIVECAPTION_ALT);
		namedColorsAlt.put("appworkspace", CssKeywordValues.APPWORKSPACE_ALT);
		namedColorsAlt.put("background", CssKeywordValues.BACKGROUND_ALT);
		namedColorsAlt.put("buttonface", CssKeywordValues.BUTTONFACE_ALT);
		namedColorsAlt.put("buttonhighlight", CssKeywordValues.BUTTONHIGHLIGHT_ALT);
		namedColorsAlt.put("buttonshadow", CssKeywordValues.BUTTONSHADOW_ALT);
		namedColorsAlt.put("buttontext", CssKeywordValues.BUTTONTEXT_ALT);
		namedColorsAlt.put("captiontext", CssKeywordValues.CAPTIONTEXT_ALT);
		namedColorsAlt.put("graytext", CssKeywordValues.GRAYTEXT_ALT);
		namedColorsAlt.put("highlight", CssKeywordValues.HIGHLIGHT_ALT);
		namedColorsAlt.put("highlighttext", CssKeywordValues.HIGHLIGHTTEXT_ALT);
		namedColorsAlt.put("inactiveborder", CssKeywordValues.INACTIVEBORDER_ALT);
		namedColorsAlt.put("inactivecaption", CssKeywordValues.INACTIVECAPTION_ALT);
		namedColorsAlt.put("inactivecaptiontext", CssKeywordValues.INACTIVECAPTIONTEXT_ALT);
		namedColorsAlt.put("infobackground", CssKeywordValues.INFOBACKGROUND_ALT);
		namedColorsAlt.put("infotext", CssKeywordValues.INFOTEXT_ALT);
		namedColorsAlt.put("menu", CssKeywordValues.MENU_ALT);
		namedColorsAlt.put("menutext", CssKeywordValues.MENUTEXT_ALT);
		namedColorsAlt.put("scrollbar", CssKeywordValues.SCROLLBAR_ALT);
		namedColorsAlt.put("threeddarkshadow", CssKeywordValues.THREEDDARKSHADOW_ALT);
		namedColorsAlt.put("threedface", CssKeywordValues.THREEDFACE_ALT);
		namedColorsAlt.put("threedhighlight", CssKeywordValues.THREEDHIGHLIGHT_ALT);
		namedColorsAlt.put("threedlightshadow", CssKeywordValues.THREEDLIGHTSHADOW_ALT);
		namedColorsAlt.put("threedshadow", CssKeywordValues.THREEDSHADOW_ALT);
		namedColorsAlt.put("window", CssKeywordValues.WINDOW_ALT);
		namedColorsAlt.put("windowframe", CssKeywordValues.WINDOWFRAME_ALT);
		namedColorsAlt.put("windowtext", CssKeywordValues.WINDOWTEXT_ALT);

		// Each entry includes the opening parenthesis, so a function name matches only if its
		// lowercased form also ends with "(". There is no "rgb(" entry; that form is not routed
		// through this table.
		functionNames = new StringIndexMap("rgba(", "hsl(", "hsla(");
	}

	/** 
	 Gets the list of named colors
	*/
	@Override
	public ColorMap<CssValue> getNamedColors()
	{
		// The caller gets the shared static map itself and not a copy. Anything put into it
		// therefore also changes which identifiers parse accepts, for every instance.
		return namedColors;
	}

	/** 
	 Parses the color value
	 
	 @param value Value node
	 @param environment CSS environment
	 @return The parsed color value
	*/
	@Override
	public CssValue parse(ValueNode value, CssEnvironment environment)
	{
		// Dispatches on the numeric node type. Any type not listed below reaches the default
		// branch and throws the error built by unsupportedType for that type.
		switch (value.getType())
		{
			case 35:
				// Ident
			{
				// Lowercasing makes the lookup case-insensitive; for example "AliceBlue" becomes
				// "aliceblue" and matches its key.
				String lowerInvariant = StringHelper.toLowerInvariant(value.getStringValue());

				// The value found here serves only as a presence test; the color returned comes
				// from namedColorsAlt under the same key.
				CssValue colorValue = namedColors.get(lowerInvariant);
				if (colorValue != null)
				{
					// For example "Red" lowers to "red", is found in the first table, and the
					// result is the RED_ALT constant.
					return namedColorsAlt.get(lowerInvariant);
				}

				// Neither keyword is a key in either table, so these checks are reached only after
				// the map lookup misses.
				if ("currentcolor".equals(lowerInvariant))
				{
					return CssKeywordValues.CURRENT_COLOR;
				}
				if ("initial".equals(lowerInvariant))
				{
					return CssKeywordValues.INITIAL;
				}
				// The error carries the identifier as written, not the lowercased form.
				throw unknownKeyword(value.getStringValue());
			}
			// Type 12 maps straight to the EMPTY value without reading any text or child nodes.
			case 12:
				return CssKeywordValues.EMPTY;
			// The function name is lowercased before the index lookup, so "RGBA(" and "rgba(" both
			// select index 0.
			case 41:
				// Function
				switch (functionNames.indexOf(StringHelper.toLowerInvariant(value.getFunctionName())))
				{
					case 0:
						// Each function parser receives the first argument node and follows the
						// sibling chain from there.
						return parseRgbaValues(value.getChild());
					case 1:
						return parseHsl(value.getChild());
					case 2:
						return parseHsla(value.getChild());
					// An unlisted function name is reported by the node type (41), not by the
					// function name.
					default:
						throw unsupportedType(value.getType());
				}
			// Type-27 nodes go to parseRgbValues, the one parser that tolerates separators being
			// absent between components.
			case 27:
				return parseRgbValues(value.getChild());
			default:
				throw unsupportedType(value.getType());
		}
	}

	/**
	 * Reads three components in red, green, blue order with no alpha. After each of the first two
	 * it skips one following node only if that node has type 0, so the components may be separated
	 * or adjacent.
	 */
	private static CssValue parseRgbValues(ValueNode value)
	{
		// A type-23 node takes the percentage branch of clampComponent, so 50 gives 50 × 255 / 100
		// = 127.5 before floatToInt; otherwise 300 is clamped to 255.
		int r = clampComponent(value.getNumber(), value.getType() == 23);

		value = value.getNext();
		// Skips at most one type-0 node; any other type is taken as the next component itself.
		if (value.getType() == 0)
		{
			value = value.getNext();
		}

		int g = clampComponent(value.getNumber(), value.getType() == 23);

		value = value.getNext();
		if (value.getType() == 0)
		{
			value = value.getNext();
		}

		int b = clampComponent(value.getNumber(), value.getType() == 23);

		// No alpha is read, so the result is built with fromRgb.
		return Colors.fromRgb(r, g, b);
	}

	/**
	 * Unlike parseRgbValues, this moves two nodes forward after every component, skipping exactly
	 * one node whatever its type. The argument list therefore has to alternate component and
	 * separator.
	 */
	private static CssValue parseRgbaValues(ValueNode value)
	{
		int r = clampComponent(value.getNumber(), value.getType() == 23);

		// each component is followed by a separator node
		value = value.getNext().getNext();

		int g = clampComponent(value.getNumber(), value.getType() == 23);

		// The same two-step skip lands on the blue component.
		value = value.getNext().getNext();

		int b = clampComponent(value.getNumber(), value.getType() == 23);

		// After blue, the same skip lands on the alpha node.
		value = value.getNext().getNext();

		// Alpha is written as a 0–1 fraction and multiplied up first. For example, 0.5 gives
		// 127.5, and values outside 0–1 are then clamped to 0–255. A type-23 node here is clamped
		// and scaled as a percentage instead.
		boolean alphaPercentage = value.getType() == 23;
		// For a non-percentage alpha, the scaling to 0–255 happens before clamping, so 1.5 becomes
		// 382.5 and clamps to 255, while −0.2 clamps to 0.
		int a = clampComponent(alphaPercentage ? value.getNumber() : ObjectConverter.floatToInt(value.getNumber() * 255), alphaPercentage);

		// Colors.fromArgb takes alpha first, then red, green and blue.
		return Colors.fromArgb(a, r, g, b);
	}

	/**
	 * Reads hue, saturation and lightness with one separator between each and no alpha, converts
	 * them through hslToArgb, and then returns an opaque or translucent color depending on the
	 * alpha that hslToArgb produced.
	 */
	private static CssValue parseHsl(ValueNode value)
	{
		// Hue arrives in degrees and is turned into a fraction of a full turn; 120 gives 0.3333
		// and 360 gives 1.0.
		float h = value.getNumber() / 360;

		// Skips the separator node after the hue, as in the RGBA parser.
		value = value.getNext().getNext();

		// The node type is not checked, so the number is always read on a 0–100 scale: 50 becomes
		// 0.5.
		float s = value.getNumber() / 100;

		value = value.getNext().getNext();

		// Lightness is scaled the same way; 25 becomes 0.25.
		float l = value.getNumber() / 100;

		// An alpha of 1 becomes floatToInt(255f), which is 255, so an hsl() color is always
		// opaque.
		ArgbColor rgb = hslToArgb(h, s, l, 1f);

		// Masking with 0xff gives the alpha as a value in 0–255; only a full 255 takes the fromRgb
		// branch.
		if ((rgb.getAlpha() & 0xff) == 255)
		{
			// Each channel is masked the same way before being handed over as an int.
			return Colors.fromRgb(rgb.getRed() & 0xff, rgb.getGreen() & 0xff, rgb.getBlue() & 0xff);
		}
		else
		{
			// This branch is the only one that keeps a non-opaque alpha in the result.
			return Colors.fromArgb(rgb.getAlpha() & 0xff, rgb.getRed() & 0xff, rgb.getGreen() & 0xff, rgb.getBlue() & 0xff);
		}
	}

	/**
	 * Same walk as parseHsl, followed by one more separator and an alpha node. The alpha fraction
	 * is passed on unscaled and is multiplied by 255 inside hslToArgb.
	 */
	private static CssValue parseHsla(ValueNode value)
	{
		// Degrees to a fraction of a turn, as in parseHsl; 240 gives 0.6667.
		float h = value.getNumber() / 360;

		value = value.getNext().getNext();

		float s = value.getNumber() / 100;

		value = value.getNext().getNext();

		float l = value.getNumber() / 100;

		// Skips the separator after lightness so that the next node read is the alpha.
		value = value.getNext().getNext();

		// Alpha is read as a 0–1 fraction no matter what the node type is; 0.5 becomes 127.5
		// inside hslToArgb before floatToInt.
		float alpha = value.getNumber();

		ArgbColor rgb = hslToArgb(h, s, l, alpha);

		// With alpha 1 this yields 255 and a fromRgb result, just as in parseHsl; smaller
		// fractions go to fromArgb.
		if ((rgb.getAlpha() & 0xff) == 255)
		{
			return Colors.fromRgb(rgb.getRed() & 0xff, rgb.getGreen() & 0xff, rgb.getBlue() & 0xff);
		}
		else
		{
			return Colors.fromArgb(rgb.getAlpha() & 0xff, rgb.getRed() & 0xff, rgb.getGreen() & 0xff, rgb.getBlue() & 0xff);
		}
	}

	/**
	 * Maps one channel number to 0–255 on one of two scales. Plain numbers are clamped to 0–255
	 * directly, while percentages are clamped to 0–100 and then scaled by 255/100.
	 */
	private static int clampComponent(float value, boolean isPercentage)
	{
		// The flag comes from callers that test whether the node type is 23.
		if (!isPercentage)
		{
			if (value < 0)
			{
				return 0;
			}

			if (value > 255)
			{
				return 255;
			}

			// In-range values are passed through floatToInt unchanged; for example 128.6 is
			// converted here, not clamped.
			return ObjectConverter.floatToInt(value);
		}
		else
		{
			// Out-of-range percentages are clamped before scaling, so −10 is treated as 0 and 150
			// as 100.
			if (value < 0)
			{
				value = 0;
			}

			if (value > 100)
			{
				value = 100;
			}

			// 0 gives 0, 50 gives 127.5 before conversion, and 100 gives exactly 255.
			return ObjectConverter.floatToInt(value * 255 / 100);
		}
	}

	/**
	 * Converts hue, saturation and lightness, each a 0–1 fraction, plus an alpha fraction into an
	 * ArgbColor. Two bounds p and q are derived from lightness and saturation, and hueToRgb then
	 * samples each channel at a hue offset.
	 */
	private static ArgbColor hslToArgb(float h, float s, float l, float alpha)
	{
		// q is the highest channel level. Below half lightness it grows with l; at or above half
		// it is pulled toward 1. For example, s = 1 and l = 0.5 give q = 0.5 + 1 − 0.5 = 1.
		float q = l < 0.5 ? l * (1 + s) : l + s - l * s;
		// p is the lowest level, the mirror of q around l; in the example p = 2 × 0.5 − 1 = 0.
		// With s = 0, both p and q equal l, so every channel becomes l × 255, a grey.
		float p = 2 * l - q;

		// Red is sampled a third of a turn ahead of the hue. For h = 0, s = 1, l = 0.5, the sample
		// point 0.3333 lies on the plateau, which gives q = 1 and so 255.
		int r = ObjectConverter.floatToInt(hueToRgb(p, q, h + 0.33333334f) * 255);
		// Green is sampled at the hue itself; at h = 0 the rising ramp starts at p, giving 0.
		int g = ObjectConverter.floatToInt(hueToRgb(p, q, h) * 255);
		// Blue is sampled a third of a turn behind the hue. At h = 0 the point wraps to about
		// 0.6667, where the falling ramp has reached p, so blue is 0 and the result is pure red.
		int b = ObjectConverter.floatToInt(hueToRgb(p, q, h - 0.33333334f) * 255);

		// Each channel keeps only its low eight bits; the alpha fraction is scaled to 0–255 here,
		// so 1 gives 255.
		return ArgbColor.fromArgb(ObjectConverter.floatToInt(alpha * 255), r & 0xff, g & 0xff, b & 0xff);
	}

	/**
	 * Returns the channel level at hue position h. It rises linearly from p to q over the first
	 * sixth of the turn, holds q until one half, falls back to p by two thirds, and stays at p
	 * after that.
	 */
	private static float hueToRgb(float p, float q, float h)
	{
		// wrap the hue back into the unit range
		if (h < 0)
		{
			// Only one correction is applied, so the result lies in 0–1 only for inputs between −1
			// and 2. The ±1/3 offsets from hslToArgb stay in that range whenever the hue is in
			// 0–1; for example −0.3333 becomes 0.6667.
			h += 1;
		}
		// For example, a 360° hue gives h = 1, and its red sample at 1.3333 wraps to 0.3333.
		if (h > 1)
		{
			h -= 1;
		}

		// Rising ramp: with p = 0, q = 1 and h = 0.1, the result is 0.1 × 6 = 0.6.
		if (6 * h < 1)
		{
			return p + (q - p) * h * 6;
		}
		// Plateau: any h from 1/6 up to just below 1/2 returns the maximum q.
		if (2 * h < 1)
		{
			return q;
		}
		// Falling ramp: with p = 0, q = 1 and h = 0.6, the result is (0.6667 − 0.6) × 6 ≈ 0.4.
		if (3 * h < 2)
		{
			return p + (q - p) * (2.0f / 3 - h) * 6;
		}
		// From two thirds of the turn onward the channel stays at its lowest level p.
		return p;
	}
}
