/*
 * Declares speak-punctuation on CssInheritedPropertyBase, with two keywords, code and none, held
 * in a static table. The table is passed to the base class through getKeywords; this class adds no
 * parsing.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.c.a.i.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.c.a.i.internal.collections.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.codes.CssPropertyCode;

public class SpeakPunctuationProperty extends CssInheritedPropertyBase {

    /**
     * Shared by every instance and filled once by the static block; any key that is not put here
     * has no entry in this table.
     */
    private static ColorMap<CssValue> keywords = new ColorMap<CssValue>();

    static {
        keywords.put("code", CssKeywordValues.CODE);
        keywords.put("none", CssKeywordValues.NONE);
    }

    @Override
    public String getName() {
        return "speak-punctuation";
    }

    @Override
    public CssPropertyCode getCode() {
        return CssPropertyCode.SPEAK_PUNCTUATION;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return keywords;
    }
}
