/*
 * Reads a tagged record into one RangeValidation: a type-1 tag builds it, other tags are skipped
 * by size, and tag 0 ends the read.
 */
package com.belvovio.metadata.internal.colors;

class DataValidationRecord {
    private RecordSource reader;

    RangeValidation validation;

    DataValidationRecord(RecordSource reader) {
        this.reader = reader;
    }

    void parse(StreamReader2 reader) {
        while (true) {
            Tag tag = reader.next();
            switch (tag.type) {
                case 0:
                    return;
                case 1:
                    // A repeated type-1 tag replaces the earlier validation.
                    validation = new RangeValidation();
                    validation.parse(reader);
                    continue;
            }
            reader.skip(tag.size);
        }
    }
}
