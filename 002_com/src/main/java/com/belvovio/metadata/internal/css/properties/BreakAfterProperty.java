/*
 * Defines break-after as a keyword property. Thirteen accepted keyword strings are mapped once to
 * shared keyword values. The overrides report the name, a fixed id, that the value is not
 * inherited, auto as the initial value, and the table the CssKeywordProperty base uses for
 * lookups.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.ported.rendering.internal.values.CssValue;
import com.belvovio.metadata.internal.core.ported.rendering.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class BreakAfterProperty extends CssKeywordProperty
{
    /**
     * Keys are the lowercase keyword spellings, and any string that is not put here has no entry
     * in the map.
     */
    private static final KeywordMap<CssValue> breakAfterValues = new KeywordMap<CssValue>();
    
    
    /**
     * Runs once at class initialisation, before any instance can hand out the map.
     */
    static
    {
    	breakAfterValues.put("auto", CssValues.CssKeywords.AUTO);
    	breakAfterValues.put("avoid", CssValues.CssKeywords.AVOID);
    	breakAfterValues.put("always", CssValues.CssKeywords.ALWAYS);
    	breakAfterValues.put("page", CssValues.CssKeywords.PAGE);
    	breakAfterValues.put("left", CssValues.CssKeywords.LEFT);
    	breakAfterValues.put("right", CssValues.CssKeywords.RIGHT);
    	breakAfterValues.put("recto", CssValues.CssKeywords.RECTO);
    	breakAfterValues.put("verso", CssValues.CssKeywords.VERSO);
    	breakAfterValues.put("column", CssValues.CssKeywords.COLUMN);
    	breakAfterValues.put("region", CssValues.CssKeywords.REGION);
    	breakAfterValues.put("avoid-page", CssValues.CssKeywords.AVOID_PAGE);
    	breakAfterValues.put("avoid-column", CssValues.CssKeywords.AVOID_COLUMN);
    	breakAfterValues.put("avoid-region", CssValues.CssKeywords.AVOID_REGION);
    }
    
    
    @Override
    public String getName()
    {
        return "break-after";
    }
    
    
    @Override
    public int getPropertyId()
    {
        return 291;
    }
    
    
    @Override
    public boolean isInherited()
    {
        return false;
    }
    
    
    @Override
    public CssValue getInitialValue()
    {
        // Auto is both a listed keyword and the initial value, so an explicit auto and an unset
        // property resolve to the same CssKeywords.AUTO object.
        return CssValues.CssKeywords.AUTO;
    }
    
    
    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return breakAfterValues;
    }
}
