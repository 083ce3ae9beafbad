/*
 * Holds an integer read from the token text and writes it back in token form; apply leaves the
 * render context unchanged, so the value reaches other code only through getValue and toString.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclTokens;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.pclCore.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class StyleToken extends AbstractAttribute {
    public static final String TOKEN_NAME = "&lS";
    public static final String TOKEN_PREFIX = "&l#S";

    private int value;

    @Override
    public String getName() {
        return TOKEN_NAME;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int parse(String str) {
        // No range check or empty-text handling; whatever IntFormatter.parse returns is stored.
        value = IntFormatter.parse(StringHelper.substring(str, 2, str.length() - 1 - 2));
        if (value > 0) {
            ;
        }
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
    }

    @Override
    public String toString() {
        String number = IntFormatter.format(value);
        return StringHelper.concat(new String[]{PREFIX, StringHelper.replace(TOKEN_PREFIX, "#", number)});
    }
}
