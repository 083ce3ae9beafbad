/*
 * Declares speak-as on CssPropertyBase, unlike the other speak properties here, which use the
 * inherited base. Its static table maps five keywords, from normal to no-punctuation, and reaches
 * the base class through getKeywords.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.c.a.i.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssPropertyBase;
import com.belvovio.metadata.internal.c.a.i.internal.collections.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.codes.CssPropertyCode;

public class SpeakAsProperty extends CssPropertyBase {

    /**
     * One map, shared by all instances and filled once by the static block; it shares several
     * keys, such as digits, with other speech properties, but it is a separate map object.
     */
    private static ColorMap<CssValue> keywords = new ColorMap<CssValue>();

    static {
        keywords.put("normal", CssKeywordValues.NORMAL);
        keywords.put("spell-out", CssKeywordValues.SPELL_OUT);
        keywords.put("digits", CssKeywordValues.DIGITS);
        keywords.put("literal-punctuation", CssKeywordValues.LITERAL_PUNCTUATION);
        keywords.put("no-punctuation", CssKeywordValues.NO_PUNCTUATION);
    }

    @Override
    public String getName() {
        return "speak-as";
    }

    @Override
    public CssPropertyCode getCode() {
        return CssPropertyCode.SPEAK_AS;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return keywords;
    }
}
