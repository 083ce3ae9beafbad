/*
 * Converts FontVariantPosition between its values 0 to 2 and the keywords normal, sub and super in
 * both directions. format throws ArgumentOutOfRangeException for any other value. tryParse
 * normalizes the text, looks up its index in scriptKeywords and writes the matching constant into
 * slot 0 of the caller's array.
 */
package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.external.vendor.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.util.StringConcat;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.helpers.StringEnumMap;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.values.FontVariantPosition;

class BaselineShiftConverter extends KeywordConverter<FontVariantPosition> {
    private static final StringEnumMap scriptKeywords;

    static {
        scriptKeywords = new StringEnumMap("normal","sub","super");
    }

    @Override
    public String format(FontVariantPosition value) {
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "sub";
            case 2:
                return "super";
            default:
                throw new ArgumentOutOfRangeException("value");
        }
    }

    public boolean tryParseValue(String str, FontVariantPosition[] value) {
        // The keyword order in scriptKeywords must match these cases; text with no match leaves
        // value[0] untouched and returns false.
        switch (scriptKeywords.indexOf(StringConcat.normalize(str))) {
            case 0:
                value[0] = FontVariantPosition.NORMAL;
                return true;
            case 1:
                value[0] = FontVariantPosition.SUB;
                return true;
            case 2:
                value[0] = FontVariantPosition.SUPER;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String str, Object[] objArr) {
        // The passed Object array must really be a FontVariantPosition array, or the cast throws
        // ClassCastException.
        return tryParseValue(str, (FontVariantPosition[]) objArr);
    }
}
