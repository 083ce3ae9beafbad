/*
 * Reads and writes an ExtendedListBlock body: an id-like value through IntegerCodec, a 32-bit int,
 * two unsigned 32-bit fields, an item count, and then that many ItemRecords handled by
 * ItemSerializer. Both directions take an item base offset 8 bytes before the position where the
 * body starts and pass it with the constant 2 to ItemSerializer. That way items are placed
 * relative to the same point whether they are read or written. write handles at most one item.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers.ItemSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ItemRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ExtendedListBlock;

import java.util.ArrayList;
import java.util.List;

public class ExtendedListBlockHandler extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] b, BinaryReader r, ReadOptions o) {
        // This is taken before any field is read, matching the point where write takes it; a body
        // that starts at position 108 gives a base of 100.
        long itemBaseOffset = r.getStream().getPosition() - 8;

        ExtendedListBlock block = new ExtendedListBlock(b[0]);

        block.setValue(IntegerCodec.readInteger(r));
        block.setIntValue(r.readInt());
        block.setLongValue(r.readUInt32());
        block.setFlags(r.readUInt32());

        int itemCount = r.readInt();
        List<ItemRecord> itemList = new ArrayList<ItemRecord>();

        for (int i = 0; i < itemCount; i++) {
            // Each item gets a new serializer, and all of them share the same base offset and
            // constant.
            itemList.add(new ItemSerializer(itemBaseOffset, 2).read(r));
        }

        ItemRecord[] itemRecords = itemList.toArray(new ItemRecord[0]);

        block.setItems(itemRecords);

        b[0] = block;
        return true;
    }

    @Override
    public void write(ByteBlock ByteBlock, BinaryWriter w, WriteOptions o) {
        // A plain cast is used here, so a block of any other type throws ClassCastException.
        ExtendedListBlock block = (ExtendedListBlock) (ByteBlock);
        ItemRecord[] itemRecords = block.getItems();

        if (itemRecords.length > 1) {
            // more than one item: flag the options instead of writing
            o.status = 2;
            // Nothing of this block is written on this path; only o.status records that it was
            // skipped.
            return;
        }

        // This is taken before the first field is written so that it lines up with the offset read
        // computes.
        long itemBaseOffset = w.getStream().getPosition() - 8;

        IntegerCodec.writeInteger(w, block.getValue());
        w.writeInt(block.getIntValue());
        w.writeUInt32(block.getLongValue());
        w.writeUInt32(block.getFlags());

        // Given the check above, this count is always 0 or 1.
        w.writeInt(itemRecords.length);

        ItemSerializer serializer = new ItemSerializer(itemBaseOffset, 2);

        for (int i = 0; i < itemRecords.length; i++) {
            serializer.write(w, itemRecords[i]);
        }
    }
}
