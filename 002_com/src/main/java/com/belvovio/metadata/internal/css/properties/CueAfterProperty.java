/*
 * Describes the non-inherited cue-after property, whose only keyword is none, which is also its
 * initial value. All behaviour beyond these overrides is inherited from CssDisplayBaseProperty.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssDisplayBaseProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.shaded.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.shaded.html.core.internal.values.CssValues.CssKeywords;

public class CueAfterProperty extends CssDisplayBaseProperty
{
    /**
     * Filled once in the static initializer with the single entry none, which getKeywordMap hands
     * to the base class.
     */
    private static final KeywordMap<CssValue> keywordMap = new KeywordMap<>();

    static
    {
        keywordMap.add("none", CssKeywords.NONE);
    }

    public CueAfterProperty()
    {

    }

    @Override
    public String getPropertyName()
    {
        return "cue-after";
    }

    @Override
    public int getPropertyId()
    {
        return 88;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getInitialValue()
    {
        return CssKeywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap()
    {
        return keywordMap;
    }
}
