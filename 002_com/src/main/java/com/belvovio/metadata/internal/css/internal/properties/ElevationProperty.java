/*
 * Describes the elevation property with a name, a property code and a five-keyword table. It
 * extends CssListPropertyBase rather than the plain or inherited bases, and it inherits all
 * parsing.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.shared.css.engine.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.shared.css.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssListPropertyBase;
import com.belvovio.metadata.internal.shared.css.engine.internal.maps.ColorMap;
import com.belvovio.metadata.internal.shared.css.engine.internal.codes.CssPropertyCode;

public class ElevationProperty extends CssListPropertyBase
{
    /**
     * Private static table filled once and shared by every instance.
     */
    private static ColorMap<CssValue> valueMap = new ColorMap<CssValue>();

    /**
     * Only these five spellings have table entries; how other terms are handled is left to the
     * inherited parse.
     */
    static
    {
        valueMap.add("below", CssKeywordValues.BELOW);
        valueMap.add("level", CssKeywordValues.LEVEL);
        valueMap.add("above", CssKeywordValues.ABOVE);
        valueMap.add("higher", CssKeywordValues.HIGHER);
        valueMap.add("lower", CssKeywordValues.LOWER);
    }

    @Override
    public String getName()
    {
        return "elevation";
    }

    @Override
    public CssPropertyCode getCode()
    {
        return CssPropertyCode.ELEVATION;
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
