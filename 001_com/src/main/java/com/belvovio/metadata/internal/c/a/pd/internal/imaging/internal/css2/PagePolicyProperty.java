/*
 * Defines page-policy as a keyword property that accepts start, first or last and falls back to
 * start. All parsing is left to NamedTypeReader, which reads the table returned by getLookupTable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// <summary>
/// This class represents &lsquo;page-policy&rsquo; property</summary>
public class PagePolicyProperty extends NamedTypeReader
{
    /**
     * Static and shared by all instances. It holds exactly three entries once the class has
     * loaded.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static
    {
        keywords.put("start", CssValues.Colors.start);
        keywords.put("first", CssValues.Colors.first);
        keywords.put("last", CssValues.Colors.last);
    }

    @Override
    public String getTypeName()
    {
        return "page-policy";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.PagePolicy;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        // The default is the same start constant that the "start" keyword maps to, so an omitted
        // value and an explicit "start" are the same object.
        return CssValues.Colors.start;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
        return keywords;
    }
}
