/*
 * Reads a nested list of position and RecordRef pairs, one per type-1 tag. SheetRecord fills most
 * of its list fields with these.
 */
package com.belvovio.metadata.internal.colors;

import java.util.ArrayList;

class RangeEntry {
    long position;
    RecordRef range;

    static ArrayList readEntries(StreamReader2 reader) {
        ArrayList list = new ArrayList();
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

    static RangeEntry readEntry(StreamReader2 reader) {
        RangeEntry entry = new RangeEntry();
        reader.begin();
        while (true) {
            Tag tag = reader.next();
            switch (tag.type) {
                case 0:
                    // Missing tags leave position 0 and range null. applyComments checks for a
                    // null range on the note entry it uses.
                    return entry;
                case 1:
                    entry.position = reader.readLong();
                    continue;
                case 2:
                    entry.range = RecordRef.read(reader);
                    continue;
            }
            reader.skip(tag.size);
        }
    }
}
