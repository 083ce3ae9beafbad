/*
 * A token that takes no argument. parse reads nothing and returns 0. write sets the context marker
 * to 1, applies it, and then clears the context state. toString rebuilds the text as PREFIX
 * followed by the token.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.flagTokens;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.graphics.commands.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class EndMarkerToken extends AbstractAttribute
{
    public final static String token = "E";

    public EndMarkerToken()
    { }

    @Override
    public String getToken() { return token; }

    @Override
    public int parse(String source) { return 0; }

    @Override
    public void write(RenderContext2 ctx)
    {
        // The marker is set before it is applied, and the state is cleared only after the apply
        // call.
        ctx.setMarker(1);
        ctx.applyMarker();
        ctx.getState().clear();
    }

    @Override
    public String toString()
    {
        return StringHelper.concat(new String[]{PREFIX, token});
    }
}
