/*
 * Represents "(s#V" and its ")s#V" form. parse validates the prefix, setting the enabled flag, and
 * reads a float height. apply sets the height for the enabled or disabled font, and toString
 * writes ')' for '(' when the command is disabled.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class VerticalPitchCommand extends PclCommand {
    public static final float MIN_VALUE = 0.25F;
    public static final float MAX_VALUE = 999.75F;

    public static final String TOKEN = "(sV";
    public static final String TOKEN_WITH_ARG = "(s#V";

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
        // A value outside 0.25 to 999.75 is ignored, the same bounds FontSelectionCommand uses for
        // height. Unlike HorizontalPitchCommand, no font refresh follows.
        if (value < MIN_VALUE || value > MAX_VALUE)
            return;

        context.getFontSettings().setHeight(value, isEnabled());
    }

    @Override
    public String toString() {
        String baseVertical = formatNumber(value, numberFormat);
        return wrapValue(StringHelper.concatAll(new String[] { ESCAPE, StringHelper.replace(TOKEN_WITH_ARG, "#", baseVertical) }));
    }
}
