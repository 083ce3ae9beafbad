package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.propertybase.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;

/// <summary>
/// Implements the align-content property.
/// </summary>
public class AlignContentProperty extends CssKeywordProperty
{
    /// <summary>
    /// The keywords.
    /// </summary>
    private static final CssKeywordMap<CSSValue> keywordValues = new CssKeywordMap<CSSValue>(CSSValue.class);

    /// <summary>
    /// Fills the keyword map.
    /// </summary>
    static
    {
        // Only these six keywords are registered, so any other align-content keyword is not found
        // in this map.
        keywordValues.add("flex-start", CSSKeywords.FLEX_START);
        keywordValues.add("flex-end", CSSKeywords.FLEX_END);
        keywordValues.add("center", CSSKeywords.CENTER);
        keywordValues.add("space-between", CSSKeywords.SPACE_BETWEEN);
        keywordValues.add("space-around", CSSKeywords.SPACE_AROUND);
        keywordValues.add("stretch", CSSKeywords.STRETCH);
    }

    /// <summary>
    /// Gets the name.
    /// </summary>
    @Override
    public String getName()
    {
        return "align-content";
    }

    /// <summary>
    /// Gets the property ID, which uniquely identifies this property.
    /// </summary>
    @Override
    public OperatorCode getPropertyId()
    {
        return OperatorCode.ALIGN_CONTENT;
    }

    /// <summary>
    /// Gets a value indicating whether this property is inherited.
    /// </summary>
    @Override
    public boolean isInherited()
    {
        // The property is not inherited, so an element without its own declaration takes the
        // initial value instead of its parent's.
        return false;
    }

    /// <summary>
    /// Gets the initial value.
    /// </summary>
    @Override
    public CSSValue getInitialValue()
    {
        // The initial value "stretch" is also a registered keyword, so writing it explicitly gives
        // the same value as the default.
        return CSSKeywords.STRETCH;
    }

    /// <summary>
    /// Gets the keywords for this property.
    /// </summary>
    @Override
    public CssKeywordMap<CSSValue> getKeywords()
    {
        return keywordValues;
    }
}
