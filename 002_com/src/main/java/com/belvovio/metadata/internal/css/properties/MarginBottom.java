/*
 * Defines margin-bottom, id 163, not inherited and defaulting to ZERO, with auto as its sole
 * keyword.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.markup.styling.internal.values.CssValue;
import com.belvovio.metadata.internal.core.markup.styling.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class MarginBottom extends CompositeKeywordProperty
{
    @Override
    public String getCssName()
    {
        return "margin-bottom";
    }

    @Override
    public int getId()
    {
        return 163;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        return CssValues.CssKeywords.ZERO;
    }

    /**
     * Only auto is listed here. The map is built once and shared by every instance through
     * getKeywords.
     */
    private static final KeywordMap<CssValue> marginKeywords = new KeywordMap<CssValue>()
    {{
            this.put("auto", CssValues.CssKeywords.AUTO);
    }};

    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return MarginBottom.marginKeywords;
    }
}
