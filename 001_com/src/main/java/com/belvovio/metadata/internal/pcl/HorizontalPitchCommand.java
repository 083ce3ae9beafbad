/*
 * Represents "(s#H" and its ")s#H" form. parse validates the prefix, which also sets the enabled
 * flag, and reads a float. apply sets the pitch for the enabled or disabled font and refreshes it.
 * toString writes the value back and turns '(' into ')' when the command is disabled.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class HorizontalPitchCommand extends PclCommand {
    public static final float MIN_VALUE = 0.1f;
    public static final float MAX_VALUE = 576f;

    public static final String TOKEN = "(sH";
    public static final String TOKEN_WITH_ARG = "(s#H";

    private float value;

    @Override
    public String getToken() {
        return TOKEN;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public int parse(String token) {

        validateToken(token);

        value = FloatFormatter.parse(StringHelper.substring(token, 2, token.length() - 1 - 2), formatProvider);

        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // A value outside 0.1 to 576 leaves the pitch as it was, but the font is still refreshed
        // below.
        if (value >= MIN_VALUE && value <= MAX_VALUE) {
            context.getFontSettings().setPitch(value, isEnabled());
        }
        context.refreshFont(isEnabled());
    }

    @Override
    public String toString() {
        String baseHorizontal = formatNumber(value, numberFormat);
        return wrapValue(StringHelper.concatAll(new String[] { ESCAPE, StringHelper.replace(TOKEN_WITH_ARG, "#", baseHorizontal) }));
    }
}
