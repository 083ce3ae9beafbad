package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.shared.css.engine.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.shared.css.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.shared.css.engine.internal.maps.ColorMap;
import com.belvovio.metadata.internal.shared.css.engine.internal.codes.CssPropertyCode;

/**
 * Describes the fit property: its name, its property code and a four-keyword table. It extends
 * CssInheritedPropertyBase and overrides no parsing.
 */
public class FitProperty extends CssInheritedPropertyBase
{
    /**
     * Private static table shared by every instance and built once at class initialization.
     */
    private static ColorMap<CssValue> valueMap = new ColorMap<CssValue>();

    /**
     * Only these four spellings have entries; other terms are left to the inherited parse.
     */
    static
    {
        valueMap.add("fill", CssKeywordValues.FILL);
        valueMap.add("hidden", CssKeywordValues.HIDDEN);
        valueMap.add("meet", CssKeywordValues.MEET);
        valueMap.add("slice", CssKeywordValues.SLICE);
    }

    @Override
    public String getName()
    {
        return "fit";
    }

    @Override
    public CssPropertyCode getCode()
    {
        return CssPropertyCode.FIT;
    }

    /**
     * Returns the shared static table directly.
     */
    @Override
    public ColorMap<CssValue> getValueMap()
    {
        return valueMap;
    }

}
