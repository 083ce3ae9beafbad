package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// This property specifies, together with other properties, the position of
/// positioned elements.
/// 
/// 
/// The result of this property is either 'auto', or another value read by the base reader.
/// 
public class RightProperty extends CollectionTypeReader
{
	/**
	 * Only auto is a keyword here; all other values are left to the collection reader.
	 */
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();
	
	static
	{
		keywords.put("auto", CssValues.Colors.Auto);
	}
	
	@Override
	public String getTypeName()
	{
		return "right";
	}
	
	@Override
	public CodeType getValueKind()
	{
		return CodeType.Right;
	}	
	
	@Override
	public boolean isArrayType()
	{
		return false;
	}
	
	@Override
	public CssValue getDefaultValue()
	{
		// The default, auto, matches the only keyword in the table.
		return CssValues.Colors.Auto;
	}
	
	@Override
	public KeywordMap<CssValue> getLookupTable()
	{
		return keywords;
	}
}
