/*
 * Converts between the string values of drawing, line, text and fill attributes and the integer
 * codes that stand for them, in both directions. The static initializer fills one name/code table
 * per attribute kind, an integer-to-integer table for charset ids, and a positional keyword list
 * shared by the limit and fill keyword parsers. Each parse method looks a name up with its own
 * fallback code, and each name method looks a code up with an empty-string fallback. Hatch
 * patterns are found from image bytes: the decoded pixel data is hashed, the hash is matched
 * against registered values to get a pattern name, and that name is then turned into its code.
 * Nothing in this class writes the tables after class initialisation.
 */
package com.belvovio.metadata.internal.styles;

/**
 * Holds only static members and is package-private, so the parse/name pairs are reached from the
 * same package and no instance is ever created here.
 */
final class AttributeMappings {
    /**
     * Has a single entry, "JavaScript" with code 4, so that is the only name parseScriptLanguage
     * recognises.
     */
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap scriptLanguages;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap formulaOperators;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap colorModes;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap clipboardFormats;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap paragraphAlignments;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap justifyModes;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap frameTypes;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap borderStyles;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap verticalAlignments;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap rotationAngles;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap dashStyles;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap lineJoins;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap compoundLines;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap lineCaps;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap arrowWidths;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap arrowLengths;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap arrowHeadStyles;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap fillTypes;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap axisPlanes;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap shapeRenderModes;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap effectStyles;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap connectorTypes;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap textDirections;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap textAnchors;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap wrapTypes;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap columnSides;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap connectorShapes;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap smartArtLayouts;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap axisFlags;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap textWrapTypes;
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap pathCommands;
    /**
     * Name-to-code table for hatches; every name passed to registerHatchPattern except "large
     * grid" is added here.
     */
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap hatchPatterns;
    /**
     * Name-to-hash table; parseHatchPattern reads it backwards, from hash to name, and names
     * registered with a zero hash are never put in it.
     */
    private static com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap hatchPatternHashes;
    /**
     * Keyed by number rather than by name, unlike the other tables, and read only by mapCharsetId.
     */
    private static com.belvovio.metadata.internal.office.documents.styles.internal.Box2 charsetIds;
    /**
     * Compared after lowercasing both in registerHatchPattern and in parseHatchPattern; the two
     * checks must stay in step, since one keeps the name out of hatchPatterns and the other
     * supplies code 4 for it.
     */
    private static String defaultHatchName;
    /**
     * One keyword list read by both parseLimitKeyword and parseFillKeyword, which switch on the
     * position of a name in it rather than on a stored code.
     */
    private static final com.belvovio.metadata.internal.office.documents.styles.internal.NameTable limitKeywords;

    static {
        // Each table is created before any add call below; the initializer runs top to bottom, so
        // moving a constructor after its first add would call add on a null field and fail class
        // initialisation.
        AttributeMappings.scriptLanguages = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.formulaOperators = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.colorModes = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.clipboardFormats = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.paragraphAlignments = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.justifyModes = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.frameTypes = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.borderStyles = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.verticalAlignments = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.rotationAngles = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.dashStyles = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap(false);
        AttributeMappings.lineJoins = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.compoundLines = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.lineCaps = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.arrowWidths = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.arrowLengths = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.arrowHeadStyles = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.fillTypes = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.axisPlanes = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.shapeRenderModes = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.effectStyles = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.connectorTypes = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.textDirections = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.textAnchors = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.wrapTypes = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.columnSides = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.connectorShapes = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.smartArtLayouts = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.axisFlags = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.textWrapTypes = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.pathCommands = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.hatchPatterns = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.hatchPatternHashes = new com.belvovio.metadata.internal.office.documents.styles.internal.CodePageMap();
        AttributeMappings.charsetIds = new com.belvovio.metadata.internal.office.documents.styles.internal.Box2();
        // Set before any registerHatchPattern call, because each of those compares its name to
        // this value to decide whether to skip the name-to-code entry.
        AttributeMappings.defaultHatchName = "large grid";
        // Codes do not follow insertion order: "none" is 3 and "inline" is 0, the two codes that
        // textWrapName leaves unnamed.
        AttributeMappings.textWrapTypes.add("none", 3);
        AttributeMappings.textWrapTypes.add("inline", 0);
        AttributeMappings.textWrapTypes.add("square", 2);
        AttributeMappings.textWrapTypes.add("tight", 4);
        AttributeMappings.textWrapTypes.add("topAndBottom", 1);
        AttributeMappings.textWrapTypes.add("through", 5);
        // The codes combine as bits: "x" is 1, "y" is 2 and "x y" is 3, the two OR-ed together,
        // while 0 has no name.
        AttributeMappings.axisFlags.add("x", 1);
        AttributeMappings.axisFlags.add("y", 2);
        AttributeMappings.axisFlags.add("x y", 3);
        // Codes run 0 to 6 in insertion order, so the parse fallback of -1 stays outside every
        // real layout.
        AttributeMappings.smartArtLayouts.add("canvas", 0);
        AttributeMappings.smartArtLayouts.add("orgchart", 1);
        AttributeMappings.smartArtLayouts.add("radial", 2);
        AttributeMappings.smartArtLayouts.add("cycle", 3);
        AttributeMappings.smartArtLayouts.add("stacked", 4);
        AttributeMappings.smartArtLayouts.add("venn", 5);
        AttributeMappings.smartArtLayouts.add("bullseye", 6);
        // "none" carries 3 here, not 0, and that is also the parse fallback, so an unknown shape
        // name reads as none.
        AttributeMappings.connectorShapes.add("none", 3);
        AttributeMappings.connectorShapes.add("straight", 0);
        AttributeMappings.connectorShapes.add("elbow", 1);
        AttributeMappings.connectorShapes.add("curved", 2);
        // The empty string is itself a registered name, with code 0; since 0 is also the parse
        // fallback, an empty name and an unknown name give the same code.
        AttributeMappings.columnSides.add("", 0);
        AttributeMappings.columnSides.add("left", 1);
        AttributeMappings.columnSides.add("right", 2);
        AttributeMappings.columnSides.add("largest", 3);
        // Only two entries, with codes 2 and 0; code 1 has no name.
        AttributeMappings.wrapTypes.add("none", 2);
        AttributeMappings.wrapTypes.add("square", 0);
        // Codes 0 to 9 follow insertion order, each used once.
        AttributeMappings.textAnchors.add("top", 0);
        AttributeMappings.textAnchors.add("middle", 1);
        AttributeMappings.textAnchors.add("bottom", 2);
        AttributeMappings.textAnchors.add("top-center", 3);
        AttributeMappings.textAnchors.add("middle-center", 4);
        AttributeMappings.textAnchors.add("bottom-center", 5);
        AttributeMappings.textAnchors.add("top-baseline", 6);
        AttributeMappings.textAnchors.add("bottom-baseline", 7);
        AttributeMappings.textAnchors.add("top-center-baseline", 8);
        AttributeMappings.textAnchors.add("bottom-center-baseline", 9);
        // Code 2 is not registered, so textDirectionName(2) gets the empty fallback.
        AttributeMappings.textDirections.add("horizontal", 0);
        AttributeMappings.textDirections.add("vertical", 3);
        AttributeMappings.textDirections.add("vertical-ideographic", 1);
        AttributeMappings.textDirections.add("horizontal-ideographic", 4);
        // Codes 1 to 4 only, with no entry for 0, which matters because the parse fallback is 2
        // rather than 0.
        AttributeMappings.connectorTypes.add("oneSegment", 2);
        AttributeMappings.connectorTypes.add("twoSegment", 3);
        AttributeMappings.connectorTypes.add("threeSegment", 4);
        AttributeMappings.connectorTypes.add("rightAngle", 1);
        AttributeMappings.effectStyles.add("single", 0);
        AttributeMappings.effectStyles.add("double", 1);
        AttributeMappings.effectStyles.add("perspective", 2);
        AttributeMappings.effectStyles.add("shapeRelative", 3);
        AttributeMappings.effectStyles.add("drawingRelative", 4);
        AttributeMappings.effectStyles.add("emboss", 5);
        AttributeMappings.shapeRenderModes.add("solid", 0);
        AttributeMappings.shapeRenderModes.add("wireFrame", 1);
        AttributeMappings.shapeRenderModes.add("boundingCube", 2);
        // Plane names are upper case, unlike most other tables here.
        AttributeMappings.axisPlanes.add("XY", 0);
        AttributeMappings.axisPlanes.add("ZX", 1);
        AttributeMappings.axisPlanes.add("YZ", 2);
        // Solid 0, pattern 1, tile 2 and frame 3 match the codes fillKeywordName and
        // parseFillKeyword use for the same four words.
        AttributeMappings.fillTypes.add("solid", 0);
        AttributeMappings.fillTypes.add("tile", 2);
        AttributeMappings.fillTypes.add("pattern", 1);
        AttributeMappings.fillTypes.add("frame", 3);
        // "classic" takes 2 and "block" 1, out of insertion order; "none" is 0.
        AttributeMappings.arrowHeadStyles.add("none", 0);
        AttributeMappings.arrowHeadStyles.add("classic", 2);
        AttributeMappings.arrowHeadStyles.add("block", 1);
        AttributeMappings.arrowHeadStyles.add("diamond", 3);
        AttributeMappings.arrowHeadStyles.add("oval", 4);
        AttributeMappings.arrowHeadStyles.add("open", 5);
        // Arrow lengths and widths each have their own "medium" entry with code 1; being separate
        // tables, the shared name causes no clash.
        AttributeMappings.arrowLengths.add("short", 0);
        AttributeMappings.arrowLengths.add("medium", 1);
        AttributeMappings.arrowLengths.add("long", 2);
        AttributeMappings.arrowWidths.add("narrow", 0);
        AttributeMappings.arrowWidths.add("medium", 1);
        AttributeMappings.arrowWidths.add("wide", 2);
        // Codes run in reverse of insertion: flat 2, square 1, round 0.
        AttributeMappings.lineCaps.add("flat", 2);
        AttributeMappings.lineCaps.add("square", 1);
        AttributeMappings.lineCaps.add("round", 0);
        // "thinThick" is 3 and "thickThin" is 2, swapped relative to the order they are added.
        AttributeMappings.compoundLines.add("single", 0);
        AttributeMappings.compoundLines.add("thinThin", 1);
        AttributeMappings.compoundLines.add("thinThick", 3);
        AttributeMappings.compoundLines.add("thickThin", 2);
        AttributeMappings.compoundLines.add("thickBetweenThin", 4);
        AttributeMappings.lineJoins.add("round", 2);
        AttributeMappings.lineJoins.add("bevel", 0);
        AttributeMappings.lineJoins.add("miter", 1);
        // Codes 0 to 10 follow insertion order; the name "1 1" is a key like any other and maps to
        // 2.
        AttributeMappings.dashStyles.add("solid", 0);
        AttributeMappings.dashStyles.add("shortDash", 1);
        AttributeMappings.dashStyles.add("1 1", 2);
        AttributeMappings.dashStyles.add("shortDashDot", 3);
        AttributeMappings.dashStyles.add("shortDashDotDot", 4);
        AttributeMappings.dashStyles.add("dot", 5);
        AttributeMappings.dashStyles.add("dash", 6);
        AttributeMappings.dashStyles.add("longDash", 7);
        AttributeMappings.dashStyles.add("dashDot", 8);
        AttributeMappings.dashStyles.add("longDashDot", 9);
        AttributeMappings.dashStyles.add("longDashDotDot", 10);
        // The names are numeric text but the codes are positions: parseRotationAngle("45") returns
        // 2, not 45, and rotationAngleName(4) returns "90".
        AttributeMappings.rotationAngles.add("auto", 0);
        AttributeMappings.rotationAngles.add("30", 1);
        AttributeMappings.rotationAngles.add("45", 2);
        AttributeMappings.rotationAngles.add("60", 3);
        AttributeMappings.rotationAngles.add("90", 4);
        // Only codes 0 to 2 are registered here.
        AttributeMappings.verticalAlignments.add("top", 0);
        AttributeMappings.verticalAlignments.add("center", 1);
        AttributeMappings.verticalAlignments.add("bottom", 2);
        // Code 4 is skipped: the codes jump from "double" at 3 to "hairline" at 5, so
        // borderStyleName(4) gets the empty fallback.
        AttributeMappings.borderStyles.add("none", 0);
        AttributeMappings.borderStyles.add("single", 1);
        AttributeMappings.borderStyles.add("thick", 2);
        AttributeMappings.borderStyles.add("double", 3);
        AttributeMappings.borderStyles.add("hairline", 5);
        AttributeMappings.borderStyles.add("dot", 6);
        AttributeMappings.borderStyles.add("dash", 7);
        AttributeMappings.borderStyles.add("dotDash", 8);
        AttributeMappings.borderStyles.add("dashDotDot", 9);
        AttributeMappings.borderStyles.add("triple", 10);
        AttributeMappings.borderStyles.add("thinThickSmall", 11);
        AttributeMappings.borderStyles.add("thickThinSmall", 12);
        AttributeMappings.borderStyles.add("thickBetweenThinSmall", 13);
        AttributeMappings.borderStyles.add("thinThick", 14);
        AttributeMappings.borderStyles.add("thickThin", 15);
        AttributeMappings.borderStyles.add("thickBetweenThin", 16);
        AttributeMappings.borderStyles.add("thinThickLarge", 17);
        AttributeMappings.borderStyles.add("thickThinLarge", 18);
        AttributeMappings.borderStyles.add("thickBetweenThinLarge", 19);
        AttributeMappings.borderStyles.add("wave", 20);
        AttributeMappings.borderStyles.add("doubleWave", 21);
        AttributeMappings.borderStyles.add("dashedSmall", 22);
        AttributeMappings.borderStyles.add("dashDotStroked", 23);
        AttributeMappings.borderStyles.add("threeDEmboss", 24);
        AttributeMappings.borderStyles.add("threeDEngrave", 25);
        AttributeMappings.borderStyles.add("HTMLOutset", 26);
        AttributeMappings.borderStyles.add("HTMLInset", 27);
        // "rect" takes 3 while "segments" and "custom" take 1 and 2.
        AttributeMappings.frameTypes.add("none", 0);
        AttributeMappings.frameTypes.add("rect", 3);
        AttributeMappings.frameTypes.add("segments", 1);
        AttributeMappings.frameTypes.add("custom", 2);
        // "stretch-justify" is 0 and "left" is 2, so the codes are not in the order the names are
        // added.
        AttributeMappings.justifyModes.add("left", 2);
        AttributeMappings.justifyModes.add("right", 3);
        AttributeMappings.justifyModes.add("center", 1);
        AttributeMappings.justifyModes.add("justify", 5);
        AttributeMappings.justifyModes.add("letter-justify", 4);
        AttributeMappings.justifyModes.add("stretch-justify", 0);
        AttributeMappings.paragraphAlignments.add("left", 0);
        AttributeMappings.paragraphAlignments.add("center", 1);
        AttributeMappings.paragraphAlignments.add("right", 2);
        // Names are capitalised; "Picture" takes 0 although it is added third.
        AttributeMappings.clipboardFormats.add("Bitmap", 1);
        AttributeMappings.clipboardFormats.add("Html", 2);
        AttributeMappings.clipboardFormats.add("Picture", 0);
        AttributeMappings.clipboardFormats.add("Rtf", 3);
        AttributeMappings.clipboardFormats.add("Text", 4);
        AttributeMappings.clipboardFormats.add("Unicode", 5);
        // Codes 0 to 10 are each used once, but in a different order from the names.
        AttributeMappings.colorModes.add("auto", 1);
        AttributeMappings.colorModes.add("black", 8);
        AttributeMappings.colorModes.add("blackTextAndLines", 6);
        AttributeMappings.colorModes.add("highContrast", 7);
        AttributeMappings.colorModes.add("color", 0);
        AttributeMappings.colorModes.add("grayScale", 2);
        AttributeMappings.colorModes.add("grayOutline", 5);
        AttributeMappings.colorModes.add("undrawn", 10);
        AttributeMappings.colorModes.add("inverseGray", 4);
        AttributeMappings.colorModes.add("lightGrayScale", 3);
        AttributeMappings.colorModes.add("white", 9);
        // Names are added alphabetically while their codes cover 0 to 16 once each, so an
        // operator's code cannot be inferred from its position in this list.
        AttributeMappings.formulaOperators.add("abs", 3);
        AttributeMappings.formulaOperators.add("atan2", 8);
        AttributeMappings.formulaOperators.add("cos", 10);
        AttributeMappings.formulaOperators.add("cosatan2", 11);
        AttributeMappings.formulaOperators.add("ellipse", 15);
        AttributeMappings.formulaOperators.add("if", 6);
        AttributeMappings.formulaOperators.add("max", 5);
        AttributeMappings.formulaOperators.add("mid", 2);
        AttributeMappings.formulaOperators.add("min", 4);
        AttributeMappings.formulaOperators.add("mod", 7);
        AttributeMappings.formulaOperators.add("prod", 1);
        AttributeMappings.formulaOperators.add("sin", 9);
        AttributeMappings.formulaOperators.add("sinatan2", 12);
        AttributeMappings.formulaOperators.add("sqrt", 13);
        AttributeMappings.formulaOperators.add("sum", 0);
        AttributeMappings.formulaOperators.add("sumangle", 14);
        AttributeMappings.formulaOperators.add("tan", 16);
        AttributeMappings.scriptLanguages.add("JavaScript", 4);
        // Single-letter commands take codes 0 to 4 and two-letter commands take the contiguous
        // range 161 to 182; nothing lies between them.
        AttributeMappings.pathCommands.add("m", 2);
        AttributeMappings.pathCommands.add("l", 0);
        AttributeMappings.pathCommands.add("c", 1);
        AttributeMappings.pathCommands.add("x", 3);
        AttributeMappings.pathCommands.add("e", 4);
        AttributeMappings.pathCommands.add("nf", 170);
        AttributeMappings.pathCommands.add("ns", 171);
        AttributeMappings.pathCommands.add("ae", 161);
        AttributeMappings.pathCommands.add("al", 162);
        AttributeMappings.pathCommands.add("at", 163);
        AttributeMappings.pathCommands.add("ar", 164);
        AttributeMappings.pathCommands.add("wa", 165);
        AttributeMappings.pathCommands.add("wr", 166);
        AttributeMappings.pathCommands.add("qx", 167);
        AttributeMappings.pathCommands.add("qy", 168);
        AttributeMappings.pathCommands.add("qb", 169);
        AttributeMappings.pathCommands.add("ha", 172);
        AttributeMappings.pathCommands.add("hb", 173);
        AttributeMappings.pathCommands.add("hc", 174);
        AttributeMappings.pathCommands.add("hd", 175);
        AttributeMappings.pathCommands.add("he", 176);
        AttributeMappings.pathCommands.add("hf", 177);
        AttributeMappings.pathCommands.add("hg", 178);
        AttributeMappings.pathCommands.add("hh", 179);
        AttributeMappings.pathCommands.add("hi", 180);
        AttributeMappings.pathCommands.add("hj", 181);
        AttributeMappings.pathCommands.add("hk", 182);
        // Keys are the values passed to mapCharsetId and values are what it returns, e.g. 127
        // gives 0 and 4142 gives 10; the fourteen values cover 0 to 13 once each.
        AttributeMappings.charsetIds.put(127, 0);
        AttributeMappings.charsetIds.put(122, 1);
        AttributeMappings.charsetIds.put(119, 2);
        AttributeMappings.charsetIds.put(120, 3);
        AttributeMappings.charsetIds.put(121, 4);
        AttributeMappings.charsetIds.put(124, 6);
        AttributeMappings.charsetIds.put(126, 7);
        AttributeMappings.charsetIds.put(828, 9);
        AttributeMappings.charsetIds.put(118, 11);
        AttributeMappings.charsetIds.put(123, 12);
        AttributeMappings.charsetIds.put(125, 13);
        AttributeMappings.charsetIds.put(4140, 8);
        AttributeMappings.charsetIds.put(4141, 5);
        AttributeMappings.charsetIds.put(4142, 10);
        // The six patterns registered with hash 0 (cross, diagonal cross, downward diagonal,
        // horizontal, upward diagonal, vertical) get a name-to-code entry only, so the hash lookup
        // in parseHatchPattern never yields their names.
        registerHatchPattern("cross", 4, 0);
        registerHatchPattern("dashed downward diagonal", 30, 708767958);
        registerHatchPattern("dashed horizontal", 32, -902166618);
        registerHatchPattern("dashed upward diagonal", 31, 1943013054);
        registerHatchPattern("dashed vertical", 33, 907995120);
        registerHatchPattern("diagonal brick", 38, 1442594541);
        registerHatchPattern("diagonal cross", 5, 0);
        registerHatchPattern("divot", 42, 584574198);
        registerHatchPattern("dark downward diagonal", 20, 703509273);
        registerHatchPattern("dark horizontal", 29, -1645040544);
        registerHatchPattern("dark upward diagonal", 21, 1516936182);
        registerHatchPattern("dark vertical", 28, -1484066896);
        registerHatchPattern("downward diagonal", 3, 0);
        registerHatchPattern("dotted diamond", 44, -738923971);
        registerHatchPattern("dotted grid", 43, 1695561988);
        registerHatchPattern("horizontal", 0, 0);
        registerHatchPattern("horizontal brick", 39, 1723978230);
        registerHatchPattern("large checker board", 50, 577586775);
        registerHatchPattern("large confetti", 35, 400097116);
        registerHatchPattern("light downward diagonal", 18, -233870241);
        registerHatchPattern("light horizontal", 25, -2144098250);
        registerHatchPattern("light upward diagonal", 19, -516687836);
        registerHatchPattern("light vertical", 24, -1060290979);
        registerHatchPattern("narrow horizontal", 27, 811627745);
        registerHatchPattern("narrow vertical", 26, 971821860);
        registerHatchPattern("open diamond", 51, -1273002823);
        registerHatchPattern("5%", 6, -612221790);
        registerHatchPattern("10%", 7, -120615383);
        registerHatchPattern("20%", 8, -1500494643);
        registerHatchPattern("25%", 9, 2062819310);
        registerHatchPattern("30%", 10, -1266175546);
        registerHatchPattern("40%", 11, 1597532706);
        registerHatchPattern("50%", 12, 146870144);
        registerHatchPattern("60%", 13, -1074143645);
        registerHatchPattern("70%", 14, 1811227497);
        registerHatchPattern("75%", 15, -69754362);
        registerHatchPattern("80%", 16, 732808692);
        registerHatchPattern("90%", 17, -679324745);
        registerHatchPattern("plaid", 41, -842645683);
        registerHatchPattern("shingle", 45, 1346777725);
        registerHatchPattern("small checker board", 49, -1374783248);
        registerHatchPattern("small confetti", 34, 1379582820);
        registerHatchPattern("small grid", 48, -1324759092);
        registerHatchPattern("solid diamond", 52, 1673964194);
        registerHatchPattern("sphere", 47, -1815305409);
        registerHatchPattern("trellis", 46, 1984576894);
        registerHatchPattern("upward diagonal", 2, 0);
        registerHatchPattern("vertical", 1, 0);
        registerHatchPattern("wave", 37, 652020124);
        registerHatchPattern("wide downward diagonal", 22, 136926604);
        registerHatchPattern("wide upward diagonal", 23, 1944184317);
        registerHatchPattern("weave", 40, -1278091726);
        registerHatchPattern("zig zag", 36, -1753090367);
        // Registered last with code 4; parseHatchPattern returns 4 itself as soon as its hash
        // matches, without a name-to-code lookup.
        registerHatchPattern("large grid", 4, -550909115);
        // Name positions here fix the switch cases below: atLeast 0, atMost 1, solid 2,
        // gradientRadial 3, gradient 4, pattern 5, frame 6, tile 7; inserting or reordering a name
        // shifts every case that follows it.
        limitKeywords = new com.belvovio.metadata.internal.office.documents.styles.internal.NameTable("atLeast", "atMost", "solid", "gradientRadial",
                "gradient", "pattern", "frame", "tile");
    }

    /**
     * Passes -1 as the fallback, which lies outside the registered code 4, so callers can tell an
     * unknown language from a known one.
     */
    static int parseScriptLanguage(final String name) {
        return AttributeMappings.scriptLanguages.getCode(name, -1);
    }

    /**
     * Private and reached only through toScriptLanguageName, after the value has been checked to
     * be an Integer.
     */
    private static String scriptLanguageName(final int code) {
        return AttributeMappings.scriptLanguages.getName(code, "");
    }

    static String toScriptLanguageName(final Object value) {
        // A missing value means the default language, returned as a literal rather than looked up
        // by code.
        if (value == null) {
            return "JavaScript";
        }
        // Only a boxed Integer is accepted; a String such as "4" or a Long is rejected with
        // IllegalStateException rather than converted.
        if (!(value instanceof Integer)) {
            throw new IllegalStateException("Invalid value for script language attribute.");
        }
        // Integer 4 yields "JavaScript"; any other Integer goes to the lookup with an empty-string
        // fallback.
        return scriptLanguageName((int) value);
    }

    static int parseFormulaOperator(final String name) {
        // Fallback 0 is the code of "sum", so an unknown operator name cannot be told apart from
        // "sum".
        return AttributeMappings.formulaOperators.getCode(name, 0);
    }

    /**
     * Every name method in this class passes "" as the fallback, so an unregistered code comes
     * back as an empty string.
     */
    static String formulaOperatorName(final int code) {
        return AttributeMappings.formulaOperators.getName(code, "");
    }

    static int parseColorMode(final String name) {
        // Fallback 1 is the code of "auto".
        return AttributeMappings.colorModes.getCode(name, 1);
    }

    static String colorModeName(final int code) {
        return AttributeMappings.colorModes.getName(code, "");
    }

    static int parseClipboardFormat(final String name) {
        // Fallback 0 is the code of "Picture".
        return AttributeMappings.clipboardFormats.getCode(name, 0);
    }

    static String clipboardFormatName(final int code) {
        return AttributeMappings.clipboardFormats.getName(code, "");
    }

    static int parseParagraphAlignment(final String name) {
        return AttributeMappings.paragraphAlignments.getCode(name, 0);
    }

    static String paragraphAlignmentName(final int code) {
        return AttributeMappings.paragraphAlignments.getName(code, "");
    }

    static int parseJustifyMode(final String name) {
        // Fallback 2 is the code of "left", not 0, which is "stretch-justify".
        return AttributeMappings.justifyModes.getCode(name, 2);
    }

    static String justifyModeName(final int code) {
        return AttributeMappings.justifyModes.getName(code, "");
    }

    static int parseFrameType(final String name) {
        return AttributeMappings.frameTypes.getCode(name, 0);
    }

    static String frameTypeName(final int code) {
        return AttributeMappings.frameTypes.getName(code, "");
    }

    static int parseBorderStyle(final String name) {
        // Fallback 0 is the code of "none", so an unknown border name reads as no border.
        return AttributeMappings.borderStyles.getCode(name, 0);
    }

    static String borderStyleName(final int code) {
        return AttributeMappings.borderStyles.getName(code, "");
    }

    static int parseVerticalAlignment(final String name) {
        // Fallback 3 is not among the registered codes 0 to 2, so an unknown name gives a code
        // that verticalAlignmentName turns into "".
        return AttributeMappings.verticalAlignments.getCode(name, 3);
    }

    static String verticalAlignmentName(final int code) {
        return AttributeMappings.verticalAlignments.getName(code, "");
    }

    static int parseRotationAngle(final String name) {
        // Fallback 0 is the code of "auto".
        return AttributeMappings.rotationAngles.getCode(name, 0);
    }

    static String rotationAngleName(final int code) {
        return AttributeMappings.rotationAngles.getName(code, "");
    }

    static int parseDashStyle(final String name) {
        // Fallback 0 is the code of "solid".
        return AttributeMappings.dashStyles.getCode(name, 0);
    }

    static String dashStyleName(final int code) {
        return AttributeMappings.dashStyles.getName(code, "");
    }

    static int parseLineJoin(final String name) {
        // Fallback 2 is the code of "round".
        return AttributeMappings.lineJoins.getCode(name, 2);
    }

    static String lineJoinName(final int code) {
        return AttributeMappings.lineJoins.getName(code, "");
    }

    static int parseCompoundLine(final String name) {
        return AttributeMappings.compoundLines.getCode(name, 0);
    }

    static String compoundLineName(final int code) {
        return AttributeMappings.compoundLines.getName(code, "");
    }

    static int parseLineCap(final String name) {
        // Fallback 2 is the code of "flat", the first name added.
        return AttributeMappings.lineCaps.getCode(name, 2);
    }

    static String lineCapName(final int code) {
        return AttributeMappings.lineCaps.getName(code, "");
    }

    static int parseArrowWidth(final String name) {
        // Fallback 1 is the code of "medium"; parseArrowLength below uses the same fallback.
        return AttributeMappings.arrowWidths.getCode(name, 1);
    }

    static String arrowWidthName(final int code) {
        return AttributeMappings.arrowWidths.getName(code, "");
    }

    static int parseArrowLength(final String name) {
        return AttributeMappings.arrowLengths.getCode(name, 1);
    }

    static String arrowLengthName(final int code) {
        return AttributeMappings.arrowLengths.getName(code, "");
    }

    static int parseArrowHeadStyle(final String name) {
        // Fallback 0 is the code of "none".
        return AttributeMappings.arrowHeadStyles.getCode(name, 0);
    }

    static String arrowHeadStyleName(final int code) {
        return AttributeMappings.arrowHeadStyles.getName(code, "");
    }

    static int parseFillType(final String name) {
        return AttributeMappings.fillTypes.getCode(name, 0);
    }

    static String fillTypeName(final int code) {
        return AttributeMappings.fillTypes.getName(code, "");
    }

    static int parseAxisPlane(final String name) {
        return AttributeMappings.axisPlanes.getCode(name, 0);
    }

    static String axisPlaneName(final int code) {
        return AttributeMappings.axisPlanes.getName(code, "");
    }

    static int parseShapeRenderMode(final String name) {
        return AttributeMappings.shapeRenderModes.getCode(name, 0);
    }

    static String shapeRenderModeName(final int code) {
        return AttributeMappings.shapeRenderModes.getName(code, "");
    }

    static int parseEffectStyle(final String name) {
        return AttributeMappings.effectStyles.getCode(name, 0);
    }

    static String effectStyleName(final int code) {
        return AttributeMappings.effectStyles.getName(code, "");
    }

    static int parseConnectorType(final String name) {
        // Fallback 2 is the code of "oneSegment".
        return AttributeMappings.connectorTypes.getCode(name, 2);
    }

    static String connectorTypeName(final int code) {
        return AttributeMappings.connectorTypes.getName(code, "");
    }

    static int parseTextDirection(final String name) {
        return AttributeMappings.textDirections.getCode(name, 0);
    }

    static String textDirectionName(final int code) {
        return AttributeMappings.textDirections.getName(code, "");
    }

    static int parseTextAnchor(final String name) {
        return AttributeMappings.textAnchors.getCode(name, 0);
    }

    static String textAnchorName(final int code) {
        return AttributeMappings.textAnchors.getName(code, "");
    }

    static int parseWrapType(final String name) {
        // Fallback 0 is the code of "square", not of "none", which is 2.
        return AttributeMappings.wrapTypes.getCode(name, 0);
    }

    static String wrapTypeName(final int code) {
        return AttributeMappings.wrapTypes.getName(code, "");
    }

    static int parseColumnSide(final String name) {
        // An empty, null-equivalent or unknown side all land on 0, and columnSideName(0) gives ""
        // in return.
        return AttributeMappings.columnSides.getCode(name, 0);
    }

    static String columnSideName(final int code) {
        return AttributeMappings.columnSides.getName(code, "");
    }

    static int parseConnectorShape(final String name) {
        // Fallback 3 is the code of "none".
        return AttributeMappings.connectorShapes.getCode(name, 3);
    }

    static String connectorShapeName(final int code) {
        return AttributeMappings.connectorShapes.getName(code, "");
    }

    /**
     * Inverse of parseLimitKeyword: only 8 and 4 have names, so "atMost" becomes 4 and back to
     * "atMost", while the parse fallback 0 turns into "".
     */
    static String limitKeywordName(final int code) {
        switch (code) {
            case 8: {
                return "atLeast";
            }
            case 4: {
                return "atMost";
            }
            default: {
                return "";
            }
        }
    }

    static int parseLimitKeyword(final String name) {
        // Switches on the position of the name in limitKeywords, not on a code: position 0 gives 8
        // and position 1 gives 4, while the fill keywords at positions 2 to 7 and unknown names
        // give 0.
        switch (AttributeMappings.limitKeywords.indexOf(name)) {
            case 0: {
                return 8;
            }
            case 1: {
                return 4;
            }
            default: {
                return 0;
            }
        }
    }

    static int parseSmartArtLayout(final String name) {
        // Returns -1 for names outside the table, a value no layout uses.
        return AttributeMappings.smartArtLayouts.getCode(name, -1);
    }

    static String smartArtLayoutName(final int code) {
        return AttributeMappings.smartArtLayouts.getName(code, "");
    }

    /**
     * Several codes share a name: 5 and 6 both give "gradientRadial", and 4, 7 and 10 give
     * "gradient". Passing a code here and the name back through parseFillKeyword therefore ends at
     * 6 or 7, e.g. 10 becomes "gradient" and then 7.
     */
    static String fillKeywordName(final int code) {
        switch (code) {
            case 0: {
                return "solid";
            }
            case 1: {
                return "pattern";
            }
            case 2: {
                return "tile";
            }
            case 3: {
                return "frame";
            }
            case 5:
            case 6: {
                return "gradientRadial";
            }
            case 4:
            case 7:
            case 10: {
                return "gradient";
            }
            default: {
                return "";
            }
        }
    }

    static int parseFillKeyword(final String name) {
        // Reads the same list as parseLimitKeyword but only positions 2 to 7 matter here;
        // "atLeast", "atMost" and unknown names return 0, the same code as "solid".
        switch (AttributeMappings.limitKeywords.indexOf(name)) {
            case 2: {
                return 0;
            }
            case 5: {
                return 1;
            }
            case 7: {
                return 2;
            }
            case 6: {
                return 3;
            }
            case 3: {
                // Radial gradients come back as 6 and plain gradients as 7, codes that
                // fillKeywordName maps back to the same words.
                return 6;
            }
            case 4: {
                return 7;
            }
            default: {
                return 0;
            }
        }
    }

    static int parseAxisFlag(final String name) {
        // Fallback 0 has no name in the axis table, so an unknown flag gives 0 and axisFlagName(0)
        // gives "".
        return AttributeMappings.axisFlags.getCode(name, 0);
    }

    static String axisFlagName(final int code) {
        return AttributeMappings.axisFlags.getName(code, "");
    }

    static int parseTextWrap(final String name) {
        // Fallback 3 is the code of "none", so an empty or unknown wrap name reads as none.
        return AttributeMappings.textWrapTypes.getCode(name, 3);
    }

    static String textWrapName(final int code) {
        // Codes 3 ("none") and 0 ("inline") both produce "", so the name alone does not tell them
        // apart; reading "" back with parseTextWrap gives 3.
        if (code == 3 || code == 0) {
            return "";
        }
        return AttributeMappings.textWrapTypes.getName(code, "");
    }

    static int parsePathCommand(final String name) {
        // Fallback -1 lies outside both command code ranges, so an unknown command is
        // distinguishable.
        return AttributeMappings.pathCommands.getCode(name, -1);
    }

    static String pathCommandName(final int code) {
        return AttributeMappings.pathCommands.getName(code, "");
    }

    // Identifies a hatch pattern by the hash of the image's pixel data.
    static int parseHatchPattern(final byte[] bytes) throws Exception {
        // A null image counts as pattern code 0, and no reader is created.
        if (bytes == null) {
            return 0;
        }
        // The reader is disposed in the finally block, so it is released even when getPixelData
        // throws; the exception itself still reaches the caller.
        final com.belvovio.metadata.internal.arabic.internal.ImageReader2 reader = new com.belvovio.metadata.internal.arabic.internal.ImageReader2(bytes);
        com.belvovio.metadata.internal.office.documents.styles.internal.RawPixelData pixelData;
        try {
            pixelData = reader.getPixelData(true);
        } finally {
            reader.dispose();
        }
        // This hash must equal one of the constants passed to registerHatchPattern; any change in
        // how the pixels are decoded or cast changes the hash, and every pattern then misses.
        final int hash = com.belvovio.metadata.internal.office.documents.styles.internal.TypeCaster.cast(pixelData.getData()).hashCode();
        final String name;
        // The hash lookup returns "" when nothing matches, and lowercasing brings the result to
        // the case the registered names use. "large grid" is checked first because its name has no
        // entry in hatchPatterns, so the code lookup below would return 0 for it.
        if (com.belvovio.metadata.internal.office.documents.styles.internal.StringUtils2.areEqual(name = AttributeMappings.hatchPatternHashes.getName(hash, "").toLowerCase(), AttributeMappings.defaultHatchName)) {
            return 4;
        }
        // An unmatched hash arrives here as "", which is not a registered name, so the result is
        // the fallback 0, the same code registered for "horizontal".
        return AttributeMappings.hatchPatterns.getCode(name, 0);
    }

    static int parseHatchPatternCode(final byte[] bytes) throws Exception {
        // Null bytes still yield pattern 0, which is passed on to HatchPatternConverter;
        // exceptions from decoding the image propagate unchanged.
        final int hatchPattern = parseHatchPattern(bytes);
        return HatchPatternConverter.toPatternCode(hatchPattern);
    }

    static int mapCharsetId(final int code) {
        // Any key not put in the initializer, such as 0 or a negative value, gives 3, the same
        // value key 120 maps to; e.g. 4141 gives 5 and 118 gives 11.
        return AttributeMappings.charsetIds.getOrDefault(code, 3);
    }

    // "large grid" shares its code with "cross", so only its hash is registered.
    private static void registerHatchPattern(final String name, final int code, final int hash) {
        // The name is lowercased before the comparison, so "Large Grid" in any case would also be
        // kept out of the name-to-code table.
        if (!com.belvovio.metadata.internal.office.documents.styles.internal.StringUtils2.areEqual(name.toLowerCase(), AttributeMappings.defaultHatchName)) {
            AttributeMappings.hatchPatterns.add(name, code);
        }
        // Zero marks a pattern with no known pixel hash; such names stay out of the hash table, so
        // even pixel data hashing to zero cannot match them.
        if (hash != 0) {
            AttributeMappings.hatchPatternHashes.add(name, hash);
        }
    }
}
