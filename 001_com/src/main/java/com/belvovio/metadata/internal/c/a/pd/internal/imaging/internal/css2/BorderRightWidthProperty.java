/*
 * Describes the border-right-width property to the shared reader: its name, kind code, no
 * inheritance, a default of medium, and the three width keywords it accepts. Resolution first
 * looks up the element's resolved border-right-style. It then returns early with a zero width or
 * with medium, and only otherwise falls back to the inherited resolveValue, so border-right-style
 * must be resolvable whenever this width is.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;

/// Object model type reader for property "border-right-width"

public class BorderRightWidthProperty extends CollectionTypeReader {
    /**
     * Static keyword table shared by every instance, filled once in the static block below and
     * handed out unchanged by getAllowedValues.
     */
    private static KeywordMap<CssValue> keywordMap = new KeywordMap<CssValue>();

    static {
        keywordMap.put("thin", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.thin);
        keywordMap.put("medium", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.medium);        
        keywordMap.put("thick", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.thick);
    }

	@Override
	public String getName() {
		return "border-right-width";
	}

	@Override
	public CodeType getKind() {
		return CodeType.BORDER_RIGHT_WIDTH;
	}

	@Override
	public boolean isInheritable() {
		return false;
	}

	/**
	 * Returns the same medium constant that resolveValue substitutes for initial, so both paths
	 * give one value.
	 */
	@Override
	public CssValue getDefaultValue() {
		return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.medium;
	}
	
	@Override
	public KeywordMap<CssValue> getAllowedValues() {
		return keywordMap;
	}
	
	/// <summary>
	/// Resolves a single value.
	/// </summary>
	/// <param name="context">The CSS context.</param>
	/// <param name="styleResolver">The resolver.</param>
	/// <param name="name">The name of the style.</param>
	/// <param name="declarations">The declarations.</param>
	/// <param name="default">The default value.</param>
	/// <param name="index">The index for computing the correct property.</param>
	/// <returns>The resolved property.</returns>
	@Override
	public CssValue resolveValue(CssContext context, StyleResolver styleResolver, String name, CssDeclarationBlock declarations, CssValue defaultValue, int index)
	{
	    // A right border style of none or unset gives a zero width.
		CssValue node = styleResolver.resolveProperty(context, name, styleResolver.getNodeByIndex(CodeType.BORDER_RIGHT_STYLE));

	    // This is an identity comparison with ==, so only the shared none and unset constants
	    // match, not equal copies. It runs before the initial check, so a declared initial width
	    // with style none still yields scalarZero.
	    if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.none == node || 
	    		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.unset == node)
	    {
	        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.scalarZero;
	    }

	    // Reached only when the style is neither none nor unset; an initial default is mapped
	    // straight to medium without consulting the declarations.
	    if (defaultValue == com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.initial)
	    {
	        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.medium;
	    }

	    return super.resolveValue(context, styleResolver, name, declarations, defaultValue, index);
	}

}
