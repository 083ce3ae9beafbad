/*
 * Expands the margin shorthand into the margin-top, margin-right, margin-bottom and margin-left
 * declarations, each sent to the sink with the same important flag. The token chain is split into
 * items and padded to four by the CSS repetition rule. The four items are then emitted in top,
 * right, bottom, left order.
 */
package com.belvovio.metadata.internal.css.properties;

public class MarginProperty extends com.belvovio.metadata.internal.common.html.engine.internal.propertytypes.ShorthandProperty
{
    @Override
    public String getName()
    {
        return "margin";
    }

    @Override
    public int getId()
    {
        return 162;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public void expand(final com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext context, final com.belvovio.metadata.internal.css.parser.CssDeclarationSink sink, final com.belvovio.metadata.internal.css.parser.CssToken token, final boolean important)
    {
        final com.belvovio.metadata.internal.common.html.engine.Collections.Generic.List tokens = com.belvovio.metadata.internal.css.parser.CssTokenUtils.collectItems(token);
        // Fill the missing sides the CSS way: top, right, bottom, left
        switch (tokens.size())
        {
            case 1:
                tokens.addItem(tokens.get_Item(0));
                tokens.addItem(tokens.get_Item(0));
                tokens.addItem(tokens.get_Item(0));
                break;
            case 2:
                tokens.addItem(tokens.get_Item(0));
                tokens.addItem(tokens.get_Item(1));
                break;
            case 3:
                tokens.addItem(tokens.get_Item(1));
                break;
            default:
                break;
        }
        // With more than four items, the fifth item is reported through unexpectedValue, and no
        // declaration reaches the sink because the check runs before any addDeclaration call.
        if (tokens.size() > 4)
        {
            throw unexpectedValue((com.belvovio.metadata.internal.css.parser.CssToken) tokens.get_Item(4));
        }
        sink.addDeclaration("margin-top", (com.belvovio.metadata.internal.css.parser.CssToken) tokens.get_Item(0), important);
        sink.addDeclaration("margin-right", (com.belvovio.metadata.internal.css.parser.CssToken) tokens.get_Item(1), important);
        sink.addDeclaration("margin-bottom", (com.belvovio.metadata.internal.css.parser.CssToken) tokens.get_Item(2), important);
        sink.addDeclaration("margin-left", (com.belvovio.metadata.internal.css.parser.CssToken) tokens.get_Item(3), important);
    }
}
