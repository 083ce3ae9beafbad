package com.belvovio.metadata.internal.c.a.b.internal.checksum;

import com.belvovio.metadata.internal.array.StringUtils;

/**
 * Code39 checksum calculation.
 */
class Code39Checksum implements Watch {

    //region Fields

    private final String input;

    //endregion
    //region Constructors

    //region Code39Checksum()

    /**
     * Creates a new instance of Code39Checksum.
     *
     * @param input A string containing digits for calculating the Code39 checksum.
     */
    public Code39Checksum(String input) {
        this.input = input;
    }

    //endregion
    //endregion
    //region Public methods

    //region calculate()

    /**
     * Calculates the Code39 checksum for the input string.
     *
     * @return The Code39 checksum.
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
        String checkDigitTable = "0123456789" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "-. $/+%";
        int checkSum = 0;
        for (int i = 0; i < input.length(); i++) {
            // Each character adds its index in the table. A character not in the table is
            // skipped and does not affect the sum.
            int index = StringUtils.indexOf(checkDigitTable, (char) input.charAt(i));
            if (index >= 0) {
                checkSum += index;
            }
        }
        // The modulus is the table length, 43. Example: "AB" gives 10 + 11 = 21, which is "L".
        checkSum = checkSum % checkDigitTable.length();

        // This takes one character at index checkSum, so the result is always a single symbol from
        // the table.
        return StringUtils.substring(checkDigitTable, checkSum, 1);
    }

    //endregion
    //endregion
}
