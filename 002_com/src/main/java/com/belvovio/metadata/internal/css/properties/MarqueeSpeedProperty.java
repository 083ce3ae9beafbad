/*
 * Defines the non-inherited marquee-speed property, a pure keyword property with three speeds and
 * a default of normal.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssValue;
import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssValues.CssKeywords;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class MarqueeSpeedProperty extends CssKeywordProperty
{

    /**
     * Shared by all instances and filled once by the static block when the class is first loaded.
     */
    private static final KeywordMap<CssValue> marqueeSpeedValues = new KeywordMap<CssValue>();

    @Override
    public String getName()
    {
        return "marquee-speed";
    }

    @Override
    public int getId()
    {
        return 171;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        // NORMAL is also the constant that "normal" parses to, so an explicit "normal" and the
        // default are the same object.
        return CssKeywords.NORMAL;
    }

    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return marqueeSpeedValues;
    }

    static
    {
        marqueeSpeedValues.add("slow", CssKeywords.SLOW);
        marqueeSpeedValues.add("normal", CssKeywords.NORMAL);
        marqueeSpeedValues.add("fast", CssKeywords.FAST);
    }

}
