/*
 * Static helpers used while building a font. buildNotdefGlyph draws a fallback glyph sized from
 * the head table. escapeName replaces characters outside printable ASCII, or listed in
 * ReservedChars, with underscores. createSubtable derives a CmapSubtable's size fields from a
 * count through the log2Table lookup.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.c.a.i.internal.mutable.TextBuilder;
import com.belvovio.metadata.internal.core.shared.lib.internal.util.StringEnumMap;

/**
 * Provides global functionality used during manipulation of fonts.
 */
class FontUtils {
    /**
     * Lookup that createSubtable indexes directly by count, so a count beyond its last entry
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] log2Table = new int[]
            {
                    0,
                    0,
                    1,
                    1,
                    2,
                    2,
                    2,
                    2,
                    3,
                    3,
                    3,
                    3,
                    3,
                    3,
                    3,
                    3,
                    4,
                    4,
                    4,
                    4,
                    4,
                    4,
                    4,
                    4,
                    4,
                    4,
                    4,
                    4,
                    4,
                    4,
                    4,
                    4,
                    5,
                    5,
                    5,
                    5,
                    5,
                    5,
                    5,
                    5,
                    5,
                    5,
                    5,
                    5,
                    5,
                    5,
                    5,
                    5,
                    5,
                    5,
                    5,
                    5,
                    5,
                    5
            };

    private static final StringEnumMap weightNames = new StringEnumMap(
            new String[]{"Thin", "Extra-light", "Light", "Regular", "Normal", "Medium", "Semi-bold", "Bold", "Extra-bold", "Black"}
    );


    /**
     * Gets a glyph for the notdef (0) index.
     *
     * @param contents Main font contents to read from.
     */
    public static Glyph buildNotdefGlyph(FontSource contents) {
        // Builds two rectangular contours: an outer one spanning the advance width of 600 and the
        // head table's unitsPerEm height, and an inner one inset by 5 units on every side. The
        // head table must already be set, or getHead() returns null and this throws
        // NullPointerException.
        Glyph notdef = new Glyph();
        notdef.setWidth(600);
        notdef.getPath().getSegments().add(new MoveTo(0, 0));
        notdef.getPath().getSegments().add(new LineTo(0, contents.getTables().getHead().getUnitsPerEm()));
        notdef.getPath().getSegments().add(new LineTo(notdef.getWidthValue(), contents.getTables().getHead().getUnitsPerEm()));
        notdef.getPath().getSegments().add(new LineTo(notdef.getWidthValue(), 0));
        notdef.getPath().getSegments().add(new PointD(0, 0));
        notdef.getPath().getSegments().add(new MoveTo(5, 5));
        notdef.getPath().getSegments().add(new LineTo(notdef.getWidthValue() - 5, 5));
        notdef.getPath().getSegments().add(new LineTo(notdef.getWidthValue() - 5, contents.getTables().getHead().getUnitsPerEm() - 5));
        notdef.getPath().getSegments().add(new LineTo(5, contents.getTables().getHead().getUnitsPerEm() - 5));
        notdef.getPath().getSegments().add(new PointD(5, 5));
        return notdef;
    }

    /**
     * Method sanitizes font name, replacing reserved characters with _
     */
    public static String escapeName(String name) {
        // Each character is tested in place and replaced by '_', so the length never changes; for
        // example "My Font" becomes "My_Font" because the space is below '!'.
        TextBuilder tb = new TextBuilder(name);
        int len = tb.length();
        for (int i = 0; i < len; i++) {
            if (isReservedChar(tb.charAt(i)))
                tb.setCharAt(i, '_');
        }
        return tb.toString();
    }

    public static CmapSubtable createSubtable(int count, long parentOffset) {
        int k = log2Table[count];

        // With count 5 the table gives k = 2, so the values passed after count are 4 * 16 = 64,
        // then 2, then (5 - 4) * 16 = 16; the mask k & 0xFFFF leaves such small k unchanged.
        return new CmapSubtable(parentOffset, count, (1 << (k & 0xFFFF)) * 16, k, (count - (1 << (k & 0xFFFF))) * 16);
    }

    private static boolean isReservedChar(char ch) {
        // Anything outside '!' to '~', such as space, control or non-ASCII characters, is reserved
        // without consulting the list; the list lookup is skipped when ReservedChars.chars is
        // null.
        if (ch < '!' || ch > '~')
            return true;
        // Look the character up among the reserved characters
        return ReservedChars.chars != null && new String(ReservedChars.chars).indexOf(ch) != -1;
    }
}
