/*
 * Converts between the string tokens used for table, shading, anchoring, alignment, text-direction
 * and style properties and the integer codes used for them, with a parse and a format method for
 * most properties. Two lookup styles are used: switch statements on the position of a token in the
 * shared tokenTable, and name-to-code maps filled in the static block at the end. Every parse
 * method falls back to a fixed code for unknown input. Most format methods fall back to an empty
 * string, so a parse followed by a format does not give back every input. The map fields are
 * assigned only in that static block, which runs when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.w;

/**
 * All members are static. The switch-based parsers each read their own slice of tokenTable:
 * indexes 0–1 for border styles, 2–3 for table direction, 4–16 for conditional formats, 17–20 for
 * width types, 20–92 for shading and 93–110 for text direction. Index 20 ("nil") is read by both
 * the width-type and the shading parsers.
 */
final class FormatMaps {
    // Switch-based parsers below match on the index of a token in this table.
    private static final com.belvovio.metadata.internal.arabic.internal.NameTable tokenTable = new com.belvovio.metadata.internal.arabic.internal.NameTable(
            "flatBorders", "noBorder", "cols", "rows",
            "band1Horz", "band1Vert", "band2Horz", "band2Vert",
            "firstCol", "firstRow", "lastCol", "lastRow",
            "neCell", "nwCell", "seCell", "swCell",
            "wholeTable", "pct", "dxa", "auto",
            "nil", "clear", "solid",
            "horzStripe", "horz-stripe", "vertStripe", "vert-stripe",
            "reverseDiagStripe", "reverse-diag-stripe", "diagStripe", "diag-stripe",
            "horzCross", "horz-cross", "diagCross", "diag-cross",
            "thinHorzStripe", "thin-horz-stripe", "thinVertStripe", "thin-vert-stripe",
            "thinReverseDiagStripe", "thin-reverse-diag-stripe", "thinDiagStripe", "thin-diag-stripe",
            "thinHorzCross", "thin-horz-cross", "thinDiagCross", "thin-diag-cross",
            "pct5", "pct-5", "pct10", "pct-10", "pct12", "pct-12", "pct15", "pct-15",
            "pct20", "pct-20", "pct25", "pct-25", "pct30", "pct-30", "pct35", "pct-35",
            "pct37", "pct-37", "pct40", "pct-40", "pct45", "pct-45", "pct50", "pct-50",
            "pct55", "pct-55", "pct60", "pct-60", "pct62", "pct-62", "pct65", "pct-65",
            "pct70", "pct-70", "pct75", "pct-75", "pct80", "pct-80", "pct85", "pct-85",
            "pct87", "pct-87", "pct90", "pct-90", "pct95", "pct-95",
            "lr", "btLr", "bt-lr", "tb", "lrTb", "lr-tb",
            "tbV", "lrTbV", "lr-tb-v", "rlV", "tbRlV", "tb-rl-v",
            "rl", "tbRl", "tb-rl", "tb-lr-v", "tbLrV", "lrV"
    );

    /**
     * Only the first two table entries are recognized: "flatBorders" at index 0 gives 1 and
     * "noBorder" at index 1 gives 0. Any other string, including a token from another slice such
     * as "cols", gives 2. formatBorderStyle writes that code as an empty string.
     */
    static int parseBorderStyle(String styleName) {
        int idx = tokenTable.indexOf(styleName);
        switch (idx) {
            case 0:
                return 1;
            case 1:
                return 0;
            default:
                return 2;
        }
    }

    /**
     * Reverses parseBorderStyle for codes 0 and 1 only. Code 2, which parseBorderStyle returns for
     * unknown names, falls to the default branch like any other code and produces an empty string
     * instead of a name.
     */
    static String formatBorderStyle(int borderStyle) {
        switch (borderStyle) {
            case 0:
                return "noBorder";
            case 1:
                return "flatBorders";
            default:
                return "";
        }
    }

    /**
     * Returns 1 for "cols" at index 2 and 0 for "rows" at index 3. Any other string returns -1,
     * which callers must expect and which formatTableDirection turns into an empty string. The
     * codes run opposite to the table order.
     */
    static int parseTableDirection(String direction) {
        int idx = tokenTable.indexOf(direction);
        switch (idx) {
            case 2:
                return 1;
            case 3:
                return 0;
            default:
                return -1;
        }
    }

    /**
     * Reverses parseTableDirection for 0 and 1. The -1 that parseTableDirection gives for unknown
     * input, and every other code, produce an empty string.
     */
    static String formatTableDirection(int direction) {
        switch (direction) {
            case 0:
                return "rows";
            case 1:
                return "cols";
            default:
                return "";
        }
    }

    /**
     * Maps table indexes 4–16 onto codes 1–13 in a different order from the table. For example
     * "firstRow" at index 9 gives 1, "band1Horz" at index 4 gives 5, "nwCell" at 13 gives 9 and
     * "wholeTable" at 16 gives 13. No known name gives 0, so 0 marks an unknown input.
     */
    static int parseConditionalFormat(String conditionalFormat) {
        int idx = tokenTable.indexOf(conditionalFormat);
        switch (idx) {
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 2;
            case 9:
                return 1;
            case 10:
                return 4;
            case 11:
                return 3;
            case 12:
                return 10;
            case 13:
                return 9;
            case 14:
                return 12;
            case 15:
                return 11;
            case 16:
                return 13;
            default:
                return 0;
        }
    }

    /**
     * Reverses parseConditionalFormat for codes 1–13. The default branch also returns
     * "wholeTable", so the 0 from an unknown name comes back as "wholeTable" and then parses as
     * 13, not 0.
     */
    static String formatConditionalFormat(int conditionalFormat) {
        switch (conditionalFormat) {
            case 1:
                return "firstRow";
            case 2:
                return "firstCol";
            case 3:
                return "lastRow";
            case 4:
                return "lastCol";
            case 5:
                return "band1Horz";
            case 6:
                return "band1Vert";
            case 7:
                return "band2Horz";
            case 8:
                return "band2Vert";
            case 9:
                return "nwCell";
            case 10:
                return "neCell";
            case 11:
                return "swCell";
            case 12:
                return "seCell";
            case 13:
                return "wholeTable";
            default:
                return "wholeTable";
        }
    }

    /**
     * Assigned only in the static block, with "default" at 0, "fixed" at 1 and "variable" at 2.
     */
    private static com.belvovio.metadata.internal.arabic.internal.CodePageMap tableLayoutMap;

    /**
     * The fallback 0 is also the code registered for "default", so an unknown layout name gets the
     * same code as "default".
     */
    static int parseTableLayout(String tableLayout) {
        return tableLayoutMap.getOrDefault(tableLayout, 0);
    }

    /**
     * Only codes 0–2 are registered. Any other code gets the empty-string fallback.
     */
    static String formatTableLayout(int tableLayout) {
        return tableLayoutMap.nameOrDefault(tableLayout, "");
    }

    /**
     * Shares codes 0, 1, 4 and 5 (margin, page, inner and outer margin area) with
     * leftRightAreaMap. Only 2 and 3 differ: here they name the top and bottom margin areas.
     */
    private static com.belvovio.metadata.internal.arabic.internal.CodePageMap topBottomAreaMap;

    /**
     * The fallback 1 is the code of "page", not "margin". An unknown area name therefore gets the
     * same code as "page".
     */
    static int parseTopBottomArea(String topBottomArea) {
        return topBottomAreaMap.getOrDefault(topBottomArea, 1);
    }

    /**
     * Codes above 5, or negative codes, are not registered and give the empty-string fallback.
     */
    static String formatTopBottomArea(int topBottomArea) {
        return topBottomAreaMap.nameOrDefault(topBottomArea, "");
    }

    /**
     * Codes 2 and 3 name the left and right margin areas. The other four entries have the same
     * names and codes as topBottomAreaMap.
     */
    private static com.belvovio.metadata.internal.arabic.internal.CodePageMap leftRightAreaMap;

    /**
     * Uses the same fallback 1 ("page") as parseTopBottomArea.
     */
    static int parseLeftRightArea(String leftRightArea) {
        return leftRightAreaMap.getOrDefault(leftRightArea, 1);
    }

    /**
     * Code 2 comes back as "left-margin-area" here but as "top-margin-area" from
     * formatTopBottomArea, so callers must pick the formatter that matches the axis.
     */
    static String formatLeftRightArea(int leftRightArea) {
        return leftRightAreaMap.nameOrDefault(leftRightArea, "");
    }

    /**
     * Codes 0–2 (margin, page, text) and 6–7 (inner and outer margin area) match horzAnchorMap.
     * Here 3 is "line" and 4–5 are the top and bottom margin areas.
     */
    private static com.belvovio.metadata.internal.arabic.internal.CodePageMap vertAnchorMap;

    /**
     * Unknown names fall back to 0, the code of "margin". parseVertAnchorWithDefault uses 2, the
     * code of "text", so the caller picks a variant by the fallback it needs.
     */
    static int parseVertAnchor(String vertAnchor) {
        return vertAnchorMap.getOrDefault(vertAnchor, 0);
    }

    // The second argument is not used; unmatched names always map to 2.
    static int parseVertAnchorWithDefault(String vertAnchor, int defaultValue) {
        return vertAnchorMap.getOrDefault(vertAnchor, 2);
    }

    /**
     * Serves both vertical parsers: any registered code 0–7 comes back as its name, and other
     * codes give an empty string.
     */
    static String formatVertAnchor(int vertAnchor) {
        return vertAnchorMap.nameOrDefault(vertAnchor, "");
    }

    /**
     * Here 3 is "char" and 4–5 are the left and right margin areas. Codes 0–2 and 6–7 carry the
     * same names as in vertAnchorMap.
     */
    private static com.belvovio.metadata.internal.arabic.internal.CodePageMap horzAnchorMap;

    /**
     * Unlike parseVertAnchor, unknown names fall back to 2, the code registered for "text".
     */
    static int parseHorzAnchor(String horzAnchor) {
        return horzAnchorMap.getOrDefault(horzAnchor, 2);
    }

    /**
     * "column" is tested before the map, which has no entry for it. It shares code 2 with "text",
     * so formatHorzAnchor writes it back as "text".
     */
    static int parseHorzAnchorOrColumn(String horzAnchor) {
        if (com.belvovio.metadata.internal.arabic.internal.StringUtils2.matches(horzAnchor, "column",
                com.belvovio.metadata.internal.arabic.internal.ProductKind.ORDINAL)) {
            return 2;
        }
        // Every string other than "column" goes to the plain map lookup, with its fallback of 2.
        return parseHorzAnchor(horzAnchor);
    }

    /**
     * Codes 0–7 come back as the names registered in horzAnchorMap, and other codes give an empty
     * string.
     */
    static String formatHorzAnchor(int horzAnchor) {
        return horzAnchorMap.nameOrDefault(horzAnchor, "");
    }

    /**
     * Holds codes 0–5 for absolute, left, center, right, inside and outside. vertAlignMap uses the
     * same numbers, with top and bottom in place of left and right.
     */
    private static com.belvovio.metadata.internal.arabic.internal.CodePageMap horzAlignMap;

    /**
     * Unknown names give 0, which is also the code of "absolute".
     */
    static int parseHorzAlign(String horzAlign) {
        return horzAlignMap.getOrDefault(horzAlign, 0);
    }

    /**
     * Codes outside 0–5 give the empty-string fallback.
     */
    static String formatHorzAlign(int horzAlign) {
        return horzAlignMap.nameOrDefault(horzAlign, "");
    }

    /**
     * Same numbering as horzAlignMap: only codes 1 and 3 carry different names (top and bottom).
     */
    private static com.belvovio.metadata.internal.arabic.internal.CodePageMap vertAlignMap;

    /**
     * Falls back to 0 ("absolute"), like parseHorzAlign.
     */
    static int parseVertAlign(String vertAlign) {
        return vertAlignMap.getOrDefault(vertAlign, 0);
    }

    static String formatVertAlign(int vertAlign) {
        return vertAlignMap.nameOrDefault(vertAlign, "");
    }

    /**
     * Maps style names to style codes. The registered codes run from 0 ("Normal") to 375
     * ("Unresolved Mention").
     */
    private static com.belvovio.metadata.internal.arabic.internal.CodePageMap styleNameMap;

    /**
     * A name not in the map gives 4094. That is above every code registered in the static block,
     * so it can be told apart from every listed style.
     */
    static int parseStyleName(String styleName) {
        return styleNameMap.getOrDefault(styleName, 4094);
    }

    /**
     * The caller supplies the name to use when styleIndex is not registered, for example after
     * parseStyleName returned 4094 for a custom style. A registered index such as 2 gives its map
     * name, "heading 2".
     */
    static String formatStyleName(int styleIndex, String customName) {
        return styleNameMap.nameOrDefault(styleIndex, customName);
    }

    /**
     * Maps a style name to another name, for example "annotation reference" to "Comment Reference"
     * and "Normal Table" to "Table Normal". Most keys are lower-case names, and only the two
     * lookup methods below read it.
     */
    private static com.belvovio.metadata.internal.arabic.internal.StringMap<String> styleDisplayNames;

    /**
     * Passes wordName itself as the second argument, so the name given is also the fallback for a
     * name with no entry, such as "Strong".
     */
    static String lookupStyleDisplayName(String wordName) {
        return styleDisplayNames.find(wordName, wordName);
    }

    static String lookupStyleDisplayNameFallback(String wordName) {
        return styleDisplayNames.findOrDefault(wordName, wordName);
    }

    /**
     * Registered in the static block with codes 0–10, ordered by width and then height from
     * "544x376" to "1920x1200".
     */
    private static com.belvovio.metadata.internal.arabic.internal.CodePageMap screenSizeMap;

    /**
     * Unknown sizes fall back to 3, the code registered for "800x600".
     */
    static int parseScreenSize(String screenSize) {
        return screenSizeMap.getOrDefault(screenSize, 3);
    }

    /**
     * Codes outside 0–10 give the empty-string fallback.
     */
    static String formatScreenSize(int screenSize) {
        return screenSizeMap.nameOrDefault(screenSize, "");
    }

    /**
     * The input is lower-cased before lookup, so "DXA" or "Auto" still match the lower-case tokens
     * at indexes 17–20. A null widthType throws NullPointerException from toLowerCase. Any
     * unmatched string gives 1, the same code as "auto".
     */
    static int parseWidthType(String widthType) {
        int idx = tokenTable.indexOf(widthType.toLowerCase());
        switch (idx) {
            case 17:
                return 2;
            case 18:
                return 3;
            case 19:
                return 1;
            // "nil" gives 0. formatWidthType has no name for 0 and writes it as an empty string.
            case 20:
                return 0;
            default:
                return 1;
        }
    }

    /**
     * Reverses parseWidthType for 1–3. Code 0 from "nil", and any other code, give an empty
     * string.
     */
    static String formatWidthType(int widthType) {
        switch (widthType) {
            case 1:
                return "auto";
            case 2:
                return "pct";
            case 3:
                return "dxa";
            default:
                return "";
        }
    }

    /**
     * Each pattern has a camel-case spelling and a hyphenated spelling at adjacent indexes, and
     * the two share a case. For example "pct20" at 55 and "pct-20" at 56 both give 4. Codes are
     * not in table order: stripes and crosses take 14–25, the common percentages 2–13, and the
     * rest 37–60.
     */
    static int parseShadingPattern(String shadingPattern) {
        int idx = tokenTable.indexOf(shadingPattern);
        switch (idx) {
            // "nil" gives 65535, which formatShadingPattern writes back as "nil".
            case 20:
                return 65535;
            case 21:
                return 0;
            case 22:
                return 1;
            case 23:
            case 24:
                return 14;
            case 25:
            case 26:
                return 15;
            case 27:
            case 28:
                return 16;
            case 29:
            case 30:
                return 17;
            case 31:
            case 32:
                return 18;
            case 33:
            case 34:
                return 19;
            case 35:
            case 36:
                return 20;
            case 37:
            case 38:
                return 21;
            case 39:
            case 40:
                return 22;
            case 41:
            case 42:
                return 23;
            case 43:
            case 44:
                return 24;
            case 45:
            case 46:
                return 25;
            case 47:
            case 48:
                return 2;
            case 49:
            case 50:
                return 3;
            case 51:
            case 52:
                return 37;
            case 53:
            case 54:
                return 38;
            case 55:
            case 56:
                return 4;
            case 57:
            case 58:
                return 5;
            case 59:
            case 60:
                return 6;
            case 61:
            case 62:
                return 43;
            case 63:
            case 64:
                return 44;
            case 65:
            case 66:
                return 7;
            case 67:
            case 68:
                return 46;
            case 69:
            case 70:
                return 8;
            case 71:
            case 72:
                return 49;
            case 73:
            case 74:
                return 9;
            case 75:
            case 76:
                return 51;
            case 77:
            case 78:
                return 52;
            case 79:
            case 80:
                return 10;
            case 81:
            case 82:
                return 11;
            case 83:
            case 84:
                return 12;
            case 85:
            case 86:
                return 57;
            case 87:
            case 88:
                return 58;
            case 89:
            case 90:
                return 13;
            case 91:
            case 92:
                return 60;
            // Unmatched names give 0, the same code as "clear", so an unknown pattern cannot be
            // told apart from "clear" afterwards.
            default:
                return 0;
        }
    }

    /**
     * When fromTable is true the camel-case spelling is returned, otherwise the hyphenated one.
     * "clear", "solid" and "nil" have a single spelling. Codes 26–34, 62–65534 and negative codes
     * reach the default "nil" branch.
     */
    static String formatShadingPattern(int shadingPattern, boolean fromTable) {
        switch (shadingPattern) {
            case 0:
                return "clear";
            case 1:
                return "solid";
            case 2:
                return fromTable ? "pct5" : "pct-5";
            case 3:
                return fromTable ? "pct10" : "pct-10";
            case 4:
                return fromTable ? "pct20" : "pct-20";
            case 5:
                return fromTable ? "pct25" : "pct-25";
            case 6:
                return fromTable ? "pct30" : "pct-30";
            case 7:
                return fromTable ? "pct40" : "pct-40";
            case 8:
                return fromTable ? "pct50" : "pct-50";
            case 9:
                return fromTable ? "pct60" : "pct-60";
            case 10:
                return fromTable ? "pct70" : "pct-70";
            case 11:
                return fromTable ? "pct75" : "pct-75";
            case 12:
                return fromTable ? "pct80" : "pct-80";
            case 13:
                return fromTable ? "pct90" : "pct-90";
            case 14:
                return fromTable ? "horzStripe" : "horz-stripe";
            case 15:
                return fromTable ? "vertStripe" : "vert-stripe";
            case 16:
                return fromTable ? "reverseDiagStripe" : "reverse-diag-stripe";
            case 17:
                return fromTable ? "diagStripe" : "diag-stripe";
            case 18:
                return fromTable ? "horzCross" : "horz-cross";
            case 19:
                return fromTable ? "diagCross" : "diag-cross";
            case 20:
                return fromTable ? "thinHorzStripe" : "thin-horz-stripe";
            case 21:
                return fromTable ? "thinVertStripe" : "thin-vert-stripe";
            case 22:
                return fromTable ? "thinReverseDiagStripe" : "thin-reverse-diag-stripe";
            case 23:
                return fromTable ? "thinDiagStripe" : "thin-diag-stripe";
            case 24:
                return fromTable ? "thinHorzCross" : "thin-horz-cross";
            case 25:
                return fromTable ? "thinDiagCross" : "thin-diag-cross";
            // Codes 35–61 also carry percentage names. Only 37, 38, 43, 44, 46, 49, 51, 52, 57, 58
            // and 60 come out of parseShadingPattern. The rest parse back to another code: for
            // example 35 gives "pct5", which parses to 2, and 42 gives "pct35", which parses to
            // 43.
            case 35:
                return fromTable ? "pct5" : "pct-5";
            case 36:
                return fromTable ? "pct10" : "pct-10";
            case 37:
                return fromTable ? "pct12" : "pct-12";
            case 38:
                return fromTable ? "pct15" : "pct-15";
            case 39:
                return fromTable ? "pct20" : "pct-20";
            case 40:
                return fromTable ? "pct25" : "pct-25";
            case 41:
                return fromTable ? "pct30" : "pct-30";
            case 42:
                return fromTable ? "pct35" : "pct-35";
            case 43:
                return fromTable ? "pct35" : "pct-35";
            case 44:
                return fromTable ? "pct37" : "pct-37";
            case 45:
                return fromTable ? "pct40" : "pct-40";
            case 46:
                return fromTable ? "pct45" : "pct-45";
            case 47:
                return fromTable ? "pct45" : "pct-45";
            case 48:
                return fromTable ? "pct50" : "pct-50";
            case 49:
                return fromTable ? "pct55" : "pct-55";
            case 50:
                return fromTable ? "pct55" : "pct-55";
            case 51:
                return fromTable ? "pct62" : "pct-62";
            case 52:
                return fromTable ? "pct65" : "pct-65";
            case 53:
                return fromTable ? "pct65" : "pct-65";
            case 54:
                return fromTable ? "pct70" : "pct-70";
            case 55:
                return fromTable ? "pct80" : "pct-80";
            case 56:
                return fromTable ? "pct85" : "pct-85";
            case 57:
                return fromTable ? "pct85" : "pct-85";
            case 58:
                return fromTable ? "pct87" : "pct-87";
            case 59:
                return fromTable ? "pct90" : "pct-90";
            case 60:
                return fromTable ? "pct95" : "pct-95";
            case 61:
                return fromTable ? "pct95" : "pct-95";
            // 65535 is the code parseShadingPattern gives for "nil". The default branch returns
            // the same name for every unlisted code.
            case 65535:
                return "nil";
            default:
                return "nil";
        }
    }

    // The short forms ("lr", "tb", "tbV", "rlV", "rl", "lrV") also mark the context.
    static int parseTextDirectionFlag(String flag, ContextInfo contextInfo) {
        // contextInfo must be non-null whenever flag may be a short form, since only those cases
        // call markFlag.
        int idx = tokenTable.indexOf(flag);
        switch (idx) {
            // Cases that end without a return fall through. The short form's case calls markFlag
            // and then drops into the next cases' return, so "lr" yields 3 like "btLr" and
            // "bt-lr", but marks the context too.
            case 93:
                contextInfo.markFlag();
            case 94:
            case 95:
                return 3;
            case 96:
                contextInfo.markFlag();
            case 97:
            case 98:
                return 0;
            case 99:
                contextInfo.markFlag();
            case 100:
            case 101:
                return 4;
            case 102:
                contextInfo.markFlag();
            case 103:
            case 104:
                return 5;
            case 105:
                contextInfo.markFlag();
            case 106:
            case 107:
                return 1;
            // "tb-lr-v" and "tbLrV" sit before their short form "lrV" in the table. For that
            // reason the marking case, index 110, comes after them and needs its own return of 7.
            case 108:
            case 109:
                return 7;
            case 110:
                contextInfo.markFlag();
                return 7;
            // Unknown strings return 0, the same code as the "tb" family, and leave contextInfo
            // unmarked.
            default:
                return 0;
        }
    }

    // Short forms are written only when contextFlag is set and packageType is 2.
    static String formatTextDirection(int direction, boolean contextFlag, int packageType) {
        // flag is the narrower condition, so three spellings exist per code. With contextFlag
        // false the hyphenated form is written. With contextFlag true and packageType other than 2
        // the camel-case form is written. For example direction 4 gives "lr-tb-v", "lrTbV" or
        // "tbV".
        boolean flag = contextFlag && packageType == 2;
        switch (direction) {
            case 0:
                if (contextFlag) {
                    return flag ? "tb" : "lrTb";
                }
                return "lr-tb";
            case 1:
                if (contextFlag) {
                    return flag ? "rl" : "tbRl";
                }
                return "tb-rl";
            case 3:
                if (contextFlag) {
                    return flag ? "lr" : "btLr";
                }
                return "bt-lr";
            case 4:
                if (contextFlag) {
                    return flag ? "tbV" : "lrTbV";
                }
                return "lr-tb-v";
            case 5:
                if (contextFlag) {
                    return flag ? "rlV" : "tbRlV";
                }
                return "tb-rl-v";
            case 7:
                if (contextFlag) {
                    return flag ? "lrV" : "tbLrV";
                }
                return "tb-lr-v";
            // Codes 2 and 6 and any other unlisted value give an empty string.
            // parseTextDirectionFlag never returns 2 or 6.
            default:
                return "";
        }
    }

    /**
     * Keeps 0 and shifts codes 1–4 up by one, so 1 becomes 2 and 4 becomes 5. Any other code
     * becomes 2, the same result as code 1. Legacy index 1 is never produced.
     */
    static int toLegacyBorderIndex(int borderStyle) {
        switch (borderStyle) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            default:
                return 2;
        }
    }

    /**
     * Reverses toLegacyBorderIndex for indexes 0 and 3–5. Indexes 1, 2 and every other value give
     * 1, which is what index 2 needs as the result of code 1. A round trip holds for codes 0–4,
     * for example 3 becomes 4 and then 3 again.
     */
    static int fromLegacyBorderIndex(int index) {
        switch (index) {
            case 0:
                return 0;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            default:
                return 1;
        }
    }

    static {
        // Runs once when the class is initialized, after tokenTable's initializer placed above it.
        // The map-based methods depend on these assignments, since each map field starts out null.
        tableLayoutMap = new com.belvovio.metadata.internal.arabic.internal.CodePageMap();
        tableLayoutMap.put("default", 0);
        tableLayoutMap.put("fixed", 1);
        tableLayoutMap.put("variable", 2);
        topBottomAreaMap = new com.belvovio.metadata.internal.arabic.internal.CodePageMap();
        topBottomAreaMap.put("margin", 0);
        topBottomAreaMap.put("page", 1);
        topBottomAreaMap.put("outer-margin-area", 5);
        topBottomAreaMap.put("inner-margin-area", 4);
        topBottomAreaMap.put("top-margin-area", 2);
        topBottomAreaMap.put("bottom-margin-area", 3);
        leftRightAreaMap = new com.belvovio.metadata.internal.arabic.internal.CodePageMap();
        leftRightAreaMap.put("margin", 0);
        leftRightAreaMap.put("page", 1);
        leftRightAreaMap.put("outer-margin-area", 5);
        leftRightAreaMap.put("inner-margin-area", 4);
        leftRightAreaMap.put("left-margin-area", 2);
        leftRightAreaMap.put("right-margin-area", 3);
        // "text" is registered as 2 both here and in horzAnchorMap. That is also the code
        // parseHorzAnchorOrColumn returns for "column".
        vertAnchorMap = new com.belvovio.metadata.internal.arabic.internal.CodePageMap();
        vertAnchorMap.put("margin", 0);
        vertAnchorMap.put("page", 1);
        vertAnchorMap.put("text", 2);
        vertAnchorMap.put("line", 3);
        vertAnchorMap.put("outer-margin-area", 7);
        vertAnchorMap.put("inner-margin-area", 6);
        vertAnchorMap.put("top-margin-area", 4);
        vertAnchorMap.put("bottom-margin-area", 5);
        horzAnchorMap = new com.belvovio.metadata.internal.arabic.internal.CodePageMap();
        horzAnchorMap.put("margin", 0);
        horzAnchorMap.put("page", 1);
        horzAnchorMap.put("text", 2);
        horzAnchorMap.put("char", 3);
        horzAnchorMap.put("outer-margin-area", 7);
        horzAnchorMap.put("inner-margin-area", 6);
        horzAnchorMap.put("left-margin-area", 4);
        horzAnchorMap.put("right-margin-area", 5);
        horzAlignMap = new com.belvovio.metadata.internal.arabic.internal.CodePageMap();
        horzAlignMap.put("absolute", 0);
        horzAlignMap.put("left", 1);
        horzAlignMap.put("center", 2);
        horzAlignMap.put("right", 3);
        horzAlignMap.put("inside", 4);
        horzAlignMap.put("outside", 5);
        vertAlignMap = new com.belvovio.metadata.internal.arabic.internal.CodePageMap();
        vertAlignMap.put("absolute", 0);
        vertAlignMap.put("top", 1);
        vertAlignMap.put("center", 2);
        vertAlignMap.put("bottom", 3);
        vertAlignMap.put("inside", 4);
        vertAlignMap.put("outside", 5);
        // Codes here stay between 0 and 375. That leaves parseStyleName's fallback 4094 outside
        // every registered value.
        styleNameMap = new com.belvovio.metadata.internal.arabic.internal.CodePageMap();
        styleNameMap.put("Book Title", 264);
        styleNameMap.put("annotation reference", 39);
        styleNameMap.put("Default Paragraph Font", 65);
        styleNameMap.put("Emphasis", 88);
        styleNameMap.put("endnote reference", 42);
        styleNameMap.put("FollowedHyperlink", 86);
        styleNameMap.put("footnote reference", 38);
        styleNameMap.put("HTML Acronym", 95);
        styleNameMap.put("HTML Cite", 97);
        styleNameMap.put("HTML Code", 98);
        styleNameMap.put("HTML Definition", 99);
        styleNameMap.put("HTML Keyboard", 100);
        styleNameMap.put("HTML Sample", 102);
        styleNameMap.put("HTML Typewriter", 103);
        styleNameMap.put("HTML Variable", 104);
        styleNameMap.put("Hyperlink", 85);
        styleNameMap.put("Intense Emphasis", 261);
        styleNameMap.put("Intense Reference", 263);
        styleNameMap.put("line number", 40);
        styleNameMap.put("page number", 41);
        styleNameMap.put("Placeholder Text", 156);
        styleNameMap.put("Smart Link", 371);
        styleNameMap.put("Strong", 87);
        styleNameMap.put("Subtle Emphasis", 260);
        styleNameMap.put("Subtle Reference", 262);
        styleNameMap.put("Balloon Text", 153);
        styleNameMap.put("Body Text", 66);
        styleNameMap.put("Body Text 2", 80);
        styleNameMap.put("Body Text 3", 81);
        styleNameMap.put("Body Text First Indent", 77);
        styleNameMap.put("Body Text First Indent 2", 78);
        styleNameMap.put("Body Text Indent", 67);
        styleNameMap.put("Body Text Indent 2", 82);
        styleNameMap.put("Body Text Indent 3", 83);
        styleNameMap.put("Closing", 63);
        styleNameMap.put("annotation subject", 106);
        styleNameMap.put("annotation text", 30);
        styleNameMap.put("Date", 76);
        styleNameMap.put("Document Map", 89);
        styleNameMap.put("E-mail Signature", 91);
        styleNameMap.put("endnote text", 43);
        styleNameMap.put("footer", 32);
        styleNameMap.put("footnote text", 29);
        styleNameMap.put("header", 31);
        styleNameMap.put("heading 1", 1);
        styleNameMap.put("heading 2", 2);
        styleNameMap.put("heading 3", 3);
        styleNameMap.put("heading 4", 4);
        styleNameMap.put("heading 5", 5);
        styleNameMap.put("heading 6", 6);
        styleNameMap.put("heading 7", 7);
        styleNameMap.put("heading 8", 8);
        styleNameMap.put("heading 9", 9);
        styleNameMap.put("HTML Address", 96);
        styleNameMap.put("HTML Bottom of Form", 93);
        styleNameMap.put("HTML Preformatted", 101);
        styleNameMap.put("HTML Top of Form", 92);
        styleNameMap.put("Intense Quote", 181);
        styleNameMap.put("macro", 45);
        styleNameMap.put("Message Header", 73);
        styleNameMap.put("Note Heading", 79);
        styleNameMap.put("Plain Text", 90);
        styleNameMap.put("Quote", 180);
        styleNameMap.put("Salutation", 75);
        styleNameMap.put("Signature", 64);
        styleNameMap.put("Subtitle", 74);
        styleNameMap.put("Title", 62);
        styleNameMap.put("Bibliography", 265);
        styleNameMap.put("Block Text", 84);
        styleNameMap.put("caption", 34);
        styleNameMap.put("envelope address", 36);
        styleNameMap.put("envelope return", 37);
        styleNameMap.put("index 1", 10);
        styleNameMap.put("index 2", 11);
        styleNameMap.put("index 3", 12);
        styleNameMap.put("index 4", 13);
        styleNameMap.put("index 5", 14);
        styleNameMap.put("index 6", 15);
        styleNameMap.put("index 7", 16);
        styleNameMap.put("index 8", 17);
        styleNameMap.put("index 9", 18);
        styleNameMap.put("index heading", 33);
        styleNameMap.put("List", 47);
        styleNameMap.put("List 2", 50);
        styleNameMap.put("List 3", 51);
        styleNameMap.put("List 4", 52);
        styleNameMap.put("List 5", 53);
        styleNameMap.put("List Bullet", 48);
        styleNameMap.put("List Bullet 2", 54);
        styleNameMap.put("List Bullet 3", 55);
        styleNameMap.put("List Bullet 4", 56);
        styleNameMap.put("List Bullet 5", 57);
        styleNameMap.put("List Continue", 68);
        styleNameMap.put("List Continue 2", 69);
        styleNameMap.put("List Continue 3", 70);
        styleNameMap.put("List Continue 4", 71);
        styleNameMap.put("List Continue 5", 72);
        styleNameMap.put("List Number", 49);
        styleNameMap.put("List Number 2", 58);
        styleNameMap.put("List Number 3", 59);
        styleNameMap.put("List Number 4", 60);
        styleNameMap.put("List Number 5", 61);
        styleNameMap.put("List Paragraph", 179);
        styleNameMap.put("No Spacing", 157);
        styleNameMap.put("Normal", 0);
        styleNameMap.put("Normal (Web)", 94);
        styleNameMap.put("Normal Indent", 28);
        styleNameMap.put("Revision", 178);
        styleNameMap.put("table of authorities", 44);
        styleNameMap.put("table of figures", 35);
        styleNameMap.put("toa heading", 46);
        styleNameMap.put("toc 1", 19);
        styleNameMap.put("toc 2", 20);
        styleNameMap.put("toc 3", 21);
        styleNameMap.put("toc 4", 22);
        styleNameMap.put("toc 5", 23);
        styleNameMap.put("toc 6", 24);
        styleNameMap.put("toc 7", 25);
        styleNameMap.put("toc 8", 26);
        styleNameMap.put("toc 9", 27);
        styleNameMap.put("TOC Heading", 266);
        styleNameMap.put("Outline List 1", 108);
        styleNameMap.put("Outline List 2", 109);
        styleNameMap.put("Outline List 3", 110);
        styleNameMap.put("No List", 107);
        styleNameMap.put("Colorful Grid", 171);
        styleNameMap.put("Colorful Grid Accent 1", 189);
        styleNameMap.put("Colorful Grid Accent 2", 203);
        styleNameMap.put("Colorful Grid Accent 3", 217);
        styleNameMap.put("Colorful Grid Accent 4", 231);
        styleNameMap.put("Colorful Grid Accent 5", 245);
        styleNameMap.put("Colorful Grid Accent 6", 259);
        styleNameMap.put("Colorful List", 170);
        styleNameMap.put("Colorful List Accent 1", 188);
        styleNameMap.put("Colorful List Accent 2", 202);
        styleNameMap.put("Colorful List Accent 3", 216);
        styleNameMap.put("Colorful List Accent 4", 230);
        styleNameMap.put("Colorful List Accent 5", 244);
        styleNameMap.put("Colorful List Accent 6", 258);
        styleNameMap.put("Colorful Shading", 169);
        styleNameMap.put("Colorful Shading Accent 1", 187);
        styleNameMap.put("Colorful Shading Accent 2", 201);
        styleNameMap.put("Colorful Shading Accent 3", 215);
        styleNameMap.put("Colorful Shading Accent 4", 229);
        styleNameMap.put("Colorful Shading Accent 5", 243);
        styleNameMap.put("Colorful Shading Accent 6", 257);
        styleNameMap.put("Dark List", 168);
        styleNameMap.put("Dark List Accent 1", 186);
        styleNameMap.put("Dark List Accent 2", 200);
        styleNameMap.put("Dark List Accent 3", 214);
        styleNameMap.put("Dark List Accent 4", 228);
        styleNameMap.put("Dark List Accent 5", 242);
        styleNameMap.put("Dark List Accent 6", 256);
        styleNameMap.put("Light Grid", 160);
        styleNameMap.put("Light Grid Accent 1", 174);
        styleNameMap.put("Light Grid Accent 2", 192);
        styleNameMap.put("Light Grid Accent 3", 206);
        styleNameMap.put("Light Grid Accent 4", 220);
        styleNameMap.put("Light Grid Accent 5", 234);
        styleNameMap.put("Light Grid Accent 6", 248);
        styleNameMap.put("Light List", 159);
        styleNameMap.put("Light List Accent 1", 173);
        styleNameMap.put("Light List Accent 2", 191);
        styleNameMap.put("Light List Accent 3", 205);
        styleNameMap.put("Light List Accent 4", 219);
        styleNameMap.put("Light List Accent 5", 233);
        styleNameMap.put("Light List Accent 6", 247);
        styleNameMap.put("Light Shading", 158);
        styleNameMap.put("Light Shading Accent 1", 172);
        styleNameMap.put("Light Shading Accent 2", 190);
        styleNameMap.put("Light Shading Accent 3", 204);
        styleNameMap.put("Light Shading Accent 4", 218);
        styleNameMap.put("Light Shading Accent 5", 232);
        styleNameMap.put("Light Shading Accent 6", 246);
        styleNameMap.put("Medium Grid 1", 165);
        styleNameMap.put("Medium Grid 1 Accent 1", 183);
        styleNameMap.put("Medium Grid 1 Accent 2", 197);
        styleNameMap.put("Medium Grid 1 Accent 3", 211);
        styleNameMap.put("Medium Grid 1 Accent 4", 225);
        styleNameMap.put("Medium Grid 1 Accent 5", 239);
        styleNameMap.put("Medium Grid 1 Accent 6", 253);
        styleNameMap.put("Medium Grid 2", 166);
        styleNameMap.put("Medium Grid 2 Accent 1", 184);
        styleNameMap.put("Medium Grid 2 Accent 2", 198);
        styleNameMap.put("Medium Grid 2 Accent 3", 212);
        styleNameMap.put("Medium Grid 2 Accent 4", 226);
        styleNameMap.put("Medium Grid 2 Accent 5", 240);
        styleNameMap.put("Medium Grid 2 Accent 6", 254);
        styleNameMap.put("Medium Grid 3", 167);
        styleNameMap.put("Medium Grid 3 Accent 1", 185);
        styleNameMap.put("Medium Grid 3 Accent 2", 199);
        styleNameMap.put("Medium Grid 3 Accent 3", 213);
        styleNameMap.put("Medium Grid 3 Accent 4", 227);
        styleNameMap.put("Medium Grid 3 Accent 5", 241);
        styleNameMap.put("Medium Grid 3 Accent 6", 255);
        styleNameMap.put("Medium List 1", 163);
        styleNameMap.put("Medium List 1 Accent 1", 177);
        styleNameMap.put("Medium List 1 Accent 2", 195);
        styleNameMap.put("Medium List 1 Accent 3", 209);
        styleNameMap.put("Medium List 1 Accent 4", 223);
        styleNameMap.put("Medium List 1 Accent 5", 237);
        styleNameMap.put("Medium List 1 Accent 6", 251);
        styleNameMap.put("Medium List 2", 164);
        styleNameMap.put("Medium List 2 Accent 1", 182);
        styleNameMap.put("Medium List 2 Accent 2", 196);
        styleNameMap.put("Medium List 2 Accent 3", 210);
        styleNameMap.put("Medium List 2 Accent 4", 224);
        styleNameMap.put("Medium List 2 Accent 5", 238);
        styleNameMap.put("Medium List 2 Accent 6", 252);
        styleNameMap.put("Medium Shading 1", 161);
        styleNameMap.put("Medium Shading 1 Accent 1", 175);
        styleNameMap.put("Medium Shading 1 Accent 2", 193);
        styleNameMap.put("Medium Shading 1 Accent 3", 207);
        styleNameMap.put("Medium Shading 1 Accent 4", 221);
        styleNameMap.put("Medium Shading 1 Accent 5", 235);
        styleNameMap.put("Medium Shading 1 Accent 6", 249);
        styleNameMap.put("Medium Shading 2", 162);
        styleNameMap.put("Medium Shading 2 Accent 1", 176);
        styleNameMap.put("Medium Shading 2 Accent 2", 194);
        styleNameMap.put("Medium Shading 2 Accent 3", 208);
        styleNameMap.put("Medium Shading 2 Accent 4", 222);
        styleNameMap.put("Medium Shading 2 Accent 5", 236);
        styleNameMap.put("Medium Shading 2 Accent 6", 250);
        styleNameMap.put("Table 3D effects 1", 142);
        styleNameMap.put("Table 3D effects 2", 143);
        styleNameMap.put("Table 3D effects 3", 144);
        styleNameMap.put("Table Classic 1", 114);
        styleNameMap.put("Table Classic 2", 115);
        styleNameMap.put("Table Classic 3", 116);
        styleNameMap.put("Table Classic 4", 117);
        styleNameMap.put("Table Colorful 1", 118);
        styleNameMap.put("Table Colorful 2", 119);
        styleNameMap.put("Table Colorful 3", 120);
        styleNameMap.put("Table Columns 1", 121);
        styleNameMap.put("Table Columns 2", 122);
        styleNameMap.put("Table Columns 3", 123);
        styleNameMap.put("Table Columns 4", 124);
        styleNameMap.put("Table Columns 5", 125);
        styleNameMap.put("Table Contemporary", 145);
        styleNameMap.put("Table Elegant", 146);
        styleNameMap.put("Table Grid", 154);
        styleNameMap.put("Table Grid 1", 126);
        styleNameMap.put("Table Grid 2", 127);
        styleNameMap.put("Table Grid 3", 128);
        styleNameMap.put("Table Grid 4", 129);
        styleNameMap.put("Table Grid 5", 130);
        styleNameMap.put("Table Grid 6", 131);
        styleNameMap.put("Table Grid 7", 132);
        styleNameMap.put("Table Grid 8", 133);
        styleNameMap.put("Table List 1", 134);
        styleNameMap.put("Table List 2", 135);
        styleNameMap.put("Table List 3", 136);
        styleNameMap.put("Table List 4", 137);
        styleNameMap.put("Table List 5", 138);
        styleNameMap.put("Table List 6", 139);
        styleNameMap.put("Table List 7", 140);
        styleNameMap.put("Table List 8", 141);
        styleNameMap.put("Normal Table", 105);
        styleNameMap.put("Table Professional", 147);
        styleNameMap.put("Table Simple 1", 111);
        styleNameMap.put("Table Simple 2", 112);
        styleNameMap.put("Table Simple 3", 113);
        styleNameMap.put("Table Subtle 1", 148);
        styleNameMap.put("Table Subtle 2", 149);
        styleNameMap.put("Table Theme", 155);
        styleNameMap.put("Table Web 1", 150);
        styleNameMap.put("Table Web 2", 151);
        styleNameMap.put("Table Web 3", 152);
        styleNameMap.put("Plain Table 1", 267);
        styleNameMap.put("Plain Table 2", 268);
        styleNameMap.put("Plain Table 3", 269);
        styleNameMap.put("Plain Table 4", 270);
        styleNameMap.put("Plain Table 5", 271);
        styleNameMap.put("Grid Table Light", 272);
        styleNameMap.put("Grid Table 1 Light", 273);
        styleNameMap.put("Grid Table 2", 274);
        styleNameMap.put("Grid Table 3", 275);
        styleNameMap.put("Grid Table 4", 276);
        styleNameMap.put("Grid Table 5 Dark", 277);
        styleNameMap.put("Grid Table 6 Colorful", 278);
        styleNameMap.put("Grid Table 7 Colorful", 279);
        styleNameMap.put("Grid Table 1 Light Accent 1", 280);
        styleNameMap.put("Grid Table 2 Accent 1", 281);
        styleNameMap.put("Grid Table 3 Accent 1", 282);
        styleNameMap.put("Grid Table 4 Accent 1", 283);
        styleNameMap.put("Grid Table 5 Dark Accent 1", 284);
        styleNameMap.put("Grid Table 6 Colorful Accent 1", 285);
        styleNameMap.put("Grid Table 7 Colorful Accent 1", 286);
        styleNameMap.put("Grid Table 1 Light Accent 2", 287);
        styleNameMap.put("Grid Table 2 Accent 2", 288);
        styleNameMap.put("Grid Table 3 Accent 2", 289);
        styleNameMap.put("Grid Table 4 Accent 2", 290);
        styleNameMap.put("Grid Table 5 Dark Accent 2", 291);
        styleNameMap.put("Grid Table 6 Colorful Accent 2", 292);
        styleNameMap.put("Grid Table 7 Colorful Accent 2", 293);
        styleNameMap.put("Grid Table 1 Light Accent 3", 294);
        styleNameMap.put("Grid Table 2 Accent 3", 295);
        styleNameMap.put("Grid Table 3 Accent 3", 296);
        styleNameMap.put("Grid Table 4 Accent 3", 297);
        styleNameMap.put("Grid Table 5 Dark Accent 3", 298);
        styleNameMap.put("Grid Table 6 Colorful Accent 3", 299);
        styleNameMap.put("Grid Table 7 Colorful Accent 3", 300);
        styleNameMap.put("Grid Table 1 Light Accent 4", 301);
        styleNameMap.put("Grid Table 2 Accent 4", 302);
        styleNameMap.put("Grid Table 3 Accent 4", 303);
        styleNameMap.put("Grid Table 4 Accent 4", 304);
        styleNameMap.put("Grid Table 5 Dark Accent 4", 305);
        styleNameMap.put("Grid Table 6 Colorful Accent 4", 306);
        styleNameMap.put("Grid Table 7 Colorful Accent 4", 307);
        styleNameMap.put("Grid Table 1 Light Accent 5", 308);
        styleNameMap.put("Grid Table 2 Accent 5", 309);
        styleNameMap.put("Grid Table 3 Accent 5", 310);
        styleNameMap.put("Grid Table 4 Accent 5", 311);
        styleNameMap.put("Grid Table 5 Dark Accent 5", 312);
        styleNameMap.put("Grid Table 6 Colorful Accent 5", 313);
        styleNameMap.put("Grid Table 7 Colorful Accent 5", 314);
        styleNameMap.put("Grid Table 1 Light Accent 6", 315);
        styleNameMap.put("Grid Table 2 Accent 6", 316);
        styleNameMap.put("Grid Table 3 Accent 6", 317);
        styleNameMap.put("Grid Table 4 Accent 6", 318);
        styleNameMap.put("Grid Table 5 Dark Accent 6", 319);
        styleNameMap.put("Grid Table 6 Colorful Accent 6", 320);
        styleNameMap.put("Grid Table 7 Colorful Accent 6", 321);
        styleNameMap.put("List Table 1 Light", 322);
        styleNameMap.put("List Table 2", 323);
        styleNameMap.put("List Table 3", 324);
        styleNameMap.put("List Table 4", 325);
        styleNameMap.put("List Table 5 Dark", 326);
        styleNameMap.put("List Table 6 Colorful", 327);
        styleNameMap.put("List Table 7 Colorful", 328);
        styleNameMap.put("List Table 1 Light Accent 1", 329);
        styleNameMap.put("List Table 2 Accent 1", 330);
        styleNameMap.put("List Table 3 Accent 1", 331);
        styleNameMap.put("List Table 4 Accent 1", 332);
        styleNameMap.put("List Table 5 Dark Accent 1", 333);
        styleNameMap.put("List Table 6 Colorful Accent 1", 334);
        styleNameMap.put("List Table 7 Colorful Accent 1", 335);
        styleNameMap.put("List Table 1 Light Accent 2", 336);
        styleNameMap.put("List Table 2 Accent 2", 337);
        styleNameMap.put("List Table 3 Accent 2", 338);
        styleNameMap.put("List Table 4 Accent 2", 339);
        styleNameMap.put("List Table 5 Dark Accent 2", 340);
        styleNameMap.put("List Table 6 Colorful Accent 2", 341);
        styleNameMap.put("List Table 7 Colorful Accent 2", 342);
        styleNameMap.put("List Table 1 Light Accent 3", 343);
        styleNameMap.put("List Table 2 Accent 3", 344);
        styleNameMap.put("List Table 3 Accent 3", 345);
        styleNameMap.put("List Table 4 Accent 3", 346);
        styleNameMap.put("List Table 5 Dark Accent 3", 347);
        styleNameMap.put("List Table 6 Colorful Accent 3", 348);
        styleNameMap.put("List Table 7 Colorful Accent 3", 349);
        styleNameMap.put("List Table 1 Light Accent 4", 350);
        styleNameMap.put("List Table 2 Accent 4", 351);
        styleNameMap.put("List Table 3 Accent 4", 352);
        styleNameMap.put("List Table 4 Accent 4", 353);
        styleNameMap.put("List Table 5 Dark Accent 4", 354);
        styleNameMap.put("List Table 6 Colorful Accent 4", 355);
        styleNameMap.put("List Table 7 Colorful Accent 4", 356);
        styleNameMap.put("List Table 1 Light Accent 5", 357);
        styleNameMap.put("List Table 2 Accent 5", 358);
        styleNameMap.put("List Table 3 Accent 5", 359);
        styleNameMap.put("List Table 4 Accent 5", 360);
        styleNameMap.put("List Table 5 Dark Accent 5", 361);
        styleNameMap.put("List Table 6 Colorful Accent 5", 362);
        styleNameMap.put("List Table 7 Colorful Accent 5", 363);
        styleNameMap.put("List Table 1 Light Accent 6", 364);
        styleNameMap.put("List Table 2 Accent 6", 365);
        styleNameMap.put("List Table 3 Accent 6", 366);
        styleNameMap.put("List Table 4 Accent 6", 367);
        styleNameMap.put("List Table 5 Dark Accent 6", 368);
        styleNameMap.put("List Table 6 Colorful Accent 6", 369);
        styleNameMap.put("List Table 7 Colorful Accent 6", 370);
        styleNameMap.put("Mention", 372);
        styleNameMap.put("Smart Hyperlink", 373);
        styleNameMap.put("Hashtag", 374);
        styleNameMap.put("Unresolved Mention", 375);
        // Values here are names, not codes. Only "Outline List 1" to "Outline List 3" and "Normal
        // Table" are keys outside the lower-case group.
        styleDisplayNames = new com.belvovio.metadata.internal.arabic.internal.StringMap<String>();
        styleDisplayNames.put("annotation reference", "Comment Reference");
        styleDisplayNames.put("endnote reference", "Endnote Reference");
        styleDisplayNames.put("footnote reference", "Footnote Reference");
        styleDisplayNames.put("line number", "Line Number");
        styleDisplayNames.put("page number", "Page Number");
        styleDisplayNames.put("annotation subject", "Comment Subject");
        styleDisplayNames.put("annotation text", "Comment Text");
        styleDisplayNames.put("caption", "Caption");
        styleDisplayNames.put("endnote text", "Endnote Text");
        styleDisplayNames.put("envelope address", "Envelope Address");
        styleDisplayNames.put("envelope return", "Envelope Return");
        styleDisplayNames.put("footer", "Footer");
        styleDisplayNames.put("footnote text", "Footnote Text");
        styleDisplayNames.put("header", "Header");
        styleDisplayNames.put("heading 1", "Heading 1");
        styleDisplayNames.put("heading 2", "Heading 2");
        styleDisplayNames.put("heading 3", "Heading 3");
        styleDisplayNames.put("heading 4", "Heading 4");
        styleDisplayNames.put("heading 5", "Heading 5");
        styleDisplayNames.put("heading 6", "Heading 6");
        styleDisplayNames.put("heading 7", "Heading 7");
        styleDisplayNames.put("heading 8", "Heading 8");
        styleDisplayNames.put("heading 9", "Heading 9");
        styleDisplayNames.put("index 1", "Index 1");
        styleDisplayNames.put("index 2", "Index 2");
        styleDisplayNames.put("index 3", "Index 3");
        styleDisplayNames.put("index 4", "Index 4");
        styleDisplayNames.put("index 5", "Index 5");
        styleDisplayNames.put("index 6", "Index 6");
        styleDisplayNames.put("index 7", "Index 7");
        styleDisplayNames.put("index 8", "Index 8");
        styleDisplayNames.put("index 9", "Index 9");
        styleDisplayNames.put("index heading", "Index Heading");
        styleDisplayNames.put("macro", "Macro");
        styleDisplayNames.put("note heading", "Note Heading");
        styleDisplayNames.put("table of authorities", "Table of Authorities");
        styleDisplayNames.put("table of figures", "Table of Figures");
        styleDisplayNames.put("toa heading", "TOA Heading");
        styleDisplayNames.put("toc 1", "TOC 1");
        styleDisplayNames.put("toc 2", "TOC 2");
        styleDisplayNames.put("toc 3", "TOC 3");
        styleDisplayNames.put("toc 4", "TOC 4");
        styleDisplayNames.put("toc 5", "TOC 5");
        styleDisplayNames.put("toc 6", "TOC 6");
        styleDisplayNames.put("toc 7", "TOC 7");
        styleDisplayNames.put("toc 8", "TOC 8");
        styleDisplayNames.put("toc 9", "TOC 9");
        styleDisplayNames.put("Outline List 1", "1 / a / i");
        styleDisplayNames.put("Outline List 2", "1 / 1.1 / 1.1.1");
        styleDisplayNames.put("Outline List 3", "Article / Section");
        styleDisplayNames.put("Normal Table", "Table Normal");
        // Registered out of code order. "800x600" gets code 3, which parseScreenSize also uses as
        // its fallback.
        screenSizeMap = new com.belvovio.metadata.internal.arabic.internal.CodePageMap();
        screenSizeMap.put("1024x768", 4);
        screenSizeMap.put("1152x882", 5);
        screenSizeMap.put("1152x900", 6);
        screenSizeMap.put("1280x1024", 7);
        screenSizeMap.put("1600x1200", 8);
        screenSizeMap.put("1800x1440", 9);
        screenSizeMap.put("1920x1200", 10);
        screenSizeMap.put("544x376", 0);
        screenSizeMap.put("640x480", 1);
        screenSizeMap.put("720x512", 2);
        screenSizeMap.put("800x600", 3);
    }
}
