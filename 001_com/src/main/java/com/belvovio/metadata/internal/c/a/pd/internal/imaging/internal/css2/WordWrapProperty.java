/*
 * Describes the inherited word-wrap property, which accepts normal and break-word and defaults to
 * normal. ObjectTypeReader does the reading with the table returned by getLookupTable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ObjectTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// <summary>
/// Represents &apos;word-wrap&apos; property.
/// </summary>
public class WordWrapProperty  extends ObjectTypeReader
{

	/**
	 * One static map shared by all instances and filled by the static block. getLookupTable
	 * returns it directly, so a caller that changes it changes it for every reader.
	 */
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();
	static
	{
		keywords.put("normal", CssValues.Colors.normal);
		keywords.put("break-word", CssValues.Colors.breakWord);
	}

	public WordWrapProperty()
	{
	}

	public final String getTypeName()
	{
		return "word-wrap";
	}

	public final CodeType getValueKind()
	{
		return CodeType.Item290;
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
		return keywords;
	}
}
