/*
 * Defines the bottom property on the composite keyword base, not inherited, with auto as its
 * default. Auto is the only word it registers in its keyword map, and how other input is accepted
 * is left to the base class.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.ported.rendering.html.internal.collections.KeywordMap;
import com.belvovio.metadata.internal.ported.rendering.html.internal.propertybases.CompositeKeywordProperty;
import com.belvovio.metadata.internal.ported.rendering.html.internal.values.CssValue;
import com.belvovio.metadata.internal.css.internal.values2.CssValues;

public class BottomProperty extends CompositeKeywordProperty {
    /**
     * Holds the single auto entry added by the static block and is shared by every instance.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    @Override
    public String getName() {
        return "bottom";
    }

    @Override
    public int getId() {
        return 65;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.CssKeywords.keywordAuto;
    }

    static {
        keywords.put("auto", CssValues.CssKeywords.keywordAuto);
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }
}
