/*
 * Decodes a palette record into packed opaque ARGB integers: three 32-bit header values, the last
 * being the color count, then four bytes per color. Writing emits no bytes and only sets the write
 * options' version to 2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.PaletteBlock;

public class PaletteHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] block, BinaryReader r, ReadOptions opt) {
        PaletteBlock tmp = new PaletteBlock(block[0]);
        tmp.setFirstValue(r.readInt32());
        tmp.setSecondValue(r.readInt32());
        tmp.setColorCount(r.readInt32());
        // Each color takes four bytes, so the count times 4 is checked against the block size. The
        // multiplication is done in long arithmetic so it cannot overflow.
        if (tmp.getColorCount() < 0 || (long) tmp.getColorCount() * 4L > block[0].getSize())
            return false;

        int[] colors = new int[tmp.getColorCount()];
        for (int i = 0; i < colors.length; i++) {
            r.readByte(); //skipped
            byte b = r.readByte(); //blue
            byte g = r.readByte(); //green
            byte red = r.readByte();
            // Masking with 0xFF stops negative bytes from sign-extending. For example, after the
            // skipped byte, 0x10, 0x20 and 0x30 read as blue, green and red give 0xFF302010, with
            // alpha fixed at 255.
            colors[i] = (255 << 24) | ((red & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
        }
        tmp.setColors(colors);

        block[0] = tmp;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter w, WriteOptions opt) {
        opt.version = 2;
    }
}
