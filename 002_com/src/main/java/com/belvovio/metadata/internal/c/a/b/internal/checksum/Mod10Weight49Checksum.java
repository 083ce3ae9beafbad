package com.belvovio.metadata.internal.c.a.b.internal.checksum;

import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;

/**
 * Mod10Weight49 checksum
 *
 * Modulo 10 algorithm (weight 4:9)
 */
class Mod10Weight49Checksum implements Watch {

    //region Fields

    private final String input;

    //endregion
    //region Constructors

    //region Mod10Weight49Checksum()

    /**
     * Creates a new instance of Mod10Weight49Checksum.
     *
     * @param input A string containing digits for calculating the Mod10Weight49 checksum.
     */
    public Mod10Weight49Checksum(String input) {
        this.input = input;
    }

    //endregion
    //endregion
    //region Public methods

    //region calculate()

    /**
     * Calculates the Mod10Weight49 checksum for the input string.
     *
     * @return The Mod10Weight49 checksum.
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
        int[] weights = new int[input.length()];
        // Weights start at 4 on the leftmost character and then alternate 4,9,4,...
        for (int i = 0; i < weights.length; i++) {
            weights[i] = (i % 2 == 0) ? 4 : 9;
        }

        // Example: "12" gives 1 × 4 + 2 × 9 = 22, so the remainder is 2 and the result is "8".
        int sum = 0;
        for (int i = 0; i < input.length(); i++) {
            sum += HexIntFormatter.parse(CharUtils.asString(input.charAt(i))) * weights[i];
        }

        int mod = sum % 10;
        // A remainder of 0 gives "0", which keeps the check digit to a single digit.
        return (mod == 0) ? "0" : HexIntFormatter.format(10 - mod);
    }

    //endregion
    //endregion
}
