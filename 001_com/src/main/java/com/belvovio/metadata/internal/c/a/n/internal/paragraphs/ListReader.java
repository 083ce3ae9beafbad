/*
 * Builds a ListState from one node's records. The palette and matrix records are decoded directly,
 * and the items record is resolved into StructureTree children read through the object reader and
 * the shared id queue. Ids not handled here go to readCommonProperty, and read returns the same
 * ListState as Element2.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileRecord;
import com.belvovio.metadata.internal.c.a.n.internal.identity.Guid;

/**
 Provides a facility to read the list content.
 */
class ListReader extends ContentReader {
    public ListReader(RevisionNode revision, ReadOptions options, Guid id) {
        super(revision, options, id);
    }

    /**
     Reads list.

     @return ListState instance with populated data.
     */
    public ListState readList() {
        ListState list = new ListState(getNode().getId());
        for (FileRecord rec : getNode().getRecordList().getRecords()) {
            switch (rec.getPropertyId().getValue()) {
                case 0x1C30: { // Format
                    list.setFormat(RecordValueReader.readPalette(rec));
                    break;
                }
                case 0x1C65: { // Position
                    list.setPosition(RecordValueReader.readMatrix(rec));
                    break;
                }
                case 0x1C20: { // Items
                    // Each returned object is cast to StructureTree, so an object of any other
                    // class raises ClassCastException. Items are appended in the order readObjects
                    // returns them.
                    for (Element2 it : getObjectReader().readObjects(
                        getIdQueue(), getOptions(), rec.getReferenceCount(), 0x60008L)) {
                        list.getItems().addItem((StructureTree) it);
                    }
                    break;
                }
                default: {
                    readCommonProperty(list, rec);
                    break;
                }
            }
        }
        return list;
    }

    @Override
    public Element2 read() {
        return readList();
    }
}
