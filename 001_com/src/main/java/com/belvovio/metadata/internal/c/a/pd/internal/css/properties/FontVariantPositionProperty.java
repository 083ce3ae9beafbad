package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.propertybase.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;

/**
 * Implements the font-variant-position property.
 */
public class FontVariantPositionProperty extends CssKeywordProperty
{
    /**
     * The map is filled once at class load and shared by every instance. The font-variant
     * shorthand checks this map last, so "sub" and "super" reach font-variant-position only if no
     * earlier longhand map lists them.
     */
    private static CssKeywordMap<CSSValue> keywordValues = new CssKeywordMap<CSSValue>(CSSValue.class);

    /**
     * Fills the keyword map.
     */
    static
    {
        // The font-variant shorthand handles "normal" itself before consulting this map.
        keywordValues.add("normal", CSSKeywords.NORMAL);
        keywordValues.add("sub", CSSKeywords.SUB);
        keywordValues.add("super", CSSKeywords.SUPER);
    }

    /**
     * Gets the name.
     */
    @Override
    public String getName()
    {
        return "font-variant-position";
    }

    /**
     * Gets the property ID.
     */
    @Override
    public OperatorCode getPropertyId()
    {
        return OperatorCode.FONT_VARIANT_POSITION;
    }

    /**
     * Gets a value indicating whether this property is inherited.
     */
    @Override
    public boolean isInherited()
    {
        return true;
    }

    /**
     * Gets the initial value.
     */
    @Override
    public CSSValue getInitialValue()
    {
        return CSSKeywords.NORMAL;
    }

    /**
     * Gets the keyword map.
     */
    @Override
    public CssKeywordMap<CSSValue> getKeywords()
    {
        return keywordValues;
    }
}
