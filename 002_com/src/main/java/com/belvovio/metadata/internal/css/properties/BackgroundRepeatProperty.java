/*
 * Defines the background-repeat property as a keyword-only property. A static table maps the four
 * accepted keyword strings to shared keyword values, and the overrides give the CssKeywordProperty
 * base the name, a fixed numeric id, non-inheritance and repeat as the initial value.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.ported.rendering.internal.values.CssValue;
import com.belvovio.metadata.internal.core.ported.rendering.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class BackgroundRepeatProperty extends CssKeywordProperty
{
    /**
     * Filled once when the class is initialised; every instance returns this same map from
     * getKeywords.
     */
    private static final KeywordMap<CssValue> backgroundRepeatValues = new KeywordMap<CssValue>();
    
    
    static
    {
    	backgroundRepeatValues.put("repeat", CssValues.CssKeywords.REPEAT);
    	backgroundRepeatValues.put("repeat-x", CssValues.CssKeywords.REPEAT_X);
    	backgroundRepeatValues.put("repeat-y", CssValues.CssKeywords.REPEAT_Y);
    	backgroundRepeatValues.put("no-repeat", CssValues.CssKeywords.NO_REPEAT);
    }
    
    
    @Override
    public String getName()
    {
        return "background-repeat";
    }
    
    
    @Override
    public int getPropertyId()
    {
        return 24;
    }
    
    
    @Override
    public boolean isInherited()
    {
        return false;
    }
    
    
    @Override
    public CssValue getInitialValue()
    {
        // Because the property is not inherited, this value applies wherever no declaration sets
        // it, and it is the same object as the mapped repeat keyword.
        return CssValues.CssKeywords.REPEAT;
    }
    
    
    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return backgroundRepeatValues;
    }
}
