package com.belvovio.metadata.internal.c.a.b.internal.checksum;

import com.belvovio.metadata.internal.c.a.b.BarcodeException;
import com.belvovio.metadata.internal.array.CharUtils;

/**
 * HIBC LIC checksum.
 */
public class HibcChecksum implements Watch {

    //region Fields

    private final String input;

    //endregion
    //region Constructors

    //region HibcChecksum()

    /**
     * Creates a new instance of HibcChecksum.
     *
     * @param input A string containing digits for calculating the HIBC LIC checksum.
     */
    public HibcChecksum(String input) {
        this.input = input;
    }

    //endregion
    //endregion
    //region Public methods

    //region calculate()

    /**
     * Calculates the HIBC LIC checksum for the input string.
     *
     * @return The HIBC LIC checksum.
     */
    @Override
    public String calculate() {
        // The sum is taken modulo 43 because toValue maps every allowed symbol into 0..42, so the
        // remainder always falls inside toSymbol's range. Example: "A1" gives 10 + 1 = 11, which
        // becomes "B".
        int sum = 0;
        for (int i = 0; i < input.length(); i++) {
            int val = toValue(input.charAt(i));
            // A character outside the 43-symbol set makes the whole checksum null instead of
            // throwing. An empty input skips the loop and yields "0".
            if (val < 0) {
                return null;
            }

            sum += val;
        }

        return CharUtils.asString(toSymbol(sum % 43));
    }

    //endregion
    //endregion
    //region Private methods

    //region toSymbol()

    /**
     * Gets symbol representation for the specified integer.
     *
     * @param value Integer value.
     *
     * @return Symbol.
     */
    private char toSymbol(int value) {
        if ((value >= 0) && (value <= 9)) {
            return (char) ('0' + value);
        }

        if ((value >= 10) && (value <= 35)) {
            return (char) ('A' + value - 10);
        }

        if (value == 36) {
            return '-';
        }

        if (value == 37) {
            return '.';
        }

        if (value == 38) {
            return ' ';
        }

        if (value == 39) {
            return '$';
        }

        if (value == 40) {
            return '/';
        }

        if (value == 41) {
            return '+';
        }

        if (value == 42) {
            return '%';
        }

        // This cannot be reached from calculate, because sum % 43 is never negative or above 42.
        throw new BarcodeException("Invalid symbol. Only numbers, capital letters and '-', '.', ' ', '$', '/', '+', '%' symbols are allowed in HIBC LIC.");
    }

    //endregion
    //region toValue()

    /**
     * Gets integer representation for the specified symbol.
     *
     * @param symbol Symbol.
     *
     * @return Value.
     */
    private int toValue(char symbol) {
        // These values must stay the exact inverse of toSymbol, or a computed check symbol would
        // not round-trip.
        if ((symbol >= '0') && (symbol <= '9')) {
            return symbol - '0';
        }

        if ((symbol >= 'A') && (symbol <= 'Z')) {
            return symbol - 'A' + 10;
        }

        if (symbol == '-') {
            return 36;
        }

        if (symbol == '.') {
            return 37;
        }

        if (symbol == ' ') {
            return 38;
        }

        if (symbol == '$') {
            return 39;
        }

        if (symbol == '/') {
            return 40;
        }

        if (symbol == '+') {
            return 41;
        }

        if (symbol == '%') {
            return 42;
        }

        return -1;
    }

    //endregion
    //endregion
}
