/*
 * Converts between five numbering style keywords and NumberingStyleType: format maps the numeric
 * code to a word, and tryParse looks the input up in the keywords table and maps its position to a
 * constant. The table is alphabetical while format uses code order, so positions and codes differ:
 * "alpha" sits at index 0, but format emits it for code 2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.NumberingStyleType;

class NumberingStyleConverter extends EnumConverter<NumberingStyleType> {

    private static final KeywordTable keywords;

    @Override
    public String format(NumberingStyleType value) {
        switch (value.getValue()) {
            case 0:
                return "numeric";
            case 1:
                return "digits";
            case 2:
                return "alpha";
            case 3:
                return "latin";
            case 4:
                return "alphanumeric";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, NumberingStyleType [] result) {
        // Each case names its constant directly, so reordering the table without rewriting these
        // cases would parse words into the wrong type.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(value))) {
            case 0:
                result[0] = NumberingStyleType.ALPHA;
                return true;
            case 1:
                result[0] = NumberingStyleType.ALPHANUMERIC;
                return true;
            case 2:
                result[0] = NumberingStyleType.DIGITS;
                return true;
            case 3:
                result[0] = NumberingStyleType.LATIN;
                return true;
            case 4:
                result[0] = NumberingStyleType.NUMERIC;
                return true;
            default:
                return false;
        }
    }


    static {
        // The alphabetical order here sets the case numbers in tryParse above.
        keywords = new KeywordTable("alpha", "alphanumeric", "digits", "latin", "numeric");
    }
}
