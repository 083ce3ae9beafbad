/*
 * Converts the five numeric style keywords to codes and back. The lookup table is in alphabetical
 * order, but the codes run numeric 0, digits 1, alpha 2, latin 3, alphanumeric 4, so tryParse
 * translates each table position into the code toKeyword expects.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.ported.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.ported.markup.ms.System.StringHelper;

public class NumericStyle extends CssKeywordType {
    /**
     * The positions here are not the codes; see tryParse for the translation.
     */
    private static final AttributeNameTable numericStyles = new AttributeNameTable("alpha", "alphanumeric", "digits", "latin", "numeric");

    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "numeric";
            case 1:
                return "digits";
            case 2:
                return "alpha";
            case 3:
                return "latin";
            case 4:
                return "alphanumeric";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, int[] value) {
        // Position 0 to 4 maps to code 2, 4, 1, 3, 0. For example, "digits" is at position 2, is
        // stored as code 1, and toKeyword(1) returns "digits". Codes stay in sync only while this
        // table and both switches are changed together.
        switch (numericStyles.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = 2;
                return true;
            case 1:
                value[0] = 4;
                return true;
            case 2:
                value[0] = 1;
                return true;
            case 3:
                value[0] = 3;
                return true;
            case 4:
                value[0] = 0;
                return true;
            // An unmatched keyword throws ArgumentException("value"), so every return is true.
            default:
                throw new ArgumentException("value");
        }
    }
}
