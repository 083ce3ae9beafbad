package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.util.RoundingHelper;

/**
 * Provides scientific notation part.
 */
class ScientificPart extends CoordinateBuffer {
    /**
     * mantissaDigits counts the digits before the decimal point. The threshold is the smallest
     * mantissa that rounding would carry into an extra digit. With 1 integer digit and 2 decimals,
     * it is 10 - 0.005 = 9.995. With no integer digits and 2 decimals, it is 0.995.
     */
    private final int mantissaDigits;
    private final boolean showSign;
    private final double roundingThreshold;
    private final CoordinateBuffer zeroFormat;
    private final CoordinateBuffer mantissaFormat;
    private final CoordinateBuffer exponentFormat;

    /**
     * Initializes a new instance of the {@link ScientificPart} class.
     *
     * @param parent         The parent part.
     * @param showSign       if set to {@code true} the exponent sign is shown even
     *                       for non-negative exponent.
     * @param mantissaFormat Format for the mantissa.
     * @param exponentFormat Format for the exponent.
     * @param zeroFormat     Format for the case when the number is zero. If this is
     *                       {@code null}, the mantissa format is used.
     */
    ScientificPart(FormatSection parent, boolean showSign, CoordinateBuffer mantissaFormat,
                   CoordinateBuffer exponentFormat, CoordinateBuffer zeroFormat) {
        super(parent);
        this.showSign = showSign;

        this.digits = mantissaFormat.getDigits();
        this.zeroFormat = (zeroFormat == null) ? mantissaFormat : zeroFormat;
        this.mantissaFormat = mantissaFormat;
        this.exponentFormat = exponentFormat;

        mantissaDigits = this.digits.getTotalDigits() - this.digits.getDecimalDigits();
        if (mantissaDigits > 0) {
            roundingThreshold = Math.pow(10, mantissaDigits)
                    - Math.pow(10, -this.digits.getDecimalDigits()) * 0.5;
        } else {
            roundingThreshold = 1 - Math.pow(10, -this.digits.getDecimalDigits()) * 0.5;
        }
    }

    /**
     * Round number mantissa to significant digits.
     *
     * @param value The value.
     * @return Resulting number.
     */
    @Override
    protected double roundMantissa(double value) {
        // Zero and subnormal values give 0 and lose their sign. The sign is removed before log10,
        // which needs a positive value.
        if (DoubleChecks.isSubnormalOrZero(value)) {
            return 0;
        }
        int sign = 0;
        if (value < 0) {
            sign = 1;
            value = -value;
        }

        double exponent = Math.pow(10, (int) Math.floor(Math.log10(value)));
        // Scales to [1, 10), rounds to the decimal digits and scales back, so 12345 with 2
        // decimals gives 12300. Adding 5E-15 keeps values stored slightly below a half step, such
        // as 1.005, from rounding down.
        double result = RoundingHelper.round((value / exponent) + 5E-15, this.digits.getDecimalDigits()) * exponent;
        return (sign != 0) ? (-result) : result;
    }

    /**
     * Format number to the string buffer.
     *
     * @param sb        target string buffer.
     * @param number    A number to format.
     * @param opItem    receives the formatted characters.
     */
    @Override
    void format(OutputBuffer sb, double number, RelationshipLookup opItem) {
        int exponent;

        // Zero is written with the zero format
        if (DoubleChecks.isSubnormalOrZero(number)) {
            writeScientific(sb, 0.0d, 0, opItem, zeroFormat, exponentFormat);
            return;
        }

        double mantissa = (number < 0) ? (-number) : number;
        exponent = (int) Math.floor(Math.log10(mantissa));

        // The value is scaled into [1, 10). With 2 decimals, 9.996 reaches the 9.995 threshold, so
        // it becomes 0.9996 with exponent 1 and is printed as 1.00E+1.
        if (1 == mantissaDigits) {
            // Only one digit before decimal point
            if (0 != exponent) {
                mantissa /= Math.pow(10, exponent);
            }
            if (mantissa >= roundingThreshold) {
                // Rounded up to 10
                mantissa /= 10;
                exponent++;
            }
            if (number < 0) {
                // Normalize negative numbers
                mantissa = -mantissa;
            }
        } else if (0 == mantissaDigits) { // Only digits after decimal point
            // The mantissa is kept in [0.1, 1). At exponent -1, 0.5 is already in range and gets
            // exponent 0. For 123, the exponent rises from 2 to 3 and the mantissa becomes 0.123.
            if (-1 == exponent) {
                exponent = 0;
            } else {
                exponent++;
                mantissa /= Math.pow(10, exponent);
            }
            if (mantissa >= roundingThreshold) {
                // Rounded up to 1
                exponent++;
                mantissa /= 10;
            }
            if (number < 0) {
                // Normalize negative numbers
                mantissa = -mantissa;
            }
        } else {
            // Normalize exponent
            if (exponent < 0) {
                // The exponent is moved down to a multiple of mantissaDigits. With 3 digits, 12345
                // gets exponent 3 and mantissa 12.345, and 0.012 gets exponent -3 and mantissa 12.
                int remainder = (-exponent) % mantissaDigits;
                if (0 != remainder) {
                    exponent -= (0 == remainder) ? (0) : (mantissaDigits
                            - remainder);
                }
            } else {
                exponent -= exponent % mantissaDigits;
            }
            mantissa = mantissa / Math.pow(10, exponent);

            // Check maximum of mantissa
            if (mantissa >= roundingThreshold) {
                exponent += mantissaDigits;
                if (0 != exponent) {
                    // The mantissa is recomputed from the signed number, so its sign is already
                    // correct here.
                    mantissa = number / Math.pow(10, exponent);
                } else {
                    mantissa = number;
                }
            } else if (number < 0) {
                mantissa = -mantissa;
            }
        }
        writeScientific(sb, mantissa, exponent, opItem, mantissaFormat,
                exponentFormat);
    }

    /**
     * Write number in scientific format to the string buffer.
     *
     * @param sb             Buffer to write number.
     * @param mantissa       Mantissa.
     * @param exponent       Exponent.
     * @param opItem         receives the formatted characters.
     * @param mantissaFormat Format for the mantissa.
     * @param exponentFormat Format for the exponent.
     */
    private void writeScientific(OutputBuffer sb, double mantissa, int exponent, RelationshipLookup opItem,
                                 CoordinateBuffer mantissaFormat, CoordinateBuffer exponentFormat) {
        char[] chars;

        mantissaFormat.format(sb, mantissa, opItem);
        // The mantissa characters and states must be read before clear, because the exponent is
        // formatted into the same opItem.
        chars = opItem.getChars();
        int[] mantissaFormatState = opItem.getStates();
        opItem.clear();

        exponentFormat.format(sb, (double) Math.abs(exponent), opItem);
        // Leaves one slot for 'E' and one for a sign when a sign is written. "1.23" with exponent
        // 5 and showSign gives index 6 and "1.23E+05".
        int index = chars.length + ((!showSign && (exponent >= 0)) ? 1 : 2);
        int[] exponentFormatState = opItem.getStates();
        if (exponentFormatState != null) {
            // The exponent states are shifted past the mantissa, 'E' and the sign, so they index
            // into the joined text.
            opItem.shiftStates(index);
            if (mantissaFormatState != null) {
                // Concatenate two states
                int[] temp = new int[mantissaFormatState.length + exponentFormatState.length];
                System.arraycopy(mantissaFormatState, 0, temp, 0, mantissaFormatState.length);
                System.arraycopy(exponentFormatState, 0, temp, mantissaFormatState.length,
                        exponentFormatState.length);
                opItem.setStates(temp);
            }
        } else if (mantissaFormatState != null) {
            opItem.setStates(mantissaFormatState);
        }

        char[] exponentChars = opItem.getChars();
        char[] newArray = new char[index + exponentChars.length];
        System.arraycopy(chars, 0, newArray, 0, chars.length);
        newArray[chars.length] = 'E';

        if (exponent < 0) {
            newArray[index - 1] = '-';
        } else if (showSign) {
            newArray[index - 1] = '+';
        }

        System.arraycopy(exponentChars, 0, newArray, index, exponentChars.length);
        opItem.setText(5, newArray);
    }

    /**
     * Returns the part kind.
     */
    @Override
    public int getKind() {
        return 5;
    }

    /**
     * Returns the part subkind.
     */
    @Override
    public int getSubkind() {
        return 6;
    }
}
