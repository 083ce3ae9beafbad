/*
 * Describes the font-weight property and parses its values itself rather than relying on the base
 * class. Keywords are looked up in a local table, type-12 terms map to Inherit, and integer terms
 * map to one of nine CssKeywordValues constants. Anything else throws.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.internal.values.CssKeywordValues;
import com.belvovio.metadata.internal.ported.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.ported.html.engine.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.ported.html.engine.internal.collections.ColorMap;
import com.belvovio.metadata.internal.ported.html.engine.internal.base.CssPropertyBase;
import com.belvovio.metadata.internal.ported.html.engine.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.ported.html.engine.internal.syntax.CssErrors;
import com.belvovio.metadata.internal.ported.html.engine.internal.syntax.ValueNode;
import com.belvovio.metadata.internal.ported.html.engine.internal.text.StringHelper;

/// 
/// The font-weight property.
/// 
/// 
public class FontWeightProperty extends CssPropertyBase
{
    private static final ColorMap<CssValue> values = new ColorMap<CssValue>();
	
    static
    {
        values.put("normal", CssKeywordValues.KwNormal);
        values.put("bold", CssKeywordValues.KwBold);
        values.put("bolder", CssKeywordValues.KwBolder);
        values.put("lighter", CssKeywordValues.KwLighter);
        // 'initial' is bound to the same KwNormal constant as 'normal', so the two parse to the
        // same value.
        values.put("initial", CssKeywordValues.KwNormal);
    }

    @Override
    public ColorMap<CssValue> getKeywords()
    {
        return values;
    }

    @Override
    public String getName() {
        return "font-weight";
    }

    @Override
    public CssPropertyCode getPropertyName() {
        return CssPropertyCode.FONT_WEIGHT;
    }

    /**
     * Every path either returns a shared constant or throws, so callers never receive null from
     * this method.
     */
    @Override
    public CssValue parse(ValueNode term, CssEnvironment environment)
    {
        switch (term.getType())
        {
        case 35:
            // Lowercasing before the lookup makes 'BOLD' resolve like 'bold'. A word missing from
            // the table throws with the original spelling.
            CssValue value = values.get(StringHelper.toLowerInvariant(term.getText()));
            if (value == null)
            {
				throw unknownKeyword(term.getText());
            }
			return value;
        case 12:
            // Type-12 terms become Inherit without reading their text.
            return CssKeywordValues.Inherit;
		case 13:	
			// Only exact hundreds from 100 to 900 are accepted, each mapped to its own constant.
			// For example, 400 yields Length400Unit1.
			switch(term.getInt())
			{
				case 100:
					return CssKeywordValues.Length100Unit1;
				case 200:
					return CssKeywordValues.Length200Unit1;
				case 300:
					return CssKeywordValues.Length300Unit1;
				case 400:
					return CssKeywordValues.Length400Unit1;
				case 500:
					return CssKeywordValues.Length500Unit1;
				case 600:
					return CssKeywordValues.Length600Unit1;
				case 700:
					return CssKeywordValues.Length700Unit1;
				case 800:
					return CssKeywordValues.Length800Unit1;
				case 900:
					return CssKeywordValues.Length900Unit1;
				default:
					// Any other integer, such as 450 or 1000, is rejected with an unexpected-type
					// error that carries the term's type rather than its number.
					throw CssErrors.unexpectedType(term.getType());
			}
        default:
            break;
        }
        throw CssErrors.unexpectedType(term.getType());
    }
}
