package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CssColorParser;

/// <summary>
/// Border bottom color property.
/// </summary>
public class BorderBottomColorProperty extends CssColorParser
{
	/// <summary>
	/// Gets the name.
	/// </summary>
	@Override
	public String getName()
	{
		return "border-bottom-color";
	}

	/// <summary>
	/// Gets the kind.
	/// </summary>
	@Override
	public CodeType getKind()
	{
		return CodeType.BorderBottomColor;
	}

	/// <summary>
	/// Gets a value that indicates whether the property is inherited.
	/// </summary>
	@Override
	public boolean isInheritable()
	{
		// Not inherited: without a declaration, the default value applies rather than the parent's
		// border color.
		return false;
	}

	/// <summary>
	/// Gets the default value associated with the property.
	/// </summary>
	@Override
	public CssValue getDefaultValue()
	{
		// The default is the currentColor keyword, not a fixed color, so the resolved border color
		// depends on the color property at resolve time.
		return CssValues.Colors.CurrentColor;
	}

	/// <summary>
	/// Resolves the computed value.
	/// </summary>
	/// <param name="context">The current CSS context.</param>
	/// <param name="resolver">The style resolver.</param>
	/// <param name="name">The name of the declaration.</param>
	/// <param name="block">The declaration block.</param>
	/// <param name="value">The value in computation.</param>
	/// <param name="specificity">The specificity value.</param>
	@Override
	public CssValue resolveValue(CssContext context, StyleResolver resolver, String name, CssDeclarationBlock block, CssValue value, int specificity)
	{
		// A null, currentColor or initial value takes the computed value of the color property for
		// the same element, so the bottom border follows the text color. Any other value goes
		// through the ordinary color resolution of the base class.
		if (value == null || CssValues.Colors.CurrentColor == value || CssValues.Colors.initial == value)
			return resolver.resolveProperty(context, name, resolver.getIndexByNode(CodeType.Color));
		else
			return super.resolveValue(context, resolver, name, block, value, specificity);
	}
}
