/*
 * Defines the non-inherited clear property as a keyword property whose accepted values come from a
 * static map of four keywords, with none as default.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.vendor.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.vendor.html.core.internal.values.CssValues.CssKeywords;

public class ClearProperty extends CssKeywordProperty {
    /**
     * Filled once by the static initializer when the class loads and returned directly by
     * getKeywords, so every instance shares this one map.
     */
    private final static KeywordMap<CssValue> ClearValues;

    @Override
    public String getName() {
        return "clear";
    }

    @Override
    public int getId() {
        return 70;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * The default none is also one of the map's four entries.
     */
    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return ClearValues;
    }

    static {
        ClearValues = new KeywordMap<>();
        ClearValues.add("none", CssKeywords.NONE);
        ClearValues.add("left", CssKeywords.LEFT);
        ClearValues.add("right", CssKeywords.RIGHT);
        ClearValues.add("both", CssKeywords.BOTH);
    }
}
