/*
 * Declares speak on CssInheritedPropertyBase, with a static table of three keywords: normal, none
 * and spell-out. The base class gets the table through getKeywords and handles every value.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.c.a.i.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.c.a.i.internal.collections.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.codes.CssPropertyCode;

public class SpeakProperty extends CssInheritedPropertyBase {

    /**
     * One map for all instances, filled once by the static block; spell-out here maps to the same
     * constant that speak-as uses.
     */
    private static ColorMap<CssValue> keywords = new ColorMap<CssValue>();

    static {
        keywords.put("normal", CssKeywordValues.NORMAL);
        keywords.put("none", CssKeywordValues.NONE);
        keywords.put("spell-out", CssKeywordValues.SPELL_OUT);
    }

    @Override
    public String getName() {
        return "speak";
    }

    @Override
    public CssPropertyCode getCode() {
        return CssPropertyCode.SPEAK;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return keywords;
    }
}
