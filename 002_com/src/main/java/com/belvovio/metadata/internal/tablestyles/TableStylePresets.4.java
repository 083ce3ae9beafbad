/*
 * Builds five table style presets that share one layout and differ only in their Guid, their
 * display name and one scheme color index. That index runs 5, 6, 7, 8 and 9 across the Accent 2 to
 * Accent 6 methods. Each method creates a TableStyle bound to the given StyleCollection and sets
 * its parts through chained getters: background, whole-table text, whole-table borders and fill,
 * both band fills, the four edge regions and three corner cells. It then adds the style to the
 * same collection and returns it. The methods keep no static state of their own.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.Guid;

// Private factory methods that build the themed table style presets (Accent 2 to Accent 6)
// and register each of them in the given style collection.
class TableStylePresets {

    /**
     * Builds the Accent 2 preset. Scheme color 5 is its own accent index, and 14 is the index
     * shared by all five presets. The add call comes only after every setter below has run on the
     * new instance.
     */
    private static TableStyle createAccent2Style(StyleCollection styles) {
        // The collection goes to the constructor and also receives the style at the end. A null
        // collection fails with a NullPointerException no later than the add call. Each call makes
        // a new instance with the same Guid and name, and nothing here checks the collection for
        // an existing entry before adding.
        TableStyle Accent2 = new TableStyle(styles,
                new Guid("18603FDC-E32A-4AB5-989C-0864C3EAD2B8"),
                "Themed Style 2 - Accent 2");

        // table background
        Accent2.getBackground().getFillReference().setFillKind((byte) 2);
        // The fill and effect references both use kind 2, scheme color 5 and reference index 3.
        // Throughout these presets, kind 2 always comes with a reference color and an index. Kind
        // 1 comes with a direct line or fill format instead.
        Accent2.getBackground().getFillReference().getFillReferenceColor().setSchemeColor(5);
        Accent2.getBackground().getFillReference().setFillReferenceIndex(3L);
        Accent2.getBackground().getEffectReference().setEffectKind((byte) 2);
        Accent2.getBackground().getEffectReference().getEffectReferenceColor().setSchemeColor(5);
        Accent2.getBackground().getEffectReference().setEffectReferenceIndex(3L);

        // whole table text
        TableCellTextStyle wholeTableText = Accent2.getWholeTableText();
        // Font color type 2 is paired with explicit red, green and blue components, all 0.0F here.
        // The text color uses type 1 with scheme color 14. In every preset, each type value is set
        // together with the kind of color that follows it.
        wholeTableText.setFontColorType((byte) 2);
        wholeTableText.getFontColor().setRed(0.0F);
        wholeTableText.getFontColor().setGreen(0.0F);
        wholeTableText.getFontColor().setBlue(0.0F);
        wholeTableText.setTextColorType((byte) 1);
        wholeTableText.getTextColor().setSchemeColor(14);

        // whole table borders and fill
        TableCellStyle wholeTable = Accent2.getWholeTable();
        wholeTable.getLeftBorder().setBorderKind((byte) 2);
        wholeTable.getLeftBorder().getLineReferenceColor().setSchemeColor(5);
        // Each outer border color gets one transform of kind 0 and value 0.5F on top of scheme
        // color 5, plus line reference index 1. The left, right, top and bottom edges repeat these
        // same settings. To keep the edges matching, a change to one edge has to be repeated on
        // the other three.
        wholeTable.getLeftBorder().getLineReferenceColor().getTransforms().addTransform(0, 0.5F);
        wholeTable.getLeftBorder().setLineReferenceIndex(1L);
        wholeTable.getRightBorder().setBorderKind((byte) 2);
        wholeTable.getRightBorder().getLineReferenceColor().setSchemeColor(5);
        wholeTable.getRightBorder().getLineReferenceColor().getTransforms().addTransform(0, 0.5F);
        wholeTable.getRightBorder().setLineReferenceIndex(1L);
        wholeTable.getTopBorder().setBorderKind((byte) 2);
        wholeTable.getTopBorder().getLineReferenceColor().setSchemeColor(5);
        wholeTable.getTopBorder().getLineReferenceColor().getTransforms().addTransform(0, 0.5F);
        wholeTable.getTopBorder().setLineReferenceIndex(1L);
        wholeTable.getBottomBorder().setBorderKind((byte) 2);
        wholeTable.getBottomBorder().getLineReferenceColor().setSchemeColor(5);
        wholeTable.getBottomBorder().getLineReferenceColor().getTransforms().addTransform(0, 0.5F);
        wholeTable.getBottomBorder().setLineReferenceIndex(1L);
        // The inside borders switch to kind 1 and set only the fill type of their line to 0.
        // Unlike the outer edges above, they set no color and no reference index.
        wholeTable.getInsideHorizontalBorder().setBorderKind((byte) 1);
        wholeTable.getInsideHorizontalBorder().getLine().getLineFill().setFillType((byte) 0);
        wholeTable.getInsideVerticalBorder().setBorderKind((byte) 1);
        wholeTable.getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 0);
        // The whole-table cell fill is kind 1 with fill type 0. The band fills below use type 1
        // with a color. The first and last row fills repeat kind 1 with type 0.
        wholeTable.getCellFill().setFillKind((byte) 1);
        wholeTable.getCellFill().getFillFormat().setFillType((byte) 0);

        // banded rows
        Accent2.getBand1Horizontal().getCellFill().setFillKind((byte) 1);
        // The band fill uses fill type 1 together with a solid fill color: scheme color 14 with
        // one transform of kind 5 and value 0.2F. The vertical band that follows repeats the same
        // four settings.
        Accent2.getBand1Horizontal().getCellFill().getFillFormat().setFillType((byte) 1);
        Accent2.getBand1Horizontal().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(14);
        Accent2.getBand1Horizontal().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(5, 0.2F);

        // banded columns
        Accent2.getBand1Vertical().getCellFill().setFillKind((byte) 1);
        Accent2.getBand1Vertical().getCellFill().getFillFormat().setFillType((byte) 1);
        Accent2.getBand1Vertical().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(14);
        Accent2.getBand1Vertical().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(5, 0.2F);

        // last column
        Accent2.getLastColumnText().setBold((byte) 1);
        Accent2.getLastColumn().getLeftBorder().setBorderKind((byte) 2);
        Accent2.getLastColumn().getLeftBorder().getLineReferenceColor().setSchemeColor(14);
        // The column borders use line reference index 2. That sits between the 1 on the outer
        // table edges and the 3 used for the background and for the first row's bottom border.
        Accent2.getLastColumn().getLeftBorder().setLineReferenceIndex(2L);

        // first column
        Accent2.getFirstColumnText().setBold((byte) 1);
        Accent2.getFirstColumn().getRightBorder().setBorderKind((byte) 2);
        Accent2.getFirstColumn().getRightBorder().getLineReferenceColor().setSchemeColor(14);
        Accent2.getFirstColumn().getRightBorder().setLineReferenceIndex(2L);

        // last row
        Accent2.getLastRowText().setBold((byte) 1);
        Accent2.getLastRow().getTopBorder().setBorderKind((byte) 2);
        Accent2.getLastRow().getTopBorder().getLineReferenceColor().setSchemeColor(14);
        Accent2.getLastRow().getTopBorder().setLineReferenceIndex(2L);
        // Besides its bold text, the last row gets a top border at index 2 and a kind 1 fill of
        // type 0. That is the same fill the whole table and the first row use.
        Accent2.getLastRow().getCellFill().setFillKind((byte) 1);
        Accent2.getLastRow().getCellFill().getFillFormat().setFillType((byte) 0);

        // bottom corner cells
        Accent2.getSouthEastCell().getLeftBorder().setBorderKind((byte) 1);
        Accent2.getSouthEastCell().getLeftBorder().getLine().getLineFill().setFillType((byte) 0);
        Accent2.getSouthEastCell().getTopBorder().setBorderKind((byte) 1);
        Accent2.getSouthEastCell().getTopBorder().getLine().getLineFill().setFillType((byte) 0);
        Accent2.getSouthWestCell().getRightBorder().setBorderKind((byte) 1);
        Accent2.getSouthWestCell().getRightBorder().getLine().getLineFill().setFillType((byte) 0);
        Accent2.getSouthWestCell().getTopBorder().setBorderKind((byte) 1);
        Accent2.getSouthWestCell().getTopBorder().getLine().getLineFill().setFillType((byte) 0);

        // first row
        Accent2.getFirstRowText().setBold((byte) 1);
        Accent2.getFirstRow().getBottomBorder().setBorderKind((byte) 2);
        Accent2.getFirstRow().getBottomBorder().getLineReferenceColor().setSchemeColor(14);
        // The first row's bottom border uses reference index 3. The last row's top border and both
        // column borders use 2.
        Accent2.getFirstRow().getBottomBorder().setLineReferenceIndex(3L);

        // The first row fill is set after its border, but each setter targets a separate
        // sub-object reached through getFirstRow. Swapping the border and fill groups does not
        // change which value lands where.
        Accent2.getFirstRow().getCellFill().setFillKind((byte) 1);
        Accent2.getFirstRow().getCellFill().getFillFormat().setFillType((byte) 0);

        // top right corner cell
        Accent2.getNorthEastCell().getBottomBorder().setBorderKind((byte) 1);
        Accent2.getNorthEastCell().getBottomBorder().getLine().getLineFill().setFillType((byte) 0);

        // Adding is the final step, after every setting above. The returned reference is the same
        // object that was just added.
        styles.add(Accent2);
        return Accent2;
    }

    /**
     * Builds the Accent 3 preset. It matches createAccent2Style setting for setting, except for
     * its Guid, its name, and scheme color 6 in place of 5. The six accent spots are the
     * background fill color, the effect color and the four outer border colors.
     */
    private static TableStyle createAccent3Style(StyleCollection styles) {
        TableStyle Accent3 = new TableStyle(styles,
                new Guid("306799F8-075E-4A3A-A7F6-7FBC6576F1A4"),
                "Themed Style 2 - Accent 3");

        // table background
        Accent3.getBackground().getFillReference().setFillKind((byte) 2);
        // Scheme color 6 appears here, on the effect reference and on all four outer borders.
        // Changing the accent means editing all six spots; for example, createAccent2Style has 5
        // at exactly these positions.
        Accent3.getBackground().getFillReference().getFillReferenceColor().setSchemeColor(6);
        Accent3.getBackground().getFillReference().setFillReferenceIndex(3L);
        Accent3.getBackground().getEffectReference().setEffectKind((byte) 2);
        Accent3.getBackground().getEffectReference().getEffectReferenceColor().setSchemeColor(6);
        Accent3.getBackground().getEffectReference().setEffectReferenceIndex(3L);

        // whole table text
        TableCellTextStyle wholeTableText = Accent3.getWholeTableText();
        wholeTableText.setFontColorType((byte) 2);
        wholeTableText.getFontColor().setRed(0.0F);
        wholeTableText.getFontColor().setGreen(0.0F);
        wholeTableText.getFontColor().setBlue(0.0F);
        wholeTableText.setTextColorType((byte) 1);
        // The value 14 is the same in all five presets: in the text color, both bands, both column
        // borders and both row borders. Only the accent index changes from one method to the next.
        wholeTableText.getTextColor().setSchemeColor(14);

        // whole table borders and fill
        TableCellStyle wholeTable = Accent3.getWholeTable();
        wholeTable.getLeftBorder().setBorderKind((byte) 2);
        wholeTable.getLeftBorder().getLineReferenceColor().setSchemeColor(6);
        // The transform is added to the color object returned by getLineReferenceColor. The
        // transform applies to scheme color 6, not to a separately stored value. Here it is kind 0
        // with value 0.5F, repeated on each of the four outer edges.
        wholeTable.getLeftBorder().getLineReferenceColor().getTransforms().addTransform(0, 0.5F);
        wholeTable.getLeftBorder().setLineReferenceIndex(1L);
        wholeTable.getRightBorder().setBorderKind((byte) 2);
        wholeTable.getRightBorder().getLineReferenceColor().setSchemeColor(6);
        wholeTable.getRightBorder().getLineReferenceColor().getTransforms().addTransform(0, 0.5F);
        wholeTable.getRightBorder().setLineReferenceIndex(1L);
        wholeTable.getTopBorder().setBorderKind((byte) 2);
        wholeTable.getTopBorder().getLineReferenceColor().setSchemeColor(6);
        wholeTable.getTopBorder().getLineReferenceColor().getTransforms().addTransform(0, 0.5F);
        wholeTable.getTopBorder().setLineReferenceIndex(1L);
        wholeTable.getBottomBorder().setBorderKind((byte) 2);
        wholeTable.getBottomBorder().getLineReferenceColor().setSchemeColor(6);
        wholeTable.getBottomBorder().getLineReferenceColor().getTransforms().addTransform(0, 0.5F);
        wholeTable.getBottomBorder().setLineReferenceIndex(1L);
        // As in every preset, the inside horizontal and vertical borders carry no reference index.
        // Only their line's fill type 0 is set under kind 1.
        wholeTable.getInsideHorizontalBorder().setBorderKind((byte) 1);
        wholeTable.getInsideHorizontalBorder().getLine().getLineFill().setFillType((byte) 0);
        wholeTable.getInsideVerticalBorder().setBorderKind((byte) 1);
        wholeTable.getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 0);
        wholeTable.getCellFill().setFillKind((byte) 1);
        wholeTable.getCellFill().getFillFormat().setFillType((byte) 0);

        // banded rows
        Accent3.getBand1Horizontal().getCellFill().setFillKind((byte) 1);
        // Both band fills carry the same transform of kind 5 and value 0.2F on scheme color 14.
        // They do not use the accent index 6.
        Accent3.getBand1Horizontal().getCellFill().getFillFormat().setFillType((byte) 1);
        Accent3.getBand1Horizontal().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(14);
        Accent3.getBand1Horizontal().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(5, 0.2F);

        // banded columns
        Accent3.getBand1Vertical().getCellFill().setFillKind((byte) 1);
        Accent3.getBand1Vertical().getCellFill().getFillFormat().setFillType((byte) 1);
        Accent3.getBand1Vertical().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(14);
        Accent3.getBand1Vertical().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(5, 0.2F);

        // last column
        Accent3.getLastColumnText().setBold((byte) 1);
        Accent3.getLastColumn().getLeftBorder().setBorderKind((byte) 2);
        Accent3.getLastColumn().getLeftBorder().getLineReferenceColor().setSchemeColor(14);
        Accent3.getLastColumn().getLeftBorder().setLineReferenceIndex(2L);

        // first column
        Accent3.getFirstColumnText().setBold((byte) 1);
        Accent3.getFirstColumn().getRightBorder().setBorderKind((byte) 2);
        Accent3.getFirstColumn().getRightBorder().getLineReferenceColor().setSchemeColor(14);
        // The first-column right border mirrors the last-column left border: kind 2, scheme color
        // 14, index 2, with bold text set just before.
        Accent3.getFirstColumn().getRightBorder().setLineReferenceIndex(2L);

        // last row
        Accent3.getLastRowText().setBold((byte) 1);
        Accent3.getLastRow().getTopBorder().setBorderKind((byte) 2);
        Accent3.getLastRow().getTopBorder().getLineReferenceColor().setSchemeColor(14);
        Accent3.getLastRow().getTopBorder().setLineReferenceIndex(2L);
        Accent3.getLastRow().getCellFill().setFillKind((byte) 1);
        // The last row fill repeats the whole-table fill values, kind 1 and fill type 0, on the
        // last row's own cell fill.
        Accent3.getLastRow().getCellFill().getFillFormat().setFillType((byte) 0);

        // bottom corner cells
        Accent3.getSouthEastCell().getLeftBorder().setBorderKind((byte) 1);
        Accent3.getSouthEastCell().getLeftBorder().getLine().getLineFill().setFillType((byte) 0);
        Accent3.getSouthEastCell().getTopBorder().setBorderKind((byte) 1);
        Accent3.getSouthEastCell().getTopBorder().getLine().getLineFill().setFillType((byte) 0);
        Accent3.getSouthWestCell().getRightBorder().setBorderKind((byte) 1);
        Accent3.getSouthWestCell().getRightBorder().getLine().getLineFill().setFillType((byte) 0);
        Accent3.getSouthWestCell().getTopBorder().setBorderKind((byte) 1);
        Accent3.getSouthWestCell().getTopBorder().getLine().getLineFill().setFillType((byte) 0);

        // first row
        Accent3.getFirstRowText().setBold((byte) 1);
        Accent3.getFirstRow().getBottomBorder().setBorderKind((byte) 2);
        Accent3.getFirstRow().getBottomBorder().getLineReferenceColor().setSchemeColor(14);
        // Index 3 on this first-row border matches the background references rather than the index
        // 2 used by the last row.
        Accent3.getFirstRow().getBottomBorder().setLineReferenceIndex(3L);

        Accent3.getFirstRow().getCellFill().setFillKind((byte) 1);
        Accent3.getFirstRow().getCellFill().getFillFormat().setFillType((byte) 0);

        // top right corner cell
        Accent3.getNorthEastCell().getBottomBorder().setBorderKind((byte) 1);
        Accent3.getNorthEastCell().getBottomBorder().getLine().getLineFill().setFillType((byte) 0);

        // Registration happens once, after the north-east corner border, so the instance is only
        // added once it is fully set.
        styles.add(Accent3);
        return Accent3;
    }

    /**
     * Builds the Accent 4 preset with scheme color 7 at the six accent spots. The Guid and name
     * passed to the constructor are its only other differences from the neighbouring methods.
     */
    private static TableStyle createAccent4Style(StyleCollection styles) {
        TableStyle Accent4 = new TableStyle(styles,
                new Guid("E269D01E-BC32-4049-B463-5C60D7B0CCD2"),
                "Themed Style 2 - Accent 4");

        // table background
        Accent4.getBackground().getFillReference().setFillKind((byte) 2);
        // The background fill and effect references both point at scheme color 7 with reference
        // index 3. The same index 3 appears in every preset's background.
        Accent4.getBackground().getFillReference().getFillReferenceColor().setSchemeColor(7);
        Accent4.getBackground().getFillReference().setFillReferenceIndex(3L);
        Accent4.getBackground().getEffectReference().setEffectKind((byte) 2);
        Accent4.getBackground().getEffectReference().getEffectReferenceColor().setSchemeColor(7);
        Accent4.getBackground().getEffectReference().setEffectReferenceIndex(3L);

        // whole table text
        TableCellTextStyle wholeTableText = Accent4.getWholeTableText();
        // The font color is type 2 with red, green and blue each at 0.0F. This uses the same
        // values in all five presets, independent of the accent index.
        wholeTableText.setFontColorType((byte) 2);
        wholeTableText.getFontColor().setRed(0.0F);
        wholeTableText.getFontColor().setGreen(0.0F);
        wholeTableText.getFontColor().setBlue(0.0F);
        wholeTableText.setTextColorType((byte) 1);
        wholeTableText.getTextColor().setSchemeColor(14);

        // whole table borders and fill
        TableCellStyle wholeTable = Accent4.getWholeTable();
        wholeTable.getLeftBorder().setBorderKind((byte) 2);
        wholeTable.getLeftBorder().getLineReferenceColor().setSchemeColor(7);
        // Scheme color 7 carries one transform of kind 0 and value 0.5F, and each outer edge gets
        // index 1. There are four edges here, so the accent index appears four times in this
        // border group.
        wholeTable.getLeftBorder().getLineReferenceColor().getTransforms().addTransform(0, 0.5F);
        wholeTable.getLeftBorder().setLineReferenceIndex(1L);
        wholeTable.getRightBorder().setBorderKind((byte) 2);
        wholeTable.getRightBorder().getLineReferenceColor().setSchemeColor(7);
        wholeTable.getRightBorder().getLineReferenceColor().getTransforms().addTransform(0, 0.5F);
        wholeTable.getRightBorder().setLineReferenceIndex(1L);
        wholeTable.getTopBorder().setBorderKind((byte) 2);
        wholeTable.getTopBorder().getLineReferenceColor().setSchemeColor(7);
        wholeTable.getTopBorder().getLineReferenceColor().getTransforms().addTransform(0, 0.5F);
        wholeTable.getTopBorder().setLineReferenceIndex(1L);
        wholeTable.getBottomBorder().setBorderKind((byte) 2);
        wholeTable.getBottomBorder().getLineReferenceColor().setSchemeColor(7);
        wholeTable.getBottomBorder().getLineReferenceColor().getTransforms().addTransform(0, 0.5F);
        wholeTable.getBottomBorder().setLineReferenceIndex(1L);
        // The inside borders are set with kind 1 and line fill type 0 only. The outer edges above
        // use kind 2 with a color and an index.
        wholeTable.getInsideHorizontalBorder().setBorderKind((byte) 1);
        wholeTable.getInsideHorizontalBorder().getLine().getLineFill().setFillType((byte) 0);
        wholeTable.getInsideVerticalBorder().setBorderKind((byte) 1);
        wholeTable.getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 0);
        wholeTable.getCellFill().setFillKind((byte) 1);
        wholeTable.getCellFill().getFillFormat().setFillType((byte) 0);

        // banded rows
        Accent4.getBand1Horizontal().getCellFill().setFillKind((byte) 1);
        // For this band fill, fill type 1 selects the solid fill color path. It is set to scheme
        // color 14 with a kind 5 transform of 0.2F.
        Accent4.getBand1Horizontal().getCellFill().getFillFormat().setFillType((byte) 1);
        Accent4.getBand1Horizontal().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(14);
        Accent4.getBand1Horizontal().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(5, 0.2F);

        // banded columns
        Accent4.getBand1Vertical().getCellFill().setFillKind((byte) 1);
        Accent4.getBand1Vertical().getCellFill().getFillFormat().setFillType((byte) 1);
        Accent4.getBand1Vertical().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(14);
        Accent4.getBand1Vertical().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(5, 0.2F);

        // last column
        Accent4.getLastColumnText().setBold((byte) 1);
        Accent4.getLastColumn().getLeftBorder().setBorderKind((byte) 2);
        Accent4.getLastColumn().getLeftBorder().getLineReferenceColor().setSchemeColor(14);
        Accent4.getLastColumn().getLeftBorder().setLineReferenceIndex(2L);

        // first column
        Accent4.getFirstColumnText().setBold((byte) 1);
        // The first column's right border gets scheme color 14 and index 2, the same as the last
        // column's left border set just before.
        Accent4.getFirstColumn().getRightBorder().setBorderKind((byte) 2);
        Accent4.getFirstColumn().getRightBorder().getLineReferenceColor().setSchemeColor(14);
        Accent4.getFirstColumn().getRightBorder().setLineReferenceIndex(2L);

        // last row
        Accent4.getLastRowText().setBold((byte) 1);
        Accent4.getLastRow().getTopBorder().setBorderKind((byte) 2);
        Accent4.getLastRow().getTopBorder().getLineReferenceColor().setSchemeColor(14);
        Accent4.getLastRow().getTopBorder().setLineReferenceIndex(2L);
        Accent4.getLastRow().getCellFill().setFillKind((byte) 1);
        Accent4.getLastRow().getCellFill().getFillFormat().setFillType((byte) 0);

        // bottom corner cells
        Accent4.getSouthEastCell().getLeftBorder().setBorderKind((byte) 1);
        // Each corner cell border sets kind 1 before the fill type of its line. The line fill is
        // reached through getLine, the same path the inside borders use.
        Accent4.getSouthEastCell().getLeftBorder().getLine().getLineFill().setFillType((byte) 0);
        Accent4.getSouthEastCell().getTopBorder().setBorderKind((byte) 1);
        Accent4.getSouthEastCell().getTopBorder().getLine().getLineFill().setFillType((byte) 0);
        Accent4.getSouthWestCell().getRightBorder().setBorderKind((byte) 1);
        Accent4.getSouthWestCell().getRightBorder().getLine().getLineFill().setFillType((byte) 0);
        Accent4.getSouthWestCell().getTopBorder().setBorderKind((byte) 1);
        Accent4.getSouthWestCell().getTopBorder().getLine().getLineFill().setFillType((byte) 0);

        // first row
        Accent4.getFirstRowText().setBold((byte) 1);
        Accent4.getFirstRow().getBottomBorder().setBorderKind((byte) 2);
        Accent4.getFirstRow().getBottomBorder().getLineReferenceColor().setSchemeColor(14);
        // As in every preset, this first-row bottom border uses index 3, one above the last row's
        // top border index of 2.
        Accent4.getFirstRow().getBottomBorder().setLineReferenceIndex(3L);

        Accent4.getFirstRow().getCellFill().setFillKind((byte) 1);
        Accent4.getFirstRow().getCellFill().getFillFormat().setFillType((byte) 0);

        // top right corner cell
        Accent4.getNorthEastCell().getBottomBorder().setBorderKind((byte) 1);
        Accent4.getNorthEastCell().getBottomBorder().getLine().getLineFill().setFillType((byte) 0);

        // This adds the fully set Accent 4 style to the collection passed in and returns that same
        // instance.
        styles.add(Accent4);
        return Accent4;
    }

    /**
     * Builds the Accent 5 preset with scheme color 8 at the background fill, the effect and the
     * four outer border colors. Everything else is the same sequence of settings as the other
     * presets.
     */
    private static TableStyle createAccent5Style(StyleCollection styles) {
        TableStyle Accent5 = new TableStyle(styles,
                new Guid("327F97BB-C833-4FB7-BDE5-3F7075034690"),
                "Themed Style 2 - Accent 5");

        // table background
        Accent5.getBackground().getFillReference().setFillKind((byte) 2);
        // Scheme color 8 is set here and again on the effect reference below. Both references use
        // index 3.
        Accent5.getBackground().getFillReference().getFillReferenceColor().setSchemeColor(8);
        Accent5.getBackground().getFillReference().setFillReferenceIndex(3L);
        Accent5.getBackground().getEffectReference().setEffectKind((byte) 2);
        Accent5.getBackground().getEffectReference().getEffectReferenceColor().setSchemeColor(8);
        Accent5.getBackground().getEffectReference().setEffectReferenceIndex(3L);

        // whole table text
        TableCellTextStyle wholeTableText = Accent5.getWholeTableText();
        wholeTableText.setFontColorType((byte) 2);
        wholeTableText.getFontColor().setRed(0.0F);
        wholeTableText.getFontColor().setGreen(0.0F);
        wholeTableText.getFontColor().setBlue(0.0F);
        wholeTableText.setTextColorType((byte) 1);
        // The text color is scheme color 14 with type 1, matching the value the bands and the
        // edge-region borders use.
        wholeTableText.getTextColor().setSchemeColor(14);

        // whole table borders and fill
        TableCellStyle wholeTable = Accent5.getWholeTable();
        wholeTable.getLeftBorder().setBorderKind((byte) 2);
        wholeTable.getLeftBorder().getLineReferenceColor().setSchemeColor(8);
        // The outer edges use scheme color 8 with a kind 0 transform of 0.5F and index 1. Editing
        // only some of these four edges would leave the table edges with mixed colors.
        wholeTable.getLeftBorder().getLineReferenceColor().getTransforms().addTransform(0, 0.5F);
        wholeTable.getLeftBorder().setLineReferenceIndex(1L);
        wholeTable.getRightBorder().setBorderKind((byte) 2);
        wholeTable.getRightBorder().getLineReferenceColor().setSchemeColor(8);
        wholeTable.getRightBorder().getLineReferenceColor().getTransforms().addTransform(0, 0.5F);
        wholeTable.getRightBorder().setLineReferenceIndex(1L);
        wholeTable.getTopBorder().setBorderKind((byte) 2);
        wholeTable.getTopBorder().getLineReferenceColor().setSchemeColor(8);
        wholeTable.getTopBorder().getLineReferenceColor().getTransforms().addTransform(0, 0.5F);
        wholeTable.getTopBorder().setLineReferenceIndex(1L);
        wholeTable.getBottomBorder().setBorderKind((byte) 2);
        wholeTable.getBottomBorder().getLineReferenceColor().setSchemeColor(8);
        wholeTable.getBottomBorder().getLineReferenceColor().getTransforms().addTransform(0, 0.5F);
        wholeTable.getBottomBorder().setLineReferenceIndex(1L);
        wholeTable.getInsideHorizontalBorder().setBorderKind((byte) 1);
        wholeTable.getInsideHorizontalBorder().getLine().getLineFill().setFillType((byte) 0);
        wholeTable.getInsideVerticalBorder().setBorderKind((byte) 1);
        wholeTable.getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 0);
        wholeTable.getCellFill().setFillKind((byte) 1);
        wholeTable.getCellFill().getFillFormat().setFillType((byte) 0);

        // banded rows
        Accent5.getBand1Horizontal().getCellFill().setFillKind((byte) 1);
        // Both bands are given fill type 1 with scheme color 14 and a kind 5 transform of 0.2F.
        // Unlike the outer borders, they do not follow the accent index 8.
        Accent5.getBand1Horizontal().getCellFill().getFillFormat().setFillType((byte) 1);
        Accent5.getBand1Horizontal().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(14);
        Accent5.getBand1Horizontal().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(5, 0.2F);

        // banded columns
        Accent5.getBand1Vertical().getCellFill().setFillKind((byte) 1);
        Accent5.getBand1Vertical().getCellFill().getFillFormat().setFillType((byte) 1);
        Accent5.getBand1Vertical().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(14);
        Accent5.getBand1Vertical().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(5, 0.2F);

        // last column
        Accent5.getLastColumnText().setBold((byte) 1);
        Accent5.getLastColumn().getLeftBorder().setBorderKind((byte) 2);
        Accent5.getLastColumn().getLeftBorder().getLineReferenceColor().setSchemeColor(14);
        Accent5.getLastColumn().getLeftBorder().setLineReferenceIndex(2L);

        // first column
        Accent5.getFirstColumnText().setBold((byte) 1);
        Accent5.getFirstColumn().getRightBorder().setBorderKind((byte) 2);
        Accent5.getFirstColumn().getRightBorder().getLineReferenceColor().setSchemeColor(14);
        Accent5.getFirstColumn().getRightBorder().setLineReferenceIndex(2L);

        // last row
        Accent5.getLastRowText().setBold((byte) 1);
        // The last row's top border uses kind 2, scheme color 14 and index 2, and the last row
        // fill is kind 1 with type 0.
        Accent5.getLastRow().getTopBorder().setBorderKind((byte) 2);
        Accent5.getLastRow().getTopBorder().getLineReferenceColor().setSchemeColor(14);
        Accent5.getLastRow().getTopBorder().setLineReferenceIndex(2L);
        Accent5.getLastRow().getCellFill().setFillKind((byte) 1);
        Accent5.getLastRow().getCellFill().getFillFormat().setFillType((byte) 0);

        // bottom corner cells
        Accent5.getSouthEastCell().getLeftBorder().setBorderKind((byte) 1);
        // Only the south-east cell's left and top edges and the south-west cell's right and top
        // edges are set. Each is kind 1 with line fill type 0.
        Accent5.getSouthEastCell().getLeftBorder().getLine().getLineFill().setFillType((byte) 0);
        Accent5.getSouthEastCell().getTopBorder().setBorderKind((byte) 1);
        Accent5.getSouthEastCell().getTopBorder().getLine().getLineFill().setFillType((byte) 0);
        Accent5.getSouthWestCell().getRightBorder().setBorderKind((byte) 1);
        Accent5.getSouthWestCell().getRightBorder().getLine().getLineFill().setFillType((byte) 0);
        Accent5.getSouthWestCell().getTopBorder().setBorderKind((byte) 1);
        Accent5.getSouthWestCell().getTopBorder().getLine().getLineFill().setFillType((byte) 0);

        // first row
        Accent5.getFirstRowText().setBold((byte) 1);
        Accent5.getFirstRow().getBottomBorder().setBorderKind((byte) 2);
        Accent5.getFirstRow().getBottomBorder().getLineReferenceColor().setSchemeColor(14);
        // The first row's bottom border uses index 3. The first-row fill that follows uses kind 1
        // with type 0.
        Accent5.getFirstRow().getBottomBorder().setLineReferenceIndex(3L);

        Accent5.getFirstRow().getCellFill().setFillKind((byte) 1);
        Accent5.getFirstRow().getCellFill().getFillFormat().setFillType((byte) 0);

        // top right corner cell
        Accent5.getNorthEastCell().getBottomBorder().setBorderKind((byte) 1);
        Accent5.getNorthEastCell().getBottomBorder().getLine().getLineFill().setFillType((byte) 0);

        // The Accent 5 style is added only after the north-east corner border is set, and the same
        // reference is returned.
        styles.add(Accent5);
        return Accent5;
    }

    /**
     * Builds the Accent 6 preset, using scheme color 9 as its accent index. This is the highest
     * index in the 5 to 9 run across the five methods.
     */
    private static TableStyle createAccent6Style(StyleCollection styles) {
        TableStyle Accent6 = new TableStyle(styles,
                new Guid("638B1855-1B75-4FBE-930C-398BA8C253C6"),
                "Themed Style 2 - Accent 6");

        // table background
        Accent6.getBackground().getFillReference().setFillKind((byte) 2);
        // The fill and effect references both use scheme color 9 with index 3. In these presets,
        // the background is the only place where an effect reference is set.
        Accent6.getBackground().getFillReference().getFillReferenceColor().setSchemeColor(9);
        Accent6.getBackground().getFillReference().setFillReferenceIndex(3L);
        Accent6.getBackground().getEffectReference().setEffectKind((byte) 2);
        Accent6.getBackground().getEffectReference().getEffectReferenceColor().setSchemeColor(9);
        Accent6.getBackground().getEffectReference().setEffectReferenceIndex(3L);

        // whole table text
        TableCellTextStyle wholeTableText = Accent6.getWholeTableText();
        wholeTableText.setFontColorType((byte) 2);
        wholeTableText.getFontColor().setRed(0.0F);
        wholeTableText.getFontColor().setGreen(0.0F);
        wholeTableText.getFontColor().setBlue(0.0F);
        wholeTableText.setTextColorType((byte) 1);
        // The whole-table text uses the same type pairing as in every preset: black RGB under type
        // 2, and scheme color 14 under type 1.
        wholeTableText.getTextColor().setSchemeColor(14);

        // whole table borders and fill
        TableCellStyle wholeTable = Accent6.getWholeTable();
        wholeTable.getLeftBorder().setBorderKind((byte) 2);
        wholeTable.getLeftBorder().getLineReferenceColor().setSchemeColor(9);
        // One transform of kind 0 and value 0.5F is added to each outer border color, here on
        // scheme color 9. Each outer edge also gets index 1.
        wholeTable.getLeftBorder().getLineReferenceColor().getTransforms().addTransform(0, 0.5F);
        wholeTable.getLeftBorder().setLineReferenceIndex(1L);
        wholeTable.getRightBorder().setBorderKind((byte) 2);
        wholeTable.getRightBorder().getLineReferenceColor().setSchemeColor(9);
        wholeTable.getRightBorder().getLineReferenceColor().getTransforms().addTransform(0, 0.5F);
        wholeTable.getRightBorder().setLineReferenceIndex(1L);
        wholeTable.getTopBorder().setBorderKind((byte) 2);
        wholeTable.getTopBorder().getLineReferenceColor().setSchemeColor(9);
        wholeTable.getTopBorder().getLineReferenceColor().getTransforms().addTransform(0, 0.5F);
        wholeTable.getTopBorder().setLineReferenceIndex(1L);
        wholeTable.getBottomBorder().setBorderKind((byte) 2);
        wholeTable.getBottomBorder().getLineReferenceColor().setSchemeColor(9);
        wholeTable.getBottomBorder().getLineReferenceColor().getTransforms().addTransform(0, 0.5F);
        wholeTable.getBottomBorder().setLineReferenceIndex(1L);
        // The inside borders use kind 1 with line fill type 0. The corner cells set their edges
        // the same way.
        wholeTable.getInsideHorizontalBorder().setBorderKind((byte) 1);
        wholeTable.getInsideHorizontalBorder().getLine().getLineFill().setFillType((byte) 0);
        wholeTable.getInsideVerticalBorder().setBorderKind((byte) 1);
        wholeTable.getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 0);
        wholeTable.getCellFill().setFillKind((byte) 1);
        wholeTable.getCellFill().getFillFormat().setFillType((byte) 0);

        // banded rows
        Accent6.getBand1Horizontal().getCellFill().setFillKind((byte) 1);
        // For the bands, fill type 1 leads to a solid fill color of scheme 14 with a kind 5
        // transform of 0.2F. The settings are the same in all five presets.
        Accent6.getBand1Horizontal().getCellFill().getFillFormat().setFillType((byte) 1);
        Accent6.getBand1Horizontal().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(14);
        Accent6.getBand1Horizontal().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(5, 0.2F);

        // banded columns
        Accent6.getBand1Vertical().getCellFill().setFillKind((byte) 1);
        Accent6.getBand1Vertical().getCellFill().getFillFormat().setFillType((byte) 1);
        Accent6.getBand1Vertical().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor(14);
        Accent6.getBand1Vertical().getCellFill().getFillFormat().getSolidFillColor().getTransforms().addTransform(5, 0.2F);

        // last column
        Accent6.getLastColumnText().setBold((byte) 1);
        Accent6.getLastColumn().getLeftBorder().setBorderKind((byte) 2);
        Accent6.getLastColumn().getLeftBorder().getLineReferenceColor().setSchemeColor(14);
        // The last column's left border uses index 2 and scheme color 14. The first column's right
        // border below uses the same values.
        Accent6.getLastColumn().getLeftBorder().setLineReferenceIndex(2L);

        // first column
        Accent6.getFirstColumnText().setBold((byte) 1);
        Accent6.getFirstColumn().getRightBorder().setBorderKind((byte) 2);
        Accent6.getFirstColumn().getRightBorder().getLineReferenceColor().setSchemeColor(14);
        Accent6.getFirstColumn().getRightBorder().setLineReferenceIndex(2L);

        // last row
        Accent6.getLastRowText().setBold((byte) 1);
        Accent6.getLastRow().getTopBorder().setBorderKind((byte) 2);
        Accent6.getLastRow().getTopBorder().getLineReferenceColor().setSchemeColor(14);
        Accent6.getLastRow().getTopBorder().setLineReferenceIndex(2L);
        Accent6.getLastRow().getCellFill().setFillKind((byte) 1);
        Accent6.getLastRow().getCellFill().getFillFormat().setFillType((byte) 0);

        // bottom corner cells
        Accent6.getSouthEastCell().getLeftBorder().setBorderKind((byte) 1);
        Accent6.getSouthEastCell().getLeftBorder().getLine().getLineFill().setFillType((byte) 0);
        Accent6.getSouthEastCell().getTopBorder().setBorderKind((byte) 1);
        Accent6.getSouthEastCell().getTopBorder().getLine().getLineFill().setFillType((byte) 0);
        Accent6.getSouthWestCell().getRightBorder().setBorderKind((byte) 1);
        Accent6.getSouthWestCell().getRightBorder().getLine().getLineFill().setFillType((byte) 0);
        Accent6.getSouthWestCell().getTopBorder().setBorderKind((byte) 1);
        Accent6.getSouthWestCell().getTopBorder().getLine().getLineFill().setFillType((byte) 0);

        // first row
        Accent6.getFirstRowText().setBold((byte) 1);
        Accent6.getFirstRow().getBottomBorder().setBorderKind((byte) 2);
        Accent6.getFirstRow().getBottomBorder().getLineReferenceColor().setSchemeColor(14);
        // The first row's bottom border sits at index 3, where the last row's top border uses 2.
        // The first-row cell fill after it uses kind 1 with type 0.
        Accent6.getFirstRow().getBottomBorder().setLineReferenceIndex(3L);

        Accent6.getFirstRow().getCellFill().setFillKind((byte) 1);
        Accent6.getFirstRow().getCellFill().getFillFormat().setFillType((byte) 0);

        // top right corner cell
        Accent6.getNorthEastCell().getBottomBorder().setBorderKind((byte) 1);
        // The north-east cell's bottom border is the last setting made before the style is added.
        Accent6.getNorthEastCell().getBottomBorder().getLine().getLineFill().setFillType((byte) 0);

        // The Accent 6 style is added to the collection, and the same instance is returned to the
        // caller.
        styles.add(Accent6);
        return Accent6;
    }

}
