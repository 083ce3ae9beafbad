/*
 * Converts between DisplayType values and their lower-case CSS keyword strings, as an
 * EnumConverter subclass. toCssValue goes from value to text by switching on the value's
 * getIndex(). tryParse goes from text to value by lower-casing the input, looking it up in the
 * static keyword table and switching on the position it gets back. The two directions use separate
 * numberings: the table's order drives parsing alone and getIndex() drives output alone, so each
 * switch has to be kept in step with its own source of numbers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.DisplayType;

class DisplayConverter extends EnumConverter<DisplayType> {
    /**
     * Shared, static lookup table used only by tryParse, where an entry's position in this list is
     * the case number tryParse switches on. For example "table-cell" is at position 14, which
     * tryParse maps to TABLE_CELL. Inserting, removing or reordering a string here shifts every
     * later position, so the matching cases in tryParse must be renumbered with it. Nothing here
     * affects toCssValue.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "inline",
            "block",
            "list-item",
            "inline-block",
            "run-in",
            "compact",
            "table",
            "inline-table",
            "table-row-group",
            "table-header-group",
            "table-footer-group",
            "table-row",
            "table-column-group",
            "table-column",
            "table-cell",
            "table-caption",
            "ruby",
            "ruby-base",
            "ruby-text",
            "ruby-base-group",
            "ruby-text-group",
            "grid",
            "inline-grid",
            "none");

    /**
     * Picks the keyword purely from value.getIndex(), without consulting the keyword table. Index
     * 3 gives "inline-block" and index 14 gives "table-cell". A null value fails with a
     * NullPointerException at the getIndex() call, before the switch runs.
     */
    @Override
    public String toCssValue(DisplayType value) {
        switch (value.getIndex()) {
            case 0:
                return "inline";
            case 1:
                return "block";
            case 2:
                return "list-item";
            case 3:
                return "inline-block";
            case 4:
                return "run-in";
            case 5:
                return "compact";
            case 6:
                return "table";
            case 7:
                return "inline-table";
            case 8:
                return "table-row-group";
            case 9:
                return "table-header-group";
            case 10:
                return "table-footer-group";
            case 11:
                return "table-row";
            case 12:
                return "table-column-group";
            case 13:
                return "table-column";
            case 14:
                return "table-cell";
            case 15:
                return "table-caption";
            case 16:
                return "ruby";
            case 17:
                return "ruby-base";
            case 18:
                return "ruby-text";
            case 19:
                return "ruby-base-group";
            case 20:
                return "ruby-text-group";
            case 21:
                return "none";
            case 22:
                return "grid";
            case 23:
                return "inline-grid";
            // Any index outside 0..23 has no keyword here, so the method throws an
            // ArgumentException naming the parameter rather than returning null or a default.
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Case-insensitive parse that returns its result through values[0], a one-element
     * out-parameter, while the boolean reports success. For example "Inline-Block" is lower-cased
     * to "inline-block", found at table position 3, and stored as INLINE_BLOCK with true returned.
     * The caller must pass an array of at least length one, or a successful match throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public boolean tryParse(String keyword, DisplayType[] values) {
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                values[0] = DisplayType.INLINE;
                return true;
            case 1:
                values[0] = DisplayType.BLOCK;
                return true;
            case 2:
                values[0] = DisplayType.LIST_ITEM;
                return true;
            case 3:
                values[0] = DisplayType.INLINE_BLOCK;
                return true;
            case 4:
                values[0] = DisplayType.RUN_IN;
                return true;
            case 5:
                values[0] = DisplayType.COMPACT;
                return true;
            case 6:
                values[0] = DisplayType.TABLE;
                return true;
            case 7:
                values[0] = DisplayType.INLINE_TABLE;
                return true;
            case 8:
                values[0] = DisplayType.TABLE_ROW_GROUP;
                return true;
            case 9:
                values[0] = DisplayType.TABLE_HEADER_GROUP;
                return true;
            case 10:
                values[0] = DisplayType.TABLE_FOOTER_GROUP;
                return true;
            case 11:
                values[0] = DisplayType.TABLE_ROW;
                return true;
            case 12:
                values[0] = DisplayType.TABLE_COLUMN_GROUP;
                return true;
            case 13:
                values[0] = DisplayType.TABLE_COLUMN;
                return true;
            case 14:
                values[0] = DisplayType.TABLE_CELL;
                return true;
            case 15:
                values[0] = DisplayType.TABLE_CAPTION;
                return true;
            case 16:
                values[0] = DisplayType.RUBY;
                return true;
            case 17:
                values[0] = DisplayType.RUBY_BASE;
                return true;
            case 18:
                values[0] = DisplayType.RUBY_TEXT;
                return true;
            case 19:
                values[0] = DisplayType.RUBY_BASE_GROUP;
                return true;
            case 20:
                values[0] = DisplayType.RUBY_TEXT_GROUP;
                return true;
            case 21:
                values[0] = DisplayType.GRID;
                return true;
            case 22:
                values[0] = DisplayType.INLINE_GRID;
                return true;
            case 23:
                values[0] = DisplayType.NONE;
                return true;
            // Any position the table gives for a string it does not hold falls here: values is
            // left as it was and false tells the caller that nothing was written.
            default:
                return false;
        }
    }
}
