/*
 * Holds an integer compression value for the "*bM" tag. parse fills it, and apply passes it to the
 * context's raster settings only when it is between 0 and 5. toString writes the tag back with the
 * number in place of '#'.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens;

import com.belvovio.metadata.internal.imaging.formats.cad.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class CompressionCommand extends AbstractAttribute {
    public final static int MIN_VALUE = 0;
    public final static int MAX_VALUE = 5;
    public static final String TAG = "*bM";
    public static final String FORMAT_TAG = "*b#M";

    @Override
    public String getTag() {
        return "*bM";
    }

    private int compression;

    public int getCompression() {
        return compression;
    }

    public void setCompression(int value) {
        compression = value;
    }

    @Override
    public int parse(String arg) {
        // A three-character arg has no number, so compression becomes 0, which lies inside the
        // accepted range.
        if (arg.length() == 3)
            compression = 0;
        else
            compression = IntFormatter.parse(StringHelper.substring(arg, 2, arg.length() - 1 - 2));

        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // A value outside 0..5, such as 6, leaves the raster settings' compression as it was.
        if (compression >= MIN_VALUE && compression <= MAX_VALUE)
            context.getRasterSettings().setCompression(compression);
    }

    @Override
    public String toString() {
        return StringHelper.concat(
                new String[]{
                        AbstractAttribute.prefix,
                        StringHelper.replace(FORMAT_TAG, "#", IntFormatter.format(compression))
                });
    }
}
