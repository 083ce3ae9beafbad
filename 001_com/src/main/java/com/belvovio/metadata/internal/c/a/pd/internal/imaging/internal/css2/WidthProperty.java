/*
 * Describes the width property, which is not inherited, defaults to auto and has auto as its only
 * keyword. CollectionTypeReader parses the token. readValue then throws for lengths whose number
 * is below zero and leaves keywords and other value kinds as parsed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIntLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// <summary>
/// Represents &apos;width&apos; property.
/// </summary>
public class WidthProperty extends CollectionTypeReader
{
	/**
	 * Static and shared by all instances; getLookupTable returns this same map.
	 */
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();
	static
	{
		keywords.put("auto", CssValues.Colors.auto);
	}

	public WidthProperty()
	{
	}

	public final String getTypeName()
	{
		return "width";
	}

	public final CodeType getValueKind()
	{
		return CodeType.Item285;
	}

	public final boolean isInheritable()
	{
		return false;
	}

	public final CssValue getDefaultValue()
	{
		return CssValues.Colors.auto;
	}

	public final KeywordMap<CssValue> getLookupTable()
	{
		return WidthProperty.keywords;
	}

	public final CssValue readValue(CssToken token, StyleResolver resolver)
	{
		CssValue value = super.readValue(token, resolver);
		// Only values that are css3 CssValue instances, and also CssIntLength or CssLength, reach
		// the sign check below; every other result is returned as the superclass produced it.
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssValue cssTypedValue = TypeCast.tryCast(value, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssValue.class);
		if (cssTypedValue != null && (TypeCast.isInstanceOf(cssTypedValue, CssIntLength.class) || TypeCast.isInstanceOf(cssTypedValue, CssLength.class)))
		{
			// The number is read in the value's own unit, so only its sign matters. A value of -5
			// in any unit throws negativeValue with the value's text, while 0 and 12 are returned
			// unchanged.
			float numericValue = cssTypedValue.getFloatValue(cssTypedValue.getUnitType());
			if (numericValue < 0)
			{
				throw CssExceptions.negativeValue(cssTypedValue.getText());
			}
		}
		return value;
	}
}
