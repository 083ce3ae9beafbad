package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.arrays2.EnumUtils;

/**
 * Specifies the display and layout flags of a string format.
 */
public final class StringFormatFlags {
    /**
     * Specifies that text is displayed right to left.
     */
    public static final int directionRightToLeft = 1;
    /**
     * Specifies that text is vertically aligned.
     */
    public static final int directionVertical = 2;
    /**
     * Specifies to use the actual bounding box of each character, rather than the cell bounding box.
     */
    public static final int fitBlackBox = 4;
    /**
     * Specifies that control characters such as the left-to-right mark are to be shown in the output with a representative glyph.
     */
    public static final int displayFormatControl = 32;
    /**
     * Specifies that only the available font is used.
     */
    public static final int noFontFallback = 1024;
    /**
     * Specifies that text wrapping is not used.
     */
    public static final int noWrap = 4096;
    /**
     * Specifies that trailing spaces in the string measure equal to the width that they occupy as "cells" in the text.
     */
    public static final int measureTrailingSpaces = 2048;
    /**
     * Specifies that only those lines that fit in the formatted rectangle are laid out.
     */
    public static final int lineLimit = 8192;
    /**
     * Specifies that glyphs overhanging the margins are not clipped.
     */
    public static final int noClip = 16384;

    static {
        // Registers the names used by EnumUtils.getName, such as StringFormat.toString. Each value
        // must match its constant above; a flag added without a line here has no name there.
        EnumUtils.register(new EnumUtils.Initializer(StringFormatFlags.class, Integer.class) {
            {
                // Entries are listed by name, not value, so their order carries no meaning.
                addValue("DirectionRightToLeft", 1L);
                addValue("DirectionVertical", 2L);
                addValue("DisplayFormatControl", 32L);
                addValue("FitBlackBox", 4L);
                addValue("LineLimit", 8192L);
                addValue("MeasureTrailingSpaces", 2048L);
                addValue("NoClip", 16384L);
                addValue("NoFontFallback", 1024L);
                addValue("NoWrap", 4096L);
            }
        });
    }
}
