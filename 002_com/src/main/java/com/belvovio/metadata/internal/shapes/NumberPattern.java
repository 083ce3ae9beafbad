/*
 * Parses a number format pattern into a NumberTemplate and rounds values to the pattern's decimal
 * places. The constructor expands a built-in pattern name, lets scanToken walk the tokens, and
 * then sets the digit count from the decimal separator position.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.LicenseConstants;
import com.belvovio.metadata.internal.security.streams.Rounding;
import com.belvovio.metadata.internal.system.StringBuilderUtil;

class NumberPattern extends NumberPatternFormatter {
    NumberPattern(FormatTokenParser parser, String format) {
        super(parser);

        if (format == null) {
            format = parser.getFormat();
        }

        this.applySettings(this.parser.getSettings());

        char[] pattern = format.toCharArray();
        StringBuilder sb = new StringBuilder(pattern.length);
        if (this.resolveBuiltInPattern(pattern, 0, pattern.length, sb) && sb.length() > 0) {
            pattern = LicenseConstants.toCharArray(sb);
            sb.setLength(0);
        }
        int patternLength = pattern.length;
        int elementStart = 0;
        int i = 0;
        StringBuilder intDigitsSb = new StringBuilder(pattern.length);

        NumberTemplate templates = new NumberTemplate(this.parser, sb, intDigitsSb);

        // -1 marks that no decimal separator has been seen; the check after the scan relies on it.
        numberInfo.setDecimalIndex(-1);
        while (i < patternLength) {
            // A negative return encodes the resume index as -(index + 1) and also moves
            // elementStart there.
            if ((i = scanToken(pattern, i, patternLength, elementStart, templates)) < 0) {
                i = -i - 1;
                elementStart = i;
            }
        }

        if (elementStart < patternLength) {
            sb.append(pattern, elementStart, patternLength - elementStart);
        }

        // Without a separator, every collected digit counts; otherwise decimalIndex + 1 is used,
        // so an index of 3 gives 4.
        if (numberInfo.getDecimalIndex() < 0) {
            templates.setDigitCount(true, templates.getDigits().length());
        } else {
            templates.setDigitCount(false, numberInfo.getDecimalIndex() + 1);
        }

        this.setTemplate(templates, StringBuilderUtil.asString(intDigitsSb));
    }

    @Override
    protected double roundValue(double value) {
        // Values that DoubleChecks rejects are formatted as 0.
        if (DoubleChecks.isInvalid((value))) {
            return 0;
        }
        return Rounding.round(value, numberInfo.getDecimalPlaces());
    }

    @Override
    protected char[] findDecimalSeparator(char[] pattern, int[] elementStart, int[] elementLength) {
        // Only the first occurrence is recorded, in slot 1 of both arrays with length 1; the same
        // pattern array is returned.
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i] == this.decimalSeparator) {
                elementStart[1] = i;
                elementLength[1] = 1;
                break;
            }
        }

        return pattern;
    }
}
