/*
 * Holds what one tagged record supplies: a primary RangeData, three RecordRef values and an
 * enabled flag, all filled by parse from a tag stream.
 */
package com.belvovio.metadata.internal.colors;

class ConditionalFormatting {
    RangeData primaryRange;
    RecordRef firstRange, secondRange, thirdRange;
    boolean enabled;

    RecordSource reader;
    ScaleSpec2 owner;
    RangeData extraData = new RangeData();

    ConditionalFormatting(RecordSource reader, ScaleSpec2 owner) {
        this.reader = reader;
        this.owner = owner;
    }

    /**
     * Reads tags until type 0. Each known type sets its field, and a repeated tag overwrites the
     * earlier value. Fields whose tags never appear keep null or false.
     */
    void parse(StreamReader2 reader) {
        while (true) {
            Tag tag = reader.next();
            switch (tag.type) {
                case 0:
                    return;
                case 1:
                    RangeData data = new RangeData();
                    data.parse(reader);
                    primaryRange = data;
                    continue;
                case 2:
                    firstRange = RecordRef.read(reader);
                    continue;
                case 3:
                    secondRange = RecordRef.read(reader);
                    continue;
                case 4:
                    thirdRange = RecordRef.read(reader);
                    continue;
                case 6:
                    enabled = reader.readBool();
                    continue;
            }
            // Any other tag type falls out of the switch and is skipped by its size.
            reader.skip(tag.size);
        }
    }
}
