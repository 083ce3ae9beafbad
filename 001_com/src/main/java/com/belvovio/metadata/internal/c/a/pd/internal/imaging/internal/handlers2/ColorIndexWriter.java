/*
 * Sets a brush's fill color from the shared color cache. read and depth-1 extended reads take a
 * 16-bit color index, skip the two bytes after it and look up the color. finish sets the brush
 * type to 2 and adds the brush to the renderer. Extended reads at any other depth leave the brush
 * unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.ChunkHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BrushStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ByteSink;

public class ColorIndexWriter implements ChunkHandler<BrushStyle> {
    @Override
    public final void read(LayerContext layerContext, BrushStyle any) {
        writeValue(layerContext, any);
    }

    @Override
    public final void readExtended(LayerContext layerContext, BrushStyle any, byte depth, int length) {
        if (depth == 1) {
            writeValue(layerContext, any);
        }
    }

    @Override
    public final void finish(LayerContext layerContext, BrushStyle any, int length) {
        any.setType((int)2);
        layerContext.getRenderer().add(any);
    }

    private static void writeValue(LayerContext layerContext, BrushStyle param) {
        int colorIndex = (int)((int)layerContext.getSource().readUInt16() & 0xFFFF);
        // Moves two bytes forward from the current position, past the data that follows the index.
        layerContext.getSourceStream().seek((long)2L, (int)1);
        param.setFillColor((ByteSink)((ByteSink)layerContext.getCache().getColors().get((int)colorIndex)));
    }
}
