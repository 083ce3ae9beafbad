/*
 * Expands the border-color shorthand into four per-side colour declarations. expandShorthand
 * splits the value into tokens, rejects more than four and pads shorter lists to four entries. It
 * then sends one declaration per side to the sink, each carrying the same important flag.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.runtime.system.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.css.parser.CssDeclarationSink;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.css.parser.CssTokenUtils;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssShorthandProperty;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;

public class BorderColorProperty extends CssShorthandProperty
{

    @Override
    public String getName()
    {
        return "border-color";
    }

    @Override
    public int getId()
    {
        return 40;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public void expandShorthand(CssContext context, CssDeclarationSink declarationSink, CssToken token, boolean important)
    {
        Collection2<CssToken> tokens = CssTokenUtils.splitValues(token);
        // The fifth token's text goes into the error, so "a b c d e" reports "e".
        if (tokens.size() > 4)
        {
            throw unexpectedToken(tokens.get_Item(4).getText());
        }
        // Missing sides repeat the given ones: top, right, bottom, left
        switch (tokens.size())
        {
        case 1:
            tokens.addItem(tokens.get_Item(0));
            tokens.addItem(tokens.get_Item(0));
            tokens.addItem(tokens.get_Item(0));
            break;
        // Two values: [red, blue] becomes [red, blue, red, blue], so bottom copies top and left
        // copies right.
        case 2:
            tokens.addItem(tokens.get_Item(0));
            tokens.addItem(tokens.get_Item(1));
            break;
        case 3:
            // Three values: left copies right, the second token.
            tokens.addItem(tokens.get_Item(1));
            break;
        }
        // These declaration names match the ones the per-side properties report from getName, such
        // as "border-bottom-color".
        declarationSink.addDeclaration("border-top-color", tokens.get_Item(0), important);
        declarationSink.addDeclaration("border-right-color", tokens.get_Item(1), important);
        declarationSink.addDeclaration("border-bottom-color", tokens.get_Item(2), important);
        declarationSink.addDeclaration("border-left-color", tokens.get_Item(3), important);
    }

}
