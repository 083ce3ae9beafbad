/*
 * Models the EP command, which carries no data: parse ignores its argument, write asks the plotter
 * to finish the current path with the arguments false and 0, and toString always returns EP;.
 */
package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.graphics.plot.internal.base.AbstractAttribute;
import com.belvovio.metadata.internal.external.graphics.plot.internal.rendering.RenderContext;

public class EndPathCommand extends AbstractAttribute {
    public static final String TAG = "EP";

    @Override
    public String getTag() {
        return TAG;
    }


    @Override
    public int parse(String tagText) {
        return 0;
    }

    @Override
    public void write(RenderContext rc) {
        rc.getPlotter().finishPath(false, 0);
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[]{TAG, ";"});
    }
}
