/*
 * Describes the drop-initial-after-adjust property by name, code and a table of seven baseline
 * keywords mapped to shared CssKeywordValues constants. It extends CssPropertyBase rather than
 * CssInheritedPropertyBase and overrides no parsing.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.internal.values.CssKeywordValues;
import com.belvovio.metadata.internal.ported.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.ported.html.engine.internal.collections.ColorMap;
import com.belvovio.metadata.internal.ported.html.engine.internal.base.CssPropertyBase;
import com.belvovio.metadata.internal.ported.html.engine.internal.codes.CssPropertyCode;

public class DropInitialAfterAdjustProperty extends CssPropertyBase
{
    /**
     * Reuses the same constants as the alignment-baseline table, such as KwCentral, so a keyword
     * valid for both properties maps to one and the same value object.
     */
    private static ColorMap<CssValue> values = new ColorMap<CssValue>();
	
    static {
        values.put("central", CssKeywordValues.KwCentral);
		values.put("middle", CssKeywordValues.KwMiddle);
		values.put("after-edge", CssKeywordValues.KwAfterEdge);
		values.put("text-after-edge", CssKeywordValues.KwTextAfterEdge);
		values.put("ideographic", CssKeywordValues.KwIdeographic);
		values.put("alphabetic", CssKeywordValues.KwAlphabetic);
		values.put("mathematical", CssKeywordValues.KwMathematical);
    }

    @Override
    public String getName() {
        return "drop-initial-after-adjust";
    }

    @Override
    public CssPropertyCode getPropertyName() {
        return CssPropertyCode.DROP_INITIAL_AFTER_ADJUST;
    }
	
    @Override
    public ColorMap<CssValue> getKeywords()
    {
        return values;
    }
}
