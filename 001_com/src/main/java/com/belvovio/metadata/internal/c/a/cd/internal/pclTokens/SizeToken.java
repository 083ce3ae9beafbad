/*
 * Works like ScaleToken but for the page size: parse reads a decimal number with PARSE_PROVIDER,
 * apply passes it through ArgumentValidator.convert to setSize, and toString formats it with
 * FORMAT_PROVIDER.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclTokens;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.pclCore.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class SizeToken extends AbstractAttribute {
    public static final String TOKEN_NAME = "&lU";
    public static final String TOKEN_PREFIX = "&l#U";

    private float value;

    @Override
    public String getName() {
        return TOKEN_NAME;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public int parse(String str) {
        String number = StringHelper.substring(str, 2, str.length() - 1 - 2);
        // Empty number text is not special-cased; it goes straight to FloatFormatter.parse.
        value = FloatFormatter.parse(number, PARSE_PROVIDER);
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        context.getPageState().setSize(ArgumentValidator.convert(value));
    }

    @Override
    public String toString() {
        String number = FloatFormatter.format(value, FORMAT_PROVIDER);
        // The fully qualified PREFIX is the same inherited constant the other tokens use.
        return StringHelper.concat(new String[]{com.belvovio.metadata.internal.c.a.cd.internal.pclCore.AbstractAttribute.PREFIX,
                StringHelper.replace(TOKEN_PREFIX, "#", number)});
    }
}
