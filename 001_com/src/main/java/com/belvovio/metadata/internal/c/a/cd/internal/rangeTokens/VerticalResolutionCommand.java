/*
 * Holds a float resolution for the "*tV" tag, which starts at -1 for not yet read. parse fills it
 * from arg using numberStyle, and apply passes it through ArgumentValidator.normalize into the
 * raster settings' vertical resolution. toString formats it with numberFormat into FORMAT_TAG.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens;

import com.belvovio.metadata.internal.imaging.formats.cad.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;

public class VerticalResolutionCommand extends AbstractAttribute {
    public final static String TAG = "*tV";
    public final static String FORMAT_TAG = "*t#V";

    @Override
    public String getTag() {
        return "*tV";
    }

    /**
     * -1 marks no value, and apply only acts on values above it.
     */
    private float verticalResolution = -1f;

    public float getVerticalResolution() {
        return verticalResolution;
    }

    public void setVerticalResolution(float value) {
        verticalResolution = value;
    }

    @Override
    public int parse(String arg) {
        // There is no three-character branch here, unlike some integer commands, so arg must carry
        // a number after its first two characters.
        verticalResolution = FloatFormatter.parse(
                StringHelper.substring(arg, 2, arg.length() - 1 - 2),
                numberStyle
        );

        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // 0 and 0.5 pass, while -1 fails, so an unparsed command leaves the vertical resolution as
        // it was. RasterSizeCommand's v field also reaches this setter.
        if (verticalResolution > -1)
            context.getRasterSettings().setVerticalResolution(ArgumentValidator.normalize(verticalResolution));
    }

    @Override
    public String toString() {
        String formattedVerticalResolution = FloatFormatter.format(verticalResolution, numberFormat);
        return StringHelper.concat(
                new String[]{
                        AbstractAttribute.prefix,
                        StringHelper.replace(FORMAT_TAG, "#", formattedVerticalResolution)
                });
    }
}
