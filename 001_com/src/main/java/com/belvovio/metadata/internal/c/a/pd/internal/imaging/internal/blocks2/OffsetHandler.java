/*
 * Reads a rectangle into an OptionalValue and passes it to the renderer as an offset on commit.
 * Both the single-pass read and chunk code 1 skip 4 bytes before the rectangle. Other codes read
 * nothing and leave the value as it was, and commit forwards getValue() directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks2;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.OptionalValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.ChunkHandler;

public class OffsetHandler implements ChunkHandler<OptionalValue<RectangleF2>> {
    @Override
    public final void read(LayerContext c, OptionalValue<RectangleF2> value) {
        c.getSourceStream().seek(4, 1);
        value.setValue(c.getSource().readRectangle());
    }

    @Override
    public final void readChunk(LayerContext c, OptionalValue<RectangleF2> value, byte code, int length) {
        if (code == 1) {
            c.getSourceStream().seek(4, 1);
            value.setValue(c.getSource().readRectangle());
        }
    }

    @Override
    public final void commit(LayerContext c, OptionalValue<RectangleF2> value, int index) {
        c.getRenderer().addOffset(value.getValue());
    }
}
