/*
 * Reads a rectangle of four long bounds from a nested tagged message. Fields 1 to 4 set left, top,
 * right and bottom, and fields that are absent stay 0. Unknown fields are skipped by wire type,
 * and a tag with field number 0 returns the range.
 */
package com.belvovio.metadata.internal.colors;

class RangeRecord {
    long left;
    long top;
    long right;
    long bottom;

    static RangeRecord readRange(StreamReader2 reader) {
        RangeRecord range = new RangeRecord();
        reader.enterMessage();
        Tag tag = null;
        while (true) {
            tag = reader.readTag();
            switch (tag.fieldNumber) {
                case 1: {
                    range.left = reader.readLong();
                    break;
                }
                case 2: {
                    range.top = reader.readLong();
                    break;
                }
                case 3: {
                    range.right = reader.readLong();
                    break;
                }
                case 4: {
                    range.bottom = reader.readLong();
                    break;
                }
                case 0: {
                    return range;
                }
                default: {
                    reader.skipField(tag.wireType);
                    break;
                }
            }
        }
    }
}
