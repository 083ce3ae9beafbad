package com.belvovio.metadata.internal.c.a.b.internal.checksum;

import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;

/**
 * GS1 checksum.
 */
class Gs1Checksum implements Watch {

    //region Fields

    private final String input;

    //endregion
    //region Constructors

    //region Gs1Checksum()

    /**
     * Creates a new instance of Gs1Checksum.
     *
     * @param input A string containing digits for calculating the GS1 checksum.
     */
    public Gs1Checksum(String input) {
        this.input = input;
    }

    //endregion
    //endregion
    //region Public methods

    //region calculate()

    /**
     * Calculates the GS1 checksum for the input string.
     *
     * @return The GS1 checksum.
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
        // Weights alternate 3,1,3,... counting back from the rightmost character, which always
        // gets weight 3 whatever the input length. Example: "123" gets weights 3,1,3.
        int[] weights = new int[input.length()];
        for (int i = weights.length - 1; i >= 0; i--) {
            if (i == weights.length - 1) {
                weights[i] = 3;
            } else {
                weights[i] = (weights[i + 1] == 3) ? 1 : 3;
            }
        }

        int sum = 0;
        for (int i = 0; i < input.length(); i++) {
            // Each character is parsed on its own, so a single non-digit character reaches the
            // parser directly.
            sum += HexIntFormatter.parse(CharUtils.asString(input.charAt(i))) * weights[i];
        }

        int mod = sum % 10;
        // A sum that is already a multiple of 10 gives "0" rather than "10". Example: a sum of 47
        // gives "3".
        return (mod == 0) ? "0" : HexIntFormatter.format(10 - mod);
    }

    //endregion
    //endregion
}
