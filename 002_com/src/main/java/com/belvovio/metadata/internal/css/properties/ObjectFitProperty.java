/*
 * Defines object-fit, id 183, as a non-inherited keyword property with five keywords: fill,
 * contain, cover, none and scale-down. They are registered once in a static map at class load, and
 * getKeywords returns that shared map for lookups. The initial value FILL is the same constant the
 * map gives for "fill".
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.keywords.CssKeywords;

public class ObjectFitProperty extends CssKeywordProperty {
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        keywords.add("fill", CssKeywords.FILL);
        keywords.add("contain", CssKeywords.CONTAIN);
        keywords.add("cover", CssKeywords.COVER);
        keywords.add("none", CssKeywords.NONE);
        keywords.add("scale-down", CssKeywords.SCALE_DOWN);
    }

    @Override
    public String getPropertyName() {
        return "object-fit";
    }

    @Override
    public int getPropertyId() {
        return 183;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.FILL;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }
}
