/*
 * Builds a StructureTree from one stored object by walking its property entries and switching on
 * each property id. Style references are resolved through the resolver and kept once per key.
 * Child Guids are drawn from the context-id queue, as many as the entry's count. Data, matrix and
 * an ignored id have their own cases, and all other ids go to readCommonProperty.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.arrays2.ColorPalette2;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.DataEntry;
import com.belvovio.metadata.internal.c.a.n.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericList;

class StructureTreeReader extends ContentReader {
    public StructureTreeReader(RevisionNode revision, DocumentContext context, com.belvovio.metadata.internal.c.a.n.internal.identity.Guid id) {
        super(revision, context, id);
    }

    public StructureTree readTree() {
        StructureTree result = new StructureTree(getObject().getId());
        for (DataEntry entry : getObject().getProperties().getEntries()) {
            switch (entry.getPropertyId().getValue()) {
                case 13378:
                    // Resolves every node named by the raw value as type 131120, using the
                    // object-id queue and the context.
                    IGenericList<Element2> styleRefs = getResolver().resolveAll(
                            getObjectIds(), getContext(),
                            entry.getRawValue(),
                            131120L);

                    // Keeps only the first reference for each key, comparing with
                    // ColorPalette2.areEqual. Keys A, B, A yield A then B. Each item scans the
                    // whole list kept so far.
                    for (Element2 item : styleRefs) {
                        StyleReference reference = (StyleReference) item;
                        boolean contains = false;
                        for (StyleReference styleReference : result.getReferences()) {
                            if (ColorPalette2.areEqual(styleReference.getKey(), reference.getKey())) {
                                contains = true;
                                break;
                            }
                        }
                        if (!contains) {
                            result.getReferences().addItem(reference);
                        }
                    }

                    break;
                case 7216:
                    // Any RuntimeException while reading the bytes leaves the data as
                    // ColorPalette2.getEmpty() instead of aborting the read.
                    try {
                        result.setData(PropertyValues.readBytesValue(entry));
                    } catch (RuntimeException ex) {
                        result.setData(ColorPalette2.getEmpty());
                    }
                    break;
                case 7523:
                    // The raw value is the child count. Each pass dequeues one Guid from the
                    // context-id queue, so a count of 3 takes three Guids, and the queue must hold
                    // at least that many.
                    for (int i = 0; i < Arithmetic.convert(entry.getRawValue(), 10); i++) {
                        result.getChildren().addItem(getContextIds().dequeue());
                    }
                    break;
                case 7269:
                    result.setMatrix(PropertyValues.readDouble(entry).copy());
                    break;
                // Consumed without effect so that the entry doesn't reach readCommonProperty.
                case 7546:
                    break;
                default:
                    readCommonProperty(result, entry);
                    break;
            }
        }

        return result;
    }

    @Override
    public Element2 readNode() {
        return readTree();
    }
}
