/*
 * Defines border-image-source, id 45, as a non-inherited keyword property whose only recognised
 * keyword is "none". That keyword maps to CssKeywords.NONE, which is also the initial value.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.core.markup.engine.internal.propertytypes.KeywordProperty;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.keywords.CssKeywords;

public class BorderImageSourceProperty extends KeywordProperty {
    /**
     * Static and filled once at class load; getKeywords returns this same instance, so any change
     * to it would be seen by every user of the class.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        keywords.add("none", CssKeywords.NONE);
    }

    @Override
    public String getPropertyName() {
        return "border-image-source";
    }

    @Override
    public int getPropertyId() {
        return 45;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }
}
