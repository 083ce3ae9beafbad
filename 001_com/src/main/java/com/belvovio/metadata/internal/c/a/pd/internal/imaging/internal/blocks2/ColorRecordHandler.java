/*
 * Decodes a Bounds value from coded chunks of the layer source and adds it to the cache's bounds
 * on commit. Only the chunked path works: read throws NotSupportedException, chunk 4 sets the type
 * and chunk 5 the four edges, and other codes read nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks2;

import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Bounds;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.ChunkHandler;

public class ColorRecordHandler implements ChunkHandler<Bounds> {
    @Override
    public final void read(LayerContext c, Bounds color) {
        throw new NotSupportedException();
    }

    @Override
    public final void readChunk(LayerContext c, Bounds color, byte code, int length) {
        BinaryReader r = c.getSource();
        if (code == 4) {
            // The mask turns the signed byte into 0..255, so a stored 0xFF gives 255 rather than
            // -1.
            color.setType(r.readByte() & 0xff);
        }
        else if (code == 5) {
            // Each edge is an unsigned 32-bit value divided by 10000, read in the order left, top,
            // right, bottom; for example a raw 25000 gives 2.5f.
            color.setLeft((float)(r.readUInt32() & 0xffffffffL) / 10000f);
            color.setTop((float)(r.readUInt32() & 0xffffffffL) / 10000f);
            color.setRight((float)(r.readUInt32() & 0xffffffffL) / 10000f);
            color.setBottom((float)(r.readUInt32() & 0xffffffffL) / 10000f);
        }
    }

    @Override
    public final void commit(LayerContext c, Bounds color, int index) {
        c.getCache().addBounds(color);
    }
}
