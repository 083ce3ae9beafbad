/*
 * Reads a nested list of id and name pairs, one entry per type-1 tag, with each entry read from
 * its own tag level by readEntry.
 */
package com.belvovio.metadata.internal.colors;

import java.util.ArrayList;

class NameEntry {
    long id;
    String name;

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
            // Other tags at list level are skipped, so the list is empty if only tag 0 appears.
            reader.skip(tag.size);
        }
    }

    static NameEntry readEntry(StreamReader2 reader) {
        NameEntry entry = new NameEntry();
        reader.begin();
        while (true) {
            Tag tag = reader.next();
            switch (tag.type) {
                case 0:
                    // A missing tag leaves id at 0 and name null.
                    return entry;
                case 1:
                    entry.id = reader.readLong();
                    continue;
                case 2:
                    entry.name = reader.readString();
                    continue;
            }
            reader.skip(tag.size);
        }
    }
}
