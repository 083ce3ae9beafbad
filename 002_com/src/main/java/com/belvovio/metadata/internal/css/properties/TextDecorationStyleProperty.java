/*
 * Defines the non-inherited text-decoration-style property, a pure keyword property with five line
 * styles and a default of solid.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssValue;
import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssValues.CssKeywords;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class TextDecorationStyleProperty extends CssKeywordProperty
{

    /**
     * Shared by all instances and filled once at class load by the static block below.
     */
    private static final KeywordMap<CssValue> textDecorationStyleValues = new KeywordMap<CssValue>();

    @Override
    public String getName()
    {
        return "text-decoration-style";
    }

    @Override
    public int getId()
    {
        return 248;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        return CssKeywords.SOLID;
    }

    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return textDecorationStyleValues;
    }

    static
    {
        // Entries reuse the shared CssKeywords constants, so "dotted" here yields the same object
        // as "dotted" in border-right-style. WAVY is the one entry not shared with that table.
        textDecorationStyleValues.add("solid", CssKeywords.SOLID);
        textDecorationStyleValues.add("double", CssKeywords.DOUBLE);
        textDecorationStyleValues.add("dotted", CssKeywords.DOTTED);
        textDecorationStyleValues.add("dashed", CssKeywords.DASHED);
        textDecorationStyleValues.add("wavy", CssKeywords.WAVY);
    }

}
