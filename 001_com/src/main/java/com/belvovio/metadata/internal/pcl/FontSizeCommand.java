/*
 * Represents the "*c#E" escape, whose number apply stores as the soft font manager's character
 * code. toString writes it back, so a value of 65 gives "*c65E" after ESCAPE.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class FontSizeCommand extends PclCommand {
    public static final String TOKEN = "*cE";
    public static final String TOKEN_WITH_ARG = "*c#E";

    private int value = 0;

    @Override
    public String getToken() {
        return "*cE";
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int parse(String currentToken) {
        // Returns 0 rather than the parsed number, as the other commands without data do.
        value = IntFormatter.parse(StringHelper.substring(currentToken, 2, currentToken.length() - 1 - 2));
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        context.getSoftFontManager().setCharacterCode(value);
    }

    @Override
    public String toString() {
        return StringHelper.concatAll(new String[] { ESCAPE, StringHelper.replace(TOKEN_WITH_ARG, "#", IntFormatter.format(value)) });
    }
}
