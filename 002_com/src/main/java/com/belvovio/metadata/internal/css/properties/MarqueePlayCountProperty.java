/*
 * Defines the non-inherited marquee-play-count property, with a default of ONE and "infinite" as
 * its only listed keyword.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssValue;
import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssValues.CssKeywords;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class MarqueePlayCountProperty extends CompositeKeywordProperty
{

    private static final KeywordMap<CssValue> marqueePlayCountValues = new KeywordMap<CssValue>();

    @Override
    public String getName()
    {
        return "marquee-play-count";
    }

    @Override
    public int getId()
    {
        return 170;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        // ONE is not among the keyword table's entries, which hold only INFINITE.
        return CssKeywords.ONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return marqueePlayCountValues;
    }

    static
    {
        // Maps the text "infinite" to the shared INFINITE constant. The table is filled once, when
        // the class loads.
        marqueePlayCountValues.add("infinite", CssKeywords.INFINITE);
    }

}
