/*
 * Reads and writes a list of tab stops: a 32-bit count, that many items through TabStopCodec, and
 * an 8-byte trailer. Reading and writing use the same order, and writing fills the trailer with
 * zeros where reading skips it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.TabStopCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.structures.TabStop;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.TabStopListBlock;

public class ItemArrayHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] block, BinaryReader r, ReadOptions opt) {
        TabStopListBlock tmp = new TabStopListBlock(block[0]);

        //read TabStop items
        int count = r.readInt32();
        // The count is bounded by the block size, so a corrupt header cannot request a huge array;
        // for example, a 40-byte block accepts at most 40 items. A negative or larger count
        // returns false and leaves block[0] unchanged.
        if (count < 0 || count > block[0].getSize())
            return false;
        TabStop[] arr = new TabStop[count];
        for (int i = 0; i < arr.length; i++)
            arr[i] = TabStopCodec.read(r);
        tmp.setTabStops(arr);

        //skip 8 bytes
        r.getBaseStream().seek(8L, 1);

        block[0] = tmp;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter w, WriteOptions opt) {
        TabStopListBlock tmp = ValueConverter.tryCast(block, TabStopListBlock.class);
        // The count written is the array length, so it always matches the number of items written
        // after it.
        w.writeInt32(tmp.getTabStops().length);
        for (TabStop ts : tmp.getTabStops())
            TabStopCodec.write(w, ts);
        //write 8 zero bytes
        w.write(new byte[8]);
    }
}
