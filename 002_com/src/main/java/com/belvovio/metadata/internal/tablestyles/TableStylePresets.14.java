/*
 * Builds four predefined table styles entirely from literal values: one medium style and three
 * dark styles (plain, accent 1 and accent 2). Each factory constructs a TableStyle bound to the
 * given collection, with a fixed identifier and display name. It then sets the parts in roughly
 * the same order: whole-table text, whole-table borders and fill, the two band fills, first and
 * last columns, last row, corner cells where used, and first row. Finally it passes the finished
 * style to styles.add and returns it. The methods share no state; their only input is the
 * collection, so repeated calls configure new objects with identical values.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.Guid;

// Private factory methods that build predefined table styles, each registered with the given style collection.
class TableStylePresets {

    /**
     * Every line and fill in this style uses scheme color 9, and the text uses scheme color 13.
     * Unlike the dark factories below, it sets no corner-cell parts and no column cell parts; the
     * first and last columns only get bold text. Nothing here checks whether the collection
     * already holds this identifier, so a second call constructs another object and passes it to
     * add as well.
     */
    private static TableStyle createMediumStyle4Accent6(StyleCollection styles) {
        // The identifier and display name are literals. The constructor receives the collection,
        // but the explicit styles.add call comes only at the end, after every setter below has
        // run.
        TableStyle style = new TableStyle(styles, new Guid("16D9F66E-5EB9-4882-86FB-DCBF35E3C3E4"), "Medium Style 4 - Accent 6");

        // Whole-table text uses font reference 2 with an explicit reference color of RGB (0, 0,
        // 0). Color type 1 is then paired with a scheme color index, 13 here.
        TableStyleFormat format = style.getWholeTableTextStyle();
        format.setFontReference((byte) 2);
        format.getFontReferenceColor().setRed(0);
        format.getFontReferenceColor().setGreen(0);
        format.getFontReferenceColor().setBlue(0);
        format.setColorType((byte) 1);
        format.getColor().setSchemeColor(13);

        // All six whole-table borders (the four outer edges plus inside horizontal and inside
        // vertical) get the same five settings: mode 1, line fill type 1, scheme color 9, width 1
        // and dash style 0. Editing one block without the others makes that border differ from the
        // rest.
        TableStyleBorders borders = style.getWholeTableCellStyle();
        borders.getLeftBorder().setBorderMode((byte) 1);
        borders.getLeftBorder().getLineFormat().getLineFill().setFillType((byte) 1);
        borders.getLeftBorder().getLineFormat().getLineFill().getSolidFillColor().setSchemeColor(9);
        borders.getLeftBorder().getLineFormat().setWidth(1);
        borders.getLeftBorder().getLineFormat().setDashStyle((byte) 0);
        borders.getRightBorder().setBorderMode((byte) 1);
        borders.getRightBorder().getLineFormat().getLineFill().setFillType((byte) 1);
        borders.getRightBorder().getLineFormat().getLineFill().getSolidFillColor().setSchemeColor(9);
        borders.getRightBorder().getLineFormat().setWidth(1);
        borders.getRightBorder().getLineFormat().setDashStyle((byte) 0);
        borders.getTopBorder().setBorderMode((byte) 1);
        borders.getTopBorder().getLineFormat().getLineFill().setFillType((byte) 1);
        borders.getTopBorder().getLineFormat().getLineFill().getSolidFillColor().setSchemeColor(9);
        borders.getTopBorder().getLineFormat().setWidth(1);
        borders.getTopBorder().getLineFormat().setDashStyle((byte) 0);
        borders.getBottomBorder().setBorderMode((byte) 1);
        borders.getBottomBorder().getLineFormat().getLineFill().setFillType((byte) 1);
        borders.getBottomBorder().getLineFormat().getLineFill().getSolidFillColor().setSchemeColor(9);
        borders.getBottomBorder().getLineFormat().setWidth(1);
        borders.getBottomBorder().getLineFormat().setDashStyle((byte) 0);
        borders.getInsideHorizontalBorder().setBorderMode((byte) 1);
        borders.getInsideHorizontalBorder().getLineFormat().getLineFill().setFillType((byte) 1);
        borders.getInsideHorizontalBorder().getLineFormat().getLineFill().getSolidFillColor().setSchemeColor(9);
        borders.getInsideHorizontalBorder().getLineFormat().setWidth(1);
        borders.getInsideHorizontalBorder().getLineFormat().setDashStyle((byte) 0);
        borders.getInsideVerticalBorder().setBorderMode((byte) 1);
        borders.getInsideVerticalBorder().getLineFormat().getLineFill().setFillType((byte) 1);
        borders.getInsideVerticalBorder().getLineFormat().getLineFill().getSolidFillColor().setSchemeColor(9);
        borders.getInsideVerticalBorder().getLineFormat().setWidth(1);
        borders.getInsideVerticalBorder().getLineFormat().setDashStyle((byte) 0);
        // The body fill uses the border color 9 with one transform, (0, 0.2f). The fills below
        // reuse color 9 and the same first argument and differ only in the amount: 0.2 for the
        // body, first row and last row, and 0.4 for both band kinds.
        borders.getCellFill().setFillMode((byte) 1);
        borders.getCellFill().getFillFormat().setFillType((byte) 1);
        borders.getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(9);
        borders.getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(0, 0.2f);

        // Banded rows and banded columns receive identical values, each with a 0.4 transform
        // against the body's 0.2. In this style the two band kinds therefore cannot be told apart
        // by their settings.
        style.getBand1HorizontalCellStyle().getCellFill().setFillMode((byte) 1);
        style.getBand1HorizontalCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getBand1HorizontalCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(9);
        style.getBand1HorizontalCellStyle().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(0, 0.4f);

        style.getBand1VerticalCellStyle().getCellFill().setFillMode((byte) 1);
        style.getBand1VerticalCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getBand1VerticalCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(9);
        style.getBand1VerticalCellStyle().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(0, 0.4f);

        // For the outer columns only bold is set; this method defines no cell fill or border for
        // the first-column or last-column cell parts. The last row also gets bold text here, and
        // its cell part is set below.
        style.getLastColumnTextStyle().setBold((byte) 1);
        style.getFirstColumnTextStyle().setBold((byte) 1);
        style.getLastRowTextStyle().setBold((byte) 1);

        // The last row gets a top line of width 2, double the width-1 grid, in the same scheme
        // color 9. Its fill matches the body: color 9 with amount 0.2.
        style.getLastRowCellStyle().getTopBorder().setBorderMode((byte) 1);
        style.getLastRowCellStyle().getTopBorder().getLineFormat().getLineFill().setFillType((byte) 1);
        style.getLastRowCellStyle().getTopBorder().getLineFormat().getLineFill().getSolidFillColor().setSchemeColor(9);
        style.getLastRowCellStyle().getTopBorder().getLineFormat().setWidth(2);
        style.getLastRowCellStyle().getTopBorder().getLineFormat().setDashStyle((byte) 0);
        style.getLastRowCellStyle().getCellFill().setFillMode((byte) 1);
        style.getLastRowCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getLastRowCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(9);
        style.getLastRowCellStyle().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(0, 0.2f);

        // The first row is bold and gets the same 0.2 fill as the last row. Unlike the last row,
        // no separating border is set for it.
        style.getFirstRowTextStyle().setBold((byte) 1);

        style.getFirstRowCellStyle().getCellFill().setFillMode((byte) 1);
        style.getFirstRowCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getFirstRowCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(9);
        style.getFirstRowCellStyle().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(0, 0.2f);

        // Adding only after configuration means the collection receives the style fully set up.
        // The same instance is returned, so a caller can use it without looking it up again.
        styles.add(style);
        return style;
    }

    /**
     * Unlike the medium style, the whole-table borders are enabled with line fill type 0, and the
     * fills come from scheme color 13 with transforms whose first argument is 0. Width-2 lines in
     * scheme color 14 separate the first and last rows and columns from the body. Text also uses
     * scheme color 14.
     */
    private static TableStyle createDarkStyle1(StyleCollection styles) {
        TableStyle style = new TableStyle(styles, new Guid("E8034E78-7F5D-4C2E-B375-FC64B27BC917"), "Dark Style 1");

        // The text setup matches the medium style except for scheme color 14, the same index used
        // for the width-2 separator lines further down.
        TableStyleFormat format = style.getWholeTableTextStyle();
        format.setFontReference((byte) 2);
        format.getFontReferenceColor().setRed(0);
        format.getFontReferenceColor().setGreen(0);
        format.getFontReferenceColor().setBlue(0);
        format.setColorType((byte) 1);
        format.getColor().setSchemeColor(14);

        // Each of the six whole-table borders gets mode 1 and line fill type 0, with no color,
        // width or dash. Compare the separators later in this method: each pairs fill type 1 with
        // solid scheme color 14, width 2 and dash 0.
        TableStyleBorders borders = style.getWholeTableCellStyle();
        borders.getLeftBorder().setBorderMode((byte) 1);
        borders.getLeftBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        borders.getRightBorder().setBorderMode((byte) 1);
        borders.getRightBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        borders.getTopBorder().setBorderMode((byte) 1);
        borders.getTopBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        borders.getBottomBorder().setBorderMode((byte) 1);
        borders.getBottomBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        borders.getInsideHorizontalBorder().setBorderMode((byte) 1);
        borders.getInsideHorizontalBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        borders.getInsideVerticalBorder().setBorderMode((byte) 1);
        borders.getInsideVerticalBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        // The body fill is scheme color 13 with transform (0, 0.2f). The amount steps up across
        // the parts of this style: 0.2 for the body, 0.4 for the bands, and 0.6 for the first and
        // last columns and the last row. The first row uses color 13 with no transform.
        borders.getCellFill().setFillMode((byte) 1);
        borders.getCellFill().getFillFormat().setFillType((byte) 1);
        borders.getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(13);
        borders.getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(0, 0.2f);

        // Both band kinds get the same 0.4 transform, as in the medium style.
        style.getBand1HorizontalCellStyle().getCellFill().setFillMode((byte) 1);
        style.getBand1HorizontalCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getBand1HorizontalCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(13);
        style.getBand1HorizontalCellStyle().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(0, 0.4f);

        style.getBand1VerticalCellStyle().getCellFill().setFillMode((byte) 1);
        style.getBand1VerticalCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getBand1VerticalCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(13);
        style.getBand1VerticalCellStyle().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(0, 0.4f);

        // The last column gets bold text, a width-2 separator on its left edge (the side that
        // meets the body), and the stronger 0.6 fill.
        style.getLastColumnTextStyle().setBold((byte) 1);

        style.getLastColumnCellStyle().getLeftBorder().setBorderMode((byte) 1);
        style.getLastColumnCellStyle().getLeftBorder().getLineFormat().getLineFill().setFillType((byte) 1);
        style.getLastColumnCellStyle().getLeftBorder().getLineFormat().getLineFill().getSolidFillColor().setSchemeColor(14);
        style.getLastColumnCellStyle().getLeftBorder().getLineFormat().setWidth(2);
        style.getLastColumnCellStyle().getLeftBorder().getLineFormat().setDashStyle((byte) 0);
        style.getLastColumnCellStyle().getCellFill().setFillMode((byte) 1);
        style.getLastColumnCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getLastColumnCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(13);
        style.getLastColumnCellStyle().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(0, 0.6f);

        // The first column mirrors the last column, but its separator is on its right edge, again
        // the side that meets the body.
        style.getFirstColumnTextStyle().setBold((byte) 1);

        style.getFirstColumnCellStyle().getRightBorder().setBorderMode((byte) 1);
        style.getFirstColumnCellStyle().getRightBorder().getLineFormat().getLineFill().setFillType((byte) 1);
        style.getFirstColumnCellStyle().getRightBorder().getLineFormat().getLineFill().getSolidFillColor().setSchemeColor(14);
        style.getFirstColumnCellStyle().getRightBorder().getLineFormat().setWidth(2);
        style.getFirstColumnCellStyle().getRightBorder().getLineFormat().setDashStyle((byte) 0);
        style.getFirstColumnCellStyle().getCellFill().setFillMode((byte) 1);
        style.getFirstColumnCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getFirstColumnCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(13);
        style.getFirstColumnCellStyle().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(0, 0.6f);

        // The last row gets bold text, a width-2 separator on its top edge and the 0.6 fill, the
        // same amount as the columns.
        style.getLastRowTextStyle().setBold((byte) 1);

        style.getLastRowCellStyle().getTopBorder().setBorderMode((byte) 1);
        style.getLastRowCellStyle().getTopBorder().getLineFormat().getLineFill().setFillType((byte) 1);
        style.getLastRowCellStyle().getTopBorder().getLineFormat().getLineFill().getSolidFillColor().setSchemeColor(14);
        style.getLastRowCellStyle().getTopBorder().getLineFormat().setWidth(2);
        style.getLastRowCellStyle().getTopBorder().getLineFormat().setDashStyle((byte) 0);
        style.getLastRowCellStyle().getCellFill().setFillMode((byte) 1);
        style.getLastRowCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getLastRowCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(13);
        style.getLastRowCellStyle().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(0, 0.6f);

        // The bottom corner cells get mode 1 with line fill type 0, in the same form as the
        // whole-table borders. Each is set on the edge that carries the column separators: the
        // left edge for southeast and the right edge for southwest.
        style.getSoutheastCellStyle().getLeftBorder().setBorderMode((byte) 1);
        style.getSoutheastCellStyle().getLeftBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        style.getSouthwestCellStyle().getRightBorder().setBorderMode((byte) 1);
        style.getSouthwestCellStyle().getRightBorder().getLineFormat().getLineFill().setFillType((byte) 0);

        // The first row gets bold text and a width-2 separator along its bottom edge. Its fill is
        // scheme color 13 with no transform, the only fill in this method without one.
        style.getFirstRowTextStyle().setBold((byte) 1);

        style.getFirstRowCellStyle().getBottomBorder().setBorderMode((byte) 1);
        style.getFirstRowCellStyle().getBottomBorder().getLineFormat().getLineFill().setFillType((byte) 1);
        style.getFirstRowCellStyle().getBottomBorder().getLineFormat().getLineFill().getSolidFillColor().setSchemeColor(14);
        style.getFirstRowCellStyle().getBottomBorder().getLineFormat().setWidth(2);
        style.getFirstRowCellStyle().getBottomBorder().getLineFormat().setDashStyle((byte) 0);
        style.getFirstRowCellStyle().getCellFill().setFillMode((byte) 1);
        style.getFirstRowCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getFirstRowCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(13);

        // The top corners repeat the bottom-corner treatment: the northeast cell's left edge and
        // the northwest cell's right edge are set to mode 1 with line fill type 0.
        style.getNortheastCellStyle().getLeftBorder().setBorderMode((byte) 1);
        style.getNortheastCellStyle().getLeftBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        style.getNorthwestCellStyle().getRightBorder().setBorderMode((byte) 1);
        style.getNorthwestCellStyle().getRightBorder().getLineFormat().getLineFill().setFillType((byte) 0);

        // This ends the same way as the other factories: the style is added after configuration
        // and the same instance is returned.
        styles.add(style);
        return style;
    }

    /**
     * The layout and lines match Dark Style 1, but the fills switch to scheme color 4 and the
     * transforms use 1 as their first argument instead of 0. The body fill has no transform. The
     * bands and both outer columns use (1, 0.6f) and the last row uses (1, 0.4f). The first row
     * stays at scheme color 13, and the separators stay at scheme color 14.
     */
    private static TableStyle createDarkStyle1Accent1(StyleCollection styles) {
        TableStyle style = new TableStyle(styles, new Guid("125E5076-3810-47DD-B79F-674D7AD40C01"), "Dark Style 1 - Accent 1");

        TableStyleFormat format = style.getWholeTableTextStyle();
        format.setFontReference((byte) 2);
        format.getFontReferenceColor().setRed(0);
        format.getFontReferenceColor().setGreen(0);
        format.getFontReferenceColor().setBlue(0);
        format.setColorType((byte) 1);
        format.getColor().setSchemeColor(14);

        // The border settings here, and the corner-cell settings further down, match Dark Style 1
        // value for value. Only the fill colors and transforms differ between the two methods.
        TableStyleBorders borders = style.getWholeTableCellStyle();
        borders.getLeftBorder().setBorderMode((byte) 1);
        borders.getLeftBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        borders.getRightBorder().setBorderMode((byte) 1);
        borders.getRightBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        borders.getTopBorder().setBorderMode((byte) 1);
        borders.getTopBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        borders.getBottomBorder().setBorderMode((byte) 1);
        borders.getBottomBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        borders.getInsideHorizontalBorder().setBorderMode((byte) 1);
        borders.getInsideHorizontalBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        borders.getInsideVerticalBorder().setBorderMode((byte) 1);
        borders.getInsideVerticalBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        // The body fill is plain scheme color 4 with no transform. In Dark Style 1 the body
        // carries a 0.2 transform; here only the band, column and last-row fills carry transforms.
        borders.getCellFill().setFillMode((byte) 1);
        borders.getCellFill().getFillFormat().setFillType((byte) 1);
        borders.getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(4);

        // Both band kinds add (1, 0.6f). The first argument is 1 here but 0 in the two factories
        // above, so these amounts are paired with a different transform kind than theirs.
        style.getBand1HorizontalCellStyle().getCellFill().setFillMode((byte) 1);
        style.getBand1HorizontalCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getBand1HorizontalCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(4);
        style.getBand1HorizontalCellStyle().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(1, 0.6f);

        style.getBand1VerticalCellStyle().getCellFill().setFillMode((byte) 1);
        style.getBand1VerticalCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getBand1VerticalCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(4);
        style.getBand1VerticalCellStyle().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(1, 0.6f);

        style.getLastColumnTextStyle().setBold((byte) 1);

        // The last column gets bold text, a width-2 scheme-14 left separator and the same (1,
        // 0.6f) fill as the bands. In Dark Style 1 the columns (0.6) differ from the bands (0.4);
        // here they match.
        style.getLastColumnCellStyle().getLeftBorder().setBorderMode((byte) 1);
        style.getLastColumnCellStyle().getLeftBorder().getLineFormat().getLineFill().setFillType((byte) 1);
        style.getLastColumnCellStyle().getLeftBorder().getLineFormat().getLineFill().getSolidFillColor().setSchemeColor(14);
        style.getLastColumnCellStyle().getLeftBorder().getLineFormat().setWidth(2);
        style.getLastColumnCellStyle().getLeftBorder().getLineFormat().setDashStyle((byte) 0);
        style.getLastColumnCellStyle().getCellFill().setFillMode((byte) 1);
        style.getLastColumnCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getLastColumnCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(4);
        style.getLastColumnCellStyle().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(1, 0.6f);

        style.getFirstColumnTextStyle().setBold((byte) 1);

        // The first column mirrors the last: it gets a right-edge separator and the same (1, 0.6f)
        // fill.
        style.getFirstColumnCellStyle().getRightBorder().setBorderMode((byte) 1);
        style.getFirstColumnCellStyle().getRightBorder().getLineFormat().getLineFill().setFillType((byte) 1);
        style.getFirstColumnCellStyle().getRightBorder().getLineFormat().getLineFill().getSolidFillColor().setSchemeColor(14);
        style.getFirstColumnCellStyle().getRightBorder().getLineFormat().setWidth(2);
        style.getFirstColumnCellStyle().getRightBorder().getLineFormat().setDashStyle((byte) 0);
        style.getFirstColumnCellStyle().getCellFill().setFillMode((byte) 1);
        style.getFirstColumnCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getFirstColumnCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(4);
        style.getFirstColumnCellStyle().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(1, 0.6f);

        style.getLastRowTextStyle().setBold((byte) 1);

        // The last row uses amount 0.4, below the 0.6 of the bands and columns. In Dark Style 1,
        // by contrast, the last row matches the columns at 0.6.
        style.getLastRowCellStyle().getTopBorder().setBorderMode((byte) 1);
        style.getLastRowCellStyle().getTopBorder().getLineFormat().getLineFill().setFillType((byte) 1);
        style.getLastRowCellStyle().getTopBorder().getLineFormat().getLineFill().getSolidFillColor().setSchemeColor(14);
        style.getLastRowCellStyle().getTopBorder().getLineFormat().setWidth(2);
        style.getLastRowCellStyle().getTopBorder().getLineFormat().setDashStyle((byte) 0);
        style.getLastRowCellStyle().getCellFill().setFillMode((byte) 1);
        style.getLastRowCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getLastRowCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(4);
        style.getLastRowCellStyle().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(1, 0.4f);

        // The corner edges match Dark Style 1: mode 1 with line fill type 0 on the southeast
        // cell's left edge and the southwest cell's right edge.
        style.getSoutheastCellStyle().getLeftBorder().setBorderMode((byte) 1);
        style.getSoutheastCellStyle().getLeftBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        style.getSouthwestCellStyle().getRightBorder().setBorderMode((byte) 1);
        style.getSouthwestCellStyle().getRightBorder().getLineFormat().getLineFill().setFillType((byte) 0);

        style.getFirstRowTextStyle().setBold((byte) 1);

        style.getFirstRowCellStyle().getBottomBorder().setBorderMode((byte) 1);
        style.getFirstRowCellStyle().getBottomBorder().getLineFormat().getLineFill().setFillType((byte) 1);
        style.getFirstRowCellStyle().getBottomBorder().getLineFormat().getLineFill().getSolidFillColor().setSchemeColor(14);
        style.getFirstRowCellStyle().getBottomBorder().getLineFormat().setWidth(2);
        style.getFirstRowCellStyle().getBottomBorder().getLineFormat().setDashStyle((byte) 0);
        // The first-row fill stays at scheme color 13 with no transform rather than the accent
        // color 4, so it is identical to Dark Style 1's first-row fill.
        style.getFirstRowCellStyle().getCellFill().setFillMode((byte) 1);
        style.getFirstRowCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getFirstRowCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(13);

        // The top corners get the same mode 1, fill type 0 edges as in Dark Style 1.
        style.getNortheastCellStyle().getLeftBorder().setBorderMode((byte) 1);
        style.getNortheastCellStyle().getLeftBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        style.getNorthwestCellStyle().getRightBorder().setBorderMode((byte) 1);
        style.getNorthwestCellStyle().getRightBorder().getLineFormat().getLineFill().setFillType((byte) 0);

        styles.add(style);
        return style;
    }

    /**
     * This follows Accent 1 setter for setter, with scheme color 5 in place of 4 for every fill
     * except the first row. It adds one step: an explicit scheme color 14 on the first-row text.
     */
    private static TableStyle createDarkStyle1Accent2(StyleCollection styles) {
        TableStyle style = new TableStyle(styles, new Guid("37CE84F3-28C3-443E-9E96-99CF82512B78"), "Dark Style 1 - Accent 2");

        TableStyleFormat format = style.getWholeTableTextStyle();
        format.setFontReference((byte) 2);
        format.getFontReferenceColor().setRed(0);
        format.getFontReferenceColor().setGreen(0);
        format.getFontReferenceColor().setBlue(0);
        format.setColorType((byte) 1);
        format.getColor().setSchemeColor(14);

        // The whole-table borders are identical to the other two dark factories: mode 1 and fill
        // type 0 on all six borders.
        TableStyleBorders borders = style.getWholeTableCellStyle();
        borders.getLeftBorder().setBorderMode((byte) 1);
        borders.getLeftBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        borders.getRightBorder().setBorderMode((byte) 1);
        borders.getRightBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        borders.getTopBorder().setBorderMode((byte) 1);
        borders.getTopBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        borders.getBottomBorder().setBorderMode((byte) 1);
        borders.getBottomBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        borders.getInsideHorizontalBorder().setBorderMode((byte) 1);
        borders.getInsideHorizontalBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        borders.getInsideVerticalBorder().setBorderMode((byte) 1);
        borders.getInsideVerticalBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        // The body fill is plain scheme color 5 with no transform, as in Accent 1 with color 4.
        borders.getCellFill().setFillMode((byte) 1);
        borders.getCellFill().getFillFormat().setFillType((byte) 1);
        borders.getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(5);

        // The bands, and below both outer columns, use (1, 0.6f) on color 5, the same amounts and
        // transform kind as Accent 1.
        style.getBand1HorizontalCellStyle().getCellFill().setFillMode((byte) 1);
        style.getBand1HorizontalCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getBand1HorizontalCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(5);
        style.getBand1HorizontalCellStyle().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(1, 0.6f);

        style.getBand1VerticalCellStyle().getCellFill().setFillMode((byte) 1);
        style.getBand1VerticalCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getBand1VerticalCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(5);
        style.getBand1VerticalCellStyle().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(1, 0.6f);

        style.getLastColumnTextStyle().setBold((byte) 1);

        style.getLastColumnCellStyle().getLeftBorder().setBorderMode((byte) 1);
        style.getLastColumnCellStyle().getLeftBorder().getLineFormat().getLineFill().setFillType((byte) 1);
        style.getLastColumnCellStyle().getLeftBorder().getLineFormat().getLineFill().getSolidFillColor().setSchemeColor(14);
        style.getLastColumnCellStyle().getLeftBorder().getLineFormat().setWidth(2);
        style.getLastColumnCellStyle().getLeftBorder().getLineFormat().setDashStyle((byte) 0);
        style.getLastColumnCellStyle().getCellFill().setFillMode((byte) 1);
        style.getLastColumnCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getLastColumnCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(5);
        style.getLastColumnCellStyle().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(1, 0.6f);

        style.getFirstColumnTextStyle().setBold((byte) 1);

        style.getFirstColumnCellStyle().getRightBorder().setBorderMode((byte) 1);
        style.getFirstColumnCellStyle().getRightBorder().getLineFormat().getLineFill().setFillType((byte) 1);
        style.getFirstColumnCellStyle().getRightBorder().getLineFormat().getLineFill().getSolidFillColor().setSchemeColor(14);
        style.getFirstColumnCellStyle().getRightBorder().getLineFormat().setWidth(2);
        style.getFirstColumnCellStyle().getRightBorder().getLineFormat().setDashStyle((byte) 0);
        style.getFirstColumnCellStyle().getCellFill().setFillMode((byte) 1);
        style.getFirstColumnCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getFirstColumnCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(5);
        style.getFirstColumnCellStyle().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(1, 0.6f);

        style.getLastRowTextStyle().setBold((byte) 1);

        // The last row takes the lower (1, 0.4f) amount with a width-2 scheme-14 top separator,
        // matching Accent 1.
        style.getLastRowCellStyle().getTopBorder().setBorderMode((byte) 1);
        style.getLastRowCellStyle().getTopBorder().getLineFormat().getLineFill().setFillType((byte) 1);
        style.getLastRowCellStyle().getTopBorder().getLineFormat().getLineFill().getSolidFillColor().setSchemeColor(14);
        style.getLastRowCellStyle().getTopBorder().getLineFormat().setWidth(2);
        style.getLastRowCellStyle().getTopBorder().getLineFormat().setDashStyle((byte) 0);
        style.getLastRowCellStyle().getCellFill().setFillMode((byte) 1);
        style.getLastRowCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getLastRowCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(5);
        style.getLastRowCellStyle().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(1, 0.4f);

        style.getSoutheastCellStyle().getLeftBorder().setBorderMode((byte) 1);
        style.getSoutheastCellStyle().getLeftBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        style.getSouthwestCellStyle().getRightBorder().setBorderMode((byte) 1);
        style.getSouthwestCellStyle().getRightBorder().getLineFormat().getLineFill().setFillType((byte) 0);

        style.getFirstRowTextStyle().setBold((byte) 1);
        // The first-row text color is set to scheme color 14, the same index as the whole-table
        // text. Among the four factories, only this one sets a color on a part's text style; the
        // others set only bold.
        style.getFirstRowTextStyle().getColor().setSchemeColor(14);

        style.getFirstRowCellStyle().getBottomBorder().setBorderMode((byte) 1);
        style.getFirstRowCellStyle().getBottomBorder().getLineFormat().getLineFill().setFillType((byte) 1);
        style.getFirstRowCellStyle().getBottomBorder().getLineFormat().getLineFill().getSolidFillColor().setSchemeColor(14);
        style.getFirstRowCellStyle().getBottomBorder().getLineFormat().setWidth(2);
        style.getFirstRowCellStyle().getBottomBorder().getLineFormat().setDashStyle((byte) 0);
        // The first-row fill uses scheme color 13 with no transform, unchanged from Accent 1 and
        // Dark Style 1.
        style.getFirstRowCellStyle().getCellFill().setFillMode((byte) 1);
        style.getFirstRowCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        style.getFirstRowCellStyle().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(13);

        // The top-corner edges repeat the fill type 0 treatment used in the other dark factories.
        style.getNortheastCellStyle().getLeftBorder().setBorderMode((byte) 1);
        style.getNortheastCellStyle().getLeftBorder().getLineFormat().getLineFill().setFillType((byte) 0);
        style.getNorthwestCellStyle().getRightBorder().setBorderMode((byte) 1);
        style.getNorthwestCellStyle().getRightBorder().getLineFormat().getLineFill().setFillType((byte) 0);

        // The finished style is appended and the same instance is returned, as in the other
        // factories.
        styles.add(style);
        return style;
    }

}
