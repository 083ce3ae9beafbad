/*
 * Defines line-stacking-shift as a keyword property with exactly two accepted keywords. They are
 * mapped once to shared values, the value is not inherited, and it starts as consider-shifts when
 * not declared.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.ported.rendering.internal.values.CssValue;
import com.belvovio.metadata.internal.core.ported.rendering.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class LineStackingShiftProperty extends CssKeywordProperty
{
    /**
     * Shared static table filled by the block below; any other text has no entry.
     */
    private static final KeywordMap<CssValue> lineStackingShiftValues = new KeywordMap<CssValue>();
    
    
    static
    {
        lineStackingShiftValues.put("consider-shifts", CssValues.CssKeywords.CONSIDER_SHIFTS);
        lineStackingShiftValues.put("disregard-shifts", CssValues.CssKeywords.DISREGARD_SHIFTS);
    }
    
    
    @Override
    public String getName()
    {
        return "line-stacking-shift";
    }
    
    
    @Override
    public int getPropertyId()
    {
        return 156;
    }
    
    
    @Override
    public boolean isInherited()
    {
        return false;
    }
    
    
    @Override
    public CssValue getInitialValue()
    {
        // The first of the two keywords serves as the default, so an unset property behaves like
        // an explicit consider-shifts.
        return CssValues.CssKeywords.CONSIDER_SHIFTS;
    }
    
    
    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return lineStackingShiftValues;
    }
}
