/*
 * Parses a counter-reset value into a keyword or a ValueSequence holding its identifiers and
 * numbers in the order they appear. parse follows the sibling chain, returning at once on inherit
 * or on the table's none entry and throwing on any other token type.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.properties;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.collections.KeyedList;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.keys.Key;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.model.CssValue;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.model.ValueSequence;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.model.keywords.Keywords;
import com.belvovio.metadata.internal.c.a.i.internal.cssvalue.LengthKeywordParser;
import com.belvovio.metadata.internal.imaging.raster2.internal.css.StyleSheetContext;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.tokens.ParseErrors;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.tokens.Token;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.values.IdentValue;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.values.NumberValue;

public class CounterResetProperty extends LengthKeywordParser
{
    /**
     * Single-entry table for none, consulted with the raw identifier text, so the lookup is
     * case-sensitive.
     */
    private static KeyedList<CssValue> keywords = new KeyedList<CssValue>();

    static
    {
        keywords.add("none", Keywords.none);
    }

    @Override
    public String getName()
    {
        return "counter-reset";
    }

    @Override
    public Key getKey()
    {
        return Key.COUNTER_RESET;
    }

    @Override
    public KeyedList<CssValue> getKeywordTable()
    {
        return keywords;
    }

    /**
     * Each identifier and each number becomes its own item; for example c1 0 c2 gives IdentValue
     * c1, NumberValue 0 and IdentValue c2. An empty chain returns an empty sequence. A later
     * inherit or none drops the items gathered so far.
     */
    @Override
    public CssValue parse(Token token, StyleSheetContext context)
    {
        ValueSequence values = new ValueSequence();

        while (token != null )
        {
            switch (token.type())
            {
                case 12: // inherit
                    return Keywords.inherit;
                case 13: // number
                    values.add(new NumberValue(token.number(), (short) 1));
                    break;
                case 35: // identifier
                    if (keywords.get(token.text()) != null)
                    {
                        return Keywords.none;
                    }

                    // Identifiers not found in the table are kept as counter names.
                    values.add(IdentValue.fromIdent(token.text()));
                    break;
                default:
                    throw ParseErrors.unexpectedToken(token.type());
            }

            token = token.next();
        }

        return values;
    }
}
