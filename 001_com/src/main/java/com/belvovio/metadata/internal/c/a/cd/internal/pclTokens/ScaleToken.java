/*
 * Sets the page scale from a decimal number in the token text, parsing it with the inherited
 * PARSE_PROVIDER and writing it back with FORMAT_PROVIDER.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclTokens;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.pclCore.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class ScaleToken extends AbstractAttribute {
    public static final String TOKEN_NAME = "&lZ";
    public static final String TOKEN_PREFIX = "&l#Z";

    /**
     * Stored as a float so fractional values such as 1.5 can be held, unlike the integer tokens.
     */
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
        value = FloatFormatter.parse(number, PARSE_PROVIDER);
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // The float goes through ArgumentValidator.convert before reaching setScale; no range is
        // checked here.
        context.getPageState().setScale(ArgumentValidator.convert(value));
    }

    @Override
    public String toString() {
        String number = FloatFormatter.format(value, FORMAT_PROVIDER);
        return StringHelper.concat(new String[]{PREFIX, StringHelper.replace(TOKEN_PREFIX, "#", number)});
    }
}
