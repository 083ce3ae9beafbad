/*
 * Holds an integer scale for the "*rS" tag. parse reads it, and apply forwards it to the raster
 * settings when it is not below 0. toString rebuilds the tag with the number in place of '#'.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens;

import com.belvovio.metadata.internal.imaging.formats.cad.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class RasterScaleCommand extends AbstractAttribute {
    public final static String TAG = "*rS";
    public final static String FORMAT_TAG = "*r#S";

    @Override
    public String getTag() {
        return "*rS";
    }

    /**
     * -1 marks a scale that was never set, and apply skips it.
     */
    private int scale = -1;

    public int getScale() {
        return scale;
    }

    public void setScale(int value) {
        scale = value;
    }

    @Override
    public int parse(String arg) {
        scale = IntFormatter.parse(StringHelper.substring(arg, 2, arg.length() - 1 - 2));
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // 0 is applied; only negative values are ignored.
        if (scale > -1)
            context.getRasterSettings().setScale(scale);
    }

    @Override
    public String toString() {
        return StringHelper.concat(
                new String[]{
                        AbstractAttribute.prefix,
                        StringHelper.replace(FORMAT_TAG, "#", IntFormatter.format(scale))
                });
    }
}
