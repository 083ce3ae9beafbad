/*
 * Describes the drop-initial-before-adjust property with a name, a property code and a six-entry
 * keyword table built once in a static block. It extends CssPropertyBase, and all parsing is
 * inherited.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.shared.css.engine.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.shared.css.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssPropertyBase;
import com.belvovio.metadata.internal.shared.css.engine.internal.maps.ColorMap;
import com.belvovio.metadata.internal.shared.css.engine.internal.codes.CssPropertyCode;

public class DropInitialBeforeAdjustProperty extends CssPropertyBase
{
    /**
     * Private and static; assigned only here, so every instance shares this one table.
     */
    private static ColorMap<CssValue> valueMap = new ColorMap<CssValue>();

    /**
     * Holds the edge, center, hanging and mathematical spellings only; baseline, auto and the
     * after-edge spellings have no entry for this property.
     */
    static
    {
        valueMap.add("before-edge", CssKeywordValues.BEFORE_EDGE);
        valueMap.add("text-before-edge", CssKeywordValues.TEXT_BEFORE_EDGE);
        valueMap.add("central", CssKeywordValues.CENTRAL);
        valueMap.add("middle", CssKeywordValues.MIDDLE);
        valueMap.add("hanging", CssKeywordValues.HANGING);
        valueMap.add("mathematical", CssKeywordValues.MATHEMATICAL);
    }

    @Override
    public String getName()
    {
        return "drop-initial-before-adjust";
    }

    @Override
    public CssPropertyCode getCode()
    {
        return CssPropertyCode.DROP_INITIAL_BEFORE_ADJUST;
    }

    /**
     * Returns the shared table, not a per-instance copy.
     */
    @Override
    public ColorMap<CssValue> getValueMap()
    {
        return valueMap;
    }

}
