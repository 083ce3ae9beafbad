/*
 * Parses the inherited word-spacing property through the keyword-aware base class, which accepts
 * normal via the map. It then rejects one kind of numeric result: a value of type 1 whose unit
 * type is 2.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.shaded.html.core.internal.values.CssNumericValue;
import com.belvovio.metadata.internal.shaded.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.shaded.html.core.internal.values.CssValues.CssKeywords;

public class WordSpacingProperty extends CompositeKeywordProperty
{
    private static final KeywordMap<CssValue> keywordMap = new KeywordMap<>();

    static
    {
        keywordMap.add("normal", CssKeywords.NORMAL);
    }

    public WordSpacingProperty()
    {
    }

    @Override
    public String getPropertyName()
    {
        return "word-spacing";
    }

    @Override
    public int getPropertyId()
    {
        return 287;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public CssValue getInitialValue()
    {
        // normal is both the initial value and the only keyword in the map.
        return CssKeywords.NORMAL;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap()
    {
        return keywordMap;
    }

    @Override
    public CssValue parseValue(CssToken token, CssContext context)
    {
        CssValue value = super.parseValue(token, context);
        // The && evaluates the cast only after the value-type check passes, so non-numeric results
        // such as normal skip it. A rejected value is reported by its CSS text.
        if (value.getValueType() == 1 && ((CssNumericValue) value).getUnitType() == 2)
        {
            throw createInvalidValueException(value.getCssText());
        }
        return value;
    }
}
