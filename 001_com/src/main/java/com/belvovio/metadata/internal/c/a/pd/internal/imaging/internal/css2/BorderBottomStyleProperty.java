package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;

/// <summary>
/// Border bottom style property.
/// </summary>
public class BorderBottomStyleProperty extends NamedTypeReader
{
    private static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<CssValue> styleKeywords = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<>();

    /// <summary>
    /// Fills the table of style keywords.
    /// </summary>
    static
    {
        // The lookup table maps each style keyword to a shared value instance. The resolve step
        // compares these by reference, for example none and hidden in the width property.
        styleKeywords.put("none", CssValues.Colors.none);
        styleKeywords.put("hidden", CssValues.Colors.hidden);
        styleKeywords.put("dotted", CssValues.Colors.dotted);
        styleKeywords.put("dashed", CssValues.Colors.dashed);
        styleKeywords.put("solid", CssValues.Colors.solid);
        // The keyword double maps to doubleStyle.
        styleKeywords.put("double", CssValues.Colors.doubleStyle);
        styleKeywords.put("groove", CssValues.Colors.groove);
        styleKeywords.put("ridge", CssValues.Colors.ridge);
        styleKeywords.put("inset", CssValues.Colors.inset);
        styleKeywords.put("outset", CssValues.Colors.outset);
    }

    /// <summary>
    /// Gets the name.
    /// </summary>
    @Override
    public String getName()
    {
        return "border-bottom-style";
    }

    /// <summary>
    /// Gets the kind.
    /// </summary>
    @Override
    public CodeType getKind()
    {
        return CodeType.BorderBottomStyle;
    }

    /// <summary>
    /// Gets a value that indicates whether the property is inherited.
    /// </summary>
    @Override
    public boolean isInheritable()
    {
        return false;
    }

    /// <summary>
    /// Gets the default value of the property.
    /// </summary>
    @Override
    public CssValue getDefaultValue()
    {
        // The default is none, so a bottom border with no style declared resolves to zero width.
        return CssValues.Colors.none;
    }

    /// <summary>
    /// Gets the table of style keywords.
    /// </summary>
    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<CssValue> getLookupTable()
    {
        return BorderBottomStyleProperty.styleKeywords;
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
        // initial resolves directly to none, the same as the default. Every other value is left to
        // the base reader.
        return value == CssValues.Colors.initial ? CssValues.Colors.none : super.resolveValue(context, resolver, name, block, value, specificity);
    }
}
