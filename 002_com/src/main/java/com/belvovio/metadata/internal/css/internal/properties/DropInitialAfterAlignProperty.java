/*
 * Describes the drop-initial-after-align property: its name, its property code and a table of
 * twelve keyword spellings. It extends CssInheritedPropertyBase and overrides no parsing. The
 * table is filled once in a static block, and every instance returns the same table.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.shared.css.engine.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.shared.css.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.shared.css.engine.internal.maps.ColorMap;
import com.belvovio.metadata.internal.shared.css.engine.internal.codes.CssPropertyCode;

public class DropInitialAfterAlignProperty extends CssInheritedPropertyBase
{
    /**
     * Not final, unlike the alignment-adjust table, but it is private and nothing in this class
     * reassigns it, so it stays the one instance built at class initialization.
     */
    private static ColorMap<CssValue> valueMap = new ColorMap<CssValue>();

    /**
     * Fills the table once at class initialization; use-script is an entry here that the
     * alignment-adjust table lacks, while auto is absent.
     */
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
    }

    @Override
    public String getName()
    {
        return "drop-initial-after-align";
    }

    @Override
    public CssPropertyCode getCode()
    {
        return CssPropertyCode.DROP_INITIAL_AFTER_ALIGN;
    }

    /**
     * Returns the shared static table directly, so all instances expose the same entries.
     */
    @Override
    public ColorMap<CssValue> getValueMap()
    {
        return valueMap;
    }

}
