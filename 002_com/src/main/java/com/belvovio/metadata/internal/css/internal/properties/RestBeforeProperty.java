/*
 * Declares rest-before, with the same six strength keywords as rest-after, on top of
 * CssKeywordMapPropertyBase, which gets the table through getKeywords. A value is accepted only by
 * its key in this map.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.c.a.i.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssKeywordMapPropertyBase;
import com.belvovio.metadata.internal.c.a.i.internal.collections.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.codes.CssPropertyCode;

public class RestBeforeProperty extends CssKeywordMapPropertyBase {

    /**
     * Kept in step with the rest-after table, because the rest shorthand hands one node to both
     * longhands when only one value is given.
     */
    private static ColorMap<CssValue> keywords = new ColorMap<CssValue>();

    static {
        keywords.put("none", CssKeywordValues.NONE);
        keywords.put("x-weak", CssKeywordValues.X_WEAK);
        keywords.put("weak", CssKeywordValues.WEAK);
        keywords.put("medium", CssKeywordValues.MEDIUM);
        keywords.put("strong", CssKeywordValues.STRONG);
        keywords.put("x-strong", CssKeywordValues.X_STRONG);
    }

    @Override
    public String getName() {
        return "rest-before";
    }

    @Override
    public CssPropertyCode getCode() {
        return CssPropertyCode.REST_BEFORE;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return keywords;
    }
}
