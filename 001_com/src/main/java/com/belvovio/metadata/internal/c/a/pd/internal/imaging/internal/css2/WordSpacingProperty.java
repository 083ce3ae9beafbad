/*
 * Describes the inherited word-spacing property, with normal as both its only keyword and its
 * default. CollectionTypeReader parses the token. readValue then throws for a typed value whose
 * unit type is 2 and passes every other result on.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// <summary>
/// Represents &apos;word-spacing&apos; property.
/// </summary>
public class WordSpacingProperty extends CollectionTypeReader
{
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();
	static
	{
		keywords.put("normal", CssValues.Colors.normal);
	}

	public WordSpacingProperty()
	{
	}

	public final String getTypeName()
	{
		return "word-spacing";
	}

	public final CodeType getValueKind()
	{
		return CodeType.Item287;
	}

	public final boolean isInheritable()
	{
		return true;
	}

	public final CssValue getDefaultValue()
	{
		return CssValues.Colors.normal;
	}

	public final CssValue readValue(CssToken token, StyleResolver resolver)
	{
		// The superclass result must not be null, because its value type is read straight away.
		CssValue value = super.readValue(token, resolver);
		// typed values with unit type 2 are rejected
		if (value.getValueType() == 1 && ((CssTypedValue) value).getUnitType() == 2)
		{
			// Because && stops early, the cast to CssTypedValue runs only when the value type is
			// 1, and values of other types never reach it. A rejected value is reported by its
			// text through invalidValueError.
			throw invalidValueError(value.getText());
		}
		return value;
	}

	public final KeywordMap<CssValue> getLookupTable()
	{
		return WordSpacingProperty.keywords;
	}
}
