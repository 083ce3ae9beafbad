/*
 * Describes the break-inside property to the reader framework: thirteen lower-case keywords, the
 * code CodeType.BreakInside, a single non-array value and a default of Colors.auto. Reading itself
 * is inherited from NamedTypeReader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.values.CssKeywords.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;

public class BreakInside extends NamedTypeReader
{
    /**
     * Built once by the static block and kept separate from the identical tables in BreakAfter and
     * BreakBefore. A change here affects only break-inside.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static
    {
        BreakInside.keywords.put("auto", Colors.auto);
        BreakInside.keywords.put("avoid", Colors.avoid);
        BreakInside.keywords.put("always", Colors.always);
        BreakInside.keywords.put("page", Colors.PAGE);
        BreakInside.keywords.put("left", Colors.left);
        BreakInside.keywords.put("right", Colors.right);
        BreakInside.keywords.put("recto", Colors.RECTO);
        BreakInside.keywords.put("verso", Colors.VERSO);
        BreakInside.keywords.put("column", Colors.COLUMN);
        BreakInside.keywords.put("region", Colors.REGION);
        BreakInside.keywords.put("avoid-page", Colors.AVOID_PAGE);
        BreakInside.keywords.put("avoid-column", Colors.AVOID_COLUMN);
        BreakInside.keywords.put("avoid-region", Colors.AVOID_REGION);
    }

    @Override
    public String getTypeName()
    {
        return "break-inside";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.BreakInside;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        // Returns the shared Colors.auto constant, the same object the auto keyword resolves to
        // through the table.
        return Colors.auto;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
        // The static map is returned as is, so a caller that modifies it alters the keywords for
        // every instance of this reader.
        return keywords;
    }
}
