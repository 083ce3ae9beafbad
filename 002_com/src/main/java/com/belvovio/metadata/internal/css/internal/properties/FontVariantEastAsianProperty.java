/*
 * Describes the font-variant-east-asian property by name, code and a ten-entry keyword table.
 * FontVariantShorthandProperty.expand also reads the table of the property the environment returns
 * for FONT_VARIANT_EAST_ASIAN, the code this class reports. That read decides which font-variant
 * terms go to this longhand, so a keyword added here also changes how the shorthand sorts terms.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.internal.values.CssKeywordValues;
import com.belvovio.metadata.internal.ported.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.ported.html.engine.internal.collections.ColorMap;
import com.belvovio.metadata.internal.ported.html.engine.internal.base.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.ported.html.engine.internal.codes.CssPropertyCode;

/// 
/// The font-variant-east-asian property
/// shall control the use of alternate representations for
/// East Asian glyphs in a custom font.
/// 
public class FontVariantEastAsianProperty extends CssInheritedPropertyBase
{
    /**
     * 'normal' is listed here, but the shorthand handles normal and initial before it looks in any
     * table, so the shorthand never reaches this entry.
     */
    private static ColorMap<CssValue> values = new ColorMap<CssValue>();
	
    static {
        values.put("normal", CssKeywordValues.KwNormal);
		values.put("jis78", CssKeywordValues.KwJis78);
		values.put("jis83", CssKeywordValues.KwJis83);
		values.put("jis90", CssKeywordValues.KwJis90);
		values.put("jis04", CssKeywordValues.KwJis04);
		values.put("simplified", CssKeywordValues.KwSimplified);
		values.put("traditional", CssKeywordValues.KwTraditional);
		values.put("full-width", CssKeywordValues.KwFullWidth);
		values.put("proportional-width", CssKeywordValues.KwProportionalWidth);
		values.put("ruby", CssKeywordValues.KwRuby);
    }

    @Override
    public String getName() {
        return "font-variant-east-asian";
    }

    @Override
    public CssPropertyCode getPropertyName() {
        return CssPropertyCode.FONT_VARIANT_EAST_ASIAN;
    }
	
    @Override
    public ColorMap<CssValue> getKeywords()
    {
        return values;
    }

}
