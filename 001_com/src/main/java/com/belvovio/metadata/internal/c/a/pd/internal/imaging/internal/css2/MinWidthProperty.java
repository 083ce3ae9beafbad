/*
 * Defines the min-width property as a single value on top of CssInheritedProperty, with the
 * scalar-zero constant as its default. Parsing is left to the base readValue, and the parsed
 * result is then checked so that negative lengths are refused. The exception carries the offending
 * value's text.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.properties.CssInheritedProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.CssIntLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.CssValueV;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parser.CssToken;

public class MinWidthProperty extends CssInheritedProperty
{
	@Override
	public String getTypeName()
	{
		return "min-width";
	}

	@Override
	public CodeType getValueKind()
	{
		return CodeType.MinWidth;
	}

	@Override
	public boolean isArrayType()
	{
		return false;
	}

	@Override
	public CssValue getDefaultValue()
	{
		return CssValues.Colors.scalarZero;
	}

	@Override
	public CssValue readValue(CssToken token, StyleResolver styleResolver)
	{
		CssValue cssValue = super.readValue(token, styleResolver);
		// A null from tryCast means the value is not CssValueV and skips the check. CssValueV
		// values that are neither CssIntLength nor CssLength also pass through untouched.
		CssValueV cssValuE = ValueConverter.tryCast(cssValue, CssValueV.class);
		if (cssValuE != null && (ValueConverter.isInstanceOf(cssValuE, CssIntLength.class) || ValueConverter.isInstanceOf(cssValuE, CssLength.class)))
		{
			// negative lengths are not allowed
			if (cssValuE.getNumber(cssValuE.getKind()) < 0.0f)
			{
				// The comparison is strict, so -0.5 in any unit throws while 0 is accepted. A
				// value equal to the zero default is always allowed.
				throw CssExceptions.invalidPropertyValue(cssValuE.toText());
			}
		}
		return cssValue;
	}

}
