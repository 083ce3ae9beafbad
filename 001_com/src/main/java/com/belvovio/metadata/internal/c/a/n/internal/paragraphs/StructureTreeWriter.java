/*
 * Serializes a StructureTree into data entries and writes them under type code 393224. Reference
 * ids and child ids go to writeEntry as two separate lists. Data and matrix are always written,
 * and the reference count is written even when it is zero. Child ids are only counted and listed,
 * while each style reference is also written out by its own writer.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.DataEntry;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.EntryCollection;
import com.belvovio.metadata.internal.c.a.n.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericCollection;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

class StructureTreeWriter extends ElementWriter<StructureTree, IfdWriter> {
    public StructureTreeWriter(IfdWriter context) {
        super(context);
    }

    @Override
    public void write(StructureTree element) {
        List<com.belvovio.metadata.internal.c.a.n.internal.identity.Guid> entityIds = new List<com.belvovio.metadata.internal.c.a.n.internal.identity.Guid>();
        List<com.belvovio.metadata.internal.c.a.n.internal.identity.Guid> children = new List<com.belvovio.metadata.internal.c.a.n.internal.identity.Guid>();
        List<DataEntry> entries = new List<DataEntry>();

        entries.addItem(TagValueFactory.newShortEntry(
                7216,
                element.getData().copy()));

        entries.addItem(TagValueFactory.newRationalEntry(
                7269,
                element.getMatrix().copy()));

        writeChildren(entries, children, element);
        // Runs after writeChildren, so the 13378 entry follows any 7523 entry in the list.
        writeReferences(entries, entityIds, element.getReferences());

        (getWriter()).writeEntry(new EntryCollection(entries), element.getId(),
                393224L, entityIds, children);
    }

    private void writeChildren(IGenericCollection<DataEntry> entries, List<com.belvovio.metadata.internal.c.a.n.internal.identity.Guid> children, StructureTree element) {
        // With no children, no 7523 entry is written, and the reader then dequeues no child Guids.
        if (element.getChildren().size() > 0) {
            entries.addItem(TagValueFactory.newSignedLongEntry(
                    7523,
                    element.getChildren().size() & 0xFFFFFFFFL));

            // Child ids go into children, not entityIds, because the child nodes aren't written by
            // this writer.
            children.addRange(element.getChildren());
        }
    }

    private void writeReferences(IGenericCollection<DataEntry> entries, List<com.belvovio.metadata.internal.c.a.n.internal.identity.Guid> entityIds, IGenericCollection<StyleReference> references) {
        // Written even for an empty list, so the reader always meets a 13378 entry from this
        // writer.
        entries.addItem(TagValueFactory.newLongIntEntry(
                13378,
                Arithmetic.convert(references.size(), 9)));

        for (StyleReference styleReference : references) {
            entityIds.addItem(styleReference.getId());
            // Each reference's id is recorded first, and then the reference itself is written with
            // StyleReferenceWriter, passing true as its flag.
            new StyleReferenceWriter(getWriter(), true).write(styleReference);
        }
    }
}
