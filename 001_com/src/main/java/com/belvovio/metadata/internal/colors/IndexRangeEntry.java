/*
 * Reads a nested list of entries, each an int index plus start and end offsets. readEntries
 * collects one entry per type-1 tag by calling readEntry, which reads that entry's own tag level.
 */
package com.belvovio.metadata.internal.colors;

import java.util.ArrayList;

class IndexRangeEntry {
    int index;
    long startOffset;
    long endOffset;

    static ArrayList readEntries(StreamReader2 reader) {
        ArrayList list = new ArrayList();
        // begin is called before each tag loop: once for the list, and once more per entry in
        // readEntry.
        reader.begin();
        while (true) {
            Tag tag = reader.next();
            switch (tag.type) {
                case 0:
                    return list;
                case 1: {
                    list.add(readEntry(reader));
                    continue;
                }
            }
            reader.skip(tag.size);
        }
    }

    static IndexRangeEntry readEntry(StreamReader2 reader) {
        IndexRangeEntry entry = new IndexRangeEntry();
        reader.begin();
        while (true) {
            Tag tag = reader.next();
            switch (tag.type) {
                case 0:
                    // An entry whose tags are missing keeps 0 in every field.
                    return entry;
                case 1:
                    entry.index = reader.readInt();
                    continue;
                case 2:
                    entry.startOffset = reader.readLong();
                    continue;
                case 3:
                    entry.endOffset = reader.readLong();
                    continue;
            }
            reader.skip(tag.size);
        }
    }
}
