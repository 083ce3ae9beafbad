/*
 * Converts FontSizeKeyword between its values 0 to 7 and the eight keywords from xx-small to
 * xxx-large. format delegates to the public toKeyword, which throws ArgumentOutOfRangeException
 * for any other value. tryParse casts the caller's Object array and forwards to tryParseValue,
 * which normalizes the text, finds its index in sizeKeywords and stores the matching constant in
 * slot 0.
 */
package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.external.vendor.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.util.StringConcat;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.helpers.StringEnumMap;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.values.FontSizeKeyword;

public class FontSizeKeywordConverter extends KeywordConverter<FontSizeKeyword> {
    private static final StringEnumMap sizeKeywords;

    static {
        // This order is the index order tryParseValue switches on and matches the values toKeyword
        // uses, so inserting or reordering a keyword must be mirrored in both switches.
        sizeKeywords = new StringEnumMap("xx-small","x-small","small","medium","large","x-large","xx-large","xxx-large");
    }

    @Override
    public String format(FontSizeKeyword value) {
        return toKeyword(value);
    }

    public String toKeyword(FontSizeKeyword value) {
        switch (value.getValue()) {
            case 0:
                return "xx-small";
            case 1:
                return "x-small";
            case 2:
                return "small";
            case 3:
                return "medium";
            case 4:
                return "large";
            case 5:
                return "x-large";
            case 6:
                return "xx-large";
            case 7:
                return "xxx-large";
            default:
                throw new ArgumentOutOfRangeException("value");
        }
    }

    public boolean tryParseValue(String str, FontSizeKeyword[] value) {
        // A string normalizing to medium yields index 3 and MEDIUM; text not in the list hits the
        // default, returning false and leaving value[0] unchanged.
        switch (sizeKeywords.indexOf(StringConcat.normalize(str))) {
            case 0:
                value[0] = FontSizeKeyword.XX_SMALL;
                return true;
            case 1:
                value[0] = FontSizeKeyword.X_SMALL;
                return true;
            case 2:
                value[0] = FontSizeKeyword.SMALL;
                return true;
            case 3:
                value[0] = FontSizeKeyword.MEDIUM;
                return true;
            case 4:
                value[0] = FontSizeKeyword.LARGE;
                return true;
            case 5:
                value[0] = FontSizeKeyword.X_LARGE;
                return true;
            case 6:
                value[0] = FontSizeKeyword.XX_LARGE;
                return true;
            case 7:
                value[0] = FontSizeKeyword.XXX_LARGE;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String str, Object[] objArr) {
        // The passed Object array must be a FontSizeKeyword array at run time, or the cast throws
        // ClassCastException.
        return tryParseValue(str, (FontSizeKeyword[]) objArr);
    }
}
