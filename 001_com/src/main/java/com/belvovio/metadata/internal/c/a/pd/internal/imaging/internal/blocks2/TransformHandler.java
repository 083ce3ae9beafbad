/*
 * Reads a header and six matrix values into a PathSegment and adds it to the renderer's path
 * segments on commit. read does the header and then the matrix in one pass. Chunk codes 1 and 2
 * read them separately through the same inherited and private helpers, and other codes read
 * nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks2;

import com.belvovio.metadata.internal.c.a.pd.internal.content.PathSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.ChunkHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.HandlerBase;

public class TransformHandler extends HandlerBase implements ChunkHandler<PathSegment> {
    @Override
    public final void read(LayerContext c, PathSegment block) {
        super.readHeader(c);
        readMatrix(c, block);
    }

    @Override
    public final void readChunk(LayerContext c, PathSegment block, byte code, int length) {
        if (code == 1) {
            super.readHeader(c);
        }
        else if (code == 2) {
            readMatrix(c, block);
        }
    }

    @Override
    public final void commit(LayerContext c, PathSegment point, int index) {
        c.getRenderer().addPathSegment(point);
    }

    /**
     * Six floats in fixed order: M11, M12, M21, M22, then OffsetX and OffsetY; reordering the
     * setters would swap matrix entries.
     */
    private static void readMatrix(LayerContext c, PathSegment block) {
        BinaryReader r = c.getSource();
        block.setM11(r.readSingle());
        block.setM12(r.readSingle());
        block.setM21(r.readSingle());
        block.setM22(r.readSingle());
        block.setOffsetX(r.readSingle());
        block.setOffsetY(r.readSingle());
    }
}
