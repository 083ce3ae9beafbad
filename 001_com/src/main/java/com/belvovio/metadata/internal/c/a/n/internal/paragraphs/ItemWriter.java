package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileRecord;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.RecordList;
import com.belvovio.metadata.internal.c.a.n.internal.identity.Guid;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

/**
 * Provides controlled write access to Item Content.
 */
class ItemWriter extends ContentWriter<ItemState> {
    /**
     * Initializes new instance of the ItemWriter class.
     *
     * @param writer Parent writer.
     */
    public ItemWriter(IfdWriter writer) {
        super(writer);
    }

    /**
     * Render Item content.
     *
     * @param item Item content data.
     */
    @Override
    public void write(ItemState item) {
        // Child ids are gathered in the order their records are written, so the reader can dequeue
        // them in the same order.
        List<Guid> nodes = new List<Guid>();

        List<FileRecord> records =
                new List<FileRecord>();

        records.addItem(TagValueFactory.fromMatrix(0x1D7A, item.getTransform()));

        // Brush entries are written between the transform and the flags.
        writeChildren(records, nodes, item.getBrush());

        records.addItem(TagValueFactory.fromByte(0x1C03, item.getFlags()));

        // Visible and Enabled are not written, so they read back as false.
        getWriter().writeObject(new RecordList(records), item.getId(), 0x60019L, nodes);
    }
}
