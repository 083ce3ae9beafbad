/*
 * Expands border-width into the four side longhands. One to three values are padded to four by
 * copying earlier ones, more than four is an error, and the results are written to the sink in
 * top, right, bottom, left order with the shared importance flag.
 */
package com.belvovio.metadata.internal.css.properties;

public class BorderWidthProperty extends com.belvovio.metadata.internal.css.engine.core.internal.descriptors.ShorthandProperty
{
    @Override
    public String getName()
    {
        return "border-width";
    }

    @Override
    public int getId()
    {
        return 64;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public void applyTo(com.belvovio.metadata.internal.css.engine.core.internal.context.PropertyContext context, com.belvovio.metadata.internal.css.engine.core.internal.tokens.DeclarationSink sink, com.belvovio.metadata.internal.css.engine.core.internal.tokens.Token token, boolean important)
    {
        com.belvovio.metadata.internal.css.engine.core.Collections.Generic.IGenericList values = com.belvovio.metadata.internal.css.engine.core.internal.tokens.TokenUtils.split(token);

        // expand one to three values into top, right, bottom and left
        switch (values.size())
        {
            // One value fills all four sides: '2px' becomes 2px for top, right, bottom and left.
            case 1:
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(0));
                break;
            // Two values repeat as a pair: '1px 3px' gives top 1px, right 3px, bottom 1px and left
            // 3px.
            case 2:
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(1));
                break;
            // Three values copy the second one for left: '1px 2px 3px' gives left 2px.
            case 3:
                values.addItem(values.get_Item(1));
                break;
        }

        // Only lists longer than four are rejected, and the error reports the fifth token; exactly
        // four values pass through in the order given.
        if (values.size() > 4)
        {
            com.belvovio.metadata.internal.css.engine.core.internal.tokens.Token val = (com.belvovio.metadata.internal.css.engine.core.internal.tokens.Token) values.get_Item(4);

            throw error(val);
        }

        sink.add("border-top-width", (com.belvovio.metadata.internal.css.engine.core.internal.tokens.Token) values.get_Item(0), important);
        sink.add("border-right-width", (com.belvovio.metadata.internal.css.engine.core.internal.tokens.Token) values.get_Item(1), important);
        sink.add("border-bottom-width", (com.belvovio.metadata.internal.css.engine.core.internal.tokens.Token) values.get_Item(2), important);
        sink.add("border-left-width", (com.belvovio.metadata.internal.css.engine.core.internal.tokens.Token) values.get_Item(3), important);
    }
}
