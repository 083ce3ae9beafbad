/*
 * Carries no value: parse ignores arg and reports 0, apply switches the context's raster flag off,
 * and toString returns the shared prefix followed by "*rC".
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens;

import com.belvovio.metadata.internal.imaging.formats.cad.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class RasterFlagOffCommand extends AbstractAttribute {
    public final static String TAG = "*rC";
    public final static String TAG_COPY = "*rC";

    @Override
    public String getTag() {
        return "*rC";
    }

    @Override
    public int parse(String arg) {
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // This always passes false, whatever arg parse was given; RasterFlagOnCommand makes the
        // matching call with true.
        context.setRasterFlag(false);
    }

    @Override
    public String toString() {
        return StringHelper.concat(
                new String[]{
                        AbstractAttribute.prefix,
                        TAG_COPY
                });
    }
}
