package com.belvovio.metadata.internal.c.a.b.internal.checksum;

import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.c.a.b.internal.conversion.StringSwitchMap;
import com.belvovio.metadata.internal.c.a.b.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.b.internal.lists.DecodeInfo;

/**
 * Code93 checksum calculation.
 */
class Code93Checksum implements Watch {

    //region Fields

    private final String input;


    /// <summary>
    /// Escapes for checksum calculation
    /// </summary>
    private static final StringSwitchMap checksumEscapes = new StringSwitchMap(
            "($)", "(%)", "(/)", "(+)");

    //endregion
    //region Constructors

    //region Code93Checksum()

    /**
     * Creates a new instance of Code93Checksum.
     *
     * @param input A string containing digits for calculating the Code93 checksum.
     */
    public Code93Checksum(String input) {
        this.input = input;
    }

    //endregion
    //endregion
    //region Public methods

    //region calculate()

    /**
     * Calculates the Code93 checksum for the input string.
     *
     * @return The Code93 checksum.
     */
    @Override
    public String calculate() {
        if ((input == null) || ("".equals(StringUtils.trim(input)))) {
            return null;
        }

        // Weight is calculated starting from the right
        // Calculate the Check digit C (Modulo 47 on next character)
        String check1 = checkSymbol(input, true);

        // Calculate the Check digit K (Modulo 47 on next character)
        String check2 = checkSymbol(StringUtils.concat(new String[]{input, check1}), false);
        // K is computed over the input with C appended, so C must be computed first.
        return StringUtils.concat(new String[]{check1, check2});
    }

    //endregion
    //endregion
    //region Private methods

    //region checkSymbol()

    /**
     * Gets the checksum symbol for the specified string.
     *
     * @param input Input string.
     * @param cSymbol Value indicating whether the check symbol is C or K.
     *
     * @return Checksum symbol.
     */
    private String checkSymbol(String input, boolean cSymbol) {
        String digits = "0123456789";
        String latinCapital = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String extraSigns = "-. $/+%";
        int intoshift = 43;
        String shiftDollar = "($)";
        String shiftPercent = "(%)";
        String shiftSlash = "(/)";
        String shiftPlus = "(+)";
        // C weights cycle 1..20 and K weights cycle 1..15, both counted from the right end of the
        // input.
        int maxweight = cSymbol ? 20 : 15;

        // Get character values array
        DecodeInfo charValueList = new DecodeInfo();
        String calculatedString = input;
        // Each branch removes at least one character. A character that is neither in the sets nor
        // '(' is rejected with an exception.
        while (calculatedString.length() > 0) {
            char c = calculatedString.charAt(0);

            if (StringUtils.indexOfString(digits, CharUtils.asString(c), (short)4) > -1) {
                charValueList.add(Integer.valueOf(StringUtils.indexOf(digits, c)));
                calculatedString = StringUtils.remove(calculatedString, 0, 1);
            } else if (StringUtils.indexOfString(latinCapital, CharUtils.asString(c), (short)4) > -1) {
                charValueList.add(Integer.valueOf(c - 'A' + digits.length()));
                calculatedString = StringUtils.remove(calculatedString, 0, 1);
            } else if (StringUtils.indexOfString(extraSigns, CharUtils.asString(c), (short)4) > -1) {
                charValueList.add(Integer.valueOf(StringUtils.indexOf(extraSigns, c) + latinCapital.length() + digits.length()));
                calculatedString = StringUtils.remove(calculatedString, 0, 1);
            } else if ((int) (c) == 40) {
                String escape = StringUtils.substring(calculatedString, 0, 3);
                int charValue;

                switch (checksumEscapes.indexOf(escape)) {
                    case 0:
                        charValue = intoshift;
                        break;
                    case 1:
                        charValue = intoshift + 1;
                        break;
                    case 2:
                        charValue = intoshift + 2;
                        break;
                    case 3:
                        charValue = intoshift + 3;
                        break;
                    default:
                        throw new ArgumentException("Code93 - incorrect character in checksum calculation.");
                }

                charValueList.add(Integer.valueOf(charValue));
                calculatedString = StringUtils.remove(calculatedString, 0, 3);
            } else {
                throw new ArgumentException("Code93 - incorrect character in checksum calculation.");
            }
        }

        // Get weight array
        int[] weight = new int[charValueList.size()];
        for (int i = weight.length - 1; i >= 0; i--) {
            // The rightmost value gets weight 1, and weights count up toward the left and wrap
            // back to 1 after maxweight. w starts at 1 or more, so the zero case never occurs.
            int w = weight.length - i;
            if (w == 0) {
                w = maxweight;
            }

            while (w > maxweight) {
                w = w - maxweight;
            }

            weight[i] = w;
        }

        int checksum = 0;
        for (int i = 0; i < weight.length; i++) {
            checksum += charValueList.get(i).intValue() * weight[i];
        }

        // Example: "AB" with C gives 10 × 2 + 11 × 1 = 31, which is "V".
        checksum %= 47;
        if (checksum < 10) {
            return CharUtils.asString((char)('0' + checksum));
        } else if (checksum < 36) {
            return CharUtils.asString((char)('A' + checksum - 10));
        } else if (checksum < 43) {
            return CharUtils.asString(extraSigns.charAt(checksum - 36));
        } else {
            // Remainders 43..46 come back as the three-character escape strings, so calculate can
            // return up to six characters.
            switch (checksum)
            {
                case 43:
                    return shiftDollar;
                case 44:
                    return shiftPercent;
                case 45:
                    return shiftSlash;
                case 46:
                    return shiftPlus;
                default:
                    throw new ArgumentException("Code93 - incorrect character in checksum calculation.");
            }
        }
    }

    //endregion
    //endregion
}
