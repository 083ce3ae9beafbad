/*
 * Defines the min-height property as a single value on top of CssInheritedProperty, defaulting to
 * the shared scalar-zero constant. readValue lets the base class parse the token and only then
 * checks the result. A negative CssIntLength or CssLength is refused with an invalid-value
 * exception built from the value's text.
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

public class MinHeightProperty extends CssInheritedProperty
{
	@Override
	public String getTypeName()
	{
		return "min-height";
	}

	@Override
	public CodeType getValueKind()
	{
		return CodeType.MinHeight;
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
		// Values that are not CssValueV become null here and skip the check, as do CssValueV
		// values of any other type. Both are returned exactly as the base class produced them.
		CssValueV cssValuE = ValueConverter.tryCast(cssValue, CssValueV.class);
		if (cssValuE != null && (ValueConverter.isInstanceOf(cssValuE, CssIntLength.class) || ValueConverter.isInstanceOf(cssValuE, CssLength.class)))
		{
			// negative lengths are not allowed
			if (cssValuE.getNumber(cssValuE.getKind()) < 0.0f)
			{
				// Only strictly negative numbers reach this throw: -1 in its own unit fails, while
				// 0 passes, which keeps the zero default valid.
				throw CssExceptions.invalidPropertyValue(cssValuE.toText());
			}
		}
		return cssValue;
	}
}
