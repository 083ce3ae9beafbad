/*
 * Converts LineHeightMode values to and from four keywords: inline-line-height, block-line-height,
 * max-height and grid-height. toCssValue picks text by getIndex(), and tryParse lower-cases the
 * input, finds its position in the static table and stores the matching constant in values[0].
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.LineHeightMode;

class LineHeightModeConverter extends EnumConverter<LineHeightMode> {
    /**
     * tryParse's cases follow this order, so "max-height" at position 2 yields MAX_HEIGHT. Moving
     * an entry changes what it parses to.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "inline-line-height",
            "block-line-height",
            "max-height",
            "grid-height");

    @Override
    public String toCssValue(LineHeightMode value) {
        // Only indexes 0..3 are valid, and others throw ArgumentException("value"). A null value
        // fails at getIndex().
        switch (value.getIndex()) {
            case 0:
                return "inline-line-height";
            case 1:
                return "block-line-height";
            case 2:
                return "max-height";
            case 3:
                return "grid-height";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, LineHeightMode[] values) {
        // "Grid-Height" matches position 3 after lower-casing and yields GRID_HEIGHT with true. No
        // match returns false and writes nothing.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                values[0] = LineHeightMode.INLINE_LINE_HEIGHT;
                return true;
            case 1:
                values[0] = LineHeightMode.BLOCK_LINE_HEIGHT;
                return true;
            case 2:
                values[0] = LineHeightMode.MAX_HEIGHT;
                return true;
            case 3:
                values[0] = LineHeightMode.GRID_HEIGHT;
                return true;
            default:
                return false;
        }
    }
}
