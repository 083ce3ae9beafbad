/*
 * Reads a FloatBlock record, which is a point table followed by one index coordinate, and files it
 * in the context cache under its 16-bit record id.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.readers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.BlockDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.ChunkHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.structures.FloatBlock;

public class ColorIndexReader extends BlockDecoder implements ChunkHandler<FloatBlock> {
    @Override
    public final void readRecord(LayerContext context, FloatBlock targetObject) {
        // Version 1 records clamp the point count at 5 bytes per point.
        targetObject.setPoints(readColorTable(context, 5));
        targetObject.setIndex(context.getSource().readCoordinate());
    }

    @Override
    public final void readChunk(LayerContext context, FloatBlock targetObject, byte token, int chunkLength) {
        // Only token 1 is read here, with points clamped at 9 bytes each; readWith seeks past the
        // chunk of any other token.
        if (token == 0x01) {
            targetObject.setPoints(readColorTable(context, 9));
            targetObject.setIndex(context.getSource().readCoordinate());
        }
    }

    @Override
    public final void store(LayerContext context, FloatBlock targetObject, int recordId) {
        context.getCache().getFloatBlocks().put(recordId & 0xffff, targetObject);
    }
}
