package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;

/// This property sets the rest before and after an element's content.
/// 
/// 
/// With two values the first goes to rest-before and the second to rest-after;
/// a single value is used for both.
/// 
public class RestProperty extends PropertyWriterBase
{
	@Override
	public String getTypeName()
	{
		return "rest";
	}

	@Override
	public CodeType getValueKind()
	{
		return CodeType.Rest;
	}

	@Override
	public boolean isArrayType()
	{
		return false;
	}

    @Override
    public void writeProperty(StyleResolver resolver, CssDeclarationList code, CssToken tokens, boolean important)
	{
		// A following token means two or more values; only the first two are used and any extra
		// are ignored.
		if (tokens.getNext() != null)
		{
			// The tokens are split into component values so each half can be written on its own.
			ElementList lengths = ComponentValues.toList(tokens);
			// The first component goes to rest-before and the second to rest-after, in that order.
			writeValue(code, "rest-before", (CssToken) lengths.get_Item(0), important);
			writeValue(code, "rest-after", (CssToken) lengths.get_Item(1), important);
		}
		else
		{
			// A single token is written unchanged to both longhands, so they end up equal.
			writeValue(code, "rest-before", tokens, important);
			writeValue(code, "rest-after", tokens, important);
		}
	}
}
