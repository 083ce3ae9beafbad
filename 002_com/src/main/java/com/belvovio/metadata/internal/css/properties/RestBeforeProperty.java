/*
 * Defines rest-before on top of CssDurationProperty. A static table maps six strength keywords,
 * from none through x-strong, to shared keyword values. The overrides report the name, a fixed id,
 * no inheritance, none as the initial value, and that table.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.ported.rendering.internal.values.CssValue;
import com.belvovio.metadata.internal.core.ported.rendering.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssDurationProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class RestBeforeProperty extends CssDurationProperty
{
    /**
     * The CssDurationProperty base decides how these keywords combine with duration values; this
     * class only supplies the table.
     */
    private static final KeywordMap<CssValue> restBeforeValues = new KeywordMap<CssValue>();
    
    
    /**
     * Runs once when the class is initialised, so the map is complete before getKeywords can
     * return it.
     */
    static
    {
    	restBeforeValues.put("none", CssValues.CssKeywords.NONE);
    	restBeforeValues.put("x-weak", CssValues.CssKeywords.X_WEAK);
    	restBeforeValues.put("weak", CssValues.CssKeywords.WEAK);
    	restBeforeValues.put("medium", CssValues.CssKeywords.MEDIUM);
    	restBeforeValues.put("strong", CssValues.CssKeywords.STRONG);
    	restBeforeValues.put("x-strong", CssValues.CssKeywords.X_STRONG);
    }
    
    
    @Override
    public String getName()
    {
        return "rest-before";
    }
    
    
    @Override
    public int getPropertyId()
    {
        return 220;
    }
    
    
    @Override
    public boolean isInherited()
    {
        return false;
    }
    
    
    @Override
    public CssValue getInitialValue()
    {
        // Equal to the none entry in the table, so leaving the property unset matches declaring
        // none.
        return CssValues.CssKeywords.NONE;
    }
    
    
    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return restBeforeValues;
    }
}
