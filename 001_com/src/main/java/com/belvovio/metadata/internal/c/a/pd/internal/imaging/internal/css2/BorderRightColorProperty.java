/*
 * Defines the border-right-color property as a single color value whose default is currentColor.
 * It overrides resolution so that a missing, currentColor or initial value is resolved from the
 * element's color property, found by its CodeType index. Every other value goes to the
 * CssColorParser resolution with the same arguments.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.properties.CssColorParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.CodeType;

public class BorderRightColorProperty extends CssColorParser
{
	@Override
	public String getTypeName()
	{
		return "border-right-color";
	}

	@Override
	public CodeType getValueKind()
	{
		return CodeType.BorderRightColor;
	}

	@Override
	public boolean isArrayType()
	{
		return false;
	}

	@Override
	public CssValue getDefaultValue()
	{
		return CssValues.Colors.CurrentColor;
	}

	@Override
	public CssValue resolveValue(CssContext cssContext, StyleResolver styleResolver, String name, CssDeclarationBlock block, CssValue value, int valueIndex)
	{
		// These tests compare references, so only the shared CssValues constants match. A null
		// value also fails the first test and falls through to the color lookup below rather than
		// reaching the base class.
		if (value != null && CssValues.Colors.CurrentColor != value && CssValues.Colors.initial != value)
		{
			return super.resolveValue(cssContext, styleResolver, name, block, value, valueIndex);
		}

		// currentColor and initial take the value of the color property
		return styleResolver.resolveProperty(cssContext, name, styleResolver.getIndexByNode(CodeType.Color));
	}
}
