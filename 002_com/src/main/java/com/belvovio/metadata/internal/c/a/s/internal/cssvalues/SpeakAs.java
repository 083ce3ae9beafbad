/*
 * Converts the five speak-as keywords to the codes 0 to 4 and back. Each keyword's position in the
 * table is its code, and toKeyword lists them in the same order, so parsing and then formatting
 * gives back the keyword.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.ported.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.ported.markup.ms.System.StringHelper;

public class SpeakAs extends CssKeywordType {
    /**
     * Positions: "normal" 0, "spell-out" 1, "digits" 2, "literal-punctuation" 3, "no-punctuation"
     * 4.
     */
    private static final AttributeNameTable speakAsModes = new AttributeNameTable("normal", "spell-out", "digits", "literal-punctuation", "no-punctuation");

    /**
     * Codes outside 0 to 4, such as 5, throw ArgumentException("value").
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "spell-out";
            case 2:
                return "digits";
            case 3:
                return "literal-punctuation";
            case 4:
                return "no-punctuation";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Stores the table position of the normalized keyword in value[0]; for example,
     * "literal-punctuation" gives 3. The array needs at least one slot. An unmatched keyword
     * throws ArgumentException("token"), so the method never returns false.
     */
    @Override
    public boolean tryParse(String keyword, int[] value) {
        switch (speakAsModes.indexOf(StringHelper.normalize(keyword))) {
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
            default:
                throw new ArgumentException("token");
        }
    }
}
