/*
 * Parses the inherited font-family property into a list of identifiers. parseValue joins runs of
 * type-35 tokens with spaces into one family name held in a builder. It flushes that name when a
 * type-0 token appears or the chain ends, and it adds each type-36 token as a name of its own. A
 * type-12 token short-circuits to inherit.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.shaded.html.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.ListValueProperty;
import com.belvovio.metadata.internal.shaded.html.core.internal.model.CssIdentifier;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.shaded.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.shaded.html.core.internal.values.CssValueList;
import com.belvovio.metadata.internal.shaded.html.core.internal.values.CssValues.CssKeywords;

public class FontFamilyProperty extends ListValueProperty
{
    public FontFamilyProperty()
    {

    }

    @Override
    public String getPropertyName()
    {
        return "font-family";
    }

    @Override
    public int getPropertyId()
    {
        return 114;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public CssValue getInitialValue()
    {
        return new CssValueList();
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap()
    {
        // No keyword map is supplied; parseValue turns every accepted name into an identifier
        // itself.
        return null;
    }

    @Override
    public CssValue parseValue(CssToken token, CssContext context)
    {
        ItemList<CssValue> list = new ItemList<>();
        ByteStringBuilder byteStringBuilder = new ByteStringBuilder();
        // A do-while, so token must not be null; the builder carries a pending multi-word name
        // across iterations.
        do
        {
            switch (token.getTokenType())
            {
                case 0:
                    // An empty builder means nothing is pending, so repeated type-0 tokens add no
                    // empty names. The builder is replaced so that the next name starts blank.
                    if (byteStringBuilder.getLength() != 0)
                    {
                        list.addItem(CssIdentifier.create(byteStringBuilder.toString()));
                        byteStringBuilder = new ByteStringBuilder();
                    }
                    break;
                case 12:
                    // Returns at once, discarding any names already collected.
                    return CssKeywords.INHERIT;
                case 35:
                    // Consecutive identifiers form one space-separated family name
                    if (byteStringBuilder.getLength() != 0)
                    {
                        // E.g. type-35 tokens Times, New and Roman build the pending name Times
                        // New Roman.
                        byteStringBuilder.append(" ").append(token.getStringValue());
                    }
                    else
                    {
                        byteStringBuilder.append(token.getStringValue());
                    }
                    break;
                case 36:
                    list.addItem(CssIdentifier.create(token.getStringValue()));
                    break;
                default:
                    throw createUnexpectedTokenTypeException(token.getTokenType());
            }
            token = token.getNext();
        }
        while (token != null);
        // Flushes a name still pending at the end. E.g. Times New Roman, a type-0 token, then
        // Arial gives [Times New Roman, Arial].
        if (byteStringBuilder.getLength() != 0)
        {
            list.addItem(CssIdentifier.create(byteStringBuilder.toString()));
        }
        return new CssValueList(list);
    }
}
