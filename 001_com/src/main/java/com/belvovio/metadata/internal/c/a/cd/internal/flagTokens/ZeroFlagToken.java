/*
 * Holds one integer argument parsed from the token text and turns it into the context's zero flag
 * on write. Exactly 0 sets the flag, and any other value clears it. toString puts the value in
 * place of '#' in tokenWithSeparator.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.flagTokens;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.graphics.commands.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class ZeroFlagToken extends AbstractAttribute
{
    public final static String token = "&sC";
    public final static String tokenWithSeparator = "&s#C";

    private int value;

    public ZeroFlagToken()
    {
        // -1 marks an unset value; if it is written unchanged, it clears the zero flag.
        this.value = -1;
    }

    @Override
    public String getToken() { return token; }

    public int getValue()
    {
        return this.value;
    }
    public void setValue(int value)
    {
        this.value = value;
    }

    @Override
    public int parse(String source)
    {
        int start = 2;
        // Skips the two leading characters and leaves out the final letter. For "&s0C" (4
        // characters) the arguments are start 2 and count 4 - 1 - 2 = 1, which covers "0".
        String argument = StringHelper.substring(source, start, source.length() - 1 - start);
        this.value = IntFormatter.parse(argument);

        return 0;
    }

    @Override
    public void write(RenderContext2 ctx)
    {
        // encode flag
        if (this.value == 0)
        {
            ctx.setZeroFlag(true);
        }
        else
        {
            ctx.setZeroFlag(false);
        }
    }

    @Override
    public String toString()
    {
        return StringHelper.concat(new String[]{PREFIX, StringHelper.replace(tokenWithSeparator, "#", IntFormatter.format(value))});
    }
}
