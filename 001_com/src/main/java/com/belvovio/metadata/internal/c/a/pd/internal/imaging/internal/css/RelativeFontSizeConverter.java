/*
 * Converts RelativeFontSize values to and from the keywords smaller and larger. format maps index
 * 0 or 1 to a word and rejects other indexes with ArgumentException; parse finds the text in
 * KEYWORDS and stores the matched constant in result[0], returning false when nothing matches.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.RelativeFontSize;

class RelativeFontSizeConverter extends EnumConverter<RelativeFontSize> {

    /**
     * parse's case 0 handles smaller, the first entry, and case 1 handles larger, so the cases
     * follow this order.
     */
    private static final KeywordTable KEYWORDS = new KeywordTable(
            "smaller", "larger");

    @Override
    public String format(RelativeFontSize value) {
        switch (value.index()) {
            case 0:
                return "larger";

            case 1:
                return "smaller";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String text, RelativeFontSize[] result) {
        switch (KEYWORDS.find(StringHelper.toLowerCurrent(text))) {
            case 0:
                result[0] = RelativeFontSize.Smaller;
                return true;

            case 1:
                result[0] = RelativeFontSize.Larger;
                return true;

            default:
                return false;
        }
    }
}
