/*
 * Converts single text-decoration keywords to and from FlagsEnum values. format reads the powers
 * of two 0, 1, 2, 4 and 8 from the enum. tryParse looks the normalized keyword up in a table whose
 * positions run 0 to 4, so the two methods use different numberings.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.constants.FlagsEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;

class TextDecorationConverter extends KeywordConverter<FlagsEnum> {
    private static final KeywordTable keywords = new KeywordTable("none", "underline", "overline", "line-through", "blink");

    @Override
    public String format(FlagsEnum value) {
        // Only these five exact values are accepted. A value of 3, for example, matches no case
        // and throws, so a value with two bits set cannot be formatted.
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "underline";
            case 2:
                return "overline";
            case 4:
                return "line-through";
            case 8:
                return "blink";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, FlagsEnum[] result) {
        // Table position 3, "line-through", maps to LINE_THROUGH, while format reaches that
        // keyword through value 4. Unknown keywords throw with the argument name "token" rather
        // than "value".
        switch (keywords.indexOf(StringHelper.normalize(value))) {
            case 0:
                result[0] = FlagsEnum.NONE;
                break;
            case 1:
                result[0] = FlagsEnum.UNDERLINE;
                break;
            case 2:
                result[0] = FlagsEnum.OVERLINE;
                break;
            case 3:
                result[0] = FlagsEnum.LINE_THROUGH;
                break;
            case 4:
                result[0] = FlagsEnum.BLINK;
                break;
            default:
                throw new ArgumentException("token");
        }

        return true;
    }
}
