/*
 * Describes the alignment-baseline property to the engine through a fixed name, a CssPropertyCode
 * and a table of twelve keywords, each bound to a shared CssKeywordValues constant. Only getName,
 * getPropertyName and getKeywords are overridden, so all other behaviour comes from
 * CssInheritedPropertyBase.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.internal.values.CssKeywordValues;
import com.belvovio.metadata.internal.ported.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.ported.html.engine.internal.collections.ColorMap;
import com.belvovio.metadata.internal.ported.html.engine.internal.base.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.ported.html.engine.internal.codes.CssPropertyCode;

/// 
/// The alignment-baseline property.
/// 
public class AlignmentBaselineProperty extends CssInheritedPropertyBase
{
	/**
	 * Filled once by the static block when the class loads and shared by every instance.
	 * getKeywords hands out this same map, so a caller that writes to it changes the keyword set
	 * for all instances.
	 */
	private static final ColorMap<CssValue> values = new ColorMap<CssValue>();
	
    static {
        values.put("baseline", CssKeywordValues.KwBaseline);
		values.put("use-script", CssKeywordValues.KwUseScript);
		values.put("before-edge", CssKeywordValues.KwBeforeEdge);
		values.put("text-before-edge", CssKeywordValues.KwTextBeforeEdge);
		values.put("after-edge", CssKeywordValues.KwAfterEdge);
		values.put("text-after-edge", CssKeywordValues.KwTextAfterEdge);
		values.put("central", CssKeywordValues.KwCentral);
		values.put("middle", CssKeywordValues.KwMiddle);
		values.put("ideographic", CssKeywordValues.KwIdeographic);
		values.put("alphabetic", CssKeywordValues.KwAlphabetic);
		values.put("hanging", CssKeywordValues.KwHanging);
		values.put("mathematical", CssKeywordValues.KwMathematical);
    }

    @Override
    public String getName() {
        return "alignment-baseline";
    }

    @Override
    public CssPropertyCode getPropertyName() {
        return CssPropertyCode.ALIGNMENT_BASELINE;
    }
	
    @Override
    public ColorMap<CssValue> getKeywords()
    {
        return values;
    }
}
