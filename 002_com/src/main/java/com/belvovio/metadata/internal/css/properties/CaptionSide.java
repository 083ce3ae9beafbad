/*
 * Defines the non-inherited caption-side keyword property, id 69, which accepts only top and
 * bottom and defaults to TOP.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.markup.styling.internal.values.CssValue;
import com.belvovio.metadata.internal.core.markup.styling.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class CaptionSide extends CssKeywordProperty {
    
    @Override
    public String getCssName()
    {
        return "caption-side";
    }

    @Override
    public int getId()
    {
        return 69;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        return CssValues.CssKeywords.TOP;
    }

    /**
     * One map is built when the class loads, and every getKeywords call returns that same
     * instance. Any change to it would affect all users of the property.
     */
    private final static KeywordMap<CssValue> sideKeywords = new KeywordMap<CssValue>()
    {{
            this.put("top", CssValues.CssKeywords.TOP);
            this.put("bottom", CssValues.CssKeywords.BOTTOM);   
    }};

    @Override
    public KeywordMap<CssValue> getKeywords()
    {
       return sideKeywords;
    }
}
