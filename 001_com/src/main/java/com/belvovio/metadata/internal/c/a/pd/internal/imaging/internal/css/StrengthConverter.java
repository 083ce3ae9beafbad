/*
 * Converts Strength values to and from five keywords ranked x-weak, weak, medium, strong and
 * x-strong. format turns an index of 0 to 4 into its word and throws ArgumentException for any
 * other; parse looks the text up in KEYWORDS and writes the matching constant to result[0],
 * returning whether a word was found.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.Strength;

class StrengthConverter extends EnumConverter<Strength> {

    /**
     * The list runs weakest to strongest, and parse's cases depend on these positions, so x-strong
     * at position 4 yields Strength.XStrong.
     */
    private static final KeywordTable KEYWORDS = new KeywordTable(
            "x-weak", "weak", "medium", "strong", "x-strong");

    @Override
    public String format(Strength value) {
        switch (value.index()) {
            case 0:
                return "x-weak";

            case 1:
                return "weak";

            case 2:
                return "medium";

            case 3:
                return "strong";

            case 4:
                return "x-strong";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * No match returns false and leaves result[0] as the caller set it.
     */
    @Override
    public boolean parse(String text, Strength[] result) {
        switch (KEYWORDS.find(StringHelper.toLowerCurrent(text))) {
            case 0:
                result[0] = Strength.XWeak;
                return true;

            case 1:
                result[0] = Strength.Weak;
                return true;

            case 2:
                result[0] = Strength.Medium;
                return true;

            case 3:
                result[0] = Strength.Strong;
                return true;

            case 4:
                result[0] = Strength.XStrong;
                return true;

            default:
                return false;
        }
    }
}
