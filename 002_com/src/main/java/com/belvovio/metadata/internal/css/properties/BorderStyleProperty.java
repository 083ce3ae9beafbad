/*
 * Expands the border-style shorthand into the four per-side longhands. applyStyles turns the token
 * chain into a list and fills it up to four entries by the CSS side-repeat rule. It rejects a
 * fifth token, then writes the top, right, bottom and left declarations to the sink, each with the
 * same important flag.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.shaded.html.core.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssShorthandProperty;
import com.belvovio.metadata.internal.css.parser.CssDeclarationSink;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.css.parser.CssTokenUtils;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;

public class BorderStyleProperty extends CssShorthandProperty
{
    public BorderStyleProperty()
    {
    }

    @Override
    public String getPropertyName()
    {
        return "border-style";
    }

    @Override
    public int getPropertyId()
    {
        return 57;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public void applyStyles(CssContext context, CssDeclarationSink sink, CssToken token, boolean important)
    {
        Collection2<CssToken> list = CssTokenUtils.toTokenList(token);
        // Expand one to three values into top, right, bottom, left
        switch (list.size())
        {
            // One value is copied to all sides: solid gives [solid, solid, solid, solid].
            case 1:
                list.addItem(list.get_Item(0));
                list.addItem(list.get_Item(0));
                list.addItem(list.get_Item(0));
                break;
            // Two values become [a, b, a, b], so the first covers top and bottom and the second
            // covers right and left.
            case 2:
                list.addItem(list.get_Item(0));
                list.addItem(list.get_Item(1));
                break;
            // Three values become [a, b, c, b], so left repeats right.
            case 3:
                list.addItem(list.get_Item(1));
                break;
            default:
                break;
        }
        // Four values pass unchanged. For five or more, the fifth token is reported as unexpected
        // before any declaration is written.
        if (list.size() > 4)
        {
            throw createUnexpectedTokenException((CssToken) list.get_Item(4));
        }
        sink.setDeclaration("border-top-style", (CssToken) list.get_Item(0), important);
        sink.setDeclaration("border-right-style", (CssToken) list.get_Item(1), important);
        sink.setDeclaration("border-bottom-style", (CssToken) list.get_Item(2), important);
        sink.setDeclaration("border-left-style", (CssToken) list.get_Item(3), important);
    }
}
