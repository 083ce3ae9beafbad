/*
 * Defines page-break-before as a keyword-only property with the same five words and the same auto
 * default as page-break-after. NamedTypeReader does all reading through the table returned by
 * getLookupTable, since nothing here overrides parsing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// <summary>
/// This class represents &lsquo;page-break-before&rsquo; property</summary>
public class PageBreakBeforeProperty extends NamedTypeReader
{
    /**
     * One map is shared by every instance and filled in the static block below. Callers of
     * getLookupTable receive this instance itself.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static
    {
        keywords.put("auto", CssValues.Colors.auto);
        keywords.put("always", CssValues.Colors.always);
        keywords.put("avoid", CssValues.Colors.avoid);
        keywords.put("left", CssValues.Colors.left);
        keywords.put("right", CssValues.Colors.right);
    }

    @Override
    public String getTypeName()
    {
        return "page-break-before";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.PageBreakBefore;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        // The default is the same auto constant that the "auto" keyword maps to.
        return CssValues.Colors.auto;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
        return keywords;
    }
}
