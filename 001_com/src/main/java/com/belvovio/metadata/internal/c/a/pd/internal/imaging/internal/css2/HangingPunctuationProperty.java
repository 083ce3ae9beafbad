/*
 * Parses hanging-punctuation through the ObjectTypeReader base, using a static table of its five
 * keywords. getLookupTable hands the base that table. isArrayType reports true, and the initial
 * value is none.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ObjectTypeReader;

public class HangingPunctuationProperty extends ObjectTypeReader
{
    // fields
    private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();

    // static constructor
    static
    {
        // The table is built once, when the class loads. Keys are the hyphenated forms, so
        // allow-end and force-end are matched as single words.
        keywordValues.put("none", CssValues.Colors.none);
        keywordValues.put("first", CssValues.Colors.first);
        keywordValues.put("last", CssValues.Colors.last);
        keywordValues.put("allow-end", CssValues.Colors.allowEnd);
        keywordValues.put("force-end", CssValues.Colors.forceEnd);
    }

    // properties
    @Override
    public String getTypeName()
    {
        return "hanging-punctuation";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.HangingPunctuation;
    }

    @Override
    public boolean isArrayType()
    {
        return true;
    }

    /**
     * @return the initial value of the property
     */
    @Override
    public CssValue getDefaultValue()
    {
        // This returns the same none instance that the table stores, so identity checks match for
        // both the default and the parsed keyword.
        return CssValues.Colors.none;
    }
    // methods

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
        return keywordValues;
    }
}
