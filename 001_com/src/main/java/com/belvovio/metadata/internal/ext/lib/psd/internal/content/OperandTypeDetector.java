/*
 * Classifies a text token as an operand by testing it against four regular expressions in a fixed
 * order. It reports the type code through an out-array and whether any pattern matched through the
 * return value.
 */
package com.belvovio.metadata.internal.ext.lib.psd.internal.content;

import com.belvovio.metadata.internal.ext.lib.psd.internal.regex.RegexMatcher;

public class OperandTypeDetector {
    private static String INTEGER_PATTERN = "^[+-]?\\d+$";

    /**
     * Optional sign, then optional digits ending in a dot, then at least one digit: "-3.5" and
     * ".5" match, "3." does not.
     */
    private static String REAL_PATTERN = "^[+-]?([0-9]*[.])?[0-9]+$";

    private static String ARRAY_PATTERN = "^\\[.*\\]$";

    private static String STRING_PATTERN = "^\\(.*\\)$";

    private RegexMatcher intMatcher;

    private RegexMatcher realMatcher;

    private RegexMatcher arrayMatcher;

    private RegexMatcher stringMatcher;

    public OperandTypeDetector() {
        intMatcher = new RegexMatcher(INTEGER_PATTERN);
        realMatcher = new RegexMatcher(REAL_PATTERN);
        arrayMatcher = new RegexMatcher(ARRAY_PATTERN);
        stringMatcher = new RegexMatcher(STRING_PATTERN);
    }

    /**
     * Stores the operand type in operandType[0]: 1 integer, 2 real, 3 string, 4 array, 0 none.
     */
    public final boolean detectOperandType(String operandValue, byte[] operandType) {
        // Order matters: "12" also fits the real pattern, so the integer test runs first to give
        // code 1 rather than 2. A token that matches none, such as an operator name, leaves the
        // code at 0 and returns false.
        operandType[0] = 0;
        if (intMatcher.isMatch(operandValue)) {
            operandType[0] = 1;
            return true;
        }
        else if (realMatcher.isMatch(operandValue)) {
            operandType[0] = 2;
            return true;
        }
        else if (arrayMatcher.isMatch(operandValue)) {
            operandType[0] = 4;
            return true;
        }
        else if (stringMatcher.isMatch(operandValue)) {
            operandType[0] = 3;
            return true;
        }
        else {
            return false;
        }
    }
}
