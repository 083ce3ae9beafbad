/*
 * Holds an integer flag for the "*rF" tag. parse reads it, and apply hands it to the raster
 * settings' setFlag without a range check. toString puts it back in place of '#' in FORMAT_TAG.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens;

import com.belvovio.metadata.internal.imaging.formats.cad.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class RasterFlagCommand extends AbstractAttribute {
    public final static String TAG = "*rF";
    public final static String FORMAT_TAG = "*r#F";

    @Override
    public String getTag() {
        return "*rF";
    }

    private int flagValue;

    public int getFlagValue() {
        return flagValue;
    }

    public void setFlagValue(int value) {
        flagValue = value;
    }

    @Override
    public int parse(String arg) {
        // Three characters means the tag carries no number, so the flag is 0 and substring is not
        // reached.
        if (arg.length() == 3) {
            flagValue = 0;

            return 0;
        }

        String rawValue = StringHelper.substring(arg, 2, arg.length() - 1 - 2);
        flagValue = IntFormatter.parse(rawValue);

        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // Every value is passed on, including the 0 left by a bare tag and the 0 a fresh instance
        // starts with.
        context.getRasterSettings().setFlag(flagValue);
    }

    @Override
    public String toString() {
        return StringHelper.concat(
                new String[]{
                        AbstractAttribute.prefix,
                        StringHelper.replace(FORMAT_TAG, "#", IntFormatter.format(flagValue))
                });
    }
}
