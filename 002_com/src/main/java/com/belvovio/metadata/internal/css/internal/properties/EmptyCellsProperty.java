/*
 * Describes the empty-cells property: its name, its property code and a table with two keywords.
 * It extends CssInheritedPropertyBase, and all parsing is inherited.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.shared.css.engine.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.shared.css.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.shared.css.engine.internal.maps.ColorMap;
import com.belvovio.metadata.internal.shared.css.engine.internal.codes.CssPropertyCode;

public class EmptyCellsProperty extends CssInheritedPropertyBase
{
    /**
     * Private static table filled once and shared by all instances.
     */
    private static ColorMap<CssValue> valueMap = new ColorMap<CssValue>();

    /**
     * Two entries only; any other spelling finds no match in this table.
     */
    static
    {
        valueMap.add("show", CssKeywordValues.SHOW);
        valueMap.add("hide", CssKeywordValues.HIDE);
    }

    @Override
    public String getName()
    {
        return "empty-cells";
    }

    @Override
    public CssPropertyCode getCode()
    {
        return CssPropertyCode.EMPTY_CELLS;
    }

    /**
     * Returns the shared table, not a copy.
     */
    @Override
    public ColorMap<CssValue> getValueMap()
    {
        return valueMap;
    }

}
