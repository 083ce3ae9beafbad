/*
 * Carries a pattern level from 0 to 4: parse reads it from the token text, apply passes it to the
 * context's pattern state, and toString writes it back in token form.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclRaster;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.pclCore.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class PatternLevel extends AbstractAttribute {
    /**
     * apply checks the same bounds with literals, so changing these constants alone does not
     * change what is accepted.
     */
    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 4;

    public static final String TOKEN_NAME = "*vT";
    public static final String TOKEN_PREFIX = "*v#T";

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
        String number = StringHelper.substring(str, 2, str.length() - 1 - 2);
        // Empty number text becomes level 0.
        if (number.length() > 0) {
            value = IntFormatter.parse(number);
        } else {
            value = 0;
        }

        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // Out-of-range values such as 5 or -1 are dropped without error and setPatternLevel is not
        // called.
        if (value >= 0 && value <= 4) {
            context.getPatterns().setPatternLevel(value);
        }
    }

    @Override
    public String toString() {
        String number = IntFormatter.format(value);
        return StringHelper.concat(new String[]{PREFIX, StringHelper.replace(TOKEN_PREFIX, "#", number)});
    }
}
