/*
 * Expands the border shorthand by passing its whole token list unchanged to each of the four side
 * shorthands, top, right, bottom and left, in that order. Each side then splits the same tokens
 * into its own longhands, as BorderBottom does for the bottom side.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.markup.styling.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssShorthandProperty;
import com.belvovio.metadata.internal.css.parser.CssDeclarationSink;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.css.parser.CssTokenUtils;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;

public class Border extends CssShorthandProperty
{
    @Override
    public String getCssName()
    {
        return "border";
    }

    @Override
    public int getId()
    {
        return 32;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public void expand(CssContext context, CssDeclarationSink sink, CssToken cssToken, boolean important)
    {
        // The token chain becomes one list, and the same list object goes to all four addLonghand
        // calls. Every side therefore receives identical values and the same important flag.
        Collection2<CssToken> it = CssTokenUtils.toList(cssToken);

        addLonghand(sink, "border-top", it, important);
        addLonghand(sink, "border-right", it, important);
        addLonghand(sink, "border-bottom", it, important);
        addLonghand(sink, "border-left", it, important);
    }
}
