/*
 * Defines marquee-direction, id 168, as a non-inherited keyword property with two keywords,
 * "forward" and "reverse", mapped to CssKeywords constants in a static map filled at class load.
 * Its initial value FORWARD is the same constant the map returns for "forward", and getKeywords
 * hands that shared map to CssKeywordProperty.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.keywords.CssKeywords;

public class MarqueeDirectionProperty extends CssKeywordProperty {
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        keywords.add("forward", CssKeywords.FORWARD);
        keywords.add("reverse", CssKeywords.REVERSE);
    }

    @Override
    public String getPropertyName() {
        return "marquee-direction";
    }

    @Override
    public int getPropertyId() {
        return 168;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.FORWARD;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }
}
