/*
 * Holds a float resolution for the "*tH" tag, which starts at -1 to mark it as not yet read. parse
 * fills it from arg using numberStyle, and apply passes it through ArgumentValidator.normalize
 * into the raster settings' horizontal resolution. toString formats it with numberFormat into
 * FORMAT_TAG.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens;

import com.belvovio.metadata.internal.imaging.formats.cad.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;

public class HorizontalResolutionCommand extends AbstractAttribute {
    public final static String TAG = "*tH";
    public final static String FORMAT_TAG = "*t#H";

    @Override
    public String getTag() {
        return "*tH";
    }

    /**
     * -1 means no value: apply skips anything not above -1, so a command that was never parsed or
     * set changes nothing.
     */
    private float horizontalResolution = -1f;

    public float getHorizontalResolution() {
        return horizontalResolution;
    }

    public void setHorizontalResolution(float value) {
        horizontalResolution = value;
    }

    @Override
    public int parse(String arg) {
        // There is no short-arg branch here, so arg must hold a number after its first two
        // characters.
        horizontalResolution = FloatFormatter.parse(
                StringHelper.substring(arg, 2, arg.length() - 1 - 2),
                numberStyle
        );

        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // 0 and 0.5 pass this test, while -1 and anything lower, such as -5, do not.
        // RasterSizeCommand's h field feeds the same setter.
        if (horizontalResolution > -1)
            context.getRasterSettings().setHorizontalResolution(ArgumentValidator.normalize(horizontalResolution));
    }

    @Override
    public String toString() {
        String formattedHorizontalResolution = FloatFormatter.format(horizontalResolution, numberFormat);
        return StringHelper.concat(
                new String[]{
                        AbstractAttribute.prefix,
                        StringHelper.replace(FORMAT_TAG, "#", formattedHorizontalResolution)
                });
    }
}
