package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.core.engine.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.engine.css.internal.values.constants.CssKeywords;

/**
 * Represents the margin-top property.
 */
public class MarginTop extends CompositeKeywordProperty {
    /**
     * The only keyword accepted is auto. The superclass is expected to handle other values, such
     * as lengths.
     */
    private static final KeywordMap<CssValue> autoKeyword = new KeywordMap<>();

    static {
        autoKeyword.add("auto", CssKeywords.AUTO);
    }

    /**
     * @return The name of the property.
     */
    @Override
    public String getPropertyName() {
        return "margin-top";
    }

    /**
     * Gets the id of the property.
     */
    @Override
    public int getPropertyId() {
        return 166;
    }

    /**
     * @return If the property can be inherited.
     */
    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * @return The initial value for the property.
     */
    @Override
    public CssValue getInitialValue() {
        // The initial value is ZERO rather than auto, so an unset margin computes to no space.
        return CssKeywords.ZERO;
    }

    /**
     * Gets the keyword map for the given property.
     */
    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return autoKeyword;
    }
}
