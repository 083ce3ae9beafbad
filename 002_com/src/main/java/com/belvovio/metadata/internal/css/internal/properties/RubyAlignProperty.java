/*
 * Declares ruby-align as a property built on CssInheritedPropertyBase. It supplies only a name, a
 * property code and a table of seven alignment keywords, from auto to line-edge. The table is
 * static, so one map is filled once, when the class loads, and getKeywords returns it to every
 * caller.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.c.a.i.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.c.a.i.internal.collections.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.codes.CssPropertyCode;

public class RubyAlignProperty extends CssInheritedPropertyBase {

    /**
     * Keys are the lower-case, hyphenated spellings, such as distribute-letter; each one maps to a
     * single shared CssKeywordValues constant, so adding a keyword takes both a put here and a
     * matching constant.
     */
    private static ColorMap<CssValue> keywords = new ColorMap<CssValue>();

    static {
        keywords.put("auto", CssKeywordValues.AUTO);
        keywords.put("left", CssKeywordValues.LEFT);
        keywords.put("center", CssKeywordValues.CENTER);
        keywords.put("right", CssKeywordValues.RIGHT);
        keywords.put("distribute-letter", CssKeywordValues.DISTRIBUTE_LETTER);
        keywords.put("distribute-space", CssKeywordValues.DISTRIBUTE_SPACE);
        keywords.put("line-edge", CssKeywordValues.LINE_EDGE);
    }

    @Override
    public String getName() {
        return "ruby-align";
    }

    @Override
    public CssPropertyCode getCode() {
        return CssPropertyCode.RUBY_ALIGN;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return keywords;
    }
}
