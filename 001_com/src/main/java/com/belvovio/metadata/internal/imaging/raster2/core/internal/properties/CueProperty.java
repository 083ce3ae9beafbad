/*
 * Expands the cue shorthand into cue-before and cue-after declarations instead of producing a
 * value of its own.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.properties;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.keys.Key;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.parsers.RuleKind;
import com.belvovio.metadata.internal.imaging.raster2.internal.css.StyleSheetContext;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.tokens.Declarations;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.tokens.ParseErrors;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.tokens.Token;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.tokens.TokenUtils;
import com.belvovio.metadata.internal.imaging.raster2.core.system.collections.Generic.ValueList;

public class CueProperty extends RuleKind
{
    @Override
    public String getName()
    {
        return "cue";
    }

    @Override
    public Key getKey()
    {
        return Key.CUE;
    }

    /**
     * splitArguments breaks the token chain into separate argument tokens, and more than two
     * throws a syntax error naming the third. A single argument is duplicated, so cue: none
     * declares cue-before: none and cue-after: none. Two arguments go to cue-before and cue-after
     * in order, both carrying the same important flag.
     */
    @Override
    public void apply(StyleSheetContext context, Declarations declarations, Token token, boolean important)
    {
        // [ <'cue-before'> || <'cue-after'> ]
        ValueList values = TokenUtils.splitArguments(token);
        if (values.size() > 2)
        {
            throw ParseErrors.syntaxError(values.get_Item(2).toString());
        }

        if (values.size() == 1)
        {
            values.addItem(values.get_Item(0));
        }

        declarations.add("cue-before", (Token) values.get_Item(0), important);
        declarations.add("cue-after", (Token) values.get_Item(1), important);
    }
}
