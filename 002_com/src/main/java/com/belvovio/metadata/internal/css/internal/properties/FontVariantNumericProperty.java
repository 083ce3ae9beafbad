/*
 * Describes the font-variant-numeric property by name, code and a nine-entry keyword table. The
 * font-variant shorthand also reads the table registered under FONT_VARIANT_NUMERIC, the code this
 * class reports, to route numeric terms to this longhand.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.internal.values.CssKeywordValues;
import com.belvovio.metadata.internal.ported.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.ported.html.engine.internal.collections.ColorMap;
import com.belvovio.metadata.internal.ported.html.engine.internal.base.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.ported.html.engine.internal.codes.CssPropertyCode;

/// 
/// The font-variant-numeric property
/// shall control the use of alternate glyphs for displaying
/// numbers in a custom font.
/// 
public class FontVariantNumericProperty extends CssInheritedPropertyBase
{
    /**
     * The shorthand consults this table fifth. For example, 'slashed-zero' is routed to numeric
     * unless the alternates or caps table holds it, since the east-asian and ligatures tables
     * shown do not.
     */
    private static ColorMap<CssValue> values = new ColorMap<CssValue>();
	
    static {
        values.put("normal", CssKeywordValues.KwNormal);
		values.put("lining-nums", CssKeywordValues.KwLiningNums);
		values.put("oldstyle-nums", CssKeywordValues.KwOldstyleNums);
		values.put("proportional-nums", CssKeywordValues.KwProportionalNums);
		values.put("tabular-nums", CssKeywordValues.KwTabularNums);
		values.put("diagonal-fractions", CssKeywordValues.KwDiagonalFractions);
		values.put("stacked-fractions", CssKeywordValues.KwStackedFractions);
		values.put("ordinal", CssKeywordValues.KwOrdinal);
		values.put("slashed-zero", CssKeywordValues.KwSlashedZero);
    }

    @Override
    public String getName() {
        return "font-variant-numeric";
    }

    @Override
    public CssPropertyCode getPropertyName() {
        return CssPropertyCode.FONT_VARIANT_NUMERIC;
    }
	
    @Override
    public ColorMap<CssValue> getKeywords()
    {
        return values;
    }

}
