/*
 * Declares text-align-last as an inherited keyword property with auto as its initial value. It
 * adds no parsing or resolution of its own and leaves both to CssKeywordProperty, using the seven
 * keywords registered below.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.shared.system.internal.values.CssValue;
import com.belvovio.metadata.internal.core.shared.system.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class TextAlignLastProperty extends CssKeywordProperty {
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getPropertyName() {
        return "text-align-last";
    }

    @Override
    public int getPropertyId() {
        return 241;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.CssKeywords.AUTO;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    static {
        // Runs once at class load. auto is both registered here and returned as the initial value,
        // so an explicit auto and the default are the same keyword constant.
        keywords.put("auto", CssValues.CssKeywords.AUTO);
        keywords.put("start", CssValues.CssKeywords.START);
        keywords.put("end", CssValues.CssKeywords.END);
        keywords.put("left", CssValues.CssKeywords.LEFT);
        keywords.put("right", CssValues.CssKeywords.RIGHT);
        keywords.put("center", CssValues.CssKeywords.CENTER);
        keywords.put("justify", CssValues.CssKeywords.JUSTIFY);
    }
}
