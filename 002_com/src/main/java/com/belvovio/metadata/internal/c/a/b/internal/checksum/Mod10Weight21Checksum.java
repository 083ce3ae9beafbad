package com.belvovio.metadata.internal.c.a.b.internal.checksum;

import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;

/**
 * Mod10Weight21 checksum.
 *
 * Modulo 10 algorithm (weight 2:1)
 */
class Mod10Weight21Checksum implements Watch {

    //region Fields

    private final String input;

    //endregion
    //region Constructors

    //region Mod10Weight21Checksum()

    /**
     * Creates a new instance of Mod10Weight21Checksum.
     *
     * @param input A string containing digits for calculating the Mod10Weight21 checksum.
     */
    public Mod10Weight21Checksum(String input) {
        this.input = input;
    }

    //endregion
    //endregion
    //region Public methods

    //region calculate()

    /**
     * Calculates the Mod10Weight21 checksum for the input string.
     *
     * @return The Mod10Weight21 checksum.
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

        // The leftmost character gets weight 2, then weights alternate 2,1,2,...
        for (int i = 0; i < weights.length; i++) {
            weights[i] = (i % 2 == 0) ? 2 : 1;
        }

        int sum = 0;
        for (int i = 0; i < input.length(); i++) {
            int tempSum = HexIntFormatter.parse(CharUtils.asString(input.charAt(i))) * weights[i];

            // A product of 10 or more has its two digits added together. Example: 8 × 2 = 16 adds
            // 1 + 6 = 7.
            if (tempSum >= 10) {
                for (char aTemp : StringUtils.toCharArray(HexIntFormatter.format(tempSum))) {
                    sum += (int) aTemp - 48;
                }
            } else {
                sum += tempSum;
            }
        }

        int mod = sum % 10;
        // A remainder of 0 gives "0"; otherwise the result is 10 minus the remainder.
        return (mod == 0) ? "0" : HexIntFormatter.format(10 - mod);
    }

    //endregion
    //endregion
}
