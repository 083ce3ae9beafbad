/*
 * Holds one integer argument found between a single leading character and the final letter. On
 * write it passes the value to the context level only when it is from -1 to 3 inclusive. toString
 * puts the current value in place of '#' in tokenWithSeparator.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.graphics.commands.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class LevelToken extends AbstractAttribute
{
    public final static float minValue = -1f;
    public final static float maxValue = 3f;

    public final static String token = "%B";
    public final static String tokenWithSeparator = "%#B";

    private int value;

    public LevelToken()
    { this.value = 0; }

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
        int start = 1;
        // Only one leading character is skipped, so the count is the length minus 2. "%-1B" gives
        // start 1 and count 2, which covers "-1".
        String argument = StringHelper.substring(source, start, source.length() - 1 - start);
        this.value = IntFormatter.parse(argument);

        return 0;
    }

    @Override
    public void write(RenderContext2 ctx)
    {
        // validate
        if ((this.value >= -1f) && (this.value <= 3f))
        {
            // The int is compared with float bounds. A value of 4 or -2 is dropped without
            // changing the level.
            ctx.setLevel(this.value);
        }
    }

    @Override
    public String toString()
    {
        return StringHelper.concat(new String[]{PREFIX, StringHelper.replace(tokenWithSeparator, "#", IntFormatter.format(this.value))});
    }
}
