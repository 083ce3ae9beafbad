/*
 * Builds a PageContent from one node's records in a single pass over the record list.
 * RecordValueReader decodes the scalar properties: flags, booleans, indents and matrices. The
 * elements, brush and child-item records resolve referenced objects through the object reader,
 * while the name and prefix records each dequeue one id from the same queue. Because every
 * reference comes from that shared queue, references are consumed in the order their records
 * appear. Ids not handled here go to readCommonProperty, and read returns the page as Element2.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileRecord;
import com.belvovio.metadata.internal.c.a.n.internal.identity.Guid;

/**
 Provides a facility to read the page content.
 */
class PageReader extends ContentReader {
    public PageReader(RevisionNode revision, ReadOptions options, Guid id) {
        super(revision, options, id);
    }

    /**
     Reads page content.

     @return PageContent instance with populated data.
     */
    public PageContent readPage() {
        PageContent page = new PageContent(getNode().getId());
        for (FileRecord rec : getNode().getRecordList().getRecords()) {
            switch (rec.getPropertyId().getValue()) {
                case 0x1C03: { // Flags
                    page.setFlags(RecordValueReader.readByte(rec));
                    break;
                }
                case 0x1C1F: { // Elements
                    // The record's reference count sets how many referenced objects are read, and
                    // five object type ids are passed for the page elements.
                    page.getElements().addAll(getObjectReader().readObjects(getIdQueue(), getOptions(),
                        rec.getReferenceCount(), 0x6000EL, 0x60022L, 0x60011L, 0x60035L, 0x60014L));
                    break;
                }
                case 0x1C20: { // Brush
                    page.getBrush().addAll(getObjectReader().readObjects(getIdQueue(), getOptions(),
                        rec.getReferenceCount(), 0x60019L, 0x6000DL, 0x120001L));
                    break;
                }
                case 0x1C26: { // Child items
                    // Only results that are ChildItem instances, as selected by
                    // EnumerableHelper.ofType, are added to the child items.
                    page.getChildItems().addRange(EnumerableHelper.ofType(ChildItem.class,
                        getObjectReader().readObjects(getIdQueue(), getOptions(), rec.getReferenceCount(),
                            0x60012L)));
                    break;
                }
                case 0x1C34: { // Right to left
                    page.setRightToLeft(RecordValueReader.readBoolean(rec));
                    break;
                }
                case 0x1CB2: { // Title time
                    page.setTitleTime(RecordValueReader.readBoolean(rec));
                    break;
                }
                case 0x1CB4: { // Title date
                    page.setTitleDate(RecordValueReader.readBoolean(rec));
                    break;
                }
                case 0x1C12: { // Indents
                    page.setIndents(RecordValueReader.readOutlineIndents(rec));
                    break;
                }
                case 0x1D09: { // Base transform
                    page.setBaseTransform(RecordValueReader.readMatrix(rec).copy());
                    break;
                }
                case 0x1D0C: { // Deletable
                    page.setDeletable(RecordValueReader.readBoolean(rec));
                    break;
                }
                case 0x1D78: { // Name
                    // A one-element array acts as the out parameter of tryReadObject. One id is
                    // dequeued whether or not the read succeeds, so a failed read leaves the name
                    // unset but still advances the queue for later records.
                    Element2 name[] = new Element2[]{null};
                    if (getObjectReader().tryReadObject((Guid) getIdQueue().dequeue(), name, getOptions(),
                        0x120001L)) {
                        // If the object read is not a StringProperty, this cast throws
                        // ClassCastException.
                        page.setName((StringProperty) name[0]);
                    }
                    break;
                }
                case 0x1D79: { // Prefix
                    // This follows the same pattern as the name record: one id is always consumed,
                    // and the prefix is set only on success.
                    Element2 name[] = new Element2[]{null};
                    if (getObjectReader().tryReadObject((Guid) getIdQueue().dequeue(), name, getOptions(),
                        0x120001L)) {
                        page.setPrefix((StringProperty) name[0]);
                    }
                    break;
                }
                case 0x1D7A: { // Transform
                    page.setTransform(RecordValueReader.readMatrix(rec).copy());
                    break;
                }
                case 0x1D96: { // Visible
                    page.setVisible(RecordValueReader.readBoolean(rec));
                    break;
                }
                case 0x1DDB: { // Enabled
                    page.setEnabled(RecordValueReader.readBoolean(rec));
                    break;
                }
                default: {
                    // Any property id without a case here is left to the inherited
                    // readCommonProperty.
                    readCommonProperty(page, rec);
                    break;
                }
            }
        }
        return page;
    }

    @Override
    public Element2 read() {
        return readPage();
    }
}
