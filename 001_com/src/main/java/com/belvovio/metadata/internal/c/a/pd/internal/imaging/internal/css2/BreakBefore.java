/*
 * Describes the break-before property to the reader framework: the same thirteen lower-case
 * keywords as break-after, the code CodeType.BreakBefore, a single non-array value and a default
 * of Colors.auto. Reading itself is inherited from NamedTypeReader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.values.CssKeywords.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;

public class BreakBefore extends NamedTypeReader
{
    /**
     * This class builds its own map at class load instead of sharing BreakAfter's, so a keyword
     * added here does not appear for break-after or break-inside.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static
    {
        BreakBefore.keywords.put("auto", Colors.auto);
        BreakBefore.keywords.put("avoid", Colors.avoid);
        BreakBefore.keywords.put("always", Colors.always);
        BreakBefore.keywords.put("page", Colors.PAGE);
        BreakBefore.keywords.put("left", Colors.left);
        BreakBefore.keywords.put("right", Colors.right);
        BreakBefore.keywords.put("recto", Colors.RECTO);
        BreakBefore.keywords.put("verso", Colors.VERSO);
        BreakBefore.keywords.put("column", Colors.COLUMN);
        BreakBefore.keywords.put("region", Colors.REGION);
        BreakBefore.keywords.put("avoid-page", Colors.AVOID_PAGE);
        BreakBefore.keywords.put("avoid-column", Colors.AVOID_COLUMN);
        BreakBefore.keywords.put("avoid-region", Colors.AVOID_REGION);
    }

    @Override
    public String getTypeName()
    {
        return "break-before";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.BreakBefore;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        // The default is the same shared constant that the auto entry in the table maps to, so
        // both give one identical object.
        return Colors.auto;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
        // Returns the live static map rather than a copy, so any change made by a caller is seen
        // by every BreakBefore instance.
        return keywords;
    }
}
