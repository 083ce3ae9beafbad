/*
 * Describes the voice-duration property for the style machinery. It is not inherited, defaults to
 * auto, and has auto as its only keyword; LookupFallbackReader reads values using the table that
 * getLookupTable returns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.LookupFallbackReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// <summary>
/// Represents &apos;voice-duration&apos; property.
/// </summary>
public class VoiceDurationProperty extends LookupFallbackReader
{
	/**
	 * Shared by every instance and filled once by the static block below. getLookupTable hands it
	 * out as is, so any change to it affects all readers of this property.
	 */
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();
	static
	{
		keywords.put("auto", CssValues.Colors.auto);
	}

	public VoiceDurationProperty()
	{
	}

	public final String getTypeName()
	{
		return "voice-duration";
	}

	public final CodeType getValueKind()
	{
		return CodeType.Item275;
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
		return VoiceDurationProperty.keywords;
	}
}
