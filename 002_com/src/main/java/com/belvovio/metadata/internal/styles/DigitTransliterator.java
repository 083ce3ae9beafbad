/*
 * Rewrites the ASCII digits of a string into one of two other ten-character digit sets, chosen
 * from an int mode, a contextual flag and flag bits that TypeCaster.hasFlag tests on a locale id.
 * isDigitMode answers whether translation applies, through needsTranslation. transliterate picks a
 * table through selectDigits and maps each digit through mapDigit. The two decisions are made
 * separately and transliterate never consults isDigitMode, so with flag 13 set and mode 1 it still
 * maps digits.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.TypeCaster;

final class DigitTransliterator
{
    /**
     * Each table holds ten characters, and index i is what the digit i becomes; all three are
     * filled once in the static block.
     */
    private static char[] arabicDigits;
    private static char[] easternArabicDigits;
    private static char[] asciiDigits;
    
    static boolean isDigitMode(final int mode, final boolean contextual, final int localeId) {
        return needsTranslation(mode, contextual, localeId);
    }
    
    static String transliterate(final String s, final int mode, final boolean contextual, final int localeId) {
        // With mode 3 and no matching flag, or with any mode other than 1 to 3, the ASCII table
        // comes back, so digits map to themselves. Example: mode 1 turns "a12" into 'a' followed
        // by arabicDigits[1] and arabicDigits[2].
        final char[] selectDigits = selectDigits(mode, contextual, localeId);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); ++i) {
            final char current;
            // Characters that TypeCaster.isDigitChar accepts but that lie outside '0'..'9' pass
            // through mapDigit unchanged, as do all non-digits.
            sb.append(TypeCaster.isDigitChar(current = s.charAt(i)) ? mapDigit(current, selectDigits) : current);
        }
        return sb.toString();
    }
    
    private static boolean needsTranslation(final int mode, final boolean contextual, final int localeId) {
        // Mode 0, or flag 13 on the locale, rules out translation before the mode is examined;
        // after that, modes 1 and 2 always translate, and mode 3 translates only when contextual
        // and the locale carries flag 41, 32 or 1.
        if (mode == 0) {
            return false;
        }
        if (TypeCaster.hasFlag(localeId, 13)) {
            return false;
        }
        switch (mode) {
            case 1:
            case 2: {
                return true;
            }
            case 3: {
                if (!contextual) {
                    return false;
                }
                if (TypeCaster.hasFlag(localeId, 41) || TypeCaster.hasFlag(localeId, 32) || TypeCaster.hasFlag(localeId, 1)) {
                    return true;
                }
                return false;
            }
            default: {
                return false;
            }
        }
    }
    
    private static char[] selectDigits(final int mode, final boolean contextual, final int localeId) {
        if (mode == 1) {
            return DigitTransliterator.arabicDigits;
        }
        if (mode == 2) {
            return DigitTransliterator.easternArabicDigits;
        }
        if (mode == 3 && contextual) {
            // Flags 41 and 32 are checked before flag 1, so a locale carrying both 41 and 1 gets
            // the second table.
            if (TypeCaster.hasFlag(localeId, 41) || TypeCaster.hasFlag(localeId, 32)) {
                return DigitTransliterator.easternArabicDigits;
            }
            if (TypeCaster.hasFlag(localeId, 1)) {
                return DigitTransliterator.arabicDigits;
            }
        }
        return DigitTransliterator.asciiDigits;
    }
    
    private static char mapDigit(final char c, final char[] digits) {
        if (c >= '0' && c <= '9') {
            // Here c - '0' is 0..9, so the index stays inside the ten-entry table; for example '7'
            // reads digits[7].
            return digits[c - '0'];
        }
        return c;
    }
    
    static {
        DigitTransliterator.arabicDigits = new char[] { '\u0660', '\u0661', '\u0662', '\u0663', '\u0664', '\u0665', '\u0666', '\u0667', '\u0668', '\u0669' };
        DigitTransliterator.easternArabicDigits = new char[] { '\u06f0', '\u06f1', '\u06f2', '\u06f3', '\u06f4', '\u06f5', '\u06f6', '\u06f7', '\u06f8', '\u06f9' };
        DigitTransliterator.asciiDigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
    }
}
