/*
 * Declares speak-header on CssInheritedPropertyBase, with a static table holding just two
 * keywords, once and always. The base class receives the table through getKeywords and does all
 * the parsing.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.c.a.i.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.c.a.i.internal.collections.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.codes.CssPropertyCode;

public class SpeakHeaderProperty extends CssInheritedPropertyBase {

    /**
     * Static and shared; the static block fills it once, when the class loads, and no other code
     * in this class changes it.
     */
    private static ColorMap<CssValue> keywords = new ColorMap<CssValue>();

    static {
        keywords.put("once", CssKeywordValues.ONCE);
        keywords.put("always", CssKeywordValues.ALWAYS);
    }

    @Override
    public String getName() {
        return "speak-header";
    }

    @Override
    public CssPropertyCode getCode() {
        return CssPropertyCode.SPEAK_HEADER;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return keywords;
    }
}
