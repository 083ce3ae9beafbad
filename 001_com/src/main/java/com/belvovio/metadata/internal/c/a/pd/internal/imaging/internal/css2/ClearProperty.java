/*
 * Parses the clear property as one keyword chosen from a fixed table. The static map links the
 * four accepted words to shared CssValue constants, and getLookupTable exposes it to the
 * NamedTypeReader base. The initial value is none.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;

public class ClearProperty extends NamedTypeReader
{
    // fields
    private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();

    // static constructor
    static
    {
        // The table is filled once, when the class loads, and is shared by every instance. Adding
        // a keyword here is all that is needed to make it accepted, as long as the base reader
        // does its matching through getLookupTable.
        keywordValues.put("none", CssValues.Colors.none);
        keywordValues.put("left", CssValues.Colors.left);
        keywordValues.put("right", CssValues.Colors.right);
        keywordValues.put("both", CssValues.Colors.both);
    }

    // properties
    @Override
    public String getTypeName()
    {
        return "clear";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.Clear;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    /**
     * @return the initial value of the property
     */
    @Override
    public CssValue getDefaultValue()
    {
        // This is the same none instance the table stores, so identity checks against
        // CssValues.Colors.none hold for both the default and the parsed keyword.
        return CssValues.Colors.none;
    }
    // methods

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
        return keywordValues;
    }
}
