/*
 * Gives the rest-before property its name, value kind and six keywords (none, x-weak, weak,
 * medium, strong, x-strong), and maps each keyword to a shared value. The inherited lookup reader
 * reaches the table through getLookupTable. The property is single-valued, and its default is
 * None. Its contents match the rest-after reader, but each class holds its own map.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.LookupFallbackReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// This property specifies the rest before an element's content.
/// 
/// 
/// Possible values are none, x-weak, weak, medium, strong and x-strong.
/// 
public class RestBeforeProperty extends LookupFallbackReader
{
	/**
	 * The table is static and filled once at class load; instances only read it.
	 */
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();
	
	static
	{
		keywords.put("none", CssValues.Colors.None);
		keywords.put("x-weak", CssValues.Colors.XWeak);
		keywords.put("weak", CssValues.Colors.Weak);
		keywords.put("medium", CssValues.Colors.Medium);
		keywords.put("strong", CssValues.Colors.Strong);
		keywords.put("x-strong", CssValues.Colors.XStrong);
	}

	@Override
	public String getTypeName()
	{
		return "rest-before";
	}
	
	@Override
	public CodeType getValueKind()
	{
		return CodeType.RestBefore;
	}
	
	@Override
	public boolean isArrayType()
	{
		return false;
	}
	
	@Override
	public CssValue getDefaultValue()
	{
		// The default is the same shared None instance that the table maps "none" to.
		return CssValues.Colors.None;
	}
	
	@Override
	public KeywordMap<CssValue> getLookupTable()
	{
		return keywords;
	}
}
