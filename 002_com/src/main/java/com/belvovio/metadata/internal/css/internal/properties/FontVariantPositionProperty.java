/*
 * Describes the font-variant-position property by name, code and a three-entry keyword table. The
 * font-variant shorthand also reads the table registered under FONT_VARIANT_POSITION, the code
 * this class reports.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.internal.values.CssKeywordValues;
import com.belvovio.metadata.internal.ported.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.ported.html.engine.internal.collections.ColorMap;
import com.belvovio.metadata.internal.ported.html.engine.internal.base.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.ported.html.engine.internal.codes.CssPropertyCode;

/// 
/// The font-variant-position property
/// shall specify the use of smaller glyphs with positioning requirements
/// specified in the font for superscripts and subscripts.
/// 
public class FontVariantPositionProperty extends CssInheritedPropertyBase
{
    /**
     * The shorthand checks this table last. 'sub' or 'super' therefore goes to position only when
     * no earlier font-variant table holds it, and any keyword missing here too is rejected.
     */
    private static ColorMap<CssValue> values = new ColorMap<CssValue>();
	
    static {
        values.put("normal", CssKeywordValues.KwNormal);
		values.put("sub", CssKeywordValues.KwSub);
		values.put("super", CssKeywordValues.KwSuper);
    }

    @Override
    public String getName() {
        return "font-variant-position";
    }

    @Override
    public CssPropertyCode getPropertyName() {
        return CssPropertyCode.FONT_VARIANT_POSITION;
    }
	
    @Override
    public ColorMap<CssValue> getKeywords()
    {
        return values;
    }

}
