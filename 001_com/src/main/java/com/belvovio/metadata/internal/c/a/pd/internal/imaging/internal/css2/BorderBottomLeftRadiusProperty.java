package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ExtendedTypeReader;

/// <summary>
/// Border bottom left radius property.
/// </summary>
public class BorderBottomLeftRadiusProperty extends ExtendedTypeReader
{
	/// <summary>
	/// Gets the name.
	/// </summary>
	@Override
	public String getName()
	{
		return "border-bottom-left-radius";
	}

	/// <summary>
	/// Gets the kind.
	/// </summary>
	@Override
	public CodeType getKind()
	{
		return CodeType.BorderBottomLeftRadius;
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
		// The default is a one-item list, so it has the same list shape as a value read from
		// tokens.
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
		// Every token from the first one to the end of the chain becomes one list entry, in order.
		// For example, "4px 8px" gives a list of two values, and a single token gives a list of
		// one.
		CssValueList l = new CssValueList();
		CssToken curToken = firstToken;

		while (curToken != null)
		{
			// Each token is read on its own by the base reader, so a token the base reader rejects
			// fails the whole value.
			l.add(super.readValue(curToken, resolver));
			curToken = curToken.getNext();
		}

		return l;
	}
}
