package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.core.engine.css.internal.propertybase.KeywordProperty;
import com.belvovio.metadata.internal.core.engine.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.engine.css.internal.values.constants.CssKeywords;

/**
 * Represents the outline-color property.
 */
public class OutlineColor extends KeywordProperty {
    /**
     * This adds invert to the colour keywords that the base class already accepts.
     */
    private static final KeywordMap<CssValue> invertKeyword = new KeywordMap<>();

    static {
        invertKeyword.add("invert", CssKeywords.INVERT);
    }

    /**
     * Gets the keywords accepted in addition to colors.
     */
    @Override
    protected KeywordMap<CssValue> getAdditionalKeywords() {
        return invertKeyword;
    }

    /**
     * @return The name of the property.
     */
    @Override
    public String getPropertyName() {
        return "outline-color";
    }

    /**
     * Gets the id of the property.
     */
    @Override
    public int getPropertyId() {
        return 189;
    }

    /**
     * @return If the property can be inherited.
     */
    @Override
    public boolean isInherited() {
        // This property is marked as inherited, so children take the parent's outline colour when
        // they do not set their own.
        return true;
    }

    /**
     * @return The initial value for the property.
     */
    @Override
    public CssValue getInitialValue() {
        return CssKeywords.INVERT;
    }
}
