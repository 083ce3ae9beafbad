/*
 * Maps the page policy keywords start, first and last to PagePolicy values and back. format reads
 * the value's getValue() number (0 start, 1 first, 2 last) and throws for anything else. tryParse
 * normalizes the text, looks it up in the keyword table and stores the found constant in value[0].
 * tryParseObject casts an untyped array and forwards to tryParse.
 */
package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.core.engine.html.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.engine.html.internal.collections.StringEnumMap;
import com.belvovio.metadata.internal.core.engine.html.internal.text.StringUtil;
import com.belvovio.metadata.internal.core.engine.html.internal.values.PagePolicy;

class FirstLastConverter extends KeywordConverter<PagePolicy> {
    /**
     * Positions 0 to 2 here are the case labels tryParse switches on.
     */
    private static final StringEnumMap keywords = new StringEnumMap("start", "first", "last");

    @Override
    public String format(PagePolicy value) {
        switch (value.getValue()) {
            case 0:
                return "start";
            case 1:
                return "first";
            case 2:
                return "last";
        }
        throw new ArgumentOutOfRangeException("value");
    }

    /**
     * Returns false without writing value[0] when the normalized text is none of the three
     * keywords, e.g. "middle".
     */
    public boolean tryParse(String str, PagePolicy[] value) {
        switch (keywords.indexOf(StringUtil.normalize(str))) {
            case 0:
                value[0] = PagePolicy.Start;
                return true;
            case 1:
                value[0] = PagePolicy.First;
                return true;
            case 2:
                value[0] = PagePolicy.Last;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParseObject(String str, Object[] value) {
        // Needs an array created as PagePolicy[], or the cast fails.
        return tryParse(str, (PagePolicy[]) value);
    }
}
