package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.EnumTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/// This property specifies a sound to be played as a background while a spoken element is spoken.
/// 
/// 
/// It accepts a sequence of values, such as the keywords mix, repeat, auto or none.
/// The result of this property is a list of the values read.
/// 
public class PlayDuringProperty extends EnumTypeReader
{
	/**
	 * One static table shared by every instance; it is filled once when the class loads and only
	 * read afterwards.
	 */
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();
	
	static
	{
		keywords.put("mix", CssValues.Colors.Mix);
		keywords.put("repeat", CssValues.Colors.Repeat);
		keywords.put("auto", CssValues.Colors.Auto);
		keywords.put("none", CssValues.Colors.None);
	}
	
	@Override
	public String getTypeName()
	{
		return "play-during";
	}
	
	@Override
	public CodeType getValueKind()
	{
		return CodeType.PlayDuring;
	}
	
	@Override
	public boolean isArrayType()
	{
		return false;
	}
		
	@Override
	public CssValue getDefaultValue()
	{
		// A new list is built on each call, so callers never share one default instance.
		return new CssValueList(CssValues.Colors.Auto);
	}
	
	@Override
	public KeywordMap<CssValue> getLookupTable()
	{
		return keywords;
	}
	
	@Override
	public CssValue readValue(CssToken token, StyleResolver resolver)
	{
		// Every token is read on its own by the base reader, and the results keep their source
		// order.
		ObjectList<CssValue> values = new ObjectList<CssValue>();

		// A do-while reads at least the first token, so the caller must pass a non-null token.
		do
		{
			// A keyword the base reader rejects stops the whole list; no partial list is returned.
			values.addItem((CssValue)super.readValue(token, resolver));
			token = token.getNext();
		}
		while (token != null);

		return new CssValueList(values);
	}
}
