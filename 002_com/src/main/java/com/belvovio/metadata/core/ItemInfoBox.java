/*
 * Holds the 'iinf' box's list of item entries. readFields reads a count whose width depends on the
 * version, then parses that many child 'infe' boxes through the reader. Callers can remove entries
 * by id or append a new entry with the next id, and writeFields writes the count and each entry
 * again.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.c.c;

class ItemInfoBox extends FullBox {
    ItemInfoBox(long offset, long size, String type, boolean largeSize, HeifMetaReader reader) {
        super(offset, size, type, largeSize, reader);
    }

    private IReadOnlyList<ItemInfoEntry> items;

    public final IReadOnlyList<ItemInfoEntry> getItems() {
        return items;
    }

    private void setItems(IReadOnlyList<ItemInfoEntry> value) {
        items = value;
    }

    public final void removeItem(long itemId) {
        ensureRead();
        ReadOnlyList<ItemInfoEntry> entries = (ReadOnlyList<ItemInfoEntry>)getItems();
        // Walks backwards so that removeAt2 never shifts an entry that has not been checked yet,
        // and removes every entry with the id, including duplicates.
        for (int i = entries.getCount() - 1; i >= 0; --i) {
            if (c.toUInt32(Long.valueOf(entries.get_Item(i).getItemId()), 10) == c.toUInt32(Long.valueOf(itemId), 10)) {
                entries.removeAt2(i);
            }
        }
    }

    public final long addItem(String itemType, String contentType) {
        ensureRead();
        // The new id is the last entry's id plus one, or 1 when the list is empty; for example, a
        // last id of 7 gives 8.
        long result = getItems().getCount() == 0 ? 1 : c.toUInt32(Long.valueOf(c.toUInt32(Long.valueOf(getItems().get_Item(getItems().getCount() - 1).getItemId()), 10) + 1), 10);
        ((ReadOnlyList<ItemInfoEntry>)getItems()).addItem2(new ItemInfoEntry(result, itemType, contentType, getContainer()));
        return result;
    }

    @Override
    protected void readFields() {
        super.readFields();
        long count;
        getStream().seek(getDataOffset(), 0);
        // Version 0 stores a 16-bit entry count, and any later version stores a 32-bit count.
        if (c.toInt32(Byte.valueOf(getVersion()), 6) == 0) {
            count = c.toUInt32(getReader().readUInt16(getStream(), 2), 8);
        } else {
            count = getReader().readUInt32(getStream(), 4);
        }
        // Each child box needs at least an 8-byte header, so a 40-byte payload can hold at most 5
        // entries, and a larger count is rejected before the loop.
        if (count > getDataSize() / 8) {
            throw new InvalidFormatException("The item count exceeds the size of the 'iinf' box");
        }
        ReadOnlyList<ItemInfoEntry> items = new ReadOnlyList<ItemInfoEntry>();
        {
            for (int i = 0; i < c.toUInt32(count, 10); ++i) {
                // Each entry is read as a full box and then skipped by its own size, so any unread
                // trailing bytes do not break the next read.
                HeifBox infe = getContainer().readBox2();
                infe.load();
                getStream().seek(infe.getOffset() + infe.getLongSize(), 0);
                items.addItem2((ItemInfoEntry)infe);
            }
            setItems(items);
        }
    }

    @Override
    protected void writeFields(p stream) {
        // The count is written with the same width that readFields expects for this version.
        if (c.toInt32(Byte.valueOf(getVersion()), 6) == 0) {
            getReader().writeUInt16(stream, c.toUInt16(getItems().getCount(), 9));
        } else {
            getReader().writeUInt32(stream, c.toUInt32(Integer.valueOf(getItems().getCount()), 9));
        }
        for (int i = 0; i < getItems().getCount(); i++) {
            getItems().get_Item(i).writeBox(stream);
        }
    }
}
