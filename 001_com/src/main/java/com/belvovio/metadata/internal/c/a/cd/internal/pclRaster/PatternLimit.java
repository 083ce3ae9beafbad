/*
 * Carries a pattern id: parse reads it from the token text, and apply makes it the pattern state's
 * id when it lies in range.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclRaster;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.pclCore.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class PatternLimit extends AbstractAttribute {
    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 32767;

    public static final String TOKEN_NAME = "*cG";
    public static final String TOKEN_PREFIX = "*c#G";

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
        // There is no empty check here, so empty text goes straight to IntFormatter.parse.
        value = IntFormatter.parse(StringHelper.substring(str, 2, str.length() - 1 - 2));
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // The lower bound is exclusive, so 0 is ignored even though MIN_VALUE is 0; 32767 is the
        // largest id passed on.
        if (value > 0 && value <= 32767) {
            context.getPatterns().setPatternId(value);
        }
    }

    @Override
    public String toString() {
        String number = IntFormatter.format(value);
        return StringHelper.concat(new String[]{PREFIX, StringHelper.replace(TOKEN_PREFIX, "#", number)});
    }
}
