/*
 * Reads and writes a ColorBlock body: a point through IntPointIo, a color through ColorCodec, then
 * a 32-bit color index. read replaces the block in b[0] with the typed block and always returns
 * true. write emits the three fields in the same order, so any change to the layout must be
 * matched on both sides.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.ColorCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntPointIo;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ColorBlock;

public class ColorBlockHandler extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] b, BinaryReader r, ReadOptions o) {
        // The new ColorBlock is made from the block the caller placed in b[0], and it goes back
        // into that slot.
        ColorBlock block = new ColorBlock(b[0]);

        block.setPoint(IntPointIo.readPoint(r));
        block.setColor(ColorCodec.readColor(r));
        block.setColorIndex(r.readInt());
        b[0] = block;
        return true;
    }

    @Override
    public void write(ByteBlock ByteBlock, BinaryWriter w, WriteOptions o) {
        ColorBlock block = ValueConverter.tryCast(ByteBlock, ColorBlock.class);

        IntPointIo.writePoint(w, block.getPoint());
        ColorCodec.writeColor(w, block.getColor());
        // The index is written last because read takes it after the color.
        w.writeInt(block.getColorIndex());
    }
}
