package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.core.engine.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.engine.css.internal.values.constants.CssKeywords;

/**
 * Represents the column-gap property.
 */
public class ColumnGap extends CompositeKeywordProperty {
    /**
     * The only keyword accepted is normal. Other values are parsed by the superclass.
     */
    private static final KeywordMap<CssValue> normalKeyword = new KeywordMap<>();

    static {
        normalKeyword.add("normal", CssKeywords.NORMAL);
    }

    /**
     * @return The name of the property.
     */
    @Override
    public String getPropertyName() {
        return "column-gap";
    }

    /**
     * Gets the id of the property.
     */
    @Override
    public int getPropertyId() {
        return 75;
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
        return CssKeywords.NORMAL;
    }

    /**
     * Gets the keyword map for the given property.
     */
    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return normalKeyword;
    }
}
