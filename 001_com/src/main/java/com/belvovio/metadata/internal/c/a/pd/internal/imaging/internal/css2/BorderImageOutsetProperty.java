package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ExtendedTypeReader;

/// <summary>
/// Border image outset property.
/// </summary>
public class BorderImageOutsetProperty extends ExtendedTypeReader
{
	/// <summary>
	/// Gets the name.
	/// </summary>
	@Override
	public String getName()
	{
		return "border-image-outset";
	}

	/// <summary>
	/// Gets the kind.
	/// </summary>
	@Override
	public CodeType getKind()
	{
		return CodeType.BorderImageOutset;
	}

	/// <summary>
	/// Gets a value that indicates whether the property is inherited.
	/// </summary>
	@Override
	public boolean isInheritable()
	{
		return false;
	}

	/// <summary>
	/// Gets the default value of the property.
	/// </summary>
	@Override
	public CssValue getDefaultValue()
	{
		// The default is a one-item list holding zero.
		return new CssValueList(CssValues.Colors.scalarZero);
	}

	/// <summary>
	/// Reads the value from the token stream.
	/// </summary>
	/// <param name="firstToken">The first token.</param>
	/// <param name="resolver">The style resolver.</param>
	/// <returns>The constructed value list.</returns>
	@Override
	public CssValue readValue(CssToken firstToken, StyleResolver resolver)
	{
		// Each token in the chain becomes one list entry, in order. For example, "1 2px" gives two
		// entries.
		CssValueList l = new CssValueList();
		CssToken curToken = firstToken;

		while (curToken != null)
		{
			l.add(super.readValue(curToken, resolver));
			curToken = curToken.getNext();
		}

		return l;
	}
}
