/*
 * Turns a preset number into a fully configured TableStyle. getPreset switches on the number and
 * hands off to one private factory per preset. createMediumStyle2Accent1,
 * createThemedStyle1Accent1, createMediumStyle2 and createNoStyleNoGrid each construct a
 * TableStyle with a fixed Guid and display name, set its text formats, borders and fills part by
 * part, then pass it to StyleCollection.add and return it. The class keeps no state; the only
 * shared object is the StyleCollection argument, which goes both into the TableStyle constructor
 * and into add. Numbers outside 1 to 74 throw ArgumentException2 before any style is built.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.tablestyles.ms.System.Guid;

/**
 * Package-private and stateless: every member is static, and getPreset is the only method that is
 * not private, so callers reach a preset only by its number.
 */
class TableStylePresets {
    // Builds the predefined table style for the given preset number and registers it in the collection.
    static TableStyle getPreset(StyleCollection styleCollection, int tableStylePreset) {
        // Each case calls a different factory, and the numbers do not follow the method names in
        // order: 1 gives createMediumStyle2Accent1, 2 gives createMediumStyle2 and 3 gives
        // createNoStyleNoGrid. To change which preset a number yields, edit only this switch.
        // Every call builds a new TableStyle object, and nothing here checks whether the
        // collection already holds a style with the same Guid.
        switch (tableStylePreset) {
            // Every case returns straight away, so no case falls through into the next; only 0 and
            // -1 share a body.
            case 1:
                return TableStylePresets.createMediumStyle2Accent1(styleCollection);

            case 2:
                return TableStylePresets.createMediumStyle2(styleCollection);

            case 3:
                return TableStylePresets.createNoStyleNoGrid(styleCollection);

            case 4:
                return TableStylePresets.createThemedStyle1Accent1(styleCollection);

            case 5:
                return TableStylePresets.createThemedStyleAccent2(styleCollection);

            case 6:
                return TableStylePresets.createThemedStyleAccent3(styleCollection);

            case 7:
                return TableStylePresets.createThemedStyleAccent4(styleCollection);

            case 8:
                return TableStylePresets.createThemedStyle1Accent5(styleCollection);

            case 9:
                return TableStylePresets.createThemedStyle1Accent6(styleCollection);

            case 10:
                return TableStylePresets.createNoStyleTableGrid(styleCollection);

            case 11:
                return TableStylePresets.createThemedStyle2Accent1(styleCollection);

            case 12:
                return TableStylePresets.createAccent2Style(styleCollection);

            case 13:
                return TableStylePresets.createAccent3Style(styleCollection);

            case 14:
                return TableStylePresets.createAccent4Style(styleCollection);

            case 15:
                return TableStylePresets.createAccent5Style(styleCollection);

            case 16:
                return TableStylePresets.createAccent6Style(styleCollection);

            case 17:
                return TableStylePresets.createLightStyle1(styleCollection);

            case 18:
                return TableStylePresets.createLightStyle1Accent1(styleCollection);

            case 19:
                return TableStylePresets.createLightStyle1Accent2(styleCollection);

            case 20:
                return TableStylePresets.createLightStyle1Accent3(styleCollection);

            case 21:
                return TableStylePresets.createLightStyle1Accent4(styleCollection);

            case 22:
                return TableStylePresets.createLightStyle2Accent5(styleCollection);

            case 23:
                return TableStylePresets.createLightStyle1Accent6(styleCollection);

            case 24:
                return TableStylePresets.createMediumStyle1(styleCollection);

            case 25:
                return TableStylePresets.createLightStyle2(styleCollection);

            case 26:
                return TableStylePresets.createLightStyle2Accent1(styleCollection);

            case 27:
                return TableStylePresets.createLightStyle2Accent2(styleCollection);

            case 28:
                return TableStylePresets.createLightStyle2Accent3(styleCollection);

            case 29:
                return TableStylePresets.createMediumStyle2Accent4(styleCollection);

            case 30:
                return TableStylePresets.createMediumStyle2Accent5(styleCollection);

            case 31:
                return TableStylePresets.createLightStyle2Accent6(styleCollection);

            case 32:
                return TableStylePresets.createLightStyle2Accent4(styleCollection);

            case 33:
                return TableStylePresets.createLightStyle3(styleCollection);

            case 34:
                return TableStylePresets.createLightStyle3Accent1(styleCollection);

            case 35:
                return TableStylePresets.createMediumStyle2Accent2(styleCollection);

            case 36:
                return TableStylePresets.createLightStyle3Accent2(styleCollection);

            case 37:
                return TableStylePresets.createLightStyle3Accent3(styleCollection);

            case 38:
                return TableStylePresets.createLightStyle3Accent4(styleCollection);

            case 39:
                return TableStylePresets.buildLightStyle3Accent5(styleCollection);

            case 40:
                return TableStylePresets.buildLightStyle3Accent6(styleCollection);

            case 41:
                return TableStylePresets.buildMediumStyle1(styleCollection);

            case 42:
                return TableStylePresets.createAccent1Style(styleCollection);

            case 43:
                return TableStylePresets.buildMediumStyle1Accent2(styleCollection);

            case 44:
                return TableStylePresets.createMediumStyle1Accent3(styleCollection);

            case 45:
                return TableStylePresets.createMediumStyle1Accent4(styleCollection);

            case 46:
                return TableStylePresets.createMediumStyle1Accent5(styleCollection);

            case 47:
                return TableStylePresets.createMediumStyle1Accent6(styleCollection);

            case 48:
                return TableStylePresets.createMediumStyle2Accent6(styleCollection);

            case 49:
                return TableStylePresets.createMediumStyle3(styleCollection);

            case 50:
                return TableStylePresets.createMediumStyle3Accent1(styleCollection);

            case 51:
                return TableStylePresets.createMediumStyle3Accent2(styleCollection);

            case 52:
                return TableStylePresets.createMediumStyle3Accent3(styleCollection);

            case 53:
                return TableStylePresets.createMediumStyle3Accent4(styleCollection);

            case 54:
                return TableStylePresets.createMediumStyle3Accent5(styleCollection);

            case 55:
                return TableStylePresets.createMediumStyle3Accent6(styleCollection);

            case 56:
                return TableStylePresets.createMediumStyle4(styleCollection);

            case 57:
                return TableStylePresets.buildMediumStyle4Accent1(styleCollection);

            case 58:
                return TableStylePresets.buildMediumStyle4Accent2(styleCollection);

            case 59:
                return TableStylePresets.buildMediumStyle4Accent3(styleCollection);

            case 60:
                return TableStylePresets.buildMediumStyle4Accent4(styleCollection);

            case 61:
                return TableStylePresets.buildMediumStyle4Accent5(styleCollection);

            case 62:
                return TableStylePresets.createMediumStyle4Accent6(styleCollection);

            case 63:
                return TableStylePresets.createDarkStyle1(styleCollection);

            case 64:
                return TableStylePresets.createDarkStyle1Accent1(styleCollection);

            case 65:
                return TableStylePresets.createDarkStyle1Accent2(styleCollection);

            case 66:
                return TableStylePresets.createDarkStyle1Accent3(styleCollection);

            case 67:
                return TableStylePresets.createDarkStyle1Accent4(styleCollection);

            case 68:
                return TableStylePresets.createDarkStyle1Accent5(styleCollection);

            case 69:
                return TableStylePresets.createDarkStyle1Accent6(styleCollection);

            case 70:
                return TableStylePresets.createDarkStyle2(styleCollection);

            case 71:
                return TableStylePresets.createDarkStyle2Accent12(styleCollection);

            case 72:
                return TableStylePresets.createDarkStyle2Accent34(styleCollection);

            case 73:
                return TableStylePresets.createDarkStyle2Accent56(styleCollection);

            case 74:
                return TableStylePresets.createLightStyle1Accent5(styleCollection);

            // 0 and -1 are listed on their own but throw the same exception as default, so any int
            // outside 1 to 74, negative or large, fails in the same way.
            case 0:
            case -1:
                throw new ArgumentException2("tableStylePreset");
            default:
                // The message passed is the parameter name. Because the throw happens before any
                // factory runs, a bad number leaves the collection unchanged.
                throw new ArgumentException2("tableStylePreset");
        }
    }

    /**
     * Builds a preset whose whole-table, band and header fills share scheme color 4, set apart
     * only by color transform values. Its borders and header separators are explicit lines in
     * scheme color 14. The style is added to styleCollection only after every part is set.
     */
    private static TableStyle createMediumStyle2Accent1(StyleCollection styleCollection) {
        // The Guid and name are fixed per preset. The collection goes into the constructor here
        // and is used again at the end for add.
        TableStyle tableStyle = new TableStyle(styleCollection, new Guid("5C22544A-7EE6-4342-B048-85BDC9FD1C3A"), "Medium Style 2 - Accent 1");
        // Whole-table text pairs font reference 2 and preset color 7 with text color type 1 and
        // scheme color 13. The header rows and columns below use the same font settings but scheme
        // color 14 and bold.
        TableStyleFormat wholeTableText = tableStyle.getWholeTableText();
        wholeTableText.setFontReference((byte) 2);
        wholeTableText.getFontReferenceColor().setPresetColor(7);
        wholeTableText.setTextColorType((byte) 1);
        wholeTableText.getTextColor().setSchemeColor(13);
        // All six whole-table borders use border type 1. That type goes with an explicit Line, set
        // here to fill type 1, solid scheme color 14, width 1.0 and compound type 0. The edges are
        // written out one by one, so changing the grid look means editing all six blocks alike.
        TableStyleBorders wholeTable = tableStyle.getWholeTable();
        wholeTable.getLeftBorder().setBorderType((byte) 1);
        wholeTable.getLeftBorder().getLine().getFillFormat().setFillType((byte) 1);
        wholeTable.getLeftBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor(14);
        wholeTable.getLeftBorder().getLine().setWidth(1.0);
        wholeTable.getLeftBorder().getLine().setCompoundType((byte) 0);
        wholeTable.getRightBorder().setBorderType((byte) 1);
        wholeTable.getRightBorder().getLine().getFillFormat().setFillType((byte) 1);
        wholeTable.getRightBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor(14);
        wholeTable.getRightBorder().getLine().setWidth(1.0);
        wholeTable.getRightBorder().getLine().setCompoundType((byte) 0);
        wholeTable.getTopBorder().setBorderType((byte) 1);
        wholeTable.getTopBorder().getLine().getFillFormat().setFillType((byte) 1);
        wholeTable.getTopBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor(14);
        wholeTable.getTopBorder().getLine().setWidth(1.0);
        wholeTable.getTopBorder().getLine().setCompoundType((byte) 0);
        wholeTable.getBottomBorder().setBorderType((byte) 1);
        wholeTable.getBottomBorder().getLine().getFillFormat().setFillType((byte) 1);
        wholeTable.getBottomBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor(14);
        wholeTable.getBottomBorder().getLine().setWidth(1.0);
        wholeTable.getBottomBorder().getLine().setCompoundType((byte) 0);
        wholeTable.getInsideHorizontalBorder().setBorderType((byte) 1);
        wholeTable.getInsideHorizontalBorder().getLine().getFillFormat().setFillType((byte) 1);
        wholeTable.getInsideHorizontalBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor(14);
        wholeTable.getInsideHorizontalBorder().getLine().setWidth(1.0);
        wholeTable.getInsideHorizontalBorder().getLine().setCompoundType((byte) 0);
        wholeTable.getInsideVerticalBorder().setBorderType((byte) 1);
        wholeTable.getInsideVerticalBorder().getLine().getFillFormat().setFillType((byte) 1);
        wholeTable.getInsideVerticalBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor(14);
        wholeTable.getInsideVerticalBorder().getLine().setWidth(1.0);
        wholeTable.getInsideVerticalBorder().getLine().setCompoundType((byte) 0);
        // The body fill pairs fill style type 1 with a FillFormat. Fill type 1 is what makes the
        // solid color below take part.
        wholeTable.getFill().setFillStyleType((byte) 1);
        wholeTable.getFill().getFillFormat().setFillType((byte) 1);
        wholeTable.getFill().getFillFormat().getSolidFillColor().setSchemeColor(4);
        // Transform kind 0 with value 0.2 on scheme color 4. The band fills below use the same
        // kind and color with 0.4, which is the only thing that tells banded cells apart from the
        // body.
        wholeTable.getFill().getFillFormat().getSolidFillColor().getColorTransforms().add(0, 0.2F);
        // Horizontal and vertical bands get identical fills and no borders of their own, so they
        // inherit the whole-table grid lines.
        tableStyle.getBand1Horizontal().getFill().setFillStyleType((byte) 1);
        tableStyle.getBand1Horizontal().getFill().getFillFormat().setFillType((byte) 1);
        tableStyle.getBand1Horizontal().getFill().getFillFormat().getSolidFillColor().setSchemeColor(4);
        tableStyle.getBand1Horizontal().getFill().getFillFormat().getSolidFillColor().getColorTransforms().add(0, 0.4F);
        tableStyle.getBand1Vertical().getFill().setFillStyleType((byte) 1);
        tableStyle.getBand1Vertical().getFill().getFillFormat().setFillType((byte) 1);
        tableStyle.getBand1Vertical().getFill().getFillFormat().getSolidFillColor().setSchemeColor(4);
        tableStyle.getBand1Vertical().getFill().getFillFormat().getSolidFillColor().getColorTransforms().add(0, 0.4F);
        // Last-column text reuses the whole-table font reference but switches the text to scheme
        // color 14 and sets bold to 1. The first column, last row and first row repeat exactly
        // this block.
        tableStyle.getLastColumnText().setFontReference((byte) 2);
        tableStyle.getLastColumnText().getFontReferenceColor().setPresetColor(7);
        tableStyle.getLastColumnText().setTextColorType((byte) 1);
        tableStyle.getLastColumnText().getTextColor().setSchemeColor(14);
        tableStyle.getLastColumnText().setBold((byte) 1);
        // Header column fill is scheme color 4 with no transform, unlike the 0.2 and 0.4
        // transforms used for body and bands.
        tableStyle.getLastColumn().getFill().setFillStyleType((byte) 1);
        tableStyle.getLastColumn().getFill().getFillFormat().setFillType((byte) 1);
        tableStyle.getLastColumn().getFill().getFillFormat().getSolidFillColor().setSchemeColor(4);
        tableStyle.getFirstColumnText().setFontReference((byte) 2);
        tableStyle.getFirstColumnText().getFontReferenceColor().setPresetColor(7);
        tableStyle.getFirstColumnText().setTextColorType((byte) 1);
        tableStyle.getFirstColumnText().getTextColor().setSchemeColor(14);
        tableStyle.getFirstColumnText().setBold((byte) 1);
        tableStyle.getFirstColumn().getFill().setFillStyleType((byte) 1);
        tableStyle.getFirstColumn().getFill().getFillFormat().setFillType((byte) 1);
        tableStyle.getFirstColumn().getFill().getFillFormat().getSolidFillColor().setSchemeColor(4);
        // Last-row text matches the column header text: scheme color 14, bold.
        tableStyle.getLastRowText().setFontReference((byte) 2);
        tableStyle.getLastRowText().getFontReferenceColor().setPresetColor(7);
        tableStyle.getLastRowText().setTextColorType((byte) 1);
        tableStyle.getLastRowText().getTextColor().setSchemeColor(14);
        tableStyle.getLastRowText().setBold((byte) 1);
        // The separator above the last row is the only last-row border set. Its width of 3.0 is
        // three times the 1.0 grid lines, and it otherwise uses the same fill and compound type.
        tableStyle.getLastRow().getTopBorder().setBorderType((byte) 1);
        tableStyle.getLastRow().getTopBorder().getLine().getFillFormat().setFillType((byte) 1);
        tableStyle.getLastRow().getTopBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor(14);
        tableStyle.getLastRow().getTopBorder().getLine().setWidth(3.0);
        tableStyle.getLastRow().getTopBorder().getLine().setCompoundType((byte) 0);
        tableStyle.getLastRow().getFill().setFillStyleType((byte) 1);
        tableStyle.getLastRow().getFill().getFillFormat().setFillType((byte) 1);
        tableStyle.getLastRow().getFill().getFillFormat().getSolidFillColor().setSchemeColor(4);
        // First-row text settings mirror the last row and both header columns.
        tableStyle.getFirstRowText().setFontReference((byte) 2);
        tableStyle.getFirstRowText().getFontReferenceColor().setPresetColor(7);
        tableStyle.getFirstRowText().setTextColorType((byte) 1);
        tableStyle.getFirstRowText().getTextColor().setSchemeColor(14);
        tableStyle.getFirstRowText().setBold((byte) 1);
        // Mirrors the last-row separator: the first row gets a 3.0-wide bottom line in scheme
        // color 14 instead of a top line.
        tableStyle.getFirstRow().getBottomBorder().setBorderType((byte) 1);
        tableStyle.getFirstRow().getBottomBorder().getLine().getFillFormat().setFillType((byte) 1);
        tableStyle.getFirstRow().getBottomBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor(14);
        tableStyle.getFirstRow().getBottomBorder().getLine().setWidth(3.0);
        tableStyle.getFirstRow().getBottomBorder().getLine().setCompoundType((byte) 0);
        tableStyle.getFirstRow().getFill().setFillStyleType((byte) 1);
        tableStyle.getFirstRow().getFill().getFillFormat().setFillType((byte) 1);
        tableStyle.getFirstRow().getFill().getFillFormat().getSolidFillColor().setSchemeColor(4);
        // add runs last, after every part is filled in. The caller gets the same instance that was
        // added.
        styleCollection.add(tableStyle);
        return tableStyle;
    }

    /**
     * Unlike the medium presets, this one mostly points borders and fills at referenced theme
     * entries. Border type 2 and fill or effect style type 2 go with a reference color plus a
     * reference index instead of an explicit Line or FillFormat. Explicit type-1 lines appear only
     * where an inner border is switched off.
     */
    private static TableStyle createThemedStyle1Accent1(StyleCollection styleCollection) {
        TableStyle tableStyle = new TableStyle(styleCollection, new Guid("3C2FFA5D-87B4-456A-9821-1D502468CF0F"), "Themed Style 1 - Accent 1");
        // The background is set only in this preset among those here. Its fill references index 2
        // and its effect references index 1, both in scheme color 4.
        tableStyle.getBackground().getFill().setFillStyleType((byte) 2);
        tableStyle.getBackground().getFill().getReferenceColor().setSchemeColor(4);
        tableStyle.getBackground().getFill().setReferenceIndex(2L);
        tableStyle.getBackground().getEffect().setEffectType((byte) 2);
        tableStyle.getBackground().getEffect().getReferenceColor().setSchemeColor(4);
        tableStyle.getBackground().getEffect().setReferenceIndex(1L);
        TableStyleFormat wholeTableText = tableStyle.getWholeTableText();
        // The font reference color is given as RGB 0, 0, 0 rather than the preset color 7 used by
        // the medium presets. Text color is still scheme color 13.
        wholeTableText.setFontReference((byte) 2);
        wholeTableText.getFontReferenceColor().setRed(0.0f);
        wholeTableText.getFontReferenceColor().setGreen(0.0f);
        wholeTableText.getFontReferenceColor().setBlue(0.0f);
        wholeTableText.setTextColorType((byte) 1);
        wholeTableText.getTextColor().setSchemeColor(13);
        TableStyleBorders wholeTable = tableStyle.getWholeTable();
        // Every whole-table edge is border type 2 in scheme color 4 with reference index 1.
        // Because no Line is touched, width and compound type are not set anywhere for these
        // borders.
        wholeTable.getLeftBorder().setBorderType((byte) 2);
        wholeTable.getLeftBorder().getReferenceColor().setSchemeColor(4);
        wholeTable.getLeftBorder().setReferenceIndex(1L);
        wholeTable.getRightBorder().setBorderType((byte) 2);
        wholeTable.getRightBorder().getReferenceColor().setSchemeColor(4);
        wholeTable.getRightBorder().setReferenceIndex(1L);
        wholeTable.getTopBorder().setBorderType((byte) 2);
        wholeTable.getTopBorder().getReferenceColor().setSchemeColor(4);
        wholeTable.getTopBorder().setReferenceIndex(1L);
        wholeTable.getBottomBorder().setBorderType((byte) 2);
        wholeTable.getBottomBorder().getReferenceColor().setSchemeColor(4);
        wholeTable.getBottomBorder().setReferenceIndex(1L);
        wholeTable.getInsideHorizontalBorder().setBorderType((byte) 2);
        wholeTable.getInsideHorizontalBorder().getReferenceColor().setSchemeColor(4);
        wholeTable.getInsideHorizontalBorder().setReferenceIndex(1L);
        wholeTable.getInsideVerticalBorder().setBorderType((byte) 2);
        wholeTable.getInsideVerticalBorder().getReferenceColor().setSchemeColor(4);
        wholeTable.getInsideVerticalBorder().setReferenceIndex(1L);
        // Fill style type 1 with fill type 0 sets no solid color, so the body has no color set
        // here, unlike the medium presets.
        wholeTable.getFill().setFillStyleType((byte) 1);
        wholeTable.getFill().getFillFormat().setFillType((byte) 0);
        tableStyle.getBand1Horizontal().getFill().setFillStyleType((byte) 1);
        tableStyle.getBand1Horizontal().getFill().getFillFormat().setFillType((byte) 1);
        tableStyle.getBand1Horizontal().getFill().getFillFormat().getSolidFillColor().setSchemeColor(4);
        // The band color transform here uses kind 5 with 0.4, where the medium presets use kind 0.
        // Only kind 5 appears in this preset.
        tableStyle.getBand1Horizontal().getFill().getFillFormat().getSolidFillColor().getColorTransforms().add(5, 0.4f);
        // The vertical band adds top and bottom borders on top of its fill, while the horizontal
        // band gets only a fill. Keep this asymmetry if the bands are edited.
        tableStyle.getBand1Vertical().getTopBorder().setBorderType((byte) 2);
        tableStyle.getBand1Vertical().getTopBorder().getReferenceColor().setSchemeColor(4);
        tableStyle.getBand1Vertical().getTopBorder().setReferenceIndex(1L);
        tableStyle.getBand1Vertical().getBottomBorder().setBorderType((byte) 2);
        tableStyle.getBand1Vertical().getBottomBorder().getReferenceColor().setSchemeColor(4);
        tableStyle.getBand1Vertical().getBottomBorder().setReferenceIndex(1L);
        tableStyle.getBand1Vertical().getFill().setFillStyleType((byte) 1);
        tableStyle.getBand1Vertical().getFill().getFillFormat().setFillType((byte) 1);
        tableStyle.getBand1Vertical().getFill().getFillFormat().getSolidFillColor().setSchemeColor(4);
        tableStyle.getBand1Vertical().getFill().getFillFormat().getSolidFillColor().getColorTransforms().add(5, 0.4f);
        tableStyle.getLastColumnText().setBold((byte) 1);
        // The last column's left border uses reference index 2 while its other edges use 1. Its
        // left edge is the one that faces the rest of the table, and the first column's right
        // border below mirrors it.
        tableStyle.getLastColumn().getLeftBorder().setBorderType((byte) 2);
        tableStyle.getLastColumn().getLeftBorder().getReferenceColor().setSchemeColor(4);
        tableStyle.getLastColumn().getLeftBorder().setReferenceIndex(2L);
        tableStyle.getLastColumn().getRightBorder().setBorderType((byte) 2);
        tableStyle.getLastColumn().getRightBorder().getReferenceColor().setSchemeColor(4);
        tableStyle.getLastColumn().getRightBorder().setReferenceIndex(1L);
        tableStyle.getLastColumn().getTopBorder().setBorderType((byte) 2);
        tableStyle.getLastColumn().getTopBorder().getReferenceColor().setSchemeColor(4);
        tableStyle.getLastColumn().getTopBorder().setReferenceIndex(1L);
        tableStyle.getLastColumn().getBottomBorder().setBorderType((byte) 2);
        tableStyle.getLastColumn().getBottomBorder().getReferenceColor().setSchemeColor(4);
        tableStyle.getLastColumn().getBottomBorder().setReferenceIndex(1L);
        tableStyle.getLastColumn().getInsideHorizontalBorder().setBorderType((byte) 2);
        tableStyle.getLastColumn().getInsideHorizontalBorder().getReferenceColor().setSchemeColor(4);
        tableStyle.getLastColumn().getInsideHorizontalBorder().setReferenceIndex(1L);
        // Inside vertical lines inside the last column use border type 1 with fill type 0 and no
        // color or width, the same pattern createNoStyleNoGrid uses for every edge.
        tableStyle.getLastColumn().getInsideVerticalBorder().setBorderType((byte) 1);
        tableStyle.getLastColumn().getInsideVerticalBorder().getLine().getFillFormat().setFillType((byte) 0);
        // The first column is the mirror image of the last: index 2 moves from the left border to
        // the right border, and the inner vertical line is set the same way.
        tableStyle.getFirstColumnText().setBold((byte) 1);
        tableStyle.getFirstColumn().getLeftBorder().setBorderType((byte) 2);
        tableStyle.getFirstColumn().getLeftBorder().getReferenceColor().setSchemeColor(4);
        tableStyle.getFirstColumn().getLeftBorder().setReferenceIndex(1L);
        tableStyle.getFirstColumn().getRightBorder().setBorderType((byte) 2);
        tableStyle.getFirstColumn().getRightBorder().getReferenceColor().setSchemeColor(4);
        tableStyle.getFirstColumn().getRightBorder().setReferenceIndex(2L);
        tableStyle.getFirstColumn().getTopBorder().setBorderType((byte) 2);
        tableStyle.getFirstColumn().getTopBorder().getReferenceColor().setSchemeColor(4);
        tableStyle.getFirstColumn().getTopBorder().setReferenceIndex(1L);
        tableStyle.getFirstColumn().getBottomBorder().setBorderType((byte) 2);
        tableStyle.getFirstColumn().getBottomBorder().getReferenceColor().setSchemeColor(4);
        tableStyle.getFirstColumn().getBottomBorder().setReferenceIndex(1L);
        tableStyle.getFirstColumn().getInsideHorizontalBorder().setBorderType((byte) 2);
        tableStyle.getFirstColumn().getInsideHorizontalBorder().getReferenceColor().setSchemeColor(4);
        tableStyle.getFirstColumn().getInsideHorizontalBorder().setReferenceIndex(1L);
        tableStyle.getFirstColumn().getInsideVerticalBorder().setBorderType((byte) 1);
        tableStyle.getFirstColumn().getInsideVerticalBorder().getLine().getFillFormat().setFillType((byte) 0);
        // Last-row text is only made bold; unlike the first row it gets no font reference or text
        // color.
        tableStyle.getLastRowText().setBold((byte) 1);
        tableStyle.getLastRow().getLeftBorder().setBorderType((byte) 2);
        tableStyle.getLastRow().getLeftBorder().getReferenceColor().setSchemeColor(4);
        tableStyle.getLastRow().getLeftBorder().setReferenceIndex(1L);
        tableStyle.getLastRow().getRightBorder().setBorderType((byte) 2);
        tableStyle.getLastRow().getRightBorder().getReferenceColor().setSchemeColor(4);
        tableStyle.getLastRow().getRightBorder().setReferenceIndex(1L);
        // Top and bottom of the last row both take reference index 2. Both inner borders use the
        // type 1, fill type 0 pattern, and the fill has fill type 0, so this row gets no solid
        // color here.
        tableStyle.getLastRow().getTopBorder().setBorderType((byte) 2);
        tableStyle.getLastRow().getTopBorder().getReferenceColor().setSchemeColor(4);
        tableStyle.getLastRow().getTopBorder().setReferenceIndex(2L);
        tableStyle.getLastRow().getBottomBorder().setBorderType((byte) 2);
        tableStyle.getLastRow().getBottomBorder().getReferenceColor().setSchemeColor(4);
        tableStyle.getLastRow().getBottomBorder().setReferenceIndex(2L);
        tableStyle.getLastRow().getInsideHorizontalBorder().setBorderType((byte) 1);
        tableStyle.getLastRow().getInsideHorizontalBorder().getLine().getFillFormat().setFillType((byte) 0);
        tableStyle.getLastRow().getInsideVerticalBorder().setBorderType((byte) 1);
        tableStyle.getLastRow().getInsideVerticalBorder().getLine().getFillFormat().setFillType((byte) 0);
        tableStyle.getLastRow().getFill().setFillStyleType((byte) 1);
        tableStyle.getLastRow().getFill().getFillFormat().setFillType((byte) 0);
        // First-row text repeats the whole-table font reference settings but uses scheme color 14
        // and bold.
        tableStyle.getFirstRowText().setFontReference((byte) 2);
        tableStyle.getFirstRowText().getFontReferenceColor().setRed(0.0f);
        tableStyle.getFirstRowText().getFontReferenceColor().setGreen(0.0f);
        tableStyle.getFirstRowText().getFontReferenceColor().setBlue(0.0f);
        tableStyle.getFirstRowText().setTextColorType((byte) 1);
        tableStyle.getFirstRowText().getTextColor().setSchemeColor(14);
        tableStyle.getFirstRowText().setBold((byte) 1);
        tableStyle.getFirstRow().getLeftBorder().setBorderType((byte) 2);
        tableStyle.getFirstRow().getLeftBorder().getReferenceColor().setSchemeColor(4);
        tableStyle.getFirstRow().getLeftBorder().setReferenceIndex(1L);
        tableStyle.getFirstRow().getRightBorder().setBorderType((byte) 2);
        tableStyle.getFirstRow().getRightBorder().getReferenceColor().setSchemeColor(4);
        tableStyle.getFirstRow().getRightBorder().setReferenceIndex(1L);
        tableStyle.getFirstRow().getTopBorder().setBorderType((byte) 2);
        tableStyle.getFirstRow().getTopBorder().getReferenceColor().setSchemeColor(4);
        tableStyle.getFirstRow().getTopBorder().setReferenceIndex(1L);
        // The first row's bottom border is the only type-2 border here in scheme color 14 rather
        // than 4, and it uses reference index 2.
        tableStyle.getFirstRow().getBottomBorder().setBorderType((byte) 2);
        tableStyle.getFirstRow().getBottomBorder().getReferenceColor().setSchemeColor(14);
        tableStyle.getFirstRow().getBottomBorder().setReferenceIndex(2L);
        // Inner first-row borders use the same type 1, fill type 0 pattern as the last row.
        tableStyle.getFirstRow().getInsideHorizontalBorder().setBorderType((byte) 1);
        tableStyle.getFirstRow().getInsideHorizontalBorder().getLine().getFillFormat().setFillType((byte) 0);
        tableStyle.getFirstRow().getInsideVerticalBorder().setBorderType((byte) 1);
        tableStyle.getFirstRow().getInsideVerticalBorder().getLine().getFillFormat().setFillType((byte) 0);
        // The first row is the only part of this preset with an explicit solid fill: scheme color
        // 4, no transform.
        tableStyle.getFirstRow().getFill().setFillStyleType((byte) 1);
        tableStyle.getFirstRow().getFill().getFillFormat().setFillType((byte) 1);
        tableStyle.getFirstRow().getFill().getFillFormat().getSolidFillColor().setSchemeColor(4);
        // Registered only after all parts are set, as in the other presets.
        styleCollection.add(tableStyle);
        return tableStyle;
    }

    /**
     * Matches createMediumStyle2Accent1 step for step, apart from the Guid, the name, and the use
     * of scheme color 13 instead of 4 in every fill. Text (13 and 14) and border (14) colors are
     * the same, so a change to one of the two methods usually belongs in both.
     */
    private static TableStyle createMediumStyle2(StyleCollection styleCollection) {
        TableStyle tableStyle = new TableStyle(styleCollection, new Guid("073A0DAA-6AF3-43AB-8588-CEC1D06C72B9"), "Medium Style 2");
        TableStyleFormat wholeTableText = tableStyle.getWholeTableText();
        wholeTableText.setFontReference((byte) 2);
        wholeTableText.getFontReferenceColor().setPresetColor(7);
        wholeTableText.setTextColorType((byte) 1);
        wholeTableText.getTextColor().setSchemeColor(13);
        // Same six explicit borders as the accent variant: type 1, solid scheme color 14, width
        // 1.0, compound 0.
        TableStyleBorders wholeTable = tableStyle.getWholeTable();
        wholeTable.getLeftBorder().setBorderType((byte) 1);
        wholeTable.getLeftBorder().getLine().getFillFormat().setFillType((byte) 1);
        wholeTable.getLeftBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor(14);
        wholeTable.getLeftBorder().getLine().setWidth(1.0);
        wholeTable.getLeftBorder().getLine().setCompoundType((byte) 0);
        wholeTable.getRightBorder().setBorderType((byte) 1);
        wholeTable.getRightBorder().getLine().getFillFormat().setFillType((byte) 1);
        wholeTable.getRightBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor(14);
        wholeTable.getRightBorder().getLine().setWidth(1.0);
        wholeTable.getRightBorder().getLine().setCompoundType((byte) 0);
        wholeTable.getTopBorder().setBorderType((byte) 1);
        wholeTable.getTopBorder().getLine().getFillFormat().setFillType((byte) 1);
        wholeTable.getTopBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor(14);
        wholeTable.getTopBorder().getLine().setWidth(1.0);
        wholeTable.getTopBorder().getLine().setCompoundType((byte) 0);
        wholeTable.getBottomBorder().setBorderType((byte) 1);
        wholeTable.getBottomBorder().getLine().getFillFormat().setFillType((byte) 1);
        wholeTable.getBottomBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor(14);
        wholeTable.getBottomBorder().getLine().setWidth(1.0);
        wholeTable.getBottomBorder().getLine().setCompoundType((byte) 0);
        wholeTable.getInsideHorizontalBorder().setBorderType((byte) 1);
        wholeTable.getInsideHorizontalBorder().getLine().getFillFormat().setFillType((byte) 1);
        wholeTable.getInsideHorizontalBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor(14);
        wholeTable.getInsideHorizontalBorder().getLine().setWidth(1.0);
        wholeTable.getInsideHorizontalBorder().getLine().setCompoundType((byte) 0);
        wholeTable.getInsideVerticalBorder().setBorderType((byte) 1);
        wholeTable.getInsideVerticalBorder().getLine().getFillFormat().setFillType((byte) 1);
        wholeTable.getInsideVerticalBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor(14);
        wholeTable.getInsideVerticalBorder().getLine().setWidth(1.0);
        wholeTable.getInsideVerticalBorder().getLine().setCompoundType((byte) 0);
        wholeTable.getFill().setFillStyleType((byte) 1);
        wholeTable.getFill().getFillFormat().setFillType((byte) 1);
        // Scheme color 13 is also the whole-table text color set above. Text and fill therefore
        // share a base color, and only the 0.2 transform sets the fill apart.
        wholeTable.getFill().getFillFormat().getSolidFillColor().setSchemeColor(13);
        wholeTable.getFill().getFillFormat().getSolidFillColor().getColorTransforms().add(0, 0.2f);
        // Bands use transform value 0.4 against the body's 0.2, as in the accent variant.
        tableStyle.getBand1Horizontal().getFill().setFillStyleType((byte) 1);
        tableStyle.getBand1Horizontal().getFill().getFillFormat().setFillType((byte) 1);
        tableStyle.getBand1Horizontal().getFill().getFillFormat().getSolidFillColor().setSchemeColor(13);
        tableStyle.getBand1Horizontal().getFill().getFillFormat().getSolidFillColor().getColorTransforms().add(0, 0.4f);
        tableStyle.getBand1Vertical().getFill().setFillStyleType((byte) 1);
        tableStyle.getBand1Vertical().getFill().getFillFormat().setFillType((byte) 1);
        tableStyle.getBand1Vertical().getFill().getFillFormat().getSolidFillColor().setSchemeColor(13);
        tableStyle.getBand1Vertical().getFill().getFillFormat().getSolidFillColor().getColorTransforms().add(0, 0.4f);
        tableStyle.getLastColumnText().setFontReference((byte) 2);
        tableStyle.getLastColumnText().getFontReferenceColor().setPresetColor(7);
        tableStyle.getLastColumnText().setTextColorType((byte) 1);
        tableStyle.getLastColumnText().getTextColor().setSchemeColor(14);
        tableStyle.getLastColumnText().setBold((byte) 1);
        // Header column fills are scheme color 13 with no transform.
        tableStyle.getLastColumn().getFill().setFillStyleType((byte) 1);
        tableStyle.getLastColumn().getFill().getFillFormat().setFillType((byte) 1);
        tableStyle.getLastColumn().getFill().getFillFormat().getSolidFillColor().setSchemeColor(13);
        tableStyle.getFirstColumnText().setFontReference((byte) 2);
        tableStyle.getFirstColumnText().getFontReferenceColor().setPresetColor(7);
        tableStyle.getFirstColumnText().setTextColorType((byte) 1);
        tableStyle.getFirstColumnText().getTextColor().setSchemeColor(14);
        tableStyle.getFirstColumnText().setBold((byte) 1);
        tableStyle.getFirstColumn().getFill().setFillStyleType((byte) 1);
        tableStyle.getFirstColumn().getFill().getFillFormat().setFillType((byte) 1);
        tableStyle.getFirstColumn().getFill().getFillFormat().getSolidFillColor().setSchemeColor(13);
        tableStyle.getLastRowText().setFontReference((byte) 2);
        tableStyle.getLastRowText().getFontReferenceColor().setPresetColor(7);
        tableStyle.getLastRowText().setTextColorType((byte) 1);
        tableStyle.getLastRowText().getTextColor().setSchemeColor(14);
        tableStyle.getLastRowText().setBold((byte) 1);
        // Last-row top separator at width 3.0, matching the first-row bottom separator below.
        tableStyle.getLastRow().getTopBorder().setBorderType((byte) 1);
        tableStyle.getLastRow().getTopBorder().getLine().getFillFormat().setFillType((byte) 1);
        tableStyle.getLastRow().getTopBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor(14);
        tableStyle.getLastRow().getTopBorder().getLine().setWidth(3.0);
        tableStyle.getLastRow().getTopBorder().getLine().setCompoundType((byte) 0);
        tableStyle.getLastRow().getFill().setFillStyleType((byte) 1);
        tableStyle.getLastRow().getFill().getFillFormat().setFillType((byte) 1);
        tableStyle.getLastRow().getFill().getFillFormat().getSolidFillColor().setSchemeColor(13);
        tableStyle.getFirstRowText().setFontReference((byte) 2);
        tableStyle.getFirstRowText().getFontReferenceColor().setPresetColor(7);
        tableStyle.getFirstRowText().setTextColorType((byte) 1);
        tableStyle.getFirstRowText().getTextColor().setSchemeColor(14);
        tableStyle.getFirstRowText().setBold((byte) 1);
        tableStyle.getFirstRow().getBottomBorder().setBorderType((byte) 1);
        tableStyle.getFirstRow().getBottomBorder().getLine().getFillFormat().setFillType((byte) 1);
        tableStyle.getFirstRow().getBottomBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor(14);
        tableStyle.getFirstRow().getBottomBorder().getLine().setWidth(3.0);
        tableStyle.getFirstRow().getBottomBorder().getLine().setCompoundType((byte) 0);
        tableStyle.getFirstRow().getFill().setFillStyleType((byte) 1);
        tableStyle.getFirstRow().getFill().getFillFormat().setFillType((byte) 1);
        tableStyle.getFirstRow().getFill().getFillFormat().getSolidFillColor().setSchemeColor(13);
        // Adds the finished style and returns it.
        styleCollection.add(tableStyle);
        return tableStyle;
    }

    /**
     * Sets only whole-table text, borders and fill. Band, header row and header column parts are
     * not touched here and keep whatever the TableStyle constructor gave them.
     */
    private static TableStyle createNoStyleNoGrid(StyleCollection styleCollection) {
        TableStyle tableStyle = new TableStyle(styleCollection, new Guid("2D5ABB26-0587-4C30-8999-92F81FD0307C"), "No Style, No Grid");
        TableStyleFormat wholeTableText = tableStyle.getWholeTableText();
        // Font reference color is RGB 0, 0, 0. Text color is scheme color 1, different from the 13
        // used for body text in the other presets here.
        wholeTableText.setFontReference((byte) 2);
        wholeTableText.getFontReferenceColor().setRed(0.0f);
        wholeTableText.getFontReferenceColor().setGreen(0.0f);
        wholeTableText.getFontReferenceColor().setBlue(0.0f);
        wholeTableText.setTextColorType((byte) 1);
        wholeTableText.getTextColor().setSchemeColor(1);
        TableStyleBorders wholeTable = tableStyle.getWholeTable();
        // Each of the six borders is border type 1 with fill type 0 and no color, width or
        // compound type. This is the same pattern the themed preset uses to switch off inner
        // lines, applied here to every edge.
        wholeTable.getLeftBorder().setBorderType((byte) 1);
        wholeTable.getLeftBorder().getLine().getFillFormat().setFillType((byte) 0);
        wholeTable.getRightBorder().setBorderType((byte) 1);
        wholeTable.getRightBorder().getLine().getFillFormat().setFillType((byte) 0);
        wholeTable.getTopBorder().setBorderType((byte) 1);
        wholeTable.getTopBorder().getLine().getFillFormat().setFillType((byte) 0);
        wholeTable.getBottomBorder().setBorderType((byte) 1);
        wholeTable.getBottomBorder().getLine().getFillFormat().setFillType((byte) 0);
        wholeTable.getInsideHorizontalBorder().setBorderType((byte) 1);
        wholeTable.getInsideHorizontalBorder().getLine().getFillFormat().setFillType((byte) 0);
        wholeTable.getInsideVerticalBorder().setBorderType((byte) 1);
        wholeTable.getInsideVerticalBorder().getLine().getFillFormat().setFillType((byte) 0);
        // Fill style type 1 with fill type 0 and no solid color, as for the themed preset's body
        // fill.
        wholeTable.getFill().setFillStyleType((byte) 1);
        wholeTable.getFill().getFillFormat().setFillType((byte) 0);
        // Registered after all settings are made, then returned to getPreset and on to its caller.
        styleCollection.add(tableStyle);
        return tableStyle;
    }
}
