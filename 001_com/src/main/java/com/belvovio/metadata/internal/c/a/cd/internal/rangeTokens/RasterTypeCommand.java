/*
 * Holds an integer raster type for the "*rT" tag. parse reads it, and apply forwards it to the
 * raster settings when it is not negative. toString writes it back in place of '#' in FORMAT_TAG.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens;

import com.belvovio.metadata.internal.imaging.formats.cad.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class RasterTypeCommand extends AbstractAttribute {
    public final static String TAG = "*rT";
    public final static String FORMAT_TAG = "*r#T";

    @Override
    public String getTag() {
        return "*rT";
    }

    /**
     * The field starts at Java's default 0, which passes apply's test, so apply without parse
     * still sets type 0.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int value) {
        type = value;
    }

    @Override
    public int parse(String arg) {
        // There is no short-arg branch here, so arg must carry digits after its first two
        // characters.
        type = IntFormatter.parse(StringHelper.substring(arg, 2, arg.length() - 1 - 2));
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        if (type > -1)
            context.getRasterSettings().setRasterType(type);
    }

    @Override
    public String toString() {
        return StringHelper.concat(
                new String[]{
                        AbstractAttribute.prefix,
                        StringHelper.replace(FORMAT_TAG, "#", IntFormatter.format(type))
                });
    }
}
