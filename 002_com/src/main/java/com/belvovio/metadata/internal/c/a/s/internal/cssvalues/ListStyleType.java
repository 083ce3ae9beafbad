/*
 * Converts the fifteen list marker keywords to the codes 0 to 14 and back. The codes follow the
 * lookup table's order exactly, and toKeyword lists the same order, so the two methods invert each
 * other. Adding a keyword means adding it to the table, to toKeyword and to tryParse at the same
 * position, or the two directions will disagree.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.ported.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.ported.markup.ms.System.StringHelper;

public class ListStyleType extends CssKeywordType {
    /**
     * The position is the code. "lower-latin" at 8 and "lower-alpha" at 12 are separate entries
     * with separate codes, and "none" is last at 14.
     */
    private static final AttributeNameTable listStyleTypes = new AttributeNameTable(
            "disc", "circle", "square", "decimal", "decimal-leading-zero", "lower-roman", "upper-roman", "lower-greek",
            "lower-latin", "upper-latin", "armenian", "georgian", "lower-alpha", "upper-alpha", "none"
    );

    /**
     * Valid codes run from 0 to 14; any other throws ArgumentException("value").
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "disc";
            case 1:
                return "circle";
            case 2:
                return "square";
            case 3:
                return "decimal";
            case 4:
                return "decimal-leading-zero";
            case 5:
                return "lower-roman";
            case 6:
                return "upper-roman";
            case 7:
                return "lower-greek";
            case 8:
                return "lower-latin";
            case 9:
                return "upper-latin";
            case 10:
                return "armenian";
            case 11:
                return "georgian";
            case 12:
                return "lower-alpha";
            case 13:
                return "upper-alpha";
            // "none" has the highest code, 14, not 0, so code 0 means "disc".
            case 14:
                return "none";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Normalizes the keyword, finds its table position and writes that position to value[0], which
     * must have at least one slot. For example, "upper-roman" is found at 6, value[0] becomes 6,
     * and toKeyword(6) returns "upper-roman". Any unmatched keyword throws
     * ArgumentException("token"), so a true result is the only return.
     */
    @Override
    public boolean tryParse(String keyword, int[] value) {
        switch (listStyleTypes.indexOf(StringHelper.normalize(keyword))) {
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
            case 8:
                value[0] = 8;
                return true;
            case 9:
                value[0] = 9;
                return true;
            case 10:
                value[0] = 10;
                return true;
            case 11:
                value[0] = 11;
                return true;
            case 12:
                value[0] = 12;
                return true;
            case 13:
                value[0] = 13;
                return true;
            case 14:
                value[0] = 14;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
