/*
 * Describes the break-after property to the reader framework: thirteen lower-case keywords mapped
 * to Colors constants, the code CodeType.BreakAfter, a single non-array value and a default of
 * Colors.auto. Reading itself is inherited from NamedTypeReader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.values.CssKeywords.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;

public class BreakAfter extends NamedTypeReader
{
    /**
     * Filled once at class load. BreakBefore and BreakInside build their own maps with the same
     * thirteen entries, so editing this map leaves theirs unchanged.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static
    {
        BreakAfter.keywords.put("auto", Colors.auto);
        BreakAfter.keywords.put("avoid", Colors.avoid);
        BreakAfter.keywords.put("always", Colors.always);
        BreakAfter.keywords.put("page", Colors.PAGE);
        BreakAfter.keywords.put("left", Colors.left);
        BreakAfter.keywords.put("right", Colors.right);
        BreakAfter.keywords.put("recto", Colors.RECTO);
        BreakAfter.keywords.put("verso", Colors.VERSO);
        BreakAfter.keywords.put("column", Colors.COLUMN);
        BreakAfter.keywords.put("region", Colors.REGION);
        BreakAfter.keywords.put("avoid-page", Colors.AVOID_PAGE);
        BreakAfter.keywords.put("avoid-column", Colors.AVOID_COLUMN);
        BreakAfter.keywords.put("avoid-region", Colors.AVOID_REGION);
    }

    @Override
    public String getTypeName()
    {
        return "break-after";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.BreakAfter;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        // Returns the shared constant that the auto keyword also maps to, so the default and an
        // explicit auto yield the same object.
        return Colors.auto;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
        // The shared map is returned directly, so changes made through it affect every instance of
        // this reader.
        return keywords;
    }
}
