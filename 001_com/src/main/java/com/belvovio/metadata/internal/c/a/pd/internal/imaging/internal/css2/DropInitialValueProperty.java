/*
 * Reader for drop-initial-value, whose keyword table holds only "initial". readValue lets the
 * CollectionTypeReader base parse the token first, then checks the result. A value of type 1 is
 * kept only when its unit type is 23 or 1. Any other unit makes it throw the error built by
 * invalidValue(token). Results of every other value type pass through unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class DropInitialValueProperty extends CollectionTypeReader
{
	private static KeywordMap<CssValue> keywordValues;

	static
	{
		keywordValues = new KeywordMap<CssValue>();
		keywordValues.put("initial", CssValues.Colors.initial);
	}

	@Override
	public String getTypeName()
	{
		return "drop-initial-value";
	}

	@Override
	public CodeType getValueKind()
	{
		return CodeType.DropInitialValue;
	}

	@Override
	public boolean isArrayType()
	{
		return false;
	}

	@Override
	public CssValue getDefaultValue()
	{
		return CssValues.Colors.initial;
	}

	@Override
	public KeywordMap<CssValue> getLookupTable()
	{
		return keywordValues;
	}

	@Override
	public CssValue readValue(CssToken token, StyleResolver resolver)
	{
		// The base parse runs first, and only its result is filtered here.
		CssValue result = super.readValue(token, resolver);
		// Typed values are accepted only with unit kind 23 or 1.
		if (result.getValueType() == 1)
		{
			// The cast relies on value type 1 always being a CssTypedValue.
			CssTypedValue numeric = (CssTypedValue)result;
			if (numeric.getUnitType() == 23)
			{
				return result;
			}
			else if (numeric.getUnitType() != 1)
			{
				throw invalidValue(token);
			}
		}
		return result;
	}
}
