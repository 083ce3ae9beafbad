/*
 * Defines the non-inherited property named drop-initial-after-adjust, with id 94 and a default of
 * text-after-edge, on top of CompositeKeywordProperty. Its keyword table of seven baseline
 * keywords is built once in the static initializer, and getKeywords hands that table to the
 * superclass.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.shaded.document.css.internal.values.CssValue;
import com.belvovio.metadata.internal.shaded.document.css.internal.values.keywords.CssKeywords;

public class BaselineAlignment extends CompositeKeywordProperty
{
    /**
     * Created by the static initializer and shared by every instance; getKeywords returns this
     * same map each time.
     */
    private static final KeywordMap<CssValue> baselineValues;
    
    @Override
    public String getName() {
        return "drop-initial-after-adjust";
    }
    
    @Override
    public int getId() {
        return 94;
    }
    
    @Override
    public boolean isInherited() {
        return false;
    }
    
    @Override
    public CssValue getDefaultValue() {
        // The default is the same constant that the table stores under text-after-edge.
        return CssKeywords.TEXT_AFTER_EDGE;
    }
    
    @Override
    public KeywordMap<CssValue> getKeywords() {
        return BaselineAlignment.baselineValues;
    }
    
    static {
        // Each keyword text is paired with the CssKeywords constant of the same name, so a keyword
        // looked up here comes back as that shared instance.
        baselineValues = new KeywordMap<CssValue>();
        BaselineAlignment.baselineValues.put("central", (CssValue)CssKeywords.CENTRAL);
        BaselineAlignment.baselineValues.put("middle", (CssValue)CssKeywords.MIDDLE);
        BaselineAlignment.baselineValues.put("after-edge", (CssValue)CssKeywords.AFTER_EDGE);
        BaselineAlignment.baselineValues.put("text-after-edge", (CssValue)CssKeywords.TEXT_AFTER_EDGE);
        BaselineAlignment.baselineValues.put("ideographic", (CssValue)CssKeywords.IDEOGRAPHIC);
        BaselineAlignment.baselineValues.put("alphabetic", (CssValue)CssKeywords.ALPHABETIC);
        BaselineAlignment.baselineValues.put("mathematical", (CssValue)CssKeywords.MATHEMATICAL);
    }
}
