/*
 * Describes the inherited word-break property, with the keywords normal, keep-all and break-all
 * and a default of normal. NamedTypeReader parses values through the map returned by
 * getLookupTable, and nothing here overrides that reading.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// <summary>
/// Represents &apos;word-break&apos; property.
/// </summary>
public class WordBreakProperty extends NamedTypeReader
{
	/**
	 * Filled once when the class loads and shared by every instance, so a keyword added here is
	 * accepted by all word-break readers.
	 */
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();
	static
	{
		keywords.put("normal", CssValues.Colors.normal);
		keywords.put("keep-all", CssValues.Colors.keepAll);
		keywords.put("break-all", CssValues.Colors.breakAll);
	}

	public WordBreakProperty()
	{

	}

	public final String getTypeName()
	{
		return "word-break";
	}

	public final CodeType getValueKind()
	{
		return CodeType.Item286;
	}

	public final boolean isInheritable()
	{
		return true;
	}

	public final CssValue getDefaultValue()
	{
		return CssValues.Colors.normal;
	}

	public final KeywordMap<CssValue> getLookupTable()
	{
		return WordBreakProperty.keywords;
	}
}
