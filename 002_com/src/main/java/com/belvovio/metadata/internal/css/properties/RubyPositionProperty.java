/*
 * Defines ruby-position as a keyword property with four accepted keywords. Unlike most properties
 * in this package, it is inherited, and before is the initial value when neither the element nor
 * an ancestor sets it.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.ported.rendering.internal.values.CssValue;
import com.belvovio.metadata.internal.core.ported.rendering.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class RubyPositionProperty extends CssKeywordProperty
{
    /**
     * Shared static table filled once at class initialisation; unlisted strings have no entry.
     */
    private static final KeywordMap<CssValue> rubyPositionValues = new KeywordMap<CssValue>();
    
    
    static
    {
    	rubyPositionValues.put("before", CssValues.CssKeywords.BEFORE);
    	rubyPositionValues.put("after", CssValues.CssKeywords.AFTER);
    	rubyPositionValues.put("inter-character", CssValues.CssKeywords.INTER_CHARACTER);
    	rubyPositionValues.put("inline", CssValues.CssKeywords.INLINE);
    }
    
    
    @Override
    public String getName()
    {
        return "ruby-position";
    }
    
    
    @Override
    public int getPropertyId()
    {
        return 227;
    }
    
    
    @Override
    public boolean isInherited()
    {
        // Returning true lets an element without its own declaration take its parent's ruby
        // position rather than the initial value.
        return true;
    }
    
    
    @Override
    public CssValue getInitialValue()
    {
        // Used only when no ancestor supplies a value, because the property inherits.
        return CssValues.CssKeywords.BEFORE;
    }
    
    
    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return rubyPositionValues;
    }
}
