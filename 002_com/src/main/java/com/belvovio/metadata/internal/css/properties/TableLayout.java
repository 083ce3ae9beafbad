/*
 * Defines the non-inherited table-layout keyword property, id 238, which accepts auto and fixed
 * and defaults to AUTO.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.markup.styling.internal.values.CssValue;
import com.belvovio.metadata.internal.core.markup.styling.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class TableLayout extends CssKeywordProperty
{
    @Override
    public String getCssName()
    {
        return "table-layout";
    }

    @Override
    public int getId()
    {
        return 238;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        return CssValues.CssKeywords.AUTO;
    }

    /**
     * Both entries map to shared CssValues constants. The default from getDefaultValue is
     * therefore the same object as the auto entry.
     */
    private final static KeywordMap<CssValue> layoutKeywords = new KeywordMap<CssValue>()
    {{
            this.put("auto", CssValues.CssKeywords.AUTO);
            this.put("fixed", CssValues.CssKeywords.FIXED);
    }};

    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return TableLayout.layoutKeywords;
    }
}
