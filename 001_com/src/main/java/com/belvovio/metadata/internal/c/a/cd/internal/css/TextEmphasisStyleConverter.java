/*
 * Converts between eight text-emphasis-style keywords and EncodingEnum values. The keyword table
 * is alphabetical, while format lists keywords by enum value starting with "none", so the two
 * directions use unrelated orderings. tryParse relies only on the table position and format only
 * on getValue(); neither method consults the other's mapping.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.constants.EncodingEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;

class TextEmphasisStyleConverter extends KeywordConverter<EncodingEnum> {
    // lookup order differs from the enum's value order
    private static final KeywordTable keywords = new KeywordTable("circle", "dot", "double-circle", "filled", "none", "open", "sesame", "triangle");

    @Override
    public String format(EncodingEnum value) {
        // Value 0 gives "none", which sits at table index 4, and value 4 gives "circle", which
        // sits at index 0.
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "filled";
            case 2:
                return "open";
            case 3:
                return "dot";
            case 4:
                return "circle";
            case 5:
                return "double-circle";
            case 6:
                return "triangle";
            case 7:
                return "sesame";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, EncodingEnum[] result) {
        // Example: "filled" is found at index 3 and yields FILLED. Any index without a case throws
        // ArgumentException, so the method never returns false and result[0] is only set on a
        // match.
        switch (keywords.indexOf(StringHelper.normalize(value))) {
            case 0:
                result[0] = EncodingEnum.CIRCLE;
                break;
            case 1:
                result[0] = EncodingEnum.DOT;
                break;
            case 2:
                result[0] = EncodingEnum.DOUBLE_CIRCLE;
                break;
            case 3:
                result[0] = EncodingEnum.FILLED;
                break;
            case 4:
                result[0] = EncodingEnum.NONE;
                break;
            case 5:
                result[0] = EncodingEnum.OPEN;
                break;
            case 6:
                result[0] = EncodingEnum.SESAME;
                break;
            case 7:
                result[0] = EncodingEnum.TRIANGLE;
                break;
            default:
                throw new ArgumentException("value");
        }

        return true;
    }
}
