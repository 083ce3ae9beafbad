/*
 * Declares speak-numeral on CssInheritedPropertyBase, with two keywords, digits and continuous, in
 * a static table returned by getKeywords. The base class does the parsing.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.c.a.i.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.c.a.i.internal.collections.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.codes.CssPropertyCode;

public class SpeakNumeralProperty extends CssInheritedPropertyBase {

    /**
     * digits maps to the same CssKeywordValues constant that speak-as uses, but this map is its
     * own object, filled once by the static block.
     */
    private static ColorMap<CssValue> keywords = new ColorMap<CssValue>();

    static {
        keywords.put("digits", CssKeywordValues.DIGITS);
        keywords.put("continuous", CssKeywordValues.CONTINUOUS);
    }

    @Override
    public String getName() {
        return "speak-numeral";
    }

    @Override
    public CssPropertyCode getCode() {
        return CssPropertyCode.SPEAK_NUMERAL;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return keywords;
    }
}
