/*
 * Carries no value: parse ignores arg and reports 0, apply switches the context's raster flag on,
 * and toString returns the shared prefix followed by "*rB".
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens;

import com.belvovio.metadata.internal.imaging.formats.cad.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class RasterFlagOnCommand extends AbstractAttribute {
    public final static String TAG = "*rB";
    public final static String TAG_COPY = "*rB";

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public int parse(String arg) {
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // This always passes true, whatever arg parse was given; RasterFlagOffCommand makes the
        // matching call with false.
        context.setRasterFlag(true);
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
