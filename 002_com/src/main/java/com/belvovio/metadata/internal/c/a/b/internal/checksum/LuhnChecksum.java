package com.belvovio.metadata.internal.c.a.b.internal.checksum;

import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;

import java.math.BigInteger;

/**
 * Luhn checksum.
 */
class LuhnChecksum implements Watch {

    //region Fields

    private final String input;

    //endregion
    //region Constructors

    //region LuhnChecksum()

    /**
     * Creates a new instance of LuhnChecksum.
     *
     * @param input A string containing digits for calculating the Luhn checksum.
     */
    public LuhnChecksum(String input) {
        this.input = input;
    }

    //endregion
    //endregion
    //region Public methods

    //region calculate()

    /**
     * Calculates the Luhn checksum for the input string.
     *
     * @return The Luhn checksum.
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
        // Reversing the characters makes index 0 the rightmost digit, so positions are counted
        // from the right.
        char[] inputReversed = StringUtils.toCharArray(input);

        for (int k = 0; k < (inputReversed.length / 2); k++) {
            char z = inputReversed[k];
            inputReversed[k] = inputReversed[inputReversed.length - k - 1];
            inputReversed[inputReversed.length - k - 1] = z;
        }

        String numberReversed = "";
        for (char aInputReversed : inputReversed) {
            numberReversed += aInputReversed;
        }

        String oddPositionDigits = "";
        String evenPositionDigits = "";

        for (int i = 0; i < numberReversed.length(); i++) {
            if (i % 2 == 0) {
                oddPositionDigits += numberReversed.charAt(i);
            } else {
                evenPositionDigits += numberReversed.charAt(i);
            }
        }

        // The odd-position digits are joined into one number and doubled as a whole, and then
        // their digits are summed. Example: "13" becomes 26, then 2 + 6 = 8. The joined number
        // may be of any length.
        oddPositionDigits = new BigInteger(oddPositionDigits).multiply(BigInteger.valueOf(2)).toString();
        int evenPositionDigitsSum = 0;
        for (char i : StringUtils.toCharArray(evenPositionDigits)) {
            evenPositionDigitsSum += (int) i - 48;
        }

        int oddPositionDigitsSum = 0;
        for (char i : StringUtils.toCharArray(oddPositionDigits)) {
            oddPositionDigitsSum += (int) i - 48;
        }

        int sum = oddPositionDigitsSum + evenPositionDigitsSum;

        // A sum that is a multiple of 10 returns "0"; otherwise the result is 10 minus the
        // remainder.
        return (sum % 10) == 0 ? "0" : HexIntFormatter.format(10 - (sum % 10));
    }

    //endregion
    //endregion
}
