/*
 * Turns a StructureElement into a list of data entries and writes them as one entry under type
 * code 393227, together with the Guids of the nodes it refers to. The title and each supported
 * child are written by their own writers during the same call, and their ids are collected in
 * entityIds as they go. Entry ids match those StructureElementLoader reads, so the two classes
 * must change together.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.DataEntry;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.EntryCollection;
import com.belvovio.metadata.internal.c.a.n.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.InvalidOperationException;

class StructureElementWriter extends ContentWriter<StructureElement> {
    public StructureElementWriter(IfdWriter context) {
        super(context);
    }

    @Override
    public void write(StructureElement element) {
        List<com.belvovio.metadata.internal.c.a.n.internal.identity.Guid> entityIds = new List<com.belvovio.metadata.internal.c.a.n.internal.identity.Guid>();
        List<DataEntry> entries = new List<DataEntry>();

        // The matrix is always written, even when it still holds its default value.
        entries.addItem(TagValueFactory.newDoubleEntry(
                7546,
                element.getMatrix()));

        // With no title, no 7519 entry is written, so the loader never enters its title case and
        // never throws for a missing title.
        if (element.getTitle() != null) {
            writeTitle(entries, entityIds, element.getTitle());
        }

        writeChildren(entries, entityIds, element.getChildren());

        addBoolean(entries, 7388, element.isInline());
        addBoolean(entries, 7310, element.isEnabled(), true);
        addBoolean(entries, 7314, element.isRightToLeft());
        addBoolean(entries, 7390, element.isVertical());
        addBoolean(entries, 7548, element.isHidden());
        // Property 7436 is written only for hidden elements, and always as true.
        if (element.isHidden()) {
            addBoolean(entries, 7436, true);
        }
        addFloat(entries, 7244, element.getMinX(), true);
        addFloat(entries, 7245, element.getMinY(), true);
        addFloat(entries, 7246, element.getMaxX(), true);
        addFloat(entries, 7247, element.getMaxY(), true);
        // A zero index is left out; the loader then keeps StructureElement's default of 0.
        if (element.getIndex() != 0) {
            addInt(entries, 7307, element.getIndex());
        }
        addFloat(entries, 7169, element.getLeft());
        addFloat(entries, 7170, element.getTop());
        addFloat(entries, 7439, element.getPositionX(), true);
        addFloat(entries, 7440, element.getPositionY(), true);

        entries.addItem(TagValueFactory.newTextEntry(
                7484,
                element.getAltText()));

        entries.addItem(TagValueFactory.newTextEntry(
                7541,
                element.getActualText()));

        // Stores a copy of the element's own id value under 7216, which the loader hands to
        // readGuidProperty.
        entries.addItem(TagValueFactory.newShortEntry(
                7216,
                element.getId().getValue().copy()));

        addColor(entries, 7466, element.getAttributes());

        (getWriter()).writeEntry(new EntryCollection(entries), element.getId(),
                393227L, entityIds);
    }

    private void writeChildren(List<DataEntry> entries, List<com.belvovio.metadata.internal.c.a.n.internal.identity.Guid> entityIds, ElementCollection elements) {
        // No children means no 7200 entry at all, and the loader then adds no children.
        if (elements.getCount() == 0) {
            return;
        }

        entries.addItem(TagValueFactory.newLongIntEntry(
                7200,
                Arithmetic.convert(elements.getCount(), 9)));

        for (Element2 element : elements) {
            // Only node types 2, 21 and 22 are handled. Any other type passes through the switch
            // without its id being recorded or the node being written.
            switch (element.getNodeType()) {
                case 2:
                    // A null from castAs means the node reports a type code its class doesn't
                    // match, which is treated as an invalid operation.
                    OutlineNode outline = Arithmetic.castAs(element, OutlineNode.class);
                    if (outline == null) {
                        throw new InvalidOperationException();
                    }

                    entityIds.addItem(outline.getId());
                    new OutlineNodeWriter(getWriter()).write(outline);
                    break;
                case 21:
                    ImageNode image = Arithmetic.castAs(element, ImageNode.class);
                    if (image == null) {
                        throw new InvalidOperationException();
                    }

                    entityIds.addItem(image.getId());
                    new ImageNodeWriter(getWriter()).write(image);
                    break;
                case 22:
                    AttachedFileNode attachedFile = Arithmetic.castAs(element, AttachedFileNode.class);
                    if (attachedFile == null) {
                        throw new InvalidOperationException();
                    }

                    entityIds.addItem(attachedFile.getId());
                    new AttachedFileNodeWriter(getWriter()).write(attachedFile);
                    break;
            }
        }
    }

    private void writeTitle(List<DataEntry> entries, List<com.belvovio.metadata.internal.c.a.n.internal.identity.Guid> entityIds, TitleElement title) {
        // A title is always a single reference, so the count written is 1. Its id goes into
        // entityIds before any child ids.
        entries.addItem(TagValueFactory.newLongIntEntry(7519, 1L));
        entityIds.addItem(title.getId());

        new TitleElementWriter(getWriter()).write(title);
    }
}
