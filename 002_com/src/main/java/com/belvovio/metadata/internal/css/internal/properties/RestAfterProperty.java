/*
 * Declares rest-after as a keyword-only property whose parsing is left to
 * CssKeywordMapPropertyBase, which receives the table through getKeywords. The table maps six
 * strength words, from none to x-strong, to constants of CssKeywordValues.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.c.a.i.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssKeywordMapPropertyBase;
import com.belvovio.metadata.internal.c.a.i.internal.collections.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.codes.CssPropertyCode;

public class RestAfterProperty extends CssKeywordMapPropertyBase {

    /**
     * Static, so one map serves every instance; it is filled once when the class initialises,
     * before any call to getKeywords can hand it out.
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
        return "rest-after";
    }

    @Override
    public CssPropertyCode getCode() {
        return CssPropertyCode.REST_AFTER;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return keywords;
    }
}
