/*
 * Defines the alignment-baseline property for NamedTypeReader by overriding its hooks: the
 * property name, its CodeType, a flag saying it holds one value rather than a list, its default,
 * and a keyword table. The table maps each of twelve keywords to a shared CssValues constant. No
 * instance holds state; the table is static and filled once when the class initializes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.properties.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.CodeType;

public class AlignmentBaselineProperty extends NamedTypeReader
{
	/**
	 * getLookupTable returns this same map object to every caller, not a copy. It is filled by the
	 * static block that follows, before any instance can exist.
	 */
	private static final KeywordMap<CssValue> keywordValues;

	static
	{
		keywordValues = new KeywordMap<CssValue>();
		keywordValues.add("baseline", CssValues.Colors.baseline);
		keywordValues.add("use-script", CssValues.Colors.useScript);
		keywordValues.add("before-edge", CssValues.Colors.beforeEdge);
		keywordValues.add("text-before-edge", CssValues.Colors.textBeforeEdge);
		keywordValues.add("after-edge", CssValues.Colors.afterEdge);
		keywordValues.add("text-after-edge", CssValues.Colors.textAfterEdge);
		keywordValues.add("central", CssValues.Colors.central);
		keywordValues.add("middle", CssValues.Colors.middle);
		keywordValues.add("ideographic", CssValues.Colors.ideographic);
		keywordValues.add("alphabetic", CssValues.Colors.alphabetic);
		keywordValues.add("hanging", CssValues.Colors.hanging);
		keywordValues.add("mathematical", CssValues.Colors.mathematical);
	}

	public AlignmentBaselineProperty()
	{
	}

	@Override
	public String getTypeName()
	{
		return "alignment-baseline";
	}

	@Override
	public CodeType getValueKind()
	{
		return CodeType.AlignmentBaseline;
	}

	@Override
	public boolean isArrayType()
	{
		return false;
	}

	@Override
	public CssValue getDefaultValue()
	{
		// The default, baseline, is one of the twelve table entries, so it is the same constant
		// that the baseline entry holds.
		return CssValues.Colors.baseline;
	}

	@Override
	public KeywordMap<CssValue> getLookupTable()
	{
		return keywordValues;
	}

}
