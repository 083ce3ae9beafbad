/*
 * Converts between DisplayType values and twenty-four keyword strings in both directions.
 * toKeyword switches on a value's integer code, while tryParseKeyword lowercases the text, looks
 * up its position in KEYWORDS and switches on that position. Because the list position and the
 * integer code differ for the last three keywords, the two switches cannot share case numbers
 * there, and each must be edited by its own numbering. tryParse is the untyped entry point and
 * forwards to tryParseKeyword through an array cast.
 */
package com.belvovio.metadata.internal.css.model.core.internal.converters;

import com.belvovio.metadata.internal.css.model.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.model.core.internal.text.StringExtensions;
import com.belvovio.metadata.internal.css.model.core.internal.values.DisplayType;

class Display extends EnumConverter<DisplayType> {
    // Keyword order is not the value order: "grid", "inline-grid" and "none" are swapped around.
    private static final StringIndexMap KEYWORDS = new StringIndexMap(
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

    @Override
    public String toKeyword(DisplayType value) {
        // Cases follow the integer code, not the KEYWORDS position; a code outside 0 to 23 throws
        // ArgumentException, and a null value throws NullPointerException from getValue.
        switch (value.getValue()) {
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

            // Code 21 yields "none", although "none" is the last entry, at index 23, of KEYWORDS;
            // codes 22 and 23 likewise yield keywords stored at indexes 21 and 22.
            case 21:
                return "none";

            case 22:
                return "grid";

            case 23:
                return "inline-grid";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Writes only result[0], and only on success, so the caller needs an array of at least one
     * element and can keep a default there for the false case.
     */
    public boolean tryParseKeyword(String text, DisplayType[] result) {
        // Cases here are KEYWORDS positions: "Inline-Grid" is lowercased to "inline-grid", found
        // at index 22 and mapped to INLINE_GRID. An index with no case returns false.
        switch (KEYWORDS.indexOf(StringExtensions.toLower(text))) {
            case 0:
                result[0] = DisplayType.INLINE;
                return true;

            case 1:
                result[0] = DisplayType.BLOCK;
                return true;

            case 2:
                result[0] = DisplayType.LIST_ITEM;
                return true;

            case 3:
                result[0] = DisplayType.INLINE_BLOCK;
                return true;

            case 4:
                result[0] = DisplayType.RUN_IN;
                return true;

            case 5:
                result[0] = DisplayType.COMPACT;
                return true;

            case 6:
                result[0] = DisplayType.TABLE;
                return true;

            case 7:
                result[0] = DisplayType.INLINE_TABLE;
                return true;

            case 8:
                result[0] = DisplayType.TABLE_ROW_GROUP;
                return true;

            case 9:
                result[0] = DisplayType.TABLE_HEADER_GROUP;
                return true;

            case 10:
                result[0] = DisplayType.TABLE_FOOTER_GROUP;
                return true;

            case 11:
                result[0] = DisplayType.TABLE_ROW;
                return true;

            case 12:
                result[0] = DisplayType.TABLE_COLUMN_GROUP;
                return true;

            case 13:
                result[0] = DisplayType.TABLE_COLUMN;
                return true;

            case 14:
                result[0] = DisplayType.TABLE_CELL;
                return true;

            case 15:
                result[0] = DisplayType.TABLE_CAPTION;
                return true;

            case 16:
                result[0] = DisplayType.RUBY;
                return true;

            case 17:
                result[0] = DisplayType.RUBY_BASE;
                return true;

            case 18:
                result[0] = DisplayType.RUBY_TEXT;
                return true;

            case 19:
                result[0] = DisplayType.RUBY_BASE_GROUP;
                return true;

            case 20:
                result[0] = DisplayType.RUBY_TEXT_GROUP;
                return true;

            // Index 21 is "grid" in KEYWORDS, which is why this case yields GRID while toKeyword
            // uses code 21 for "none".
            case 21:
                result[0] = DisplayType.GRID;
                return true;

            case 22:
                result[0] = DisplayType.INLINE_GRID;
                return true;

            // "none" is the last list entry, so it maps from index 23 here.
            case 23:
                result[0] = DisplayType.NONE;
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String text, Object[] values) {
        // The cast throws ClassCastException unless a DisplayType array is passed.
        return this.tryParseKeyword(text, (DisplayType[]) values);
    }

}
