/*
 * Describes the border-image-slice longhand, whose only keyword is fill, with code
 * CodeType.BorderImageSlice and a default list holding Colors.percent100. readValue gathers every
 * token of a getNext chain into one CssValueList, reading each through the inherited
 * CollectionTypeReader logic.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.values.CssKeywords.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;

public class BorderImageSlice extends CollectionTypeReader
{
    /**
     * Holds only fill. Any other name in a border-image shorthand has to be matched by another
     * longhand's table or the shorthand is rejected.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static
    {
        BorderImageSlice.keywords.put("fill", Colors.fill);
    }

    @Override
    public String getTypeName()
    {
        return "border-image-slice";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.BorderImageSlice;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        // Returns a fresh one-item list on each call, so callers do not share the default object.
        return new CssValueList(Colors.percent100);
    }

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
        return keywords;
    }

    @Override
    public CssValue readValue(CssToken token, StyleResolver resolver)
    {
        CssValueList list = new CssValueList();
        // Each token in the chain is read separately and appended in order. Three slice tokens
        // give a three-item list, and a null token gives an empty one.
        while (token != null)
        {
            list.add(super.readValue(token, resolver));
            token = token.getNext();
        }
        return list;
    }
}
