/*
 * Computes one Code 39 check character for text that may contain lowercase letters. Each lowercase
 * letter is first expanded to '+' plus its capital. The characters are then summed by their place
 * in the 43-symbol set, and the sum modulo 43 is mapped back to a symbol. Null or blank input
 * yields null.
 */
package com.belvovio.metadata.internal.c.a.b.internal.checksum;

/// <summary>
/// Code39 check digit calculation.
/// </summary>
public class Code39FullAsciiChecksum implements Watch {

    private final String input;

    public Code39FullAsciiChecksum(String input) {
        this.input = input;
    }

    @Override
    public String calculate() {
        if ((input == null) || (input.trim().isEmpty())) {
            return null;
        }

        return checkDigit(input);
    }

    private String checkDigit(String input) {
        String checkDigitTable = "0123456789" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "-. $/+%";
        String checksum = input;

        // Every occurrence of a lowercase letter is replaced at once, and the scan then steps past
        // the inserted '+'. For example "ab" becomes "+A+B".
        for (int i = 0; i < checksum.length(); ++i) {
            char digit = checksum.charAt(i);
            if (Character.isLowerCase(digit)) {
                checksum = checksum.replace(new String(new char[]{digit}), "+" + new String(new char[]{digit}).toUpperCase());
            }
        }

        final String digits = "0123456789";
        final String latinCapital = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        final String latinSmall = "abcdefghijklmnopqrstuvwxyz";
        final String extraSigns = "-. $/+%";

        // Digits count 0-9, capitals 10-35 and the signs 36-42, in the order "-. $/+%". Any other
        // character adds nothing to the sum.
        int sum = 0;
        for (int i = 0; i < checksum.length(); ++i) {
            char digit = (char) checksum.charAt(i);

            if (digits.indexOf(digit) > -1) {
                sum += digits.indexOf(digit);
            } else if (latinCapital.indexOf(digit) > -1) {
                sum += latinCapital.indexOf(digit) + digits.length();
            } else if (latinSmall.indexOf(digit) > -1) {
                sum += latinCapital.indexOf(Character.toUpperCase(digit)) + digits.length();
            } else if (extraSigns.indexOf(digit) > -1) {
                sum += extraSigns.indexOf(digit) + digits.length() + latinCapital.length();
            }
        }

        // For "+A+B" the sum is 41+10+41+11 = 103, and 103 % 43 = 17, which maps to 'H'.
        sum = sum % checkDigitTable.length();
        if (sum < 10) {
            return String.valueOf((char) ('0' + sum));
        } else if (sum < digits.length() + latinCapital.length()) {
            return String.valueOf((char) ('A' + sum - 10));
        } else {
            return String.valueOf(extraSigns.charAt(sum - latinCapital.length() - digits.length()));
        }
    }
}
