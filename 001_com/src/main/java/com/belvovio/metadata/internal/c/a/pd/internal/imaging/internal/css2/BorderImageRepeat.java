/*
 * Describes the border-image-repeat longhand: four keywords, the code CodeType.BorderImageRepeat
 * and a default list holding stretch. readValue turns a chain of tokens into one CssValueList,
 * reading each token through the inherited NamedTypeReader logic.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.values.CssKeywords.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;

public class BorderImageRepeat extends NamedTypeReader
{
    /**
     * A lower-case table filled once at class load. BorderImage looks up shorthand keywords in the
     * table the resolver returns for CodeType.BorderImageRepeat.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static
    {
        BorderImageRepeat.keywords.put("stretch", Colors.stretch);
        BorderImageRepeat.keywords.put("repeat", Colors.repeat);
        BorderImageRepeat.keywords.put("round", Colors.round);
        BorderImageRepeat.keywords.put("space", Colors.space);
    }

    @Override
    public String getTypeName()
    {
        return "border-image-repeat";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.BorderImageRepeat;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        // A new single-item list is built on every call, so callers never share one default list.
        return new CssValueList(Colors.stretch);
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
        // Follows the getNext chain until null and reads each token on its own. Two tokens such as
        // repeat round give a list of two values, and a null start gives an empty list.
        while (token != null)
        {
            list.add(super.readValue(token, resolver));
            token = token.getNext();
        }
        return list;
    }
}
