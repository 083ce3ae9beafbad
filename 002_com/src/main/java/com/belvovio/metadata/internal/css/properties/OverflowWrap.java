/*
 * Defines overflow-wrap, id 195, as a ListValueProperty. Unlike the other properties in these
 * files, it is inherited. Its default is normal and its keywords are normal and break-word.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.markup.styling.internal.values.CssValue;
import com.belvovio.metadata.internal.core.markup.styling.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.ListValueProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class OverflowWrap extends ListValueProperty
{
    @Override
    public String getCssName()
    {
        return "overflow-wrap";
    }

    @Override
    public int getId()
    {
        return 195;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public CssValue getDefaultValue()
    {
        return CssValues.CssKeywords.NORMAL;
    }

    /**
     * One static map serves every instance and is returned directly by getKeywords.
     */
    private final static KeywordMap<CssValue> wrapKeywords = new KeywordMap<CssValue>()
    {{
            this.put("normal", CssValues.CssKeywords.NORMAL);
            this.put("break-word", CssValues.CssKeywords.BREAK_WORD);
    }};

    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return wrapKeywords;
    }
}
