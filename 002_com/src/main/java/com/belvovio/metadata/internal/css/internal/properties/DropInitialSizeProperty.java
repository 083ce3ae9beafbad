/*
 * Describes the drop-initial-size property: its name, its property code and a one-entry keyword
 * table. Parsing is all inherited from CssPropertyBase.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.shared.css.engine.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.shared.css.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssPropertyBase;
import com.belvovio.metadata.internal.shared.css.engine.internal.maps.ColorMap;
import com.belvovio.metadata.internal.shared.css.engine.internal.codes.CssPropertyCode;

public class DropInitialSizeProperty extends CssPropertyBase
{
    /**
     * Private static table that every instance shares.
     */
    private static ColorMap<CssValue> valueMap = new ColorMap<CssValue>();

    static
    {
        // The only keyword spelling in the table; how other terms are handled is up to the
        // inherited parse, which this class does not override.
        valueMap.add("auto", CssKeywordValues.AUTO);
    }

    @Override
    public String getName()
    {
        return "drop-initial-size";
    }

    @Override
    public CssPropertyCode getCode()
    {
        return CssPropertyCode.DROP_INITIAL_SIZE;
    }

    @Override
    public ColorMap<CssValue> getValueMap()
    {
        return valueMap;
    }

}
