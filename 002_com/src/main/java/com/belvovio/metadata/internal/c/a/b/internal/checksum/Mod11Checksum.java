package com.belvovio.metadata.internal.c.a.b.internal.checksum;

import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;

/**
 * Mod 11 checksum.
 */
class Mod11Checksum implements Watch {

    //region Fields

    private final String input;

    //endregion
    //region Constructors

    //region Mod11Checksum()

    /**
     * Creates a new instance of Mod11Checksum.
     *
     * @param input A string containing digits for calculating the Mod 11 checksum.
     */
    public Mod11Checksum(String input) {
        this.input = input;
    }

    //endregion
    //endregion
    //region Public methods

    //region calculate()

    /**
     * Calculates the Mod 11 checksum for the input string.
     *
     * @return The Mod 11 checksum.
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
        // Check Character calculation

        String checkCharacter = input;
        // Only the first 8 characters are weighted. Input shorter than 8 characters makes charAt
        // throw, and characters after the eighth are ignored.
        int[] ct = new int[] { 8, 6, 4, 2, 3, 5, 9, 7 };

        int cts = 0;
        for (int i = 0; i < ct.length; i++) {
            // Subtracting 48 turns an ASCII digit into its value.
            cts += ((int) (checkCharacter.charAt(i)) - 48) * ct[i];
        }

        // The expression cts - (cts / 11) * 11 equals cts % 11, so the raw result lies in 1..11.
        int checkCharacterValue = 11 - (cts - (int) (cts / 11) * 11);
        // A raw 10 becomes 0 and a raw 11 becomes 5, so the output is always one digit. Example:
        // cts = 22 gives 11, which becomes "5".
        checkCharacterValue = (checkCharacterValue == 10) ? 0 : checkCharacterValue;
        checkCharacterValue = (checkCharacterValue == 11) ? 5 : checkCharacterValue;

        return HexIntFormatter.format(checkCharacterValue);
    }

    //endregion
    //endregion
}
