package com.belvovio.metadata.internal.c.a.b.internal.checksum;

import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;

/**
 * Mod10Weight31 checksum.
 *
 * Modulo 10 algorithm (weight 3:1)
 */
class Mod10Weight31Checksum implements Watch {

    //region Fields

    private final String input;

    //endregion
    //region Constructors

    //region Mod10Weight31Checksum()

    /**
     * Creates a new instance of Mod10Weight31Checksum
     *
     * @param input
     *     A string containing digits for calculating the Mod10Weight31 checksum.
     */
    public Mod10Weight31Checksum(String input) {
        this.input = input;
    }

    //endregion
    //endregion
    //region Public methods

    //region calculate()

    /**
     * Calculates the Mod10Weight31 checksum for the input string.
     *
     * @return The Mod10Weight31 checksum.
     */
    @Override
    public String calculate() {
        if ((input == null) || ("".equals(StringUtils.trim(input)))) {
            return null;
        }

        return checkDigit(input);
    }

    //endregion
    //endregion
    //region Private methods

    //region checkDigit()

    /**
     * Gets the checksum digit for the specified string.
     *
     * @param input Input string.
     *
     * @return Checksum digit.
     */
    private String checkDigit(String input) {
        int evenPositionDigitsSum = 0;
        int oddPositionDigitsSum = 0;

        // Reversing the characters makes index 0 the rightmost digit. That digit gets weight 3, so
        // the weighting does not depend on input length.
        char[] inputReversed = StringUtils.toCharArray(input);

        for (int k = 0; k < (inputReversed.length / 2); k++) {
            char z = inputReversed[k];
            inputReversed[k] = inputReversed[inputReversed.length - k - 1];
            inputReversed[inputReversed.length - k - 1] = z;
        }

        String inputInversed = "";
        for (char aInputReversed : inputReversed) {
            inputInversed += aInputReversed;
        }

        for (int i = 0; i < inputInversed.length(); i++) {
            // Despite the names, the "even" sum collects right-based positions 0, 2, 4, ..., which
            // are the digits weighted by 3.
            if ((i % 2) == 0) {
                evenPositionDigitsSum += HexIntFormatter.parse(CharUtils.asString(inputInversed.charAt(i)));
            } else {
                oddPositionDigitsSum += HexIntFormatter.parse(CharUtils.asString(inputInversed.charAt(i)));
            }
        }

        // The outer % 10 maps a result of 10 to 0. Example: "12" reversed is "21", giving 2 × 3 +
        // 1 = 7, so the result is "3".
        return HexIntFormatter.format((10 - ((oddPositionDigitsSum + 3 * evenPositionDigitsSum) % 10)) % 10);
    }

    //endregion
    //endregion
}
