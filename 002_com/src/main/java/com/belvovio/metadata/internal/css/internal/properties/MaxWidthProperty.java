/*
 * Describes the max-width property: its name, its code, a keyword table holding only none, and a
 * parse override that adds a sign check. Parsing is done by CssPropertyBase, and this class only
 * inspects the result before returning it unchanged.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.internal.values.CssKeywordValues;
import com.belvovio.metadata.internal.ported.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.ported.html.engine.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.ported.html.engine.internal.collections.ColorMap;
import com.belvovio.metadata.internal.ported.html.engine.internal.base.CssPropertyBase;
import com.belvovio.metadata.internal.ported.html.engine.internal.units.DimensionValue;
import com.belvovio.metadata.internal.ported.html.engine.internal.units.LengthValue;
import com.belvovio.metadata.internal.ported.html.engine.internal.units.PercentageValue;
import com.belvovio.metadata.internal.ported.html.engine.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.ported.html.engine.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.ported.html.engine.internal.syntax.CssErrors;
import com.belvovio.metadata.internal.ported.html.engine.internal.syntax.ValueNode;

/// 
/// The max-width property.
/// 
public class MaxWidthProperty extends CssPropertyBase
{
	/**
	 * Static and shared by all instances; getKeywords returns this map itself.
	 */
	private static ColorMap<CssValue> values = new ColorMap<CssValue>();

	static {
		values.put("none", CssKeywordValues.KwNone);
	}

	@Override
	public String getName() {
		return "max-width";
	}

	@Override
	public CssPropertyCode getPropertyName() {
		return CssPropertyCode.MAX_WIDTH;
	}

	@Override
	public ColorMap<CssValue> getKeywords()
	{
		return values;
	}

	// Rejects negative percentages and dimensions.
	@Override
	public CssValue parse(ValueNode term, CssEnvironment environment)
	{
		// The base parse runs first, so its keyword lookup and its errors apply before the sign
		// check.
		CssValue result = super.parse(term, environment);
		LengthValue dim = ObjectConverter.castTo(result, LengthValue.class);
		// Only LengthValue results that are also percentage or dimension values are checked. A
		// result that castTo does not turn into a LengthValue, such as the none keyword, passes
		// straight through.
		if (dim != null && (ObjectConverter.isInstanceOf(dim, PercentageValue.class) || ObjectConverter.isInstanceOf(dim, DimensionValue.class)))
		{
			float value = dim.convert(dim.getValue());
			// The value is tested after dim.convert, and only strictly negative values fail. For
			// example, -5% throws an invalid-unit error naming the unit, while 0 and 20% are
			// returned as parsed.
			if (value < 0)
			{
				throw CssErrors.invalidUnit(dim.getUnit());
			}
		}
		return result;
	}

}
