/*
 * Builds an ItemState from the records of the node held by the inherited ContentReader state.
 * readItem walks the node's record list once and dispatches on each record's property id.
 * RecordValueReader decodes the scalar records, and the brush record pulls referenced child
 * objects through the object reader and the shared id queue. Any other id goes to
 * readCommonProperty, and read returns the same result through the base Element2 type.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileRecord;
import com.belvovio.metadata.internal.c.a.n.internal.identity.Guid;

/**
 Provides a facility to read the item content.
 */
class ItemReader extends ContentReader {
    public ItemReader(RevisionNode revision, ReadOptions options, Guid id) {
        super(revision, options, id);
    }

    /**
     Reads item content.

     @return ItemState instance with populated data.
     */
    public ItemState readItem() {
        ItemState item = new ItemState(getNode().getId());
        for (FileRecord rec : getNode().getRecordList().getRecords()) {
            switch (rec.getPropertyId().getValue()) {
                case 0x1C03: { // Flags
                    item.setFlags(RecordValueReader.readByte(rec));
                    break;
                }
                case 0x1C20: { // Brush
                    // The record's reference count sets how many referenced objects are read from
                    // the shared id queue, and the two object type ids listed are passed to
                    // readObjects.
                    item.getBrush().addAll(
                        getObjectReader().readObjects(getIdQueue(), getOptions(), rec.getReferenceCount(),
                            0x60019L, 0x6000DL));
                    break;
                }
                case 0x1D7A: { // Transform
                    item.setTransform(RecordValueReader.readMatrix(rec).copy());
                    break;
                }
                case 0x1D96: { // Visible flag
                    item.setVisible(RecordValueReader.readBoolean(rec));
                    break;
                }
                case 0x1DDB: { // Enabled flag
                    item.setEnabled(RecordValueReader.readBoolean(rec));
                    break;
                }
                default: {
                    readCommonProperty(item, rec);
                    break;
                }
            }
        }
        return item;
    }

    @Override
    public Element2 read() {
        return readItem();
    }
}
