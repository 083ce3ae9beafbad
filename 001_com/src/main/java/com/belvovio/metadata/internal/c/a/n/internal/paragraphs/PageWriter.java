/*
 * Serialises a PageContent into one record list plus an ordered list of referenced node ids, then
 * hands both to the parent IfdWriter under object type id 0x6000D. The helper calls write child
 * objects (string properties, brush, elements, child items) as their records are added, and each
 * appends its ids to the shared nodes list.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.c.a.n.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileRecord;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.RecordList;
import com.belvovio.metadata.internal.c.a.n.internal.identity.Guid;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericCollection;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

/**
 * Provides controlled write access to page content.
 */
class PageWriter extends ContentWriter<PageContent> {
    public PageWriter(IfdWriter writer) {
        super(writer);
    }

    /**
     * Writes page content.
     *
     * @param page Page content data.
     */
    @Override
    public void write(PageContent page) {
        // Ids are appended in the same order as the records that refer to them. PageReader
        // dequeues references in record order, so reordering these calls would pair ids with the
        // wrong records.
        List<Guid> nodes = new List<Guid>();

        List<FileRecord> records =
                new List<FileRecord>();

        records.addItem(TagValueFactory.fromMatrix(0x1D7A, page.getTransform()));

        writeStringProperty(records, nodes, page.getPrefix(), 0x1D79);
        writeStringProperty(records, nodes, page.getName(), 0x1D78);

        records.addItem(TagValueFactory.fromMatrix(0x1D09, page.getBaseTransform().copy()));
        records.addItem(TagValueFactory.fromByte(0x1C03, page.getFlags()));

        writeChildren(records, nodes, page.getBrush());
        writeChildren(records, nodes, page.getElements());
        writeChildItems(records, nodes, page.getChildItems());

        writeBoolean(records, 0x1CB2, page.isTitleTime());
        writeBoolean(records, 0x1CB4, page.isTitleDate());
        writeBoolean(records, 0x1D0C, page.isDeletable());
        writeBoolean(records, 0x1C34, page.isRightToLeft());

        getWriter().writeObject(new RecordList(records), page.getId(), 0x6000DL, nodes);
    }

    /**
     * Saves collection items.
     *
     * @param records List of records to be supplemented.
     * @param nodes   List of nodes to be supplemented.
     * @param content ChildItem collection.
     */
    private void writeChildItems(IGenericCollection<FileRecord> records, IGenericCollection<Guid> nodes,
                   IGenericCollection<ChildItem> content) {
        // An empty collection writes no 0x1C26 record at all, so the reader finds no child-items
        // record instead of a zero count.
        if (content.size() == 0)
            return;

        // The record holds the item count converted by ValueConverter, so three child items give a
        // count of 3 followed by three ids appended below.
        records.addItem(
                TagValueFactory.fromValue(0x1C26, ValueConverter.convert(content.size(), 9)));

        // A single ChildWriter is reused for every item.
        ChildWriter childWriter = new ChildWriter(getWriter());

        for (ChildItem it : content) {
            nodes.addItem(it.getId());

            childWriter.write(it);
        }
    }
}
