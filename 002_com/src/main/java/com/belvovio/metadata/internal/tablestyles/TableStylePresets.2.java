/*
 * Builds three built-in table styles that differ only in their identifier, display name and the
 * theme color index used for borders and text: 5, 6 and 7. Each private factory creates a
 * TableStyle bound to the given collection and sets the whole-table lines, the base format, the
 * row layout and a fixed series of cell regions through chained accessors. It then adds the
 * finished style to the collection and returns it. The methods share no state, and each call
 * builds a new style object; configuration always runs before the add, so the collection only
 * receives a fully set-up style.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.Guid;

// Factory methods for built-in table styles; each one configures a preset and adds it to the given collection.
class TableStylePresets
{
    /**
     * Builds the preset whose accent parts all use theme color 5, with fixed theme colors 13 and
     * 14 kept for the base and separator formats and one corner border. Setup runs in this order:
     * whole-table lines, base format, row layout, then each cell region, and finally registration
     * in parent. A null parent fails with a NullPointerException at the latest at the add call.
     * Calling it twice builds two separate objects with the same identifier and name.
     */
    private static TableStyle createThemedStyleAccent2(StyleCollection parent)
    {
        // The identifier and name are fixed literals, so every call produces a style with the same
        // identity; only the theme color arguments below tell this preset apart from its two
        // siblings.
        TableStyle style = new TableStyle(parent, new Guid("284E427A-3D55-4303-BF80-6455036E1DE7"), "Themed Style 1 - Accent 2");
        // Style code 2 is always followed by a color and a width in this file, and the inner lines
        // get width 2 while the outline below gets width 1, so inner grid lines are set wider than
        // the table border.
        style.wholeTable().innerLines().setStyle((byte)2);
        style.wholeTable().innerLines().getColor().setThemeColor(5);
        style.wholeTable().innerLines().setWidth(2L);
        style.wholeTable().outline().setStyle((byte)2);
        style.wholeTable().outline().getColor().setThemeColor(5);
        style.wholeTable().outline().setWidth(1L);

        // Later setters reach the format through this local, so they only affect the style if
        // format() hands back the style's own part rather than a detached value.
        TableStyleFormat format = style.format();
        // Fill type 2 with three zero component values and alignment 1 is the same sequence used
        // for separatorFormat further down; the two blocks differ only in theme color, 13 here and
        // 14 there.
        format.setFillType((byte)2);
        format.colorValues().setValueA(0.0F);
        format.colorValues().setValueB(0.0F);
        format.colorValues().setValueC(0.0F);
        format.setAlignment((byte)1);
        // Theme color 13 is the same in all three presets and is not the accent index, so changing
        // the accent of a preset must leave this value alone.
        format.getColorTarget().setThemeColor(13);

        // In the row layout, all six positions (banded columns and rows, first and last column,
        // header and last row) get style 2, the accent color and width 1. The whole-table entry
        // gets style 1 with fill type 0 instead of a color.
        RowLayout rows = style.rows();
        rows.bandedColumns().setStyle((byte)2);
        rows.bandedColumns().getColor().setThemeColor(5);
        rows.bandedColumns().setWidth(1L);
        rows.bandedRows().setStyle((byte)2);
        rows.bandedRows().getColor().setThemeColor(5);
        rows.bandedRows().setWidth(1L);
        rows.firstColumn().setStyle((byte)2);
        rows.firstColumn().getColor().setThemeColor(5);
        rows.firstColumn().setWidth(1L);
        rows.headerRow().setStyle((byte)2);
        rows.headerRow().getColor().setThemeColor(5);
        rows.headerRow().setWidth(1L);
        rows.lastColumn().setStyle((byte)2);
        rows.lastColumn().getColor().setThemeColor(5);
        rows.lastColumn().setWidth(1L);
        rows.lastRow().setStyle((byte)2);
        rows.lastRow().getColor().setThemeColor(5);
        rows.lastRow().setWidth(1L);
        // Style code 1 is paired here with a fill type rather than a color and width; the same
        // pairing recurs for every style-1 entry that has further settings.
        rows.wholeTableSettings().setStyle((byte)1);
        rows.wholeTableSettings().getFill().setFillType((byte)0);

        // Header cells only set their whole-table entry: a fill of type 1 whose text color is the
        // accent, darkened through a luminance modifier.
        style.headerCells().wholeTableSettings().setStyle((byte)1);
        style.headerCells().wholeTableSettings().getFill().setFillType((byte)1);
        style.headerCells().wholeTableSettings().getFill().getTextColor().setThemeColor(5);
        // The luminance modifier is applied to the header text here and to the first-column text
        // below, but not to the corner-cell text at the end of the method, which uses the plain
        // accent.
        style.headerCells().wholeTableSettings().getFill().getTextColor().getLumMod().setValue(5, 0.4F);

        // First-column cells draw accent borders of width 1 on their first-column and header-row
        // sides and repeat the header cells' text fill, luminance modifier included, so both
        // regions render text alike.
        style.firstColumnCells().firstColumn().setStyle((byte)2);
        style.firstColumnCells().firstColumn().getColor().setThemeColor(5);
        style.firstColumnCells().firstColumn().setWidth(1L);
        style.firstColumnCells().headerRow().setStyle((byte)2);
        style.firstColumnCells().headerRow().getColor().setThemeColor(5);
        style.firstColumnCells().headerRow().setWidth(1L);
        style.firstColumnCells().wholeTableSettings().setStyle((byte)1);
        style.firstColumnCells().wholeTableSettings().getFill().setFillType((byte)1);
        style.firstColumnCells().wholeTableSettings().getFill().getTextColor().setThemeColor(5);
        style.firstColumnCells().wholeTableSettings().getFill().getTextColor().getLumMod().setValue(5, 0.4F);

        // Last-row cells and banded-row cells set only style code 1, with no fill, color or width
        // after it.
        style.lastRowCells().setStyle((byte)1);

        // Last-column cells set six border positions. Only banded columns get width 2; the other
        // four style-2 sides use width 1. The last-row side takes style 1 and fill type 0, set
        // through its line format.
        style.lastColumnCells().bandedColumns().setStyle((byte)2);
        style.lastColumnCells().bandedColumns().getColor().setThemeColor(5);
        style.lastColumnCells().bandedColumns().setWidth(2L);
        style.lastColumnCells().bandedRows().setStyle((byte)2);
        style.lastColumnCells().bandedRows().getColor().setThemeColor(5);
        style.lastColumnCells().bandedRows().setWidth(1L);
        style.lastColumnCells().firstColumn().setStyle((byte)2);
        style.lastColumnCells().firstColumn().getColor().setThemeColor(5);
        style.lastColumnCells().firstColumn().setWidth(1L);
        style.lastColumnCells().headerRow().setStyle((byte)2);
        style.lastColumnCells().headerRow().getColor().setThemeColor(5);
        style.lastColumnCells().headerRow().setWidth(1L);
        style.lastColumnCells().lastColumn().setStyle((byte)2);
        style.lastColumnCells().lastColumn().getColor().setThemeColor(5);
        style.lastColumnCells().lastColumn().setWidth(1L);
        style.lastColumnCells().lastRow().setStyle((byte)1);
        // The fill is reached through getLineFormat() here, not through getFill() directly as in
        // the whole-table entries, so the two kinds of entry expose their fill by different paths.
        style.lastColumnCells().lastRow().getLineFormat().getFill().setFillType((byte)0);

        // Matches the last-row cells entry: style code 1 alone, nothing more.
        style.bandedRowCells().setStyle((byte)1);

        // Banded-column cells mirror the last-column cells layout, except that here the
        // banded-rows side is the one widened to 2 and banded columns fall back to width 1.
        style.bandedColumnCells().bandedColumns().setStyle((byte)2);
        style.bandedColumnCells().bandedColumns().getColor().setThemeColor(5);
        style.bandedColumnCells().bandedColumns().setWidth(1L);
        style.bandedColumnCells().bandedRows().setStyle((byte)2);
        style.bandedColumnCells().bandedRows().getColor().setThemeColor(5);
        style.bandedColumnCells().bandedRows().setWidth(2L);
        style.bandedColumnCells().firstColumn().setStyle((byte)2);
        style.bandedColumnCells().firstColumn().getColor().setThemeColor(5);
        style.bandedColumnCells().firstColumn().setWidth(1L);
        style.bandedColumnCells().headerRow().setStyle((byte)2);
        style.bandedColumnCells().headerRow().getColor().setThemeColor(5);
        style.bandedColumnCells().headerRow().setWidth(1L);
        style.bandedColumnCells().lastColumn().setStyle((byte)2);
        style.bandedColumnCells().lastColumn().getColor().setThemeColor(5);
        style.bandedColumnCells().lastColumn().setWidth(1L);
        style.bandedColumnCells().lastRow().setStyle((byte)1);
        style.bandedColumnCells().lastRow().getLineFormat().getFill().setFillType((byte)0);

        // The even-row format gets only style code 1; its borders are set separately through
        // evenRowCells below.
        style.evenRowFormat().setStyle((byte)1);

        // Even-row cells widen the first-column and header-row sides to 2. The last-column and
        // last-row sides switch to style 1 with fill type 0, as does the whole-table entry, so
        // only four sides carry accent borders.
        style.evenRowCells().bandedColumns().setStyle((byte)2);
        style.evenRowCells().bandedColumns().getColor().setThemeColor(5);
        style.evenRowCells().bandedColumns().setWidth(1L);
        style.evenRowCells().bandedRows().setStyle((byte)2);
        style.evenRowCells().bandedRows().getColor().setThemeColor(5);
        style.evenRowCells().bandedRows().setWidth(1L);
        style.evenRowCells().firstColumn().setStyle((byte)2);
        style.evenRowCells().firstColumn().getColor().setThemeColor(5);
        style.evenRowCells().firstColumn().setWidth(2L);
        style.evenRowCells().headerRow().setStyle((byte)2);
        style.evenRowCells().headerRow().getColor().setThemeColor(5);
        style.evenRowCells().headerRow().setWidth(2L);
        style.evenRowCells().lastColumn().setStyle((byte)1);
        style.evenRowCells().lastColumn().getLineFormat().getFill().setFillType((byte)0);
        style.evenRowCells().lastRow().setStyle((byte)1);
        style.evenRowCells().lastRow().getLineFormat().getFill().setFillType((byte)0);
        style.evenRowCells().wholeTableSettings().setStyle((byte)1);
        style.evenRowCells().wholeTableSettings().getFill().setFillType((byte)0);

        // Repeats the base format sequence from the top of the method with theme color 14 instead
        // of 13, then adds style code 1, which the base format never sets.
        style.separatorFormat().setFillType((byte)2);
        style.separatorFormat().colorValues().setValueA(0.0F);
        style.separatorFormat().colorValues().setValueB(0.0F);
        style.separatorFormat().colorValues().setValueC(0.0F);
        style.separatorFormat().setAlignment((byte)1);
        style.separatorFormat().getColorTarget().setThemeColor(14);
        // This call comes last in the block, after the fill, color values, alignment and color
        // target are already set.
        style.separatorFormat().setStyle((byte)1);

        // Corner cells reuse the even-row layout, with widths of 1 for the first three sides and
        // accent borders on four of them.
        style.cornerCells().bandedColumns().setStyle((byte)2);
        style.cornerCells().bandedColumns().getColor().setThemeColor(5);
        style.cornerCells().bandedColumns().setWidth(1L);
        style.cornerCells().bandedRows().setStyle((byte)2);
        style.cornerCells().bandedRows().getColor().setThemeColor(5);
        style.cornerCells().bandedRows().setWidth(1L);
        style.cornerCells().firstColumn().setStyle((byte)2);
        style.cornerCells().firstColumn().getColor().setThemeColor(5);
        style.cornerCells().firstColumn().setWidth(1L);
        // The header-row side of corner cells is the one border in the method that uses the fixed
        // theme color 14 rather than the accent, with width 2.
        style.cornerCells().headerRow().setStyle((byte)2);
        style.cornerCells().headerRow().getColor().setThemeColor(14);
        style.cornerCells().headerRow().setWidth(2L);
        style.cornerCells().lastColumn().setStyle((byte)1);
        style.cornerCells().lastColumn().getLineFormat().getFill().setFillType((byte)0);
        style.cornerCells().lastRow().setStyle((byte)1);
        style.cornerCells().lastRow().getLineFormat().getFill().setFillType((byte)0);
        // The whole-table text fill takes the accent color without the luminance modifier used for
        // header and first-column text, so corner text uses the plain accent.
        style.cornerCells().wholeTableSettings().setStyle((byte)1);
        style.cornerCells().wholeTableSettings().getFill().setFillType((byte)1);
        style.cornerCells().wholeTableSettings().getFill().getTextColor().setThemeColor(5);

        // The style joins the collection only here, after every part above has been set; moving
        // this call earlier would hand the collection a partly configured style.
        parent.add(style);
        // Returns the same object that was just added, so callers can keep using it without
        // looking it up in parent.
        return style;
    }

    /**
     * Same construction as the accent-2 preset, step for step, with accent theme color 6 in every
     * place that preset uses 5. Theme colors 13 and 14, all style codes, fill types and widths are
     * unchanged.
     */
    private static TableStyle createThemedStyleAccent3(StyleCollection parent)
    {
        // Has its own fixed identifier and name, so this preset and the accent-2 one can sit in
        // one collection as separate styles.
        TableStyle style = new TableStyle(parent, new Guid("69C7853C-536D-4A76-A0AE-DD22124D55A5"), "Themed Style 1 - Accent 3");
        style.wholeTable().innerLines().setStyle((byte)2);
        // From here on, every accent border and text color uses index 6. A change to one accent
        // preset's layout has to be repeated in all three methods to keep them consistent.
        style.wholeTable().innerLines().getColor().setThemeColor(6);
        style.wholeTable().innerLines().setWidth(2L);
        style.wholeTable().outline().setStyle((byte)2);
        style.wholeTable().outline().getColor().setThemeColor(6);
        style.wholeTable().outline().setWidth(1L);

        TableStyleFormat format = style.format();
        format.setFillType((byte)2);
        format.colorValues().setValueA(0.0F);
        format.colorValues().setValueB(0.0F);
        format.colorValues().setValueC(0.0F);
        format.setAlignment((byte)1);
        // The base format color stays at 13 here too, not the accent index, matching the other
        // presets.
        format.getColorTarget().setThemeColor(13);

        RowLayout rows = style.rows();
        rows.bandedColumns().setStyle((byte)2);
        rows.bandedColumns().getColor().setThemeColor(6);
        rows.bandedColumns().setWidth(1L);
        rows.bandedRows().setStyle((byte)2);
        rows.bandedRows().getColor().setThemeColor(6);
        rows.bandedRows().setWidth(1L);
        rows.firstColumn().setStyle((byte)2);
        rows.firstColumn().getColor().setThemeColor(6);
        rows.firstColumn().setWidth(1L);
        rows.headerRow().setStyle((byte)2);
        rows.headerRow().getColor().setThemeColor(6);
        rows.headerRow().setWidth(1L);
        rows.lastColumn().setStyle((byte)2);
        rows.lastColumn().getColor().setThemeColor(6);
        rows.lastColumn().setWidth(1L);
        rows.lastRow().setStyle((byte)2);
        rows.lastRow().getColor().setThemeColor(6);
        rows.lastRow().setWidth(1L);
        rows.wholeTableSettings().setStyle((byte)1);
        rows.wholeTableSettings().getFill().setFillType((byte)0);

        style.headerCells().wholeTableSettings().setStyle((byte)1);
        style.headerCells().wholeTableSettings().getFill().setFillType((byte)1);
        // Header text uses the accent color 6 with the same luminance modifier arguments as the
        // accent-2 preset.
        style.headerCells().wholeTableSettings().getFill().getTextColor().setThemeColor(6);
        style.headerCells().wholeTableSettings().getFill().getTextColor().getLumMod().setValue(5, 0.4F);

        style.firstColumnCells().firstColumn().setStyle((byte)2);
        style.firstColumnCells().firstColumn().getColor().setThemeColor(6);
        style.firstColumnCells().firstColumn().setWidth(1L);
        style.firstColumnCells().headerRow().setStyle((byte)2);
        style.firstColumnCells().headerRow().getColor().setThemeColor(6);
        style.firstColumnCells().headerRow().setWidth(1L);
        style.firstColumnCells().wholeTableSettings().setStyle((byte)1);
        style.firstColumnCells().wholeTableSettings().getFill().setFillType((byte)1);
        style.firstColumnCells().wholeTableSettings().getFill().getTextColor().setThemeColor(6);
        style.firstColumnCells().wholeTableSettings().getFill().getTextColor().getLumMod().setValue(5, 0.4F);

        style.lastRowCells().setStyle((byte)1);

        style.lastColumnCells().bandedColumns().setStyle((byte)2);
        style.lastColumnCells().bandedColumns().getColor().setThemeColor(6);
        style.lastColumnCells().bandedColumns().setWidth(2L);
        style.lastColumnCells().bandedRows().setStyle((byte)2);
        style.lastColumnCells().bandedRows().getColor().setThemeColor(6);
        style.lastColumnCells().bandedRows().setWidth(1L);
        style.lastColumnCells().firstColumn().setStyle((byte)2);
        style.lastColumnCells().firstColumn().getColor().setThemeColor(6);
        style.lastColumnCells().firstColumn().setWidth(1L);
        style.lastColumnCells().headerRow().setStyle((byte)2);
        style.lastColumnCells().headerRow().getColor().setThemeColor(6);
        style.lastColumnCells().headerRow().setWidth(1L);
        style.lastColumnCells().lastColumn().setStyle((byte)2);
        style.lastColumnCells().lastColumn().getColor().setThemeColor(6);
        style.lastColumnCells().lastColumn().setWidth(1L);
        style.lastColumnCells().lastRow().setStyle((byte)1);
        style.lastColumnCells().lastRow().getLineFormat().getFill().setFillType((byte)0);

        style.bandedRowCells().setStyle((byte)1);

        style.bandedColumnCells().bandedColumns().setStyle((byte)2);
        style.bandedColumnCells().bandedColumns().getColor().setThemeColor(6);
        style.bandedColumnCells().bandedColumns().setWidth(1L);
        style.bandedColumnCells().bandedRows().setStyle((byte)2);
        style.bandedColumnCells().bandedRows().getColor().setThemeColor(6);
        style.bandedColumnCells().bandedRows().setWidth(2L);
        style.bandedColumnCells().firstColumn().setStyle((byte)2);
        style.bandedColumnCells().firstColumn().getColor().setThemeColor(6);
        style.bandedColumnCells().firstColumn().setWidth(1L);
        style.bandedColumnCells().headerRow().setStyle((byte)2);
        style.bandedColumnCells().headerRow().getColor().setThemeColor(6);
        style.bandedColumnCells().headerRow().setWidth(1L);
        style.bandedColumnCells().lastColumn().setStyle((byte)2);
        style.bandedColumnCells().lastColumn().getColor().setThemeColor(6);
        style.bandedColumnCells().lastColumn().setWidth(1L);
        style.bandedColumnCells().lastRow().setStyle((byte)1);
        style.bandedColumnCells().lastRow().getLineFormat().getFill().setFillType((byte)0);

        style.evenRowFormat().setStyle((byte)1);

        style.evenRowCells().bandedColumns().setStyle((byte)2);
        style.evenRowCells().bandedColumns().getColor().setThemeColor(6);
        style.evenRowCells().bandedColumns().setWidth(1L);
        style.evenRowCells().bandedRows().setStyle((byte)2);
        style.evenRowCells().bandedRows().getColor().setThemeColor(6);
        style.evenRowCells().bandedRows().setWidth(1L);
        style.evenRowCells().firstColumn().setStyle((byte)2);
        style.evenRowCells().firstColumn().getColor().setThemeColor(6);
        style.evenRowCells().firstColumn().setWidth(2L);
        style.evenRowCells().headerRow().setStyle((byte)2);
        style.evenRowCells().headerRow().getColor().setThemeColor(6);
        style.evenRowCells().headerRow().setWidth(2L);
        style.evenRowCells().lastColumn().setStyle((byte)1);
        style.evenRowCells().lastColumn().getLineFormat().getFill().setFillType((byte)0);
        style.evenRowCells().lastRow().setStyle((byte)1);
        style.evenRowCells().lastRow().getLineFormat().getFill().setFillType((byte)0);
        style.evenRowCells().wholeTableSettings().setStyle((byte)1);
        style.evenRowCells().wholeTableSettings().getFill().setFillType((byte)0);

        style.separatorFormat().setFillType((byte)2);
        style.separatorFormat().colorValues().setValueA(0.0F);
        style.separatorFormat().colorValues().setValueB(0.0F);
        style.separatorFormat().colorValues().setValueC(0.0F);
        style.separatorFormat().setAlignment((byte)1);
        style.separatorFormat().getColorTarget().setThemeColor(14);
        style.separatorFormat().setStyle((byte)1);

        style.cornerCells().bandedColumns().setStyle((byte)2);
        style.cornerCells().bandedColumns().getColor().setThemeColor(6);
        style.cornerCells().bandedColumns().setWidth(1L);
        style.cornerCells().bandedRows().setStyle((byte)2);
        style.cornerCells().bandedRows().getColor().setThemeColor(6);
        style.cornerCells().bandedRows().setWidth(1L);
        style.cornerCells().firstColumn().setStyle((byte)2);
        style.cornerCells().firstColumn().getColor().setThemeColor(6);
        style.cornerCells().firstColumn().setWidth(1L);
        style.cornerCells().headerRow().setStyle((byte)2);
        // Only the corner header-row border keeps the fixed index 14 instead of 6, with width 2,
        // as in the accent-2 preset.
        style.cornerCells().headerRow().getColor().setThemeColor(14);
        style.cornerCells().headerRow().setWidth(2L);
        style.cornerCells().lastColumn().setStyle((byte)1);
        style.cornerCells().lastColumn().getLineFormat().getFill().setFillType((byte)0);
        style.cornerCells().lastRow().setStyle((byte)1);
        style.cornerCells().lastRow().getLineFormat().getFill().setFillType((byte)0);
        style.cornerCells().wholeTableSettings().setStyle((byte)1);
        style.cornerCells().wholeTableSettings().getFill().setFillType((byte)1);
        // As in the accent-2 preset, corner text takes the accent with no luminance modifier.
        style.cornerCells().wholeTableSettings().getFill().getTextColor().setThemeColor(6);

        // Registration happens last, after configuration, as in the accent-2 preset.
        parent.add(style);
        return style;
    }

    /**
     * Same construction again with accent theme color 7 in place of 5. Identifier and name are the
     * only other differences from the two methods above.
     */
    private static TableStyle createThemedStyleAccent4(StyleCollection parent)
    {
        // Third fixed identifier, distinct from the other two presets in this file.
        TableStyle style = new TableStyle(parent, new Guid("775DCB02-9BB8-47FD-8907-85C794F793BA"), "Themed Style 1 - Accent 4");
        style.wholeTable().innerLines().setStyle((byte)2);
        // Inner lines again get width 2 against width 1 for the outline, now in accent color 7.
        style.wholeTable().innerLines().getColor().setThemeColor(7);
        style.wholeTable().innerLines().setWidth(2L);
        style.wholeTable().outline().setStyle((byte)2);
        style.wholeTable().outline().getColor().setThemeColor(7);
        style.wholeTable().outline().setWidth(1L);

        TableStyleFormat format = style.format();
        format.setFillType((byte)2);
        format.colorValues().setValueA(0.0F);
        format.colorValues().setValueB(0.0F);
        format.colorValues().setValueC(0.0F);
        format.setAlignment((byte)1);
        // The base format keeps theme color 13 in this preset as well.
        format.getColorTarget().setThemeColor(13);

        RowLayout rows = style.rows();
        rows.bandedColumns().setStyle((byte)2);
        rows.bandedColumns().getColor().setThemeColor(7);
        rows.bandedColumns().setWidth(1L);
        rows.bandedRows().setStyle((byte)2);
        rows.bandedRows().getColor().setThemeColor(7);
        rows.bandedRows().setWidth(1L);
        rows.firstColumn().setStyle((byte)2);
        rows.firstColumn().getColor().setThemeColor(7);
        rows.firstColumn().setWidth(1L);
        rows.headerRow().setStyle((byte)2);
        rows.headerRow().getColor().setThemeColor(7);
        rows.headerRow().setWidth(1L);
        rows.lastColumn().setStyle((byte)2);
        rows.lastColumn().getColor().setThemeColor(7);
        rows.lastColumn().setWidth(1L);
        rows.lastRow().setStyle((byte)2);
        rows.lastRow().getColor().setThemeColor(7);
        rows.lastRow().setWidth(1L);
        rows.wholeTableSettings().setStyle((byte)1);
        rows.wholeTableSettings().getFill().setFillType((byte)0);

        style.headerCells().wholeTableSettings().setStyle((byte)1);
        style.headerCells().wholeTableSettings().getFill().setFillType((byte)1);
        style.headerCells().wholeTableSettings().getFill().getTextColor().setThemeColor(7);
        // Header text fill uses accent 7 with the same luminance modifier as the other two
        // presets.
        style.headerCells().wholeTableSettings().getFill().getTextColor().getLumMod().setValue(5, 0.4F);

        style.firstColumnCells().firstColumn().setStyle((byte)2);
        style.firstColumnCells().firstColumn().getColor().setThemeColor(7);
        style.firstColumnCells().firstColumn().setWidth(1L);
        style.firstColumnCells().headerRow().setStyle((byte)2);
        style.firstColumnCells().headerRow().getColor().setThemeColor(7);
        style.firstColumnCells().headerRow().setWidth(1L);
        style.firstColumnCells().wholeTableSettings().setStyle((byte)1);
        style.firstColumnCells().wholeTableSettings().getFill().setFillType((byte)1);
        style.firstColumnCells().wholeTableSettings().getFill().getTextColor().setThemeColor(7);
        style.firstColumnCells().wholeTableSettings().getFill().getTextColor().getLumMod().setValue(5, 0.4F);

        style.lastRowCells().setStyle((byte)1);

        style.lastColumnCells().bandedColumns().setStyle((byte)2);
        style.lastColumnCells().bandedColumns().getColor().setThemeColor(7);
        style.lastColumnCells().bandedColumns().setWidth(2L);
        style.lastColumnCells().bandedRows().setStyle((byte)2);
        style.lastColumnCells().bandedRows().getColor().setThemeColor(7);
        style.lastColumnCells().bandedRows().setWidth(1L);
        style.lastColumnCells().firstColumn().setStyle((byte)2);
        style.lastColumnCells().firstColumn().getColor().setThemeColor(7);
        style.lastColumnCells().firstColumn().setWidth(1L);
        style.lastColumnCells().headerRow().setStyle((byte)2);
        style.lastColumnCells().headerRow().getColor().setThemeColor(7);
        style.lastColumnCells().headerRow().setWidth(1L);
        style.lastColumnCells().lastColumn().setStyle((byte)2);
        style.lastColumnCells().lastColumn().getColor().setThemeColor(7);
        style.lastColumnCells().lastColumn().setWidth(1L);
        style.lastColumnCells().lastRow().setStyle((byte)1);
        style.lastColumnCells().lastRow().getLineFormat().getFill().setFillType((byte)0);

        style.bandedRowCells().setStyle((byte)1);

        style.bandedColumnCells().bandedColumns().setStyle((byte)2);
        style.bandedColumnCells().bandedColumns().getColor().setThemeColor(7);
        style.bandedColumnCells().bandedColumns().setWidth(1L);
        style.bandedColumnCells().bandedRows().setStyle((byte)2);
        style.bandedColumnCells().bandedRows().getColor().setThemeColor(7);
        style.bandedColumnCells().bandedRows().setWidth(2L);
        style.bandedColumnCells().firstColumn().setStyle((byte)2);
        style.bandedColumnCells().firstColumn().getColor().setThemeColor(7);
        style.bandedColumnCells().firstColumn().setWidth(1L);
        style.bandedColumnCells().headerRow().setStyle((byte)2);
        style.bandedColumnCells().headerRow().getColor().setThemeColor(7);
        style.bandedColumnCells().headerRow().setWidth(1L);
        style.bandedColumnCells().lastColumn().setStyle((byte)2);
        style.bandedColumnCells().lastColumn().getColor().setThemeColor(7);
        style.bandedColumnCells().lastColumn().setWidth(1L);
        style.bandedColumnCells().lastRow().setStyle((byte)1);
        style.bandedColumnCells().lastRow().getLineFormat().getFill().setFillType((byte)0);

        style.evenRowFormat().setStyle((byte)1);

        style.evenRowCells().bandedColumns().setStyle((byte)2);
        style.evenRowCells().bandedColumns().getColor().setThemeColor(7);
        style.evenRowCells().bandedColumns().setWidth(1L);
        style.evenRowCells().bandedRows().setStyle((byte)2);
        style.evenRowCells().bandedRows().getColor().setThemeColor(7);
        style.evenRowCells().bandedRows().setWidth(1L);
        style.evenRowCells().firstColumn().setStyle((byte)2);
        style.evenRowCells().firstColumn().getColor().setThemeColor(7);
        style.evenRowCells().firstColumn().setWidth(2L);
        style.evenRowCells().headerRow().setStyle((byte)2);
        style.evenRowCells().headerRow().getColor().setThemeColor(7);
        style.evenRowCells().headerRow().setWidth(2L);
        style.evenRowCells().lastColumn().setStyle((byte)1);
        style.evenRowCells().lastColumn().getLineFormat().getFill().setFillType((byte)0);
        style.evenRowCells().lastRow().setStyle((byte)1);
        style.evenRowCells().lastRow().getLineFormat().getFill().setFillType((byte)0);
        style.evenRowCells().wholeTableSettings().setStyle((byte)1);
        style.evenRowCells().wholeTableSettings().getFill().setFillType((byte)0);

        style.separatorFormat().setFillType((byte)2);
        style.separatorFormat().colorValues().setValueA(0.0F);
        style.separatorFormat().colorValues().setValueB(0.0F);
        style.separatorFormat().colorValues().setValueC(0.0F);
        style.separatorFormat().setAlignment((byte)1);
        style.separatorFormat().getColorTarget().setThemeColor(14);
        style.separatorFormat().setStyle((byte)1);

        style.cornerCells().bandedColumns().setStyle((byte)2);
        style.cornerCells().bandedColumns().getColor().setThemeColor(7);
        style.cornerCells().bandedColumns().setWidth(1L);
        style.cornerCells().bandedRows().setStyle((byte)2);
        style.cornerCells().bandedRows().getColor().setThemeColor(7);
        style.cornerCells().bandedRows().setWidth(1L);
        style.cornerCells().firstColumn().setStyle((byte)2);
        style.cornerCells().firstColumn().getColor().setThemeColor(7);
        style.cornerCells().firstColumn().setWidth(1L);
        style.cornerCells().headerRow().setStyle((byte)2);
        // The corner header-row border keeps index 14 and width 2, like the other two presets.
        style.cornerCells().headerRow().getColor().setThemeColor(14);
        style.cornerCells().headerRow().setWidth(2L);
        style.cornerCells().lastColumn().setStyle((byte)1);
        style.cornerCells().lastColumn().getLineFormat().getFill().setFillType((byte)0);
        style.cornerCells().lastRow().setStyle((byte)1);
        style.cornerCells().lastRow().getLineFormat().getFill().setFillType((byte)0);
        style.cornerCells().wholeTableSettings().setStyle((byte)1);
        style.cornerCells().wholeTableSettings().getFill().setFillType((byte)1);
        // Corner text again takes the accent color directly with no luminance modifier.
        style.cornerCells().wholeTableSettings().getFill().getTextColor().setThemeColor(7);

        // Adds the fully configured accent-4 style to parent before returning it, completing the
        // same build-then-register order used by its siblings.
        parent.add(style);
        return style;
    }

}
