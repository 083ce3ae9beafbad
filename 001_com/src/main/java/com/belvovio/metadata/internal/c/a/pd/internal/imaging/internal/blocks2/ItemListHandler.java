/*
 * Builds a CompoundBlock from the layer source and hands it to the renderer on commit. Both read
 * and chunk code 2 go through readItems. That method reads the block's geometry and name, then
 * links the block to an item list already held in the layer cache by index. read also takes the
 * inherited header first, as chunk code 1 does on its own.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks2;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.content.BitmapInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.content.CompoundBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.ChunkHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.HandlerBase;

public class ItemListHandler extends HandlerBase implements ChunkHandler<CompoundBlock> {
    @Override
    public final void read(LayerContext c, CompoundBlock block) {
        super.readHeader(c);
        readItems(c, block);
    }

    @Override
    public final void readChunk(LayerContext c, CompoundBlock folder, byte code, int length) {
        if (code == 1) {
            super.readHeader(c);
        }
        else if (code == 2) {
            readItems(c, folder);
        }
    }

    @Override
    public final void commit(LayerContext c, CompoundBlock block, int index) {
        c.getRenderer().addCompoundBlock(block);
    }

    /**
     * The items are not in the stream: the trailing UInt16 is an index into the cache's item
     * lists, so the list must be stored before this block is read.
     */
    private static void readItems(LayerContext c, CompoundBlock block) {
        BinaryReader r = c.getSource();
        block.setBounds(r.readRectangle());
        block.setClipBounds(r.readRectangle());
        block.setName(r.readString());
        block.setKind(r.readUInt16());

        int index = r.readUInt16();
        ObjectList items = (ObjectList) c.getCache().getItemLists().get(index);
        // A null entry at that index leaves the block's items as they were; otherwise the list is
        // turned into a BitmapInfo array.
        if (items != null) {
            block.setItems((BitmapInfo[]) items.toArray(new BitmapInfo[0]));
        }
    }
}
