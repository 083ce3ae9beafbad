/*
 * Computes the check character of a 17-character vehicle identification number. Each position
 * except the check position is turned into a value and multiplied by its weight, and the total
 * modulo 11 gives a digit or "X". Digits keep their own value, while letters take theirs from a
 * static table filled when the class loads. Null, blank or wrong-length input yields null.
 */
package com.belvovio.metadata.internal.c.a.b.internal.checksum;

import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.c.a.b.internal.collections.PointList;

import java.util.Iterator;

/// <summary>
/// Vehicle identification number check digit calculation.
/// </summary>
class VinChecksum implements Watch {

    //region Fields

    private final String input;

    //endregion
    //region Constructors

    //region VinChecksum()

    /**
     * Creates a new instance of VinChecksum
     *
     * @param input
     *     A string containing digits for calculating the VIN checksum.
     */
    public VinChecksum(String input) {
        this.input = input;
    }

    //endregion
    //region Public methods

    //region calculate()

    /**
     * Calculates the VIN checksum for the input string.
     *
     * @return The VIN checksum.
     */
    @Override
    public String calculate() {
        if ((input == null) || ("".equals(StringUtils.trim(input)))) {
            return null;
        }

        return checkDigit(input);
    }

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
        // Only exactly 17 characters are accepted, since the weight array has one entry per
        // position and is indexed by position.
        if (input.length() != 17) {
            return null;
        }

        // Index 8 is the check position. Its weight is 0 and the loop also skips it, so whatever
        // character stands there never changes the result.
        int[] weights = { 8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2 };
        int checkPosition = 8;
        int checksum = 0;

        for (int position = 0; position < input.length(); position++) {
            if (position == checkPosition) {
                continue;
            }

            int value = 0;

            if (CharUtils.isDigit(input.charAt(position))) {
                value = input.charAt(position) - '0';
            } else {
                // Linear search of the letter table. A character found neither as a digit nor in
                // the table keeps value 0, so it counts as if it were '0'.
                for (Iterator<?> iterator = lookupTable.iterator(); iterator.hasNext(); ) {
                    CharWeight pair = (CharWeight) iterator.next();
                    if (pair.symbol == input.charAt(position)) {
                        value = pair.weight;
                        break;
                    }
                }
            }

            checksum += value * weights[position];
        }

        // Example: seventeen '1' characters give 8+7+6+5+4+3+2+10+9+8+7+6+5+4+3+2 = 89, and 89 %
        // 11 = 1, so the result is "1". A remainder of 10 is written as "X".
        checksum = checksum % 11;
        return checksum == 10 ? "X" : HexIntFormatter.format(checksum);
    }

    //endregion
    //endregion

    //region Static lookupTable

    private static PointList<CharWeight> lookupTable;

    static {
        // The field is still null when this initializer runs, so the table is always built here.
        // Letters I, O and Q map to 0.
        if (lookupTable == null) {
            lookupTable = new PointList<>();
            lookupTable.add(new CharWeight('A', 1));
            lookupTable.add(new CharWeight('B', 2));
            lookupTable.add(new CharWeight('C', 3));
            lookupTable.add(new CharWeight('D', 4));
            lookupTable.add(new CharWeight('E', 5));
            lookupTable.add(new CharWeight('F', 6));
            lookupTable.add(new CharWeight('G', 7));
            lookupTable.add(new CharWeight('H', 8));
            lookupTable.add(new CharWeight('I', 0));
            lookupTable.add(new CharWeight('J', 1));
            lookupTable.add(new CharWeight('K', 2));
            lookupTable.add(new CharWeight('L', 3));
            lookupTable.add(new CharWeight('M', 4));
            lookupTable.add(new CharWeight('N', 5));
            lookupTable.add(new CharWeight('O', 0));
            lookupTable.add(new CharWeight('P', 7));
            lookupTable.add(new CharWeight('Q', 0));
            lookupTable.add(new CharWeight('R', 9));
            lookupTable.add(new CharWeight('S', 2));
            lookupTable.add(new CharWeight('T', 3));
            lookupTable.add(new CharWeight('U', 4));
            lookupTable.add(new CharWeight('V', 5));
            lookupTable.add(new CharWeight('W', 6));
            lookupTable.add(new CharWeight('X', 7));
            lookupTable.add(new CharWeight('Y', 8));
            lookupTable.add(new CharWeight('Z', 9));
        }
    }

    /**
     * Pairs one letter with the numeric value it contributes before weighting.
     */
    private static class CharWeight {

        public char symbol;
        public int weight;

        public CharWeight(char symbol, int weight) {
            this.symbol = symbol;
            this.weight = weight;
        }
    }

    //endregion
}
