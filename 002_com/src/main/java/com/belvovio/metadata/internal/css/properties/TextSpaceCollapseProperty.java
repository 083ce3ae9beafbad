/*
 * Declares the inherited text-space-collapse property as a keyword property accepting collapse,
 * preserve and preserve-breaks, with collapse as default.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.vendor.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.vendor.html.core.internal.values.CssValues.CssKeywords;

public class TextSpaceCollapseProperty extends CssKeywordProperty {
    /**
     * Keyword table for this property, filled once at class load and returned by getKeywords to
     * every instance.
     */
    private final static KeywordMap<CssValue> WhiteSpaceValues;

    @Override
    public String getName() {
        return "text-space-collapse";
    }

    @Override
    public int getId() {
        return 259;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    /**
     * The default, collapse, is the first of the three keywords in the map.
     */
    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.COLLAPSE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return WhiteSpaceValues;
    }

    static {
        WhiteSpaceValues = new KeywordMap<>();
        WhiteSpaceValues.add("collapse", CssKeywords.COLLAPSE);
        WhiteSpaceValues.add("preserve", CssKeywords.PRESERVE);
        WhiteSpaceValues.add("preserve-breaks", CssKeywords.PRESERVE_BREAKS);
    }
}
