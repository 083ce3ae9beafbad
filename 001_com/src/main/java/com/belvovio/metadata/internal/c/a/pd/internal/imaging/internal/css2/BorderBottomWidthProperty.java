package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;

/// <summary>
/// Border bottom width property.
/// </summary>
public class BorderBottomWidthProperty extends CollectionTypeReader
{
    private static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<CssValue> widthKeywords = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<>();

    /// <summary>
    /// Fills the table of width keywords.
    /// </summary>
    static
    {
        // These three keywords are the only named widths. The border-bottom shorthand also uses
        // this table, through the top-width reader, to sort its identifiers.
        widthKeywords.put("thin", CssValues.Colors.thin);
        widthKeywords.put("medium", CssValues.Colors.medium);
        widthKeywords.put("thick", CssValues.Colors.thick);
    }

    /// <summary>
    /// Gets the name.
    /// </summary>
    @Override
    public String getName()
    {
        return "border-bottom-width";
    }

    /// <summary>
    /// Gets the kind.
    /// </summary>
    @Override
    public CodeType getKind()
    {
        return CodeType.BorderBottomWidth;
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
    /// Gets the default value associated with the property.
    /// </summary>
    @Override
    public CssValue getDefaultValue()
    {
        return CssValues.Colors.medium;
    }

    /// <summary>
    /// Gets the table of width keywords.
    /// </summary>
    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<CssValue> getLookupTable()
    {
        return BorderBottomWidthProperty.widthKeywords;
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
        // The style is resolved first, because a border with style none or hidden always gets zero
        // width, whatever width was declared.
        CssValue bstyle = resolver.resolveProperty(context, name, resolver.getIndexByNode(CodeType.BorderBottomStyle));

        // The comparisons are by reference against the shared keyword instances, so the style must
        // resolve to those exact objects.
        if (CssValues.Colors.none == bstyle || CssValues.Colors.hidden == bstyle)
        {
            value = CssValues.Colors.scalarZero;
        }
        else if (value == CssValues.Colors.initial)
        {
            value = CssValues.Colors.medium;
        }
        else
        {
            value = super.resolveValue(context, resolver, name, block, value, specificity);
        }

        return value;
    }
}
