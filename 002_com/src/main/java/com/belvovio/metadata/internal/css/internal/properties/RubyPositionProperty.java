/*
 * Declares ruby-position on CssInheritedPropertyBase, with a static table of four keywords:
 * before, after, inter-character and inline. The name, the code and the table are all that this
 * class supplies; the base class does the rest.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.c.a.i.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.c.a.i.internal.collections.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.codes.CssPropertyCode;

public class RubyPositionProperty extends CssInheritedPropertyBase {

    /**
     * One map, filled once by the static block and shared by every instance; getKeywords returns
     * this same object on each call.
     */
    private static ColorMap<CssValue> keywords = new ColorMap<CssValue>();

    static {
        keywords.put("before", CssKeywordValues.BEFORE);
        keywords.put("after", CssKeywordValues.AFTER);
        keywords.put("inter-character", CssKeywordValues.INTER_CHARACTER);
        keywords.put("inline", CssKeywordValues.INLINE);
    }

    @Override
    public String getName() {
        return "ruby-position";
    }

    @Override
    public CssPropertyCode getCode() {
        return CssPropertyCode.RUBY_POSITION;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return keywords;
    }
}
