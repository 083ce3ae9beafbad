/*
 * A token that takes no argument. On write it copies the current state position value into the
 * graphics K value, which has the same effect as a composite token whose t is 0. parse reads
 * nothing, and toString always emits the fixed zero-argument form.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.graphics.commands.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class DefaultTimeToken extends AbstractAttribute
{
    public final static String token = "*cT";
    public final static String tokenWithSeparator = "*c0T";

    public DefaultTimeToken()
    { }

    @Override
    public String getToken() { return token; }

    /**
     * Always 0, matching the 0 in the text that toString emits.
     */
    public int getDefaultValue()
    {
        return 0;
    }

    @Override
    public int parse(String source) { return 0; }

    @Override
    public void write(RenderContext2 ctx)
    {
        ctx.getGraphics().setK(ctx.getState().getPosition().getValue());
    }

    @Override
    public String toString()
    {
        return StringHelper.concat(new String[]{PREFIX, "*c0T"});
    }
}
