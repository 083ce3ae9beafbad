/*
 * Records the version argument given to parse as a subpath index and, on render, resets the canvas
 * for some index values.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.path;

import com.belvovio.metadata.internal.lib.image.psd.internal.content.ResourceStore;
import com.belvovio.metadata.internal.lib.image.psd.internal.reading.OperandRecorder;
import com.belvovio.metadata.internal.lib.image.psd.internal.reading.OperatorReader;
import com.belvovio.metadata.internal.lib.image.psd.internal.rendering.RenderContext;

/**
 Defines new subpath
 */
public class SubpathIndexOperator implements PathOperator {

    /**
     * Written only by parse and read only by render; because it defaults to 0, rendering before
     * parse leaves the canvas alone.
     */
    private int index;

    @Override
    public final void parse(OperandRecorder recorder, OperatorReader reader, String operatorName, int version, ResourceStore resources) {
        // Reading subpath index
        index = version;
    }
    @Override
    public final void render(RenderContext psdRenderContext) {
        // indices other than 0 and 1 reset the canvas
        if (index != 0 && index != 1){
            psdRenderContext.getCanvas().reset();
        }
    }
}
