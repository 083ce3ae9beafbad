/*
 * Converts between six transition-timing-function keywords and CharsetEnum values. The table order
 * and both switches stay aligned, so table index n and format value n name the same keyword.
 * Unmappable input throws ArgumentException in either direction.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.constants.CharsetEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;

class TransitionTimingFunctionConverter extends KeywordConverter<CharsetEnum> {
    /**
     * Index order runs from linear at 0 through cubic-bezier at 5, matching the values that format
     * switches on.
     */
    private static final KeywordTable keywords = new KeywordTable("linear", "ease", "ease-in", "ease-out", "ease-in-out", "cubic-bezier");

    @Override
    public String format(CharsetEnum value) {
        // Values outside 0 to 5 fall to default and throw.
        switch (value.getValue()) {
            case 0:
                return "linear";
            case 1:
                return "ease";
            case 2:
                return "ease-in";
            case 3:
                return "ease-out";
            case 4:
                return "ease-in-out";
            case 5:
                return "cubic-bezier";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, CharsetEnum[] result) {
        // Example: "ease-in-out" is at index 4 and yields EASE_IN_OUT. An unmatched keyword throws
        // with the argument name "token", not "value".
        switch (keywords.indexOf(StringHelper.normalize(value))) {
            case 0:
                result[0] = CharsetEnum.LINEAR;
                break;
            case 1:
                result[0] = CharsetEnum.EASE;
                break;
            case 2:
                result[0] = CharsetEnum.EASE_IN;
                break;
            case 3:
                result[0] = CharsetEnum.EASE_OUT;
                break;
            case 4:
                result[0] = CharsetEnum.EASE_IN_OUT;
                break;
            case 5:
                result[0] = CharsetEnum.CUBIC_BEZIER;
                break;
            default:
                throw new ArgumentException("token");
        }

        return true;
    }
}
