package com.belvovio.metadata.internal.c.a.pd.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

/**
 * Utility class for column letter-to-index and index-to-letter conversions; column indices are 0-based.
 */
public class ColumnNames {
    private static final int LETTER_A_CODE = 'A';
    private static final int ALPHABET_SIZE = 26;

    /**
     * Converts a column name (ex. "B") into a column index (ex. 0-based).
     */
    public static int columnIndex(String columnName) {
        int index = 0;
        int multiplier = 1;

        for (int i = 0; i < columnName.length(); i++) {
            int charIndex = columnName.length() - i - 1;
            char ch = CharHelper.toUpperCurrent(columnName.charAt(charIndex));
            int value = ch - LETTER_A_CODE + (columnName.length() != 1 && charIndex <= 0 ? 1 : 0);
            index += value * multiplier;
            multiplier *= ALPHABET_SIZE;
        }

        return index;
    }

    /**
     * Converts a column index (ex. 0-based) into a column name (ex. "B").
     */
    public static String columnName(int columnIndex) {
        TextBuilder sb = new TextBuilder();

        if (columnIndex < ALPHABET_SIZE) {
            sb.append((char) (columnIndex + LETTER_A_CODE));
        } else {
            do {
                int over = columnIndex >= ALPHABET_SIZE ? 0 : 1;
                int remainder = (columnIndex % ALPHABET_SIZE) + LETTER_A_CODE - over;
                sb.append((char) remainder);
                columnIndex /= ALPHABET_SIZE;
            } while (columnIndex > 0);
        }

        return reverseString(sb.toString());
    }

    private static String reverseString(String value) {
        TextBuilder sb = new TextBuilder();
        for (int i = value.length() - 1; i >= 0; i--) {
            sb.append(value.charAt(i));
        }
        return sb.toString();
    }
}
