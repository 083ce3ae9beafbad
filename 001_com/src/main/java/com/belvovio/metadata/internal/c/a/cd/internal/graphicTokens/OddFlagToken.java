/*
 * Reads one digit after the leading character and turns it into the context's odd flag on write.
 * Positive odd values set the flag, and every other value clears it. toString puts the value in
 * place of '#' in tokenWithSeparator.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens;

import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.graphics.commands.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class OddFlagToken extends AbstractAttribute {

    public final static String token = "%A";
    public final static String tokenWithSeparator = "%#A";
    private int value;

    public OddFlagToken() {
        this.value = -1;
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
        int start = 1;
        // Only index 1 is read, so "%12A" yields 1 and the second digit is ignored. Source text
        // shorter than two characters makes charAt throw.
        char ch = source.charAt(start);
        this.value = IntFormatter.parse(CharHelper.asString(ch));

        return 0;
    }

    @Override
    public void write(RenderContext2 ctx) {
        // encode flag
        if ((this.value > 0) && (this.value % 2) == 1) {
            // 3 sets the flag here, while 2 or the unset -1 falls to the else branch and clears
            // it.
            ctx.setOddFlag(true);
        } else {
            ctx.setOddFlag(false);
        }
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[]{PREFIX, StringHelper.replace(tokenWithSeparator, "#", IntFormatter.format(value))});
    }
}
