/*
 * Describes the font-variant-ligatures property by name, code and a ten-entry keyword table.
 * FontVariantShorthandProperty.expand also reads the table registered under
 * FONT_VARIANT_LIGATURES, the code this class reports, and sends terms found in it to the
 * ligatures longhand.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.internal.values.CssKeywordValues;
import com.belvovio.metadata.internal.ported.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.ported.html.engine.internal.collections.ColorMap;
import com.belvovio.metadata.internal.ported.html.engine.internal.base.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.ported.html.engine.internal.codes.CssPropertyCode;

/// 
/// The font-variant-ligatures property
/// shall control the use of ligatures in the text.
/// 
public class FontVariantLigaturesProperty extends CssInheritedPropertyBase
{
    /**
     * 'none' can reach this table from the shorthand, because expand intercepts only normal and
     * initial. The shorthand puts it in the ligatures list unless the alternates, caps or
     * east-asian table already holds it; the east-asian table shown does not.
     */
    private static ColorMap<CssValue> values = new ColorMap<CssValue>();
	
    static {
        values.put("normal", CssKeywordValues.KwNormal);
		values.put("none", CssKeywordValues.KwNone);
		values.put("common-ligatures", CssKeywordValues.KwCommonLigatures);
		values.put("no-common-ligatures", CssKeywordValues.KwNoCommonLigatures);
		values.put("discretionary-ligatures", CssKeywordValues.KwDiscretionaryLigatures);
		values.put("no-discretionary-ligatures", CssKeywordValues.KwNoDiscretionaryLigatures);
		values.put("historical-ligatures", CssKeywordValues.KwHistoricalLigatures);
		values.put("no-historical-ligatures", CssKeywordValues.KwNoHistoricalLigatures);
		values.put("contextual", CssKeywordValues.KwContextual);
		values.put("no-contextual", CssKeywordValues.KwNoContextual);
    }

    @Override
    public String getName() {
        return "font-variant-ligatures";
    }

    @Override
    public CssPropertyCode getPropertyName() {
        return CssPropertyCode.FONT_VARIANT_LIGATURES;
    }
	
    @Override
    public ColorMap<CssValue> getKeywords()
    {
        return values;
    }

}
