/*
 * Describes the background-origin CSS property as a keyword property. A static map turns the three
 * box keywords into shared keyword constants. The overrides give the base class the property's
 * name, numeric id, non-inherited status and initial value, and the base class does the parsing.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.shaded.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.shaded.html.core.internal.values.CssValues.CssKeywords;

public class BackgroundOriginProperty extends CssKeywordProperty
{
    /**
     * Shared by every instance and filled once in the static block before any instance can use it.
     * The map that getKeywordMap returns holds only these three entries.
     */
    private static final KeywordMap<CssValue> keywordMap = new KeywordMap<>();

    static
    {
        keywordMap.add("border-box", CssKeywords.BORDER_BOX);
        keywordMap.add("padding-box", CssKeywords.PADDING_BOX);
        keywordMap.add("content-box", CssKeywords.CONTENT_BOX);
    }

    public BackgroundOriginProperty()
    {
    }

    @Override
    public String getPropertyName()
    {
        return "background-origin";
    }

    @Override
    public int getPropertyId()
    {
        return 22;
    }

    @Override
    public boolean isInherited()
    {
        // This is not inherited, and the initial value is padding-box rather than border-box.
        return false;
    }

    @Override
    public CssValue getInitialValue()
    {
        return CssKeywords.PADDING_BOX;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap()
    {
        return keywordMap;
    }
}
