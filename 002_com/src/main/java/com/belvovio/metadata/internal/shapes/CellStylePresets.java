/*
 * Builds ready-made TableStyleElement objects for a given Workbook, one preset per static method.
 * Each preset constructs a fresh element bound to the workbook, then applies some mix of font
 * flags (bold, italic, size, color), an alignment code, rotation, indent, a solid fill, and border
 * entries. Each border entry is a setBorder call with an index, a line-style name such as "thin",
 * "medium", "thick", "dashed", "dotted", "hair" or "none", the constant 2, an ARGB color and 0.0.
 * The class holds no fields, so presets share no state and may be called in any order. A few
 * presets take a flag or number that switches or picks settings, and several simply return another
 * preset's result.
 */
package com.belvovio.metadata.internal.shapes;

// Factory methods for the predefined table style elements; border indices, alignment codes and colors are passed through as-is.
class CellStylePresets {
    /**
     * Returns a new element whose only change from the constructor defaults is an italic font;
     * italicStyleAlt further down applies the identical single setting.
     */
    static TableStyleElement italicStyle(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setItalic(true);
        return style;
    }

    /**
     * Sets alignment code 1802 and nothing else, leaving font, fill and borders at whatever the
     * TableStyleElement constructor gives; formatStyle1802Alt repeats this exact setting in
     * separate code.
     */
    static TableStyleElement formatStyle1802(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setAlignment(1802);
        return style;
    }

    /**
     * Picks one of two alignment codes from centerContent and optionally applies an indent, so
     * callers can vary both without a dedicated preset. Example: (workbook, 2, true) yields
     * alignment 259 with indent 2, while (workbook, 0, false) yields alignment 257 and never calls
     * setIndent.
     */
    static TableStyleElement styleWithFormatAndIndent(Workbook workbook, int indent, boolean centerContent) {
        TableStyleElement style = new TableStyleElement(workbook);
        // Alignment is always written, one of the two branches runs for each call, so the result
        // never keeps the constructor's alignment.
        if (centerContent) {
            style.setAlignment(259);
        } else {
            style.setAlignment(257);
        }
        // Only strictly positive indents are applied; zero and negative values skip setIndent
        // entirely, leaving the indent the constructor set rather than writing 0 or a negative
        // number.
        if (indent > 0) {
            style.setIndent(indent);
        }
        return style;
    }

    /**
     * Writes thin black entries on border indices 3, 4, 5 and 0, in that order; the ARGB value
     * comes from DrawingColor.getBlack().toArgb() on each call rather than a cached constant.
     */
    static TableStyleElement allBordersThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        // Every border call in this class passes 2 as the third argument and 0.0 as the last, so
        // only the index, line-style name and color vary between presets.
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Produces the same four thin black entries (indices 3, 4, 5, 0) as allBordersThin; the two
     * bodies are independent, so editing one does not change the other.
     */
    static TableStyleElement allBordersThinAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Sets a single thin black entry on border index 3; compare bottomBorderThinOnly, which uses
     * index 4 instead.
     */
    static TableStyleElement bottomBorderThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Sets one thin black entry on border index 0 only, leaving every other index at constructor
     * defaults.
     */
    static TableStyleElement topBorderThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Writes thin black entries on indices 4 and 7, the only preset pairing exactly these two
     * indices.
     */
    static TableStyleElement bottomAndDiagonalBorderThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(7, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * White bold font on a solid black fill: setFillPattern(1) is applied before the fill color,
     * matching how the other filled presets here order the two calls. headerStyle returns this
     * method's result, so edits here also change headerStyle.
     */
    static TableStyleElement boldHeaderStyle(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setColor(DrawingColor.getWhite());
        style.getFont().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        return style;
    }

    /**
     * Another copy of the four-index thin black grid (3, 4, 5, 0) with no font or fill changes.
     */
    static TableStyleElement allBordersThinPlain(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold font plus thin black entries on indices 3, 4, 5 and 0; boldStyle and the
     * boldGridBorders family apply the same settings.
     */
    static TableStyleElement boldAllBordersThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Font size 9 and bold, then alignment 1802; boldSmallFormattedAlt sets the same three values
     * with bold and size swapped in order.
     */
    static TableStyleElement boldSmallFormatted(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setSize(9);
        style.getFont().setBold(true);
        style.setAlignment(1802);
        return style;
    }

    /**
     * Same four thin black border entries as allBordersThin, with nothing else changed.
     */
    static TableStyleElement allBordersThinBase(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Mixes explicit "none" entries on indices 3 and 5 with thin entries on 4 and 0, so all four
     * indices are written rather than leaving 3 and 5 untouched.
     */
    static TableStyleElement horizontalRulesStyle(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        // "none" is still passed with the black ARGB color; the color argument is supplied even
        // when the line style is "none".
        style.setBorder(3, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Delegates to boldHeaderStyle, so the result is a fresh element built by that method; any
     * change to boldHeaderStyle is inherited here.
     */
    static TableStyleElement headerStyle(Workbook workbook) {
        return boldHeaderStyle(workbook);
    }

    /**
     * With enabled false the returned element has nothing set beyond constructor defaults; with
     * true it gets thin black entries on 3, 4, 5 and 0.
     */
    static TableStyleElement allBordersIf(Workbook workbook, boolean enabled) {
        TableStyleElement style = new TableStyleElement(workbook);
        // The four border calls are all-or-nothing; there is no path that sets only some of them.
        if (enabled) {
            style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        }
        return style;
    }

    /**
     * Bold is applied unconditionally before the flag check, so enabled false still yields a bold
     * element, just without the four thin black borders.
     */
    static TableStyleElement boldBordersIf(Workbook workbook, boolean enabled) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        if (enabled) {
            style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        }
        return style;
    }

    /**
     * Bold plus the four thin black entries on 3, 4, 5 and 0, the same result as
     * boldAllBordersThin despite being separate code.
     */
    static TableStyleElement boldStyle(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Only the font is touched: bold true. Many presets further down (boldOnlyAlt, boldOnlyBeta
     * and the other boldOnly variants) repeat this exact body.
     */
    static TableStyleElement boldOnly(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        return style;
    }

    /**
     * Thin black entries on indices 3 and 4 only; topBottomThinAlt and the topBottomBordersThin
     * family produce the same pair.
     */
    static TableStyleElement twoSideBordersThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Writes an explicit "none" entry on index 8 and nothing else, so callers get a recorded entry
     * at that index instead of an absent one.
     */
    static TableStyleElement diagonalBorderNone(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(8, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Header look (white bold font, solid black fill) combined with "none" on indices 3 and 4 and
     * a thin black entry on 0; index 5 is left unset.
     */
    static TableStyleElement headerWithThinTop(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setColor(DrawingColor.getWhite());
        style.getFont().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        // Both "none" calls use the black color value even though no line is drawn, keeping the
        // argument list uniform.
        style.setBorder(3, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold font with thin black entries on indices 5 and 0; boldRightTopThin and
     * boldRightTopThinAlt repeat this.
     */
    static TableStyleElement boldRightTopBorders2(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black entries on indices 5 and 0 with no font change; rightTopBorderThin is an
     * identical copy.
     */
    static TableStyleElement rightTopBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Three explicit "none" entries on indices 3, 4 and 8; no index receives a visible line style.
     */
    static TableStyleElement noneBorderTriple(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(8, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Plain four-index thin black grid, one of many identical copies in this class;
     * defaultGridBorders* delegate to the Sigma copy, not this one.
     */
    static TableStyleElement gridBordersThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold font and the four thin black entries; identical to boldAllBordersThin and boldStyle.
     */
    static TableStyleElement boldGridBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black entries on 4, 5 and 0, i.e. the four-index grid minus index 3.
     */
    static TableStyleElement lowerBordersThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Same three-index pattern (4, 5, 0) as lowerBordersThin, written out separately.
     */
    static TableStyleElement lowerBordersThinAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Third copy of the 4, 5, 0 thin black pattern.
     */
    static TableStyleElement lowerBordersThinAlt2(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold font, "none" on 3, 4 and 5, and a thin black entry on 0, so exactly one index carries a
     * visible line; boldNoneExceptTop matches it.
     */
    static TableStyleElement boldNoBordersExceptTop(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(3, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold font with thin black entries on five indices: 3, 4, 5, 0 and 8.
     */
    static TableStyleElement boldFiveBordersThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(8, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * "none" on indices 3 and 5 and thin black on 0; unlike horizontalRulesStyle, index 4 is not
     * written.
     */
    static TableStyleElement leftRightNoneTopThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold font colored from RGB 51,51,153 on a solid fill built from RGB 192,192,192; no borders
     * are set.
     */
    static TableStyleElement boldBlueHeader(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        // DrawingColor.fromRgb takes red, green and blue components; here the font gets its own
        // color object independent of the fill.
        style.getFont().setColor(DrawingColor.fromRgb(51, 51, 153));
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Another independent copy of the four-index thin black grid.
     */
    static TableStyleElement gridBordersThinAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold plus the four thin black entries; same as boldGridBorders.
     */
    static TableStyleElement boldGridBordersAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black entries on indices 3 and 4 only, same as twoSideBordersThin.
     */
    static TableStyleElement topBottomThinAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Builds on the boldBlueHeader settings (bold, RGB 51,51,153 font, RGB 192,192,192 fill) and
     * adds font size 11 and a "thick" black entry on index 0.
     */
    static TableStyleElement boldBlueTitle(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(51, 51, 153));
        style.getFont().setSize(11);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(192, 192, 192));
        // This is the only border set here; indices 3, 4 and 5 stay at constructor defaults.
        style.setBorder(0, "thick", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Same behaviour as allBordersIf: false returns a bare element, true adds thin black entries
     * on 3, 4, 5 and 0.
     */
    static TableStyleElement allBordersIfAlt(Workbook workbook, boolean enabled) {
        TableStyleElement style = new TableStyleElement(workbook);
        if (enabled) {
            style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        }
        return style;
    }

    /**
     * Same behaviour as boldBordersIf: bold is always set and the four thin black entries are
     * added only when enabled is true.
     */
    static TableStyleElement boldGridBordersIf(Workbook workbook, boolean enabled) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        if (enabled) {
            style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        }
        return style;
    }

    /**
     * White bold size-11 font on a solid RGB 102,102,153 fill, a thick black entry on index 0 and
     * an explicit "none" on index 8.
     */
    static TableStyleElement boldPurpleTitle(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.getWhite());
        style.getFont().setSize(11);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(102, 102, 153));
        style.setBorder(0, "thick", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(8, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold font on an RGB 192,192,192 fill with thin black entries on indices 5 and 0.
     */
    static TableStyleElement boldFillTopRightBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(192, 192, 192));
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black entries on indices 5 and 0; identical to rightTopBorders.
     */
    static TableStyleElement rightTopBorderThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold font colored RGB 102,102,153 over an RGB 192,192,192 fill, with thin on 3, thick on 0
     * and explicit "none" on both 7 and 8.
     */
    static TableStyleElement boldPurpleHeaderBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(102, 102, 153));
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(192, 192, 192));
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thick", 2, DrawingColor.getBlack().toArgb(), 0.0);
        // Indices 7 and 8 are written as "none" rather than omitted, so the element carries
        // entries for four indices in total.
        style.setBorder(7, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(8, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Four-index thin black grid, unchanged from gridBordersThin.
     */
    static TableStyleElement gridBordersThinBeta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Four-index thin black grid, yet another separate copy.
     */
    static TableStyleElement gridBordersThinGamma(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Single thin black entry on index 4; bottomBorderThinAlt, bottomBorderThinBeta and
     * bottomBorderThinGamma repeat it.
     */
    static TableStyleElement bottomBorderThinOnly(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black entries on 4, 5 and 0, the same three-index pattern as lowerBordersThin.
     */
    static TableStyleElement lowerBordersThinBeta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold font, alignment 1802, "none" on indices 5 and 4 and thin black on 0;
     * boldFormattedBottomRight writes the same set with 4 and 5 in the other order.
     */
    static TableStyleElement boldFormattedLowerBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setAlignment(1802);
        style.setBorder(5, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold with alignment 1802 and thin black entries on six indices: 3, 4, 5, 0, 7 and 8.
     */
    static TableStyleElement boldFormattedSixBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setAlignment(1802);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(7, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(8, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold, alignment 1802, "none" on 4 and 5, thin black on 0; matches boldFormattedLowerBorders.
     */
    static TableStyleElement boldFormattedBottomRight(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setAlignment(1802);
        style.setBorder(4, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold with alignment 1802 plus the four-index thin black grid; formattedGridBorders is the
     * non-bold counterpart.
     */
    static TableStyleElement boldFormattedGrid(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setAlignment(1802);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold font at size 11 with no alignment, fill or border changes.
     */
    static TableStyleElement boldLargeText(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        return style;
    }

    /**
     * Bold font with a "medium" black entry on index 0 only; boldTopMediumBorderAlt is identical.
     */
    static TableStyleElement boldTopMediumBorder(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(0, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * A single "medium" black entry on index 0 with the font left at defaults.
     */
    static TableStyleElement topMediumBorder(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(0, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * White bold font on a solid fill from RGB 51,51,51; no alignment or borders.
     */
    static TableStyleElement boldDarkHeader(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(51, 51, 51));
        return style;
    }

    /**
     * White italic font, alignment 1802 and a solid RGB 51,51,51 fill; italicDarkNote is the same
     * without the alignment.
     */
    static TableStyleElement italicFormattedDarkNote(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setColor(DrawingColor.getWhite());
        style.getFont().setItalic(true);
        style.setAlignment(1802);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(51, 51, 51));
        return style;
    }

    /**
     * White italic font on a solid RGB 51,51,51 fill, no alignment code.
     */
    static TableStyleElement italicDarkNote(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setColor(DrawingColor.getWhite());
        style.getFont().setItalic(true);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(51, 51, 51));
        return style;
    }

    /**
     * A single "thick" black entry on index 3.
     */
    static TableStyleElement leftThickBorder(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thick", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold font with "medium" black entries on indices 5 and 0.
     */
    static TableStyleElement boldRightTopMediumBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(5, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * One thin black entry on index 5; rightBorderThinAlt, Beta and Gamma are identical copies.
     */
    static TableStyleElement rightBorderThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Index 3 gets "thin" and index 0 gets "medium", both black, so the two indices differ in
     * weight.
     */
    static TableStyleElement leftThinTopMediumBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * One thin black entry on index 3; the many leftBorderThin* variants below produce the same
     * element.
     */
    static TableStyleElement leftBorderThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold font plus one thin black entry on index 3.
     */
    static TableStyleElement boldLeftBorderThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Same single thin black entry on index 3 as leftBorderThin.
     */
    static TableStyleElement leftBorderThinAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Four-index thin black grid, another separate copy.
     */
    static TableStyleElement gridBordersThinDelta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Single thin black entry on index 4, same as bottomBorderThinOnly.
     */
    static TableStyleElement bottomBorderThinAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold, "none" on 3, 4 and 5, thin black on 0; same as boldNoBordersExceptTop.
     */
    static TableStyleElement boldNoneExceptTop(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(3, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold font with thin black entries on all six indices used by sixBordersThin: 3, 4, 5, 0, 7,
     * 8.
     */
    static TableStyleElement boldSixBordersThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(7, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(8, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold, "none" on indices 4 and 5, thin black on 0; index 3 is not written, unlike
     * boldNoneExceptTop.
     */
    static TableStyleElement boldBottomRightNone(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(4, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold, alignment 1802 and the four-index thin black grid; same as boldFormattedGrid.
     */
    static TableStyleElement boldFormattedGridAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setAlignment(1802);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold font on a solid RGB 255,255,204 fill with thin black entries on 3, 4, 5 and 0.
     */
    static TableStyleElement boldYellowGrid(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(255, 255, 204));
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold italic font on an RGB 255,255,204 fill, thin black on index 5 and thick black on index
     * 0.
     */
    static TableStyleElement boldItalicYellowAccent(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setItalic(true);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(255, 255, 204));
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thick", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold with thin black entries on 5 and 0, same as boldRightTopBorders2.
     */
    static TableStyleElement boldRightTopThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * One thin black entry on index 8, the visible counterpart of diagonalBorderNone's "none"
     * entry.
     */
    static TableStyleElement diagonalBorderThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(8, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Extends the boldItalicYellowAccent border pattern (thin 5, thick 0) on the same RGB
     * 255,255,204 fill, but without italics and with an explicit "none" on index 8.
     */
    static TableStyleElement boldYellowAccentDiagonal(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(255, 255, 204));
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thick", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(8, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold only; same body as boldOnly.
     */
    static TableStyleElement boldOnlyAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        return style;
    }

    /**
     * Single thin black entry on index 3.
     */
    static TableStyleElement leftBorderThinBeta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold only, another copy of boldOnly.
     */
    static TableStyleElement boldOnlyBeta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        return style;
    }

    /**
     * Solid fill built from RGB 192,192,192 with no font or border changes; greyFillOnly,
     * greyFillBeta and greyFillGamma match it.
     */
    static TableStyleElement greyFillAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Alignment 259 (the same code styleWithFormatAndIndent uses when centerContent is true) over
     * a solid RGB 192,192,192 fill.
     */
    static TableStyleElement centeredGreyFill(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setAlignment(259);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Single thin black entry on index 3.
     */
    static TableStyleElement leftBorderThinGamma(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Single thin black entry on index 5.
     */
    static TableStyleElement rightBorderThinAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black entries on six indices, 3, 4, 5, 0, 7 and 8; sixBordersThinAlt returns this
     * method's result.
     */
    static TableStyleElement sixBordersThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(7, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(8, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Delegates to sixBordersThin, so it always reflects that method's current six-index setup.
     */
    static TableStyleElement sixBordersThinAlt(Workbook workbook) {
        return sixBordersThin(workbook);
    }

    /**
     * Bold only.
     */
    static TableStyleElement boldOnlyGamma(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        return style;
    }

    /**
     * Four-index thin black grid.
     */
    static TableStyleElement gridBordersThinEpsilon(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold size-12 font with rotation 90; boldRotated is the same without the size change.
     */
    static TableStyleElement boldRotatedLargeText(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(12);
        style.setRotation(90);
        return style;
    }

    /**
     * Thin black entries on indices 3 and 0.
     */
    static TableStyleElement leftTopBordersThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold plus four-index thin black grid.
     */
    static TableStyleElement boldGridBordersBeta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Same white-bold-on-black fill as boldHeaderStyle, but written out rather than delegating, so
     * it does not follow edits to boldHeaderStyle.
     */
    static TableStyleElement boldHeaderStyleAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setColor(DrawingColor.getWhite());
        style.getFont().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        return style;
    }

    /**
     * Bold with a "medium" black entry on index 0; same as boldTopMediumBorder.
     */
    static TableStyleElement boldTopMediumBorderAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(0, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold only.
     */
    static TableStyleElement boldOnlyDelta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        return style;
    }

    /**
     * Bold only.
     */
    static TableStyleElement boldOnlyEta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        return style;
    }

    /**
     * Bold with thin black entries on indices 3 and 5.
     */
    static TableStyleElement boldLeftRightBordersThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black entries on indices 3 and 5, no font change.
     */
    static TableStyleElement leftRightBordersThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * The only preset whose line style is computed: the int borderStyle is converted by
     * NumberParser.toBorderLineStyle and the resulting style name is written on index 3 in black.
     */
    static TableStyleElement leftBorderByStyle(Workbook workbook, int borderStyle) {
        TableStyleElement style = new TableStyleElement(workbook);
        // Whatever toBorderLineStyle returns is passed straight to setBorder with no check here,
        // so handling of unrecognised numbers rests entirely on that conversion and on setBorder.
        style.setBorder(3, NumberParser.toBorderLineStyle(borderStyle), 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * "medium" black entries on indices 3 and 4.
     */
    static TableStyleElement leftBottomMediumBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold font with thin black on 3, thick black on 5 and thin black on 0, so index 5 is the
     * heaviest line.
     */
    static TableStyleElement boldThickRightBorder(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thick", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Single explicit "none" entry on index 0.
     */
    static TableStyleElement topBorderNone(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(0, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin entries on 3, 4, 5 and 0 colored from RGB 128,128,128 instead of black; a new
     * DrawingColor is built for each call.
     */
    static TableStyleElement greyBordersThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        // Color is converted with toArgb() because setBorder takes the packed ARGB value, while
        // font and fill setters take the DrawingColor itself.
        style.setBorder(3, "thin", 2, DrawingColor.fromRgb(128, 128, 128).toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.fromRgb(128, 128, 128).toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.fromRgb(128, 128, 128).toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.fromRgb(128, 128, 128).toArgb(), 0.0);
        return style;
    }

    /**
     * Four-index thin black grid.
     */
    static TableStyleElement gridBordersThinZeta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Like greyBordersThin, but index 4 uses black while 3, 5 and 0 use RGB 128,128,128.
     */
    static TableStyleElement greyBordersBlackBottom(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.fromRgb(128, 128, 128).toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.fromRgb(128, 128, 128).toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.fromRgb(128, 128, 128).toArgb(), 0.0);
        return style;
    }

    /**
     * Thin RGB 128,128,128 entries on indices 3, 4 and 5; index 0 is left unset.
     */
    static TableStyleElement greyBordersNoTop(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.fromRgb(128, 128, 128).toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.fromRgb(128, 128, 128).toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.fromRgb(128, 128, 128).toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black entries on indices 0 and 4; topBottomBorderThinAlt writes the same pair in
     * reverse order.
     */
    static TableStyleElement topBottomBorderThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold font, a thin RGB 128,128,128 entry on index 5, then a solid fill from RGB 128,128,0.
     */
    static TableStyleElement boldOliveAccent(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        // The border is written before the fill here; the two settings target different
        // properties, so the result has both.
        style.setBorder(5, "thin", 2, DrawingColor.fromRgb(128, 128, 128).toArgb(), 0.0);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(128, 128, 0));
        return style;
    }

    /**
     * Bold font colored RGB 128,128,0 on a solid RGB 51,51,0 fill, no borders.
     */
    static TableStyleElement boldOliveDarkHeader(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(128, 128, 0));
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(51, 51, 0));
        return style;
    }

    /**
     * Thin black entries on indices 3 and 4, same as twoSideBordersThin.
     */
    static TableStyleElement leftBottomBorderThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Single "none" entry on index 3; leftBorderNoneAlt repeats it.
     */
    static TableStyleElement leftBorderNone(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Single thin black entry on index 4.
     */
    static TableStyleElement bottomBorderThinBeta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold font on a solid RGB 128,128,0 fill.
     */
    static TableStyleElement boldOliveFill(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(128, 128, 0));
        return style;
    }

    /**
     * Four-index thin black grid.
     */
    static TableStyleElement gridBordersThinEta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin entries on indices 3 and 4 colored from RGB 128,0,0.
     */
    static TableStyleElement leftBottomMaroonBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.fromRgb(128, 0, 0).toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.fromRgb(128, 0, 0).toArgb(), 0.0);
        return style;
    }

    /**
     * Bold font, a thick RGB 128,0,0 entry on index 5 and a thin one in the same color on index 0.
     */
    static TableStyleElement boldMaroonThickRight(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(5, "thick", 2, DrawingColor.fromRgb(128, 0, 0).toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.fromRgb(128, 0, 0).toArgb(), 0.0);
        return style;
    }

    /**
     * One thin RGB 128,0,0 entry on index 3; leftBorderMaroon is identical.
     */
    static TableStyleElement leftMaroonBorder(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.fromRgb(128, 0, 0).toArgb(), 0.0);
        return style;
    }

    /**
     * Single thin black entry on index 3.
     */
    static TableStyleElement leftBorderThinDelta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black entries on 3 and 4.
     */
    static TableStyleElement leftBottomBorderThinBeta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black entries on 3, 4, 5, 7 and 0; fiveBordersThinAlt also writes five entries but uses
     * index 8 where this one uses 7.
     */
    static TableStyleElement fiveBordersThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(7, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold only.
     */
    static TableStyleElement boldOnlyEpsilon(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        return style;
    }

    /**
     * White bold font on a solid black fill, with "medium" black on index 3 and thin black on 4, 5
     * and 0, making index 3 the heaviest line.
     */
    static TableStyleElement boldMediumLeftHeader(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setBorder(3, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        // The fill is applied after the borders here; the two are independent settings, so this
        // order gives the same result as fill-first presets.
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        return style;
    }

    /**
     * Bold only.
     */
    static TableStyleElement boldOnlyZeta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        return style;
    }

    /**
     * Solid RGB 192,192,192 fill only.
     */
    static TableStyleElement greyFillOnly(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Bold with a thin black entry on index 0; boldTopBorderThinAlt, Beta and Gamma are copies.
     */
    static TableStyleElement boldTopBorderThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * White bold font on solid black fill, the same settings as boldHeaderStyle written in a
     * different call order.
     */
    static TableStyleElement boldDarkFillOnly(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        return style;
    }

    /**
     * Bold, thin black on index 0, and a solid RGB 192,192,192 fill; boldGreyFillTopBorder sets
     * the same values with fill before border.
     */
    static TableStyleElement boldTopBorderGreyFill(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Bold font with thin black entries on 4, 5 and 0.
     */
    static TableStyleElement boldLowerBordersThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black entries on 4, 5 and 0.
     */
    static TableStyleElement lowerBordersThinGamma(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold is always set; when enabled is true, thin black entries go on 3, 4 and 5 only, so
     * unlike boldBordersIf index 0 is never written.
     */
    static TableStyleElement boldPartialBordersIf(Workbook workbook, boolean enabled) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        if (enabled) {
            style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        }
        return style;
    }

    /**
     * With enabled true, thin black entries on 3, 4 and 5 (not 0); with false the element is
     * returned with nothing set.
     */
    static TableStyleElement gridBordersIf(Workbook workbook, boolean enabled) {
        TableStyleElement style = new TableStyleElement(workbook);
        if (enabled) {
            style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        }
        return style;
    }

    /**
     * Bold, alignment 1802 and a thin black entry on index 0.
     */
    static TableStyleElement boldFormattedTopBorder(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setAlignment(1802);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * "medium" black entries on indices 3 and 4, then alignment 1802; the alignment is set after
     * the borders but is a separate property.
     */
    static TableStyleElement formattedTopMediumBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setAlignment(1802);
        return style;
    }

    /**
     * "medium" black on index 3 and thin black on index 4.
     */
    static TableStyleElement leftMediumBottomThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold with "medium" black entries on 5, 0 and 4; index 3 is left unset.
     */
    static TableStyleElement boldMediumRightTopBottom(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(5, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Single "medium" black entry on index 3; leftBorderMediumAlt is identical.
     */
    static TableStyleElement leftBorderMedium(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Single thin black entry on index 5.
     */
    static TableStyleElement rightBorderThinBeta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Single "none" entry on index 3, same as leftBorderNone.
     */
    static TableStyleElement leftBorderNoneAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Single thin black entry on index 3.
     */
    static TableStyleElement leftBorderThinEpsilon(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * "none" on index 3 with "medium" black on 5 and 0.
     */
    static TableStyleElement leftNoneRightTopMedium(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Four-index thin black grid.
     */
    static TableStyleElement gridBordersThinTheta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold RGB 128,0,0 font; thin RGB 128,0,0 entries on 3, 4, 5 and 8, and a thin black entry on
     * 0, so index 0 is the only black line.
     */
    static TableStyleElement boldMaroonHeader(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(128, 0, 0));
        style.setBorder(3, "thin", 2, DrawingColor.fromRgb(128, 0, 0).toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.fromRgb(128, 0, 0).toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.fromRgb(128, 0, 0).toArgb(), 0.0);
        style.setBorder(8, "thin", 2, DrawingColor.fromRgb(128, 0, 0).toArgb(), 0.0);
        // Index 0 deliberately takes getBlack() while the preceding four calls use RGB 128,0,0.
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold size-12 font colored RGB 128,128,0, rotated 90 with alignment 257; thin black on 3, 4
     * and 0, thin RGB 128,0,0 on 5.
     */
    static TableStyleElement boldOliveRotatedHeader(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(128, 128, 0));
        style.getFont().setSize(12);
        style.setRotation(90);
        style.setAlignment(257);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        // Index 5 alone uses the RGB 128,0,0 color among the four border entries.
        style.setBorder(5, "thin", 2, DrawingColor.fromRgb(128, 0, 0).toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Same layout as boldOliveRotatedHeader, but the font color is built with fromRgb(0, 0, 0)
     * instead of RGB 128,128,0; borders are unchanged, including RGB 128,0,0 on index 5.
     */
    static TableStyleElement boldBlackRotatedHeader(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(0, 0, 0));
        style.getFont().setSize(12);
        style.setRotation(90);
        style.setAlignment(257);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.fromRgb(128, 0, 0).toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Four-index thin black grid.
     */
    static TableStyleElement gridBordersThinIota(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Font colored with getBlack() and alignment 257, no fill or borders.
     */
    static TableStyleElement formattedBlackFont(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setColor(DrawingColor.getBlack());
        style.setAlignment(257);
        return style;
    }

    /**
     * Thin black entries on 3 and 4.
     */
    static TableStyleElement topBottomBordersThinBeta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold over a solid RGB 192,192,192 fill with "none" on index 3, thin black on 0 and "none" on
     * 8.
     */
    static TableStyleElement boldNoneTopDiagonal(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(3, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(8, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Bold with thin black on 4, 5 and 0.
     */
    static TableStyleElement boldLowerBordersThinAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * When enabled is true, thin black entries on 3, 4 and 5; false returns a bare element. Same
     * as gridBordersIf.
     */
    static TableStyleElement partialBordersIf(Workbook workbook, boolean enabled) {
        TableStyleElement style = new TableStyleElement(workbook);
        if (enabled) {
            style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        }
        return style;
    }

    /**
     * Bold size-11 font with RGB 128,0,0 borders: thin on 3, thick on 5, thin on 0; the font color
     * itself is not changed.
     */
    static TableStyleElement boldMaroonTitle(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.setBorder(3, "thin", 2, DrawingColor.fromRgb(128, 0, 0).toArgb(), 0.0);
        style.setBorder(5, "thick", 2, DrawingColor.fromRgb(128, 0, 0).toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.fromRgb(128, 0, 0).toArgb(), 0.0);
        return style;
    }

    /**
     * Bold size-12 font rotated 90, with thin RGB 128,0,0 entries on indices 5 and 0.
     */
    static TableStyleElement boldMaroonRotatedBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(12);
        style.setRotation(90);
        style.setBorder(5, "thin", 2, DrawingColor.fromRgb(128, 0, 0).toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.fromRgb(128, 0, 0).toArgb(), 0.0);
        return style;
    }

    /**
     * Thin RGB 128,0,0 entries on indices 3 and 4, followed by alignment 257.
     */
    static TableStyleElement maroonBottomBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.fromRgb(128, 0, 0).toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.fromRgb(128, 0, 0).toArgb(), 0.0);
        style.setAlignment(257);
        return style;
    }

    /**
     * Single thin black entry on index 3.
     */
    static TableStyleElement leftBorderThinZeta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin RGB 128,0,0 entry on index 3, identical to leftMaroonBorder.
     */
    static TableStyleElement leftBorderMaroon(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.fromRgb(128, 0, 0).toArgb(), 0.0);
        return style;
    }

    /**
     * Same index and color as leftBorderMaroon but with the "dotted" line style.
     */
    static TableStyleElement leftBorderDottedMaroon(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "dotted", 2, DrawingColor.fromRgb(128, 0, 0).toArgb(), 0.0);
        return style;
    }

    /**
     * Same index and color as leftBorderMaroon but with the "hair" line style.
     */
    static TableStyleElement leftBorderHairMaroon(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "hair", 2, DrawingColor.fromRgb(128, 0, 0).toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black entries on 3 and 4.
     */
    static TableStyleElement topBottomBordersThinGamma(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Four-index thin black grid.
     */
    static TableStyleElement gridBordersThinKappa(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold only.
     */
    static TableStyleElement boldOnlyTheta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        return style;
    }

    /**
     * Bold with thin black on 4, 5 and 0.
     */
    static TableStyleElement boldLowerBordersThinBeta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold with thin black on index 0.
     */
    static TableStyleElement boldTopBorderThinAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Solid RGB 192,192,192 fill only.
     */
    static TableStyleElement greyFillBeta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Bold, rotated 90 with alignment 257, and the four-index thin black grid.
     */
    static TableStyleElement boldRotatedGridBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setRotation(90);
        style.setAlignment(257);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold plus four-index thin black grid.
     */
    static TableStyleElement boldGridBordersGamma(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Alignment 1802 only; same as formatStyle1802.
     */
    static TableStyleElement formatStyle1802Alt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setAlignment(1802);
        return style;
    }

    /**
     * Thin black entries on 3 and 4.
     */
    static TableStyleElement topBottomBordersThinDelta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Single thin black entry on index 3.
     */
    static TableStyleElement leftBorderThinEta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * White bold font on solid RGB 51,51,51 fill, thin black on index 0 and "none" on 8.
     */
    static TableStyleElement boldDarkHeaderTopBorder(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(8, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(51, 51, 51));
        return style;
    }

    /**
     * Bold with thin black on 4, 5 and 0.
     */
    static TableStyleElement boldLowerBordersThinGamma(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black on 4, 5 and 0.
     */
    static TableStyleElement lowerBordersThinDelta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold always; thin black on 3, 4 and 5 only when enabled is true. Same as
     * boldPartialBordersIf.
     */
    static TableStyleElement boldPartialBordersIfAlt(Workbook workbook, boolean enabled) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        if (enabled) {
            style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        }
        return style;
    }

    /**
     * Thin black on 3, 4 and 5 when enabled; otherwise nothing is set.
     */
    static TableStyleElement partialBordersIfAlt(Workbook workbook, boolean enabled) {
        TableStyleElement style = new TableStyleElement(workbook);
        if (enabled) {
            style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        }
        return style;
    }

    /**
     * Bold font and rotation 90, no size or alignment change.
     */
    static TableStyleElement boldRotated(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setRotation(90);
        return style;
    }

    /**
     * "medium" black on 3 and 4, thin black on 5 and 0, then alignment 257.
     */
    static TableStyleElement formattedMediumLeftBottomBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setAlignment(257);
        return style;
    }

    /**
     * Bold with thin black entries on 3, 5 and 0; index 4 is left unset.
     */
    static TableStyleElement boldLeftRightTopBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Single "medium" black entry on index 3.
     */
    static TableStyleElement leftBorderMediumAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black entries on 3 and 4.
     */
    static TableStyleElement topBottomBordersThinEpsilon(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Four-index thin black grid.
     */
    static TableStyleElement gridBordersThinLambda(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold only.
     */
    static TableStyleElement boldOnlyIota(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        return style;
    }

    /**
     * Bold plus four-index thin black grid.
     */
    static TableStyleElement boldGridBordersDelta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold with thin black on index 0.
     */
    static TableStyleElement boldTopBorderThinBeta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold font colored RGB 255,204,0 on a solid black fill.
     */
    static TableStyleElement boldGoldOnBlack(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(255, 204, 0));
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        return style;
    }

    /**
     * Four-index thin black grid.
     */
    static TableStyleElement gridBordersThinMu(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black entries on 3 and 4.
     */
    static TableStyleElement topBottomBordersThinZeta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold, size 9 and alignment 1802, same values as boldSmallFormatted.
     */
    static TableStyleElement boldSmallFormattedAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(9);
        style.setAlignment(1802);
        return style;
    }

    /**
     * Thin black entries on 3 and 4.
     */
    static TableStyleElement topBottomBordersThinEta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Single thin black entry on index 3.
     */
    static TableStyleElement leftBorderThinTheta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold with thin black on 3 and 0, "none" on 8, over a solid RGB 255,204,0 fill; the font
     * color is left at default.
     */
    static TableStyleElement boldGoldFillBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(8, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(255, 204, 0));
        return style;
    }

    /**
     * Thin black on 4, 5 and 0.
     */
    static TableStyleElement lowerBordersThinEpsilon(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black on 3, 4 and 5 when enabled; bare element otherwise.
     */
    static TableStyleElement partialBordersIfBeta(Workbook workbook, boolean enabled) {
        TableStyleElement style = new TableStyleElement(workbook);
        if (enabled) {
            style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        }
        return style;
    }

    /**
     * Extends boldGoldOnBlack (RGB 255,204,0 bold font, black fill) with thin black entries on 3,
     * 5 and 0.
     */
    static TableStyleElement boldGoldOnBlackBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(255, 204, 0));
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        return style;
    }

    /**
     * Alignment 1802 plus the four-index thin black grid, no font change.
     */
    static TableStyleElement formattedGridBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setAlignment(1802);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * "dotted" black entry on index 3.
     */
    static TableStyleElement leftBorderDotted(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "dotted", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * "hair" black entry on index 3.
     */
    static TableStyleElement leftBorderHair(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "hair", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Four-index thin black grid.
     */
    static TableStyleElement gridBordersThinNu(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Single thin black entry on index 4.
     */
    static TableStyleElement bottomBorderThinGamma(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black entries on indices 4 and 0, the same pair as topBottomBorderThin.
     */
    static TableStyleElement topBottomBorderThinAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black on 3, 4, 5, 0 and 8, matching the borders of boldFiveBordersThin without the bold
     * font.
     */
    static TableStyleElement fiveBordersThinAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(8, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Four-index thin black grid.
     */
    static TableStyleElement gridBordersThinXi(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Four-index thin black grid.
     */
    static TableStyleElement gridBordersThinOmicron(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black entries on 3 and 4.
     */
    static TableStyleElement topBottomBordersThinTheta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black entries on 3 and 4.
     */
    static TableStyleElement topBottomBordersThinIota(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black on 4, 5 and 0.
     */
    static TableStyleElement lowerBordersThinZeta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black on 3, 4 and 5 when enabled; bare element otherwise.
     */
    static TableStyleElement partialBordersIfGamma(Workbook workbook, boolean enabled) {
        TableStyleElement style = new TableStyleElement(workbook);
        if (enabled) {
            style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
            style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        }
        return style;
    }

    /**
     * Thin black entries on 3, 5 and 0.
     */
    static TableStyleElement leftRightTopBordersThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Four-index thin black grid.
     */
    static TableStyleElement gridBordersThinPi(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Single thin black entry on index 0.
     */
    static TableStyleElement topBorderThinAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Single thin black entry on index 5.
     */
    static TableStyleElement rightBorderThinGamma(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Four-index thin black grid.
     */
    static TableStyleElement gridBordersThinRho(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Four-index thin black grid; every defaultGridBorders* method returns this method's result,
     * so changing it changes all of them at once.
     */
    static TableStyleElement gridBordersThinSigma(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * White bold font on solid black fill; boldHeaderStyleGamma delegates here.
     */
    static TableStyleElement boldHeaderStyleBeta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        return style;
    }

    /**
     * Same as boldHeaderStyleBeta plus alignment 259; centeredBoldHeaderStyleAlt delegates here.
     */
    static TableStyleElement centeredBoldHeaderStyle(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        style.setAlignment(259);
        return style;
    }

    /**
     * Bold size-11 font, alignment 257 and a thin black entry on index 0; boldLargeTopBorderAlt
     * returns this result.
     */
    static TableStyleElement boldLargeTopBorder(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.setAlignment(257);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Delegates to boldLargeTopBorder.
     */
    static TableStyleElement boldLargeTopBorderAlt(Workbook workbook) {
        return boldLargeTopBorder(workbook);
    }

    /**
     * Alignment 1792 only.
     */
    static TableStyleElement formatStyle1792(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setAlignment(1792);
        return style;
    }

    /**
     * Font size 11 with alignment 257.
     */
    static TableStyleElement largeFormattedText(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setSize(11);
        style.setAlignment(257);
        return style;
    }

    /**
     * Font size 11 with nothing else changed.
     */
    static TableStyleElement largeText(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setSize(11);
        return style;
    }

    /**
     * Italic font, alignment 257 and a solid RGB 192,192,192 fill.
     */
    static TableStyleElement italicGreyFill(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setItalic(true);
        style.setAlignment(257);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Alignment 257 over a solid RGB 192,192,192 fill; formattedGreyFillAlt is identical.
     */
    static TableStyleElement formattedGreyFill(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setAlignment(257);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Bold, alignment 1792 and a solid RGB 192,192,192 fill.
     */
    static TableStyleElement boldGreyFill1792(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setAlignment(1792);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Bold size-11 font with a thin black entry on index 0, no alignment.
     */
    static TableStyleElement boldLargeTextTopBorder(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * White font on a solid black fill without bold.
     */
    static TableStyleElement whiteOnBlack(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        return style;
    }

    /**
     * Delegates to gridBordersThinSigma, one of nine defaultGridBorders* methods that do so.
     */
    static TableStyleElement defaultGridBorders(Workbook workbook) {
        return gridBordersThinSigma(workbook);
    }

    /**
     * Bold size-11 white font on solid black fill; boldLargeHeaderAlt returns this result.
     */
    static TableStyleElement boldLargeHeader(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        return style;
    }

    /**
     * Same as boldLargeHeader plus alignment 259; centeredBoldLargeHeaderAlt returns this result.
     */
    static TableStyleElement centeredBoldLargeHeader(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        style.setAlignment(259);
        return style;
    }

    /**
     * Bold size-11 font, alignment 257 and a solid RGB 255,255,204 fill.
     */
    static TableStyleElement formattedBoldLargeYellowFill(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.setAlignment(257);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(255, 255, 204));
        return style;
    }

    /**
     * Bold with alignment 257; boldFormattedAlt is identical.
     */
    static TableStyleElement boldFormatted(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setAlignment(257);
        return style;
    }

    /**
     * Bold only.
     */
    static TableStyleElement boldOnlyKappa(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        return style;
    }

    /**
     * Bold font colored RGB 51,51,51 with alignment 257.
     */
    static TableStyleElement boldDarkGreyFormatted(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(51, 51, 51));
        style.setAlignment(257);
        return style;
    }

    /**
     * Bold font colored RGB 51,51,51, no alignment.
     */
    static TableStyleElement boldDarkGreyText(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(51, 51, 51));
        return style;
    }

    /**
     * Font colored RGB 51,51,51 with alignment 257, not bold.
     */
    static TableStyleElement darkGreyFormatted(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setColor(DrawingColor.fromRgb(51, 51, 51));
        style.setAlignment(257);
        return style;
    }

    /**
     * Font colored RGB 51,51,51 only.
     */
    static TableStyleElement darkGreyText(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setColor(DrawingColor.fromRgb(51, 51, 51));
        return style;
    }

    /**
     * Bold size-11 font with a thick black entry on index 0.
     */
    static TableStyleElement boldLargeThickTop(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.setBorder(0, "thick", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black entries on 3 and 4.
     */
    static TableStyleElement topBottomBordersThinKappa(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold size-11 font on a solid RGB 255,255,204 fill, no alignment.
     */
    static TableStyleElement boldLargeYellowFill(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(255, 255, 204));
        return style;
    }

    /**
     * Bold only.
     */
    static TableStyleElement boldOnlyLambda(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        return style;
    }

    /**
     * Bold RGB 51,51,51 font and a thin entry on index 0 in that same RGB 51,51,51 color, built as
     * a second DrawingColor.
     */
    static TableStyleElement boldDarkGreyTopBorder(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(51, 51, 51));
        style.setBorder(0, "thin", 2, DrawingColor.fromRgb(51, 51, 51).toArgb(), 0.0);
        return style;
    }

    /**
     * Delegates to gridBordersThinSigma.
     */
    static TableStyleElement defaultGridBordersAlt(Workbook workbook) {
        return gridBordersThinSigma(workbook);
    }

    /**
     * Same as boldLargeHeader plus a thick black entry on index 0.
     */
    static TableStyleElement boldLargeHeaderThickTop(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        style.setBorder(0, "thick", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Same as centeredBoldLargeHeader plus a thick black entry on index 0.
     */
    static TableStyleElement centeredBoldLargeHeaderThickTop(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        style.setAlignment(259);
        style.setBorder(0, "thick", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * White bold font on solid RGB 51,51,51 fill with a thin black entry on index 0.
     */
    static TableStyleElement boldDarkHeaderThinTop(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(51, 51, 51));
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Single thin black entry on index 0.
     */
    static TableStyleElement topBorderThinBeta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold only.
     */
    static TableStyleElement boldOnlyMu(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        return style;
    }

    /**
     * Bold with a solid RGB 192,192,192 fill and thin black on index 0; same values as
     * boldTopBorderGreyFill.
     */
    static TableStyleElement boldGreyFillTopBorder(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(192, 192, 192));
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Single thin black entry on index 0.
     */
    static TableStyleElement topBorderThinGamma(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold with thin black on index 0.
     */
    static TableStyleElement boldTopBorderThinGamma(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold size-11 white font on solid RGB 51,51,51 fill.
     */
    static TableStyleElement boldLargeDarkHeader(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(51, 51, 51));
        return style;
    }

    /**
     * Delegates to gridBordersThinSigma.
     */
    static TableStyleElement defaultGridBordersBeta(Workbook workbook) {
        return gridBordersThinSigma(workbook);
    }

    /**
     * Bold size-11 white font on solid RGB 102,102,153 fill; boldLargePurpleHeaderAlt repeats
     * these values.
     */
    static TableStyleElement boldLargePurpleHeader(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(102, 102, 153));
        return style;
    }

    /**
     * Same as boldLargePurpleHeader plus alignment 259.
     */
    static TableStyleElement centeredBoldLargePurpleHeader(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(102, 102, 153));
        style.setAlignment(259);
        return style;
    }

    /**
     * Bold size-11 font on a solid RGB 204,204,255 fill.
     */
    static TableStyleElement boldLargeLavenderFill(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(204, 204, 255));
        return style;
    }

    /**
     * Bold font with a thick entry on index 0 colored RGB 51,51,153.
     */
    static TableStyleElement boldThickBlueTop(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(0, "thick", 2, DrawingColor.fromRgb(51, 51, 153).toArgb(), 0.0);
        return style;
    }

    /**
     * Bold RGB 51,51,153 font with borders in the same color: thin on 5, thick on 0.
     */
    static TableStyleElement boldBlueBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(51, 51, 153));
        style.setBorder(5, "thin", 2, DrawingColor.fromRgb(51, 51, 153).toArgb(), 0.0);
        style.setBorder(0, "thick", 2, DrawingColor.fromRgb(51, 51, 153).toArgb(), 0.0);
        return style;
    }

    /**
     * Same as boldLargeLavenderFill plus alignment 257.
     */
    static TableStyleElement formattedBoldLargeLavenderFill(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.setAlignment(257);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(204, 204, 255));
        return style;
    }

    /**
     * Bold with alignment 257 and a thick RGB 102,102,153 entry on index 0.
     */
    static TableStyleElement formattedBoldThickPurpleTop(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setAlignment(257);
        style.setBorder(0, "thick", 2, DrawingColor.fromRgb(102, 102, 153).toArgb(), 0.0);
        return style;
    }

    /**
     * Bold RGB 51,51,153 font with alignment 257.
     */
    static TableStyleElement formattedBoldBlueText(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(51, 51, 153));
        style.setAlignment(257);
        return style;
    }

    /**
     * Bold RGB 51,51,153 font, no alignment.
     */
    static TableStyleElement boldBlueText(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(51, 51, 153));
        return style;
    }

    /**
     * Bold RGB 102,102,153 font with alignment 257.
     */
    static TableStyleElement formattedBoldPurpleText(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(102, 102, 153));
        style.setAlignment(257);
        return style;
    }

    /**
     * Bold RGB 102,102,153 font, no alignment.
     */
    static TableStyleElement boldPurpleText(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(102, 102, 153));
        return style;
    }

    /**
     * Same settings as boldLargePurpleHeader, written separately rather than delegating.
     */
    static TableStyleElement boldLargePurpleHeaderAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(102, 102, 153));
        return style;
    }

    /**
     * Delegates to gridBordersThinSigma.
     */
    static TableStyleElement defaultGridBordersGamma(Workbook workbook) {
        return gridBordersThinSigma(workbook);
    }

    /**
     * Delegates to boldHeaderStyleBeta, not to boldHeaderStyle; edits to boldHeaderStyleBeta show
     * up here.
     */
    static TableStyleElement boldHeaderStyleGamma(Workbook workbook) {
        return boldHeaderStyleBeta(workbook);
    }

    /**
     * Delegates to centeredBoldHeaderStyle.
     */
    static TableStyleElement centeredBoldHeaderStyleAlt(Workbook workbook) {
        return centeredBoldHeaderStyle(workbook);
    }

    /**
     * Bold font on a solid RGB 192,192,192 fill; boldGreyFillAlt is identical.
     */
    static TableStyleElement boldGreyFill(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Bold with a single thin black entry on index 5.
     */
    static TableStyleElement boldRightBorderThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold RGB 128,128,128 font with a "dashed" entry on index 5 in that same color.
     */
    static TableStyleElement boldGreyDashedRight(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(128, 128, 128));
        style.setBorder(5, "dashed", 2, DrawingColor.fromRgb(128, 128, 128).toArgb(), 0.0);
        return style;
    }

    /**
     * Alignment 257 over a solid RGB 192,192,192 fill, same as formattedGreyFill.
     */
    static TableStyleElement formattedGreyFillAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setAlignment(257);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Bold, alignment 257 and a thin black entry on index 0.
     */
    static TableStyleElement formattedBoldTopBorder(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setAlignment(257);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold only.
     */
    static TableStyleElement boldOnlyNu(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        return style;
    }

    /**
     * Bold RGB 128,128,128 font with alignment 257; formattedBoldGreyTextAlt is identical.
     */
    static TableStyleElement formattedBoldGreyText(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(128, 128, 128));
        style.setAlignment(257);
        return style;
    }

    /**
     * Bold RGB 128,128,128 font, no alignment.
     */
    static TableStyleElement boldGreyText(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(128, 128, 128));
        return style;
    }

    /**
     * RGB 51,51,51 font with alignment 257, same as darkGreyFormatted.
     */
    static TableStyleElement darkGreyFormattedAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setColor(DrawingColor.fromRgb(51, 51, 51));
        style.setAlignment(257);
        return style;
    }

    /**
     * RGB 51,51,51 font only, same as darkGreyText.
     */
    static TableStyleElement darkGreyTextAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setColor(DrawingColor.fromRgb(51, 51, 51));
        return style;
    }

    /**
     * White bold font on solid black fill, another written-out copy of boldHeaderStyle's settings.
     */
    static TableStyleElement boldHeaderStyleDelta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        return style;
    }

    /**
     * "thick" black entries on indices 3 and 5.
     */
    static TableStyleElement leftRightThickBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thick", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thick", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Delegates to gridBordersThinSigma.
     */
    static TableStyleElement defaultGridBordersDelta(Workbook workbook) {
        return gridBordersThinSigma(workbook);
    }

    /**
     * Bold size-11 font colored RGB 153,51,0.
     */
    static TableStyleElement boldLargeBrownText(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.getFont().setColor(DrawingColor.fromRgb(153, 51, 0));
        return style;
    }

    /**
     * Same as boldLargeBrownText plus alignment 259.
     */
    static TableStyleElement centeredBoldLargeBrownText(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.getFont().setColor(DrawingColor.fromRgb(153, 51, 0));
        style.setAlignment(259);
        return style;
    }

    /**
     * White bold font, alignment 257 and a solid RGB 0,0,128 fill.
     */
    static TableStyleElement formattedBoldNavyHeader(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setAlignment(257);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(0, 0, 128));
        return style;
    }

    /**
     * Identical settings to formattedBoldNavyHeader in separate code.
     */
    static TableStyleElement formattedBoldNavyHeaderAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setAlignment(257);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(0, 0, 128));
        return style;
    }

    /**
     * Same font and fill as formattedBoldNavyHeader but with alignment 1792 instead of 257.
     */
    static TableStyleElement boldNavyHeader1792(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setAlignment(1792);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(0, 0, 128));
        return style;
    }

    /**
     * Bold, alignment 257 and a thin RGB 153,51,0 entry on index 0.
     */
    static TableStyleElement formattedBoldBrownTop(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setAlignment(257);
        style.setBorder(0, "thin", 2, DrawingColor.fromRgb(153, 51, 0).toArgb(), 0.0);
        return style;
    }

    /**
     * Identical settings to formattedBoldBrownTop.
     */
    static TableStyleElement formattedBoldBrownTopAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setAlignment(257);
        style.setBorder(0, "thin", 2, DrawingColor.fromRgb(153, 51, 0).toArgb(), 0.0);
        return style;
    }

    /**
     * White bold font, alignment 1792, solid RGB 128,128,128 fill and an explicit "none" on index
     * 0.
     */
    static TableStyleElement boldGreyHeader1792(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setAlignment(1792);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(128, 128, 128));
        style.setBorder(0, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold RGB 0,0,128 font with alignment 257 and a thick entry on index 0 in a different color,
     * RGB 51,51,153.
     */
    static TableStyleElement formattedBoldNavyThickTop(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(0, 0, 128));
        style.setAlignment(257);
        style.setBorder(0, "thick", 2, DrawingColor.fromRgb(51, 51, 153).toArgb(), 0.0);
        return style;
    }

    /**
     * Bold RGB 0,0,128 font only.
     */
    static TableStyleElement boldNavyText(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(0, 0, 128));
        return style;
    }

    /**
     * RGB 0,0,128 font with alignment 257 and a "dashed" entry on index 3 in the same color.
     */
    static TableStyleElement formattedNavyDashedLeft(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setColor(DrawingColor.fromRgb(0, 0, 128));
        style.setAlignment(257);
        style.setBorder(3, "dashed", 2, DrawingColor.fromRgb(0, 0, 128).toArgb(), 0.0);
        return style;
    }

    /**
     * RGB 0,0,128 font with a "dashed" entry in that color on index 4, no alignment.
     */
    static TableStyleElement navyDashedBottom(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setColor(DrawingColor.fromRgb(0, 0, 128));
        style.setBorder(4, "dashed", 2, DrawingColor.fromRgb(0, 0, 128).toArgb(), 0.0);
        return style;
    }

    /**
     * Bold size-11 RGB 0,0,128 font with "thick" RGB 128,128,128 entries on all four of 3, 4, 5
     * and 0.
     */
    static TableStyleElement boldLargeNavyThickGreyBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.getFont().setColor(DrawingColor.fromRgb(0, 0, 128));
        style.setBorder(3, "thick", 2, DrawingColor.fromRgb(128, 128, 128).toArgb(), 0.0);
        style.setBorder(4, "thick", 2, DrawingColor.fromRgb(128, 128, 128).toArgb(), 0.0);
        style.setBorder(5, "thick", 2, DrawingColor.fromRgb(128, 128, 128).toArgb(), 0.0);
        style.setBorder(0, "thick", 2, DrawingColor.fromRgb(128, 128, 128).toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black entries on 3 and 4.
     */
    static TableStyleElement topBottomBordersThinLambda(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Delegates to gridBordersThinSigma.
     */
    static TableStyleElement defaultGridBordersEpsilon(Workbook workbook) {
        return gridBordersThinSigma(workbook);
    }

    /**
     * Delegates to boldLargeHeader.
     */
    static TableStyleElement boldLargeHeaderAlt(Workbook workbook) {
        return boldLargeHeader(workbook);
    }

    /**
     * Delegates to centeredBoldLargeHeader.
     */
    static TableStyleElement centeredBoldLargeHeaderAlt(Workbook workbook) {
        return centeredBoldLargeHeader(workbook);
    }

    /**
     * Bold size-12 white font on solid black fill; boldExtraLargeHeaderAlt is identical.
     */
    static TableStyleElement boldExtraLargeHeader(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(12);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        return style;
    }

    /**
     * Solid RGB 192,192,192 fill only.
     */
    static TableStyleElement greyFillGamma(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Bold only.
     */
    static TableStyleElement boldOnlyXi(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        return style;
    }

    /**
     * Same settings as boldExtraLargeHeader, written separately.
     */
    static TableStyleElement boldExtraLargeHeaderAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(12);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        return style;
    }

    /**
     * Solid RGB 192,192,192 fill with thin black entries on 3 and 0, no font change.
     */
    static TableStyleElement greyFillLeftTopBorders(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(192, 192, 192));
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold with thin black entries on 3 and 0.
     */
    static TableStyleElement boldLeftTopBordersThin(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(3, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold only.
     */
    static TableStyleElement boldOnlyOmicron(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        return style;
    }

    /**
     * "dashed" RGB 0,0,128 entry on index 3 and a thin black entry on index 0.
     */
    static TableStyleElement navyDashedLeftThinTop(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "dashed", 2, DrawingColor.fromRgb(0, 0, 128).toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Single thin black entry on index 0.
     */
    static TableStyleElement topBorderThinDelta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold size-12 font with "thick" black entries on 5 and 0.
     */
    static TableStyleElement boldExtraLargeThickRightTop(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(12);
        style.setBorder(5, "thick", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thick", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Delegates to gridBordersThinSigma.
     */
    static TableStyleElement defaultGridBordersZeta(Workbook workbook) {
        return gridBordersThinSigma(workbook);
    }

    /**
     * White bold font on solid RGB 51,51,51 fill, same as boldDarkHeader.
     */
    static TableStyleElement boldDarkHeaderAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(51, 51, 51));
        return style;
    }

    /**
     * Same as boldDarkHeaderAlt plus alignment 259.
     */
    static TableStyleElement centeredBoldDarkHeader(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(51, 51, 51));
        style.setAlignment(259);
        return style;
    }

    /**
     * White bold font on solid RGB 102,102,153 fill, size unchanged.
     */
    static TableStyleElement boldPurpleHeader(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(102, 102, 153));
        return style;
    }

    /**
     * Bold with thin black entries on 5 and 0.
     */
    static TableStyleElement boldRightTopThinAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold RGB 128,128,128 font with "dashed" black entries on 5 and 0; unlike
     * boldGreyDashedRight, the border color is black, not the font color.
     */
    static TableStyleElement boldGreyDashedRightTop(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(128, 128, 128));
        style.setBorder(5, "dashed", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "dashed", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * White bold font, alignment 257 and a solid RGB 102,102,153 fill.
     */
    static TableStyleElement formattedBoldPurpleHeader(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setAlignment(257);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(102, 102, 153));
        return style;
    }

    /**
     * Bold with alignment 257.
     */
    static TableStyleElement boldFormattedAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setAlignment(257);
        return style;
    }

    /**
     * Bold RGB 128,128,128 font with alignment 257.
     */
    static TableStyleElement formattedBoldGreyTextAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(128, 128, 128));
        style.setAlignment(257);
        return style;
    }

    /**
     * Bold RGB 128,128,128 font, no alignment.
     */
    static TableStyleElement boldGreyTextAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.fromRgb(128, 128, 128));
        return style;
    }

    /**
     * RGB 128,128,128 font with alignment 257, not bold.
     */
    static TableStyleElement formattedGreyText(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setColor(DrawingColor.fromRgb(128, 128, 128));
        style.setAlignment(257);
        return style;
    }

    /**
     * RGB 128,128,128 font only.
     */
    static TableStyleElement greyText(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setColor(DrawingColor.fromRgb(128, 128, 128));
        return style;
    }

    /**
     * Bold with a "dashed" black entry on 5 and a thin black entry on 0.
     */
    static TableStyleElement boldDashedRightThinTop(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setBorder(5, "dashed", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Delegates to gridBordersThinSigma.
     */
    static TableStyleElement defaultGridBordersEta(Workbook workbook) {
        return gridBordersThinSigma(workbook);
    }

    /**
     * Bold size-11 white font on solid black fill, a written-out copy of boldLargeHeader.
     */
    static TableStyleElement boldLargeHeaderBeta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        return style;
    }

    /**
     * Same as boldLargeHeaderBeta plus alignment 259.
     */
    static TableStyleElement centeredBoldLargeHeaderBeta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        style.setAlignment(259);
        return style;
    }

    /**
     * Bold size-11 white font on solid RGB 128,128,128 fill.
     */
    static TableStyleElement boldLargeGreyHeader(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(128, 128, 128));
        return style;
    }

    /**
     * Bold on a solid RGB 192,192,192 fill with a thick black entry on index 3.
     */
    static TableStyleElement boldGreyFillThickLeft(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(192, 192, 192));
        style.setBorder(3, "thick", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold on a solid RGB 192,192,192 fill, same as boldGreyFill.
     */
    static TableStyleElement boldGreyFillAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * White font on solid black fill with a "thick" entry on index 3 colored RGB 150,150,150.
     */
    static TableStyleElement whiteOnBlackThickLeft(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        style.setBorder(3, "thick", 2, DrawingColor.fromRgb(150, 150, 150).toArgb(), 0.0);
        return style;
    }

    /**
     * Thin black entries on 4, 5 and 0.
     */
    static TableStyleElement lowerBordersThinEta(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(4, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(5, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        style.setBorder(0, "thin", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Italic only, same as italicStyle.
     */
    static TableStyleElement italicStyleAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setItalic(true);
        return style;
    }

    /**
     * Bold size-11 white font on solid black fill, another copy of boldLargeHeader.
     */
    static TableStyleElement boldLargeHeaderGamma(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        return style;
    }

    /**
     * Delegates to gridBordersThinSigma.
     */
    static TableStyleElement defaultGridBordersTheta(Workbook workbook) {
        return gridBordersThinSigma(workbook);
    }

    /**
     * Same as boldLargeHeader plus an explicit "none" on index 3; boldLargeHeaderNoLeftAlt is
     * identical.
     */
    static TableStyleElement boldLargeHeaderNoLeft(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        style.setBorder(3, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Same as boldLargeHeaderGamma plus alignment 259.
     */
    static TableStyleElement centeredBoldLargeHeaderGamma(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        style.setAlignment(259);
        return style;
    }

    /**
     * Bold size-16 font with alignment 257.
     */
    static TableStyleElement formattedBoldTitle(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(16);
        style.setAlignment(257);
        return style;
    }

    /**
     * Bold size-16 font, no alignment.
     */
    static TableStyleElement boldTitle(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(16);
        return style;
    }

    /**
     * White bold font, alignment 257, solid RGB 128,128,0 fill and an explicit "none" on index 0.
     */
    static TableStyleElement formattedBoldOliveHeader(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setAlignment(257);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(128, 128, 0));
        style.setBorder(0, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Alignment 257 with a "hair" entry on index 0 colored RGB 128,128,0.
     */
    static TableStyleElement formattedOliveHairTop(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setAlignment(257);
        style.setBorder(0, "hair", 2, DrawingColor.fromRgb(128, 128, 0).toArgb(), 0.0);
        return style;
    }

    /**
     * Same as formattedBoldOliveHeader but with alignment 1792 instead of 257.
     */
    static TableStyleElement boldOliveHeader1792(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setAlignment(1792);
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.fromRgb(128, 128, 0));
        style.setBorder(0, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold, alignment 257 and a "medium" black entry on index 0.
     */
    static TableStyleElement formattedBoldMediumTop(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setAlignment(257);
        style.setBorder(0, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Bold, alignment 1792 and a "medium" black entry on index 0.
     */
    static TableStyleElement boldMediumTop1792(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.setAlignment(1792);
        style.setBorder(0, "medium", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * RGB 128,128,0 font with alignment 257.
     */
    static TableStyleElement formattedOliveText(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setColor(DrawingColor.fromRgb(128, 128, 0));
        style.setAlignment(257);
        return style;
    }

    /**
     * RGB 128,128,0 font with a "hair" entry on index 4 in the same color.
     */
    static TableStyleElement oliveHairBottom(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setColor(DrawingColor.fromRgb(128, 128, 0));
        style.setBorder(4, "hair", 2, DrawingColor.fromRgb(128, 128, 0).toArgb(), 0.0);
        return style;
    }

    /**
     * Same settings as boldLargeHeaderNoLeft, written separately.
     */
    static TableStyleElement boldLargeHeaderNoLeftAlt(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.getFont().setBold(true);
        style.getFont().setSize(11);
        style.getFont().setColor(DrawingColor.getWhite());
        style.setFillPattern(1);
        style.setFillColor(DrawingColor.getBlack());
        style.setBorder(3, "none", 2, DrawingColor.getBlack().toArgb(), 0.0);
        return style;
    }

    /**
     * Single thin entry on index 3 colored RGB 128,128,0.
     */
    static TableStyleElement oliveLeftBorder(Workbook workbook) {
        TableStyleElement style = new TableStyleElement(workbook);
        style.setBorder(3, "thin", 2, DrawingColor.fromRgb(128, 128, 0).toArgb(), 0.0);
        return style;
    }
}
