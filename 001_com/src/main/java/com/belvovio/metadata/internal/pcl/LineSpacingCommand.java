/*
 * Represents the "&k#S" escape, mapping its code to a pitch: 0 gives 10, 2 gives 16.66, 4 gives
 * 12, and any other code is ignored. It extends AbstractAttribute directly, so it has no enabled
 * flag of its own and uses the one from the context.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lib.shared.drawing.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class LineSpacingCommand extends AbstractAttribute {
    public static final String TOKEN = "&kS";
    public static final String TOKEN_WITH_ARG = "&k#S";

    private int value;

    @Override
    public String getToken() {
        return TOKEN;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int parse(String currentToken) {
        value = IntFormatter.parseFormatted(StringHelper.substring(currentToken, 2, 1), formatProvider);
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        if (value != 0 && value != 2 && value != 4) {
            return;
        }

        // Code 0 keeps this default, while code 2, for example, replaces it with 16.66 below.
        float lineSpacing = 10f;

        if (value == 2) {
            lineSpacing = 16.66f;
        } else if (value == 4) {
            lineSpacing = 12f;
        }

        // The enabled state comes from the context, not from the parsed token.
        boolean enabled = context.isEnabled();
        context.getFontSettings().setPitch(lineSpacing, enabled);
        context.refreshFont(enabled);
    }

    @Override
    public String toString() {
        String vString = formatNumber(value, numberFormat);

        return StringHelper.concatAll(new String[] { ESCAPE, StringHelper.replace(TOKEN_WITH_ARG, "#", vString) });
    }
}
