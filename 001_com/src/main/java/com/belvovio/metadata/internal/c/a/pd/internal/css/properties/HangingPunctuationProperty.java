/*
 * Declares hanging-punctuation with a static map of five keywords, an inherited flag of true and
 * NONE as its initial value, on top of StringValueParser.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.propertybase.StringValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;

/**
 * Implements the hanging-punctuation property.
 */
public class HangingPunctuationProperty extends StringValueParser
{
    /**
     * Shared by all instances and filled once at class load. The field is not final, and
     * getKeywords returns this object itself.
     */
    private static CssKeywordMap<CSSValue> keywordValues = new CssKeywordMap<CSSValue>(CSSValue.class);

    /**
     * Fills the keyword map.
     */
    static
    {
        // "none" is also the initial value that getInitialValue returns.
        keywordValues.add("none", CSSKeywords.NONE);
        keywordValues.add("first", CSSKeywords.FIRST);
        keywordValues.add("last", CSSKeywords.LAST);
        keywordValues.add("allow-end", CSSKeywords.ALLOW_END);
        keywordValues.add("force-end", CSSKeywords.FORCE_END);
    }

    /**
     * Gets the name.
     */
    @Override
    public String getName()
    {
        return "hanging-punctuation";
    }

    /**
     * Gets the property ID.
     */
    @Override
    public OperatorCode getPropertyId()
    {
        return OperatorCode.HANGING_PUNCTUATION;
    }

    /**
     * Gets a value indicating whether this property is inherited.
     */
    @Override
    public boolean isInherited()
    {
        return true;
    }

    /**
     * Gets the initial value.
     */
    @Override
    public CSSValue getInitialValue()
    {
        return CSSKeywords.NONE;
    }

    /**
     * Gets the keyword map.
     */
    @Override
    public CssKeywordMap<CSSValue> getKeywords()
    {
        // Returns the shared static map, not a copy.
        return keywordValues;
    }
}
