/*
 * Converts pseudo-class and pseudo-element names to codes 1 to 16 and back; 0 has no keyword, and
 * toKeyword(0) throws. Unlike the other keyword classes here, tryParse passes the token to the
 * table without lowercasing it, and on no match it stores a default int and returns false instead
 * of throwing. Table ids map to codes with gaps: after is 3, before 4, marker 5, and the rest
 * follow in table order from 6.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.shaded.html.css.exceptions.ArgumentException;

public class PseudoKeyword extends CssKeywordType {
    private static final AttributeNameTable pseudoKeywords = new AttributeNameTable(
            "first-line",
            "first-letter",
            "before",
            "after",
            "first",
            "left",
            "right",
            "link",
            "visited",
            "focus",
            "active",
            "hover",
            "target",
            "default",
            "selection",
            "marker"
    );

    @Override
    public String toKeyword(int value) {
        // Cases are listed out of numeric order, so read the case label, not its position: 3 is
        // after, 4 is before, 5 is marker.
        switch (value) {
            case 1:
                return "first-line";
            case 2:
                return "first-letter";
            case 4:
                return "before";
            case 3:
                return "after";
            case 6:
                return "first";
            case 7:
                return "left";
            case 8:
                return "right";
            case 9:
                return "link";
            case 10:
                return "visited";
            case 11:
                return "focus";
            case 12:
                return "active";
            case 13:
                return "hover";
            case 14:
                return "target";
            case 15:
                return "default";
            case 16:
                return "selection";
            case 5:
                return "marker";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result) {
        // Example: "marker" is table id 15 and is stored as 5, while "before" is id 2 and is
        // stored as 4, so toKeyword(4) returns "before". Whether a differently cased token matches
        // depends on the table alone, since no case folding happens here.
        switch (pseudoKeywords.getId(token)) {
            case 0:
                result[0] = 1;
                return true;
            case 1:
                result[0] = 2;
                return true;
            case 2:
                result[0] = 4;
                return true;
            case 3:
                result[0] = 3;
                return true;
            case 4:
                result[0] = 6;
                return true;
            case 5:
                result[0] = 7;
                return true;
            case 6:
                result[0] = 8;
                return true;
            case 7:
                result[0] = 9;
                return true;
            case 8:
                result[0] = 10;
                return true;
            case 9:
                result[0] = 11;
                return true;
            case 10:
                result[0] = 12;
                return true;
            case 11:
                result[0] = 13;
                return true;
            case 12:
                result[0] = 14;
                return true;
            case 13:
                result[0] = 15;
                return true;
            case 14:
                result[0] = 16;
                return true;
            case 15:
                result[0] = 5;
                return true;
            default:
                // unknown keyword: store the default int value and report no match
                result[0] = (Integer) TypeConverter.defaultAsObject(int.class);
                // Callers must check the return value, because result[0] then holds the default
                // rather than any keyword code.
                return false;
        }
    }
}
