/*
 * Represents the "*c#D" escape, a number with no data block. apply stores the number as the soft
 * font manager's current font id, and SoftFontCommand reads it back through getFontId when copying
 * a font, so this command has to be applied first.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class FontIdCommand extends PclCommand {
    public static final String TOKEN = "*cD";
    public static final String TOKEN_WITH_ARG = "*c#D";

    private int value = 0;

    @Override
    public String getToken() {
        return "*cD";
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int parse(String currentToken) {
        value = IntFormatter.parse(StringHelper.substring(currentToken, 2, currentToken.length() - 1 - 2));
        // Returns 0 rather than the parsed number, unlike the commands that carry data.
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        context.getSoftFontManager().setFontId(value);
    }

    @Override
    public String toString() {
        return StringHelper.concatAll(new String[] { ESCAPE, StringHelper.replace(TOKEN_WITH_ARG, "#", IntFormatter.format(value)) });
    }
}
