/*
 * Holds an integer argument and writes it through the context, with getCommand and a false flag,
 * when it lies in 0 to 32767. The false flag is the only difference from ShortFlagToken's write,
 * which passes true.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.graphics.commands.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class ShortToken extends AbstractAttribute
{
    public final static int minValue = 0;
    public final static int maxValue = 32767;

    public final static String token = "*bV";
    public final static String tokenWithSeparator = "*b#V";

    /**
     * Left at the int default 0, which is in range, so a fresh token writes 0.
     */
    private int value;

    public ShortToken()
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
        String argument = StringHelper.substring(source, start, source.length() - 1 - start);
        this.value = IntFormatter.parse(argument);

        // Returns the parsed number, so "*b7V" gives 7 to the caller instead of the 0 that most
        // tokens return.
        return this.value;
    }

    @Override
    public void write(RenderContext2 ctx)
    {
        // validate
        if ((this.value >= 0) && (this.value <= 32767))
        {
            ctx.writeValue(getCommand(), this.value, false);
        }
    }

    @Override
    public String toString()
    {
        return new TextBuilder(StringHelper.concat(new String[]{PREFIX, StringHelper.replace(tokenWithSeparator, "#", IntFormatter.format(this.value))}))
                .toString();
    }
}
