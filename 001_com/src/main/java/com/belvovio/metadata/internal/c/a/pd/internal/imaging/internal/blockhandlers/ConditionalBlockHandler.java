/*
 * Reads and writes a font-data record made of a 32-bit value followed by a font structure in one
 * of two layouts. When reading, the layout is chosen from the block size. When writing, it is
 * chosen from the runtime type of the stored font data, not from the size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.FontDataCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.LargeFontDataCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.structures.FontData;
import com.belvovio.metadata.internal.c.a.pd.internal.structures.LargeFontData;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.FontDataBlock;

public class ConditionalBlockHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] block, BinaryReader r, ReadOptions opt) {
        FontDataBlock tmp = new FontDataBlock(block[0]);
        tmp.setValue(r.readInt32());

        //blocks of at most 320 bytes after the first 12 use the regular font data layout,
        //larger ones the large font data layout
        FontData ftd = tmp.getSize() - 12 <= 320 ? FontDataCodec.read(r) : LargeFontDataCodec.read(r);

        tmp.setFontData(ftd);

        block[0] = tmp;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter w, WriteOptions opt) {
        // This is a direct cast, so any block that is not a FontDataBlock throws
        // ClassCastException here.
        FontDataBlock tmp = (FontDataBlock) block;
        w.writeInt32(tmp.getValue());

        // Only a LargeFontData instance goes through the large codec. Every other FontData is
        // written in the regular layout, after the value, as in the read order.
        if (tmp.getFontData() instanceof LargeFontData)
            LargeFontDataCodec.write(w, (LargeFontData) tmp.getFontData());
        else
            FontDataCodec.write(w, tmp.getFontData());
    }
}
