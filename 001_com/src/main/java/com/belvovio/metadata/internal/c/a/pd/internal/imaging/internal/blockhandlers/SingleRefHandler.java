/*
 * Converts a record whose payload is one item into an ItemBlock and back, decoding and encoding
 * the item with ItemCodec.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.ItemCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ItemBlock;

public class SingleRefHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] block, BinaryReader r, ReadOptions opt) {
        ItemBlock tmp = new ItemBlock(block[0]);
        // The whole payload is handed to ItemCodec. This handler adds no header or size check of
        // its own, so it always returns true.
        tmp.setItem(ItemCodec.read(r));
        block[0] = tmp;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter w, WriteOptions opt) {
        // The item taken from the ItemBlock after ValueConverter.tryCast is written with no
        // surrounding bytes, which matches the read layout.
        ItemCodec.write(w, (ValueConverter.tryCast(block, ItemBlock.class)).getItem());
    }
}
