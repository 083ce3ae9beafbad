/*
 * Defines border-right-style, a non-inherited keyword property with ten line-style keywords and a
 * default of none. Values are parsed through the table returned by getKeywords. resolveColor turns
 * the initial keyword into none and leaves every other value to the base class.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssExpression;
import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssValue;
import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssValues.CssKeywords;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.core.runtime.system.internal.cssom.CssValidityCheck;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class BorderRightStyleProperty extends CssKeywordProperty
{

    /**
     * One table is shared by all instances and filled by the static block below. The field is
     * declared above that block, so the map already exists when the adds run.
     */
    private static final KeywordMap<CssValue> borderRightStyleValues = new KeywordMap<CssValue>();

    @Override
    public String getName()
    {
        return "border-right-style";
    }

    @Override
    public int getId()
    {
        return 54;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        return CssKeywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return borderRightStyleValues;
    }

    @Override
    public CssValue resolveColor(CssExpression expression, CssContext context, String propertyName,
                                 CssValidityCheck validityCheck, CssValue value, int strikeCount)
    {
        // This is a reference comparison, so only the shared INITIAL constant matches. It maps
        // straight to the same NONE that getDefaultValue returns.
        if (value == CssKeywords.INITIAL)
        {
            return CssKeywords.NONE;
        }
        return super.resolveColor(expression, context, propertyName, validityCheck, value, strikeCount);
    }

    static
    {
        // Each keyword text maps to the CssKeywords constant of the same name.
        borderRightStyleValues.add("none", CssKeywords.NONE);
        borderRightStyleValues.add("hidden", CssKeywords.HIDDEN);
        borderRightStyleValues.add("dotted", CssKeywords.DOTTED);
        borderRightStyleValues.add("dashed", CssKeywords.DASHED);
        borderRightStyleValues.add("solid", CssKeywords.SOLID);
        borderRightStyleValues.add("double", CssKeywords.DOUBLE);
        borderRightStyleValues.add("groove", CssKeywords.GROOVE);
        borderRightStyleValues.add("ridge", CssKeywords.RIDGE);
        borderRightStyleValues.add("inset", CssKeywords.INSET);
        borderRightStyleValues.add("outset", CssKeywords.OUTSET);
    }

}
