/*
 * Five static builders each make one TableStyle from the StyleCollection passed in. Each sets its
 * text format, the six edge lines and fill of its border part, the fills of the first row, last
 * row, whole table and last column, the whole-table left line, and four stripe flags, then adds
 * the style to that same collection and returns it. The methods share no state and do not call
 * each other, so they can run in any order. They differ only in the identifier and name given to
 * the constructor and in one theme colour index, which runs 4, 5, 6, 7, 8 for accents 1 to 5.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.office.presentation.tablestyles.ms.System.Guid;

// Builders for the Medium Style 4 table styles, one per accent colour.
class TableStylePresets {

    /**
     * Builds the Accent 1 variant by mutating the parts a fresh TableStyle exposes, then
     * registering it. Accent 1 uses theme colour index 4, which is passed to every accent-coloured
     * setThemeColor call here: twelve calls in all (six border edges, border fill, first row, last
     * row, whole-table left line, whole-table fill, last column). Changing the accent means
     * changing all twelve together.
     */
    private static TableStyle buildMediumStyle4Accent1(StyleCollection styles) {
        // The collection is handed to the constructor and is also added to at the end, so the new
        // style is not registered until every setting below has been applied. If styles is null,
        // the call to add at the end throws NullPointerException at the latest.
        TableStyle style = new TableStyle(styles, new Guid("69CF1AB2-1976-4502-BF36-3FF5EA218861"), "Medium Style 4 - Accent 1");
        // The text format is held in a local only to shorten the calls. The settings go into the
        // object the style returns, not into a copy made here.
        TextFormat format = style.getFormat();
        // Font style 2 and font weight 1 are the same in all five builders; only the accent colour
        // index varies between them.
        format.setFontStyle((byte) 2);
        // All three colour components are set to zero, which is black on any RGB scale. The font
        // scheme below is given its own theme colour as well.
        format.getFontColor().setRed(0f);
        format.getFontColor().setGreen(0f);
        format.getFontColor().setBlue(0f);
        format.setFontWeight((byte) 1);
        // Theme colour 13 is fixed for the font scheme in every accent variant, unlike the accent
        // index used for the lines and fills. It must not be swept up when the accent index is
        // changed.
        format.getFontScheme().setThemeColor(13);
        // The border part gets the same five settings on each of its six edges (top, bottom, left,
        // right, inside horizontal, inside vertical): line style 1, fill type 1, the accent theme
        // colour, width 1 and dash style 0. Editing one edge's width or dash means editing all six
        // to keep them alike.
        TablePartStyle borders = style.getBorders();
        borders.getTop().setLineStyle((byte) 1);
        borders.getTop().getLine().getFillFormat().setFillType((byte) 1);
        borders.getTop().getLine().getFillFormat().getColorFormat().setThemeColor(4);
        borders.getTop().getLine().setWidth(1d);
        borders.getTop().getLine().setDashStyle((byte) 0);
        borders.getBottom().setLineStyle((byte) 1);
        borders.getBottom().getLine().getFillFormat().setFillType((byte) 1);
        borders.getBottom().getLine().getFillFormat().getColorFormat().setThemeColor(4);
        borders.getBottom().getLine().setWidth(1d);
        borders.getBottom().getLine().setDashStyle((byte) 0);
        borders.getLeft().setLineStyle((byte) 1);
        borders.getLeft().getLine().getFillFormat().setFillType((byte) 1);
        borders.getLeft().getLine().getFillFormat().getColorFormat().setThemeColor(4);
        borders.getLeft().getLine().setWidth(1d);
        borders.getLeft().getLine().setDashStyle((byte) 0);
        borders.getRight().setLineStyle((byte) 1);
        borders.getRight().getLine().getFillFormat().setFillType((byte) 1);
        borders.getRight().getLine().getFillFormat().getColorFormat().setThemeColor(4);
        borders.getRight().getLine().setWidth(1d);
        borders.getRight().getLine().setDashStyle((byte) 0);
        // The inside horizontal and inside vertical edges get the same settings as the outer four,
        // so cell dividers match the outline in width and colour.
        borders.getInsideHorizontal().setLineStyle((byte) 1);
        borders.getInsideHorizontal().getLine().getFillFormat().setFillType((byte) 1);
        borders.getInsideHorizontal().getLine().getFillFormat().getColorFormat().setThemeColor(4);
        borders.getInsideHorizontal().getLine().setWidth(1d);
        borders.getInsideHorizontal().getLine().setDashStyle((byte) 0);
        borders.getInsideVertical().setLineStyle((byte) 1);
        borders.getInsideVertical().getLine().getFillFormat().setFillType((byte) 1);
        borders.getInsideVertical().getLine().getFillFormat().getColorFormat().setThemeColor(4);
        borders.getInsideVertical().getLine().setWidth(1d);
        borders.getInsideVertical().getLine().setDashStyle((byte) 0);
        // Fill type 1 is set on two levels, the part fill and the fill format nested in it. Both
        // are set again in the same way for each other fill below.
        borders.getFill().setFillType((byte) 1);
        borders.getFill().getFillFormat().setFillType((byte) 1);
        borders.getFill().getFillFormat().getColorFormat().setThemeColor(4);
        // The border fill's stop value is 0.2, the same as the whole-table and last-column fills.
        // The first and last rows use 0.4, twice this value.
        borders.getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.2f);
        // The header row's fill repeats the border fill pattern with the same accent index, but
        // its stop value is 0.4 instead of 0.2.
        style.getFirstRow().getFill().setFillType((byte) 1);
        style.getFirstRow().getFill().getFillFormat().setFillType((byte) 1);
        style.getFirstRow().getFill().getFillFormat().getColorFormat().setThemeColor(4);
        style.getFirstRow().getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.4f);
        // The last row mirrors the first row exactly, including the 0.4 stop value. Only these two
        // rows use 0.4 in this builder.
        style.getLastRow().getFill().setFillType((byte) 1);
        style.getLastRow().getFill().getFillFormat().setFillType((byte) 1);
        style.getLastRow().getFill().getFillFormat().getColorFormat().setThemeColor(4);
        style.getLastRow().getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.4f);
        // Row stripes 1 and 2 and column stripe 1 are turned on here, and column stripe 2 further
        // down, so all four stripe flags end up as 1. None of the stripes gets its own fill in
        // this builder.
        style.getRowStripe1().setEnabled((byte) 1);
        style.getRowStripe2().setEnabled((byte) 1);
        style.getColumnStripe1().setEnabled((byte) 1);
        // Only the whole table's left edge is given a line. Its width is 2 where every border-part
        // edge uses 1, and its colour, line style and dash style match those edges.
        style.getWholeTable().getLeft().setLineStyle((byte) 1);
        style.getWholeTable().getLeft().getLine().getFillFormat().setFillType((byte) 1);
        style.getWholeTable().getLeft().getLine().getFillFormat().getColorFormat().setThemeColor(4);
        style.getWholeTable().getLeft().getLine().setWidth(2d);
        style.getWholeTable().getLeft().getLine().setDashStyle((byte) 0);
        // The whole-table fill uses the same accent index and 0.2 stop value as the border-part
        // fill. The two fills are therefore set to identical values.
        style.getWholeTable().getFill().setFillType((byte) 1);
        style.getWholeTable().getFill().getFillFormat().setFillType((byte) 1);
        style.getWholeTable().getFill().getFillFormat().getColorFormat().setThemeColor(4);
        style.getWholeTable().getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.2f);
        // Column stripe 2 is enabled after the whole-table settings rather than next to the other
        // stripes. Since each flag is a separate setter call, this order has no effect on the
        // result.
        style.getColumnStripe2().setEnabled((byte) 1);
        // Of the column parts, only the last column gets a fill, with stop value 0.2. No
        // first-column settings are made in any of the five builders.
        style.getLastColumn().getFill().setFillType((byte) 1);
        style.getLastColumn().getFill().getFillFormat().setFillType((byte) 1);
        style.getLastColumn().getFill().getFillFormat().getColorFormat().setThemeColor(4);
        style.getLastColumn().getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.2f);
        // Added only after all parts are set, so an exception thrown by any earlier setter leaves
        // the collection without this style. Nothing here checks whether the collection already
        // holds a style with this identifier, so calling the builder twice adds a second style.
        styles.add(style);
        // Returns the same instance that was just added, so a caller can adjust it further and the
        // changes apply to the registered style.
        return style;
    }

    /**
     * Same construction as the Accent 1 builder step for step, with its own identifier and name
     * and accent index 5. The index follows the rule accent n uses n plus 3, so 2 + 3 = 5.
     */
    private static TableStyle buildMediumStyle4Accent2(StyleCollection styles) {
        TableStyle style = new TableStyle(styles, new Guid("8A107856-5554-42FB-B03E-39F5DBC370BA"), "Medium Style 4 - Accent 2");
        TextFormat format = style.getFormat();
        format.setFontStyle((byte) 2);
        format.getFontColor().setRed(0f);
        format.getFontColor().setGreen(0f);
        format.getFontColor().setBlue(0f);
        format.setFontWeight((byte) 1);
        format.getFontScheme().setThemeColor(13);
        TablePartStyle borders = style.getBorders();
        borders.getTop().setLineStyle((byte) 1);
        borders.getTop().getLine().getFillFormat().setFillType((byte) 1);
        // Index 5 here takes the place of 4 in the Accent 1 builder. The font scheme's 13 above
        // stays unchanged.
        borders.getTop().getLine().getFillFormat().getColorFormat().setThemeColor(5);
        borders.getTop().getLine().setWidth(1d);
        borders.getTop().getLine().setDashStyle((byte) 0);
        borders.getBottom().setLineStyle((byte) 1);
        borders.getBottom().getLine().getFillFormat().setFillType((byte) 1);
        borders.getBottom().getLine().getFillFormat().getColorFormat().setThemeColor(5);
        borders.getBottom().getLine().setWidth(1d);
        borders.getBottom().getLine().setDashStyle((byte) 0);
        borders.getLeft().setLineStyle((byte) 1);
        borders.getLeft().getLine().getFillFormat().setFillType((byte) 1);
        borders.getLeft().getLine().getFillFormat().getColorFormat().setThemeColor(5);
        borders.getLeft().getLine().setWidth(1d);
        borders.getLeft().getLine().setDashStyle((byte) 0);
        borders.getRight().setLineStyle((byte) 1);
        borders.getRight().getLine().getFillFormat().setFillType((byte) 1);
        borders.getRight().getLine().getFillFormat().getColorFormat().setThemeColor(5);
        borders.getRight().getLine().setWidth(1d);
        borders.getRight().getLine().setDashStyle((byte) 0);
        borders.getInsideHorizontal().setLineStyle((byte) 1);
        borders.getInsideHorizontal().getLine().getFillFormat().setFillType((byte) 1);
        borders.getInsideHorizontal().getLine().getFillFormat().getColorFormat().setThemeColor(5);
        borders.getInsideHorizontal().getLine().setWidth(1d);
        borders.getInsideHorizontal().getLine().setDashStyle((byte) 0);
        borders.getInsideVertical().setLineStyle((byte) 1);
        borders.getInsideVertical().getLine().getFillFormat().setFillType((byte) 1);
        borders.getInsideVertical().getLine().getFillFormat().getColorFormat().setThemeColor(5);
        borders.getInsideVertical().getLine().setWidth(1d);
        borders.getInsideVertical().getLine().setDashStyle((byte) 0);
        borders.getFill().setFillType((byte) 1);
        borders.getFill().getFillFormat().setFillType((byte) 1);
        borders.getFill().getFillFormat().getColorFormat().setThemeColor(5);
        borders.getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.2f);
        style.getFirstRow().getFill().setFillType((byte) 1);
        style.getFirstRow().getFill().getFillFormat().setFillType((byte) 1);
        style.getFirstRow().getFill().getFillFormat().getColorFormat().setThemeColor(5);
        // The first row again gets 0.4 while the body fills get 0.2, so the ratio between header
        // and body fills is the same across accents.
        style.getFirstRow().getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.4f);
        style.getLastRow().getFill().setFillType((byte) 1);
        style.getLastRow().getFill().getFillFormat().setFillType((byte) 1);
        style.getLastRow().getFill().getFillFormat().getColorFormat().setThemeColor(5);
        style.getLastRow().getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.4f);
        style.getRowStripe1().setEnabled((byte) 1);
        style.getRowStripe2().setEnabled((byte) 1);
        style.getColumnStripe1().setEnabled((byte) 1);
        style.getWholeTable().getLeft().setLineStyle((byte) 1);
        style.getWholeTable().getLeft().getLine().getFillFormat().setFillType((byte) 1);
        style.getWholeTable().getLeft().getLine().getFillFormat().getColorFormat().setThemeColor(5);
        // As in every variant, the whole-table left line is width 2 against width 1 on the
        // border-part edges.
        style.getWholeTable().getLeft().getLine().setWidth(2d);
        style.getWholeTable().getLeft().getLine().setDashStyle((byte) 0);
        style.getWholeTable().getFill().setFillType((byte) 1);
        style.getWholeTable().getFill().getFillFormat().setFillType((byte) 1);
        style.getWholeTable().getFill().getFillFormat().getColorFormat().setThemeColor(5);
        style.getWholeTable().getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.2f);
        style.getColumnStripe2().setEnabled((byte) 1);
        style.getLastColumn().getFill().setFillType((byte) 1);
        style.getLastColumn().getFill().getFillFormat().setFillType((byte) 1);
        style.getLastColumn().getFill().getFillFormat().getColorFormat().setThemeColor(5);
        style.getLastColumn().getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.2f);
        // Registration comes last here too. A failure in any setter above leaves the collection
        // without the Accent 2 style.
        styles.add(style);
        return style;
    }

    /**
     * Accent 3 builder with accent index 6 (3 + 3). Apart from the identifier, the name and that
     * index, every call and value matches the other builders.
     */
    private static TableStyle buildMediumStyle4Accent3(StyleCollection styles) {
        TableStyle style = new TableStyle(styles, new Guid("0505E3EF-67EA-436B-97B2-0124C06EBD24"), "Medium Style 4 - Accent 3");
        TextFormat format = style.getFormat();
        format.setFontStyle((byte) 2);
        format.getFontColor().setRed(0f);
        format.getFontColor().setGreen(0f);
        format.getFontColor().setBlue(0f);
        format.setFontWeight((byte) 1);
        format.getFontScheme().setThemeColor(13);
        TablePartStyle borders = style.getBorders();
        borders.getTop().setLineStyle((byte) 1);
        borders.getTop().getLine().getFillFormat().setFillType((byte) 1);
        // All twelve accent-coloured calls in this method use 6. A mismatch on one edge would give
        // that edge a different colour from the rest of the style.
        borders.getTop().getLine().getFillFormat().getColorFormat().setThemeColor(6);
        borders.getTop().getLine().setWidth(1d);
        borders.getTop().getLine().setDashStyle((byte) 0);
        borders.getBottom().setLineStyle((byte) 1);
        borders.getBottom().getLine().getFillFormat().setFillType((byte) 1);
        borders.getBottom().getLine().getFillFormat().getColorFormat().setThemeColor(6);
        borders.getBottom().getLine().setWidth(1d);
        borders.getBottom().getLine().setDashStyle((byte) 0);
        borders.getLeft().setLineStyle((byte) 1);
        borders.getLeft().getLine().getFillFormat().setFillType((byte) 1);
        borders.getLeft().getLine().getFillFormat().getColorFormat().setThemeColor(6);
        borders.getLeft().getLine().setWidth(1d);
        borders.getLeft().getLine().setDashStyle((byte) 0);
        borders.getRight().setLineStyle((byte) 1);
        borders.getRight().getLine().getFillFormat().setFillType((byte) 1);
        borders.getRight().getLine().getFillFormat().getColorFormat().setThemeColor(6);
        borders.getRight().getLine().setWidth(1d);
        borders.getRight().getLine().setDashStyle((byte) 0);
        borders.getInsideHorizontal().setLineStyle((byte) 1);
        borders.getInsideHorizontal().getLine().getFillFormat().setFillType((byte) 1);
        borders.getInsideHorizontal().getLine().getFillFormat().getColorFormat().setThemeColor(6);
        borders.getInsideHorizontal().getLine().setWidth(1d);
        borders.getInsideHorizontal().getLine().setDashStyle((byte) 0);
        borders.getInsideVertical().setLineStyle((byte) 1);
        borders.getInsideVertical().getLine().getFillFormat().setFillType((byte) 1);
        borders.getInsideVertical().getLine().getFillFormat().getColorFormat().setThemeColor(6);
        borders.getInsideVertical().getLine().setWidth(1d);
        borders.getInsideVertical().getLine().setDashStyle((byte) 0);
        borders.getFill().setFillType((byte) 1);
        borders.getFill().getFillFormat().setFillType((byte) 1);
        borders.getFill().getFillFormat().getColorFormat().setThemeColor(6);
        borders.getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.2f);
        style.getFirstRow().getFill().setFillType((byte) 1);
        style.getFirstRow().getFill().getFillFormat().setFillType((byte) 1);
        style.getFirstRow().getFill().getFillFormat().getColorFormat().setThemeColor(6);
        // The header fill's 0.4 and the 0.2 on the border, whole-table and last-column fills are
        // the only stop values used. Each fill adds exactly one stop, at position 0.
        style.getFirstRow().getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.4f);
        style.getLastRow().getFill().setFillType((byte) 1);
        style.getLastRow().getFill().getFillFormat().setFillType((byte) 1);
        style.getLastRow().getFill().getFillFormat().getColorFormat().setThemeColor(6);
        style.getLastRow().getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.4f);
        style.getRowStripe1().setEnabled((byte) 1);
        style.getRowStripe2().setEnabled((byte) 1);
        style.getColumnStripe1().setEnabled((byte) 1);
        style.getWholeTable().getLeft().setLineStyle((byte) 1);
        style.getWholeTable().getLeft().getLine().getFillFormat().setFillType((byte) 1);
        style.getWholeTable().getLeft().getLine().getFillFormat().getColorFormat().setThemeColor(6);
        // The doubled width on the whole-table left edge is the only line setting that differs
        // from the border-part edges.
        style.getWholeTable().getLeft().getLine().setWidth(2d);
        style.getWholeTable().getLeft().getLine().setDashStyle((byte) 0);
        style.getWholeTable().getFill().setFillType((byte) 1);
        style.getWholeTable().getFill().getFillFormat().setFillType((byte) 1);
        style.getWholeTable().getFill().getFillFormat().getColorFormat().setThemeColor(6);
        style.getWholeTable().getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.2f);
        style.getColumnStripe2().setEnabled((byte) 1);
        style.getLastColumn().getFill().setFillType((byte) 1);
        style.getLastColumn().getFill().getFillFormat().setFillType((byte) 1);
        style.getLastColumn().getFill().getFillFormat().getColorFormat().setThemeColor(6);
        style.getLastColumn().getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.2f);
        // The collection both passed to the constructor and added to is the caller's argument. The
        // builder keeps no reference to it after returning.
        styles.add(style);
        return style;
    }

    /**
     * Accent 4 builder with accent index 7 (4 + 3). The body is otherwise identical to the other
     * builders, so a structural change made in one must be copied into all five to keep them
     * alike.
     */
    private static TableStyle buildMediumStyle4Accent4(StyleCollection styles) {
        TableStyle style = new TableStyle(styles, new Guid("C4B1156A-380E-4F78-BDF5-A606A8083BF9"), "Medium Style 4 - Accent 4");
        TextFormat format = style.getFormat();
        format.setFontStyle((byte) 2);
        format.getFontColor().setRed(0f);
        format.getFontColor().setGreen(0f);
        format.getFontColor().setBlue(0f);
        format.setFontWeight((byte) 1);
        format.getFontScheme().setThemeColor(13);
        TablePartStyle borders = style.getBorders();
        borders.getTop().setLineStyle((byte) 1);
        borders.getTop().getLine().getFillFormat().setFillType((byte) 1);
        // Index 7 is used for every edge, fill and line colour here. Only the font scheme keeps
        // its fixed 13.
        borders.getTop().getLine().getFillFormat().getColorFormat().setThemeColor(7);
        borders.getTop().getLine().setWidth(1d);
        borders.getTop().getLine().setDashStyle((byte) 0);
        borders.getBottom().setLineStyle((byte) 1);
        borders.getBottom().getLine().getFillFormat().setFillType((byte) 1);
        borders.getBottom().getLine().getFillFormat().getColorFormat().setThemeColor(7);
        borders.getBottom().getLine().setWidth(1d);
        borders.getBottom().getLine().setDashStyle((byte) 0);
        borders.getLeft().setLineStyle((byte) 1);
        borders.getLeft().getLine().getFillFormat().setFillType((byte) 1);
        borders.getLeft().getLine().getFillFormat().getColorFormat().setThemeColor(7);
        borders.getLeft().getLine().setWidth(1d);
        borders.getLeft().getLine().setDashStyle((byte) 0);
        borders.getRight().setLineStyle((byte) 1);
        borders.getRight().getLine().getFillFormat().setFillType((byte) 1);
        borders.getRight().getLine().getFillFormat().getColorFormat().setThemeColor(7);
        borders.getRight().getLine().setWidth(1d);
        borders.getRight().getLine().setDashStyle((byte) 0);
        borders.getInsideHorizontal().setLineStyle((byte) 1);
        borders.getInsideHorizontal().getLine().getFillFormat().setFillType((byte) 1);
        borders.getInsideHorizontal().getLine().getFillFormat().getColorFormat().setThemeColor(7);
        borders.getInsideHorizontal().getLine().setWidth(1d);
        borders.getInsideHorizontal().getLine().setDashStyle((byte) 0);
        borders.getInsideVertical().setLineStyle((byte) 1);
        borders.getInsideVertical().getLine().getFillFormat().setFillType((byte) 1);
        borders.getInsideVertical().getLine().getFillFormat().getColorFormat().setThemeColor(7);
        borders.getInsideVertical().getLine().setWidth(1d);
        borders.getInsideVertical().getLine().setDashStyle((byte) 0);
        borders.getFill().setFillType((byte) 1);
        borders.getFill().getFillFormat().setFillType((byte) 1);
        borders.getFill().getFillFormat().getColorFormat().setThemeColor(7);
        borders.getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.2f);
        style.getFirstRow().getFill().setFillType((byte) 1);
        style.getFirstRow().getFill().getFillFormat().setFillType((byte) 1);
        style.getFirstRow().getFill().getFillFormat().getColorFormat().setThemeColor(7);
        // First and last row fills use 0.4, the same as in all variants.
        style.getFirstRow().getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.4f);
        style.getLastRow().getFill().setFillType((byte) 1);
        style.getLastRow().getFill().getFillFormat().setFillType((byte) 1);
        style.getLastRow().getFill().getFillFormat().getColorFormat().setThemeColor(7);
        style.getLastRow().getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.4f);
        style.getRowStripe1().setEnabled((byte) 1);
        style.getRowStripe2().setEnabled((byte) 1);
        style.getColumnStripe1().setEnabled((byte) 1);
        style.getWholeTable().getLeft().setLineStyle((byte) 1);
        style.getWholeTable().getLeft().getLine().getFillFormat().setFillType((byte) 1);
        style.getWholeTable().getLeft().getLine().getFillFormat().getColorFormat().setThemeColor(7);
        // The whole-table left edge is width 2, colour index 7, with dash style 0 like the other
        // lines.
        style.getWholeTable().getLeft().getLine().setWidth(2d);
        style.getWholeTable().getLeft().getLine().setDashStyle((byte) 0);
        style.getWholeTable().getFill().setFillType((byte) 1);
        style.getWholeTable().getFill().getFillFormat().setFillType((byte) 1);
        style.getWholeTable().getFill().getFillFormat().getColorFormat().setThemeColor(7);
        style.getWholeTable().getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.2f);
        style.getColumnStripe2().setEnabled((byte) 1);
        style.getLastColumn().getFill().setFillType((byte) 1);
        style.getLastColumn().getFill().getFillFormat().setFillType((byte) 1);
        style.getLastColumn().getFill().getFillFormat().getColorFormat().setThemeColor(7);
        style.getLastColumn().getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.2f);
        // The style is added only after the last-column fill, the final setting, so the collection
        // never holds a partly configured Accent 4 style.
        styles.add(style);
        return style;
    }

    /**
     * Accent 5 builder with accent index 8 (5 + 3), the highest index among the five variants. The
     * construction order and all other values match the Accent 1 builder.
     */
    private static TableStyle buildMediumStyle4Accent5(StyleCollection styles) {
        TableStyle style = new TableStyle(styles, new Guid("22838BEF-8BB2-4498-84A7-C5851F593DF1"), "Medium Style 4 - Accent 5");
        TextFormat format = style.getFormat();
        format.setFontStyle((byte) 2);
        format.getFontColor().setRed(0f);
        format.getFontColor().setGreen(0f);
        format.getFontColor().setBlue(0f);
        format.setFontWeight((byte) 1);
        format.getFontScheme().setThemeColor(13);
        TablePartStyle borders = style.getBorders();
        borders.getTop().setLineStyle((byte) 1);
        borders.getTop().getLine().getFillFormat().setFillType((byte) 1);
        // Index 8 replaces the accent index of the other variants in all twelve accent-coloured
        // calls of this method.
        borders.getTop().getLine().getFillFormat().getColorFormat().setThemeColor(8);
        borders.getTop().getLine().setWidth(1d);
        borders.getTop().getLine().setDashStyle((byte) 0);
        borders.getBottom().setLineStyle((byte) 1);
        borders.getBottom().getLine().getFillFormat().setFillType((byte) 1);
        borders.getBottom().getLine().getFillFormat().getColorFormat().setThemeColor(8);
        borders.getBottom().getLine().setWidth(1d);
        borders.getBottom().getLine().setDashStyle((byte) 0);
        borders.getLeft().setLineStyle((byte) 1);
        borders.getLeft().getLine().getFillFormat().setFillType((byte) 1);
        borders.getLeft().getLine().getFillFormat().getColorFormat().setThemeColor(8);
        borders.getLeft().getLine().setWidth(1d);
        borders.getLeft().getLine().setDashStyle((byte) 0);
        borders.getRight().setLineStyle((byte) 1);
        borders.getRight().getLine().getFillFormat().setFillType((byte) 1);
        borders.getRight().getLine().getFillFormat().getColorFormat().setThemeColor(8);
        borders.getRight().getLine().setWidth(1d);
        borders.getRight().getLine().setDashStyle((byte) 0);
        borders.getInsideHorizontal().setLineStyle((byte) 1);
        borders.getInsideHorizontal().getLine().getFillFormat().setFillType((byte) 1);
        borders.getInsideHorizontal().getLine().getFillFormat().getColorFormat().setThemeColor(8);
        borders.getInsideHorizontal().getLine().setWidth(1d);
        borders.getInsideHorizontal().getLine().setDashStyle((byte) 0);
        borders.getInsideVertical().setLineStyle((byte) 1);
        borders.getInsideVertical().getLine().getFillFormat().setFillType((byte) 1);
        borders.getInsideVertical().getLine().getFillFormat().getColorFormat().setThemeColor(8);
        borders.getInsideVertical().getLine().setWidth(1d);
        borders.getInsideVertical().getLine().setDashStyle((byte) 0);
        borders.getFill().setFillType((byte) 1);
        borders.getFill().getFillFormat().setFillType((byte) 1);
        borders.getFill().getFillFormat().getColorFormat().setThemeColor(8);
        borders.getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.2f);
        style.getFirstRow().getFill().setFillType((byte) 1);
        style.getFirstRow().getFill().getFillFormat().setFillType((byte) 1);
        style.getFirstRow().getFill().getFillFormat().getColorFormat().setThemeColor(8);
        // The header row gets stop value 0.4, the same as in the other four builders.
        style.getFirstRow().getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.4f);
        style.getLastRow().getFill().setFillType((byte) 1);
        style.getLastRow().getFill().getFillFormat().setFillType((byte) 1);
        style.getLastRow().getFill().getFillFormat().getColorFormat().setThemeColor(8);
        style.getLastRow().getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.4f);
        style.getRowStripe1().setEnabled((byte) 1);
        style.getRowStripe2().setEnabled((byte) 1);
        style.getColumnStripe1().setEnabled((byte) 1);
        style.getWholeTable().getLeft().setLineStyle((byte) 1);
        style.getWholeTable().getLeft().getLine().getFillFormat().setFillType((byte) 1);
        style.getWholeTable().getLeft().getLine().getFillFormat().getColorFormat().setThemeColor(8);
        // The whole-table left line uses width 2 and index 8, following the same rule as the other
        // variants.
        style.getWholeTable().getLeft().getLine().setWidth(2d);
        style.getWholeTable().getLeft().getLine().setDashStyle((byte) 0);
        style.getWholeTable().getFill().setFillType((byte) 1);
        style.getWholeTable().getFill().getFillFormat().setFillType((byte) 1);
        style.getWholeTable().getFill().getFillFormat().getColorFormat().setThemeColor(8);
        style.getWholeTable().getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.2f);
        style.getColumnStripe2().setEnabled((byte) 1);
        style.getLastColumn().getFill().setFillType((byte) 1);
        style.getLastColumn().getFill().getFillFormat().setFillType((byte) 1);
        style.getLastColumn().getFill().getFillFormat().getColorFormat().setThemeColor(8);
        style.getLastColumn().getFill().getFillFormat().getColorFormat().getGradientStops().addStop(0, 0.2f);
        // Adding at the end registers the finished Accent 5 style in the caller's collection.
        // Calling this builder again would add a second style with the same identifier.
        styles.add(style);
        // Returns the registered instance, matching the contract of the other four builders.
        return style;
    }

}
