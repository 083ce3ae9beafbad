/*
 * Defines the non-inherited outline-style property (id 191) as a keyword property over ten style
 * keywords, with none as the default. CssKeywordProperty parses against the table that getKeywords
 * returns. OutlineWidth reads this property by id 191 while resolving its own value, and compares
 * the result with the NONE and HIDDEN constants stored here.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.shaded.document.css.internal.values.CssValue;
import com.belvovio.metadata.internal.shaded.document.css.internal.values.keywords.CssKeywords;

public class OutlineStyle extends CssKeywordProperty
{
    /**
     * A static table shared by every instance and filled once in the static initializer.
     */
    private static final KeywordMap<CssValue> outlineStyleValues;
    
    @Override
    public String getName() {
        return "outline-style";
    }
    
    @Override
    public int getId() {
        return 191;
    }
    
    @Override
    public boolean isInherited() {
        return false;
    }
    
    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.NONE;
    }
    
    @Override
    public KeywordMap<CssValue> getKeywords() {
        return OutlineStyle.outlineStyleValues;
    }
    
    static {
        // Each keyword text maps to the CssKeywords constant of the same name, so other code can
        // compare a parsed value with a constant by reference.
        outlineStyleValues = new KeywordMap<CssValue>();
        OutlineStyle.outlineStyleValues.put("none", (CssValue)CssKeywords.NONE);
        OutlineStyle.outlineStyleValues.put("hidden", (CssValue)CssKeywords.HIDDEN);
        OutlineStyle.outlineStyleValues.put("dotted", (CssValue)CssKeywords.DOTTED);
        OutlineStyle.outlineStyleValues.put("dashed", (CssValue)CssKeywords.DASHED);
        OutlineStyle.outlineStyleValues.put("solid", (CssValue)CssKeywords.SOLID);
        OutlineStyle.outlineStyleValues.put("double", (CssValue)CssKeywords.DOUBLE);
        OutlineStyle.outlineStyleValues.put("groove", (CssValue)CssKeywords.GROOVE);
        OutlineStyle.outlineStyleValues.put("ridge", (CssValue)CssKeywords.RIDGE);
        OutlineStyle.outlineStyleValues.put("inset", (CssValue)CssKeywords.INSET);
        OutlineStyle.outlineStyleValues.put("outset", (CssValue)CssKeywords.OUTSET);
    }
}
