/*
 * Declares ruby-overhang on CssInheritedPropertyBase with four keywords: auto, start, end and
 * none. The base class receives the static table through getKeywords; this class adds no parsing
 * of its own.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.c.a.i.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.c.a.i.internal.collections.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.codes.CssPropertyCode;

public class RubyOverhangProperty extends CssInheritedPropertyBase {

    /**
     * Shared by every instance; the static block fills it once, and any key that is not put here
     * has no entry in this table.
     */
    private static ColorMap<CssValue> keywords = new ColorMap<CssValue>();

    static {
        keywords.put("auto", CssKeywordValues.AUTO);
        keywords.put("start", CssKeywordValues.START);
        keywords.put("end", CssKeywordValues.END);
        keywords.put("none", CssKeywordValues.NONE);
    }

    @Override
    public String getName() {
        return "ruby-overhang";
    }

    @Override
    public CssPropertyCode getCode() {
        return CssPropertyCode.RUBY_OVERHANG;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return keywords;
    }
}
