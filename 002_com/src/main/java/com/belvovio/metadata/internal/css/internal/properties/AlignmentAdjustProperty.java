/*
 * Describes the alignment-adjust property by returning its name, its property code and a table
 * that maps twelve keyword spellings to shared keyword constants. The table is filled once in the
 * static initializer and is then only read. It extends CssPropertyBase, not the inherited base
 * some sibling classes use. Parsing is not overridden here, so it all comes from the base class.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.shared.css.engine.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.shared.css.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssPropertyBase;
import com.belvovio.metadata.internal.shared.css.engine.internal.maps.ColorMap;
import com.belvovio.metadata.internal.shared.css.engine.internal.codes.CssPropertyCode;

public class AlignmentAdjustProperty extends CssPropertyBase
{
    /**
     * One table shared by every instance; being final, the reference cannot change after class
     * initialization, though its entries are set only in the block below.
     */
    private static final ColorMap<CssValue> valueMap = new ColorMap<CssValue>();

    /**
     * Runs once at class initialization, so the table is complete before any instance can return
     * it; a spelling left out here has no entry in the table.
     */
    static
    {
        valueMap.add("auto", CssKeywordValues.AUTO);
        valueMap.add("baseline", CssKeywordValues.BASELINE);
        valueMap.add("before-edge", CssKeywordValues.BEFORE_EDGE);
        valueMap.add("text-before-edge", CssKeywordValues.TEXT_BEFORE_EDGE);
        valueMap.add("middle", CssKeywordValues.MIDDLE);
        valueMap.add("central", CssKeywordValues.CENTRAL);
        valueMap.add("after-edge", CssKeywordValues.AFTER_EDGE);
        valueMap.add("text-after-edge", CssKeywordValues.TEXT_AFTER_EDGE);
        valueMap.add("ideographic", CssKeywordValues.IDEOGRAPHIC);
        valueMap.add("alphabetic", CssKeywordValues.ALPHABETIC);
        valueMap.add("hanging", CssKeywordValues.HANGING);
        valueMap.add("mathematical", CssKeywordValues.MATHEMATICAL);
    }

    @Override
    public String getName()
    {
        return "alignment-adjust";
    }

    @Override
    public CssPropertyCode getCode()
    {
        return CssPropertyCode.ALIGNMENT_ADJUST;
    }

    /**
     * Hands back the shared field itself, not a copy made here, so any change a caller makes to it
     * is seen by every instance.
     */
    @Override
    public ColorMap<CssValue> getValueMap()
    {
        return valueMap;
    }

}
