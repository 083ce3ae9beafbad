/*
 * Defines page-break-after as a plain keyword property that accepts five words and defaults to
 * auto. It has no readValue or resolveValue override, so all parsing and resolution come from
 * NamedTypeReader through getLookupTable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// 
/// This class represents &lsquo;page-break-after&rsquo; property
/// 
public class PageBreakAfterProperty extends NamedTypeReader
{
    /**
     * Static and shared by all instances, filled once at class load. getLookupTable returns this
     * same map object.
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
        return "page-break-after";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.PageBreakAfter;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        // The default is the same shared auto constant that the "auto" keyword maps to.
        return CssValues.Colors.auto;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
        return keywords;
    }
}
