/*
 * Describes the float property with a name, a property code and a three-keyword table, on top of
 * CssFontPropertyBase. No parsing is overridden here.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.shared.css.engine.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.shared.css.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssFontPropertyBase;
import com.belvovio.metadata.internal.shared.css.engine.internal.maps.ColorMap;
import com.belvovio.metadata.internal.shared.css.engine.internal.codes.CssPropertyCode;

public class FloatProperty extends CssFontPropertyBase
{
    /**
     * Private static table filled once and shared by every instance.
     */
    private static ColorMap<CssValue> valueMap = new ColorMap<CssValue>();

    /**
     * The left and right spellings map to the same LEFT and RIGHT constants that the fit-position
     * table uses.
     */
    static
    {
        valueMap.add("none", CssKeywordValues.NONE);
        valueMap.add("left", CssKeywordValues.LEFT);
        valueMap.add("right", CssKeywordValues.RIGHT);
    }

    @Override
    public String getName()
    {
        return "float";
    }

    @Override
    public CssPropertyCode getCode()
    {
        return CssPropertyCode.FLOAT;
    }

    /**
     * Returns the shared table directly.
     */
    @Override
    public ColorMap<CssValue> getValueMap()
    {
        return valueMap;
    }

}
