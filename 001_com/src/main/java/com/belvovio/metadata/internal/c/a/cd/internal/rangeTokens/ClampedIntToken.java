/*
 * Holds an integer argument limited to 0 through 3 and always writes it to the context's clamped
 * value. Before writing, write replaces any out-of-range value with 0. toString puts the current
 * value in place of '#'.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.graphics.commands.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class ClampedIntToken extends AbstractAttribute
{
    public final static int minValue = 0;
    public final static int maxValue = 3;

    public final static String token = "*rA";
    public final static String tokenWithSeparator = "*r#A";

    private int value;

    public ClampedIntToken()
    { }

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
        // The count is the length minus 3. "*r2A" (4 characters) gives start 2 and count 1, which
        // covers "2".
        String argument = StringHelper.substring(source, start, source.length() - 1 - start);
        this.value = IntFormatter.parse(argument);

        return 0;
    }

    @Override
    public void write(RenderContext2 ctx)
    {
        // reset out-of-range value
        if ((this.value < 0) || (this.value > 3))
        {
            // The field itself is overwritten, so after a value of 5 is written, getValue and
            // toString report 0.
            this.value = 0;
        }

        // encode value
        ctx.setClampedValue(this.value);
    }

    @Override
    public String toString()
    {
        return StringHelper.concat(new String[]{PREFIX, StringHelper.replace(tokenWithSeparator, "#", IntFormatter.format(this.value))});
    }
}
