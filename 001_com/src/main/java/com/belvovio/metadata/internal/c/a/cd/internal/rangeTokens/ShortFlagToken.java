/*
 * Holds an integer argument and, on write, forwards it through the context with the command from
 * getCommand and a true flag, but only for values from 0 to 32767. Unlike most of these tokens,
 * parse returns the parsed value instead of 0.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.graphics.commands.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class ShortFlagToken extends AbstractAttribute {

    public final static int minValue = 0;
    public final static int maxValue = 32767;
    public final static String token = "*bW";
    public final static String tokenWithSeparator = "*b#W";
    private int value;

    public ShortFlagToken() {
    }

    @Override
    public String getToken() {
        return token;
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int parse(String source) {
        int start = 2;
        String argument = StringHelper.substring(source, start, source.length() - 1 - start);
        this.value = IntFormatter.parse(argument);

        // The caller receives the number itself, for example 42 for "*b42W". A parsed 0 looks the
        // same as the 0 that other tokens return.
        return this.value;
    }

    @Override
    public void write(RenderContext2 ctx) {
        // validate
        if ((this.value >= 0) && (this.value <= 32767)) {
            // Negative values or values above 32767 write nothing at all.
            ctx.writeValue(getCommand(), this.value, true);
        }
    }

    @Override
    public String toString() {
        return new TextBuilder(StringHelper.concat(new String[]{PREFIX, StringHelper.replace(tokenWithSeparator, "#", IntFormatter.format(this.value))}))
                .toString();
    }
}
