/*
 * Converts between five text-decoration keywords and TextDecorationType. format accepts only the
 * single codes 0, 1, 2, 4 and 8 and names each one, and tryParse looks the input up in the
 * keywords table and maps its position (0 to 4) to one constant. Table positions are sequential
 * while the codes are powers of two, so "line-through" is position 3 but code 4.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextDecorationType;

class TextDecorationConverter extends EnumConverter<TextDecorationType> {

    private static final KeywordTable keywords;

    @Override
    public String format(TextDecorationType value) {
        // decoration values are bit flags
        switch (value.getValue()) {
            // A combined code such as 3, underline with overline, matches no case and reaches the
            // ArgumentException below.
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
    public boolean tryParse(String value, TextDecorationType [] result) {
        // Each position yields exactly one constant, so a successful parse always sets a single
        // decoration.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(value))) {
            case 0:
                result[0] = TextDecorationType.NONE;
                return true;
            case 1:
                result[0] = TextDecorationType.UNDERLINE;
                return true;
            case 2:
                result[0] = TextDecorationType.OVERLINE;
                return true;
            case 3:
                result[0] = TextDecorationType.LINE_THROUGH;
                return true;
            case 4:
                result[0] = TextDecorationType.BLINK;
                return true;
            default:
                return false;
        }
    }


    static {
        keywords = new KeywordTable("none", "underline", "overline", "line-through", "blink");
    }
}
