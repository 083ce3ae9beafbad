/*
 * Defines border-right-style as a keyword-only property whose ten accepted words map to shared
 * CssValues constants. The base NamedTypeReader reads values through getLookupTable. resolveValue
 * maps the initial value straight to none and leaves every other value to the base class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// <summary>
/// This class represents &lsquo;border-right-style&rsquo; property</summary>
public class BorderRightStyleProperty extends NamedTypeReader
{
    /**
     * Shared by all instances and filled once at class load. Each key is the lowercase word as
     * written in a style sheet.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static
    {
        keywords.put("none", CssValues.Colors.none);
        keywords.put("hidden", CssValues.Colors.hidden);
        keywords.put("dotted", CssValues.Colors.dotted);
        keywords.put("dashed", CssValues.Colors.dashed);
        keywords.put("solid", CssValues.Colors.solid);
        // The CSS word "double" maps to the constant doubleStyle, not to a constant with the same
        // name as the word.
        keywords.put("double", CssValues.Colors.doubleStyle);
        keywords.put("groove", CssValues.Colors.groove);
        keywords.put("ridge", CssValues.Colors.ridge);
        keywords.put("inset", CssValues.Colors.inset);
        keywords.put("outset", CssValues.Colors.outset);
    }

    @Override
    public String getTypeName()
    {
        return "border-right-style";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.BorderRightStyle;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        return CssValues.Colors.none;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
        return keywords;
    }

    @Override
    public CssValue resolveValue(CssContext context, StyleResolver resolver, String previousProperty, CssDeclarationBlock declarations, CssValue theValue, int whiteSpaceBeforeValue)
    {
        // The test uses ==, so it matches only the shared initial instance. Such a value returns
        // none at once without calling the base resolution, and none is also the default.
        if (theValue == CssValues.Colors.initial)
        {
            return CssValues.Colors.none;
        }
        return super.resolveValue(context, resolver, previousProperty, declarations, theValue, whiteSpaceBeforeValue);
    }
}
