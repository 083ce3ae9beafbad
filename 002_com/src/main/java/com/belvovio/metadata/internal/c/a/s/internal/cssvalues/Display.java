/*
 * Converts display keywords to int codes 0 to 23 and back. For the first 21 keywords, inline
 * through ruby-text-group, the table id and the code are the same. The last three differ: the
 * table ends grid, inline-grid, none, while the codes put none at 21, grid at 22 and inline-grid
 * at 23. tryParse lowercases the token, looks up its table id and remaps it; toKeyword is the
 * inverse, and both switches must be edited together when a keyword is added.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.html.css.ms.System.StringHelper;
import com.belvovio.metadata.internal.shaded.html.css.exceptions.ArgumentException;

public class Display extends CssKeywordType {
    /**
     * Order matters here. The tryParse cases treat each keyword's position in this list as its id,
     * so inserting an entry shifts every id after it and breaks the mapping to codes.
     */
    private static final AttributeNameTable displayKeywords = new AttributeNameTable(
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
            "none"
    );

    @Override
    public String toKeyword(int value) {
        // Codes outside 0 to 23 throw ArgumentException. Code 21 yields "none", not "grid",
        // because codes follow a different order from the table.
        switch (value) {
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
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result) {
        // Example: "Table-Cell" lowercases to "table-cell", table id 14, code 14, so toKeyword(14)
        // returns "table-cell".
        switch(displayKeywords.getId(StringHelper.toLowerInvariant(token))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            case 2:
                result[0] = 2;
                return true;
            case 3:
                result[0] = 3;
                return true;
            case 4:
                result[0] = 4;
                return true;
            case 5:
                result[0] = 5;
                return true;
            case 6:
                result[0] = 6;
                return true;
            case 7:
                result[0] = 7;
                return true;
            case 8:
                result[0] = 8;
                return true;
            case 9:
                result[0] = 9;
                return true;
            case 10:
                result[0] = 10;
                return true;
            case 11:
                result[0] = 11;
                return true;
            case 12:
                result[0] = 12;
                return true;
            case 13:
                result[0] = 13;
                return true;
            case 14:
                result[0] = 14;
                return true;
            case 15:
                result[0] = 15;
                return true;
            case 16:
                result[0] = 16;
                return true;
            case 17:
                result[0] = 17;
                return true;
            case 18:
                result[0] = 18;
                return true;
            case 19:
                result[0] = 19;
                return true;
            case 20:
                result[0] = 20;
                return true;
            // Here table ids and codes diverge: id 21 (grid) becomes 22, id 22 (inline-grid)
            // becomes 23, and id 23 (none) becomes 21.
            case 21:
                result[0] = 22;
                return true;
            case 22:
                result[0] = 23;
                return true;
            case 23:
                result[0] = 21;
                return true;
            default:
                // A token not in the table throws rather than returning false, so callers never
                // see a false result.
                throw new ArgumentException("token");
        }
    }
}
