/*
 * Describes the inherited white-space property, with the keywords normal, pre, nowrap, pre-wrap
 * and pre-line and a default of normal. NamedTypeReader does the parsing; readValue only maps an
 * initial result to the default.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// <summary>
/// Represents &apos;white-space&apos; property.
/// </summary>
public class WhiteSpaceProperty extends NamedTypeReader
{
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();
	static
	{
		keywords.put("normal", CssValues.Colors.normal);
		keywords.put("pre", CssValues.Colors.pre);
		keywords.put("nowrap", CssValues.Colors.nowrap);
		keywords.put("pre-wrap", CssValues.Colors.preWrap);
		keywords.put("pre-line", CssValues.Colors.preLine);
	}

	public WhiteSpaceProperty ()
	{

	}

	public final String getTypeName()
	{
		return "white-space";
	}

	public final CodeType getValueKind()
	{
		return CodeType.Item283;
	}

	public final boolean isInheritable()
	{
		return true;
	}

	public final CssValue getDefaultValue()
	{
		return CssValues.Colors.normal;
	}

	/**
	 * Delegates to the superclass, then swaps the shared initial value for getDefaultValue, so
	 * white-space: initial comes back as normal. A later change to the default therefore also
	 * changes what initial reads as. The check is by identity, so only the shared
	 * CssValues.Colors.initial instance is replaced, and every other result, such as pre-line, is
	 * returned unchanged.
	 */
	public final CssValue readValue(CssToken token, StyleResolver resolver)
	{
		CssValue value = super.readValue(token, resolver);
		if (value == CssValues.Colors.initial)
		{
			return getDefaultValue();
		}
		return value;
	}

	public final KeywordMap<CssValue> getLookupTable()
	{
		return WhiteSpaceProperty.keywords;
	}
}
