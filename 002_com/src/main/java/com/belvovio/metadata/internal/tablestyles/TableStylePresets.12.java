/*
 * Builds four fixed table styles and appends each one to the collection it is given. Three
 * builders share one layout, and a fourth sets a full grid of thin lines. Each builder makes a
 * TableStyle bound to the collection with a fixed Guid and display name, then sets the whole-table
 * text and cell formats, then the band, column, row and corner regions, and only then adds the
 * style and returns it. The three Accent builders differ only in their Guid and name and in the
 * scheme color index of three fills. No state is kept between calls; every value is written into
 * objects reached through the style's getters.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.office.presentation.ms.System.Guid;

/**
 * Builds predefined table styles, with their text styles, borders and fills,
 * and registers each of them in the given table style collection.
 */
class TableStylePresets {
    /**
     * Sets the regions in a fixed order: whole-table text, whole-table borders and fill, band-1
     * fills, last column, first column, last row, two corner cells, then first row. The add call
     * is the last step, so if any getter or setter throws partway through, styles.add is never
     * reached. Calling this twice builds a second object with the same Guid and name, and
     * TableStyleCollection.add decides what happens to it.
     */
    private static TableStyle createMediumStyle3Accent4(TableStyleCollection styles) {
        // The collection goes both to the constructor and to add at the end. The Guid text and
        // name are literals, so every call gives a style with the same identity.
        TableStyle style = new TableStyle(styles, new Guid("EB9631B5-78F2-41C9-869B-9F39066F8104"), "Medium Style 3 - Accent 4");
        // The whole-table text uses font reference index 2, a reference color with red, green and
        // blue all set to 0.0f, color type 1 and scheme color 13. The column, row and corner text
        // styles below repeat this font reference setup and change only the scheme color and bold
        // flag.
        TableStyleFormat format = style.getWholeTableTextStyle();
        format.setFontReferenceIndex((byte)2);
        format.getFontReferenceColor().setRed(0.0f);
        format.getFontReferenceColor().setGreen(0.0f);
        format.getFontReferenceColor().setBlue(0.0f);
        format.setColorType((byte)1);
        format.getColor().setSchemeColor(13);
        // The whole-table cell borders, fill and band fills are all reached through getters, so
        // each setter edits the style in place and no object has to be attached afterwards.
        TableStyleBorders borders = style.getWholeTableCellStyle();
        // Left and right borders get line mode 1 and fill type 0 but no color, width or compound
        // type. The top and bottom borders below are the only whole-table edges given those three
        // values.
        TableStyleLineStyle left = borders.getLeftBorder();
        left.setLineMode((byte)1);
        left.getLine().getLineFill().setFillType((byte)0);
        TableStyleLineStyle right = borders.getRightBorder();
        right.setLineMode((byte)1);
        right.getLine().getLineFill().setFillType((byte)0);
        // The top and bottom edges each get fill type 1, scheme color 13, width 2.0 and compound
        // type 0. The first-row bottom border later repeats exactly these values.
        TableStyleLineStyle top = borders.getTopBorder();
        top.setLineMode((byte)1);
        top.getLine().getLineFill().setFillType((byte)1);
        top.getLine().getLineFill().getColor().setSchemeColor(13);
        top.getLine().setWidth(2.0);
        top.getLine().setCompoundType((byte)0);
        TableStyleLineStyle bottom = borders.getBottomBorder();
        bottom.setLineMode((byte)1);
        bottom.getLine().getLineFill().setFillType((byte)1);
        bottom.getLine().getLineFill().getColor().setSchemeColor(13);
        bottom.getLine().setWidth(2.0);
        bottom.getLine().setCompoundType((byte)0);
        // The inside borders are handled like left and right: line mode 1 and fill type 0, with
        // nothing else set.
        TableStyleLineStyle insideHorizontal = borders.getInsideHorizontalBorder();
        insideHorizontal.setLineMode((byte)1);
        insideHorizontal.getLine().getLineFill().setFillType((byte)0);
        TableStyleLineStyle insideVertical = borders.getInsideVerticalBorder();
        insideVertical.setLineMode((byte)1);
        insideVertical.getLine().getLineFill().setFillType((byte)0);
        // The background for every cell uses fill mode 1, fill type 1 and scheme color 14 with no
        // transform. That is the same index the first-column, last-column and first-row text use
        // later.
        TableStyleLine fill = borders.getFill();
        fill.setFillMode((byte)1);
        fill.getFillFormat().setFillType((byte)1);
        fill.getFillFormat().getColor().setSchemeColor(14);
        // The band-1 horizontal fill uses scheme color 13, the whole-table text color, plus one
        // transform. No band-2 style is set anywhere in this method.
        TableStyleLine band1HorizontalFill = style.getBand1HorizontalCellStyle().getFill();
        band1HorizontalFill.setFillMode((byte)1);
        band1HorizontalFill.getFillFormat().setFillType((byte)1);
        band1HorizontalFill.getFillFormat().getColor().setSchemeColor(13);
        // Calls add(0, 0.2f) on the band color's transforms. The vertical band below makes the
        // same call with the same values, so changing only one of them makes the two bands differ.
        band1HorizontalFill.getFillFormat().getColor().getTransforms().add(0, 0.2f);
        TableStyleLine band1VerticalFill = style.getBand1VerticalCellStyle().getFill();
        band1VerticalFill.setFillMode((byte)1);
        band1VerticalFill.getFillFormat().setFillType((byte)1);
        band1VerticalFill.getFillFormat().getColor().setSchemeColor(13);
        band1VerticalFill.getFillFormat().getColor().getTransforms().add(0, 0.2f);
        // Last-column text copies the whole-table font reference but switches to scheme color 14
        // and sets bold to 1.
        TableStyleFormat lastColumnText = style.getLastColumnTextStyle();
        lastColumnText.setFontReferenceIndex((byte)2);
        lastColumnText.getFontReferenceColor().setRed(0.0f);
        lastColumnText.getFontReferenceColor().setGreen(0.0f);
        lastColumnText.getFontReferenceColor().setBlue(0.0f);
        lastColumnText.setColorType((byte)1);
        lastColumnText.getColor().setSchemeColor(14);
        lastColumnText.setBold((byte)1);
        // The last-column fill uses scheme color 7. The first-column and first-row fills use the
        // same index, and these three values are what change across the Accent 4, 5 and 6
        // builders.
        TableStyleLine lastColumnFill = style.getLastColumnCellStyle().getFill();
        lastColumnFill.setFillMode((byte)1);
        lastColumnFill.getFillFormat().setFillType((byte)1);
        lastColumnFill.getFillFormat().getColor().setSchemeColor(7);
        // First-column text matches last-column text exactly, down to scheme color 14 and bold.
        TableStyleFormat firstColumnText = style.getFirstColumnTextStyle();
        firstColumnText.setFontReferenceIndex((byte)2);
        firstColumnText.getFontReferenceColor().setRed(0.0f);
        firstColumnText.getFontReferenceColor().setGreen(0.0f);
        firstColumnText.getFontReferenceColor().setBlue(0.0f);
        firstColumnText.setColorType((byte)1);
        firstColumnText.getColor().setSchemeColor(14);
        firstColumnText.setBold((byte)1);
        // The first-column fill also uses accent index 7, matching the last column.
        TableStyleLine firstColumnFill = style.getFirstColumnCellStyle().getFill();
        firstColumnFill.setFillMode((byte)1);
        firstColumnFill.getFillFormat().setFillType((byte)1);
        firstColumnFill.getFillFormat().getColor().setSchemeColor(7);
        // Last-row text sets only bold. Its font reference and color keep whatever the style's
        // TableStyleFormat already holds.
        TableStyleFormat lastRowText = style.getLastRowTextStyle();
        lastRowText.setBold((byte)1);
        // The last row's top border has fill type 1 and scheme color 13, like the outer edges, but
        // a different width and compound type.
        TableStyleLineStyle lastRowTop = style.getLastRowCellStyle().getTopBorder();
        lastRowTop.setLineMode((byte)1);
        lastRowTop.getLine().getLineFill().setFillType((byte)1);
        lastRowTop.getLine().getLineFill().getColor().setSchemeColor(13);
        // Width 4.0 with compound type 1 makes this the widest line in the style; every other
        // configured line here is 2.0 with compound type 0.
        lastRowTop.getLine().setWidth(4.0);
        lastRowTop.getLine().setCompoundType((byte)1);
        // The last-row fill uses scheme color 14, the whole-table background index, not accent
        // index 7.
        TableStyleLine lastRowFill = style.getLastRowCellStyle().getFill();
        lastRowFill.setFillMode((byte)1);
        lastRowFill.getFillFormat().setFillType((byte)1);
        lastRowFill.getFillFormat().getColor().setSchemeColor(14);
        // Southeast corner text uses scheme color 13 and bold, while the first-row and column text
        // use 14. No border or fill is set for either corner cell.
        TableStyleFormat southeastText = style.getSoutheastCellTextStyle();
        southeastText.setFontReferenceIndex((byte)2);
        southeastText.getFontReferenceColor().setRed(0.0f);
        southeastText.getFontReferenceColor().setGreen(0.0f);
        southeastText.getFontReferenceColor().setBlue(0.0f);
        southeastText.setColorType((byte)1);
        southeastText.getColor().setSchemeColor(13);
        southeastText.setBold((byte)1);
        // Southwest corner text is set identically to the southeast corner. No northeast or
        // northwest corner style is set in this method.
        TableStyleFormat southwestText = style.getSouthwestCellTextStyle();
        southwestText.setFontReferenceIndex((byte)2);
        southwestText.getFontReferenceColor().setRed(0.0f);
        southwestText.getFontReferenceColor().setGreen(0.0f);
        southwestText.getFontReferenceColor().setBlue(0.0f);
        southwestText.setColorType((byte)1);
        southwestText.getColor().setSchemeColor(13);
        southwestText.setBold((byte)1);
        // First-row text matches the column text: scheme color 14, bold, and the same font
        // reference.
        TableStyleFormat firstRowText = style.getFirstRowTextStyle();
        firstRowText.setFontReferenceIndex((byte)2);
        firstRowText.getFontReferenceColor().setRed(0.0f);
        firstRowText.getFontReferenceColor().setGreen(0.0f);
        firstRowText.getFontReferenceColor().setBlue(0.0f);
        firstRowText.setColorType((byte)1);
        firstRowText.getColor().setSchemeColor(14);
        firstRowText.setBold((byte)1);
        // The first row gets only a bottom border. It uses the table's outer edge values: fill
        // type 1, scheme color 13, width 2.0 and compound type 0.
        TableStyleLineStyle firstRowBottom = style.getFirstRowCellStyle().getBottomBorder();
        firstRowBottom.setLineMode((byte)1);
        firstRowBottom.getLine().getLineFill().setFillType((byte)1);
        firstRowBottom.getLine().getLineFill().getColor().setSchemeColor(13);
        firstRowBottom.getLine().setWidth(2.0);
        firstRowBottom.getLine().setCompoundType((byte)0);
        // The first-row fill is the third use of accent index 7, alongside the two column fills.
        TableStyleLine firstRowFill = style.getFirstRowCellStyle().getFill();
        firstRowFill.setFillMode((byte)1);
        firstRowFill.getFillFormat().setFillType((byte)1);
        firstRowFill.getFillFormat().getColor().setSchemeColor(7);
        // Registration comes after every setter, so the collection receives the style fully set by
        // this method. The same instance is returned to the caller.
        styles.add(style);
        return style;
    }

    /**
     * Follows the Accent 4 builder step for step, with its own Guid and name and with scheme color
     * 8 instead of 7 in the last-column, first-column and first-row fills. Borders, widths, band
     * transforms and text colors are identical, so a change to the shared layout must be made in
     * all three Accent builders.
     */
    private static TableStyle createMediumStyle3Accent5(TableStyleCollection styles) {
        // The Guid and name literals are this method's only other differences from the Accent 4
        // builder.
        TableStyle style = new TableStyle(styles, new Guid("74C1A8A3-306A-4EB7-A6B1-4F7E0EB9C5D6"), "Medium Style 3 - Accent 5");
        TableStyleFormat format = style.getWholeTableTextStyle();
        format.setFontReferenceIndex((byte)2);
        format.getFontReferenceColor().setRed(0.0f);
        format.getFontReferenceColor().setGreen(0.0f);
        format.getFontReferenceColor().setBlue(0.0f);
        format.setColorType((byte)1);
        format.getColor().setSchemeColor(13);
        TableStyleBorders borders = style.getWholeTableCellStyle();
        TableStyleLineStyle left = borders.getLeftBorder();
        left.setLineMode((byte)1);
        left.getLine().getLineFill().setFillType((byte)0);
        TableStyleLineStyle right = borders.getRightBorder();
        right.setLineMode((byte)1);
        right.getLine().getLineFill().setFillType((byte)0);
        TableStyleLineStyle top = borders.getTopBorder();
        top.setLineMode((byte)1);
        top.getLine().getLineFill().setFillType((byte)1);
        top.getLine().getLineFill().getColor().setSchemeColor(13);
        top.getLine().setWidth(2.0);
        top.getLine().setCompoundType((byte)0);
        TableStyleLineStyle bottom = borders.getBottomBorder();
        bottom.setLineMode((byte)1);
        bottom.getLine().getLineFill().setFillType((byte)1);
        bottom.getLine().getLineFill().getColor().setSchemeColor(13);
        bottom.getLine().setWidth(2.0);
        bottom.getLine().setCompoundType((byte)0);
        TableStyleLineStyle insideHorizontal = borders.getInsideHorizontalBorder();
        insideHorizontal.setLineMode((byte)1);
        insideHorizontal.getLine().getLineFill().setFillType((byte)0);
        TableStyleLineStyle insideVertical = borders.getInsideVerticalBorder();
        insideVertical.setLineMode((byte)1);
        insideVertical.getLine().getLineFill().setFillType((byte)0);
        TableStyleLine fill = borders.getFill();
        fill.setFillMode((byte)1);
        fill.getFillFormat().setFillType((byte)1);
        fill.getFillFormat().getColor().setSchemeColor(14);
        TableStyleLine band1HorizontalFill = style.getBand1HorizontalCellStyle().getFill();
        band1HorizontalFill.setFillMode((byte)1);
        band1HorizontalFill.getFillFormat().setFillType((byte)1);
        band1HorizontalFill.getFillFormat().getColor().setSchemeColor(13);
        band1HorizontalFill.getFillFormat().getColor().getTransforms().add(0, 0.2f);
        TableStyleLine band1VerticalFill = style.getBand1VerticalCellStyle().getFill();
        band1VerticalFill.setFillMode((byte)1);
        band1VerticalFill.getFillFormat().setFillType((byte)1);
        band1VerticalFill.getFillFormat().getColor().setSchemeColor(13);
        band1VerticalFill.getFillFormat().getColor().getTransforms().add(0, 0.2f);
        TableStyleFormat lastColumnText = style.getLastColumnTextStyle();
        lastColumnText.setFontReferenceIndex((byte)2);
        lastColumnText.getFontReferenceColor().setRed(0.0f);
        lastColumnText.getFontReferenceColor().setGreen(0.0f);
        lastColumnText.getFontReferenceColor().setBlue(0.0f);
        lastColumnText.setColorType((byte)1);
        lastColumnText.getColor().setSchemeColor(14);
        lastColumnText.setBold((byte)1);
        TableStyleLine lastColumnFill = style.getLastColumnCellStyle().getFill();
        lastColumnFill.setFillMode((byte)1);
        lastColumnFill.getFillFormat().setFillType((byte)1);
        // This is the first of three places that use accent index 8 here. The remaining fills use
        // 13 or 14, as in the other Accent builders.
        lastColumnFill.getFillFormat().getColor().setSchemeColor(8);
        TableStyleFormat firstColumnText = style.getFirstColumnTextStyle();
        firstColumnText.setFontReferenceIndex((byte)2);
        firstColumnText.getFontReferenceColor().setRed(0.0f);
        firstColumnText.getFontReferenceColor().setGreen(0.0f);
        firstColumnText.getFontReferenceColor().setBlue(0.0f);
        firstColumnText.setColorType((byte)1);
        firstColumnText.getColor().setSchemeColor(14);
        firstColumnText.setBold((byte)1);
        TableStyleLine firstColumnFill = style.getFirstColumnCellStyle().getFill();
        firstColumnFill.setFillMode((byte)1);
        firstColumnFill.getFillFormat().setFillType((byte)1);
        // The second accent fill, again index 8, matching the last column.
        firstColumnFill.getFillFormat().getColor().setSchemeColor(8);
        TableStyleFormat lastRowText = style.getLastRowTextStyle();
        lastRowText.setBold((byte)1);
        TableStyleLineStyle lastRowTop = style.getLastRowCellStyle().getTopBorder();
        lastRowTop.setLineMode((byte)1);
        lastRowTop.getLine().getLineFill().setFillType((byte)1);
        lastRowTop.getLine().getLineFill().getColor().setSchemeColor(13);
        lastRowTop.getLine().setWidth(4.0);
        lastRowTop.getLine().setCompoundType((byte)1);
        TableStyleLine lastRowFill = style.getLastRowCellStyle().getFill();
        lastRowFill.setFillMode((byte)1);
        lastRowFill.getFillFormat().setFillType((byte)1);
        lastRowFill.getFillFormat().getColor().setSchemeColor(14);
        TableStyleFormat southeastText = style.getSoutheastCellTextStyle();
        southeastText.setFontReferenceIndex((byte)2);
        southeastText.getFontReferenceColor().setRed(0.0f);
        southeastText.getFontReferenceColor().setGreen(0.0f);
        southeastText.getFontReferenceColor().setBlue(0.0f);
        southeastText.setColorType((byte)1);
        southeastText.getColor().setSchemeColor(13);
        southeastText.setBold((byte)1);
        TableStyleFormat southwestText = style.getSouthwestCellTextStyle();
        southwestText.setFontReferenceIndex((byte)2);
        southwestText.getFontReferenceColor().setRed(0.0f);
        southwestText.getFontReferenceColor().setGreen(0.0f);
        southwestText.getFontReferenceColor().setBlue(0.0f);
        southwestText.setColorType((byte)1);
        southwestText.getColor().setSchemeColor(13);
        southwestText.setBold((byte)1);
        TableStyleFormat firstRowText = style.getFirstRowTextStyle();
        firstRowText.setFontReferenceIndex((byte)2);
        firstRowText.getFontReferenceColor().setRed(0.0f);
        firstRowText.getFontReferenceColor().setGreen(0.0f);
        firstRowText.getFontReferenceColor().setBlue(0.0f);
        firstRowText.setColorType((byte)1);
        firstRowText.getColor().setSchemeColor(14);
        firstRowText.setBold((byte)1);
        TableStyleLineStyle firstRowBottom = style.getFirstRowCellStyle().getBottomBorder();
        firstRowBottom.setLineMode((byte)1);
        firstRowBottom.getLine().getLineFill().setFillType((byte)1);
        firstRowBottom.getLine().getLineFill().getColor().setSchemeColor(13);
        firstRowBottom.getLine().setWidth(2.0);
        firstRowBottom.getLine().setCompoundType((byte)0);
        TableStyleLine firstRowFill = style.getFirstRowCellStyle().getFill();
        firstRowFill.setFillMode((byte)1);
        firstRowFill.getFillFormat().setFillType((byte)1);
        // The third and last accent fill uses index 8, so the first row, first column and last
        // column share one background color.
        firstRowFill.getFillFormat().getColor().setSchemeColor(8);
        styles.add(style);
        return style;
    }

    /**
     * Follows the Accent 4 builder step for step, with its own Guid and name and with scheme color
     * 9 in the last-column, first-column and first-row fills. All other values match the Accent 4
     * and Accent 5 builders.
     */
    private static TableStyle createMediumStyle3Accent6(TableStyleCollection styles) {
        // The Guid and name differ from the other builders; everything up to the last-column fill
        // matches them exactly.
        TableStyle style = new TableStyle(styles, new Guid("2A488322-F2BA-4B5B-9748-0D474271808F"), "Medium Style 3 - Accent 6");
        TableStyleFormat format = style.getWholeTableTextStyle();
        format.setFontReferenceIndex((byte)2);
        format.getFontReferenceColor().setRed(0.0f);
        format.getFontReferenceColor().setGreen(0.0f);
        format.getFontReferenceColor().setBlue(0.0f);
        format.setColorType((byte)1);
        format.getColor().setSchemeColor(13);
        TableStyleBorders borders = style.getWholeTableCellStyle();
        TableStyleLineStyle left = borders.getLeftBorder();
        left.setLineMode((byte)1);
        left.getLine().getLineFill().setFillType((byte)0);
        TableStyleLineStyle right = borders.getRightBorder();
        right.setLineMode((byte)1);
        right.getLine().getLineFill().setFillType((byte)0);
        TableStyleLineStyle top = borders.getTopBorder();
        top.setLineMode((byte)1);
        top.getLine().getLineFill().setFillType((byte)1);
        top.getLine().getLineFill().getColor().setSchemeColor(13);
        top.getLine().setWidth(2.0);
        top.getLine().setCompoundType((byte)0);
        TableStyleLineStyle bottom = borders.getBottomBorder();
        bottom.setLineMode((byte)1);
        bottom.getLine().getLineFill().setFillType((byte)1);
        bottom.getLine().getLineFill().getColor().setSchemeColor(13);
        bottom.getLine().setWidth(2.0);
        bottom.getLine().setCompoundType((byte)0);
        TableStyleLineStyle insideHorizontal = borders.getInsideHorizontalBorder();
        insideHorizontal.setLineMode((byte)1);
        insideHorizontal.getLine().getLineFill().setFillType((byte)0);
        TableStyleLineStyle insideVertical = borders.getInsideVerticalBorder();
        insideVertical.setLineMode((byte)1);
        insideVertical.getLine().getLineFill().setFillType((byte)0);
        TableStyleLine fill = borders.getFill();
        fill.setFillMode((byte)1);
        fill.getFillFormat().setFillType((byte)1);
        fill.getFillFormat().getColor().setSchemeColor(14);
        TableStyleLine band1HorizontalFill = style.getBand1HorizontalCellStyle().getFill();
        band1HorizontalFill.setFillMode((byte)1);
        band1HorizontalFill.getFillFormat().setFillType((byte)1);
        band1HorizontalFill.getFillFormat().getColor().setSchemeColor(13);
        band1HorizontalFill.getFillFormat().getColor().getTransforms().add(0, 0.2f);
        TableStyleLine band1VerticalFill = style.getBand1VerticalCellStyle().getFill();
        band1VerticalFill.setFillMode((byte)1);
        band1VerticalFill.getFillFormat().setFillType((byte)1);
        band1VerticalFill.getFillFormat().getColor().setSchemeColor(13);
        band1VerticalFill.getFillFormat().getColor().getTransforms().add(0, 0.2f);
        TableStyleFormat lastColumnText = style.getLastColumnTextStyle();
        lastColumnText.setFontReferenceIndex((byte)2);
        lastColumnText.getFontReferenceColor().setRed(0.0f);
        lastColumnText.getFontReferenceColor().setGreen(0.0f);
        lastColumnText.getFontReferenceColor().setBlue(0.0f);
        lastColumnText.setColorType((byte)1);
        lastColumnText.getColor().setSchemeColor(14);
        lastColumnText.setBold((byte)1);
        TableStyleLine lastColumnFill = style.getLastColumnCellStyle().getFill();
        lastColumnFill.setFillMode((byte)1);
        lastColumnFill.getFillFormat().setFillType((byte)1);
        // This is the first use of accent index 9. The first-column and first-row fills below
        // repeat it.
        lastColumnFill.getFillFormat().getColor().setSchemeColor(9);
        TableStyleFormat firstColumnText = style.getFirstColumnTextStyle();
        firstColumnText.setFontReferenceIndex((byte)2);
        firstColumnText.getFontReferenceColor().setRed(0.0f);
        firstColumnText.getFontReferenceColor().setGreen(0.0f);
        firstColumnText.getFontReferenceColor().setBlue(0.0f);
        firstColumnText.setColorType((byte)1);
        firstColumnText.getColor().setSchemeColor(14);
        firstColumnText.setBold((byte)1);
        TableStyleLine firstColumnFill = style.getFirstColumnCellStyle().getFill();
        firstColumnFill.setFillMode((byte)1);
        firstColumnFill.getFillFormat().setFillType((byte)1);
        // The first-column fill uses the same accent index 9 as the last column.
        firstColumnFill.getFillFormat().getColor().setSchemeColor(9);
        TableStyleFormat lastRowText = style.getLastRowTextStyle();
        lastRowText.setBold((byte)1);
        TableStyleLineStyle lastRowTop = style.getLastRowCellStyle().getTopBorder();
        lastRowTop.setLineMode((byte)1);
        lastRowTop.getLine().getLineFill().setFillType((byte)1);
        lastRowTop.getLine().getLineFill().getColor().setSchemeColor(13);
        lastRowTop.getLine().setWidth(4.0);
        lastRowTop.getLine().setCompoundType((byte)1);
        TableStyleLine lastRowFill = style.getLastRowCellStyle().getFill();
        lastRowFill.setFillMode((byte)1);
        lastRowFill.getFillFormat().setFillType((byte)1);
        lastRowFill.getFillFormat().getColor().setSchemeColor(14);
        TableStyleFormat southeastText = style.getSoutheastCellTextStyle();
        southeastText.setFontReferenceIndex((byte)2);
        southeastText.getFontReferenceColor().setRed(0.0f);
        southeastText.getFontReferenceColor().setGreen(0.0f);
        southeastText.getFontReferenceColor().setBlue(0.0f);
        southeastText.setColorType((byte)1);
        southeastText.getColor().setSchemeColor(13);
        southeastText.setBold((byte)1);
        TableStyleFormat southwestText = style.getSouthwestCellTextStyle();
        southwestText.setFontReferenceIndex((byte)2);
        southwestText.getFontReferenceColor().setRed(0.0f);
        southwestText.getFontReferenceColor().setGreen(0.0f);
        southwestText.getFontReferenceColor().setBlue(0.0f);
        southwestText.setColorType((byte)1);
        southwestText.getColor().setSchemeColor(13);
        southwestText.setBold((byte)1);
        TableStyleFormat firstRowText = style.getFirstRowTextStyle();
        firstRowText.setFontReferenceIndex((byte)2);
        firstRowText.getFontReferenceColor().setRed(0.0f);
        firstRowText.getFontReferenceColor().setGreen(0.0f);
        firstRowText.getFontReferenceColor().setBlue(0.0f);
        firstRowText.setColorType((byte)1);
        firstRowText.getColor().setSchemeColor(14);
        firstRowText.setBold((byte)1);
        TableStyleLineStyle firstRowBottom = style.getFirstRowCellStyle().getBottomBorder();
        firstRowBottom.setLineMode((byte)1);
        firstRowBottom.getLine().getLineFill().setFillType((byte)1);
        firstRowBottom.getLine().getLineFill().getColor().setSchemeColor(13);
        firstRowBottom.getLine().setWidth(2.0);
        firstRowBottom.getLine().setCompoundType((byte)0);
        TableStyleLine firstRowFill = style.getFirstRowCellStyle().getFill();
        firstRowFill.setFillMode((byte)1);
        firstRowFill.getFillFormat().setFillType((byte)1);
        // The first-row fill is the third use of index 9. Changing the accent means changing all
        // three.
        firstRowFill.getFillFormat().getColor().setSchemeColor(9);
        styles.add(style);
        return style;
    }

    /**
     * Sets a full thin grid instead of the Accent layout. Every line and fill uses scheme color
     * 13, and region styles add only bold, a wider last-row top line and transformed fills. It
     * sets no column fills, no corner text and no first-row border.
     */
    private static TableStyle createMediumStyle4(TableStyleCollection styles) {
        // The Guid and name are fixed literals, as in the Accent builders.
        TableStyle style = new TableStyle(styles, new Guid("D7AC3CCA-C797-4891-BE02-D94E43425B78"), "Medium Style 4");
        TableStyleFormat format = style.getWholeTableTextStyle();
        format.setFontReferenceIndex((byte)2);
        format.getFontReferenceColor().setRed(0.0f);
        format.getFontReferenceColor().setGreen(0.0f);
        format.getFontReferenceColor().setBlue(0.0f);
        format.setColorType((byte)1);
        format.getColor().setSchemeColor(13);
        // Unlike the Accent builders, all six whole-table borders get fill type 1, scheme color
        // 13, width 1.0 and compound type 0. That gives each grid line the same settings.
        TableStyleBorders borders = style.getWholeTableCellStyle();
        TableStyleLineStyle left = borders.getLeftBorder();
        left.setLineMode((byte)1);
        left.getLine().getLineFill().setFillType((byte)1);
        left.getLine().getLineFill().getColor().setSchemeColor(13);
        left.getLine().setWidth(1.0);
        left.getLine().setCompoundType((byte)0);
        TableStyleLineStyle right = borders.getRightBorder();
        right.setLineMode((byte)1);
        right.getLine().getLineFill().setFillType((byte)1);
        right.getLine().getLineFill().getColor().setSchemeColor(13);
        right.getLine().setWidth(1.0);
        right.getLine().setCompoundType((byte)0);
        TableStyleLineStyle top = borders.getTopBorder();
        top.setLineMode((byte)1);
        top.getLine().getLineFill().setFillType((byte)1);
        top.getLine().getLineFill().getColor().setSchemeColor(13);
        top.getLine().setWidth(1.0);
        top.getLine().setCompoundType((byte)0);
        TableStyleLineStyle bottom = borders.getBottomBorder();
        bottom.setLineMode((byte)1);
        bottom.getLine().getLineFill().setFillType((byte)1);
        bottom.getLine().getLineFill().getColor().setSchemeColor(13);
        bottom.getLine().setWidth(1.0);
        bottom.getLine().setCompoundType((byte)0);
        // The inside borders use the same values as the outer edges, so inner and outer lines look
        // the same.
        TableStyleLineStyle insideHorizontal = borders.getInsideHorizontalBorder();
        insideHorizontal.setLineMode((byte)1);
        insideHorizontal.getLine().getLineFill().setFillType((byte)1);
        insideHorizontal.getLine().getLineFill().getColor().setSchemeColor(13);
        insideHorizontal.getLine().setWidth(1.0);
        insideHorizontal.getLine().setCompoundType((byte)0);
        TableStyleLineStyle insideVertical = borders.getInsideVerticalBorder();
        insideVertical.setLineMode((byte)1);
        insideVertical.getLine().getLineFill().setFillType((byte)1);
        insideVertical.getLine().getLineFill().getColor().setSchemeColor(13);
        insideVertical.getLine().setWidth(1.0);
        insideVertical.getLine().setCompoundType((byte)0);
        // The whole-table fill uses the text color index 13 plus a transform, where the Accent
        // styles use index 14 with no transform.
        TableStyleLine fill = borders.getFill();
        fill.setFillMode((byte)1);
        fill.getFillFormat().setFillType((byte)1);
        fill.getFillFormat().getColor().setSchemeColor(13);
        // The 0.2f transform here matches the first-row and last-row fills below, so the body and
        // both edge rows share one fill value.
        fill.getFillFormat().getColor().getTransforms().add(0, 0.2f);
        TableStyleLine band1HorizontalFill = style.getBand1HorizontalCellStyle().getFill();
        band1HorizontalFill.setFillMode((byte)1);
        band1HorizontalFill.getFillFormat().setFillType((byte)1);
        band1HorizontalFill.getFillFormat().getColor().setSchemeColor(13);
        // The band-1 fills use 0.4f instead of 0.2f, the only places in this method with that
        // value. The horizontal and vertical bands are kept equal.
        band1HorizontalFill.getFillFormat().getColor().getTransforms().add(0, 0.4f);
        TableStyleLine band1VerticalFill = style.getBand1VerticalCellStyle().getFill();
        band1VerticalFill.setFillMode((byte)1);
        band1VerticalFill.getFillFormat().setFillType((byte)1);
        band1VerticalFill.getFillFormat().getColor().setSchemeColor(13);
        band1VerticalFill.getFillFormat().getColor().getTransforms().add(0, 0.4f);
        // Column text styles set only bold, with no font reference or color. In the Accent
        // builders, column text also gets scheme color 14.
        TableStyleFormat lastColumnText = style.getLastColumnTextStyle();
        lastColumnText.setBold((byte)1);
        TableStyleFormat firstColumnText = style.getFirstColumnTextStyle();
        firstColumnText.setBold((byte)1);
        TableStyleFormat lastRowText = style.getLastRowTextStyle();
        lastRowText.setBold((byte)1);
        // The last-row top border is the only region border set here, with scheme color 13 and
        // fill type 1.
        TableStyleLineStyle lastRowTop = style.getLastRowCellStyle().getTopBorder();
        lastRowTop.setLineMode((byte)1);
        lastRowTop.getLine().getLineFill().setFillType((byte)1);
        lastRowTop.getLine().getLineFill().getColor().setSchemeColor(13);
        // A width of 2.0 is twice the 1.0 grid lines, and compound type stays 0, unlike the 4.0
        // width and compound type 1 the Accent builders use here.
        lastRowTop.getLine().setWidth(2.0);
        lastRowTop.getLine().setCompoundType((byte)0);
        // The last-row fill repeats the whole-table fill exactly: scheme color 13 with a 0.2f
        // transform.
        TableStyleLine lastRowFill = style.getLastRowCellStyle().getFill();
        lastRowFill.setFillMode((byte)1);
        lastRowFill.getFillFormat().setFillType((byte)1);
        lastRowFill.getFillFormat().getColor().setSchemeColor(13);
        lastRowFill.getFillFormat().getColor().getTransforms().add(0, 0.2f);
        // First-row text gets bold only, with no color or font reference, matching the column text
        // in this method.
        TableStyleFormat firstRowText = style.getFirstRowTextStyle();
        firstRowText.setBold((byte)1);
        // The first-row fill equals the whole-table and last-row fills. No first-row bottom border
        // is set, unlike the Accent builders.
        TableStyleLine firstRowFill = style.getFirstRowCellStyle().getFill();
        firstRowFill.setFillMode((byte)1);
        firstRowFill.getFillFormat().setFillType((byte)1);
        firstRowFill.getFillFormat().getColor().setSchemeColor(13);
        firstRowFill.getFillFormat().getColor().getTransforms().add(0, 0.2f);
        // The style is added only after every setter has run, as in every other builder, and then
        // the same instance is returned.
        styles.add(style);
        return style;
    }
}
