/*
 * Converts between paper size names and PageSize values. tryParse normalizes the text, finds its
 * position among the eight names and stores the matching constant in value[0]. format goes the
 * other way from getValue(), 0 to 7, and throws for anything else. The keyword table holds every
 * name in lower case, while format writes the A and B sizes in upper case; for example, value 1
 * becomes "A4" but the table entry is "a4". tryParseObject casts its Object[] to PageSize[] and
 * forwards.
 */
package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.core.engine.html.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.engine.html.internal.collections.StringEnumMap;
import com.belvovio.metadata.internal.core.engine.html.internal.text.StringUtil;
import com.belvovio.metadata.internal.core.engine.html.internal.values.PageSize;

class PageSizeConverter extends KeywordConverter<PageSize> {
    /**
     * Positions are a5 0, a4 1, a3 2, b5 3, b4 4, letter 5, legal 6 and ledger 7; tryParse's cases
     * follow this order.
     */
    private static final StringEnumMap keywords = new StringEnumMap("a5", "a4", "a3", "b5", "b4", "letter", "legal", "ledger");

    @Override
    public String format(PageSize value) {
        switch (value.getValue()) {
            case 0:
                return "A5";
            case 1:
                return "A4";
            case 2:
                return "A3";
            case 3:
                return "B5";
            case 4:
                return "B4";
            case 5:
                return "letter";
            case 6:
                return "legal";
            case 7:
                return "ledger";
        }
        // Any getValue() above 7 or below 0 reaches this throw.
        throw new ArgumentOutOfRangeException("value");
    }

    /**
     * Returns false and does not touch value[0] when the name is not in the table; value must have
     * at least one slot.
     */
    public boolean tryParse(String str, PageSize[] value) {
        switch (keywords.indexOf(StringUtil.normalize(str))) {
            case 0:
                value[0] = PageSize.A5;
                return true;
            case 1:
                value[0] = PageSize.A4;
                return true;
            case 2:
                value[0] = PageSize.A3;
                return true;
            case 3:
                value[0] = PageSize.B5;
                return true;
            case 4:
                value[0] = PageSize.B4;
                return true;
            case 5:
                value[0] = PageSize.Letter;
                return true;
            case 6:
                value[0] = PageSize.Legal;
                return true;
            case 7:
                value[0] = PageSize.Ledger;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParseObject(String str, Object[] value) {
        // Throws ClassCastException if value was not created as a PageSize[].
        return tryParse(str, (PageSize[]) value);
    }
}
