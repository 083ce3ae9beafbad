/*
 * Defines overflow-x as a keyword property. A static table maps visible, hidden, scroll and auto
 * to shared keyword values, the value is not inherited, and visible is the initial value. The
 * shorthand in this package feeds its first token into this property by name.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.ported.rendering.internal.values.CssValue;
import com.belvovio.metadata.internal.core.ported.rendering.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class OverflowXProperty extends CssKeywordProperty
{
    /**
     * Filled once at class initialisation and returned as the same map by every getKeywords call.
     */
    private static final KeywordMap<CssValue> overflowXValues = new KeywordMap<CssValue>();
    
    
    static
    {
    	overflowXValues.put("visible", CssValues.CssKeywords.VISIBLE);
    	overflowXValues.put("hidden", CssValues.CssKeywords.HIDDEN);
    	overflowXValues.put("scroll", CssValues.CssKeywords.SCROLL);
    	overflowXValues.put("auto", CssValues.CssKeywords.AUTO);
    }
    
    
    @Override
    public String getName()
    {
        return "overflow-x";
    }
    
    
    @Override
    public int getPropertyId()
    {
        return 196;
    }
    
    
    @Override
    public boolean isInherited()
    {
        return false;
    }
    
    
    @Override
    public CssValue getInitialValue()
    {
        // Also one of the four mapped keywords, so an unset and an explicit visible give the same
        // value object.
        return CssValues.CssKeywords.VISIBLE;
    }
    
    
    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return overflowXValues;
    }
}
