/*
 * Defines the non-inherited baseline-shift property, id 26, with BASELINE as its default. Its
 * three keywords, baseline, sub and super, reach the CompositeKeywordProperty base through
 * getKeywords.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.markup.styling.internal.values.CssValue;
import com.belvovio.metadata.internal.core.markup.styling.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class BaselineShift extends CompositeKeywordProperty
{
    @Override
    public String getCssName()
    {
        return "baseline-shift";
    }

    @Override
    public int getId()
    {
        return 26;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        return CssValues.CssKeywords.BASELINE;
    }

    /**
     * Keys are lower-case strings mapped to shared keyword constants. One map is built when the
     * class loads, and every getKeywords call returns that same instance.
     */
    private final static KeywordMap<CssValue> shiftKeywords = new KeywordMap<CssValue>()
    {{
            this.put("baseline", CssValues.CssKeywords.BASELINE);
            this.put("sub", CssValues.CssKeywords.SUB);
            this.put("super", CssValues.CssKeywords.SUPER);
    }};

    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return BaselineShift.shiftKeywords;
    }
}
