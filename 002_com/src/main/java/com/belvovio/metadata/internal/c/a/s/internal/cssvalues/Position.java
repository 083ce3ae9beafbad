/*
 * Converts position keywords to codes static 0, relative 1, absolute 2, fixed 3, while the table
 * lists them alphabetically. tryParse lowercases the token and remaps its table id, and toKeyword
 * reverses the mapping.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.html.css.ms.System.StringHelper;
import com.belvovio.metadata.internal.shaded.html.css.exceptions.ArgumentException;

public class Position extends CssKeywordType {
    private static final AttributeNameTable positionKeywords = new AttributeNameTable(
            "absolute",
            "fixed",
            "relative",
            "static"
    );

    @Override
    public String toKeyword(int value) {
        // Codes other than 0 to 3 throw ArgumentException.
        switch (value) {
            case 0:
                return "static";
            case 1:
                return "relative";
            case 2:
                return "absolute";
            case 3:
                return "fixed";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result) {
        // Example: "Fixed" becomes "fixed", table id 1, stored as 3, and toKeyword(3) gives
        // "fixed". Unknown tokens throw ArgumentException, so the method returns only true.
        switch (positionKeywords.getId(StringHelper.toLowerInvariant(token))) {
            case 0:
                result[0] = 2;
                return true;
            case 1:
                result[0] = 3;
                return true;
            case 2:
                result[0] = 1;
                return true;
            case 3:
                result[0] = 0;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
