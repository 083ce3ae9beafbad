/*
 * Defines the object-fit property for NamedTypeReader as a single value that defaults to fill. It
 * accepts five keywords, held in a static table that is handed over through getLookupTable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.properties.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.CodeType;

public class ObjectFitProperty extends NamedTypeReader
{
    /**
     * Filled by the static block at the end of the class during class initialization, so the map
     * is complete before any instance method returns it.
     */
    private static KeywordMap<CssValue> keywordValues;

    @Override
    public String getTypeName()
    {
        return "object-fit";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.ObjectFit;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        // fill is one of the five table entries, so the default is the same constant that entry
        // holds.
        return CssValues.Colors.fill;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
        return keywordValues;
    }

    static
    {
        keywordValues = new KeywordMap<CssValue>();
        keywordValues.add("fill", CssValues.Colors.fill);
        keywordValues.add("contain", CssValues.Colors.contain);
        keywordValues.add("cover", CssValues.Colors.cover);
        keywordValues.add("none", CssValues.Colors.none);
        keywordValues.add("scale-down", CssValues.Colors.SCALE_DOWN);
    }
}
