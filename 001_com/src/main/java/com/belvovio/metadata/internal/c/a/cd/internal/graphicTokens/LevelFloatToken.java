/*
 * Holds one float argument taken from between the two leading characters and the final letter. On
 * write it sets the graphics L value, in converted units, only when the value is between 0 and
 * 32767 inclusive. toString formats the value with FORMAT and puts it in place of '#'.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.graphics.commands.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class LevelFloatToken extends AbstractAttribute
{
    public final static float minValue = 0f;
    public final static float maxValue = 32767f;

    public final static String token = "*\u0441L";
    public final static String tokenWithSeparator = "*c#L";

    /**
     * The constructor leaves this at 0f, which is in range, so an unparsed token still writes L as
     * 0.
     */
    private float value;

    public LevelFloatToken()
    { }

    @Override
    public String getToken() { return token; }

    public float getValue()
    {
        return this.value;
    }
    public void setValue(float value)
    {
        this.value = value;
    }

    @Override
    public int parse(String source)
    {
        int start = 2;
        // For "*c40L" (5 characters) the arguments are start 2 and count 5 - 1 - 2 = 2, which
        // covers "40".
        String argument = StringHelper.substring(source, start, source.length() - 1 - start);
        this.value = FloatFormatter.parse(argument, PARSE_STYLE);

        return 0;
    }

    @Override
    public void write(RenderContext2 ctx)
    {
        // validate
        if ((this.value >= 0f) && (this.value <= 32767f))
        {
            ctx.getGraphics().setL(ArgumentValidator.toUnits(this.value));
        }
    }

    @Override
    public String toString()
    {
        String arg = FloatFormatter.format(this.value, FORMAT);
        return StringHelper.concat(new String[]{PREFIX, StringHelper.replace(tokenWithSeparator, "#", arg)});
    }
}
