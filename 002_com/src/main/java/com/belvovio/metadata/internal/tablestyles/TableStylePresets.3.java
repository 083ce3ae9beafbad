/*
 * Builds fixed table-style presets, one private static method per style, each giving the new style
 * a constant Guid and display name. Each method creates a TableStyle bound to the StyleCollection
 * it is given and configures its table background, whole-table text and cell formatting, banding
 * and edge regions through chained getter and setter calls. It then adds the finished style to
 * that same collection and returns it. Throughout, a kind byte is set first and then the part that
 * kind pairs with: kind 2 with a reference color and reference index, kind 1 with an explicit line
 * or fill. No state is shared between methods; each touches only its own new TableStyle and the
 * collection passed in.
 */
package com.belvovio.metadata.internal.tablestyles;

// Builds the predefined table styles and registers each one in the given style collection.
class TableStylePresets {

    /**
     * Returns the added style so a caller can keep a handle to it without searching the
     * collection. Every color in this preset is scheme color 8, except the whole-table text color
     * (13) and the first-row text color and first-row bottom-border color (both 14). Accent 6
     * below repeats this body with 9 in place of 8, so a change to one preset likely needs
     * mirroring in the other.
     */
    private static TableStyle createThemedStyle1Accent5(StyleCollection obj) {
        // The collection is passed to the constructor and is also the target of the add call at
        // the end, so the style is linked to the collection it ends up in; the Guid string is a
        // fixed identifier for this preset.
        TableStyle tableStyle = new TableStyle(obj, new com.belvovio.metadata.internal.tablestyles.ms.System.Guid("35758FB7-9AC5-4552-8A53-C91805E547FA"), "Themed Style 1 - Accent 5");
        // The background fill uses kind 2, so it is described by a scheme reference color plus
        // reference index 2 rather than an explicit fill.
        tableStyle.getTableBackground().getBackgroundFill().setFillKind((byte) 2);
        tableStyle.getTableBackground().getBackgroundFill().getFillReferenceColor().setSchemeColor(8);
        tableStyle.getTableBackground().getBackgroundFill().setFillReferenceIndex(2L);
        // The background effect follows the same kind-2 pattern as the fill but with reference
        // index 1, so fill and effect refer to different entries.
        tableStyle.getTableBackground().getBackgroundEffect().setEffectKind((byte) 2);
        tableStyle.getTableBackground().getBackgroundEffect().getEffectReferenceColor().setSchemeColor(8);
        tableStyle.getTableBackground().getBackgroundEffect().setEffectReferenceIndex(1L);
        // Held in a local so the six text settings below write to one object; the first-row text
        // style later sets its own font reference and color the same way rather than inheriting
        // these values.
        com.belvovio.metadata.internal.tablestyles.TableStyleFormat format = tableStyle.getWholeTableTextStyle();
        format.setFontReference((byte) 2);
        // The red, green and blue channels of the font reference color are each set to 0.0F; the
        // same three calls appear in every text style in this file that sets a font reference.
        format.getFontReferenceColor().setRed(0.0F);
        format.getFontReferenceColor().setGreen(0.0F);
        format.getFontReferenceColor().setBlue(0.0F);
        // Text color kind 1 is paired with an explicit scheme color, here 13, which the first-row
        // text later overrides with 14.
        format.setTextColorKind((byte) 1);
        format.getTextColor().setSchemeColor(13);
        // Cell formatting for the whole table: all six borders, outer and inside, get the same
        // kind-2 triple (kind, scheme color 8, reference index 1), so the regions below only need
        // to set what differs.
        TableStyleBorders border = tableStyle.getWholeTableCellStyle();
        border.getLeftBorder().setLineKind((byte) 2);
        border.getLeftBorder().getLineReferenceColor().setSchemeColor(8);
        border.getLeftBorder().setLineReferenceIndex(1L);
        border.getRightBorder().setLineKind((byte) 2);
        border.getRightBorder().getLineReferenceColor().setSchemeColor(8);
        border.getRightBorder().setLineReferenceIndex(1L);
        border.getTopBorder().setLineKind((byte) 2);
        border.getTopBorder().getLineReferenceColor().setSchemeColor(8);
        border.getTopBorder().setLineReferenceIndex(1L);
        border.getBottomBorder().setLineKind((byte) 2);
        border.getBottomBorder().getLineReferenceColor().setSchemeColor(8);
        border.getBottomBorder().setLineReferenceIndex(1L);
        border.getInsideHorizontalBorder().setLineKind((byte) 2);
        border.getInsideHorizontalBorder().getLineReferenceColor().setSchemeColor(8);
        border.getInsideHorizontalBorder().setLineReferenceIndex(1L);
        border.getInsideVerticalBorder().setLineKind((byte) 2);
        border.getInsideVerticalBorder().getLineReferenceColor().setSchemeColor(8);
        border.getInsideVerticalBorder().setLineReferenceIndex(1L);
        // Cell fill kind 1 is paired with an explicit fill whose type is 0, unlike the banded and
        // first-row fills below, which use type 1 with a solid color.
        border.getCellFill().setFillKind((byte) 1);
        border.getCellFill().getFill().setFillType((byte) 0);
        // Odd horizontal bands get a solid fill (type 1) in scheme color 8 with one color modifier
        // added.
        tableStyle.getBand1HorizontalCellStyle().getCellFill().setFillKind((byte) 1);
        tableStyle.getBand1HorizontalCellStyle().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getBand1HorizontalCellStyle().getCellFill().getFill().getSolidFillColor().setSchemeColor(8);
        // The modifier is added with code 5 and amount 0.4F to this band's own color; the vertical
        // bands repeat exactly the same pair, and the first-row fill below uses color 8 without
        // any modifier.
        tableStyle.getBand1HorizontalCellStyle().getCellFill().getFill().getSolidFillColor().getModifiers().addModifier(5, 0.4F);
        // Odd vertical bands set only top and bottom borders plus a fill; their left and right
        // borders are not touched here.
        tableStyle.getBand1VerticalCellStyle().getTopBorder().setLineKind((byte) 2);
        tableStyle.getBand1VerticalCellStyle().getTopBorder().getLineReferenceColor().setSchemeColor(8);
        tableStyle.getBand1VerticalCellStyle().getTopBorder().setLineReferenceIndex(1L);
        tableStyle.getBand1VerticalCellStyle().getBottomBorder().setLineKind((byte) 2);
        tableStyle.getBand1VerticalCellStyle().getBottomBorder().getLineReferenceColor().setSchemeColor(8);
        tableStyle.getBand1VerticalCellStyle().getBottomBorder().setLineReferenceIndex(1L);
        tableStyle.getBand1VerticalCellStyle().getCellFill().setFillKind((byte) 1);
        tableStyle.getBand1VerticalCellStyle().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getBand1VerticalCellStyle().getCellFill().getFill().getSolidFillColor().setSchemeColor(8);
        tableStyle.getBand1VerticalCellStyle().getCellFill().getFill().getSolidFillColor().getModifiers().addModifier(5, 0.4F);
        // Bold is set with a byte value of 1, not a boolean. The last column's left border uses
        // reference index 2 while its other borders keep index 1, which sets the column's inner
        // edge apart from the rest of the grid.
        tableStyle.getLastColumnTextStyle().setBold((byte) 1);
        tableStyle.getLastColumnCellStyle().getLeftBorder().setLineKind((byte) 2);
        tableStyle.getLastColumnCellStyle().getLeftBorder().getLineReferenceColor().setSchemeColor(8);
        tableStyle.getLastColumnCellStyle().getLeftBorder().setLineReferenceIndex(2L);
        tableStyle.getLastColumnCellStyle().getRightBorder().setLineKind((byte) 2);
        tableStyle.getLastColumnCellStyle().getRightBorder().getLineReferenceColor().setSchemeColor(8);
        tableStyle.getLastColumnCellStyle().getRightBorder().setLineReferenceIndex(1L);
        tableStyle.getLastColumnCellStyle().getTopBorder().setLineKind((byte) 2);
        tableStyle.getLastColumnCellStyle().getTopBorder().getLineReferenceColor().setSchemeColor(8);
        tableStyle.getLastColumnCellStyle().getTopBorder().setLineReferenceIndex(1L);
        tableStyle.getLastColumnCellStyle().getBottomBorder().setLineKind((byte) 2);
        tableStyle.getLastColumnCellStyle().getBottomBorder().getLineReferenceColor().setSchemeColor(8);
        tableStyle.getLastColumnCellStyle().getBottomBorder().setLineReferenceIndex(1L);
        tableStyle.getLastColumnCellStyle().getInsideHorizontalBorder().setLineKind((byte) 2);
        tableStyle.getLastColumnCellStyle().getInsideHorizontalBorder().getLineReferenceColor().setSchemeColor(8);
        tableStyle.getLastColumnCellStyle().getInsideHorizontalBorder().setLineReferenceIndex(1L);
        // The inside vertical border switches to kind 1 with a fill of type 0, in contrast to the
        // kind-2 reference used for the other inside borders of this column.
        tableStyle.getLastColumnCellStyle().getInsideVerticalBorder().setLineKind((byte) 1);
        tableStyle.getLastColumnCellStyle().getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 0);
        // The first column mirrors the last column: here the right border, the edge facing the
        // rest of the table, is the one given reference index 2.
        tableStyle.getFirstColumnTextStyle().setBold((byte) 1);
        tableStyle.getFirstColumnCellStyle().getLeftBorder().setLineKind((byte) 2);
        tableStyle.getFirstColumnCellStyle().getLeftBorder().getLineReferenceColor().setSchemeColor(8);
        tableStyle.getFirstColumnCellStyle().getLeftBorder().setLineReferenceIndex(1L);
        tableStyle.getFirstColumnCellStyle().getRightBorder().setLineKind((byte) 2);
        tableStyle.getFirstColumnCellStyle().getRightBorder().getLineReferenceColor().setSchemeColor(8);
        tableStyle.getFirstColumnCellStyle().getRightBorder().setLineReferenceIndex(2L);
        tableStyle.getFirstColumnCellStyle().getTopBorder().setLineKind((byte) 2);
        tableStyle.getFirstColumnCellStyle().getTopBorder().getLineReferenceColor().setSchemeColor(8);
        tableStyle.getFirstColumnCellStyle().getTopBorder().setLineReferenceIndex(1L);
        tableStyle.getFirstColumnCellStyle().getBottomBorder().setLineKind((byte) 2);
        tableStyle.getFirstColumnCellStyle().getBottomBorder().getLineReferenceColor().setSchemeColor(8);
        tableStyle.getFirstColumnCellStyle().getBottomBorder().setLineReferenceIndex(1L);
        tableStyle.getFirstColumnCellStyle().getInsideHorizontalBorder().setLineKind((byte) 2);
        tableStyle.getFirstColumnCellStyle().getInsideHorizontalBorder().getLineReferenceColor().setSchemeColor(8);
        tableStyle.getFirstColumnCellStyle().getInsideHorizontalBorder().setLineReferenceIndex(1L);
        tableStyle.getFirstColumnCellStyle().getInsideVerticalBorder().setLineKind((byte) 1);
        tableStyle.getFirstColumnCellStyle().getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 0);
        // For the last row, both top and bottom borders use reference index 2, and both inside
        // borders use kind 1 with fill type 0.
        tableStyle.getLastRowTextStyle().setBold((byte) 1);
        tableStyle.getLastRowCellStyle().getLeftBorder().setLineKind((byte) 2);
        tableStyle.getLastRowCellStyle().getLeftBorder().getLineReferenceColor().setSchemeColor(8);
        tableStyle.getLastRowCellStyle().getLeftBorder().setLineReferenceIndex(1L);
        tableStyle.getLastRowCellStyle().getRightBorder().setLineKind((byte) 2);
        tableStyle.getLastRowCellStyle().getRightBorder().getLineReferenceColor().setSchemeColor(8);
        tableStyle.getLastRowCellStyle().getRightBorder().setLineReferenceIndex(1L);
        tableStyle.getLastRowCellStyle().getTopBorder().setLineKind((byte) 2);
        tableStyle.getLastRowCellStyle().getTopBorder().getLineReferenceColor().setSchemeColor(8);
        tableStyle.getLastRowCellStyle().getTopBorder().setLineReferenceIndex(2L);
        tableStyle.getLastRowCellStyle().getBottomBorder().setLineKind((byte) 2);
        tableStyle.getLastRowCellStyle().getBottomBorder().getLineReferenceColor().setSchemeColor(8);
        tableStyle.getLastRowCellStyle().getBottomBorder().setLineReferenceIndex(2L);
        tableStyle.getLastRowCellStyle().getInsideHorizontalBorder().setLineKind((byte) 1);
        tableStyle.getLastRowCellStyle().getInsideHorizontalBorder().getLine().getLineFill().setFillType((byte) 0);
        tableStyle.getLastRowCellStyle().getInsideVerticalBorder().setLineKind((byte) 1);
        tableStyle.getLastRowCellStyle().getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 0);
        // The last row's cell fill is set to kind 1 with fill type 0, the same pairing the
        // whole-table cell fill uses above.
        tableStyle.getLastRowCellStyle().getCellFill().setFillKind((byte) 1);
        tableStyle.getLastRowCellStyle().getCellFill().getFill().setFillType((byte) 0);
        // The first row sets the font reference and zero RGB channels like the whole-table text,
        // but switches the text color to scheme 14 and adds bold.
        tableStyle.getFirstRowTextStyle().setFontReference((byte) 2);
        tableStyle.getFirstRowTextStyle().getFontReferenceColor().setRed(0.0F);
        tableStyle.getFirstRowTextStyle().getFontReferenceColor().setGreen(0.0F);
        tableStyle.getFirstRowTextStyle().getFontReferenceColor().setBlue(0.0F);
        tableStyle.getFirstRowTextStyle().setTextColorKind((byte) 1);
        tableStyle.getFirstRowTextStyle().getTextColor().setSchemeColor(14);
        tableStyle.getFirstRowTextStyle().setBold((byte) 1);
        tableStyle.getFirstRowCellStyle().getLeftBorder().setLineKind((byte) 2);
        tableStyle.getFirstRowCellStyle().getLeftBorder().getLineReferenceColor().setSchemeColor(8);
        tableStyle.getFirstRowCellStyle().getLeftBorder().setLineReferenceIndex(1L);
        tableStyle.getFirstRowCellStyle().getRightBorder().setLineKind((byte) 2);
        tableStyle.getFirstRowCellStyle().getRightBorder().getLineReferenceColor().setSchemeColor(8);
        tableStyle.getFirstRowCellStyle().getRightBorder().setLineReferenceIndex(1L);
        tableStyle.getFirstRowCellStyle().getTopBorder().setLineKind((byte) 2);
        tableStyle.getFirstRowCellStyle().getTopBorder().getLineReferenceColor().setSchemeColor(8);
        tableStyle.getFirstRowCellStyle().getTopBorder().setLineReferenceIndex(1L);
        // Only this border in the first row differs from the whole-table values: its reference
        // color is 14 instead of 8 and its reference index is 2 instead of 1.
        tableStyle.getFirstRowCellStyle().getBottomBorder().setLineKind((byte) 2);
        tableStyle.getFirstRowCellStyle().getBottomBorder().getLineReferenceColor().setSchemeColor(14);
        tableStyle.getFirstRowCellStyle().getBottomBorder().setLineReferenceIndex(2L);
        tableStyle.getFirstRowCellStyle().getInsideHorizontalBorder().setLineKind((byte) 1);
        tableStyle.getFirstRowCellStyle().getInsideHorizontalBorder().getLine().getLineFill().setFillType((byte) 0);
        tableStyle.getFirstRowCellStyle().getInsideVerticalBorder().setLineKind((byte) 1);
        tableStyle.getFirstRowCellStyle().getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 0);
        // The header fill is solid (type 1) in scheme color 8 with no modifier, while the banded
        // fills use the same color with the (5, 0.4F) modifier.
        tableStyle.getFirstRowCellStyle().getCellFill().setFillKind((byte) 1);
        tableStyle.getFirstRowCellStyle().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getFirstRowCellStyle().getCellFill().getFill().getSolidFillColor().setSchemeColor(8);
        // The style is added only after every property is set; if any setter above throws, this
        // add is not reached and this instance is not added by this method.
        obj.add(tableStyle);
        return tableStyle;
    }

    /**
     * Line for line the same structure as Accent 5, with scheme color 9 wherever Accent 5 uses 8.
     * Colors 13 (whole-table text) and 14 (first-row text and first-row bottom border) stay
     * unchanged, as do every kind, fill type, modifier and reference index.
     */
    private static TableStyle createThemedStyle1Accent6(StyleCollection obj) {
        // A Guid and name distinct from Accent 5 keep the two presets apart once both are in the
        // same collection.
        TableStyle tableStyle = new TableStyle(obj, new com.belvovio.metadata.internal.tablestyles.ms.System.Guid("08FB837D-C827-4EFA-A057-4D05807E0F7C"), "Themed Style 1 - Accent 6");
        tableStyle.getTableBackground().getBackgroundFill().setFillKind((byte) 2);
        // Background fill and effect both refer to scheme color 9 with indices 2 and 1, matching
        // the Accent 5 indices.
        tableStyle.getTableBackground().getBackgroundFill().getFillReferenceColor().setSchemeColor(9);
        tableStyle.getTableBackground().getBackgroundFill().setFillReferenceIndex(2L);
        tableStyle.getTableBackground().getBackgroundEffect().setEffectKind((byte) 2);
        tableStyle.getTableBackground().getBackgroundEffect().getEffectReferenceColor().setSchemeColor(9);
        tableStyle.getTableBackground().getBackgroundEffect().setEffectReferenceIndex(1L);
        com.belvovio.metadata.internal.tablestyles.TableStyleFormat format = tableStyle.getWholeTableTextStyle();
        format.setFontReference((byte) 2);
        format.getFontReferenceColor().setRed(0.0F);
        format.getFontReferenceColor().setGreen(0.0F);
        format.getFontReferenceColor().setBlue(0.0F);
        format.setTextColorKind((byte) 1);
        format.getTextColor().setSchemeColor(13);
        // All six whole-table borders again share one kind-2 triple: color 9 and reference index
        // 1.
        TableStyleBorders border = tableStyle.getWholeTableCellStyle();
        border.getLeftBorder().setLineKind((byte) 2);
        border.getLeftBorder().getLineReferenceColor().setSchemeColor(9);
        border.getLeftBorder().setLineReferenceIndex(1L);
        border.getRightBorder().setLineKind((byte) 2);
        border.getRightBorder().getLineReferenceColor().setSchemeColor(9);
        border.getRightBorder().setLineReferenceIndex(1L);
        border.getTopBorder().setLineKind((byte) 2);
        border.getTopBorder().getLineReferenceColor().setSchemeColor(9);
        border.getTopBorder().setLineReferenceIndex(1L);
        border.getBottomBorder().setLineKind((byte) 2);
        border.getBottomBorder().getLineReferenceColor().setSchemeColor(9);
        border.getBottomBorder().setLineReferenceIndex(1L);
        border.getInsideHorizontalBorder().setLineKind((byte) 2);
        border.getInsideHorizontalBorder().getLineReferenceColor().setSchemeColor(9);
        border.getInsideHorizontalBorder().setLineReferenceIndex(1L);
        border.getInsideVerticalBorder().setLineKind((byte) 2);
        border.getInsideVerticalBorder().getLineReferenceColor().setSchemeColor(9);
        border.getInsideVerticalBorder().setLineReferenceIndex(1L);
        border.getCellFill().setFillKind((byte) 1);
        border.getCellFill().getFill().setFillType((byte) 0);
        // Both band styles use solid color 9 with the same modifier code 5 and amount 0.4F as
        // Accent 5.
        tableStyle.getBand1HorizontalCellStyle().getCellFill().setFillKind((byte) 1);
        tableStyle.getBand1HorizontalCellStyle().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getBand1HorizontalCellStyle().getCellFill().getFill().getSolidFillColor().setSchemeColor(9);
        tableStyle.getBand1HorizontalCellStyle().getCellFill().getFill().getSolidFillColor().getModifiers().addModifier(5, 0.4F);
        tableStyle.getBand1VerticalCellStyle().getTopBorder().setLineKind((byte) 2);
        tableStyle.getBand1VerticalCellStyle().getTopBorder().getLineReferenceColor().setSchemeColor(9);
        tableStyle.getBand1VerticalCellStyle().getTopBorder().setLineReferenceIndex(1L);
        tableStyle.getBand1VerticalCellStyle().getBottomBorder().setLineKind((byte) 2);
        tableStyle.getBand1VerticalCellStyle().getBottomBorder().getLineReferenceColor().setSchemeColor(9);
        tableStyle.getBand1VerticalCellStyle().getBottomBorder().setLineReferenceIndex(1L);
        tableStyle.getBand1VerticalCellStyle().getCellFill().setFillKind((byte) 1);
        tableStyle.getBand1VerticalCellStyle().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getBand1VerticalCellStyle().getCellFill().getFill().getSolidFillColor().setSchemeColor(9);
        tableStyle.getBand1VerticalCellStyle().getCellFill().getFill().getSolidFillColor().getModifiers().addModifier(5, 0.4F);
        tableStyle.getLastColumnTextStyle().setBold((byte) 1);
        // As in Accent 5, the last column's left border alone takes reference index 2.
        tableStyle.getLastColumnCellStyle().getLeftBorder().setLineKind((byte) 2);
        tableStyle.getLastColumnCellStyle().getLeftBorder().getLineReferenceColor().setSchemeColor(9);
        tableStyle.getLastColumnCellStyle().getLeftBorder().setLineReferenceIndex(2L);
        tableStyle.getLastColumnCellStyle().getRightBorder().setLineKind((byte) 2);
        tableStyle.getLastColumnCellStyle().getRightBorder().getLineReferenceColor().setSchemeColor(9);
        tableStyle.getLastColumnCellStyle().getRightBorder().setLineReferenceIndex(1L);
        tableStyle.getLastColumnCellStyle().getTopBorder().setLineKind((byte) 2);
        tableStyle.getLastColumnCellStyle().getTopBorder().getLineReferenceColor().setSchemeColor(9);
        tableStyle.getLastColumnCellStyle().getTopBorder().setLineReferenceIndex(1L);
        tableStyle.getLastColumnCellStyle().getBottomBorder().setLineKind((byte) 2);
        tableStyle.getLastColumnCellStyle().getBottomBorder().getLineReferenceColor().setSchemeColor(9);
        tableStyle.getLastColumnCellStyle().getBottomBorder().setLineReferenceIndex(1L);
        tableStyle.getLastColumnCellStyle().getInsideHorizontalBorder().setLineKind((byte) 2);
        tableStyle.getLastColumnCellStyle().getInsideHorizontalBorder().getLineReferenceColor().setSchemeColor(9);
        tableStyle.getLastColumnCellStyle().getInsideHorizontalBorder().setLineReferenceIndex(1L);
        tableStyle.getLastColumnCellStyle().getInsideVerticalBorder().setLineKind((byte) 1);
        tableStyle.getLastColumnCellStyle().getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 0);
        tableStyle.getFirstColumnTextStyle().setBold((byte) 1);
        tableStyle.getFirstColumnCellStyle().getLeftBorder().setLineKind((byte) 2);
        tableStyle.getFirstColumnCellStyle().getLeftBorder().getLineReferenceColor().setSchemeColor(9);
        tableStyle.getFirstColumnCellStyle().getLeftBorder().setLineReferenceIndex(1L);
        tableStyle.getFirstColumnCellStyle().getRightBorder().setLineKind((byte) 2);
        tableStyle.getFirstColumnCellStyle().getRightBorder().getLineReferenceColor().setSchemeColor(9);
        // The first column's right border takes reference index 2, mirroring the last column's
        // left border.
        tableStyle.getFirstColumnCellStyle().getRightBorder().setLineReferenceIndex(2L);
        tableStyle.getFirstColumnCellStyle().getTopBorder().setLineKind((byte) 2);
        tableStyle.getFirstColumnCellStyle().getTopBorder().getLineReferenceColor().setSchemeColor(9);
        tableStyle.getFirstColumnCellStyle().getTopBorder().setLineReferenceIndex(1L);
        tableStyle.getFirstColumnCellStyle().getBottomBorder().setLineKind((byte) 2);
        tableStyle.getFirstColumnCellStyle().getBottomBorder().getLineReferenceColor().setSchemeColor(9);
        tableStyle.getFirstColumnCellStyle().getBottomBorder().setLineReferenceIndex(1L);
        tableStyle.getFirstColumnCellStyle().getInsideHorizontalBorder().setLineKind((byte) 2);
        tableStyle.getFirstColumnCellStyle().getInsideHorizontalBorder().getLineReferenceColor().setSchemeColor(9);
        tableStyle.getFirstColumnCellStyle().getInsideHorizontalBorder().setLineReferenceIndex(1L);
        tableStyle.getFirstColumnCellStyle().getInsideVerticalBorder().setLineKind((byte) 1);
        tableStyle.getFirstColumnCellStyle().getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 0);
        tableStyle.getLastRowTextStyle().setBold((byte) 1);
        tableStyle.getLastRowCellStyle().getLeftBorder().setLineKind((byte) 2);
        tableStyle.getLastRowCellStyle().getLeftBorder().getLineReferenceColor().setSchemeColor(9);
        tableStyle.getLastRowCellStyle().getLeftBorder().setLineReferenceIndex(1L);
        tableStyle.getLastRowCellStyle().getRightBorder().setLineKind((byte) 2);
        tableStyle.getLastRowCellStyle().getRightBorder().getLineReferenceColor().setSchemeColor(9);
        tableStyle.getLastRowCellStyle().getRightBorder().setLineReferenceIndex(1L);
        tableStyle.getLastRowCellStyle().getTopBorder().setLineKind((byte) 2);
        tableStyle.getLastRowCellStyle().getTopBorder().getLineReferenceColor().setSchemeColor(9);
        // The last row's top and bottom borders both take reference index 2, as in Accent 5.
        tableStyle.getLastRowCellStyle().getTopBorder().setLineReferenceIndex(2L);
        tableStyle.getLastRowCellStyle().getBottomBorder().setLineKind((byte) 2);
        tableStyle.getLastRowCellStyle().getBottomBorder().getLineReferenceColor().setSchemeColor(9);
        tableStyle.getLastRowCellStyle().getBottomBorder().setLineReferenceIndex(2L);
        tableStyle.getLastRowCellStyle().getInsideHorizontalBorder().setLineKind((byte) 1);
        tableStyle.getLastRowCellStyle().getInsideHorizontalBorder().getLine().getLineFill().setFillType((byte) 0);
        tableStyle.getLastRowCellStyle().getInsideVerticalBorder().setLineKind((byte) 1);
        tableStyle.getLastRowCellStyle().getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 0);
        tableStyle.getLastRowCellStyle().getCellFill().setFillKind((byte) 1);
        tableStyle.getLastRowCellStyle().getCellFill().getFill().setFillType((byte) 0);
        tableStyle.getFirstRowTextStyle().setFontReference((byte) 2);
        tableStyle.getFirstRowTextStyle().getFontReferenceColor().setRed(0.0F);
        tableStyle.getFirstRowTextStyle().getFontReferenceColor().setGreen(0.0F);
        tableStyle.getFirstRowTextStyle().getFontReferenceColor().setBlue(0.0F);
        tableStyle.getFirstRowTextStyle().setTextColorKind((byte) 1);
        // The first-row text color is 14, not the accent color 9, matching Accent 5.
        tableStyle.getFirstRowTextStyle().getTextColor().setSchemeColor(14);
        tableStyle.getFirstRowTextStyle().setBold((byte) 1);
        tableStyle.getFirstRowCellStyle().getLeftBorder().setLineKind((byte) 2);
        tableStyle.getFirstRowCellStyle().getLeftBorder().getLineReferenceColor().setSchemeColor(9);
        tableStyle.getFirstRowCellStyle().getLeftBorder().setLineReferenceIndex(1L);
        tableStyle.getFirstRowCellStyle().getRightBorder().setLineKind((byte) 2);
        tableStyle.getFirstRowCellStyle().getRightBorder().getLineReferenceColor().setSchemeColor(9);
        tableStyle.getFirstRowCellStyle().getRightBorder().setLineReferenceIndex(1L);
        tableStyle.getFirstRowCellStyle().getTopBorder().setLineKind((byte) 2);
        tableStyle.getFirstRowCellStyle().getTopBorder().getLineReferenceColor().setSchemeColor(9);
        tableStyle.getFirstRowCellStyle().getTopBorder().setLineReferenceIndex(1L);
        tableStyle.getFirstRowCellStyle().getBottomBorder().setLineKind((byte) 2);
        // The first-row bottom border keeps color 14 and index 2, the same override as in Accent
        // 5, so it does not follow the accent color.
        tableStyle.getFirstRowCellStyle().getBottomBorder().getLineReferenceColor().setSchemeColor(14);
        tableStyle.getFirstRowCellStyle().getBottomBorder().setLineReferenceIndex(2L);
        tableStyle.getFirstRowCellStyle().getInsideHorizontalBorder().setLineKind((byte) 1);
        tableStyle.getFirstRowCellStyle().getInsideHorizontalBorder().getLine().getLineFill().setFillType((byte) 0);
        tableStyle.getFirstRowCellStyle().getInsideVerticalBorder().setLineKind((byte) 1);
        tableStyle.getFirstRowCellStyle().getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 0);
        tableStyle.getFirstRowCellStyle().getCellFill().setFillKind((byte) 1);
        tableStyle.getFirstRowCellStyle().getCellFill().getFill().setFillType((byte) 1);
        // The header fill uses the accent color 9 with no modifier.
        tableStyle.getFirstRowCellStyle().getCellFill().getFill().getSolidFillColor().setSchemeColor(9);
        // Added after full configuration and then returned, as in the other presets.
        obj.add(tableStyle);
        return tableStyle;
    }

    /**
     * Unlike the themed presets, this one sets no table background and no banding or edge regions.
     * It defines only whole-table text and cell formatting, with every border given as an explicit
     * line rather than a reference. The parameter is named styles here instead of obj, but it is
     * used the same way: passed to the constructor and then receiving the add.
     */
    private static TableStyle createNoStyleTableGrid(StyleCollection styles) {
        TableStyle tableStyle = new TableStyle(styles, new com.belvovio.metadata.internal.tablestyles.ms.System.Guid("5940675A-B579-460E-94D1-54222C63F5DA"), "No Style, Table Grid");
        // Text uses the same font reference and zero RGB channels as the themed presets, but the
        // text color is scheme color 1 rather than 13 or 14.
        com.belvovio.metadata.internal.tablestyles.TableStyleFormat format = tableStyle.getWholeTableTextStyle();
        format.setFontReference((byte) 2);
        format.getFontReferenceColor().setRed(0.0F);
        format.getFontReferenceColor().setGreen(0.0F);
        format.getFontReferenceColor().setBlue(0.0F);
        format.setTextColorKind((byte) 1);
        format.getTextColor().setSchemeColor(1);
        // All six borders are set identically. Each uses kind 1 and an explicit line with a solid
        // fill (type 1) in scheme color 1, width 1.0 and compound type 0, so inside and outside
        // gridlines look the same.
        com.belvovio.metadata.internal.tablestyles.TableStyleBorders border = tableStyle.getWholeTableCellStyle();
        border.getLeftBorder().setLineKind((byte) 1);
        border.getLeftBorder().getLine().getLineFill().setFillType((byte) 1);
        border.getLeftBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(1);
        // Width is given as a double, 1.0, and compound type as a byte, 0; these two calls appear
        // only in this preset, because the themed presets take their borders from reference
        // indices instead.
        border.getLeftBorder().getLine().setWidth(1.0);
        border.getLeftBorder().getLine().setCompoundType((byte) 0);
        border.getRightBorder().setLineKind((byte) 1);
        border.getRightBorder().getLine().getLineFill().setFillType((byte) 1);
        border.getRightBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(1);
        border.getRightBorder().getLine().setWidth(1.0);
        border.getRightBorder().getLine().setCompoundType((byte) 0);
        border.getTopBorder().setLineKind((byte) 1);
        border.getTopBorder().getLine().getLineFill().setFillType((byte) 1);
        border.getTopBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(1);
        border.getTopBorder().getLine().setWidth(1.0);
        border.getTopBorder().getLine().setCompoundType((byte) 0);
        border.getBottomBorder().setLineKind((byte) 1);
        border.getBottomBorder().getLine().getLineFill().setFillType((byte) 1);
        border.getBottomBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(1);
        border.getBottomBorder().getLine().setWidth(1.0);
        border.getBottomBorder().getLine().setCompoundType((byte) 0);
        border.getInsideHorizontalBorder().setLineKind((byte) 1);
        border.getInsideHorizontalBorder().getLine().getLineFill().setFillType((byte) 1);
        border.getInsideHorizontalBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(1);
        border.getInsideHorizontalBorder().getLine().setWidth(1.0);
        border.getInsideHorizontalBorder().getLine().setCompoundType((byte) 0);
        border.getInsideVerticalBorder().setLineKind((byte) 1);
        border.getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 1);
        border.getInsideVerticalBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(1);
        border.getInsideVerticalBorder().getLine().setWidth(1.0);
        border.getInsideVerticalBorder().getLine().setCompoundType((byte) 0);
        // The cell fill is kind 1 with fill type 0, so cells rely on this setting and no banded
        // fill is added.
        border.getCellFill().setFillKind((byte) 1);
        border.getCellFill().getFill().setFillType((byte) 0);
        // The fully built style is added to the collection passed in and returned.
        styles.add(tableStyle);
        return tableStyle;
    }

    /**
     * Unlike Themed Style 1, the inside borders here are explicit kind-1 lines of fill type 0
     * rather than references. The bands use a lighter modifier amount, and the edge regions set
     * only the one border facing the table body. It also sets three corner cell styles, which the
     * other presets in this file leave untouched.
     */
    private static TableStyle createThemedStyle2Accent1(StyleCollection obj) {
        TableStyle tableStyle = new TableStyle(obj, new com.belvovio.metadata.internal.tablestyles.ms.System.Guid("D113A9D2-9D6B-4929-AA2D-F23B5EE8CBE7"), "Themed Style 2 - Accent 1");
        // Background fill and effect both refer to scheme color 4, each with reference index 3,
        // whereas Themed Style 1 uses indices 2 and 1.
        tableStyle.getTableBackground().getBackgroundFill().setFillKind((byte) 2);
        tableStyle.getTableBackground().getBackgroundFill().getFillReferenceColor().setSchemeColor(4);
        tableStyle.getTableBackground().getBackgroundFill().setFillReferenceIndex(3L);
        tableStyle.getTableBackground().getBackgroundEffect().setEffectKind((byte) 2);
        tableStyle.getTableBackground().getBackgroundEffect().getEffectReferenceColor().setSchemeColor(4);
        tableStyle.getTableBackground().getBackgroundEffect().setEffectReferenceIndex(3L);
        com.belvovio.metadata.internal.tablestyles.TableStyleFormat format = tableStyle.getWholeTableTextStyle();
        format.setFontReference((byte) 2);
        format.getFontReferenceColor().setRed(0.0F);
        format.getFontReferenceColor().setGreen(0.0F);
        format.getFontReferenceColor().setBlue(0.0F);
        format.setTextColorKind((byte) 1);
        // Whole-table text color is 14 here, compared with 13 in the Themed Style 1 presets.
        format.getTextColor().setSchemeColor(14);
        TableStyleBorders border = tableStyle.getWholeTableCellStyle();
        border.getLeftBorder().setLineKind((byte) 2);
        border.getLeftBorder().getLineReferenceColor().setSchemeColor(4);
        // Each outer border's reference color gets a modifier with code 0 and amount 0.5F, which
        // is repeated on all four outer borders. The inside borders below have no reference color,
        // so they take no modifier.
        border.getLeftBorder().getLineReferenceColor().getModifiers().addModifier(0, 0.5F);
        border.getLeftBorder().setLineReferenceIndex(1L);
        border.getRightBorder().setLineKind((byte) 2);
        border.getRightBorder().getLineReferenceColor().setSchemeColor(4);
        border.getRightBorder().getLineReferenceColor().getModifiers().addModifier(0, 0.5F);
        border.getRightBorder().setLineReferenceIndex(1L);
        border.getTopBorder().setLineKind((byte) 2);
        border.getTopBorder().getLineReferenceColor().setSchemeColor(4);
        border.getTopBorder().getLineReferenceColor().getModifiers().addModifier(0, 0.5F);
        border.getTopBorder().setLineReferenceIndex(1L);
        border.getBottomBorder().setLineKind((byte) 2);
        border.getBottomBorder().getLineReferenceColor().setSchemeColor(4);
        border.getBottomBorder().getLineReferenceColor().getModifiers().addModifier(0, 0.5F);
        border.getBottomBorder().setLineReferenceIndex(1L);
        // The inside horizontal and vertical borders are kind 1 with fill type 0, so only the four
        // outer borders carry the kind-2 reference.
        border.getInsideHorizontalBorder().setLineKind((byte) 1);
        border.getInsideHorizontalBorder().getLine().getLineFill().setFillType((byte) 0);
        border.getInsideVerticalBorder().setLineKind((byte) 1);
        border.getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 0);
        border.getCellFill().setFillKind((byte) 1);
        border.getCellFill().getFill().setFillType((byte) 0);
        // Both band directions use a solid fill of scheme color 14 with modifier code 5 at amount
        // 0.2F, half the 0.4F used in Themed Style 1.
        tableStyle.getBand1HorizontalCellStyle().getCellFill().setFillKind((byte) 1);
        tableStyle.getBand1HorizontalCellStyle().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getBand1HorizontalCellStyle().getCellFill().getFill().getSolidFillColor().setSchemeColor(14);
        tableStyle.getBand1HorizontalCellStyle().getCellFill().getFill().getSolidFillColor().getModifiers().addModifier(5, 0.2F);
        tableStyle.getBand1VerticalCellStyle().getCellFill().setFillKind((byte) 1);
        tableStyle.getBand1VerticalCellStyle().getCellFill().getFill().setFillType((byte) 1);
        tableStyle.getBand1VerticalCellStyle().getCellFill().getFill().getSolidFillColor().setSchemeColor(14);
        tableStyle.getBand1VerticalCellStyle().getCellFill().getFill().getSolidFillColor().getModifiers().addModifier(5, 0.2F);
        // Bold last column plus a single left border in color 14 at reference index 2; unlike
        // Themed Style 1, no other borders are set for this column.
        tableStyle.getLastColumnTextStyle().setBold((byte) 1);
        tableStyle.getLastColumnCellStyle().getLeftBorder().setLineKind((byte) 2);
        tableStyle.getLastColumnCellStyle().getLeftBorder().getLineReferenceColor().setSchemeColor(14);
        tableStyle.getLastColumnCellStyle().getLeftBorder().setLineReferenceIndex(2L);
        // The first column mirrors the last: bold text and only its right border, with color 14
        // and index 2.
        tableStyle.getFirstColumnTextStyle().setBold((byte) 1);
        tableStyle.getFirstColumnCellStyle().getRightBorder().setLineKind((byte) 2);
        tableStyle.getFirstColumnCellStyle().getRightBorder().getLineReferenceColor().setSchemeColor(14);
        tableStyle.getFirstColumnCellStyle().getRightBorder().setLineReferenceIndex(2L);
        // The last row sets only its top border (color 14, index 2) and a kind-1 fill of type 0,
        // leaving its bottom edge to the whole-table border.
        tableStyle.getLastRowTextStyle().setBold((byte) 1);
        tableStyle.getLastRowCellStyle().getTopBorder().setLineKind((byte) 2);
        tableStyle.getLastRowCellStyle().getTopBorder().getLineReferenceColor().setSchemeColor(14);
        tableStyle.getLastRowCellStyle().getTopBorder().setLineReferenceIndex(2L);
        tableStyle.getLastRowCellStyle().getCellFill().setFillKind((byte) 1);
        tableStyle.getLastRowCellStyle().getCellFill().getFill().setFillType((byte) 0);
        // The bottom-right corner cell clears its left and top borders with kind 1 and fill type
        // 0. These are the edges that would otherwise receive the last column's left border and
        // the last row's top border.
        tableStyle.getSouthEastCellStyle().getLeftBorder().setLineKind((byte) 1);
        tableStyle.getSouthEastCellStyle().getLeftBorder().getLine().getLineFill().setFillType((byte) 0);
        tableStyle.getSouthEastCellStyle().getTopBorder().setLineKind((byte) 1);
        tableStyle.getSouthEastCellStyle().getTopBorder().getLine().getLineFill().setFillType((byte) 0);
        // The bottom-left corner does the same for its right and top borders, the edges shared
        // with the first column's right border and the last row's top border.
        tableStyle.getSouthWestCellStyle().getRightBorder().setLineKind((byte) 1);
        tableStyle.getSouthWestCellStyle().getRightBorder().getLine().getLineFill().setFillType((byte) 0);
        tableStyle.getSouthWestCellStyle().getTopBorder().setLineKind((byte) 1);
        tableStyle.getSouthWestCellStyle().getTopBorder().getLine().getLineFill().setFillType((byte) 0);
        // In this preset the header text is only set bold; no font reference or text color
        // override is applied, unlike Themed Style 1.
        tableStyle.getFirstRowTextStyle().setBold((byte) 1);
        tableStyle.getFirstRowCellStyle().getBottomBorder().setLineKind((byte) 2);
        tableStyle.getFirstRowCellStyle().getBottomBorder().getLineReferenceColor().setSchemeColor(14);
        // The header's bottom border uses reference index 3, the only border index of 3 in this
        // file.
        tableStyle.getFirstRowCellStyle().getBottomBorder().setLineReferenceIndex(3L);
        // The header fill is kind 1 with type 0 rather than the solid accent fill used by Themed
        // Style 1.
        tableStyle.getFirstRowCellStyle().getCellFill().setFillKind((byte) 1);
        tableStyle.getFirstRowCellStyle().getCellFill().getFill().setFillType((byte) 0);
        // The top-right corner clears its bottom border with kind 1 and fill type 0, the edge
        // shared with the header's index-3 bottom border.
        tableStyle.getNorthEastCellStyle().getBottomBorder().setLineKind((byte) 1);
        tableStyle.getNorthEastCellStyle().getBottomBorder().getLine().getLineFill().setFillType((byte) 0);
        // The style is added only after the corner cells are configured, then returned to the
        // caller.
        obj.add(tableStyle);
        return tableStyle;
    }
}
