/*
 * Each method creates a TableStyle bound to the given collection and fills it in a fixed sequence.
 * It writes the whole-table text color, then the six whole-table borders and the cell fill, then
 * the horizontal and vertical band fills, then bold flags and first/last row borders and fills,
 * and finally adds the style to the collection and returns it. The methods share no fields and
 * only write through getters of the style they just created. The light and medium methods differ
 * in whole-table cell fill, inside vertical border, band transform kind and first row text color.
 * Within each family the variants differ only in one repeated scheme index.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.Guid;

// Builds several light and medium table style definitions, each from a fixed identifier and display name,
// and registers each one in the given collection.
class TableStylePresets {

    /**
     * The collection is passed to the constructor, but add is only called after every property
     * below has been written, so the returned instance is the one that was registered. Every
     * border, band and row-edge color here uses scheme index 8, which appears in ten
     * setSchemeIndex calls. Changing this style's color means editing all ten together; the
     * whole-table text index 1 is separate from them.
     */
    private static TableStyle lightStyle3Accent5(StyleCollection styleCollection) {
        // The identifier and display name are fixed literals. Calling this method twice builds two
        // distinct objects with the same Guid and adds both, so any duplicate handling is left to
        // StyleCollection.add.
        TableStyle tableStyle = new TableStyle(styleCollection, new Guid("BDBED569-4797-4DF1-A0F4-6AAB3CD982D8"), "Light Style 3 - Accent 5");
        TableStyleFormat wholeTableText = tableStyle.getWholeTableText();
        // Font source 2 is set only on the whole-table text in the light methods. Their first row
        // text later gets bold alone, with no font or color fields of its own.
        wholeTableText.setFontSource((byte) 2);
        // The RGB channels are zeroed and a theme scheme index is also written below, so both
        // color slots carry explicit values whatever the color source selects. The light methods
        // use theme index 1 here, and the medium methods use 13.
        wholeTableText.getRgbColor().setRed(0.0f);
        wholeTableText.getRgbColor().setGreen(0.0f);
        wholeTableText.getRgbColor().setBlue(0.0f);
        wholeTableText.setColorSource((byte) 1);
        wholeTableText.getThemeColor().setSchemeIndex(1);
        // The border set is held in a local so the six border blocks below reuse one lookup. Each
        // block writes the same five fields in the same order: source 1, fill type 1, scheme
        // index, width 1.0 and compound type 0.
        TableStyleBorders wholeTable = tableStyle.getWholeTable();

        // The left, right, top and bottom blocks are identical apart from the border getter. An
        // edit to one edge's width or color has to be repeated in the other five blocks to keep
        // the frame uniform.
        wholeTable.getLeftBorder().setBorderSource((byte) 1);
        wholeTable.getLeftBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getLeftBorder().getLine().getFill().getColor().setSchemeIndex(8);
        wholeTable.getLeftBorder().getLine().setWidth(1.0d);
        wholeTable.getLeftBorder().getLine().setCompoundType((byte) 0);

        wholeTable.getRightBorder().setBorderSource((byte) 1);
        wholeTable.getRightBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getRightBorder().getLine().getFill().getColor().setSchemeIndex(8);
        wholeTable.getRightBorder().getLine().setWidth(1.0d);
        wholeTable.getRightBorder().getLine().setCompoundType((byte) 0);

        wholeTable.getTopBorder().setBorderSource((byte) 1);
        wholeTable.getTopBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getTopBorder().getLine().getFill().getColor().setSchemeIndex(8);
        wholeTable.getTopBorder().getLine().setWidth(1.0d);
        wholeTable.getTopBorder().getLine().setCompoundType((byte) 0);

        wholeTable.getBottomBorder().setBorderSource((byte) 1);
        wholeTable.getBottomBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getBottomBorder().getLine().getFill().getColor().setSchemeIndex(8);
        wholeTable.getBottomBorder().getLine().setWidth(1.0d);
        wholeTable.getBottomBorder().getLine().setCompoundType((byte) 0);

        // In the light methods the inside horizontal and inside vertical borders get the same
        // colored 1.0-width line as the outer edges. The medium methods instead give the inside
        // vertical border fill type 0 and no line settings.
        wholeTable.getInsideHorizontalBorder().setBorderSource((byte) 1);
        wholeTable.getInsideHorizontalBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getInsideHorizontalBorder().getLine().getFill().getColor().setSchemeIndex(8);
        wholeTable.getInsideHorizontalBorder().getLine().setWidth(1.0d);
        wholeTable.getInsideHorizontalBorder().getLine().setCompoundType((byte) 0);

        wholeTable.getInsideVerticalBorder().setBorderSource((byte) 1);
        wholeTable.getInsideVerticalBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getInsideVerticalBorder().getLine().getFill().getColor().setSchemeIndex(8);
        wholeTable.getInsideVerticalBorder().getLine().setWidth(1.0d);
        wholeTable.getInsideVerticalBorder().getLine().setCompoundType((byte) 0);

        // The cell fill source is set to 1 but the fill type is 0, and no color index is written.
        // The first row and last row cell fills below repeat the same pair, so in these light
        // methods none of the three cell fills is given a color.
        wholeTable.getCellFill().setFillSource((byte) 1);
        wholeTable.getCellFill().getFill().setFillType((byte) 0);

        // Both band fills get type 1, scheme index 8 and a single transform of kind 5 with value
        // 0.2. The vertical band block repeats the horizontal one exactly, so any change to the
        // band color must be made in both places.
        tableStyle.getHorizontalBand().getCellFill().setFillSource((byte) 1);
        tableStyle.getHorizontalBand().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getHorizontalBand().getCellFill().getFill().getColor().setSchemeIndex(8);
        tableStyle.getHorizontalBand().getCellFill().getFill().getColor().getTransforms().addTransform(5, 0.2f);

        tableStyle.getVerticalBand().getCellFill().setFillSource((byte) 1);
        tableStyle.getVerticalBand().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getVerticalBand().getCellFill().getFill().getColor().setSchemeIndex(8);
        tableStyle.getVerticalBand().getCellFill().getFill().getColor().getTransforms().addTransform(5, 0.2f);

        // Bold is set with the byte 1 on last column, first column and last row text here. First
        // row bold comes separately after the last row border and fill, at the point where the
        // first row part is configured.
        tableStyle.getLastColumnText().setBold((byte) 1);
        tableStyle.getFirstColumnText().setBold((byte) 1);
        tableStyle.getLastRowText().setBold((byte) 1);

        // The last row top border is the widest line in the style, at 4.0, and the only one with
        // compound type 1. The first row bottom border uses 2.0 with compound type 0, so the two
        // row separators differ in both width and compound type.
        tableStyle.getLastRow().getTopBorder().setBorderSource((byte) 1);
        tableStyle.getLastRow().getTopBorder().getLine().getFill().setFillType((byte) 1);
        tableStyle.getLastRow().getTopBorder().getLine().getFill().getColor().setSchemeIndex(8);
        tableStyle.getLastRow().getTopBorder().getLine().setWidth(4.0d);
        tableStyle.getLastRow().getTopBorder().getLine().setCompoundType((byte) 1);

        // The fill type is 0 and no color index is written, the same as the whole-table cell fill
        // above.
        tableStyle.getLastRow().getCellFill().setFillSource((byte) 1);
        tableStyle.getLastRow().getCellFill().getFill().setFillType((byte) 0);

        tableStyle.getFirstRowText().setBold((byte) 1);

        // The first row bottom border is twice the 1.0 width of the whole-table borders and uses
        // the same scheme index 8. The medium methods set no first row bottom border at all.
        tableStyle.getFirstRow().getBottomBorder().setBorderSource((byte) 1);
        tableStyle.getFirstRow().getBottomBorder().getLine().getFill().setFillType((byte) 1);
        tableStyle.getFirstRow().getBottomBorder().getLine().getFill().getColor().setSchemeIndex(8);
        tableStyle.getFirstRow().getBottomBorder().getLine().setWidth(2.0d);
        tableStyle.getFirstRow().getBottomBorder().getLine().setCompoundType((byte) 0);

        tableStyle.getFirstRow().getCellFill().setFillSource((byte) 1);
        tableStyle.getFirstRow().getCellFill().getFill().setFillType((byte) 0);

        // The style is added only after it is fully configured, and the same reference is then
        // returned to the caller.
        styleCollection.add(tableStyle);
        return tableStyle;
    }

    /**
     * Block for block this is lightStyle3Accent5, with scheme index 9 in place of 8 in all ten
     * border, band and row-edge colors. For example, the left border sets 9 here where Accent 5
     * sets 8. The whole-table text index stays 1, and the widths, compound types and transforms
     * are unchanged.
     */
    private static TableStyle lightStyle3Accent6(StyleCollection styleCollection) {
        TableStyle tableStyle = new TableStyle(styleCollection, new Guid("E8B1032C-EA38-4F05-BA0D-38AFFFC7BED3"), "Light Style 3 - Accent 6");
        TableStyleFormat wholeTableText = tableStyle.getWholeTableText();
        wholeTableText.setFontSource((byte) 2);
        wholeTableText.getRgbColor().setRed(0.0f);
        wholeTableText.getRgbColor().setGreen(0.0f);
        wholeTableText.getRgbColor().setBlue(0.0f);
        wholeTableText.setColorSource((byte) 1);
        // The whole-table text keeps theme index 1 as in Accent 5; only the border and fill colors
        // follow the accent index 9.
        wholeTableText.getThemeColor().setSchemeIndex(1);
        TableStyleBorders wholeTable = tableStyle.getWholeTable();

        wholeTable.getLeftBorder().setBorderSource((byte) 1);
        wholeTable.getLeftBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getLeftBorder().getLine().getFill().getColor().setSchemeIndex(9);
        wholeTable.getLeftBorder().getLine().setWidth(1.0d);
        wholeTable.getLeftBorder().getLine().setCompoundType((byte) 0);

        wholeTable.getRightBorder().setBorderSource((byte) 1);
        wholeTable.getRightBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getRightBorder().getLine().getFill().getColor().setSchemeIndex(9);
        wholeTable.getRightBorder().getLine().setWidth(1.0d);
        wholeTable.getRightBorder().getLine().setCompoundType((byte) 0);

        wholeTable.getTopBorder().setBorderSource((byte) 1);
        wholeTable.getTopBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getTopBorder().getLine().getFill().getColor().setSchemeIndex(9);
        wholeTable.getTopBorder().getLine().setWidth(1.0d);
        wholeTable.getTopBorder().getLine().setCompoundType((byte) 0);

        wholeTable.getBottomBorder().setBorderSource((byte) 1);
        wholeTable.getBottomBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getBottomBorder().getLine().getFill().getColor().setSchemeIndex(9);
        wholeTable.getBottomBorder().getLine().setWidth(1.0d);
        wholeTable.getBottomBorder().getLine().setCompoundType((byte) 0);

        // As in Accent 5, both inside borders get a full 1.0 line, so lines are set on every cell
        // edge.
        wholeTable.getInsideHorizontalBorder().setBorderSource((byte) 1);
        wholeTable.getInsideHorizontalBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getInsideHorizontalBorder().getLine().getFill().getColor().setSchemeIndex(9);
        wholeTable.getInsideHorizontalBorder().getLine().setWidth(1.0d);
        wholeTable.getInsideHorizontalBorder().getLine().setCompoundType((byte) 0);

        wholeTable.getInsideVerticalBorder().setBorderSource((byte) 1);
        wholeTable.getInsideVerticalBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getInsideVerticalBorder().getLine().getFill().getColor().setSchemeIndex(9);
        wholeTable.getInsideVerticalBorder().getLine().setWidth(1.0d);
        wholeTable.getInsideVerticalBorder().getLine().setCompoundType((byte) 0);

        // The cell fill type is 0 with no color, and the first and last row cell fills below match
        // it.
        wholeTable.getCellFill().setFillSource((byte) 1);
        wholeTable.getCellFill().getFill().setFillType((byte) 0);

        // The band transform is kind 5 with value 0.2, matching Accent 5; only the scheme index
        // changes to 9.
        tableStyle.getHorizontalBand().getCellFill().setFillSource((byte) 1);
        tableStyle.getHorizontalBand().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getHorizontalBand().getCellFill().getFill().getColor().setSchemeIndex(9);
        tableStyle.getHorizontalBand().getCellFill().getFill().getColor().getTransforms().addTransform(5, 0.2f);

        tableStyle.getVerticalBand().getCellFill().setFillSource((byte) 1);
        tableStyle.getVerticalBand().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getVerticalBand().getCellFill().getFill().getColor().setSchemeIndex(9);
        tableStyle.getVerticalBand().getCellFill().getFill().getColor().getTransforms().addTransform(5, 0.2f);

        tableStyle.getLastColumnText().setBold((byte) 1);
        tableStyle.getFirstColumnText().setBold((byte) 1);
        tableStyle.getLastRowText().setBold((byte) 1);

        // The last row top border keeps width 4.0 and compound type 1, as in every method in this
        // class.
        tableStyle.getLastRow().getTopBorder().setBorderSource((byte) 1);
        tableStyle.getLastRow().getTopBorder().getLine().getFill().setFillType((byte) 1);
        tableStyle.getLastRow().getTopBorder().getLine().getFill().getColor().setSchemeIndex(9);
        tableStyle.getLastRow().getTopBorder().getLine().setWidth(4.0d);
        tableStyle.getLastRow().getTopBorder().getLine().setCompoundType((byte) 1);

        tableStyle.getLastRow().getCellFill().setFillSource((byte) 1);
        tableStyle.getLastRow().getCellFill().getFill().setFillType((byte) 0);

        tableStyle.getFirstRowText().setBold((byte) 1);

        // The first row bottom border keeps width 2.0 and compound type 0, now in color index 9.
        tableStyle.getFirstRow().getBottomBorder().setBorderSource((byte) 1);
        tableStyle.getFirstRow().getBottomBorder().getLine().getFill().setFillType((byte) 1);
        tableStyle.getFirstRow().getBottomBorder().getLine().getFill().getColor().setSchemeIndex(9);
        tableStyle.getFirstRow().getBottomBorder().getLine().setWidth(2.0d);
        tableStyle.getFirstRow().getBottomBorder().getLine().setCompoundType((byte) 0);

        tableStyle.getFirstRow().getCellFill().setFillSource((byte) 1);
        tableStyle.getFirstRow().getCellFill().getFill().setFillType((byte) 0);

        // Registration happens last, as in the other methods, and the registered instance is
        // returned.
        styleCollection.add(tableStyle);
        return tableStyle;
    }

    /**
     * This is the base of the medium family. Scheme index 13 is used for the whole-table text,
     * five border lines, both bands, the last row top border and the first row cell fill. Index 14
     * is used for the whole-table cell fill, the last row cell fill and the first row text. The
     * accent variants replace only the nine non-text uses of 13 and leave the text at 13 and all
     * uses of 14 unchanged.
     */
    private static TableStyle mediumStyle1(StyleCollection styleCollection) {
        TableStyle tableStyle = new TableStyle(styleCollection, new Guid("793D81CF-94F2-401A-BA57-92F5A7B2D0C5"), "Medium Style 1");
        TableStyleFormat wholeTableText = tableStyle.getWholeTableText();
        wholeTableText.setFontSource((byte) 2);
        wholeTableText.getRgbColor().setRed(0.0f);
        wholeTableText.getRgbColor().setGreen(0.0f);
        wholeTableText.getRgbColor().setBlue(0.0f);
        wholeTableText.setColorSource((byte) 1);
        // Here the text index equals the border index, 13. In the accent variants the text stays
        // 13 while the borders switch to the accent's index.
        wholeTableText.getThemeColor().setSchemeIndex(13);
        TableStyleBorders wholeTable = tableStyle.getWholeTable();

        // As in the light methods, left, right, top, bottom and inside horizontal borders share
        // one 1.0-width line with compound type 0, in index 13.
        wholeTable.getLeftBorder().setBorderSource((byte) 1);
        wholeTable.getLeftBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getLeftBorder().getLine().getFill().getColor().setSchemeIndex(13);
        wholeTable.getLeftBorder().getLine().setWidth(1.0d);
        wholeTable.getLeftBorder().getLine().setCompoundType((byte) 0);

        wholeTable.getRightBorder().setBorderSource((byte) 1);
        wholeTable.getRightBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getRightBorder().getLine().getFill().getColor().setSchemeIndex(13);
        wholeTable.getRightBorder().getLine().setWidth(1.0d);
        wholeTable.getRightBorder().getLine().setCompoundType((byte) 0);

        wholeTable.getTopBorder().setBorderSource((byte) 1);
        wholeTable.getTopBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getTopBorder().getLine().getFill().getColor().setSchemeIndex(13);
        wholeTable.getTopBorder().getLine().setWidth(1.0d);
        wholeTable.getTopBorder().getLine().setCompoundType((byte) 0);

        wholeTable.getBottomBorder().setBorderSource((byte) 1);
        wholeTable.getBottomBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getBottomBorder().getLine().getFill().getColor().setSchemeIndex(13);
        wholeTable.getBottomBorder().getLine().setWidth(1.0d);
        wholeTable.getBottomBorder().getLine().setCompoundType((byte) 0);

        wholeTable.getInsideHorizontalBorder().setBorderSource((byte) 1);
        wholeTable.getInsideHorizontalBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getInsideHorizontalBorder().getLine().getFill().getColor().setSchemeIndex(13);
        wholeTable.getInsideHorizontalBorder().getLine().setWidth(1.0d);
        wholeTable.getInsideHorizontalBorder().getLine().setCompoundType((byte) 0);

        // The inside vertical border gets source 1 but fill type 0, and no color, width or
        // compound type is written. It is the only one of the six whole-table borders given no
        // line here.
        wholeTable.getInsideVerticalBorder().setBorderSource((byte) 1);
        wholeTable.getInsideVerticalBorder().getLine().getFill().setFillType((byte) 0);

        // Unlike the light methods, the whole-table cell fill is type 1 with scheme index 14, so a
        // color index is set for all cells rather than left unset.
        wholeTable.getCellFill().setFillSource((byte) 1);
        wholeTable.getCellFill().getFill().setFillType((byte) 1);
        wholeTable.getCellFill().getFill().getColor().setSchemeIndex(14);

        // The band color is index 13 with a transform of kind 0 and value 0.2, where the light
        // methods use kind 5. Horizontal and vertical bands are again set identically.
        tableStyle.getHorizontalBand().getCellFill().setFillSource((byte) 1);
        tableStyle.getHorizontalBand().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getHorizontalBand().getCellFill().getFill().getColor().setSchemeIndex(13);
        tableStyle.getHorizontalBand().getCellFill().getFill().getColor().getTransforms().addTransform(0, 0.2f);

        tableStyle.getVerticalBand().getCellFill().setFillSource((byte) 1);
        tableStyle.getVerticalBand().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getVerticalBand().getCellFill().getFill().getColor().setSchemeIndex(13);
        tableStyle.getVerticalBand().getCellFill().getFill().getColor().getTransforms().addTransform(0, 0.2f);

        tableStyle.getLastColumnText().setBold((byte) 1);
        tableStyle.getFirstColumnText().setBold((byte) 1);
        tableStyle.getLastRowText().setBold((byte) 1);

        // The last row top border uses the same 4.0 width and compound type 1 as in the light
        // methods, in color 13.
        tableStyle.getLastRow().getTopBorder().setBorderSource((byte) 1);
        tableStyle.getLastRow().getTopBorder().getLine().getFill().setFillType((byte) 1);
        tableStyle.getLastRow().getTopBorder().getLine().getFill().getColor().setSchemeIndex(13);
        tableStyle.getLastRow().getTopBorder().getLine().setWidth(4.0d);
        tableStyle.getLastRow().getTopBorder().getLine().setCompoundType((byte) 1);

        // The last row cell fill uses index 14, the same as the whole-table cell fill, rather than
        // the index 13 used for borders.
        tableStyle.getLastRow().getCellFill().setFillSource((byte) 1);
        tableStyle.getLastRow().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getLastRow().getCellFill().getFill().getColor().setSchemeIndex(14);

        // The first row text repeats the full color setup of the whole-table text: font source 2,
        // zeroed RGB, color source 1 and a theme index. It then adds bold. Its theme index is 14,
        // against 13 for the whole-table text, so the first row text carries a different index
        // from the body text.
        tableStyle.getFirstRowText().setFontSource((byte) 2);
        tableStyle.getFirstRowText().getRgbColor().setRed(0.0f);
        tableStyle.getFirstRowText().getRgbColor().setGreen(0.0f);
        tableStyle.getFirstRowText().getRgbColor().setBlue(0.0f);
        tableStyle.getFirstRowText().setColorSource((byte) 1);
        tableStyle.getFirstRowText().getThemeColor().setSchemeIndex(14);
        tableStyle.getFirstRowText().setBold((byte) 1);

        // The first row cell fill uses index 13, the same as the border lines, while the first row
        // text uses 14. No first row bottom border is written in the medium methods.
        tableStyle.getFirstRow().getCellFill().setFillSource((byte) 1);
        tableStyle.getFirstRow().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getFirstRow().getCellFill().getFill().getColor().setSchemeIndex(13);

        // The style is added only after the first row fill, the last setting, has been written.
        styleCollection.add(tableStyle);
        return tableStyle;
    }

    /**
     * This is mediumStyle1 with scheme index 4 replacing 13 in the nine border, band, last row
     * border and first row fill positions. The whole-table text stays 13, and index 14 is kept for
     * the cell fills and first row text.
     */
    private static TableStyle mediumStyle1Accent1(StyleCollection styleCollection) {
        TableStyle tableStyle = new TableStyle(styleCollection, new Guid("B301B821-A1FF-4177-AEE7-76D212191A09"), "Medium Style 1 - Accent 1");
        TableStyleFormat wholeTableText = tableStyle.getWholeTableText();
        wholeTableText.setFontSource((byte) 2);
        wholeTableText.getRgbColor().setRed(0.0f);
        wholeTableText.getRgbColor().setGreen(0.0f);
        wholeTableText.getRgbColor().setBlue(0.0f);
        wholeTableText.setColorSource((byte) 1);
        // The text index remains 13 even though the borders below switch to 4.
        wholeTableText.getThemeColor().setSchemeIndex(13);
        TableStyleBorders wholeTable = tableStyle.getWholeTable();

        wholeTable.getLeftBorder().setBorderSource((byte) 1);
        wholeTable.getLeftBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getLeftBorder().getLine().getFill().getColor().setSchemeIndex(4);
        wholeTable.getLeftBorder().getLine().setWidth(1.0d);
        wholeTable.getLeftBorder().getLine().setCompoundType((byte) 0);

        wholeTable.getRightBorder().setBorderSource((byte) 1);
        wholeTable.getRightBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getRightBorder().getLine().getFill().getColor().setSchemeIndex(4);
        wholeTable.getRightBorder().getLine().setWidth(1.0d);
        wholeTable.getRightBorder().getLine().setCompoundType((byte) 0);

        wholeTable.getTopBorder().setBorderSource((byte) 1);
        wholeTable.getTopBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getTopBorder().getLine().getFill().getColor().setSchemeIndex(4);
        wholeTable.getTopBorder().getLine().setWidth(1.0d);
        wholeTable.getTopBorder().getLine().setCompoundType((byte) 0);

        wholeTable.getBottomBorder().setBorderSource((byte) 1);
        wholeTable.getBottomBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getBottomBorder().getLine().getFill().getColor().setSchemeIndex(4);
        wholeTable.getBottomBorder().getLine().setWidth(1.0d);
        wholeTable.getBottomBorder().getLine().setCompoundType((byte) 0);

        wholeTable.getInsideHorizontalBorder().setBorderSource((byte) 1);
        wholeTable.getInsideHorizontalBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getInsideHorizontalBorder().getLine().getFill().getColor().setSchemeIndex(4);
        wholeTable.getInsideHorizontalBorder().getLine().setWidth(1.0d);
        wholeTable.getInsideHorizontalBorder().getLine().setCompoundType((byte) 0);

        // As in mediumStyle1, the inside vertical border is left with fill type 0 and no line
        // settings.
        wholeTable.getInsideVerticalBorder().setBorderSource((byte) 1);
        wholeTable.getInsideVerticalBorder().getLine().getFill().setFillType((byte) 0);

        // The whole-table cell fill stays at index 14; this index does not follow the accent.
        wholeTable.getCellFill().setFillSource((byte) 1);
        wholeTable.getCellFill().getFill().setFillType((byte) 1);
        wholeTable.getCellFill().getFill().getColor().setSchemeIndex(14);

        // The bands use the accent index 4 with transform kind 0 and value 0.2; only the index
        // differs from mediumStyle1.
        tableStyle.getHorizontalBand().getCellFill().setFillSource((byte) 1);
        tableStyle.getHorizontalBand().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getHorizontalBand().getCellFill().getFill().getColor().setSchemeIndex(4);
        tableStyle.getHorizontalBand().getCellFill().getFill().getColor().getTransforms().addTransform(0, 0.2f);

        tableStyle.getVerticalBand().getCellFill().setFillSource((byte) 1);
        tableStyle.getVerticalBand().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getVerticalBand().getCellFill().getFill().getColor().setSchemeIndex(4);
        tableStyle.getVerticalBand().getCellFill().getFill().getColor().getTransforms().addTransform(0, 0.2f);

        tableStyle.getLastColumnText().setBold((byte) 1);
        tableStyle.getFirstColumnText().setBold((byte) 1);
        tableStyle.getLastRowText().setBold((byte) 1);

        // The last row top border follows the accent index 4, while the last row cell fill below
        // keeps 14.
        tableStyle.getLastRow().getTopBorder().setBorderSource((byte) 1);
        tableStyle.getLastRow().getTopBorder().getLine().getFill().setFillType((byte) 1);
        tableStyle.getLastRow().getTopBorder().getLine().getFill().getColor().setSchemeIndex(4);
        tableStyle.getLastRow().getTopBorder().getLine().setWidth(4.0d);
        tableStyle.getLastRow().getTopBorder().getLine().setCompoundType((byte) 1);

        tableStyle.getLastRow().getCellFill().setFillSource((byte) 1);
        tableStyle.getLastRow().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getLastRow().getCellFill().getFill().getColor().setSchemeIndex(14);

        // The first row text color stays at index 14 in every medium variant; only bold and this
        // color are set on it.
        tableStyle.getFirstRowText().setFontSource((byte) 2);
        tableStyle.getFirstRowText().getRgbColor().setRed(0.0f);
        tableStyle.getFirstRowText().getRgbColor().setGreen(0.0f);
        tableStyle.getFirstRowText().getRgbColor().setBlue(0.0f);
        tableStyle.getFirstRowText().setColorSource((byte) 1);
        tableStyle.getFirstRowText().getThemeColor().setSchemeIndex(14);
        tableStyle.getFirstRowText().setBold((byte) 1);

        // The first row cell fill takes the accent index 4, the same value as the border lines
        // above.
        tableStyle.getFirstRow().getCellFill().setFillSource((byte) 1);
        tableStyle.getFirstRow().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getFirstRow().getCellFill().getFill().getColor().setSchemeIndex(4);

        // The style is registered last and the same instance is returned.
        styleCollection.add(tableStyle);
        return tableStyle;
    }

    /**
     * This is mediumStyle1 with index 5 in the nine accent positions. For example, the left border
     * sets 5 here where Accent 1 sets 4 and the base style sets 13. The text color stays 13, and
     * the fills keep 14.
     */
    private static TableStyle mediumStyle1Accent2(StyleCollection styleCollection) {
        TableStyle tableStyle = new TableStyle(styleCollection, new Guid("9DCAF9ED-07DC-4A11-8D7F-57B35C25682E"), "Medium Style 1 - Accent 2");
        TableStyleFormat wholeTableText = tableStyle.getWholeTableText();
        wholeTableText.setFontSource((byte) 2);
        wholeTableText.getRgbColor().setRed(0.0f);
        wholeTableText.getRgbColor().setGreen(0.0f);
        wholeTableText.getRgbColor().setBlue(0.0f);
        wholeTableText.setColorSource((byte) 1);
        // The text index remains 13, as in the other medium methods.
        wholeTableText.getThemeColor().setSchemeIndex(13);
        TableStyleBorders wholeTable = tableStyle.getWholeTable();

        wholeTable.getLeftBorder().setBorderSource((byte) 1);
        wholeTable.getLeftBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getLeftBorder().getLine().getFill().getColor().setSchemeIndex(5);
        wholeTable.getLeftBorder().getLine().setWidth(1.0d);
        wholeTable.getLeftBorder().getLine().setCompoundType((byte) 0);

        wholeTable.getRightBorder().setBorderSource((byte) 1);
        wholeTable.getRightBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getRightBorder().getLine().getFill().getColor().setSchemeIndex(5);
        wholeTable.getRightBorder().getLine().setWidth(1.0d);
        wholeTable.getRightBorder().getLine().setCompoundType((byte) 0);

        wholeTable.getTopBorder().setBorderSource((byte) 1);
        wholeTable.getTopBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getTopBorder().getLine().getFill().getColor().setSchemeIndex(5);
        wholeTable.getTopBorder().getLine().setWidth(1.0d);
        wholeTable.getTopBorder().getLine().setCompoundType((byte) 0);

        wholeTable.getBottomBorder().setBorderSource((byte) 1);
        wholeTable.getBottomBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getBottomBorder().getLine().getFill().getColor().setSchemeIndex(5);
        wholeTable.getBottomBorder().getLine().setWidth(1.0d);
        wholeTable.getBottomBorder().getLine().setCompoundType((byte) 0);

        wholeTable.getInsideHorizontalBorder().setBorderSource((byte) 1);
        wholeTable.getInsideHorizontalBorder().getLine().getFill().setFillType((byte) 1);
        wholeTable.getInsideHorizontalBorder().getLine().getFill().getColor().setSchemeIndex(5);
        wholeTable.getInsideHorizontalBorder().getLine().setWidth(1.0d);
        wholeTable.getInsideHorizontalBorder().getLine().setCompoundType((byte) 0);

        // The inside vertical border again gets fill type 0 and no width, color or compound type.
        wholeTable.getInsideVerticalBorder().setBorderSource((byte) 1);
        wholeTable.getInsideVerticalBorder().getLine().getFill().setFillType((byte) 0);

        // The whole-table cell fill is index 14, unchanged from the other medium methods.
        wholeTable.getCellFill().setFillSource((byte) 1);
        wholeTable.getCellFill().getFill().setFillType((byte) 1);
        wholeTable.getCellFill().getFill().getColor().setSchemeIndex(14);

        // The band color is accent index 5 with transform kind 0 and value 0.2, the same for both
        // band directions.
        tableStyle.getHorizontalBand().getCellFill().setFillSource((byte) 1);
        tableStyle.getHorizontalBand().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getHorizontalBand().getCellFill().getFill().getColor().setSchemeIndex(5);
        tableStyle.getHorizontalBand().getCellFill().getFill().getColor().getTransforms().addTransform(0, 0.2f);

        tableStyle.getVerticalBand().getCellFill().setFillSource((byte) 1);
        tableStyle.getVerticalBand().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getVerticalBand().getCellFill().getFill().getColor().setSchemeIndex(5);
        tableStyle.getVerticalBand().getCellFill().getFill().getColor().getTransforms().addTransform(0, 0.2f);

        tableStyle.getLastColumnText().setBold((byte) 1);
        tableStyle.getFirstColumnText().setBold((byte) 1);
        tableStyle.getLastRowText().setBold((byte) 1);

        // The last row top border is width 4.0 with compound type 1 in index 5.
        tableStyle.getLastRow().getTopBorder().setBorderSource((byte) 1);
        tableStyle.getLastRow().getTopBorder().getLine().getFill().setFillType((byte) 1);
        tableStyle.getLastRow().getTopBorder().getLine().getFill().getColor().setSchemeIndex(5);
        tableStyle.getLastRow().getTopBorder().getLine().setWidth(4.0d);
        tableStyle.getLastRow().getTopBorder().getLine().setCompoundType((byte) 1);

        tableStyle.getLastRow().getCellFill().setFillSource((byte) 1);
        tableStyle.getLastRow().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getLastRow().getCellFill().getFill().getColor().setSchemeIndex(14);

        // The first row text again gets font source 2, zeroed RGB, color source 1, theme index 14
        // and bold.
        tableStyle.getFirstRowText().setFontSource((byte) 2);
        tableStyle.getFirstRowText().getRgbColor().setRed(0.0f);
        tableStyle.getFirstRowText().getRgbColor().setGreen(0.0f);
        tableStyle.getFirstRowText().getRgbColor().setBlue(0.0f);
        tableStyle.getFirstRowText().setColorSource((byte) 1);
        tableStyle.getFirstRowText().getThemeColor().setSchemeIndex(14);
        tableStyle.getFirstRowText().setBold((byte) 1);

        // The first row cell fill takes accent index 5, matching the border lines.
        tableStyle.getFirstRow().getCellFill().setFillSource((byte) 1);
        tableStyle.getFirstRow().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getFirstRow().getCellFill().getFill().getColor().setSchemeIndex(5);

        // The style is added only after all settings are written, then returned.
        styleCollection.add(tableStyle);
        return tableStyle;
    }

}
