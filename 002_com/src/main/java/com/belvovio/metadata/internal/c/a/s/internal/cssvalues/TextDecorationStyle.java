/*
 * Translates five line style keywords to the codes 0 to 4 and back. Codes follow "dotted",
 * "dashed", "solid", "double", "wavy", while the parsing table is alphabetical. tryParse therefore
 * swaps indices 0 and 1, swaps indices 2 and 3, and keeps "wavy" at 4, so a parsed code fed to
 * toKeyword returns the original keyword.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class TextDecorationStyle extends CssKeywordType {
    // Keywords are listed in a different order than the values; tryParse maps between the two.
    private static final AttributeNameTable decorationStyleKeywords;

    /**
     * Values outside 0 to 4 throw ArgumentException.
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "dotted";
            case 1:
                return "dashed";
            case 2:
                return "solid";
            case 3:
                return "double";
            case 4:
                return "wavy";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * The swaps in action: "dashed" at index 0 becomes code 1, and "double" at index 2 becomes
     * code 3; toKeyword(3) then returns "double". Unknown positions throw ArgumentException.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (decorationStyleKeywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                result[0] = 1;
                return true;
            case 1:
                result[0] = 0;
                return true;
            case 2:
                result[0] = 3;
                return true;
            case 3:
                result[0] = 2;
                return true;
            case 4:
                result[0] = 4;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }

    static {
        // Alphabetical order determines the pairwise swaps in tryParse, so adding or moving an
        // entry means revising that switch.
        decorationStyleKeywords = new AttributeNameTable("dashed", "dotted", "double", "solid", "wavy");
    }
}
