/*
 * Holds one float argument and, on write, sets the graphics X position in scaled units when the
 * value is between 0 and 32767 inclusive. toString formats the value with FORMAT_ALT and puts it
 * in place of '#' in tokenWithSeparator.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.graphics.commands.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class XFloatToken extends AbstractAttribute
{
    public final static float minValue = 0f;
    public final static float maxValue = 32767f;

    public final static String token = "*cX";
    public final static String tokenWithSeparator = "*c#X";

    /**
     * Defaults to 0f, which is in range, so writing an unparsed token sets X to the scaled form of
     * 0.
     */
    private float value;

    public XFloatToken()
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
        // For "*c100X" (6 characters) the arguments are start 2 and count 6 - 1 - 2 = 3, which
        // covers "100".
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
            ctx.getGraphics().setX(ArgumentValidator.toScaledUnits(this.value));
        }
    }

    @Override
    public String toString()
    {
        String arg = FloatFormatter.format(this.value, FORMAT_ALT);
        return StringHelper.concat(new String[]{PREFIX, StringHelper.replace(tokenWithSeparator, "#", arg)});
    }
}
