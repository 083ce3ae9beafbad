/*
 * Converts FontVariantNumeric between its values 0 to 8 and the nine keywords from normal to
 * slashed-zero. format is the inverse of tryParseValue for those values and throws
 * ArgumentOutOfRangeException for others. tryParse forwards through a cast to tryParseValue, which
 * normalizes the text, looks it up in variantKeywords and stores the matching constant in the
 * first slot of the caller's array.
 */
package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.external.vendor.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.util.StringConcat;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.helpers.StringEnumMap;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.values.FontVariantNumeric;

class FontVariantNumericConverter extends KeywordConverter<FontVariantNumeric> {
    private static final StringEnumMap variantKeywords;

    static {
        // Positions here are the indexes tryParseValue switches on and match format's values, so
        // reordering or adding a keyword must be mirrored in both switches.
        variantKeywords = new StringEnumMap("normal","lining-nums","oldstyle-nums","proportional-nums","tabular-nums","diagonal-fractions","stacked-fractions","ordinal","slashed-zero");
    }

    @Override
    public String format(FontVariantNumeric value) {
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "lining-nums";
            case 2:
                return "oldstyle-nums";
            case 3:
                return "proportional-nums";
            case 4:
                return "tabular-nums";
            case 5:
                return "diagonal-fractions";
            case 6:
                return "stacked-fractions";
            case 7:
                return "ordinal";
            case 8:
                return "slashed-zero";
            default:
                throw new ArgumentOutOfRangeException("value");
        }
    }

    public boolean tryParseValue(String str, FontVariantNumeric[] value) {
        // A string normalizing to ordinal yields index 7 and ORDINAL; unmatched text returns false
        // and leaves value[0] unchanged.
        switch (variantKeywords.indexOf(StringConcat.normalize(str))) {
            case 0:
                value[0] = FontVariantNumeric.NORMAL;
                return true;
            case 1:
                value[0] = FontVariantNumeric.LINING_NUMS;
                return true;
            case 2:
                value[0] = FontVariantNumeric.OLDSTYLE_NUMS;
                return true;
            case 3:
                value[0] = FontVariantNumeric.PROPORTIONAL_NUMS;
                return true;
            case 4:
                value[0] = FontVariantNumeric.TABULAR_NUMS;
                return true;
            case 5:
                value[0] = FontVariantNumeric.DIAGONAL_FRACTIONS;
                return true;
            case 6:
                value[0] = FontVariantNumeric.STACKED_FRACTIONS;
                return true;
            case 7:
                value[0] = FontVariantNumeric.ORDINAL;
                return true;
            case 8:
                value[0] = FontVariantNumeric.SLASHED_ZERO;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String str, Object[] objArr) {
        // The passed Object array must be a FontVariantNumeric array at run time, or the cast
        // throws ClassCastException.
        return tryParseValue(str, (FontVariantNumeric[]) objArr);
    }
}
