/*
 * Reads a BlockBase's inherited header and its property set from the layer source, and passes the
 * block to the renderer on commit. The single-pass read takes the header and then the properties,
 * while chunk codes 1 and 2 read the same two parts separately.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks2;

import com.belvovio.metadata.internal.c.a.pd.internal.content.BlockBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.ChunkHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.HandlerBase;

public class DescriptorHandler extends HandlerBase implements ChunkHandler<BlockBase> {
    @Override
    public final void read(LayerContext c, BlockBase block) {
        super.readHeader(c);
        // The single-pass form passes 5 to readProperties, whereas chunk code 2 passes 9, so the
        // two paths do not call it the same way.
        block.setProperties(super.readProperties(c, 5));
    }

    @Override
    public final void readChunk(LayerContext c, BlockBase block, byte code, int length) {
        if (code == 1) {
            super.readHeader(c);
        }
        else if (code == 2) {
            block.setProperties(readProperties(c, 9));
        }
    }

    @Override
    public final void commit(LayerContext c, BlockBase block, int index) {
        c.getRenderer().addBlock(block);
    }
}
