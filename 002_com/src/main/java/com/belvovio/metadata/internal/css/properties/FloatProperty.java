/*
 * Describes float on top of CssDisplayBaseProperty. A static table maps none, left and right to
 * shared keyword values, and the overrides give the name, a fixed id, no inheritance, none as the
 * initial value, and the keyword table.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.ported.rendering.internal.values.CssValue;
import com.belvovio.metadata.internal.core.ported.rendering.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssDisplayBaseProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class FloatProperty extends CssDisplayBaseProperty
{
    /**
     * Filled once at class initialisation, and getKeywords hands this same map to every caller.
     */
    private static final KeywordMap<CssValue> floatValues = new KeywordMap<CssValue>();
    
    
    static
    {
    	floatValues.put("none", CssValues.CssKeywords.NONE);
    	floatValues.put("left", CssValues.CssKeywords.LEFT);
    	floatValues.put("right", CssValues.CssKeywords.RIGHT);
    }
    
    
    @Override
    public String getName()
    {
        return "float";
    }
    
    
    @Override
    public int getPropertyId()
    {
        return 111;
    }
    
    
    @Override
    public boolean isInherited()
    {
        // Returning false makes an unset float take the initial none rather than the parent's
        // value.
        return false;
    }
    
    
    @Override
    public CssValue getInitialValue()
    {
        // Matches the none entry in the table, so an unset float and an explicit none yield the
        // same value object.
        return CssValues.CssKeywords.NONE;
    }
    
    
    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return floatValues;
    }
}
