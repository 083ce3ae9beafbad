/*
 * Holds an integer y offset for the "*bY" tag. parse reads it, and apply passes it to the raster
 * settings' setYOffset only when it lies inside the bounds. toString rebuilds the tag with the
 * number in place of '#'.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens;

import com.belvovio.metadata.internal.imaging.formats.cad.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

//[0 0x7FFF]
public class RasterYOffsetCommand extends AbstractAttribute {
    public final static int MIN_VALUE = 0;
    public final static int MAX_VALUE = 32767;
    public static final String TAG = "*bY";
    public static final String FORMAT_TAG = "*b#Y";

    @Override
    public String getTag() {
        return "*bY";
    }

    /**
     * The field defaults to 0, the lower bound, so apply without parse writes 0.
     */
    private int yOffset;

    public int getYOffset() {
        return yOffset;
    }

    public void setYOffset(int value) {
        yOffset = value;
    }

    @Override
    public int parse(String arg) {
        yOffset = IntFormatter.parse(StringHelper.substring(arg, 2, arg.length() - 1 - 2));
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // The check is inclusive: 0 and 32767 are applied, 32768 is not. RasterTimeCommand's years
        // field feeds the same setter under the same bounds.
        if (yOffset >= MIN_VALUE && yOffset <= MAX_VALUE)
            context.getRasterSettings().setYOffset(yOffset);
    }

    @Override
    public String toString() {
        return StringHelper.concat(
                new String[] {
                        AbstractAttribute.prefix,
                        StringHelper.replace(FORMAT_TAG, "#", IntFormatter.format(yOffset))
                });
    }
}
