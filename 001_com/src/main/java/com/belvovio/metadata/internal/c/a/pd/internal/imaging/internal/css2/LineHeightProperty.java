/*
 * Reads and resolves line-height on top of the collection reader. readValue turns initial into the
 * normal default and rejects negative lengths, while resolveValue lets the base resolve first and
 * then replaces a computed value of unit type 2 with normal. The property is inherited, and normal
 * is both its only listed keyword and its default.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssUnitValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIntLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.CssPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parsing.CssErrors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.TypeCast;

/// Object model type reader for property "line-height"
public class LineHeightProperty extends CollectionTypeReader {
	
	/**
	 * Static one-entry table, shared by all instances and returned unchanged by getAllowedValues.
	 */
	private static KeywordMap<CssValue> keywordMap = new KeywordMap<CssValue>();

    static {
        keywordMap.put("normal", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.normal);
    }

    @Override
    public String getName() {
        return "line-height";
    }

    @Override
    public CodeType getKind() {
        return CodeType.LINE_HEIGHT;
    }
    
    @Override
    public boolean isInheritable() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.normal;
    }


	@Override
	public KeywordMap<CssValue> getAllowedValues() {
		return keywordMap;
	}
	
	@Override
	public CssValue resolveValue(CssContext context, StyleResolver styleResolver, String name, CssDeclarationBlock declarations, CssValue defaultValue, int index)
	{
	    // The base result is computed before any check, so inheritance and defaults are applied by
	    // the base reader and only its output is examined here.
	    CssValue value = super.resolveValue(context, styleResolver, name, declarations, defaultValue, index);
	    // The && keeps the cast from running unless the declaration at index is computed; when it
	    // is, the resolved value must be a CssUnitValue or the cast throws. Only unit type 2 is
	    // replaced, and every other unit returns the base result.
	    if (declarations.isComputed(index) && ((CssUnitValue) value).getUnitType() == 2)
	    {
	        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.normal;
	    }

	    return value;
	}

	@Override
	public CssValue readValue(CssToken token, StyleResolver styleResolver)
	{
	    CssValue value = super.readValue(token, styleResolver);
	    // Identity test against the shared initial constant; a match returns getDefaultValue, that
	    // is normal, before any length check.
	    if (value == com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.initial)
	    {
	        return getDefaultValue();
	    }

	    CssPrimitiveValue cssValue = TypeCast.tryCast(value, CssPrimitiveValue.class);
	    if (cssValue != null)
	    {
	        // Only CssIntLength and CssLength values are sign-checked, in their own unit: -2px
	        // throws with its text, while 0px passes because the test is strictly below zero.
	        if ((TypeCast.isInstanceOf(cssValue, CssIntLength.class) || TypeCast.isInstanceOf(cssValue, CssLength.class))
	            && (cssValue.getFloatValue(cssValue.getUnitType()) < 0.0f))
	        {
	            throw CssErrors.createInvalidValueException(cssValue.getText());
	        }
	    }

	    return value;
	}

}
