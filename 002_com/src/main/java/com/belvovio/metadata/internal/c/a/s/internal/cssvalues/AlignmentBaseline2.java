/*
 * Converts between twelve baseline keywords and the integer codes 0 to 11 in both directions.
 * toKeyword maps a code to its string through a switch. tryParse normalizes the token with
 * StringHelper, finds its position in the shared static table and stores that position as the
 * code. Table order equals code order, so a parsed code passed back to toKeyword gives the same
 * keyword.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class AlignmentBaseline2 extends CssKeywordType {
    /**
     * Built once in the static initializer, and the switch in tryParse depends on its order, so
     * moving an entry changes which code a keyword parses to.
     */
    private static final AttributeNameTable baselineKeywords;

    /**
     * Any code outside 0 to 11, such as 12 or -1, throws ArgumentException rather than yielding a
     * string.
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "baseline";
            case 1:
                return "use-script";
            case 2:
                return "before-edge";
            case 3:
                return "text-before-edge";
            case 4:
                return "after-edge";
            case 5:
                return "text-after-edge";
            case 6:
                return "central";
            case 7:
                return "middle";
            case 8:
                return "ideographic";
            case 9:
                return "alphabetic";
            case 10:
                return "hanging";
            case 11:
                return "mathematical";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Stores the code only in result[0], so result must be non-null with length of at least one.
     * Each path that does not throw returns true, and a table position outside 0 to 11 throws
     * ArgumentException. For example, "middle" sits at index 7 and parses to 7.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (baselineKeywords.indexOf(StringHelper.normalize(token))) {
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
            default:
                throw new ArgumentException("token");
        }
    }

    static {
        // Each keyword's index here is the code tryParse stores, and it must match the same case
        // in toKeyword.
        baselineKeywords = new AttributeNameTable("baseline", "use-script", "before-edge", "text-before-edge",
                "after-edge", "text-after-edge", "central", "middle", "ideographic", "alphabetic", "hanging",
                "mathematical");
    }
}
