/*
 * Turns color tokens into CssValue colors: keyword names, three- and four-argument channel lists,
 * hue/saturation/lightness forms, and the keywords currentcolor and initial. readValue switches on
 * the token type and either looks the lower-cased identifier up in the static keyword maps or
 * hands the token's first child to a parse helper. Each helper walks the argument tokens with
 * getNext and turns them into 0..255 channels, directly through scaleToByte or through hslToArgb
 * and hueToChannel. It then builds the result with CssColor.rgb2 or rgba2. Two static maps with
 * the same keys are shared by every instance: namedColors decides whether a name is known, and
 * namedColorsAlt supplies the value returned. resolveValue later replaces the CurrentColor value
 * with the resolved color property and passes every other value to the base class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.properties.CssProperties;

/**
 * Abstract, so it is used through a subclass. It overrides getLookupTable, readValue and
 * resolveValue of NamedTypeReader. All token parsing sits in static helpers that read no instance
 * state, so one parse cannot affect another.
 */
public abstract class CssColorParser extends NamedTypeReader {
    /**
     * Keyword map filled by the first static block below. Static initializers run in textual
     * order, so this field initializer creates the map before that block adds to it. readValue
     * only uses it to test whether a name is known, and getLookupTable hands it out.
     */
    private static KeywordMap<CssValue> namedColors = new KeywordMap<>();

    static {
        // Every key is lower case because readValue lowers identifiers with toLowerInvariant
        // before the lookup, so a key written with capitals could never match. Any key added here
        // must also be added to namedColorsAlt. The membership test reads this map but the
        // returned value comes from that one.
        namedColors.put("aliceblue", CssValues.Colors.ALICEBLUE);
        namedColors.put("antiquewhite", CssValues.Colors.ANTIQUEWHITE);
        namedColors.put("aqua", CssValues.Colors.AQUA);
        namedColors.put("aquamarine", CssValues.Colors.AQUAMARINE);
        namedColors.put("azure", CssValues.Colors.AZURE);
        namedColors.put("beige", CssValues.Colors.BEIGE);
        namedColors.put("bisque", CssValues.Colors.BISQUE);
        namedColors.put("black", CssValues.Colors.BLACK);
        namedColors.put("blanchedalmond", CssValues.Colors.BLANCHEDALMOND);
        namedColors.put("blue", CssValues.Colors.BLUE);
        namedColors.put("blueviolet", CssValues.Colors.BLUEVIOLET);
        namedColors.put("brown", CssValues.Colors.BROWN);
        namedColors.put("burlywood", CssValues.Colors.BURLYWOOD);
        namedColors.put("cadetblue", CssValues.Colors.CADETBLUE);
        namedColors.put("chartreuse", CssValues.Colors.CHARTREUSE);
        namedColors.put("chocolate", CssValues.Colors.CHOCOLATE);
        namedColors.put("coral", CssValues.Colors.CORAL);
        namedColors.put("cornflowerblue", CssValues.Colors.CORNFLOWERBLUE);
        namedColors.put("cornsilk", CssValues.Colors.CORNSILK);
        namedColors.put("crimson", CssValues.Colors.CRIMSON);
        namedColors.put("cyan", CssValues.Colors.CYAN);
        namedColors.put("darkblue", CssValues.Colors.DARKBLUE);
        namedColors.put("darkcyan", CssValues.Colors.DARKCYAN);
        namedColors.put("darkgoldenrod", CssValues.Colors.DARKGOLDENROD);
        namedColors.put("darkgray", CssValues.Colors.DARKGRAY);
        namedColors.put("darkgreen", CssValues.Colors.DARKGREEN);
        namedColors.put("darkgrey", CssValues.Colors.DARKGREY);
        namedColors.put("darkkhaki", CssValues.Colors.DARKKHAKI);
        namedColors.put("darkmagenta", CssValues.Colors.DARKMAGENTA);
        namedColors.put("darkolivegreen", CssValues.Colors.DARKOLIVEGREEN);
        namedColors.put("darkorange", CssValues.Colors.DARKORANGE);
        namedColors.put("darkorchid", CssValues.Colors.DARKORCHID);
        namedColors.put("darkred", CssValues.Colors.DARKRED);
        namedColors.put("darksalmon", CssValues.Colors.DARKSALMON);
        namedColors.put("darkseagreen", CssValues.Colors.DARKSEAGREEN);
        namedColors.put("darkslateblue", CssValues.Colors.darkSlateBlue);
        namedColors.put("darkslategray", CssValues.Colors.darkSlateGray);
        namedColors.put("darkslategrey", CssValues.Colors.darkSlateGrey);
        namedColors.put("darkturquoise", CssValues.Colors.darkTurquoise);
        namedColors.put("darkviolet", CssValues.Colors.darkViolet);
        namedColors.put("deeppink", CssValues.Colors.deepPink);
        namedColors.put("deepskyblue", CssValues.Colors.deepSkyBlue);
        namedColors.put("dimgray", CssValues.Colors.dimGray);
        namedColors.put("dimgrey", CssValues.Colors.dimGrey);
        namedColors.put("dodgerblue", CssValues.Colors.dodgerBlue);
        namedColors.put("firebrick", CssValues.Colors.fireBrick);
        namedColors.put("floralwhite", CssValues.Colors.floralWhite);
        namedColors.put("forestgreen", CssValues.Colors.forestGreen);
        namedColors.put("fuchsia", CssValues.Colors.fuchsia);
        namedColors.put("gainsboro", CssValues.Colors.gainsboro);
        namedColors.put("ghostwhite", CssValues.Colors.ghostWhite);
        namedColors.put("gold", CssValues.Colors.gold);
        namedColors.put("goldenrod", CssValues.Colors.goldenrod);
        namedColors.put("gray", CssValues.Colors.gray);
        namedColors.put("green", CssValues.Colors.green);
        namedColors.put("greenyellow", CssValues.Colors.greenYellow);
        namedColors.put("grey", CssValues.Colors.grey);
        namedColors.put("honeydew", CssValues.Colors.honeydew);
        namedColors.put("hotpink", CssValues.Colors.hotPink);
        namedColors.put("indianred", CssValues.Colors.indianRed);
        namedColors.put("indigo", CssValues.Colors.indigo);
        namedColors.put("ivory", CssValues.Colors.ivory);
        namedColors.put("khaki", CssValues.Colors.khaki);
        namedColors.put("lavender", CssValues.Colors.lavender);
        namedColors.put("lavenderblush", CssValues.Colors.lavenderBlush);
        namedColors.put("lawngreen", CssValues.Colors.lawnGreen);
        namedColors.put("lemonchiffon", CssValues.Colors.lemonChiffon);
        namedColors.put("lightblue", CssValues.Colors.lightBlue);
        namedColors.put("lightcoral", CssValues.Colors.lightCoral);
        namedColors.put("lightcyan", CssValues.Colors.lightCyan);
        namedColors.put("lightgoldenrodyellow", CssValues.Colors.lightGoldenrodYellow);
        namedColors.put("lightgray", CssValues.Colors.lightGray);
        namedColors.put("lightgreen", CssValues.Colors.lightGreen);
        namedColors.put("lightgrey", CssValues.Colors.lightGrey);
        namedColors.put("lightpink", CssValues.Colors.lightPink);
        namedColors.put("lightsalmon", CssValues.Colors.lightSalmon);
        namedColors.put("lightseagreen", CssValues.Colors.lightSeaGreen);
        namedColors.put("lightskyblue", CssValues.Colors.lightSkyBlue);
        namedColors.put("lightslategray", CssValues.Colors.lightSlateGray);
        namedColors.put("lightslategrey", CssValues.Colors.lightSlateGrey);
        namedColors.put("lightsteelblue", CssValues.Colors.lightSteelBlue);
        namedColors.put("lightyellow", CssValues.Colors.lightYellow);
        namedColors.put("lime", CssValues.Colors.lime);
        namedColors.put("limegreen", CssValues.Colors.limeGreen);
        namedColors.put("linen", CssValues.Colors.linen);
        namedColors.put("magenta", CssValues.Colors.magenta);
        namedColors.put("maroon", CssValues.Colors.maroon);
        namedColors.put("mediumaquamarine", CssValues.Colors.mediumAquamarine);
        namedColors.put("mediumblue", CssValues.Colors.mediumBlue);
        namedColors.put("mediumorchid", CssValues.Colors.mediumOrchid);
        namedColors.put("mediumpurple", CssValues.Colors.mediumPurple);
        namedColors.put("mediumseagreen", CssValues.Colors.mediumSeaGreen);
        namedColors.put("mediumslateblue", CssValues.Colors.mediumSlateBlue);
        namedColors.put("mediumspringgreen", CssValues.Colors.mediumSpringGreen);
        namedColors.put("mediumturquoise", CssValues.Colors.mediumTurquoise);
        namedColors.put("mediumvioletred", CssValues.Colors.mediumVioletRed);
        namedColors.put("midnightblue", CssValues.Colors.midnightBlue);
        namedColors.put("mintcream", CssValues.Colors.mintCream);
        namedColors.put("mistyrose", CssValues.Colors.mistyRose);
        namedColors.put("moccasin", CssValues.Colors.moccasin);
        namedColors.put("navajowhite", CssValues.Colors.navajoWhite);
        namedColors.put("navy", CssValues.Colors.navy);
        namedColors.put("oldlace", CssValues.Colors.oldLace);
        namedColors.put("olive", CssValues.Colors.olive);
        namedColors.put("olivedrab", CssValues.Colors.oliveDrab);
        namedColors.put("orange", CssValues.Colors.orange);
        namedColors.put("orangered", CssValues.Colors.orangeRed);
        namedColors.put("orchid", CssValues.Colors.orchid);
        namedColors.put("palegoldenrod", CssValues.Colors.paleGoldenrod);
        namedColors.put("palegreen", CssValues.Colors.paleGreen);
        namedColors.put("paleturquoise", CssValues.Colors.paleTurquoise);
        namedColors.put("palevioletred", CssValues.Colors.paleVioletRed);
        namedColors.put("papayawhip", CssValues.Colors.papayaWhip);
        namedColors.put("peachpuff", CssValues.Colors.peachPuff);
        namedColors.put("peru", CssValues.Colors.peru);
        namedColors.put("pink", CssValues.Colors.pink);
        namedColors.put("plum", CssValues.Colors.plum);
        namedColors.put("powderblue", CssValues.Colors.powderBlue);
        namedColors.put("purple", CssValues.Colors.purple);
        namedColors.put("red", CssValues.Colors.red);
        namedColors.put("rosybrown", CssValues.Colors.rosyBrown);
        namedColors.put("royalblue", CssValues.Colors.royalBlue);
        namedColors.put("saddlebrown", CssValues.Colors.saddleBrown);
        namedColors.put("salmon", CssValues.Colors.salmon);
        namedColors.put("sandybrown", CssValues.Colors.sandyBrown);
        namedColors.put("seagreen", CssValues.Colors.seaGreen);
        namedColors.put("seashell", CssValues.Colors.seaShell);
        namedColors.put("sienna", CssValues.Colors.sienna);
        namedColors.put("silver", CssValues.Colors.silver);
        namedColors.put("skyblue", CssValues.Colors.skyBlue);
        namedColors.put("slateblue", CssValues.Colors.slateBlue);
        namedColors.put("slategray", CssValues.Colors.slateGray);
        namedColors.put("slategrey", CssValues.Colors.slateGrey);
        namedColors.put("snow", CssValues.Colors.snow);
        namedColors.put("springgreen", CssValues.Colors.springGreen);
        namedColors.put("steelblue", CssValues.Colors.steelBlue);
        namedColors.put("tan", CssValues.Colors.tan);
        namedColors.put("teal", CssValues.Colors.teal);
        namedColors.put("thistle", CssValues.Colors.thistle);
        namedColors.put("tomato", CssValues.Colors.tomato);
        namedColors.put("turquoise", CssValues.Colors.turquoise);
        namedColors.put("violet", CssValues.Colors.violet);
        namedColors.put("wheat", CssValues.Colors.wheat);
        namedColors.put("white", CssValues.Colors.white);
        namedColors.put("whitesmoke", CssValues.Colors.whiteSmoke);
        namedColors.put("yellow", CssValues.Colors.yellow);
        namedColors.put("yellowgreen", CssValues.Colors.yellowGreen);
        // transparent and the interface names after it, such as buttonface and windowtext, go
        // through the same lookup as the plain color names; readValue draws no distinction between
        // them.
        namedColors.put("transparent", CssValues.Colors.transparent);
        namedColors.put("activeborder", CssValues.Colors.activeBorder);
        namedColors.put("activecaption", CssValues.Colors.activeCaption);
        namedColors.put("appworkspace", CssValues.Colors.appWorkspace);
        namedColors.put("background", CssValues.Colors.background);
        namedColors.put("buttonface", CssValues.Colors.buttonFace);
        namedColors.put("buttonhighlight", CssValues.Colors.buttonHighlight);
        namedColors.put("buttonshadow", CssValues.Colors.buttonShadow);
        namedColors.put("buttontext", CssValues.Colors.buttonText);
        namedColors.put("captiontext", CssValues.Colors.captionText);
        namedColors.put("graytext", CssValues.Colors.grayText);
        namedColors.put("highlight", CssValues.Colors.highlight);
        namedColors.put("highlighttext", CssValues.Colors.highlightText);
        namedColors.put("inactiveborder", CssValues.Colors.inactiveBorder);
        namedColors.put("inactivecaption", CssValues.Colors.inactiveCaption);
        namedColors.put("inactivecaptiontext", CssValues.Colors.inactiveCaptionText);
        namedColors.put("infobackground", CssValues.Colors.infoBackground);
        namedColors.put("infotext", CssValues.Colors.infoText);
        namedColors.put("menu", CssValues.Colors.menu);
        namedColors.put("menutext", CssValues.Colors.menuText);
        namedColors.put("scrollbar", CssValues.Colors.scrollbar);
        namedColors.put("threeddarkshadow", CssValues.Colors.threeDDarkShadow);
        namedColors.put("threedface", CssValues.Colors.threeDFace);
        namedColors.put("threedhighlight", CssValues.Colors.threeDHighlight);
        namedColors.put("threedlightshadow", CssValues.Colors.threeDLightShadow);
        namedColors.put("threedshadow", CssValues.Colors.threeDShadow);
        namedColors.put("window", CssValues.Colors.window);
        namedColors.put("windowframe", CssValues.Colors.windowFrame);
        namedColors.put("windowtext", CssValues.Colors.windowText);
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return namedColors;
    }

    /**
     * Holds the color values readValue actually returns for identifiers, keyed by the same
     * lower-case names as namedColors. It is not final but is assigned only in the static block
     * below.
     */
    private static KeywordMap<CssValue> namedColorsAlt;

    static {
        // Assigned inside the static block rather than at the declaration. Class initialization
        // still completes before any instance can call readValue, so the map is always filled by
        // then.
        namedColorsAlt = new KeywordMap<>();
        namedColorsAlt.put("aliceblue", CssValues.Colors.aliceBlue);
        namedColorsAlt.put("antiquewhite", CssValues.Colors.antiqueWhite);
        namedColorsAlt.put("aqua", CssValues.Colors.aqua);
        namedColorsAlt.put("aquamarine", CssValues.Colors.aquamarine);
        namedColorsAlt.put("azure", CssValues.Colors.azure);
        namedColorsAlt.put("beige", CssValues.Colors.beige);
        namedColorsAlt.put("bisque", CssValues.Colors.bisque);
        namedColorsAlt.put("black", CssValues.Colors.black);
        namedColorsAlt.put("blanchedalmond", CssValues.Colors.blanchedAlmond);
        namedColorsAlt.put("blue", CssValues.Colors.blue);
        namedColorsAlt.put("blueviolet", CssValues.Colors.blueViolet);
        namedColorsAlt.put("brown", CssValues.Colors.brown);
        namedColorsAlt.put("burlywood", CssValues.Colors.burlyWood);
        namedColorsAlt.put("cadetblue", CssValues.Colors.cadetBlue);
        namedColorsAlt.put("chartreuse", CssValues.Colors.chartreuse);
        namedColorsAlt.put("chocolate", CssValues.Colors.chocolate);
        namedColorsAlt.put("coral", CssValues.Colors.coral);
        namedColorsAlt.put("cornflowerblue", CssValues.Colors.cornflowerBlue);
        namedColorsAlt.put("cornsilk", CssValues.Colors.cornsilk);
        namedColorsAlt.put("crimson", CssValues.Colors.crimson);
        namedColorsAlt.put("cyan", CssValues.Colors.cyan);
        namedColorsAlt.put("darkblue", CssValues.Colors.darkBlue);
        namedColorsAlt.put("darkcyan", CssValues.Colors.darkCyan);
        namedColorsAlt.put("darkgoldenrod", CssValues.Colors.darkGoldenrod);
        namedColorsAlt.put("darkgray", CssValues.Colors.darkGray);
        namedColorsAlt.put("darkgreen", CssValues.Colors.darkGreen);
        namedColorsAlt.put("darkgrey", CssValues.Colors.darkGrey);
        namedColorsAlt.put("darkkhaki", CssValues.Colors.darkKhaki);
        namedColorsAlt.put("darkmagenta", CssValues.Colors.darkMagenta);
        namedColorsAlt.put("darkolivegreen", CssValues.Colors.darkOliveGreen);
        namedColorsAlt.put("darkorange", CssValues.Colors.darkOrange);
        namedColorsAlt.put("darkorchid", CssValues.Colors.darkOrchid);
        namedColorsAlt.put("darkred", CssValues.Colors.darkRed);
        namedColorsAlt.put("darksalmon", CssValues.Colors.darkSalmon);
        namedColorsAlt.put("darkseagreen", CssValues.Colors.darkSeaGreen);
        namedColorsAlt.put("darkslateblue", CssValues.Colors.darkSlateBlue2);
        namedColorsAlt.put("darkslategray", CssValues.Colors.darkSlateGray2);
        namedColorsAlt.put("darkslategrey", CssValues.Colors.darkSlateGrey2);
        namedColorsAlt.put("darkturquoise", CssValues.Colors.darkTurquoise2);
        namedColorsAlt.put("darkviolet", CssValues.Colors.darkViolet2);
        namedColorsAlt.put("deeppink", CssValues.Colors.deepPink2);
        namedColorsAlt.put("deepskyblue", CssValues.Colors.deepSkyBlue2);
        namedColorsAlt.put("dimgray", CssValues.Colors.dimGray2);
        namedColorsAlt.put("dimgrey", CssValues.Colors.dimGrey2);
        namedColorsAlt.put("dodgerblue", CssValues.Colors.dodgerBlue2);
        namedColorsAlt.put("firebrick", CssValues.Colors.fireBrick2);
        namedColorsAlt.put("floralwhite", CssValues.Colors.floralWhite2);
        namedColorsAlt.put("forestgreen", CssValues.Colors.forestGreen2);
        namedColorsAlt.put("fuchsia", CssValues.Colors.fuchsia2);
        namedColorsAlt.put("gainsboro", CssValues.Colors.gainsboro2);
        namedColorsAlt.put("ghostwhite", CssValues.Colors.ghostWhite2);
        namedColorsAlt.put("gold", CssValues.Colors.gold2);
        namedColorsAlt.put("goldenrod", CssValues.Colors.goldenrod2);
        namedColorsAlt.put("gray", CssValues.Colors.gray2);
        namedColorsAlt.put("green", CssValues.Colors.green2);
        namedColorsAlt.put("greenyellow", CssValues.Colors.greenYellow2);
        namedColorsAlt.put("grey", CssValues.Colors.grey2);
        namedColorsAlt.put("honeydew", CssValues.Colors.honeydew2);
        namedColorsAlt.put("hotpink", CssValues.Colors.hotPink2);
        namedColorsAlt.put("indianred", CssValues.Colors.indianRed2);
        namedColorsAlt.put("indigo", CssValues.Colors.indigo2);
        namedColorsAlt.put("ivory", CssValues.Colors.ivory2);
        namedColorsAlt.put("khaki", CssValues.Colors.khaki2);
        namedColorsAlt.put("lavender", CssValues.Colors.lavender2);
        namedColorsAlt.put("lavenderblush", CssValues.Colors.lavenderBlush2);
        namedColorsAlt.put("lawngreen", CssValues.Colors.lawnGreen2);
        namedColorsAlt.put("lemonchiffon", CssValues.Colors.lemonChiffon2);
        namedColorsAlt.put("lightblue", CssValues.Colors.lightBlue2);
        namedColorsAlt.put("lightcoral", CssValues.Colors.lightCoral2);
        namedColorsAlt.put("lightcyan", CssValues.Colors.lightCyan2);
        namedColorsAlt.put("lightgoldenrodyellow", CssValues.Colors.lightGoldenrodYellow2);
        namedColorsAlt.put("lightgray", CssValues.Colors.lightGray2);
        namedColorsAlt.put("lightgreen", CssValues.Colors.lightGreen2);
        namedColorsAlt.put("lightgrey", CssValues.Colors.lightGrey2);
        namedColorsAlt.put("lightpink", CssValues.Colors.lightPink2);
        namedColorsAlt.put("lightsalmon", CssValues.Colors.lightSalmon2);
        namedColorsAlt.put("lightseagreen", CssValues.Colors.lightSeaGreen2);
        namedColorsAlt.put("lightskyblue", CssValues.Colors.lightSkyBlue2);
        namedColorsAlt.put("lightslategray", CssValues.Colors.lightSlateGray2);
        namedColorsAlt.put("lightslategrey", CssValues.Colors.lightSlateGrey2);
        namedColorsAlt.put("lightsteelblue", CssValues.Colors.lightSteelBlue2);
        namedColorsAlt.put("lightyellow", CssValues.Colors.lightYellow2);
        namedColorsAlt.put("lime", CssValues.Colors.lime2);
        namedColorsAlt.put("limegreen", CssValues.Colors.limeGreen2);
        namedColorsAlt.put("linen", CssValues.Colors.linen2);
        namedColorsAlt.put("magenta", CssValues.Colors.magenta2);
        namedColorsAlt.put("maroon", CssValues.Colors.maroon2);
        namedColorsAlt.put("mediumaquamarine", CssValues.Colors.mediumAquamarine2);
        namedColorsAlt.put("mediumblue", CssValues.Colors.mediumBlue2);
        namedColorsAlt.put("mediumorchid", CssValues.Colors.mediumOrchid2);
        namedColorsAlt.put("mediumpurple", CssValues.Colors.mediumPurple2);
        namedColorsAlt.put("mediumseagreen", CssValues.Colors.mediumSeaGreen2);
        namedColorsAlt.put("mediumslateblue", CssValues.Colors.mediumSlateBlue2);
        namedColorsAlt.put("mediumspringgreen", CssValues.Colors.mediumSpringGreen2);
        namedColorsAlt.put("mediumturquoise", CssValues.Colors.mediumTurquoise2);
        namedColorsAlt.put("mediumvioletred", CssValues.Colors.mediumVioletRed2);
        namedColorsAlt.put("midnightblue", CssValues.Colors.midnightBlue2);
        namedColorsAlt.put("mintcream", CssValues.Colors.mintCream2);
        namedColorsAlt.put("mistyrose", CssValues.Colors.mistyRose2);
        namedColorsAlt.put("moccasin", CssValues.Colors.moccasin2);
        namedColorsAlt.put("navajowhite", CssValues.Colors.navajoWhite2);
        namedColorsAlt.put("navy", CssValues.Colors.navy2);
        namedColorsAlt.put("oldlace", CssValues.Colors.oldLace2);
        namedColorsAlt.put("olive", CssValues.Colors.olive2);
        namedColorsAlt.put("olivedrab", CssValues.Colors.oliveDrab2);
        namedColorsAlt.put("orange", CssValues.Colors.orange2);
        namedColorsAlt.put("orangered", CssValues.Colors.orangeRed2);
        namedColorsAlt.put("orchid", CssValues.Colors.orchid2);
        namedColorsAlt.put("palegoldenrod", CssValues.Colors.paleGoldenrod2);
        namedColorsAlt.put("palegreen", CssValues.Colors.paleGreen2);
        namedColorsAlt.put("paleturquoise", CssValues.Colors.paleTurquoise2);
        namedColorsAlt.put("palevioletred", CssValues.Colors.paleVioletRed2);
        namedColorsAlt.put("papayawhip", CssValues.Colors.papayaWhip2);
        namedColorsAlt.put("peachpuff", CssValues.Colors.peachPuff2);
        namedColorsAlt.put("peru", CssValues.Colors.peru2);
        namedColorsAlt.put("pink", CssValues.Colors.pink2);
        namedColorsAlt.put("plum", CssValues.Colors.plum2);
        namedColorsAlt.put("powderblue", CssValues.Colors.powderBlue2);
        namedColorsAlt.put("purple", CssValues.Colors.purple2);
        namedColorsAlt.put("red", CssValues.Colors.red2);
        namedColorsAlt.put("rosybrown", CssValues.Colors.rosyBrown2);
        namedColorsAlt.put("royalblue", CssValues.Colors.royalBlue2);
        namedColorsAlt.put("saddlebrown", CssValues.Colors.saddleBrown2);
        namedColorsAlt.put("salmon", CssValues.Colors.salmon2);
        namedColorsAlt.put("sandybrown", CssValues.Colors.sandyBrown2);
        namedColorsAlt.put("seagreen", CssValues.Colors.seaGreen2);
        namedColorsAlt.put("seashell", CssValues.Colors.seaShell2);
        namedColorsAlt.put("sienna", CssValues.Colors.sienna2);
        namedColorsAlt.put("silver", CssValues.Colors.silver2);
        namedColorsAlt.put("skyblue", CssValues.Colors.skyBlue2);
        namedColorsAlt.put("slateblue", CssValues.Colors.slateBlue2);
        namedColorsAlt.put("slategray", CssValues.Colors.slateGray2);
        namedColorsAlt.put("slategrey", CssValues.Colors.slateGrey2);
        namedColorsAlt.put("snow", CssValues.Colors.snow2);
        namedColorsAlt.put("springgreen", CssValues.Colors.springGreen2);
        namedColorsAlt.put("steelblue", CssValues.Colors.steelBlue2);
        namedColorsAlt.put("tan", CssValues.Colors.tan2);
        namedColorsAlt.put("teal", CssValues.Colors.teal2);
        namedColorsAlt.put("thistle", CssValues.Colors.thistle2);
        namedColorsAlt.put("tomato", CssValues.Colors.tomato2);
        namedColorsAlt.put("turquoise", CssValues.Colors.turquoise2);
        namedColorsAlt.put("violet", CssValues.Colors.violet2);
        namedColorsAlt.put("wheat", CssValues.Colors.wheat2);
        namedColorsAlt.put("white", CssValues.Colors.white2);
        namedColorsAlt.put("whitesmoke", CssValues.Colors.whiteSmoke2);
        namedColorsAlt.put("yellow", CssValues.Colors.yellow2);
        namedColorsAlt.put("yellowgreen", CssValues.Colors.yellowGreen2);
        namedColorsAlt.put("transparent", CssValues.Colors.transparent2);
        namedColorsAlt.put("activeborder", CssValues.Colors.activeBorder2);
        namedColorsAlt.put("activecaption", CssValues.Colors.activeCaption2);
        namedColorsAlt.put("appworkspace", CssValues.Colors.appWorkspace2);
        namedColorsAlt.put("background", CssValues.Colors.background2);
        namedColorsAlt.put("buttonface", CssValues.Colors.buttonFace2);
        namedColorsAlt.put("buttonhighlight", CssValues.Colors.buttonHighlight2);
        namedColorsAlt.put("buttonshadow", CssValues.Colors.buttonShadow2);
        namedColorsAlt.put("buttontext", CssValues.Colors.buttonText2);
        namedColorsAlt.put("captiontext", CssValues.Colors.captionText2);
        namedColorsAlt.put("graytext", CssValues.Colors.grayText2);
        namedColorsAlt.put("highlight", CssValues.Colors.highlight2);
        namedColorsAlt.put("highlighttext", CssValues.Colors.highlightText2);
        namedColorsAlt.put("inactiveborder", CssValues.Colors.inactiveBorder2);
        namedColorsAlt.put("inactivecaption", CssValues.Colors.inactiveCaption2);
        namedColorsAlt.put("inactivecaptiontext", CssValues.Colors.inactiveCaptionText2);
        namedColorsAlt.put("infobackground", CssValues.Colors.infoBackground2);
        namedColorsAlt.put("infotext", CssValues.Colors.infoText2);
        namedColorsAlt.put("menu", CssValues.Colors.menu2);
        namedColorsAlt.put("menutext", CssValues.Colors.menuText2);
        namedColorsAlt.put("scrollbar", CssValues.Colors.scrollbar2);
        namedColorsAlt.put("threeddarkshadow", CssValues.Colors.threeDDarkShadow2);
        namedColorsAlt.put("threedface", CssValues.Colors.threeDFace2);
        namedColorsAlt.put("threedhighlight", CssValues.Colors.threeDHighlight2);
        namedColorsAlt.put("threedlightshadow", CssValues.Colors.threeDLightShadow2);
        namedColorsAlt.put("threedshadow", CssValues.Colors.threeDShadow2);
        namedColorsAlt.put("window", CssValues.Colors.window2);
        namedColorsAlt.put("windowframe", CssValues.Colors.windowFrame2);
        namedColorsAlt.put("windowtext", CssValues.Colors.windowText2);
    }

    /**
     * The position of each entry is the case label of the inner switch in readValue: 0 is "rgba(",
     * 1 is "hsl(" and 2 is "hsla(". Reordering or inserting entries therefore requires the cases
     * to be renumbered too. The entries carry the opening parenthesis, so a function name matches
     * only in that form.
     */
    private static final KeywordTable colorFunctionNames = new KeywordTable(new String[]{"rgba(", "hsl(", "hsla("});

    @Override
    public CssValue readValue(CssToken typeCode, Descriptor descriptor) {
        switch (typeCode.getType()) {
            // Type 12 yields the shared default color value without reading any further tokens.
            case 12:
                return CssValues.Colors.defaultInstance;
            // Type 27 passes its first child to parseRgb, which takes three channels and tolerates
            // a missing type 0 token between them.
            case 27:
                return parseRgb(typeCode.getFirstChild());
            case 35: {
                // identifier: named color or keyword
                String name = StringHelper.toLowerInvariant(typeCode.getIdentifier());
                // The name is tested against namedColors, but the value comes from namedColorsAlt.
                // For example, "Red" becomes "red", is found in namedColors, and returns
                // CssValues.Colors.red2.
                if (namedColors.get(name) != null) {
                    return namedColorsAlt.get(name);
                }
                // Neither keyword is a key in the maps, so they are checked only after the table
                // misses. currentcolor must return exactly this shared field, because resolveValue
                // recognizes it by reference comparison.
                if ("currentcolor".equals(name))
                    return CssValues.Colors.CurrentColor;
                if ("initial".equals(name))
                    return CssValues.Colors.initial;
                // The error is built from the identifier as written in the source, not from the
                // lower-cased form used for the lookups.
                throw createFromText(typeCode.getIdentifier());
            }
            case 41: {
                // color function, chosen by its name
                switch (colorFunctionNames.indexOf(StringHelper.toLowerInvariant(typeCode.getFunctionName()))) {
                    case 0:
                        return parseRgba(typeCode.getFirstChild());
                    case 1:
                        return parseHsl(typeCode.getFirstChild());
                    case 2:
                        return parseHsla(typeCode.getFirstChild());
                    default:
                        // An unknown function name is reported by its token type, 41, not by the
                        // name itself.
                        throw unsupportedTypeCode(typeCode.getType());
                }
            }
            default:
                // Any token type other than 12, 27, 35 and 41 is rejected here.
                throw unsupportedTypeCode(typeCode.getType());
        }
    }

    @Override
    public CssValue resolveValue(CssContext context, Descriptor descriptor, String name,
                                 CssDeclarationBlock state, CssValue value, int childCode) {
        if (CssValues.Colors.CurrentColor == value) {
            // childCode is compared with the index of the color property in this descriptor to
            // learn whether the property being resolved is color itself.
            int colorId = descriptor.getIndexByNode(CssProperties.COLOR);
            // When color is itself set to currentcolor, looking up the color property in the same
            // context would ask for the very value being resolved. The lookup therefore moves to a
            // context built by Descriptor.buildStyleForDocument.
            if (childCode == colorId) {
                // The parameter is reassigned here. The context is cast to ContainerNode with
                // ValueConverter.tryCast before the new style context is built, and the rest of
                // this branch only sees the new context.
                context = Descriptor.buildStyleForDocument(ValueConverter.tryCast(context, ContainerNode.class));
                // If no context can be built, the reader's default value is used instead of
                // resolving anything. Otherwise the color property is resolved in the new context
                // under the same name.
                return context == null ? getDefaultValue() : descriptor.resolveProperty(context, name, colorId);
            }
            // For any other property, such as a border color set to currentcolor, the color
            // property is resolved in the unchanged context and its result is used.
            return descriptor.resolveProperty(context, name, colorId);
        }
        return super.resolveValue(context, descriptor, name, state, value, childCode);
    }

    /**
     * Reads three numeric arguments starting at the first child token. Between arguments it skips
     * one type 0 token if present, so the arguments may appear with or without that token between
     * them.
     */
    private static CssValue parseRgb(CssToken typeCode) {
        // Tokens of type 23 take the 0..100 scaling branch of scaleToByte, and every other type is
        // clamped directly to 0..255.
        int red = scaleToByte(typeCode.getNumber(), typeCode.getType() == 23);
        typeCode = typeCode.getNext();
        // skip an optional separator token
        if (typeCode.getType() == 0) {
            typeCode = typeCode.getNext();
        }

        int green = scaleToByte(typeCode.getNumber(), typeCode.getType() == 23);
        typeCode = typeCode.getNext();
        // The same optional skip is made between green and blue. Nothing follows blue, so no token
        // is consumed after it.
        if (typeCode.getType() == 0) {
            typeCode = typeCode.getNext();
        }

        int blue = scaleToByte(typeCode.getNumber(), typeCode.getType() == 23);
        // Built without an alpha argument, unlike the four-argument forms, which go through rgba2.
        return CssColor.rgb2(red, green, blue);
    }

    /**
     * Reads four arguments. Each getNext().getNext() step moves past exactly one token between
     * arguments, so unlike parseRgb this expects that token to be present every time.
     */
    private static CssValue parseRgba(CssToken typeCode) {
        int red = scaleToByte(typeCode.getNumber(), typeCode.getType() == 23);
        typeCode = typeCode.getNext().getNext();
        int green = scaleToByte(typeCode.getNumber(), typeCode.getType() == 23);
        typeCode = typeCode.getNext().getNext();
        int blue = scaleToByte(typeCode.getNumber(), typeCode.getType() == 23);
        typeCode = typeCode.getNext().getNext();
        // A plain alpha is given as a fraction and multiplied by 255 before clamping, and a
        // percentage alpha is clamped as a percentage. For example 0.5
        // becomes 127.5 before the integer conversion, and values above 1 clamp to 255. Note the
        // argument order: alpha comes first in rgba2.
        boolean alphaPercentage = typeCode.getType() == 23;
        // Worked numbers: a plain alpha of -0.5 becomes floatToInt(-127.5), which is negative and
        // then clamped to 0. An alpha of 50 on a type 23 token takes the 0..100 branch and gives
        // floatToInt(127.5).
        int alpha = scaleToByte(alphaPercentage ? typeCode.getNumber() : ValueConverter.floatToInt(typeCode.getNumber() * 255f), alphaPercentage);
        return CssColor.rgba2(alpha, red, green, blue);
    }

    /**
     * Divides the hue by 360 and the saturation and lightness by 100, so 240, 50 and 25 become
     * about 0.667, 0.5 and 0.25. Token types are not consulted, so each number is used as read.
     */
    private static CssValue parseHsl(CssToken typeCode) {
        float hue = typeCode.getNumber() / 360f;
        typeCode = typeCode.getNext().getNext();
        float saturation = typeCode.getNumber() / 100f;
        typeCode = typeCode.getNext().getNext();
        float lightness = typeCode.getNumber() / 100f;
        // Opacity is fixed at 1f, so hslToArgb gets its alpha byte from floatToInt(255f).
        Color color = hslToArgb(hue, saturation, lightness, 1f);
        // Chooses rgb2 when the alpha byte is 255 and rgba2 otherwise. Masking each getter result
        // with 0xFF keeps only its low eight bits as a value from 0 to 255, whatever the getter's
        // integer type.
        return (color.getAlpha() & 0xFF) == 255 ?
                CssColor.rgb2(color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF) :
                CssColor.rgba2(color.getAlpha() & 0xFF, color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF);
    }

    /**
     * Same as parseHsl, with a fourth argument read as an alpha fraction after one more skipped
     * token.
     */
    private static CssValue parseHsla(CssToken typeCode) {
        float hue = typeCode.getNumber() / 360f;
        typeCode = typeCode.getNext().getNext();
        float saturation = typeCode.getNumber() / 100f;
        typeCode = typeCode.getNext().getNext();
        float lightness = typeCode.getNumber() / 100f;
        typeCode = typeCode.getNext().getNext();
        // Alpha is taken as a fraction and scaled in hslToArgb; 0.5 becomes floatToInt(127.5), and
        // 1 gives 255, so the result is then built the same way parseHsl builds it.
        float alpha = typeCode.getNumber();
        Color color = hslToArgb(hue, saturation, lightness, alpha);
        // Only an alpha that maps to byte 255 drops to the rgb2 form, so an hsla with alpha 1
        // compares like the matching hsl color.
        return (color.getAlpha() & 0xFF) == 255 ?
                CssColor.rgb2(color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF) :
                CssColor.rgba2(color.getAlpha() & 0xFF, color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF);
    }

    // a percentage value is clamped to 0..100 and scaled to 0..255
    private static int scaleToByte(float value, boolean percentTypeCode) {
        // Non-percentage branch: the value is clamped before conversion, so 300 gives 255, -4
        // gives 0, and 128.6 gives whatever floatToInt makes of 128.6.
        if (!percentTypeCode)
            return value < 0 ? 0 : value > 255 ? 255 : ValueConverter.floatToInt(value);

        if (value < 0)
            value = 0;
        if (value > 100)
            value = 100;
        // For example, 50 gives floatToInt(127.5), 100 gives 255, and 150 is first clamped to 100
        // and so also gives 255.
        return ValueConverter.floatToInt(value * 255 / 100);
    }

    /**
     * Converts hue, saturation and lightness, each expected as a 0..1 fraction, into a Color. Two
     * bounds t2 and pq are derived from saturation and lightness, and hueToChannel is then sampled
     * at three hue offsets, one per channel.
     */
    private static Color hslToArgb(float hue, float saturation, float lightness, float alpha) {
        // t2 is the upper bound of the channel range. For lightness 0.25 and saturation 1 it is
        // 0.25 * 2 = 0.5. At exactly 0.5 both forms give 0.5 + 0.5 * saturation, so the choice of
        // branch at the boundary does not change the result.
        float t2 = lightness < 0.5 ? lightness * (1 + saturation) : (lightness + saturation) - (lightness * saturation);
        // pq is the lower bound, mirrored around the lightness; with t2 = 0.5 and lightness 0.25
        // it is 0.5 - 0.5 = 0.
        float pq = 2 * lightness - t2;

        // Red samples the hue one third ahead, green at the hue itself, and blue one third behind.
        // Tracing hue 0, saturation 1, lightness 0.25 gives red at h = 1/3, the plateau 0.5, so
        // floatToInt(127.5). Green at h = 0 lies on the start of the rising ramp and gives 0. Blue
        // wraps to about 2/3 and is 0 up to float rounding.
        int tr = ValueConverter.floatToInt(hueToChannel(pq, t2, hue + (1f / 3f)) * 255f);
        int tg = ValueConverter.floatToInt(hueToChannel(pq, t2, hue) * 255f);
        int tb = ValueConverter.floatToInt(hueToChannel(pq, t2, hue - (1f / 3f)) * 255f);

        // Alpha is scaled from a fraction to floatToInt(alpha * 255f), and each channel is masked
        // to its low eight bits before Color.fromArgb.
        return Color.fromArgb(ValueConverter.floatToInt(alpha * 255f), tr & 0xFF, tg & 0xFF, tb & 0xFF);
    }

    /**
     * Piecewise channel curve over one hue turn. It ramps from t1 up to t2 over the first sixth,
     * holds t2 until one half, ramps back down to t1 by two thirds, and stays at t1 after that.
     */
    private static float hueToChannel(float t1, float t2, float h) {
        // A single adjustment of plus or minus 1 brings any h between -1 and 2 into 0..1. The
        // offsets of one third added by hslToArgb stay in that range while the hue is within 0..1.
        if (h < 0)
            h += 1;
        if (h > 1)
            h -= 1;
        // Rising segment for h below 1/6. For example, h = 1/12 lands halfway between t1 and t2.
        if (6 * h < 1)
            return (t1 + (t2 - t1) * h * 6);
        // Plateau from 1/6 up to, but not including, 1/2.
        if (2 * h < 1)
            return t2;
        // Falling segment from 1/2 to 2/3, mirroring the rising one. For example, h = 7/12 lands
        // halfway back toward t1. From 2/3 up to 1 the lower bound t1 is returned.
        return 3 * h < 2 ? (t1 + ((t2 - t1) * ((2f / 3f) - h) * 6)) : t1;
    }
}
