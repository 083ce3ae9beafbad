/*
 * Defines the non-inherited margin-left property (id 164) with a default of ZERO, built on
 * CompositeKeywordProperty, whose keyword table holds only auto.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.shaded.document.css.internal.values.CssValue;
import com.belvovio.metadata.internal.shaded.document.css.internal.values.keywords.CssKeywords;

public class MarginLeft extends CompositeKeywordProperty
{
    /**
     * This single-entry map is built in the static initializer. The default ZERO has no keyword
     * entry in it.
     */
    private static final KeywordMap<CssValue> marginLeftValues;
    
    @Override
    public String getName() {
        return "margin-left";
    }
    
    @Override
    public int getId() {
        return 164;
    }
    
    @Override
    public boolean isInherited() {
        return false;
    }
    
    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.ZERO;
    }
    
    @Override
    public KeywordMap<CssValue> getKeywords() {
        return MarginLeft.marginLeftValues;
    }
    
    static {
        (marginLeftValues = new KeywordMap<CssValue>()).put("auto", (CssValue)CssKeywords.AUTO);
    }
}
