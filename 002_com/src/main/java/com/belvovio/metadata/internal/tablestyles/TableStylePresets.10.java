/*
 * Builds preset table styles for Medium Style 1 (Accents 3 to 6) and Medium Style 2 - Accent 6.
 * Each private static factory constructs a TableStyle with a fixed GUID and display name. It then
 * sets the base format, outer and inside borders, first and last rows and columns, banding, inner
 * borders, total row and corner through the objects the style's getters return. Only after all of
 * that does it add the style to the given StyleCollection and return it. The four Medium Style 1
 * factories share one layout and differ only in GUID, name and one colour index (6, 7, 8 or 9),
 * while the Medium Style 2 factory uses theme colour 7 for its typed areas and index 14 for every
 * drawn border.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.Guid;

/**
 * Holds preset factories whose results depend only on their literals and the collection argument;
 * being private static, they can be called only from within this class.
 */
class TableStylePresets {
    // MediumStyle

    private static TableStyle createMediumStyle1Accent3(StyleCollection styles) {
        // The GUID string and display name are fixed per preset. They are what set this style
        // apart from its Accent 4 to 6 siblings, whose bodies otherwise only swap the accent
        // index.
        TableStyle s = new TableStyle(styles, new Guid("1FECB4D8-DB02-4DC6-A0A2-4F2EBAE1DC90"), "Medium Style 1 - Accent 3");
        TableStyleFormat f = s.getFormat();
        // Type 2 with an RGB fill and pattern 1 is the same trio the total row repeats further
        // down, so the two blocks should be kept in step.
        f.setType((byte) 2);
        // Each channel is a byte value divided by 255, giving a float from 0.0 to 1.0: here
        // 0x00/0xFF = 0.0 for all three, and 0xFF would give 1.0. The cast binds before the
        // division, so this is float division; without it an integer 0x80/0xFF would truncate to
        // 0.
        f.getFill().setRed((float) 0x00 / 0xFF);
        f.getFill().setGreen((float) 0x00 / 0xFF);
        f.getFill().setBlue((float) 0x00 / 0xFF);
        f.setPatternType((byte) 1);
        // Base text uses colour index 13, while the total row below switches its font to 14.
        f.getFont().setColorIndex(13);

        // Fetched once and reused for all six edges and the table fill; the inner-border and
        // corner blocks instead call their getters each time.
        TableStyleBorders tableBorders = s.getTableBorders();

        // Top, bottom, left, right and inside-horizontal edges all get the same five settings:
        // line style 1, visibility 1, colour index 6, width 1.0 and dash style 0. To change the
        // accent, this index must change together with the ones in the first-row, last-row,
        // inner-border and corner blocks.
        tableBorders.getTop().setLineStyle((byte) 1);
        tableBorders.getTop().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getTop().getBorder().getLine().getColor().setColorIndex(6);
        tableBorders.getTop().getBorder().setWidth(1.0);
        tableBorders.getTop().getBorder().setDashStyle((byte) 0);

        tableBorders.getBottom().setLineStyle((byte) 1);
        tableBorders.getBottom().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getBottom().getBorder().getLine().getColor().setColorIndex(6);
        tableBorders.getBottom().getBorder().setWidth(1.0);
        tableBorders.getBottom().getBorder().setDashStyle((byte) 0);

        tableBorders.getLeft().setLineStyle((byte) 1);
        tableBorders.getLeft().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getLeft().getBorder().getLine().getColor().setColorIndex(6);
        tableBorders.getLeft().getBorder().setWidth(1.0);
        tableBorders.getLeft().getBorder().setDashStyle((byte) 0);

        tableBorders.getRight().setLineStyle((byte) 1);
        tableBorders.getRight().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getRight().getBorder().getLine().getColor().setColorIndex(6);
        tableBorders.getRight().getBorder().setWidth(1.0);
        tableBorders.getRight().getBorder().setDashStyle((byte) 0);

        tableBorders.getInsideHorizontal().setLineStyle((byte) 1);
        tableBorders.getInsideHorizontal().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getInsideHorizontal().getBorder().getLine().getColor().setColorIndex(6);
        tableBorders.getInsideHorizontal().getBorder().setWidth(1.0);
        tableBorders.getInsideHorizontal().getBorder().setDashStyle((byte) 0);

        // Inside vertical lines get visibility 0 rather than 1. Only line style and visibility are
        // set, so colour, width and dash keep whatever the border object starts with.
        tableBorders.getInsideVertical().setLineStyle((byte) 1);
        tableBorders.getInsideVertical().getBorder().getLine().setVisible((byte) 0);

        // The table-wide fill uses colour index 14, the same as the inner-border fill and the
        // total-row font, rather than the accent index.
        tableBorders.getFill().setFillType((byte) 1);
        tableBorders.getFill().getForeColor().setVisible((byte) 1);
        tableBorders.getFill().getForeColor().getColor().setColorIndex(14);

        // The first-row fill shares the accent index with the borders but adds one gradient stop
        // with arguments 0 and 0.2F. The corner fill below uses the same index with no stop, so
        // that stop is the only setting telling the two apart.
        s.getFirstRow().getFill().setFillType((byte) 1);
        s.getFirstRow().getFill().getForeColor().setVisible((byte) 1);
        s.getFirstRow().getFill().getForeColor().getColor().setColorIndex(6);
        s.getFirstRow().getFill().getForeColor().getColor().getGradientStops().addStop(0, 0.2F);

        // Mirrors the first-row block step for step, including the 0.2F stop.
        s.getLastRow().getFill().setFillType((byte) 1);
        s.getLastRow().getFill().getForeColor().setVisible((byte) 1);
        s.getLastRow().getFill().getForeColor().getColor().setColorIndex(6);
        s.getLastRow().getFill().getForeColor().getColor().getGradientStops().addStop(0, 0.2F);

        // First and last columns are only enabled here, with no type, fill or font of their own,
        // unlike Medium Style 2 - Accent 6, which gives both a full typed format.
        s.getFirstColumn().setEnabled((byte) 1);
        s.getLastColumn().setEnabled((byte) 1);

        // Banding is enabled without a format of its own in this family.
        s.getBanding().setEnabled((byte) 1);

        // The inner left border is the one line that breaks the table border pattern: width 4.0,
        // four times the 1.0 used above, and dash style 1 instead of 0.
        s.getInnerBorders().getLeft().setLineStyle((byte) 1);
        s.getInnerBorders().getLeft().getBorder().getLine().setVisible((byte) 1);
        s.getInnerBorders().getLeft().getBorder().getLine().getColor().setColorIndex(6);
        s.getInnerBorders().getLeft().getBorder().setWidth(4.0);
        s.getInnerBorders().getLeft().getBorder().setDashStyle((byte) 1);

        // The inner-border fill reuses index 14 from the table-wide fill, so these two areas stay
        // the same whatever accent is chosen.
        s.getInnerBorders().getFill().setFillType((byte) 1);
        s.getInnerBorders().getFill().getForeColor().setVisible((byte) 1);
        s.getInnerBorders().getFill().getForeColor().getColor().setColorIndex(14);

        // The total row repeats the base format's type 2, zero RGB fill and pattern 1, but takes
        // font colour index 14 instead of 13 and is enabled.
        s.getTotalRow().setType((byte) 2);
        s.getTotalRow().getFill().setRed((float) 0x00 / 0xFF);
        s.getTotalRow().getFill().setGreen((float) 0x00 / 0xFF);
        s.getTotalRow().getFill().setBlue((float) 0x00 / 0xFF);
        s.getTotalRow().setPatternType((byte) 1);
        s.getTotalRow().getFont().setColorIndex(14);
        s.getTotalRow().setEnabled((byte) 1);

        // The corner gets only a fill at the accent index, with no gradient stop and no border of
        // its own.
        s.getCorner().getFill().setFillType((byte) 1);
        s.getCorner().getFill().getForeColor().setVisible((byte) 1);
        s.getCorner().getFill().getForeColor().getColor().setColorIndex(6);

        // Registration happens last, after every setting is made, and the same instance is
        // returned so callers need not look it up in the collection.
        styles.add(s);
        return s;
    }

    /**
     * Builds Medium Style 1 - Accent 4 with exactly the Accent 3 layout, putting colour index 7
     * wherever Accent 3 uses 6. The fixed indices 13 and 14, the widths 1.0 and 4.0, the dash
     * styles and the 0.2F stops are unchanged, as is the need for a non-null styles.
     */
    private static TableStyle createMediumStyle1Accent4(StyleCollection styles) {
        // Only this GUID, the name and the accent index separate this body from the other Medium
        // Style 1 factories.
        TableStyle s = new TableStyle(styles, new Guid("1E171933-4619-4E11-9A3F-F7608DF75F80"), "Medium Style 1 - Accent 4");
        TableStyleFormat f = s.getFormat();
        f.setType((byte) 2);
        f.getFill().setRed((float) 0x00 / 0xFF);
        f.getFill().setGreen((float) 0x00 / 0xFF);
        f.getFill().setBlue((float) 0x00 / 0xFF);
        f.setPatternType((byte) 1);
        f.getFont().setColorIndex(13);

        TableStyleBorders tableBorders = s.getTableBorders();

        // Same five settings on each outer and inside-horizontal edge as Accent 3, with accent
        // index 7.
        tableBorders.getTop().setLineStyle((byte) 1);
        tableBorders.getTop().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getTop().getBorder().getLine().getColor().setColorIndex(7);
        tableBorders.getTop().getBorder().setWidth(1.0);
        tableBorders.getTop().getBorder().setDashStyle((byte) 0);

        tableBorders.getBottom().setLineStyle((byte) 1);
        tableBorders.getBottom().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getBottom().getBorder().getLine().getColor().setColorIndex(7);
        tableBorders.getBottom().getBorder().setWidth(1.0);
        tableBorders.getBottom().getBorder().setDashStyle((byte) 0);

        tableBorders.getLeft().setLineStyle((byte) 1);
        tableBorders.getLeft().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getLeft().getBorder().getLine().getColor().setColorIndex(7);
        tableBorders.getLeft().getBorder().setWidth(1.0);
        tableBorders.getLeft().getBorder().setDashStyle((byte) 0);

        tableBorders.getRight().setLineStyle((byte) 1);
        tableBorders.getRight().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getRight().getBorder().getLine().getColor().setColorIndex(7);
        tableBorders.getRight().getBorder().setWidth(1.0);
        tableBorders.getRight().getBorder().setDashStyle((byte) 0);

        tableBorders.getInsideHorizontal().setLineStyle((byte) 1);
        tableBorders.getInsideHorizontal().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getInsideHorizontal().getBorder().getLine().getColor().setColorIndex(7);
        tableBorders.getInsideHorizontal().getBorder().setWidth(1.0);
        tableBorders.getInsideHorizontal().getBorder().setDashStyle((byte) 0);

        // Inside vertical lines again get visibility 0 and no colour, width or dash.
        tableBorders.getInsideVertical().setLineStyle((byte) 1);
        tableBorders.getInsideVertical().getBorder().getLine().setVisible((byte) 0);

        // The table fill stays at index 14 across all four accents of this family.
        tableBorders.getFill().setFillType((byte) 1);
        tableBorders.getFill().getForeColor().setVisible((byte) 1);
        tableBorders.getFill().getForeColor().getColor().setColorIndex(14);

        // First and last rows take index 7 plus the 0.2F stop; the corner below takes index 7
        // without it.
        s.getFirstRow().getFill().setFillType((byte) 1);
        s.getFirstRow().getFill().getForeColor().setVisible((byte) 1);
        s.getFirstRow().getFill().getForeColor().getColor().setColorIndex(7);
        s.getFirstRow().getFill().getForeColor().getColor().getGradientStops().addStop(0, 0.2F);

        s.getLastRow().getFill().setFillType((byte) 1);
        s.getLastRow().getFill().getForeColor().setVisible((byte) 1);
        s.getLastRow().getFill().getForeColor().getColor().setColorIndex(7);
        s.getLastRow().getFill().getForeColor().getColor().getGradientStops().addStop(0, 0.2F);

        s.getFirstColumn().setEnabled((byte) 1);
        s.getLastColumn().setEnabled((byte) 1);

        s.getBanding().setEnabled((byte) 1);

        // Width 4.0 and dash style 1, as in the other Medium Style 1 presets.
        s.getInnerBorders().getLeft().setLineStyle((byte) 1);
        s.getInnerBorders().getLeft().getBorder().getLine().setVisible((byte) 1);
        s.getInnerBorders().getLeft().getBorder().getLine().getColor().setColorIndex(7);
        s.getInnerBorders().getLeft().getBorder().setWidth(4.0);
        s.getInnerBorders().getLeft().getBorder().setDashStyle((byte) 1);

        s.getInnerBorders().getFill().setFillType((byte) 1);
        s.getInnerBorders().getFill().getForeColor().setVisible((byte) 1);
        s.getInnerBorders().getFill().getForeColor().getColor().setColorIndex(14);

        // Total row: zero RGB channels computed as 0/255 = 0.0, pattern 1, font index 14.
        s.getTotalRow().setType((byte) 2);
        s.getTotalRow().getFill().setRed((float) 0x00 / 0xFF);
        s.getTotalRow().getFill().setGreen((float) 0x00 / 0xFF);
        s.getTotalRow().getFill().setBlue((float) 0x00 / 0xFF);
        s.getTotalRow().setPatternType((byte) 1);
        s.getTotalRow().getFont().setColorIndex(14);
        s.getTotalRow().setEnabled((byte) 1);

        // Corner fill at the accent index 7, no stop.
        s.getCorner().getFill().setFillType((byte) 1);
        s.getCorner().getFill().getForeColor().setVisible((byte) 1);
        s.getCorner().getFill().getForeColor().getColor().setColorIndex(7);

        // Added only once fully configured, then returned.
        styles.add(s);
        return s;
    }

    /**
     * Builds Medium Style 1 - Accent 5 with the shared Medium Style 1 layout, using colour index 8
     * in every place the accent appears: five edges, first and last rows, inner left border and
     * corner.
     */
    private static TableStyle createMediumStyle1Accent5(StyleCollection styles) {
        TableStyle s = new TableStyle(styles, new Guid("FABFCF23-3B69-468F-B69F-88F6DE6A72F2"), "Medium Style 1 - Accent 5");
        TableStyleFormat f = s.getFormat();
        f.setType((byte) 2);
        // 0x00/0xFF for each channel gives 0.0; the float cast keeps the division in floating
        // point.
        f.getFill().setRed((float) 0x00 / 0xFF);
        f.getFill().setGreen((float) 0x00 / 0xFF);
        f.getFill().setBlue((float) 0x00 / 0xFF);
        f.setPatternType((byte) 1);
        f.getFont().setColorIndex(13);

        TableStyleBorders tableBorders = s.getTableBorders();

        // The five drawn edges take index 8, width 1.0 and dash style 0.
        tableBorders.getTop().setLineStyle((byte) 1);
        tableBorders.getTop().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getTop().getBorder().getLine().getColor().setColorIndex(8);
        tableBorders.getTop().getBorder().setWidth(1.0);
        tableBorders.getTop().getBorder().setDashStyle((byte) 0);

        tableBorders.getBottom().setLineStyle((byte) 1);
        tableBorders.getBottom().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getBottom().getBorder().getLine().getColor().setColorIndex(8);
        tableBorders.getBottom().getBorder().setWidth(1.0);
        tableBorders.getBottom().getBorder().setDashStyle((byte) 0);

        tableBorders.getLeft().setLineStyle((byte) 1);
        tableBorders.getLeft().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getLeft().getBorder().getLine().getColor().setColorIndex(8);
        tableBorders.getLeft().getBorder().setWidth(1.0);
        tableBorders.getLeft().getBorder().setDashStyle((byte) 0);

        tableBorders.getRight().setLineStyle((byte) 1);
        tableBorders.getRight().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getRight().getBorder().getLine().getColor().setColorIndex(8);
        tableBorders.getRight().getBorder().setWidth(1.0);
        tableBorders.getRight().getBorder().setDashStyle((byte) 0);

        tableBorders.getInsideHorizontal().setLineStyle((byte) 1);
        tableBorders.getInsideHorizontal().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getInsideHorizontal().getBorder().getLine().getColor().setColorIndex(8);
        tableBorders.getInsideHorizontal().getBorder().setWidth(1.0);
        tableBorders.getInsideHorizontal().getBorder().setDashStyle((byte) 0);

        // Visibility 0 for inside vertical lines, no other settings.
        tableBorders.getInsideVertical().setLineStyle((byte) 1);
        tableBorders.getInsideVertical().getBorder().getLine().setVisible((byte) 0);

        tableBorders.getFill().setFillType((byte) 1);
        tableBorders.getFill().getForeColor().setVisible((byte) 1);
        tableBorders.getFill().getForeColor().getColor().setColorIndex(14);

        // Accent index 8 with the 0.2F stop, repeated for the last row.
        s.getFirstRow().getFill().setFillType((byte) 1);
        s.getFirstRow().getFill().getForeColor().setVisible((byte) 1);
        s.getFirstRow().getFill().getForeColor().getColor().setColorIndex(8);
        s.getFirstRow().getFill().getForeColor().getColor().getGradientStops().addStop(0, 0.2F);

        s.getLastRow().getFill().setFillType((byte) 1);
        s.getLastRow().getFill().getForeColor().setVisible((byte) 1);
        s.getLastRow().getFill().getForeColor().getColor().setColorIndex(8);
        s.getLastRow().getFill().getForeColor().getColor().getGradientStops().addStop(0, 0.2F);

        s.getFirstColumn().setEnabled((byte) 1);
        s.getLastColumn().setEnabled((byte) 1);

        s.getBanding().setEnabled((byte) 1);

        // Inner left border at index 8, width 4.0, dash style 1.
        s.getInnerBorders().getLeft().setLineStyle((byte) 1);
        s.getInnerBorders().getLeft().getBorder().getLine().setVisible((byte) 1);
        s.getInnerBorders().getLeft().getBorder().getLine().getColor().setColorIndex(8);
        s.getInnerBorders().getLeft().getBorder().setWidth(4.0);
        s.getInnerBorders().getLeft().getBorder().setDashStyle((byte) 1);

        s.getInnerBorders().getFill().setFillType((byte) 1);
        s.getInnerBorders().getFill().getForeColor().setVisible((byte) 1);
        s.getInnerBorders().getFill().getForeColor().getColor().setColorIndex(14);

        // Total row keeps font index 14 regardless of the accent.
        s.getTotalRow().setType((byte) 2);
        s.getTotalRow().getFill().setRed((float) 0x00 / 0xFF);
        s.getTotalRow().getFill().setGreen((float) 0x00 / 0xFF);
        s.getTotalRow().getFill().setBlue((float) 0x00 / 0xFF);
        s.getTotalRow().setPatternType((byte) 1);
        s.getTotalRow().getFont().setColorIndex(14);
        s.getTotalRow().setEnabled((byte) 1);

        // Corner fill at index 8 without a gradient stop.
        s.getCorner().getFill().setFillType((byte) 1);
        s.getCorner().getFill().getForeColor().setVisible((byte) 1);
        s.getCorner().getFill().getForeColor().getColor().setColorIndex(8);

        // Registered after configuration and returned to the caller.
        styles.add(s);
        return s;
    }

    /**
     * Builds Medium Style 1 - Accent 6 with the shared Medium Style 1 layout, using colour index 9
     * as the accent. The same index 9 is the accent of Medium Style 2 - Accent 6 below, where it
     * appears only in fills.
     */
    private static TableStyle createMediumStyle1Accent6(StyleCollection styles) {
        TableStyle s = new TableStyle(styles, new Guid("10A1B5D5-9B99-4C35-A422-299274C87663"), "Medium Style 1 - Accent 6");
        TableStyleFormat f = s.getFormat();
        f.setType((byte) 2);
        f.getFill().setRed((float) 0x00 / 0xFF);
        f.getFill().setGreen((float) 0x00 / 0xFF);
        f.getFill().setBlue((float) 0x00 / 0xFF);
        f.setPatternType((byte) 1);
        f.getFont().setColorIndex(13);

        TableStyleBorders tableBorders = s.getTableBorders();

        // The five drawn edges take index 9, width 1.0 and dash style 0.
        tableBorders.getTop().setLineStyle((byte) 1);
        tableBorders.getTop().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getTop().getBorder().getLine().getColor().setColorIndex(9);
        tableBorders.getTop().getBorder().setWidth(1.0);
        tableBorders.getTop().getBorder().setDashStyle((byte) 0);

        tableBorders.getBottom().setLineStyle((byte) 1);
        tableBorders.getBottom().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getBottom().getBorder().getLine().getColor().setColorIndex(9);
        tableBorders.getBottom().getBorder().setWidth(1.0);
        tableBorders.getBottom().getBorder().setDashStyle((byte) 0);

        tableBorders.getLeft().setLineStyle((byte) 1);
        tableBorders.getLeft().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getLeft().getBorder().getLine().getColor().setColorIndex(9);
        tableBorders.getLeft().getBorder().setWidth(1.0);
        tableBorders.getLeft().getBorder().setDashStyle((byte) 0);

        tableBorders.getRight().setLineStyle((byte) 1);
        tableBorders.getRight().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getRight().getBorder().getLine().getColor().setColorIndex(9);
        tableBorders.getRight().getBorder().setWidth(1.0);
        tableBorders.getRight().getBorder().setDashStyle((byte) 0);

        tableBorders.getInsideHorizontal().setLineStyle((byte) 1);
        tableBorders.getInsideHorizontal().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getInsideHorizontal().getBorder().getLine().getColor().setColorIndex(9);
        tableBorders.getInsideHorizontal().getBorder().setWidth(1.0);
        tableBorders.getInsideHorizontal().getBorder().setDashStyle((byte) 0);

        // Inside vertical lines get visibility 0.
        tableBorders.getInsideVertical().setLineStyle((byte) 1);
        tableBorders.getInsideVertical().getBorder().getLine().setVisible((byte) 0);

        tableBorders.getFill().setFillType((byte) 1);
        tableBorders.getFill().getForeColor().setVisible((byte) 1);
        tableBorders.getFill().getForeColor().getColor().setColorIndex(14);

        // Accent index 9 with the 0.2F stop on first and last rows.
        s.getFirstRow().getFill().setFillType((byte) 1);
        s.getFirstRow().getFill().getForeColor().setVisible((byte) 1);
        s.getFirstRow().getFill().getForeColor().getColor().setColorIndex(9);
        s.getFirstRow().getFill().getForeColor().getColor().getGradientStops().addStop(0, 0.2F);

        s.getLastRow().getFill().setFillType((byte) 1);
        s.getLastRow().getFill().getForeColor().setVisible((byte) 1);
        s.getLastRow().getFill().getForeColor().getColor().setColorIndex(9);
        s.getLastRow().getFill().getForeColor().getColor().getGradientStops().addStop(0, 0.2F);

        s.getFirstColumn().setEnabled((byte) 1);
        s.getLastColumn().setEnabled((byte) 1);

        s.getBanding().setEnabled((byte) 1);

        // Inner left border at index 9, width 4.0, dash style 1.
        s.getInnerBorders().getLeft().setLineStyle((byte) 1);
        s.getInnerBorders().getLeft().getBorder().getLine().setVisible((byte) 1);
        s.getInnerBorders().getLeft().getBorder().getLine().getColor().setColorIndex(9);
        s.getInnerBorders().getLeft().getBorder().setWidth(4.0);
        s.getInnerBorders().getLeft().getBorder().setDashStyle((byte) 1);

        s.getInnerBorders().getFill().setFillType((byte) 1);
        s.getInnerBorders().getFill().getForeColor().setVisible((byte) 1);
        s.getInnerBorders().getFill().getForeColor().getColor().setColorIndex(14);

        s.getTotalRow().setType((byte) 2);
        s.getTotalRow().getFill().setRed((float) 0x00 / 0xFF);
        s.getTotalRow().getFill().setGreen((float) 0x00 / 0xFF);
        s.getTotalRow().getFill().setBlue((float) 0x00 / 0xFF);
        s.getTotalRow().setPatternType((byte) 1);
        s.getTotalRow().getFont().setColorIndex(14);
        s.getTotalRow().setEnabled((byte) 1);

        // Corner fill at index 9 without a stop.
        s.getCorner().getFill().setFillType((byte) 1);
        s.getCorner().getFill().getForeColor().setVisible((byte) 1);
        s.getCorner().getFill().getForeColor().getColor().setColorIndex(9);

        // Added last, then returned.
        styles.add(s);
        return s;
    }

    /**
     * Builds Medium Style 2 - Accent 6, which turns the Medium Style 1 colour roles around. Every
     * drawn border uses index 14, while the accent index 9 appears only in fills, told apart by
     * gradient stops. Theme colour 7 fills the base format, first and last columns, banding and
     * total row.
     */
    private static TableStyle createMediumStyle2Accent6(StyleCollection styles) {
        TableStyle s = new TableStyle(styles, new Guid("93296810-A885-4BE3-A3E7-6D5BEEA58F35"), "Medium Style 2 - Accent 6");
        TableStyleFormat f = s.getFormat();
        f.setType((byte) 2);
        // Instead of three RGB channels, the base fill takes theme colour 7, which the first
        // column, last column, banding and total row repeat.
        f.getFill().setThemeColor(7);
        f.setPatternType((byte) 1);
        f.getFont().setColorIndex(13);

        TableStyleBorders tableBorders = s.getTableBorders();

        // Every edge here uses colour index 14, width 1.0 and dash style 0, not the accent index.
        tableBorders.getTop().setLineStyle((byte) 1);
        tableBorders.getTop().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getTop().getBorder().getLine().getColor().setColorIndex(14);
        tableBorders.getTop().getBorder().setWidth(1.0);
        tableBorders.getTop().getBorder().setDashStyle((byte) 0);

        tableBorders.getBottom().setLineStyle((byte) 1);
        tableBorders.getBottom().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getBottom().getBorder().getLine().getColor().setColorIndex(14);
        tableBorders.getBottom().getBorder().setWidth(1.0);
        tableBorders.getBottom().getBorder().setDashStyle((byte) 0);

        tableBorders.getLeft().setLineStyle((byte) 1);
        tableBorders.getLeft().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getLeft().getBorder().getLine().getColor().setColorIndex(14);
        tableBorders.getLeft().getBorder().setWidth(1.0);
        tableBorders.getLeft().getBorder().setDashStyle((byte) 0);

        tableBorders.getRight().setLineStyle((byte) 1);
        tableBorders.getRight().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getRight().getBorder().getLine().getColor().setColorIndex(14);
        tableBorders.getRight().getBorder().setWidth(1.0);
        tableBorders.getRight().getBorder().setDashStyle((byte) 0);

        tableBorders.getInsideHorizontal().setLineStyle((byte) 1);
        tableBorders.getInsideHorizontal().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getInsideHorizontal().getBorder().getLine().getColor().setColorIndex(14);
        tableBorders.getInsideHorizontal().getBorder().setWidth(1.0);
        tableBorders.getInsideHorizontal().getBorder().setDashStyle((byte) 0);

        // Unlike Medium Style 1, inside vertical lines are drawn, with the same five settings as
        // the other edges.
        tableBorders.getInsideVertical().setLineStyle((byte) 1);
        tableBorders.getInsideVertical().getBorder().getLine().setVisible((byte) 1);
        tableBorders.getInsideVertical().getBorder().getLine().getColor().setColorIndex(14);
        tableBorders.getInsideVertical().getBorder().setWidth(1.0);
        tableBorders.getInsideVertical().getBorder().setDashStyle((byte) 0);

        // The table fill carries accent index 9 with a 0.2F stop, while the first and last rows
        // below use 0.4F and the column, inner-border and corner fills use no stop. So these fills
        // differ only in that stop.
        tableBorders.getFill().setFillType((byte) 1);
        tableBorders.getFill().getForeColor().setVisible((byte) 1);
        tableBorders.getFill().getForeColor().getColor().setColorIndex(9);
        tableBorders.getFill().getForeColor().getColor().getGradientStops().addStop(0, 0.2F);

        // The 0.4F second argument is the only difference from the table fill above.
        s.getFirstRow().getFill().setFillType((byte) 1);
        s.getFirstRow().getFill().getForeColor().setVisible((byte) 1);
        s.getFirstRow().getFill().getForeColor().getColor().setColorIndex(9);
        s.getFirstRow().getFill().getForeColor().getColor().getGradientStops().addStop(0, 0.4F);

        s.getLastRow().getFill().setFillType((byte) 1);
        s.getLastRow().getFill().getForeColor().setVisible((byte) 1);
        s.getLastRow().getFill().getForeColor().getColor().setColorIndex(9);
        s.getLastRow().getFill().getForeColor().getColor().getGradientStops().addStop(0, 0.4F);

        // The first column gets a full typed format (type 2, theme colour 7, pattern 1, font index
        // 14), and a separate fill at index 9 is set through getFirstColumnStyle. Both objects
        // must be edited to change this column's look.
        s.getFirstColumn().setType((byte) 2);
        s.getFirstColumn().getFill().setThemeColor(7);
        s.getFirstColumn().setPatternType((byte) 1);
        s.getFirstColumn().getFont().setColorIndex(14);
        s.getFirstColumn().setEnabled((byte) 1);

        // This separate column-style fill has no gradient stop, unlike the table fill at the same
        // index.
        s.getFirstColumnStyle().getFill().setFillType((byte) 1);
        s.getFirstColumnStyle().getFill().getForeColor().setVisible((byte) 1);
        s.getFirstColumnStyle().getFill().getForeColor().getColor().setColorIndex(9);

        // Mirrors the first-column setup for the last column, including its separate column-style
        // fill.
        s.getLastColumn().setType((byte) 2);
        s.getLastColumn().getFill().setThemeColor(7);
        s.getLastColumn().setPatternType((byte) 1);
        s.getLastColumn().getFont().setColorIndex(14);
        s.getLastColumn().setEnabled((byte) 1);

        s.getLastColumnStyle().getFill().setFillType((byte) 1);
        s.getLastColumnStyle().getFill().getForeColor().setVisible((byte) 1);
        s.getLastColumnStyle().getFill().getForeColor().getColor().setColorIndex(9);

        // Banding here gets the same typed theme-7 format and font index 14 as the columns, rather
        // than only being enabled.
        s.getBanding().setType((byte) 2);
        s.getBanding().getFill().setThemeColor(7);
        s.getBanding().setPatternType((byte) 1);
        s.getBanding().getFont().setColorIndex(14);
        s.getBanding().setEnabled((byte) 1);

        // The inner left border is width 3.0 with dash style 0, against 4.0 and dash 1 in Medium
        // Style 1, and it uses index 14 like the other borders.
        s.getInnerBorders().getLeft().setLineStyle((byte) 1);
        s.getInnerBorders().getLeft().getBorder().getLine().setVisible((byte) 1);
        s.getInnerBorders().getLeft().getBorder().getLine().getColor().setColorIndex(14);
        s.getInnerBorders().getLeft().getBorder().setWidth(3.0);
        s.getInnerBorders().getLeft().getBorder().setDashStyle((byte) 0);

        // The inner-border fill uses accent index 9 with no stop.
        s.getInnerBorders().getFill().setFillType((byte) 1);
        s.getInnerBorders().getFill().getForeColor().setVisible((byte) 1);
        s.getInnerBorders().getFill().getForeColor().getColor().setColorIndex(9);

        // The total row uses theme colour 7 instead of RGB channels, with font index 14, and is
        // enabled.
        s.getTotalRow().setType((byte) 2);
        s.getTotalRow().getFill().setThemeColor(7);
        s.getTotalRow().setPatternType((byte) 1);
        s.getTotalRow().getFont().setColorIndex(14);
        s.getTotalRow().setEnabled((byte) 1);

        // Only this preset gives the corner a border: a right edge matching the inner left border
        // at index 14, width 3.0 and dash style 0. Change both together to keep them aligned.
        s.getCorner().getRight().setLineStyle((byte) 1);
        s.getCorner().getRight().getBorder().getLine().setVisible((byte) 1);
        s.getCorner().getRight().getBorder().getLine().getColor().setColorIndex(14);
        s.getCorner().getRight().getBorder().setWidth(3.0);
        s.getCorner().getRight().getBorder().setDashStyle((byte) 0);

        // The corner fill at index 9 without a stop matches the column-style and inner-border
        // fills.
        s.getCorner().getFill().setFillType((byte) 1);
        s.getCorner().getFill().getForeColor().setVisible((byte) 1);
        s.getCorner().getFill().getForeColor().getColor().setColorIndex(9);

        // As in every factory, the style is added only after configuration and then returned.
        styles.add(s);
        return s;
    }
}
