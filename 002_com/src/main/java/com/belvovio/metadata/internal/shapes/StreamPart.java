/*
 * Owns one EntryTable built with this part as owner, plus a lazily created AttributeTable and an
 * optional list of byte chunks, and computes its serialised size from them.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;
import java.util.Iterator;

class StreamPart {
    private Workbook context;
    AttributeTable attributes;
    private EntryTable entryTable;
    private ArrayList chunks;
    private int version;

    StreamPart(Workbook context, int version) {
        this.context = context;
        this.entryTable = new EntryTable(this);
        this.version = version;
    }

    int getVersion() {
        return version;
    }

    AttributeTable getAttributes() {
        if (attributes == null) {
            attributes = new AttributeTable();
        }
        return attributes;
    }

    EntryTable getEntryTable() {
        return entryTable;
    }

    StreamEntry createEntry(ReferenceNode source, StreamPart owner) {
        // The entry is allocated in this part's table even when owner is a different part.
        return getEntryTable().createEntry(source, owner);
    }

    ArrayList getOrCreateChunks() {
        if (chunks == null) {
            chunks = new ArrayList();
        }
        return chunks;
    }

    ArrayList getChunks() {
        // May return null; getOrCreateChunks creates the list when needed.
        return chunks;
    }

    int computeSize() {
        // 8 bytes plus the entry table plus either the chunk bytes or a fixed 50 when there are
        // none, e.g. 2 entries and no chunks give 8 + 32 + 50 = 90.
        int totalSize = 8;
        totalSize += getEntryTable().getSerializedSize();
        if (chunks == null) {
            totalSize += 50;
        } else if (chunks.size() == 0) {
            totalSize += 50;
        } else {
            Iterator<byte[]> iterator = chunks.iterator();
            while (iterator.hasNext()) {
                byte[] chunk = iterator.next();
                totalSize += chunk.length;
            }
        }
        return totalSize;
    }

    int lookupAttribute(byte[] signature, String sheetEntity) {
        // Creates the attribute table on first use.
        return getAttributes().lookup(signature, sheetEntity);
    }
}
