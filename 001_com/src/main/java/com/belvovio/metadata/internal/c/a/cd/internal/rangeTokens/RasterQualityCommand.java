/*
 * Holds an integer value for the "*tR" tag. parse reads it from arg, and apply passes it to the
 * raster settings' setResolution only when it equals one of the six PRESET constants. toString
 * writes it back in place of '#' in FORMAT_TAG.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens;

import com.belvovio.metadata.internal.imaging.formats.cad.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class RasterQualityCommand extends AbstractAttribute {
    /**
     * apply accepts exactly these six values, not the whole range between the smallest and the
     * largest.
     */
    public final static int PRESET_75 = 75;
    public final static int PRESET_100 = 100;
    public final static int PRESET_150 = 150;
    public final static int PRESET_200 = 200;
    public final static int PRESET_300 = 300;
    public final static int PRESET_600 = 600;

    public final static String TAG = "*tR";
    public final static String FORMAT_TAG = "*t#R";

    @Override
    public String getTag() {
        return "*tR";
    }

    private int quality;

    public int getQuality() {
        return quality;
    }

    public void setQuality(int value) {
        quality = value;
    }

    @Override
    public int parse(String arg) {
        // There is no three-character branch here, so arg is expected to hold digits after its
        // first two characters.
        String rawValue = StringHelper.substring(arg, 2, arg.length() - 1 - 2);
        quality = IntFormatter.parse(rawValue);

        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // For example, 300 is applied, while 250 or the default 0 leaves the resolution unchanged.
        if (quality == PRESET_75 || quality == PRESET_100 ||
                quality == PRESET_150 || quality == PRESET_200 ||
                quality == PRESET_300 || quality == PRESET_600)
            context.getRasterSettings().setResolution(quality);
    }

    @Override
    public String toString() {
        return StringHelper.concat(
                new String[]{
                        AbstractAttribute.prefix,
                        StringHelper.replace(FORMAT_TAG, "#", IntFormatter.format(quality))
                });
    }
}
