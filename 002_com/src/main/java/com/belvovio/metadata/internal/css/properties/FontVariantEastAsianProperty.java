/*
 * Defines font-variant-east-asian, id 122, as an inherited keyword property. Its ten keywords map
 * to CssKeywords constants through a static map filled at class load. The initial value NORMAL
 * equals the map's entry for "normal", and getKeywords exposes that same shared map for
 * CssKeywordProperty to look values up in.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.keywords.CssKeywords;

public class FontVariantEastAsianProperty extends CssKeywordProperty {
    /**
     * There is one map per class, not per instance; class loading runs the static block before
     * getKeywords can be called.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        keywords.add("normal", CssKeywords.NORMAL);
        keywords.add("jis78", CssKeywords.JIS78);
        keywords.add("jis83", CssKeywords.JIS83);
        keywords.add("jis90", CssKeywords.JIS90);
        keywords.add("jis04", CssKeywords.JIS04);
        keywords.add("simplified", CssKeywords.SIMPLIFIED);
        keywords.add("traditional", CssKeywords.TRADITIONAL);
        keywords.add("full-width", CssKeywords.FULL_WIDTH);
        keywords.add("proportional-width", CssKeywords.PROPORTIONAL_WIDTH);
        keywords.add("ruby", CssKeywords.RUBY);
    }

    @Override
    public String getPropertyName() {
        return "font-variant-east-asian";
    }

    @Override
    public int getPropertyId() {
        return 122;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.NORMAL;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }
}
