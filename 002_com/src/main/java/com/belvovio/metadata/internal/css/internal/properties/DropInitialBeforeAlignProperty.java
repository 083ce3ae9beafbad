/*
 * Describes the drop-initial-before-align property: its name, its property code and a
 * thirteen-entry keyword table filled once in a static block. It extends CssInheritedPropertyBase
 * and overrides no parsing. Its table repeats the twelve drop-initial-after-align spellings in the
 * same order and adds one more.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.shared.css.engine.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.shared.css.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.shared.css.engine.internal.maps.ColorMap;
import com.belvovio.metadata.internal.shared.css.engine.internal.codes.CssPropertyCode;

public class DropInitialBeforeAlignProperty extends CssInheritedPropertyBase
{
    /**
     * Shared by every instance; private and assigned only here.
     */
    private static ColorMap<CssValue> valueMap = new ColorMap<CssValue>();

    static
    {
        valueMap.add("baseline", CssKeywordValues.BASELINE);
        valueMap.add("use-script", CssKeywordValues.USE_SCRIPT);
        valueMap.add("before-edge", CssKeywordValues.BEFORE_EDGE);
        valueMap.add("text-before-edge", CssKeywordValues.TEXT_BEFORE_EDGE);
        valueMap.add("after-edge", CssKeywordValues.AFTER_EDGE);
        valueMap.add("text-after-edge", CssKeywordValues.TEXT_AFTER_EDGE);
        valueMap.add("central", CssKeywordValues.CENTRAL);
        valueMap.add("middle", CssKeywordValues.MIDDLE);
        valueMap.add("ideographic", CssKeywordValues.IDEOGRAPHIC);
        valueMap.add("alphabetic", CssKeywordValues.ALPHABETIC);
        valueMap.add("hanging", CssKeywordValues.HANGING);
        valueMap.add("mathematical", CssKeywordValues.MATHEMATICAL);
        // The only entry absent from the drop-initial-after-align table.
        valueMap.add("caps-height", CssKeywordValues.CAPS_HEIGHT);
    }

    @Override
    public String getName()
    {
        return "drop-initial-before-align";
    }

    @Override
    public CssPropertyCode getCode()
    {
        return CssPropertyCode.DROP_INITIAL_BEFORE_ALIGN;
    }

    /**
     * Returns the shared table directly, so an edit through it reaches every instance.
     */
    @Override
    public ColorMap<CssValue> getValueMap()
    {
        return valueMap;
    }

}
