/*
 * Builds six predefined table styles. Each private static factory takes the style collection and
 * constructs a TableStyle with a fixed identifier and name. It then configures the style,
 * registers it with addStyle and returns that same instance. The factories work in the same broad
 * order: whole-table text, whole-table borders and background, banded rows or columns, first and
 * last column text, then the last row and the first row. A border side is set up in one of two
 * ways: source 1 with settings on its line, or source 2 with only a reference color and reference
 * index. Fills follow the same split between fill source 1 and 2. Apart from identifier and name,
 * the four Light Style 2 factories differ only in the scheme color used for outer borders, band
 * edges, the last-row line and the header fill: 1, 4, 5 and 6.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.Guid;

// Builds the predefined table styles and registers each one with the given style collection.
class TableStylePresets {
    /**
     * Builds "Light Style 1 - Accent 6", where every colored line and fill uses scheme color 9.
     * Only the top and bottom outer sides get a colored width-1 line; left, right and inside sides
     * get fill type 0 alone. Both first bands get a fill with one transform entry.
     */
    private static TableStyle createLightStyle1Accent6(StyleCollection styles) {
        // The identifier string and display name are literals passed to the constructor together
        // with the collection, so every call yields a style with the same identifier and name
        // pair; editing either literal changes that pair for this preset.
        TableStyle tableStyle = new TableStyle(styles, new Guid("68D230F3-CF80-4859-8CE7-A43EE81993B5"), "Light Style 1 - Accent 6");

        // Whole-table text carries two color settings: font color kind 2 with an RGB of 0, 0, 0,
        // and text color kind 1 with scheme color 1. These same six settings open each of the five
        // Light factories.
        TableStyleFormat format = tableStyle.getWholeTableText();
        format.setFontColorKind((byte) 2);
        format.getFontColor().setRed(0f);
        format.getFontColor().setGreen(0f);
        format.getFontColor().setBlue(0f);
        format.setTextColorKind((byte) 1);
        format.getTextColor().setSchemeColor(1);

        // With border source 1, the side's settings go on getLine(). A side given fill type 0
        // stops there, while a side given fill type 1 also receives scheme color 9, width 1 and
        // compound type 0. Only top and bottom take the second form here.
        TableStyleBorders borders = tableStyle.getWholeTable();
        borders.getLeft().setBorderSource((byte) 1);
        borders.getLeft().getLine().getLineFill().setFillType((byte) 0);
        borders.getRight().setBorderSource((byte) 1);
        borders.getRight().getLine().getLineFill().setFillType((byte) 0);
        borders.getTop().setBorderSource((byte) 1);
        borders.getTop().getLine().getLineFill().setFillType((byte) 1);
        borders.getTop().getLine().getLineFill().getColor().setSchemeColor(9);
        borders.getTop().getLine().setWidth(1d);
        borders.getTop().getLine().setCompoundType((byte) 0);
        borders.getBottom().setBorderSource((byte) 1);
        borders.getBottom().getLine().getLineFill().setFillType((byte) 1);
        borders.getBottom().getLine().getLineFill().getColor().setSchemeColor(9);
        borders.getBottom().getLine().setWidth(1d);
        borders.getBottom().getLine().setCompoundType((byte) 0);
        // Inside horizontal and vertical lines use the same source 1, fill type 0 pairing as the
        // left and right sides, with no color, width or compound type set.
        borders.getInsideHorizontal().setBorderSource((byte) 1);
        borders.getInsideHorizontal().getLine().getLineFill().setFillType((byte) 0);
        borders.getInsideVertical().setBorderSource((byte) 1);
        borders.getInsideVertical().getLine().getLineFill().setFillType((byte) 0);
        // The whole-table background goes through fill source 1 with fill type 0 and no color,
        // matching the pairing used for the uncolored border lines above.
        borders.getFillStyle().setFillSource((byte) 1);
        borders.getFillStyle().getFill().setFillType((byte) 0);

        // Both first bands get an identical fill: fill source 1, fill type 1, scheme color 9 and
        // one transform entry added as key 5 with value 0.2. The horizontal and vertical blocks
        // must be edited together to stay alike.
        tableStyle.getBand1Horizontal().getFillStyle().setFillSource((byte) 1);
        tableStyle.getBand1Horizontal().getFillStyle().getFill().setFillType((byte) 1);
        tableStyle.getBand1Horizontal().getFillStyle().getFill().getColor().setSchemeColor(9);
        tableStyle.getBand1Horizontal().getFillStyle().getFill().getColor().getTransforms().add(5, 0.2f);
        tableStyle.getBand1Vertical().getFillStyle().setFillSource((byte) 1);
        tableStyle.getBand1Vertical().getFillStyle().getFill().setFillType((byte) 1);
        tableStyle.getBand1Vertical().getFillStyle().getFill().getColor().setSchemeColor(9);
        tableStyle.getBand1Vertical().getFillStyle().getFill().getColor().getTransforms().add(5, 0.2f);

        // Bold flag 1 goes on first-column, last-column and last-row text. First-row text gets its
        // bold flag separately, just before the first-row border.
        tableStyle.getLastColumnText().setBold((byte) 1);
        tableStyle.getFirstColumnText().setBold((byte) 1);
        tableStyle.getLastRowText().setBold((byte) 1);

        // The last row gets a top line with the same values as the outer top and bottom borders
        // (fill type 1, scheme 9, width 1, compound 0). Its background is set through fill source
        // 1 with fill type 0.
        tableStyle.getLastRow().getTop().setBorderSource((byte) 1);
        tableStyle.getLastRow().getTop().getLine().getLineFill().setFillType((byte) 1);
        tableStyle.getLastRow().getTop().getLine().getLineFill().getColor().setSchemeColor(9);
        tableStyle.getLastRow().getTop().getLine().setWidth(1d);
        tableStyle.getLastRow().getTop().getLine().setCompoundType((byte) 0);
        tableStyle.getLastRow().getFillStyle().setFillSource((byte) 1);
        tableStyle.getLastRow().getFillStyle().getFill().setFillType((byte) 0);

        tableStyle.getFirstRowText().setBold((byte) 1);

        // The first row mirrors the last row but on its bottom side: the same four line values,
        // then a fill source 1, fill type 0 background.
        tableStyle.getFirstRow().getBottom().setBorderSource((byte) 1);
        tableStyle.getFirstRow().getBottom().getLine().getLineFill().setFillType((byte) 1);
        tableStyle.getFirstRow().getBottom().getLine().getLineFill().getColor().setSchemeColor(9);
        tableStyle.getFirstRow().getBottom().getLine().setWidth(1d);
        tableStyle.getFirstRow().getBottom().getLine().setCompoundType((byte) 0);
        tableStyle.getFirstRow().getFillStyle().setFillSource((byte) 1);
        tableStyle.getFirstRow().getFillStyle().getFill().setFillType((byte) 0);

        // addStyle is called only after every property is set, so nothing in this method modifies
        // the style once it has been added; the reference returned is the one just added.
        styles.addStyle(tableStyle);
        return tableStyle;
    }

    /**
     * Builds "Light Style 2", the pattern the three accent variants below copy line for line. Its
     * outer borders, band edges and header fill are all references (source 2) with scheme color 1
     * and index 1. The last row instead gets an explicit width-4, compound-1 line.
     */
    private static TableStyle createLightStyle2(StyleCollection styles) {
        TableStyle tableStyle = new TableStyle(styles, new Guid("7E9639D4-E3E2-4D34-9284-5A2195B3D0D7"), "Light Style 2");

        TableStyleFormat format = tableStyle.getWholeTableText();
        format.setFontColorKind((byte) 2);
        format.getFontColor().setRed(0f);
        format.getFontColor().setGreen(0f);
        format.getFontColor().setBlue(0f);
        format.setTextColorKind((byte) 1);
        format.getTextColor().setSchemeColor(1);

        // Source 2 sets up a side as a reference: only a reference color (scheme 1) and a
        // reference index of 1L are set, and getLine() is never touched. The four outer sides take
        // this form, while inside lines and the background keep source 1 with type 0 as in the
        // previous factory.
        TableStyleBorders borders = tableStyle.getWholeTable();
        borders.getLeft().setBorderSource((byte) 2);
        borders.getLeft().getLineReferenceColor().setSchemeColor(1);
        borders.getLeft().setLineReferenceIndex(1L);
        borders.getRight().setBorderSource((byte) 2);
        borders.getRight().getLineReferenceColor().setSchemeColor(1);
        borders.getRight().setLineReferenceIndex(1L);
        borders.getTop().setBorderSource((byte) 2);
        borders.getTop().getLineReferenceColor().setSchemeColor(1);
        borders.getTop().setLineReferenceIndex(1L);
        borders.getBottom().setBorderSource((byte) 2);
        borders.getBottom().getLineReferenceColor().setSchemeColor(1);
        borders.getBottom().setLineReferenceIndex(1L);
        borders.getInsideHorizontal().setBorderSource((byte) 1);
        borders.getInsideHorizontal().getLine().getLineFill().setFillType((byte) 0);
        borders.getInsideVertical().setBorderSource((byte) 1);
        borders.getInsideVertical().getLine().getLineFill().setFillType((byte) 0);
        borders.getFillStyle().setFillSource((byte) 1);
        borders.getFillStyle().getFill().setFillType((byte) 0);

        // Band edges use the same reference as the outer border. Horizontal band 1 gets top and
        // bottom, and vertical bands 1 and 2 get left and right; no horizontal band 2 settings are
        // made in this factory.
        tableStyle.getBand1Horizontal().getTop().setBorderSource((byte) 2);
        tableStyle.getBand1Horizontal().getTop().getLineReferenceColor().setSchemeColor(1);
        tableStyle.getBand1Horizontal().getTop().setLineReferenceIndex(1L);
        tableStyle.getBand1Horizontal().getBottom().setBorderSource((byte) 2);
        tableStyle.getBand1Horizontal().getBottom().getLineReferenceColor().setSchemeColor(1);
        tableStyle.getBand1Horizontal().getBottom().setLineReferenceIndex(1L);

        tableStyle.getBand1Vertical().getLeft().setBorderSource((byte) 2);
        tableStyle.getBand1Vertical().getLeft().getLineReferenceColor().setSchemeColor(1);
        tableStyle.getBand1Vertical().getLeft().setLineReferenceIndex(1L);
        tableStyle.getBand1Vertical().getRight().setBorderSource((byte) 2);
        tableStyle.getBand1Vertical().getRight().getLineReferenceColor().setSchemeColor(1);
        tableStyle.getBand1Vertical().getRight().setLineReferenceIndex(1L);

        // Vertical band 2 repeats band 1's left and right settings exactly, so the two blocks must
        // be edited together to stay equal.
        tableStyle.getBand2Vertical().getLeft().setBorderSource((byte) 2);
        tableStyle.getBand2Vertical().getLeft().getLineReferenceColor().setSchemeColor(1);
        tableStyle.getBand2Vertical().getLeft().setLineReferenceIndex(1L);
        tableStyle.getBand2Vertical().getRight().setBorderSource((byte) 2);
        tableStyle.getBand2Vertical().getRight().getLineReferenceColor().setSchemeColor(1);
        tableStyle.getBand2Vertical().getRight().setLineReferenceIndex(1L);

        // The same three bold flags as in Light Style 1 - Accent 6: first column, last column and
        // last-row text.
        tableStyle.getLastColumnText().setBold((byte) 1);
        tableStyle.getFirstColumnText().setBold((byte) 1);
        tableStyle.getLastRowText().setBold((byte) 1);

        // The last-row top line is explicit (source 1, fill type 1) with width 4 and compound type
        // 1, against width 1 and compound 0 in the previous factory. No last-row fill is set here.
        tableStyle.getLastRow().getTop().setBorderSource((byte) 1);
        tableStyle.getLastRow().getTop().getLine().getLineFill().setFillType((byte) 1);
        tableStyle.getLastRow().getTop().getLine().getLineFill().getColor().setSchemeColor(1);
        tableStyle.getLastRow().getTop().getLine().setWidth(4d);
        tableStyle.getLastRow().getTop().getLine().setCompoundType((byte) 1);

        // First-row text overrides the whole-table text. It keeps the RGB 0, 0, 0 font color under
        // kind 2 but uses text scheme 0 instead of 1, and adds the bold flag.
        tableStyle.getFirstRowText().setFontColorKind((byte) 2);
        tableStyle.getFirstRowText().getFontColor().setRed(0f);
        tableStyle.getFirstRowText().getFontColor().setGreen(0f);
        tableStyle.getFirstRowText().getFontColor().setBlue(0f);
        tableStyle.getFirstRowText().setTextColorKind((byte) 1);
        tableStyle.getFirstRowText().getTextColor().setSchemeColor(0);
        tableStyle.getFirstRowText().setBold((byte) 1);

        // The header background uses fill source 2, the fill counterpart of border source 2: a
        // reference color with scheme 1 and reference index 1L, and no getFill() settings.
        tableStyle.getFirstRow().getFillStyle().setFillSource((byte) 2);
        tableStyle.getFirstRow().getFillStyle().getFillReferenceColor().setSchemeColor(1);
        tableStyle.getFirstRow().getFillStyle().setFillReferenceIndex(1L);

        // Same ending as every factory: register after configuration, then return the instance.
        styles.addStyle(tableStyle);
        return tableStyle;
    }

    /**
     * Builds "Light Style 2 - Accent 1" with the Light Style 2 layout. Every scheme color 1 used
     * for borders, band edges, the last-row line and the header fill becomes 4; for example, the
     * outer left side becomes reference color 4 with index 1L. Whole-table text keeps scheme 1 and
     * first-row text keeps scheme 0.
     */
    private static TableStyle createLightStyle2Accent1(StyleCollection styles) {
        TableStyle tableStyle = new TableStyle(styles, new Guid("69012ECD-51FC-41F1-AA8D-1B2483CD663E"), "Light Style 2 - Accent 1");

        TableStyleFormat format = tableStyle.getWholeTableText();
        format.setFontColorKind((byte) 2);
        format.getFontColor().setRed(0f);
        format.getFontColor().setGreen(0f);
        format.getFontColor().setBlue(0f);
        format.setTextColorKind((byte) 1);
        format.getTextColor().setSchemeColor(1);

        // The outer sides reference scheme 4 with index 1L. Inside lines and the background stay
        // source 1, fill type 0, unchanged from the base style.
        TableStyleBorders borders = tableStyle.getWholeTable();
        borders.getLeft().setBorderSource((byte) 2);
        borders.getLeft().getLineReferenceColor().setSchemeColor(4);
        borders.getLeft().setLineReferenceIndex(1L);
        borders.getRight().setBorderSource((byte) 2);
        borders.getRight().getLineReferenceColor().setSchemeColor(4);
        borders.getRight().setLineReferenceIndex(1L);
        borders.getTop().setBorderSource((byte) 2);
        borders.getTop().getLineReferenceColor().setSchemeColor(4);
        borders.getTop().setLineReferenceIndex(1L);
        borders.getBottom().setBorderSource((byte) 2);
        borders.getBottom().getLineReferenceColor().setSchemeColor(4);
        borders.getBottom().setLineReferenceIndex(1L);
        borders.getInsideHorizontal().setBorderSource((byte) 1);
        borders.getInsideHorizontal().getLine().getLineFill().setFillType((byte) 0);
        borders.getInsideVertical().setBorderSource((byte) 1);
        borders.getInsideVertical().getLine().getLineFill().setFillType((byte) 0);
        borders.getFillStyle().setFillSource((byte) 1);
        borders.getFillStyle().getFill().setFillType((byte) 0);

        // Horizontal band 1 top and bottom, and vertical bands 1 and 2 left and right, repeat the
        // outer border reference with scheme 4.
        tableStyle.getBand1Horizontal().getTop().setBorderSource((byte) 2);
        tableStyle.getBand1Horizontal().getTop().getLineReferenceColor().setSchemeColor(4);
        tableStyle.getBand1Horizontal().getTop().setLineReferenceIndex(1L);
        tableStyle.getBand1Horizontal().getBottom().setBorderSource((byte) 2);
        tableStyle.getBand1Horizontal().getBottom().getLineReferenceColor().setSchemeColor(4);
        tableStyle.getBand1Horizontal().getBottom().setLineReferenceIndex(1L);

        tableStyle.getBand1Vertical().getLeft().setBorderSource((byte) 2);
        tableStyle.getBand1Vertical().getLeft().getLineReferenceColor().setSchemeColor(4);
        tableStyle.getBand1Vertical().getLeft().setLineReferenceIndex(1L);
        tableStyle.getBand1Vertical().getRight().setBorderSource((byte) 2);
        tableStyle.getBand1Vertical().getRight().getLineReferenceColor().setSchemeColor(4);
        tableStyle.getBand1Vertical().getRight().setLineReferenceIndex(1L);

        tableStyle.getBand2Vertical().getLeft().setBorderSource((byte) 2);
        tableStyle.getBand2Vertical().getLeft().getLineReferenceColor().setSchemeColor(4);
        tableStyle.getBand2Vertical().getLeft().setLineReferenceIndex(1L);
        tableStyle.getBand2Vertical().getRight().setBorderSource((byte) 2);
        tableStyle.getBand2Vertical().getRight().getLineReferenceColor().setSchemeColor(4);
        tableStyle.getBand2Vertical().getRight().setLineReferenceIndex(1L);

        tableStyle.getLastColumnText().setBold((byte) 1);
        tableStyle.getFirstColumnText().setBold((byte) 1);
        tableStyle.getLastRowText().setBold((byte) 1);

        // The last-row top line keeps width 4 and compound 1 from the base; only its scheme color
        // changes, to 4.
        tableStyle.getLastRow().getTop().setBorderSource((byte) 1);
        tableStyle.getLastRow().getTop().getLine().getLineFill().setFillType((byte) 1);
        tableStyle.getLastRow().getTop().getLine().getLineFill().getColor().setSchemeColor(4);
        tableStyle.getLastRow().getTop().getLine().setWidth(4d);
        tableStyle.getLastRow().getTop().getLine().setCompoundType((byte) 1);

        // First-row text is identical to the base style and involves no accent number: kind 2 RGB
        // 0, 0, 0, text scheme 0 and bold.
        tableStyle.getFirstRowText().setFontColorKind((byte) 2);
        tableStyle.getFirstRowText().getFontColor().setRed(0f);
        tableStyle.getFirstRowText().getFontColor().setGreen(0f);
        tableStyle.getFirstRowText().getFontColor().setBlue(0f);
        tableStyle.getFirstRowText().setTextColorKind((byte) 1);
        tableStyle.getFirstRowText().getTextColor().setSchemeColor(0);
        tableStyle.getFirstRowText().setBold((byte) 1);

        // The header fill references scheme 4 with index 1L, the same color as the borders.
        tableStyle.getFirstRow().getFillStyle().setFillSource((byte) 2);
        tableStyle.getFirstRow().getFillStyle().getFillReferenceColor().setSchemeColor(4);
        tableStyle.getFirstRow().getFillStyle().setFillReferenceIndex(1L);

        styles.addStyle(tableStyle);
        return tableStyle;
    }

    /**
     * Builds "Light Style 2 - Accent 2": the same sequence again, with scheme color 5 in place of
     * 1 for outer borders, band edges, the last-row line and the header fill. Whole-table text and
     * first-row text keep schemes 1 and 0.
     */
    private static TableStyle createLightStyle2Accent2(StyleCollection styles) {
        TableStyle tableStyle = new TableStyle(styles, new Guid("72833802-FEF1-4C79-8D5D-14CF1EAF98D9"), "Light Style 2 - Accent 2");

        TableStyleFormat format = tableStyle.getWholeTableText();
        format.setFontColorKind((byte) 2);
        format.getFontColor().setRed(0f);
        format.getFontColor().setGreen(0f);
        format.getFontColor().setBlue(0f);
        format.setTextColorKind((byte) 1);
        format.getTextColor().setSchemeColor(1);

        // All four outer sides use source 2 with reference color 5 and index 1L. Inside lines and
        // the background keep source 1 with fill type 0.
        TableStyleBorders borders = tableStyle.getWholeTable();
        borders.getLeft().setBorderSource((byte) 2);
        borders.getLeft().getLineReferenceColor().setSchemeColor(5);
        borders.getLeft().setLineReferenceIndex(1L);
        borders.getRight().setBorderSource((byte) 2);
        borders.getRight().getLineReferenceColor().setSchemeColor(5);
        borders.getRight().setLineReferenceIndex(1L);
        borders.getTop().setBorderSource((byte) 2);
        borders.getTop().getLineReferenceColor().setSchemeColor(5);
        borders.getTop().setLineReferenceIndex(1L);
        borders.getBottom().setBorderSource((byte) 2);
        borders.getBottom().getLineReferenceColor().setSchemeColor(5);
        borders.getBottom().setLineReferenceIndex(1L);
        borders.getInsideHorizontal().setBorderSource((byte) 1);
        borders.getInsideHorizontal().getLine().getLineFill().setFillType((byte) 0);
        borders.getInsideVertical().setBorderSource((byte) 1);
        borders.getInsideVertical().getLine().getLineFill().setFillType((byte) 0);
        borders.getFillStyle().setFillSource((byte) 1);
        borders.getFillStyle().getFill().setFillType((byte) 0);

        // Band edges follow the base layout with scheme 5: horizontal band 1 top and bottom,
        // vertical bands 1 and 2 left and right.
        tableStyle.getBand1Horizontal().getTop().setBorderSource((byte) 2);
        tableStyle.getBand1Horizontal().getTop().getLineReferenceColor().setSchemeColor(5);
        tableStyle.getBand1Horizontal().getTop().setLineReferenceIndex(1L);
        tableStyle.getBand1Horizontal().getBottom().setBorderSource((byte) 2);
        tableStyle.getBand1Horizontal().getBottom().getLineReferenceColor().setSchemeColor(5);
        tableStyle.getBand1Horizontal().getBottom().setLineReferenceIndex(1L);

        tableStyle.getBand1Vertical().getLeft().setBorderSource((byte) 2);
        tableStyle.getBand1Vertical().getLeft().getLineReferenceColor().setSchemeColor(5);
        tableStyle.getBand1Vertical().getLeft().setLineReferenceIndex(1L);
        tableStyle.getBand1Vertical().getRight().setBorderSource((byte) 2);
        tableStyle.getBand1Vertical().getRight().getLineReferenceColor().setSchemeColor(5);
        tableStyle.getBand1Vertical().getRight().setLineReferenceIndex(1L);

        tableStyle.getBand2Vertical().getLeft().setBorderSource((byte) 2);
        tableStyle.getBand2Vertical().getLeft().getLineReferenceColor().setSchemeColor(5);
        tableStyle.getBand2Vertical().getLeft().setLineReferenceIndex(1L);
        tableStyle.getBand2Vertical().getRight().setBorderSource((byte) 2);
        tableStyle.getBand2Vertical().getRight().getLineReferenceColor().setSchemeColor(5);
        tableStyle.getBand2Vertical().getRight().setLineReferenceIndex(1L);

        tableStyle.getLastColumnText().setBold((byte) 1);
        tableStyle.getFirstColumnText().setBold((byte) 1);
        tableStyle.getLastRowText().setBold((byte) 1);

        // The last-row top line keeps the base width 4 and compound 1, now in scheme 5.
        tableStyle.getLastRow().getTop().setBorderSource((byte) 1);
        tableStyle.getLastRow().getTop().getLine().getLineFill().setFillType((byte) 1);
        tableStyle.getLastRow().getTop().getLine().getLineFill().getColor().setSchemeColor(5);
        tableStyle.getLastRow().getTop().getLine().setWidth(4d);
        tableStyle.getLastRow().getTop().getLine().setCompoundType((byte) 1);

        tableStyle.getFirstRowText().setFontColorKind((byte) 2);
        tableStyle.getFirstRowText().getFontColor().setRed(0f);
        tableStyle.getFirstRowText().getFontColor().setGreen(0f);
        tableStyle.getFirstRowText().getFontColor().setBlue(0f);
        tableStyle.getFirstRowText().setTextColorKind((byte) 1);
        tableStyle.getFirstRowText().getTextColor().setSchemeColor(0);
        tableStyle.getFirstRowText().setBold((byte) 1);

        // The header fill references scheme 5 with index 1L.
        tableStyle.getFirstRow().getFillStyle().setFillSource((byte) 2);
        tableStyle.getFirstRow().getFillStyle().getFillReferenceColor().setSchemeColor(5);
        tableStyle.getFirstRow().getFillStyle().setFillReferenceIndex(1L);

        styles.addStyle(tableStyle);
        return tableStyle;
    }

    /**
     * Builds "Light Style 2 - Accent 3" from the same layout with scheme color 6 for outer
     * borders, band edges, the last-row line and the header fill. Text colors stay at scheme 1 for
     * the whole table and 0 for the first row.
     */
    private static TableStyle createLightStyle2Accent3(StyleCollection styles) {
        TableStyle tableStyle = new TableStyle(styles, new Guid("F2DE63D5-997A-4646-A377-4702673A728D"), "Light Style 2 - Accent 3");

        TableStyleFormat format = tableStyle.getWholeTableText();
        format.setFontColorKind((byte) 2);
        format.getFontColor().setRed(0f);
        format.getFontColor().setGreen(0f);
        format.getFontColor().setBlue(0f);
        format.setTextColorKind((byte) 1);
        format.getTextColor().setSchemeColor(1);

        // Outer sides reference scheme 6 with index 1L. Inside lines and the background stay
        // source 1, fill type 0.
        TableStyleBorders borders = tableStyle.getWholeTable();
        borders.getLeft().setBorderSource((byte) 2);
        borders.getLeft().getLineReferenceColor().setSchemeColor(6);
        borders.getLeft().setLineReferenceIndex(1L);
        borders.getRight().setBorderSource((byte) 2);
        borders.getRight().getLineReferenceColor().setSchemeColor(6);
        borders.getRight().setLineReferenceIndex(1L);
        borders.getTop().setBorderSource((byte) 2);
        borders.getTop().getLineReferenceColor().setSchemeColor(6);
        borders.getTop().setLineReferenceIndex(1L);
        borders.getBottom().setBorderSource((byte) 2);
        borders.getBottom().getLineReferenceColor().setSchemeColor(6);
        borders.getBottom().setLineReferenceIndex(1L);
        borders.getInsideHorizontal().setBorderSource((byte) 1);
        borders.getInsideHorizontal().getLine().getLineFill().setFillType((byte) 0);
        borders.getInsideVertical().setBorderSource((byte) 1);
        borders.getInsideVertical().getLine().getLineFill().setFillType((byte) 0);
        borders.getFillStyle().setFillSource((byte) 1);
        borders.getFillStyle().getFill().setFillType((byte) 0);

        // Band edges repeat the scheme-6 reference on horizontal band 1 top and bottom and on
        // vertical bands 1 and 2 left and right.
        tableStyle.getBand1Horizontal().getTop().setBorderSource((byte) 2);
        tableStyle.getBand1Horizontal().getTop().getLineReferenceColor().setSchemeColor(6);
        tableStyle.getBand1Horizontal().getTop().setLineReferenceIndex(1L);
        tableStyle.getBand1Horizontal().getBottom().setBorderSource((byte) 2);
        tableStyle.getBand1Horizontal().getBottom().getLineReferenceColor().setSchemeColor(6);
        tableStyle.getBand1Horizontal().getBottom().setLineReferenceIndex(1L);

        tableStyle.getBand1Vertical().getLeft().setBorderSource((byte) 2);
        tableStyle.getBand1Vertical().getLeft().getLineReferenceColor().setSchemeColor(6);
        tableStyle.getBand1Vertical().getLeft().setLineReferenceIndex(1L);
        tableStyle.getBand1Vertical().getRight().setBorderSource((byte) 2);
        tableStyle.getBand1Vertical().getRight().getLineReferenceColor().setSchemeColor(6);
        tableStyle.getBand1Vertical().getRight().setLineReferenceIndex(1L);

        tableStyle.getBand2Vertical().getLeft().setBorderSource((byte) 2);
        tableStyle.getBand2Vertical().getLeft().getLineReferenceColor().setSchemeColor(6);
        tableStyle.getBand2Vertical().getLeft().setLineReferenceIndex(1L);
        tableStyle.getBand2Vertical().getRight().setBorderSource((byte) 2);
        tableStyle.getBand2Vertical().getRight().getLineReferenceColor().setSchemeColor(6);
        tableStyle.getBand2Vertical().getRight().setLineReferenceIndex(1L);

        tableStyle.getLastColumnText().setBold((byte) 1);
        tableStyle.getFirstColumnText().setBold((byte) 1);
        tableStyle.getLastRowText().setBold((byte) 1);

        // The last-row top line is width 4, compound 1, in scheme 6.
        tableStyle.getLastRow().getTop().setBorderSource((byte) 1);
        tableStyle.getLastRow().getTop().getLine().getLineFill().setFillType((byte) 1);
        tableStyle.getLastRow().getTop().getLine().getLineFill().getColor().setSchemeColor(6);
        tableStyle.getLastRow().getTop().getLine().setWidth(4d);
        tableStyle.getLastRow().getTop().getLine().setCompoundType((byte) 1);

        tableStyle.getFirstRowText().setFontColorKind((byte) 2);
        tableStyle.getFirstRowText().getFontColor().setRed(0f);
        tableStyle.getFirstRowText().getFontColor().setGreen(0f);
        tableStyle.getFirstRowText().getFontColor().setBlue(0f);
        tableStyle.getFirstRowText().setTextColorKind((byte) 1);
        tableStyle.getFirstRowText().getTextColor().setSchemeColor(0);
        tableStyle.getFirstRowText().setBold((byte) 1);

        // The header fill references scheme 6 with index 1L, closing the accent-3 variant.
        tableStyle.getFirstRow().getFillStyle().setFillSource((byte) 2);
        tableStyle.getFirstRow().getFillStyle().getFillReferenceColor().setSchemeColor(6);
        tableStyle.getFirstRow().getFillStyle().setFillReferenceIndex(1L);

        styles.addStyle(tableStyle);
        return tableStyle;
    }

    /**
     * Builds "Medium Style 2 - Accent 3", which uses explicit lines and fills throughout and no
     * references. Every border side, including inside lines, is a width-1, compound-0 line in
     * scheme 14. The background, bands, first and last columns, and first and last rows are filled
     * from scheme 6, distinguished only by their transform entries.
     */
    private static TableStyle createMediumStyle2Accent3(StyleCollection styles) {
        TableStyle tableStyle = new TableStyle(styles, new Guid("F5AB1C69-6EDB-4FF4-983F-18BD219EF322"), "Medium Style 2 - Accent 3");

        // Whole-table text differs from the Light factories: font color kind 2 takes preset color
        // 7 instead of an RGB triple, and the text color is scheme 13.
        TableStyleFormat format = tableStyle.getWholeTableText();
        format.setFontColorKind((byte) 2);
        format.getFontColor().setPresetColor(7);
        format.setTextColorKind((byte) 1);
        format.getTextColor().setSchemeColor(13);

        // Unlike the other factories, all six sides get a full explicit line, so inside horizontal
        // and vertical lines are set up exactly like the outer edges (fill type 1, scheme 14,
        // width 1, compound 0).
        TableStyleBorders borders = tableStyle.getWholeTable();
        borders.getLeft().setBorderSource((byte) 1);
        borders.getLeft().getLine().getLineFill().setFillType((byte) 1);
        borders.getLeft().getLine().getLineFill().getColor().setSchemeColor(14);
        borders.getLeft().getLine().setWidth(1d);
        borders.getLeft().getLine().setCompoundType((byte) 0);
        borders.getRight().setBorderSource((byte) 1);
        borders.getRight().getLine().getLineFill().setFillType((byte) 1);
        borders.getRight().getLine().getLineFill().getColor().setSchemeColor(14);
        borders.getRight().getLine().setWidth(1d);
        borders.getRight().getLine().setCompoundType((byte) 0);
        borders.getTop().setBorderSource((byte) 1);
        borders.getTop().getLine().getLineFill().setFillType((byte) 1);
        borders.getTop().getLine().getLineFill().getColor().setSchemeColor(14);
        borders.getTop().getLine().setWidth(1d);
        borders.getTop().getLine().setCompoundType((byte) 0);
        borders.getBottom().setBorderSource((byte) 1);
        borders.getBottom().getLine().getLineFill().setFillType((byte) 1);
        borders.getBottom().getLine().getLineFill().getColor().setSchemeColor(14);
        borders.getBottom().getLine().setWidth(1d);
        borders.getBottom().getLine().setCompoundType((byte) 0);
        borders.getInsideHorizontal().setBorderSource((byte) 1);
        borders.getInsideHorizontal().getLine().getLineFill().setFillType((byte) 1);
        borders.getInsideHorizontal().getLine().getLineFill().getColor().setSchemeColor(14);
        borders.getInsideHorizontal().getLine().setWidth(1d);
        borders.getInsideHorizontal().getLine().setCompoundType((byte) 0);
        borders.getInsideVertical().setBorderSource((byte) 1);
        borders.getInsideVertical().getLine().getLineFill().setFillType((byte) 1);
        borders.getInsideVertical().getLine().getLineFill().getColor().setSchemeColor(14);
        borders.getInsideVertical().getLine().setWidth(1d);
        borders.getInsideVertical().getLine().setCompoundType((byte) 0);
        // The table background is scheme 6 with one transform added as key 0 and value 0.2. The
        // bands below use the same key with 0.4, so band 1 differs from the body background only
        // by that value.
        borders.getFillStyle().setFillSource((byte) 1);
        borders.getFillStyle().getFill().setFillType((byte) 1);
        borders.getFillStyle().getFill().getColor().setSchemeColor(6);
        borders.getFillStyle().getFill().getColor().getTransforms().add(0, 0.2f);

        // Horizontal and vertical band 1 fills match each other: fill type 1, scheme 6, transform
        // key 0 with value 0.4.
        tableStyle.getBand1Horizontal().getFillStyle().setFillSource((byte) 1);
        tableStyle.getBand1Horizontal().getFillStyle().getFill().setFillType((byte) 1);
        tableStyle.getBand1Horizontal().getFillStyle().getFill().getColor().setSchemeColor(6);
        tableStyle.getBand1Horizontal().getFillStyle().getFill().getColor().getTransforms().add(0, 0.4f);
        tableStyle.getBand1Vertical().getFillStyle().setFillSource((byte) 1);
        tableStyle.getBand1Vertical().getFillStyle().getFill().setFillType((byte) 1);
        tableStyle.getBand1Vertical().getFillStyle().getFill().getColor().setSchemeColor(6);
        tableStyle.getBand1Vertical().getFillStyle().getFill().getColor().getTransforms().add(0, 0.4f);

        // Last and first columns get the same treatment. Their text uses preset color 7 with text
        // scheme 14 and bold. Their fill is type 1, scheme 6 with no transform entry, unlike the
        // 0.2 entry on the background and the 0.4 entry on the bands.
        tableStyle.getLastColumnText().setFontColorKind((byte) 2);
        tableStyle.getLastColumnText().getFontColor().setPresetColor(7);
        tableStyle.getLastColumnText().setTextColorKind((byte) 1);
        tableStyle.getLastColumnText().getTextColor().setSchemeColor(14);
        tableStyle.getLastColumnText().setBold((byte) 1);
        tableStyle.getLastColumn().getFillStyle().setFillSource((byte) 1);
        tableStyle.getLastColumn().getFillStyle().getFill().setFillType((byte) 1);
        tableStyle.getLastColumn().getFillStyle().getFill().getColor().setSchemeColor(6);
        tableStyle.getFirstColumnText().setFontColorKind((byte) 2);
        tableStyle.getFirstColumnText().getFontColor().setPresetColor(7);
        tableStyle.getFirstColumnText().setTextColorKind((byte) 1);
        tableStyle.getFirstColumnText().getTextColor().setSchemeColor(14);
        tableStyle.getFirstColumnText().setBold((byte) 1);
        tableStyle.getFirstColumn().getFillStyle().setFillSource((byte) 1);
        tableStyle.getFirstColumn().getFillStyle().getFill().setFillType((byte) 1);
        tableStyle.getFirstColumn().getFillStyle().getFill().getColor().setSchemeColor(6);
        // Last-row text repeats the column text settings: preset 7, scheme 14 and bold.
        tableStyle.getLastRowText().setFontColorKind((byte) 2);
        tableStyle.getLastRowText().getFontColor().setPresetColor(7);
        tableStyle.getLastRowText().setTextColorKind((byte) 1);
        tableStyle.getLastRowText().getTextColor().setSchemeColor(14);
        tableStyle.getLastRowText().setBold((byte) 1);

        // The last-row top line has width 3, against width 1 for every whole-table side, and keeps
        // scheme 14 with compound 0. The row fill is scheme 6 with no transform.
        tableStyle.getLastRow().getTop().setBorderSource((byte) 1);
        tableStyle.getLastRow().getTop().getLine().getLineFill().setFillType((byte) 1);
        tableStyle.getLastRow().getTop().getLine().getLineFill().getColor().setSchemeColor(14);
        tableStyle.getLastRow().getTop().getLine().setWidth(3d);
        tableStyle.getLastRow().getTop().getLine().setCompoundType((byte) 0);
        tableStyle.getLastRow().getFillStyle().setFillSource((byte) 1);
        tableStyle.getLastRow().getFillStyle().getFill().setFillType((byte) 1);
        tableStyle.getLastRow().getFillStyle().getFill().getColor().setSchemeColor(6);

        // First-row text uses the same preset 7, scheme 14 and bold combination as the columns and
        // the last row.
        tableStyle.getFirstRowText().setFontColorKind((byte) 2);
        tableStyle.getFirstRowText().getFontColor().setPresetColor(7);
        tableStyle.getFirstRowText().setTextColorKind((byte) 1);
        tableStyle.getFirstRowText().getTextColor().setSchemeColor(14);
        tableStyle.getFirstRowText().setBold((byte) 1);

        // The first row mirrors the last row on its bottom side: a width-3, scheme-14, compound-0
        // line and a scheme-6 fill with no transform.
        tableStyle.getFirstRow().getBottom().setBorderSource((byte) 1);
        tableStyle.getFirstRow().getBottom().getLine().getLineFill().setFillType((byte) 1);
        tableStyle.getFirstRow().getBottom().getLine().getLineFill().getColor().setSchemeColor(14);
        tableStyle.getFirstRow().getBottom().getLine().setWidth(3d);
        tableStyle.getFirstRow().getBottom().getLine().setCompoundType((byte) 0);
        tableStyle.getFirstRow().getFillStyle().setFillSource((byte) 1);
        tableStyle.getFirstRow().getFillStyle().getFill().setFillType((byte) 1);
        tableStyle.getFirstRow().getFillStyle().getFill().getColor().setSchemeColor(6);

        // Registration again follows full configuration, and the caller receives the same instance
        // that was added.
        styles.addStyle(tableStyle);
        return tableStyle;
    }

}
