/*
 * Reads a BrushFill's inherited header and its style fields from the layer source, and passes the
 * fill to the renderer on commit. read takes the header and then the style in one pass. Chunk code
 * 1 reads only the header and code 2 only the style, both through the same helpers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks2;

import com.belvovio.metadata.internal.c.a.pd.internal.content.BrushFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.ChunkHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.HandlerBase;

public class StyleHandler extends HandlerBase implements ChunkHandler<BrushFill> {
    @Override
    public final void read(LayerContext c, BrushFill block) {
        super.readHeader(c);
        readStyle(c, block);
    }

    @Override
    public final void readChunk(LayerContext c, BrushFill block, byte code, int length) {
        if (code == 1) {
            super.readHeader(c);
        }
        else if (code == 2) {
            readStyle(c, block);
        }
    }

    @Override
    public final void commit(LayerContext c, BrushFill block, int index) {
        c.getRenderer().addBrushFill(block);
    }

    /**
     * Layout: four floats X1, Y1, X2 and Y2, then Int32 color1, color2 and wrap mode, then one
     * flag byte, read in exactly this order.
     */
    private static void readStyle(LayerContext c, BrushFill block) {
        BinaryReader r = c.getSource();
        block.setX1(r.readSingle());
        block.setY1(r.readSingle());
        block.setX2(r.readSingle());
        block.setY2(r.readSingle());
        block.setColor1(r.readInt32());
        block.setColor2(r.readInt32());
        block.setWrapMode(r.readInt32());
        // Any nonzero byte counts as enabled, so 0x01 and 0x80 both give true.
        block.setEnabled((r.readByte() & 0xff) != 0);
    }
}
