/*
 * Describes the inherited volume property, whose keywords run from silent to x-loud and whose
 * default is medium. CollectionTypeReader does the reading. resolveValue then checks the value the
 * superclass resolved: a numeric length outside 0 to 100 is replaced by medium, while keywords and
 * other value kinds pass through unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIntLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// <summary>
/// Represents &apos;volume&apos; property.
/// </summary>
public class VolumeProperty extends CollectionTypeReader
{

	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();
	static
	{
		keywords.put("silent", CssValues.Colors.silent);
		keywords.put("x-soft", CssValues.Colors.xSoft);
		keywords.put("soft", CssValues.Colors.soft);
		keywords.put("medium", CssValues.Colors.medium);
		keywords.put("loud", CssValues.Colors.loud);
		keywords.put("x-loud", CssValues.Colors.xLoud);
	}

	public VolumeProperty()
	{
	}

	public final String getTypeName()
	{
		return "volume";
	}

	public final CodeType getValueKind()
	{
		return CodeType.Item282;
	}

	public final boolean isInheritable()
	{
		return true;
	}

	public final CssValue getDefaultValue()
	{
		return CssValues.Colors.medium;
	}

	public final KeywordMap<CssValue> getLookupTable()
	{
		return VolumeProperty.keywords;
	}

	public final CssValue  resolveValue(CssContext context, StyleResolver resolver, String property, CssDeclarationBlock declarationBlock, CssValue value, int index)
	{
		// The superclass does the actual resolution against the context and declaration block;
		// only its result is checked here.
		CssValue resolvedValue = super.resolveValue(context, resolver, property, declarationBlock, value, index);
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssValue cssValue = null;
		if (TypeCast.isInstanceOf(resolvedValue, CssIntLength.class))
		{
			cssValue = TypeCast.tryCast(resolvedValue, CssIntLength.class);
		}
		// Both checks run, so a value matching both types ends with the CssLength cast. A value
		// matching neither leaves cssValue null and skips the range test.
		if (TypeCast.isInstanceOf(resolvedValue, CssLength.class))
		{
			cssValue = TypeCast.tryCast(resolvedValue, CssLength.class);
		}
		if (cssValue != null)
		{
			// values outside 0..100 fall back to 'medium'
			float numericValue = cssValue.getFloatValue((short) 1);
			// The bounds are inclusive: 0 and 100 are kept, and 50 is returned as resolved, while
			// -1 or 150 give medium. The number is always read with unit code 1, whatever the
			// value's own unit is.
			if (numericValue < 0 || numericValue > 100)
			{
				return CssValues.Colors.medium;
			}
		}
		return resolvedValue;
	}
}
