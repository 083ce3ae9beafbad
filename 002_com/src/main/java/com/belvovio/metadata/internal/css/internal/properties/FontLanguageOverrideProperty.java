/*
 * Describes the font-language-override property: its name, its property code and a table holding
 * the single spelling normal. It extends CssKeywordPropertyBase and inherits all parsing.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.shared.css.engine.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.shared.css.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssKeywordPropertyBase;
import com.belvovio.metadata.internal.shared.css.engine.internal.maps.ColorMap;
import com.belvovio.metadata.internal.shared.css.engine.internal.codes.CssPropertyCode;

public class FontLanguageOverrideProperty extends CssKeywordPropertyBase
{
    /**
     * Private static table filled once and shared by every instance.
     */
    private static ColorMap<CssValue> valueMap = new ColorMap<CssValue>();

    /**
     * normal is the only table entry; other terms are left to the inherited parse.
     */
    static
    {
        valueMap.add("normal", CssKeywordValues.NORMAL);
    }

    @Override
    public String getName()
    {
        return "font-language-override";
    }

    @Override
    public CssPropertyCode getCode()
    {
        return CssPropertyCode.FONT_LANGUAGE_OVERRIDE;
    }

    /**
     * Returns the shared table directly; unlike font-family, this property returns a non-null
     * table.
     */
    @Override
    public ColorMap<CssValue> getValueMap()
    {
        return valueMap;
    }

}
