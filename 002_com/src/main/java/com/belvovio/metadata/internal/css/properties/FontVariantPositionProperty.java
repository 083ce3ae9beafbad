/*
 * Describes the inherited font-variant-position property as a plain keyword property accepting
 * normal, sub and super, with normal as its initial value. The base class does the parsing with
 * the map that getKeywordMap returns.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.shaded.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.shaded.html.core.internal.values.CssValues.CssKeywords;

public class FontVariantPositionProperty extends CssKeywordProperty
{
    /**
     * Shared by all instances and filled once in the static block; it holds these three entries
     * only.
     */
    private static final KeywordMap<CssValue> keywordMap = new KeywordMap<>();

    static
    {
        keywordMap.add("normal", CssKeywords.NORMAL);
        keywordMap.add("sub", CssKeywords.SUB);
        keywordMap.add("super", CssKeywords.SUPER);
    }

    public FontVariantPositionProperty()
    {
    }

    @Override
    public String getPropertyName()
    {
        return "font-variant-position";
    }

    @Override
    public int getPropertyId()
    {
        return 125;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public CssValue getInitialValue()
    {
        return CssKeywords.NORMAL;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap()
    {
        return keywordMap;
    }
}
