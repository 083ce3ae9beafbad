/*
 * Loads a record by id as kind 0x7F0 and keeps the string from its type-2 tag, or null if that tag
 * is absent. loadText returns null when the record cannot be opened.
 */
package com.belvovio.metadata.internal.colors;

class TextRecord {
    String text;

    static TextRecord loadText(RecordSource source, StreamLocator locator, int id) throws Exception {
        StreamReader2 reader = source.openRecord(id, 0x7F0, locator, true);
        if (reader != null) {
            TextRecord record = new TextRecord();
            record.parseText(reader, 1);
            return record;
        }
        return null;
    }

    /**
     * A depth below 0 calls begin first; loadText passes 1, so the tag loop starts directly.
     */
    private void parseText(StreamReader2 reader, int depth) {
        if (depth < 0) {
            reader.begin();
        }
        while (true) {
            Tag tag = reader.next();
            switch (tag.type) {
                case 0:
                    return;
                case 2:
                    text = reader.readString();
                    continue;
            }
            reader.skip(tag.size);
        }
    }
}
