/*
 * Turns a 0 or 1 from the token text into the context's repeat setting: 0 switches repeat on, 1
 * switches it off, and any other value leaves it unchanged.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclRaster;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.pclCore.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class ResetFlag extends AbstractAttribute {
    public static final String TOKEN_NAME = "*vN";
    public static final String TOKEN_PREFIX = "*v#N";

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
        // A three-character string, as long as the bare name "*vN", carries no number and is read
        // as 0, which turns repeat on.
        if (str.length() == 3) {
            value = 0;
        } else {
            value = IntFormatter.parse(StringHelper.substring(str, 2, str.length() - 1 - 2));
        }
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // PatternSettings maps its N value the same way.
        if (value == 0 || value == 1) {
            if (value == 0) {
                context.setRepeat(true);
            } else {
                context.setRepeat(false);
            }
        }
    }

    @Override
    public String toString() {
        String number = IntFormatter.format(value);
        return StringHelper.concat(new String[]{PREFIX, StringHelper.replace(TOKEN_PREFIX, "#", number)});
    }
}
