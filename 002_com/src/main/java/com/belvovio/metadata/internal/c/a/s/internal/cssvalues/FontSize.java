/*
 * Converts the eight absolute font size keywords, from "xx-small" to "xxx-large", to the codes 0
 * to 7 and back. The codes follow the table order, so sizes rise with the code, and tryParse and
 * toKeyword invert each other.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.ported.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.ported.markup.ms.System.StringHelper;

public class FontSize extends CssKeywordType {
    /**
     * Each keyword's position here is its code; "medium" sits at 3.
     */
    private static final AttributeNameTable fontSizes = new AttributeNameTable("xx-small", "x-small", "small", "medium", "large", "x-large", "xx-large", "xxx-large");

    /**
     * Only the codes 0 to 7 are accepted; any other, such as 8 or a negative number, throws
     * ArgumentException("value").
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "xx-small";
            case 1:
                return "x-small";
            case 2:
                return "small";
            case 3:
                return "medium";
            case 4:
                return "large";
            case 5:
                return "x-large";
            case 6:
                return "xx-large";
            case 7:
                return "xxx-large";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Normalizes the keyword, looks it up and writes the position to value[0]; for example,
     * "x-large" is found at 5, so value[0] becomes 5, and toKeyword(5) returns "x-large". The
     * array needs at least one slot. An unmatched keyword throws ArgumentException("token"), so
     * false is never returned.
     */
    @Override
    public boolean tryParse(String keyword, int[] value) {
        switch (fontSizes.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            case 2:
                value[0] = 2;
                return true;
            case 3:
                value[0] = 3;
                return true;
            case 4:
                value[0] = 4;
                return true;
            case 5:
                value[0] = 5;
                return true;
            case 6:
                value[0] = 6;
                return true;
            case 7:
                value[0] = 7;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
