package com.belvovio.metadata.internal.c.a.b.internal.checksum;

import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.barcode.CodabarCodec;

/**
 * Modulus checksum (Modulus 10 and Modulus 16)
 */
public class ModulusChecksum implements Watch {

    //region Fields

    /**
     * The Modulus mode
     */
    private final com.belvovio.metadata.internal.c.a.b.generation.ModulusMode mode;

    private final String input;

    //endregion
    //region Constructors

    //region ModulusChecksum()

    /**
     * Creates a new instance of ModulusChecksum.
     *
     * @param input A string containing digits for calculating the Modulus checksum.
     */
    public ModulusChecksum(String input) {
        this.input = input;
        // The mode is always MOD_16 here, so the MOD_10 branch in calculate is never taken with
        // this constructor.
        this.mode = com.belvovio.metadata.internal.c.a.b.generation.ModulusMode.MOD_16;
    }

    //endregion
    //endregion
    //region Public methods

    //region calculate()

    /**
     * Calculates the Modulus checksum for the input string.
     *
     * @return The Modulus checksum.
     */
    @Override
    public String calculate() {
        // Null input, or input that is only whitespace, gives null. Any other input is passed
        // through untrimmed.
        if ((input == null) || ("".equals(StringUtils.trim(input)))) {
            return null;
        }

        int checkSymbolIndex;

        if (mode == com.belvovio.metadata.internal.c.a.b.generation.ModulusMode.MOD_10) {
            checkSymbolIndex = mod10Checksum(input);
        } else {
            checkSymbolIndex = mod16Checksum(input);
        }

        return CharUtils.asString(CodabarCodec.symbolAt(checkSymbolIndex));
    }

    //endregion
    //endregion
    //region Private methods

    //region mod16Checksum()

    /**
     * Gets the modulus checksum of radix 16 of the input string.
     *
     * @param input The input string.
     *
     * @return Checksum.
     */
    private int mod16Checksum(String input) {
        int sum = 0;
        for (char c : StringUtils.toCharArray(input)) {
            sum += CodabarCodec.symbolIndex(c);
        }

        // The outer % 16 maps a sum that is already a multiple of 16 to 0 instead of 16. Example:
        // a sum of 35 gives (16 - 3) % 16 = 13.
        return (16 - (sum % 16)) % 16;
    }

    //endregion
    //region mod10Checksum()

    /**
     * Gets the modulus checksum of radix 10 of the input string.
     *
     * @param input The input string.
     *
     * @return Checksum.
     */
    private int mod10Checksum(String input) {
        int sum = 0;
        char[] chars = StringUtils.toCharArray(input);
        // The first and last characters are skipped, and only the characters between them are
        // weighted.
        for (int i = 1; i < chars.length - 1; i++) {
            int symbolIndex = CodabarCodec.symbolIndex(chars[i]);

            // Odd positions are doubled, and a two-digit product is reduced by 9. Example: 7
            // becomes 14, then 5.
            if (i % 2 != 0) {
                symbolIndex *= 2;
                if (symbolIndex >= 10) {
                    symbolIndex -= 9;
                }
            }

            sum += symbolIndex;
        }

        // The outer % 10 turns a result of 10 into 0, so the value stays in 0..9.
        return (10 - (sum % 10)) % 10;
    }

    //endregion
    //endregion
}
