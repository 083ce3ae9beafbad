/*
 * Describes the inherited widows property. It defaults to the shared scalarTwo value, has no
 * keyword table, and readValue accepts just two token kinds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CssInheritedProperty;

/// <summary>
/// Represents &apos;widows&apos; property.
/// </summary>
public class WidowsProperty extends CssInheritedProperty
{
	public WidowsProperty()
	{
	}

	public final String getTypeName()
	{
		return "widows";
	}

	public final CodeType getValueKind()
	{
		return CodeType.Item284;
	}

	public final boolean isInheritable()
	{
		return true;
	}

	public final CssValue getDefaultValue()
	{
		return CssValues.Colors.scalarTwo;
	}

	/// <summary>
	/// Parses the value from the given token.
	/// </summary>
	public final CssValue readValue(CssToken token, StyleResolver resolver)
	{
		// Type 12 gives the shared inherit value. Type 13 gives a new CssLength holding the
		// token's number with unit code 1, so a type 13 token carrying 3 yields a length of 3.
		// Every other type throws from CssExceptions.unexpectedToken. No range check is made here,
		// so a negative number is kept as read.
		switch (token.getType())
		{
			case 12:
				return CssValues.Colors.inherit;
			case 13:
				return new CssLength(token.getNumber(), (short) 1);
			default:
				throw CssExceptions.unexpectedToken(token.getType());
		}
	}
}
