package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.core.engine.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.engine.css.internal.values.constants.CssKeywords;

/**
 * Represents the text-combine-upright property.
 */
public class TextCombineUpright extends CompositeKeywordProperty {
    /**
     * This holds only none and all. Any other keyword is rejected by the superclass keyword
     * lookup.
     */
    private final static KeywordMap<CssValue> noneOrAllKeywords = new KeywordMap<>();

    static {
        noneOrAllKeywords.add("none", CssKeywords.NONE);
        noneOrAllKeywords.add("all", CssKeywords.ALL);
    }

    /**
     * @return The name of the property.
     */
    @Override
    public String getPropertyName() {
        return "text-combine-upright";
    }

    /**
     * Gets the id of the property.
     */
    @Override
    public int getPropertyId() {
        return 242;
    }

    /**
     * @return If the property can be inherited.
     */
    @Override
    public boolean isInherited() {
        // This property is inherited, so a child without its own value takes the parent's setting.
        return true;
    }

    /**
     * @return The initial value for the property.
     */
    @Override
    public CssValue getInitialValue() {
        return CssKeywords.NONE;
    }

    /**
     * Gets the keyword map for the given property.
     */
    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return noneOrAllKeywords;
    }
}
