package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.c.a.n.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileRecord;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.RecordList;
import com.belvovio.metadata.internal.c.a.n.internal.identity.Guid;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericCollection;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

/**
 * Provides controlled write access to List Content.
 */
class ListWriter extends ElementWriter<ListState, IfdWriter> {
    /**
     * Initializes new instance of the ListWriter class.
     *
     * @param writer Parent writer.
     */
    public ListWriter(IfdWriter writer) {
        super(writer);
    }

    /**
     * Render list content.
     *
     * @param list List content data.
     */
    @Override
    public void write(ListState list) {
        List<Guid> nodes = new List<Guid>();

        List<FileRecord> records =
                new List<FileRecord>();

        // The position is written in compact matrix form, unlike the page and item transforms.
        records.addItem(TagValueFactory.fromPalette(0x1C30, list.getFormat().copy()));

        records.addItem(TagValueFactory.fromCompactMatrix(0x1C65, list.getPosition().copy()));

        writeItems(records, nodes, list.getItems());

        getWriter().writeObject(new RecordList(records), list.getId(), 0x60007L, nodes);
        getWriter().registerObject(list.getId(), 1L);
    }

    /**
     * Saves collection items.
     *
     * @param records List of records to be supplemented.
     * @param nodes   List of nodes to be supplemented.
     * @param content StructureTree collection.
     */
    private void writeItems(IGenericCollection<FileRecord> records, List<Guid> nodes,
                   IGenericCollection<StructureTree> content) {
        // The count record is written even for an empty list, unlike PageWriter.writeChildItems.
        // Item ids follow in nodes, in the same order.
        records.addItem(
                TagValueFactory.fromValue(0x1C20, ValueConverter.convert(content.size(), 9)));

        for (StructureTree it : content) {
            nodes.addItem(it.getId());

            // A new writer is created for each item, and the item is written right after its id is
            // queued.
            new StructureTreeWriter(getWriter()).write(it);
        }
    }
}
