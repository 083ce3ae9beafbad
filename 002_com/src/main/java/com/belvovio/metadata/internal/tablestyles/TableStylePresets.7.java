/*
 * Sets up five predefined table styles, each in its own private static factory that takes the
 * target StyleCollection and builds a TableStyle bound to it under a fixed Guid and display name.
 * Each factory then configures the style part by part: whole-table text and cells, banded rows and
 * columns, and the first and last rows and columns. Every setting is written through the objects
 * the style's getters return, and nothing is assigned back, so the code relies on those getters
 * handing out the style's own parts. Each factory calls res.add only after every part is set, so
 * the collection receives a finished preset, and it returns that same style. The factories share
 * no state; their only common input is the collection passed in.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.Guid;

// Builds the predefined table style presets and registers each one in a style collection.
class TableStylePresets {

    // "Medium Style 2 - Accent 4" table style.
    private static TableStyle mediumStyle2Accent4(StyleCollection res) {
        // The Guid and the name are literals, so every call produces a style with the same
        // identity. res is given to the constructor here and is also the collection the finished
        // style is added to at the end.
        TableStyle result = new TableStyle(res, new Guid("00A15C55-8517-42AA-B614-E9B94910E393"), "Medium Style 2 - Accent 4");
        // fmt is the whole-table text format. Its block sets a font reference at index 2 with
        // preset color 7, then a scheme text color.
        TableStyleFormat fmt = result.getWholeTableTextStyle();
        {
            fmt.setFontReferenceIndex((byte)2);
            fmt.getFontReferenceColor().setPresetColor(7);
            // Wherever this file sets text color type 1, the next step picks the text color with
            // setSchemeColor.
            fmt.setTextColorType((byte)1);
            fmt.getTextColor().setSchemeColor(13);
        }

        // borders is the whole-table cell style. All six borders below get the same five settings:
        // source 1, fill type 1, scheme color 14, width 1.0 and compound type 0. Changing one edge
        // alone makes the grid uneven, so a change usually has to be made to all six.
        TableStyleBorders borders = result.getWholeTableCellStyle();
        {
            // Line source 1 is the case in which this file configures the border's own line
            // through getLine(). The source 2 borders in the Light presets set a reference color
            // and index instead, and never touch getLine().
            borders.getLeftBorder().setLineSource((byte)1);
            borders.getLeftBorder().getLine().getFillFormat().setFillType((byte)1);
            borders.getLeftBorder().getLine().getFillFormat().getColor().setSchemeColor(14);
            borders.getLeftBorder().getLine().setWidth(1.0);
            borders.getLeftBorder().getLine().setCompoundType((byte)0);

            borders.getRightBorder().setLineSource((byte)1);
            borders.getRightBorder().getLine().getFillFormat().setFillType((byte)1);
            borders.getRightBorder().getLine().getFillFormat().getColor().setSchemeColor(14);
            borders.getRightBorder().getLine().setWidth(1.0);
            borders.getRightBorder().getLine().setCompoundType((byte)0);

            borders.getTopBorder().setLineSource((byte)1);
            borders.getTopBorder().getLine().getFillFormat().setFillType((byte)1);
            borders.getTopBorder().getLine().getFillFormat().getColor().setSchemeColor(14);
            borders.getTopBorder().getLine().setWidth(1.0);
            borders.getTopBorder().getLine().setCompoundType((byte)0);

            borders.getBottomBorder().setLineSource((byte)1);
            borders.getBottomBorder().getLine().getFillFormat().setFillType((byte)1);
            borders.getBottomBorder().getLine().getFillFormat().getColor().setSchemeColor(14);
            borders.getBottomBorder().getLine().setWidth(1.0);
            borders.getBottomBorder().getLine().setCompoundType((byte)0);

            // The inside horizontal and vertical borders are set exactly like the outer edges, so
            // interior grid lines match the table frame.
            borders.getInsideHorizontalBorder().setLineSource((byte)1);
            borders.getInsideHorizontalBorder().getLine().getFillFormat().setFillType((byte)1);
            borders.getInsideHorizontalBorder().getLine().getFillFormat().getColor().setSchemeColor(14);
            borders.getInsideHorizontalBorder().getLine().setWidth(1.0);
            borders.getInsideHorizontalBorder().getLine().setCompoundType((byte)0);

            borders.getInsideVerticalBorder().setLineSource((byte)1);
            borders.getInsideVerticalBorder().getLine().getFillFormat().setFillType((byte)1);
            borders.getInsideVerticalBorder().getLine().getFillFormat().getColor().setSchemeColor(14);
            borders.getInsideVerticalBorder().getLine().setWidth(1.0);
            borders.getInsideVerticalBorder().getLine().setCompoundType((byte)0);

            // The base cell fill uses scheme color 7 with one transform entry (0, 0.2f). The band
            // fills below reuse scheme color 7 with (0, 0.4f), so the banding differs from the
            // base fill only in the transform value.
            borders.getFill().setFillSource((byte)1);
            borders.getFill().getFillFormat().setFillType((byte)1);
            borders.getFill().getFillFormat().getColor().setSchemeColor(7);
            borders.getFill().getFillFormat().getColor().getTransforms().add(0, 0.2f);

        }

        // Band 1 horizontal
        {
            // Band 1 horizontal sets only a fill; its borders are not touched here.
            result.getBand1HorizontalCellStyle().getFill().setFillSource((byte)1);
            result.getBand1HorizontalCellStyle().getFill().getFillFormat().setFillType((byte)1);
            result.getBand1HorizontalCellStyle().getFill().getFillFormat().getColor().setSchemeColor(7);
            result.getBand1HorizontalCellStyle().getFill().getFillFormat().getColor().getTransforms().add(0, 0.4f);
        }

        // Band 1 vertical
        {
            // Band 1 vertical repeats band 1 horizontal exactly, so row and column banding get the
            // same fill. No band 2 style is set in this preset.
            result.getBand1VerticalCellStyle().getFill().setFillSource((byte)1);
            result.getBand1VerticalCellStyle().getFill().getFillFormat().setFillType((byte)1);
            result.getBand1VerticalCellStyle().getFill().getFillFormat().getColor().setSchemeColor(7);
            result.getBand1VerticalCellStyle().getFill().getFillFormat().getColor().getTransforms().add(0, 0.4f);
        }

        // Last column text
        {
            // The four edge text blocks (last and first column, last and first row) are identical.
            // Each keeps the whole-table font reference, switches the text from scheme color 13 to
            // 14, and sets bold to 1.
            result.getLastColumnTextStyle().setFontReferenceIndex((byte)2);
            result.getLastColumnTextStyle().getFontReferenceColor().setPresetColor(7);
            result.getLastColumnTextStyle().setTextColorType((byte)1);
            result.getLastColumnTextStyle().getTextColor().setSchemeColor(14);
            result.getLastColumnTextStyle().setBold((byte)1);
        }

        // Last column cells
        {
            // Last column cells get scheme color 7 with no transform entry. This is the same
            // scheme color as the whole-table and band fills, but without their transform.
            result.getLastColumnCellStyle().getFill().setFillSource((byte)1);
            result.getLastColumnCellStyle().getFill().getFillFormat().setFillType((byte)1);
            result.getLastColumnCellStyle().getFill().getFillFormat().getColor().setSchemeColor(7);
        }

        // First column text
        {
            result.getFirstColumnTextStyle().setFontReferenceIndex((byte)2);
            result.getFirstColumnTextStyle().getFontReferenceColor().setPresetColor(7);
            result.getFirstColumnTextStyle().setTextColorType((byte)1);
            result.getFirstColumnTextStyle().getTextColor().setSchemeColor(14);
            result.getFirstColumnTextStyle().setBold((byte)1);
        }

        // First column cells
        {
            // The first column mirrors the last column: the same untransformed scheme color 7 fill
            // and no borders.
            result.getFirstColumnCellStyle().getFill().setFillSource((byte)1);
            result.getFirstColumnCellStyle().getFill().getFillFormat().setFillType((byte)1);
            result.getFirstColumnCellStyle().getFill().getFillFormat().getColor().setSchemeColor(7);
        }

        // Last row text
        {
            result.getLastRowTextStyle().setFontReferenceIndex((byte)2);
            result.getLastRowTextStyle().getFontReferenceColor().setPresetColor(7);
            result.getLastRowTextStyle().setTextColorType((byte)1);
            result.getLastRowTextStyle().getTextColor().setSchemeColor(14);
            result.getLastRowTextStyle().setBold((byte)1);
        }

        // Last row cells
        {
            // The last row gets a top border of width 3.0, three times the 1.0 used for the
            // whole-table borders, along its edge with the body rows above.
            result.getLastRowCellStyle().getTopBorder().setLineSource((byte)1);
            result.getLastRowCellStyle().getTopBorder().getLine().getFillFormat().setFillType((byte)1);
            result.getLastRowCellStyle().getTopBorder().getLine().getFillFormat().getColor().setSchemeColor(14);
            result.getLastRowCellStyle().getTopBorder().getLine().setWidth(3.0);
            result.getLastRowCellStyle().getTopBorder().getLine().setCompoundType((byte)0);

            // Behind that line, the last row uses the same untransformed scheme color 7 fill as
            // the edge columns.
            result.getLastRowCellStyle().getFill().setFillSource((byte)1);
            result.getLastRowCellStyle().getFill().getFillFormat().setFillType((byte)1);
            result.getLastRowCellStyle().getFill().getFillFormat().getColor().setSchemeColor(7);
        }

        // First row text
        {
            result.getFirstRowTextStyle().setFontReferenceIndex((byte)2);
            result.getFirstRowTextStyle().getFontReferenceColor().setPresetColor(7);
            result.getFirstRowTextStyle().setTextColorType((byte)1);
            result.getFirstRowTextStyle().getTextColor().setSchemeColor(14);
            result.getFirstRowTextStyle().setBold((byte)1);
        }

        // First row cells
        {
            // The first row's heavy line is on its bottom edge, mirroring the last row's top edge,
            // with the same width 3.0 and scheme color 14.
            result.getFirstRowCellStyle().getBottomBorder().setLineSource((byte)1);
            result.getFirstRowCellStyle().getBottomBorder().getLine().getFillFormat().setFillType((byte)1);
            result.getFirstRowCellStyle().getBottomBorder().getLine().getFillFormat().getColor().setSchemeColor(14);
            result.getFirstRowCellStyle().getBottomBorder().getLine().setWidth(3.0);
            result.getFirstRowCellStyle().getBottomBorder().getLine().setCompoundType((byte)0);

            // The first row fill matches the other three edges, so all four edge strips share one
            // untransformed color.
            result.getFirstRowCellStyle().getFill().setFillSource((byte)1);
            result.getFirstRowCellStyle().getFill().getFillFormat().setFillType((byte)1);
            result.getFirstRowCellStyle().getFill().getFillFormat().getColor().setSchemeColor(7);
        }

        // The style is added only here, after every part is configured, so the collection never
        // receives a half-built preset. The same object is returned so callers can keep it without
        // looking it up.
        res.add(result);
        return result;
    }

    // "Medium Style 2 - Accent 5" table style.
    private static TableStyle mediumStyle2Accent5(StyleCollection res) {
        // This is built step for step like mediumStyle2Accent4, with its own Guid and name. The
        // only settings that differ are the fill scheme colors, which are 8 here instead of 7 in
        // the whole-table, band and edge cell fills.
        TableStyle result = new TableStyle(res, new Guid("7DF18680-E054-41AD-8BC1-D1AEF772440D"), "Medium Style 2 - Accent 5");

        // Whole-table text is identical to the Accent 4 preset: font reference index 2 with preset
        // color 7, and scheme text color 13.
        TableStyleFormat fmt = result.getWholeTableTextStyle();
        {
            fmt.setFontReferenceIndex((byte)2);
            fmt.getFontReferenceColor().setPresetColor(7);
            fmt.setTextColorType((byte)1);
            fmt.getTextColor().setSchemeColor(13);
        }

        // All six whole-table borders match the Accent 4 preset: source 1, scheme color 14, width
        // 1.0 and compound type 0.
        TableStyleBorders borders = result.getWholeTableCellStyle();
        {
            borders.getLeftBorder().setLineSource((byte)1);
            borders.getLeftBorder().getLine().getFillFormat().setFillType((byte)1);
            borders.getLeftBorder().getLine().getFillFormat().getColor().setSchemeColor(14);
            borders.getLeftBorder().getLine().setWidth(1.0);
            borders.getLeftBorder().getLine().setCompoundType((byte)0);

            borders.getRightBorder().setLineSource((byte)1);
            borders.getRightBorder().getLine().getFillFormat().setFillType((byte)1);
            borders.getRightBorder().getLine().getFillFormat().getColor().setSchemeColor(14);
            borders.getRightBorder().getLine().setWidth(1.0);
            borders.getRightBorder().getLine().setCompoundType((byte)0);

            borders.getTopBorder().setLineSource((byte)1);
            borders.getTopBorder().getLine().getFillFormat().setFillType((byte)1);
            borders.getTopBorder().getLine().getFillFormat().getColor().setSchemeColor(14);
            borders.getTopBorder().getLine().setWidth(1.0);
            borders.getTopBorder().getLine().setCompoundType((byte)0);

            borders.getBottomBorder().setLineSource((byte)1);
            borders.getBottomBorder().getLine().getFillFormat().setFillType((byte)1);
            borders.getBottomBorder().getLine().getFillFormat().getColor().setSchemeColor(14);
            borders.getBottomBorder().getLine().setWidth(1.0);
            borders.getBottomBorder().getLine().setCompoundType((byte)0);

            borders.getInsideHorizontalBorder().setLineSource((byte)1);
            borders.getInsideHorizontalBorder().getLine().getFillFormat().setFillType((byte)1);
            borders.getInsideHorizontalBorder().getLine().getFillFormat().getColor().setSchemeColor(14);
            borders.getInsideHorizontalBorder().getLine().setWidth(1.0);
            borders.getInsideHorizontalBorder().getLine().setCompoundType((byte)0);

            borders.getInsideVerticalBorder().setLineSource((byte)1);
            borders.getInsideVerticalBorder().getLine().getFillFormat().setFillType((byte)1);
            borders.getInsideVerticalBorder().getLine().getFillFormat().getColor().setSchemeColor(14);
            borders.getInsideVerticalBorder().getLine().setWidth(1.0);
            borders.getInsideVerticalBorder().getLine().setCompoundType((byte)0);

            // The base fill switches to scheme color 8 but keeps the (0, 0.2f) transform entry.
            // The bands below use 8 with (0, 0.4f), the same contrast as in Accent 4.
            borders.getFill().setFillSource((byte)1);
            borders.getFill().getFillFormat().setFillType((byte)1);
            borders.getFill().getFillFormat().getColor().setSchemeColor(8);
            borders.getFill().getFillFormat().getColor().getTransforms().add(0, 0.2f);
        }

        // Band 1 horizontal
        {
            // Band 1 horizontal and band 1 vertical again share one fill, so the two banding
            // directions look alike.
            result.getBand1HorizontalCellStyle().getFill().setFillSource((byte)1);
            result.getBand1HorizontalCellStyle().getFill().getFillFormat().setFillType((byte)1);
            result.getBand1HorizontalCellStyle().getFill().getFillFormat().getColor().setSchemeColor(8);
            result.getBand1HorizontalCellStyle().getFill().getFillFormat().getColor().getTransforms().add(0, 0.4f);
        }

        // Band 1 vertical
        {
            result.getBand1VerticalCellStyle().getFill().setFillSource((byte)1);
            result.getBand1VerticalCellStyle().getFill().getFillFormat().setFillType((byte)1);
            result.getBand1VerticalCellStyle().getFill().getFillFormat().getColor().setSchemeColor(8);
            result.getBand1VerticalCellStyle().getFill().getFillFormat().getColor().getTransforms().add(0, 0.4f);
        }

        // Last column text
        {
            // The edge text blocks are unchanged from Accent 4. Only fills depend on the accent in
            // this pair of presets, so text and line colors stay at 13 and 14.
            result.getLastColumnTextStyle().setFontReferenceIndex((byte)2);
            result.getLastColumnTextStyle().getFontReferenceColor().setPresetColor(7);
            result.getLastColumnTextStyle().setTextColorType((byte)1);
            result.getLastColumnTextStyle().getTextColor().setSchemeColor(14);
            result.getLastColumnTextStyle().setBold((byte)1);
        }

        // Last column cells
        {
            // Edge column fills use scheme color 8 without a transform, matching the untransformed
            // color 7 fills of the Accent 4 preset.
            result.getLastColumnCellStyle().getFill().setFillSource((byte)1);
            result.getLastColumnCellStyle().getFill().getFillFormat().setFillType((byte)1);
            result.getLastColumnCellStyle().getFill().getFillFormat().getColor().setSchemeColor(8);
        }

        // First column text
        {
            result.getFirstColumnTextStyle().setFontReferenceIndex((byte)2);
            result.getFirstColumnTextStyle().getFontReferenceColor().setPresetColor(7);
            result.getFirstColumnTextStyle().setTextColorType((byte)1);
            result.getFirstColumnTextStyle().getTextColor().setSchemeColor(14);
            result.getFirstColumnTextStyle().setBold((byte)1);
        }

        // First column cells
        {
            result.getFirstColumnCellStyle().getFill().setFillSource((byte)1);
            result.getFirstColumnCellStyle().getFill().getFillFormat().setFillType((byte)1);
            result.getFirstColumnCellStyle().getFill().getFillFormat().getColor().setSchemeColor(8);
        }

        // Last row text
        {
            result.getLastRowTextStyle().setFontReferenceIndex((byte)2);
            result.getLastRowTextStyle().getFontReferenceColor().setPresetColor(7);
            result.getLastRowTextStyle().setTextColorType((byte)1);
            result.getLastRowTextStyle().getTextColor().setSchemeColor(14);
            result.getLastRowTextStyle().setBold((byte)1);
        }

        // Last row cells
        {
            // The last row has the same width 3.0 top border as in Accent 4; only the fill set
            // below changes color.
            result.getLastRowCellStyle().getTopBorder().setLineSource((byte)1);
            result.getLastRowCellStyle().getTopBorder().getLine().getFillFormat().setFillType((byte)1);
            result.getLastRowCellStyle().getTopBorder().getLine().getFillFormat().getColor().setSchemeColor(14);
            result.getLastRowCellStyle().getTopBorder().getLine().setWidth(3.0);
            result.getLastRowCellStyle().getTopBorder().getLine().setCompoundType((byte)0);

            result.getLastRowCellStyle().getFill().setFillSource((byte)1);
            result.getLastRowCellStyle().getFill().getFillFormat().setFillType((byte)1);
            result.getLastRowCellStyle().getFill().getFillFormat().getColor().setSchemeColor(8);
        }

        // First row text
        {
            result.getFirstRowTextStyle().setFontReferenceIndex((byte)2);
            result.getFirstRowTextStyle().getFontReferenceColor().setPresetColor(7);
            result.getFirstRowTextStyle().setTextColorType((byte)1);
            result.getFirstRowTextStyle().getTextColor().setSchemeColor(14);
            result.getFirstRowTextStyle().setBold((byte)1);
        }

        // First row cells
        {
            // The first row's bottom border mirrors the last row's top border, at width 3.0 and
            // scheme color 14.
            result.getFirstRowCellStyle().getBottomBorder().setLineSource((byte)1);
            result.getFirstRowCellStyle().getBottomBorder().getLine().getFillFormat().setFillType((byte)1);
            result.getFirstRowCellStyle().getBottomBorder().getLine().getFillFormat().getColor().setSchemeColor(14);
            result.getFirstRowCellStyle().getBottomBorder().getLine().setWidth(3.0);
            result.getFirstRowCellStyle().getBottomBorder().getLine().setCompoundType((byte)0);

            result.getFirstRowCellStyle().getFill().setFillSource((byte)1);
            result.getFirstRowCellStyle().getFill().getFillFormat().setFillType((byte)1);
            result.getFirstRowCellStyle().getFill().getFillFormat().getColor().setSchemeColor(8);
        }
        // Registration again comes last, after every part of the style has been set.
        res.add(result);
        return result;
    }

    // "Light Style 2 - Accent 6" table style.
    private static TableStyle lightStyle2Accent6(StyleCollection res) {
        // This Light preset differs from the Medium ones in structure: outer borders use
        // references rather than explicit lines, there is no base fill, and band styles carry
        // borders instead of fills.
        TableStyle result = new TableStyle(res, new Guid("912C8C85-51F0-491E-9774-3900AFEF0FD7"), "Light Style 2 - Accent 6");
        // The font reference color is given as RGB components, all 0.0f, instead of a preset
        // color. Body text then takes scheme color 1.
        TableStyleFormat fmt = result.getWholeTableTextStyle();
        {
            fmt.setFontReferenceIndex((byte)2);
            fmt.getFontReferenceColor().setRed(0.0f);
            fmt.getFontReferenceColor().setGreen(0.0f);
            fmt.getFontReferenceColor().setBlue(0.0f);
            fmt.setTextColorType((byte)1);
            fmt.getTextColor().setSchemeColor(1);
        }

        TableStyleBorders borders = result.getWholeTableCellStyle();
        {
            // The outer borders use line source 2. Each gets a reference color (scheme 9) and
            // reference index 1L, and getLine() is left untouched, unlike the source 1 borders in
            // the Medium presets.
            borders.getLeftBorder().setLineSource((byte)2);
            borders.getLeftBorder().getLineReferenceColor().setSchemeColor(9);
            borders.getLeftBorder().setLineReferenceIndex(1L);

            borders.getRightBorder().setLineSource((byte)2);
            borders.getRightBorder().getLineReferenceColor().setSchemeColor(9);
            borders.getRightBorder().setLineReferenceIndex(1L);

            borders.getTopBorder().setLineSource((byte)2);
            borders.getTopBorder().getLineReferenceColor().setSchemeColor(9);
            borders.getTopBorder().setLineReferenceIndex(1L);

            borders.getBottomBorder().setLineSource((byte)2);
            borders.getBottomBorder().getLineReferenceColor().setSchemeColor(9);
            borders.getBottomBorder().setLineReferenceIndex(1L);

            // The inside borders use source 1 with fill type 0 and no color, width or compound
            // type. The interior grid is therefore set up differently from the outer frame
            // configured just above.
            borders.getInsideHorizontalBorder().setLineSource((byte)1);
            borders.getInsideHorizontalBorder().getLine().getFillFormat().setFillType((byte)0);

            borders.getInsideVerticalBorder().setLineSource((byte)1);
            borders.getInsideVerticalBorder().getLine().getFillFormat().setFillType((byte)0);

            // The whole-table fill is also type 0 with no color, so this preset has no base cell
            // color, unlike the Medium ones.
            borders.getFill().setFillSource((byte)1);
            borders.getFill().getFillFormat().setFillType((byte)0);
        }

        // Band 1 horizontal
        {
            // Band 1 horizontal adds top and bottom reference borders in scheme 9 instead of a
            // fill. The side borders of banded rows are not set.
            result.getBand1HorizontalCellStyle().getTopBorder().setLineSource((byte)2);
            result.getBand1HorizontalCellStyle().getTopBorder().getLineReferenceColor().setSchemeColor(9);
            result.getBand1HorizontalCellStyle().getTopBorder().setLineReferenceIndex(1L);

            result.getBand1HorizontalCellStyle().getBottomBorder().setLineSource((byte)2);
            result.getBand1HorizontalCellStyle().getBottomBorder().getLineReferenceColor().setSchemeColor(9);
            result.getBand1HorizontalCellStyle().getBottomBorder().setLineReferenceIndex(1L);
        }

        // Band 1 vertical
        {
            // Band 1 vertical outlines its columns with left and right reference borders, using
            // the same scheme 9 and index 1L as the frame.
            result.getBand1VerticalCellStyle().getLeftBorder().setLineSource((byte)2);
            result.getBand1VerticalCellStyle().getLeftBorder().getLineReferenceColor().setSchemeColor(9);
            result.getBand1VerticalCellStyle().getLeftBorder().setLineReferenceIndex(1L);

            result.getBand1VerticalCellStyle().getRightBorder().setLineSource((byte)2);
            result.getBand1VerticalCellStyle().getRightBorder().getLineReferenceColor().setSchemeColor(9);
            result.getBand1VerticalCellStyle().getRightBorder().setLineReferenceIndex(1L);
        }

        // Band 2 vertical
        {
            // Band 2 vertical carries the same left and right borders as band 1 vertical, so both
            // column bands are outlined alike. No band 2 horizontal style is set.
            result.getBand2VerticalCellStyle().getLeftBorder().setLineSource((byte)2);
            result.getBand2VerticalCellStyle().getLeftBorder().getLineReferenceColor().setSchemeColor(9);
            result.getBand2VerticalCellStyle().getLeftBorder().setLineReferenceIndex(1L);

            result.getBand2VerticalCellStyle().getRightBorder().setLineSource((byte)2);
            result.getBand2VerticalCellStyle().getRightBorder().getLineReferenceColor().setSchemeColor(9);
            result.getBand2VerticalCellStyle().getRightBorder().setLineReferenceIndex(1L);
        }

        // Last column text
        result.getLastColumnTextStyle().setBold((byte)1);

        // First column text
        result.getFirstColumnTextStyle().setBold((byte)1);

        // Last row text
        result.getLastRowTextStyle().setBold((byte)1);

        // Last row cells
        {
            // The last row's top border is an explicit source 1 line of width 4.0 with compound
            // type 1. It is the only border in this preset with a width or compound type, compared
            // with 3.0 and type 0 in the Medium presets.
            result.getLastRowCellStyle().getTopBorder().setLineSource((byte)1);
            result.getLastRowCellStyle().getTopBorder().getLine().getFillFormat().setFillType((byte)1);
            result.getLastRowCellStyle().getTopBorder().getLine().getFillFormat().getColor().setSchemeColor(9);
            result.getLastRowCellStyle().getTopBorder().getLine().setWidth(4.0);
            result.getLastRowCellStyle().getTopBorder().getLine().setCompoundType((byte)1);
        }

        // First row text
        {
            // First row text repeats the whole-table font reference (RGB all 0.0f) but switches to
            // scheme color 0 and bold, so header text differs from the body's scheme color 1.
            result.getFirstRowTextStyle().setFontReferenceIndex((byte)2);
            result.getFirstRowTextStyle().getFontReferenceColor().setRed(0.0f);
            result.getFirstRowTextStyle().getFontReferenceColor().setGreen(0.0f);
            result.getFirstRowTextStyle().getFontReferenceColor().setBlue(0.0f);
            result.getFirstRowTextStyle().setTextColorType((byte)1);
            result.getFirstRowTextStyle().getTextColor().setSchemeColor(0);
            result.getFirstRowTextStyle().setBold((byte)1);
        }

        // First row cells
        result.getFirstRowCellStyle().getFill().setFillSource((byte)2);
        // Fill source 2, set just above, is paired with a reference color and index, just as line
        // source 2 is for borders. The header fill uses scheme 9 at index 1L and never touches
        // getFillFormat().
        result.getFirstRowCellStyle().getFill().getFillReferenceColor().setSchemeColor(9);
        result.getFirstRowCellStyle().getFill().setFillReferenceIndex(1L);

        // The finished style goes into the collection, and the same instance is returned.
        res.add(result);
        return result;
    }

    // "Light Style 2 - Accent 4" table style.
    private static TableStyle lightStyle2Accent4(StyleCollection res) {
        // This has the same structure as lightStyle2Accent6, with its own Guid and name. Every
        // scheme color 9 there is 7 here. Text colors (1 for the body, 0 for the first row) and
        // all widths, indexes and types are unchanged.
        TableStyle result = new TableStyle(res, new Guid("17292A2E-F333-43FB-9621-5CBBE7FDCDCB"), "Light Style 2 - Accent 4");

        // Whole-table text matches Accent 6: an RGB font reference with all components at 0.0f,
        // and scheme text color 1.
        TableStyleFormat fmt = result.getWholeTableTextStyle();
        {
            fmt.setFontReferenceIndex((byte)2);
            fmt.getFontReferenceColor().setRed(0.0f);
            fmt.getFontReferenceColor().setGreen(0.0f);
            fmt.getFontReferenceColor().setBlue(0.0f);
            fmt.setTextColorType((byte)1);
            fmt.getTextColor().setSchemeColor(1);
        }

        TableStyleBorders borders = result.getWholeTableCellStyle();
        {
            // The outer borders are source 2 references with scheme 7 and index 1L, replacing the
            // scheme 9 frame of the Accent 6 preset.
            borders.getLeftBorder().setLineSource((byte)2);
            borders.getLeftBorder().getLineReferenceColor().setSchemeColor(7);
            borders.getLeftBorder().setLineReferenceIndex(1L);

            borders.getRightBorder().setLineSource((byte)2);
            borders.getRightBorder().getLineReferenceColor().setSchemeColor(7);
            borders.getRightBorder().setLineReferenceIndex(1L);

            borders.getTopBorder().setLineSource((byte)2);
            borders.getTopBorder().getLineReferenceColor().setSchemeColor(7);
            borders.getTopBorder().setLineReferenceIndex(1L);

            borders.getBottomBorder().setLineSource((byte)2);
            borders.getBottomBorder().getLineReferenceColor().setSchemeColor(7);
            borders.getBottomBorder().setLineReferenceIndex(1L);

            // The inside borders stay source 1 with fill type 0 and nothing else set, as in Accent
            // 6.
            borders.getInsideHorizontalBorder().setLineSource((byte)1);
            borders.getInsideHorizontalBorder().getLine().getFillFormat().setFillType((byte)0);

            borders.getInsideVerticalBorder().setLineSource((byte)1);
            borders.getInsideVerticalBorder().getLine().getFillFormat().setFillType((byte)0);

            // As in Accent 6, there is no base fill: the fill is type 0 with no color.
            borders.getFill().setFillSource((byte)1);
            borders.getFill().getFillFormat().setFillType((byte)0);
        }

        // Band 1 horizontal
        {
            // Banded rows are outlined top and bottom with scheme 7 references; no fill is set.
            result.getBand1HorizontalCellStyle().getTopBorder().setLineSource((byte)2);
            result.getBand1HorizontalCellStyle().getTopBorder().getLineReferenceColor().setSchemeColor(7);
            result.getBand1HorizontalCellStyle().getTopBorder().setLineReferenceIndex(1L);

            result.getBand1HorizontalCellStyle().getBottomBorder().setLineSource((byte)2);
            result.getBand1HorizontalCellStyle().getBottomBorder().getLineReferenceColor().setSchemeColor(7);
            result.getBand1HorizontalCellStyle().getBottomBorder().setLineReferenceIndex(1L);
        }

        // Band 1 vertical
        {
            // Both column bands get matching left and right scheme 7 references, so band 1 and
            // band 2 columns are outlined the same way.
            result.getBand1VerticalCellStyle().getLeftBorder().setLineSource((byte)2);
            result.getBand1VerticalCellStyle().getLeftBorder().getLineReferenceColor().setSchemeColor(7);
            result.getBand1VerticalCellStyle().getLeftBorder().setLineReferenceIndex(1L);

            result.getBand1VerticalCellStyle().getRightBorder().setLineSource((byte)2);
            result.getBand1VerticalCellStyle().getRightBorder().getLineReferenceColor().setSchemeColor(7);
            result.getBand1VerticalCellStyle().getRightBorder().setLineReferenceIndex(1L);
        }

        // Band 2 vertical
        {
            result.getBand2VerticalCellStyle().getLeftBorder().setLineSource((byte)2);
            result.getBand2VerticalCellStyle().getLeftBorder().getLineReferenceColor().setSchemeColor(7);
            result.getBand2VerticalCellStyle().getLeftBorder().setLineReferenceIndex(1L);

            result.getBand2VerticalCellStyle().getRightBorder().setLineSource((byte)2);
            result.getBand2VerticalCellStyle().getRightBorder().getLineReferenceColor().setSchemeColor(7);
            result.getBand2VerticalCellStyle().getRightBorder().setLineReferenceIndex(1L);
        }

        // Last column text
        result.getLastColumnTextStyle().setBold((byte)1);

        // First column text
        result.getFirstColumnTextStyle().setBold((byte)1);

        // Last row text
        result.getLastRowTextStyle().setBold((byte)1);

        // Last row cells
        {
            // The last row line has width 4.0 and compound type 1, now in scheme 7, keeping it in
            // step with the Accent 6 preset.
            result.getLastRowCellStyle().getTopBorder().setLineSource((byte)1);
            result.getLastRowCellStyle().getTopBorder().getLine().getFillFormat().setFillType((byte)1);
            result.getLastRowCellStyle().getTopBorder().getLine().getFillFormat().getColor().setSchemeColor(7);
            result.getLastRowCellStyle().getTopBorder().getLine().setWidth(4.0);
            result.getLastRowCellStyle().getTopBorder().getLine().setCompoundType((byte)1);
        }

        // First row text
        {
            // Header text uses scheme color 0 in bold over the RGB font reference, the same as in
            // Accent 6.
            result.getFirstRowTextStyle().setFontReferenceIndex((byte)2);
            result.getFirstRowTextStyle().getFontReferenceColor().setRed(0.0f);
            result.getFirstRowTextStyle().getFontReferenceColor().setGreen(0.0f);
            result.getFirstRowTextStyle().getFontReferenceColor().setBlue(0.0f);
            result.getFirstRowTextStyle().setTextColorType((byte)1);
            result.getFirstRowTextStyle().getTextColor().setSchemeColor(0);
            result.getFirstRowTextStyle().setBold((byte)1);
        }

        // First row cells
        result.getFirstRowCellStyle().getFill().setFillSource((byte)2);
        // The header fill is a source 2 reference, set on the line above, with scheme 7 and index
        // 1L, mirroring the outer frame color.
        result.getFirstRowCellStyle().getFill().getFillReferenceColor().setSchemeColor(7);
        result.getFirstRowCellStyle().getFill().setFillReferenceIndex(1L);

        // The style is added to the collection once every part is configured.
        res.add(result);
        return result;
    }

    // "Light Style 3" table style.
    private static TableStyle lightStyle3(StyleCollection res) {
        // Unlike the other four presets, this one uses scheme color 1 for text, borders, band
        // fills and edge lines alike, so the whole preset follows a single scheme entry.
        TableStyle result = new TableStyle(res, new Guid("616DA210-FB5B-4158-B5E0-FEB733F419BA"), "Light Style 3");
        // The text setup matches the Light Style 2 presets: an RGB font reference with all
        // components at 0.0f, and scheme text color 1.
        TableStyleFormat fmt = result.getWholeTableTextStyle();
        {
            fmt.setFontReferenceIndex((byte)2);
            fmt.getFontReferenceColor().setRed(0.0f);
            fmt.getFontReferenceColor().setGreen(0.0f);
            fmt.getFontReferenceColor().setBlue(0.0f);
            fmt.setTextColorType((byte)1);
            fmt.getTextColor().setSchemeColor(1);
        }

        // All six whole-table borders are explicit source 1 lines in scheme 1 at width 1.0, like
        // the Medium presets but in a different color.
        TableStyleBorders borders = result.getWholeTableCellStyle();
        {
            borders.getLeftBorder().setLineSource((byte)1);
            borders.getLeftBorder().getLine().getFillFormat().setFillType((byte)1);
            borders.getLeftBorder().getLine().getFillFormat().getColor().setSchemeColor(1);
            borders.getLeftBorder().getLine().setWidth(1.0);
            borders.getLeftBorder().getLine().setCompoundType((byte)0);

            borders.getRightBorder().setLineSource((byte)1);
            borders.getRightBorder().getLine().getFillFormat().setFillType((byte)1);
            borders.getRightBorder().getLine().getFillFormat().getColor().setSchemeColor(1);
            borders.getRightBorder().getLine().setWidth(1.0);
            borders.getRightBorder().getLine().setCompoundType((byte)0);

            borders.getTopBorder().setLineSource((byte)1);
            borders.getTopBorder().getLine().getFillFormat().setFillType((byte)1);
            borders.getTopBorder().getLine().getFillFormat().getColor().setSchemeColor(1);
            borders.getTopBorder().getLine().setWidth(1.0);
            borders.getTopBorder().getLine().setCompoundType((byte)0);

            borders.getBottomBorder().setLineSource((byte)1);
            borders.getBottomBorder().getLine().getFillFormat().setFillType((byte)1);
            borders.getBottomBorder().getLine().getFillFormat().getColor().setSchemeColor(1);
            borders.getBottomBorder().getLine().setWidth(1.0);
            borders.getBottomBorder().getLine().setCompoundType((byte)0);

            borders.getInsideHorizontalBorder().setLineSource((byte)1);
            borders.getInsideHorizontalBorder().getLine().getFillFormat().setFillType((byte)1);
            borders.getInsideHorizontalBorder().getLine().getFillFormat().getColor().setSchemeColor(1);
            borders.getInsideHorizontalBorder().getLine().setWidth(1.0);
            borders.getInsideHorizontalBorder().getLine().setCompoundType((byte)0);

            borders.getInsideVerticalBorder().setLineSource((byte)1);
            borders.getInsideVerticalBorder().getLine().getFillFormat().setFillType((byte)1);
            borders.getInsideVerticalBorder().getLine().getFillFormat().getColor().setSchemeColor(1);
            borders.getInsideVerticalBorder().getLine().setWidth(1.0);
            borders.getInsideVerticalBorder().getLine().setCompoundType((byte)0);

            // The base cell fill is type 0 with no color, so only the banded cells below receive a
            // colored fill.
            borders.getFill().setFillSource((byte)1);
            borders.getFill().getFillFormat().setFillType((byte)0);
        }

        // Band 1 horizontal
        {
            // The band fills use a transform entry whose first argument is 5, not the 0 used by
            // the Medium presets. Copying a band block between the two families therefore changes
            // more than the color.
            result.getBand1HorizontalCellStyle().getFill().setFillSource((byte)1);
            result.getBand1HorizontalCellStyle().getFill().getFillFormat().setFillType((byte)1);
            result.getBand1HorizontalCellStyle().getFill().getFillFormat().getColor().setSchemeColor(1);
            result.getBand1HorizontalCellStyle().getFill().getFillFormat().getColor().getTransforms().add(5, 0.2f);
        }

        // Band 1 vertical
        {
            // Band 1 vertical repeats band 1 horizontal, so rows and columns are shaded the same
            // way.
            result.getBand1VerticalCellStyle().getFill().setFillSource((byte)1);
            result.getBand1VerticalCellStyle().getFill().getFillFormat().setFillType((byte)1);
            result.getBand1VerticalCellStyle().getFill().getFillFormat().getColor().setSchemeColor(1);
            result.getBand1VerticalCellStyle().getFill().getFillFormat().getColor().getTransforms().add(5, 0.2f);
        }

        // Last column text
        result.getLastColumnTextStyle().setBold((byte)1);

        // First column text
        result.getFirstColumnTextStyle().setBold((byte)1);

        // Last row text
        result.getLastRowTextStyle().setBold((byte)1);

        // Last row cells
        {
            // The last row's top border has width 4.0 and compound type 1, the same as in the
            // Light Style 2 presets, but explicitly in scheme 1.
            result.getLastRowCellStyle().getTopBorder().setLineSource((byte)1);
            result.getLastRowCellStyle().getTopBorder().getLine().getFillFormat().setFillType((byte)1);
            result.getLastRowCellStyle().getTopBorder().getLine().getFillFormat().getColor().setSchemeColor(1);
            result.getLastRowCellStyle().getTopBorder().getLine().setWidth(4.0);
            result.getLastRowCellStyle().getTopBorder().getLine().setCompoundType((byte)1);

            // The last row fill is set explicitly to type 0 with no color, like the whole-table
            // fill.
            result.getLastRowCellStyle().getFill().setFillSource((byte)1);
            result.getLastRowCellStyle().getFill().getFillFormat().setFillType((byte)0);
        }

        // First row text
        result.getFirstRowTextStyle().setBold((byte)1);

        // First row cells
        {
            // The first row's bottom border has width 2.0 and compound type 0, thinner than the
            // 4.0 line above the last row. The first row text block only sets bold and keeps the
            // whole-table font and color.
            result.getFirstRowCellStyle().getBottomBorder().setLineSource((byte)1);
            result.getFirstRowCellStyle().getBottomBorder().getLine().getFillFormat().setFillType((byte)1);
            result.getFirstRowCellStyle().getBottomBorder().getLine().getFillFormat().getColor().setSchemeColor(1);
            result.getFirstRowCellStyle().getBottomBorder().getLine().setWidth(2.0);
            result.getFirstRowCellStyle().getBottomBorder().getLine().setCompoundType((byte)0);

            // The first row fill is type 0 with no color, matching the last row, so neither edge
            // row gets a background here.
            result.getFirstRowCellStyle().getFill().setFillSource((byte)1);
            result.getFirstRowCellStyle().getFill().getFillFormat().setFillType((byte)0);
        }

        // The style is registered last and also returned to the caller.
        res.add(result);
        return result;
    }
}
