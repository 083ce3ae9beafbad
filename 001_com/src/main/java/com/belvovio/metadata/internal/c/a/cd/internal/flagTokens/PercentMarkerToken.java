/*
 * A token that takes no argument and works like the end marker on write: it sets the context
 * marker to 1, applies it, and then clears the context state. parse ignores its input and always
 * returns 0.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.flagTokens;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.graphics.commands.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class PercentMarkerToken extends AbstractAttribute
{
    public final static String token = "%X";
    public final static String tokenWithSeparator = "%#X";

    public PercentMarkerToken()
    { }

    @Override
    public String getToken() { return token; }

    /**
     * The source text is never read, so no field depends on it.
     */
    @Override
    public int parse(String source) { return 0; }

    @Override
    public void write(RenderContext2 ctx)
    {
        ctx.setMarker(1);
        ctx.applyMarker();
        ctx.getState().clear();
    }

    @Override
    public String toString()
    {
        return StringHelper.concat(new String[]{PREFIX, "%-12345X"});
    }
}
