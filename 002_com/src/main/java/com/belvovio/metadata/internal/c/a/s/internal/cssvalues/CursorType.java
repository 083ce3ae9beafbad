/*
 * Maps the eighteen cursor keywords to the integer codes 0 to 17 and back. toKeyword picks the
 * keyword for a code, and tryParse lowercases a token, finds its index in the keyword table and
 * stores that index as the code in element 0 of the caller's array. The table lists the keywords
 * in the same order as toKeyword's cases, so parsing a keyword and formatting the result gives the
 * same keyword back.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.core.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.core.markup.ms.System.StringHelper;

public class CursorType extends CssKeywordType {
    /**
     * Index in this table is the parsed code, so the order must stay aligned with the cases in
     * toKeyword. Adding a keyword needs a new entry here and a new case in both methods.
     */
    private static final AttributeNameTable cursorKeywords = new AttributeNameTable("auto", "crosshair", "default", "pointer", "move", "e-resize", "ne-resize", "nw-resize", "n-resize", "se-resize", "sw-resize", "s-resize", "w-resize", "text", "wait", "progress", "help", "url");

    @Override
    public String toKeyword(int type) {
        // For example, 3 gives "pointer" and 17 gives "url". Anything below 0 or above 17 throws
        // ArgumentException naming "value".
        switch (type) {
            case 0:
                return "auto";
            case 1:
                return "crosshair";
            case 2:
                return "default";
            case 3:
                return "pointer";
            case 4:
                return "move";
            case 5:
                return "e-resize";
            case 6:
                return "ne-resize";
            case 7:
                return "nw-resize";
            case 8:
                return "n-resize";
            case 9:
                return "se-resize";
            case 10:
                return "sw-resize";
            case 11:
                return "s-resize";
            case 12:
                return "w-resize";
            case 13:
                return "text";
            case 14:
                return "wait";
            case 15:
                return "progress";
            case 16:
                return "help";
            case 17:
                return "url";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] type) {
        // Matching ignores case because the token is lowered first: "Pointer" finds index 3,
        // type[0] becomes 3, and toKeyword(3) returns "pointer".
        switch (cursorKeywords.indexOf(StringHelper.toLowerInvariant(token))) {
            case 0:
                // The array must have at least one element. Only element 0 is written, and only
                // after a match.
                type[0] = 0;
                return true;
            case 1:
                type[0] = 1;
                return true;
            case 2:
                type[0] = 2;
                return true;
            case 3:
                type[0] = 3;
                return true;
            case 4:
                type[0] = 4;
                return true;
            case 5:
                type[0] = 5;
                return true;
            case 6:
                type[0] = 6;
                return true;
            case 7:
                type[0] = 7;
                return true;
            case 8:
                type[0] = 8;
                return true;
            case 9:
                type[0] = 9;
                return true;
            case 10:
                type[0] = 10;
                return true;
            case 11:
                type[0] = 11;
                return true;
            case 12:
                type[0] = 12;
                return true;
            case 13:
                type[0] = 13;
                return true;
            case 14:
                type[0] = 14;
                return true;
            case 15:
                type[0] = 15;
                return true;
            case 16:
                type[0] = 16;
                return true;
            case 17:
                type[0] = 17;
                return true;
            default:
                // An unmatched token throws ArgumentException naming "token" rather than
                // returning, so callers see only true or an exception.
                throw new ArgumentException("token");
        }
    }
}
