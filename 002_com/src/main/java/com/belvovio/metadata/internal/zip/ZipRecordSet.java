/*
 * Reads a group of tagged records from a BinaryReader into one object that holds an optional
 * header, data descriptor and trailer. read loops over tag bytes and passes each one to the
 * matching record reader. Any record type that never appears stays null. The trailer reader takes
 * its size from the data descriptor, so a tag 8 record relies on a tag 7 record coming before it.
 * The setters are private, so only read fills the fields.
 */
package com.belvovio.metadata.internal.zip;

import com.belvovio.metadata.internal.zip.private_.io.BinaryReader;

class ZipRecordSet {
    private RecordHeader header;

    public final RecordHeader getHeader() {
        return this.header;
    }

    private void setHeader(RecordHeader header) {
        this.header = header;
    }

    public final DataDescriptor getDataDescriptor() {
        return this.dataDescriptor;
    }

    private void setDataDescriptor(DataDescriptor dataDescriptor) {
        this.dataDescriptor = dataDescriptor;
    }

    public final RecordTrailer getTrailer() {
        return this.trailer;
    }

    private void setTrailer(RecordTrailer trailer) {
        this.trailer = trailer;
    }

    private DataDescriptor dataDescriptor;
    private RecordTrailer trailer;

    /**
     * Leaves header, data descriptor and trailer all null.
     */
    public ZipRecordSet() {
    }

    // each record starts with a tag byte; a zero tag ends the set
    public static ZipRecordSet read(BinaryReader reader) {
        RecordHeader header = null;
        DataDescriptor dataDescriptor = null;
        RecordTrailer trailer = null;
        byte tag;

        // A tag other than 6, 7 or 8 reads nothing further, so the byte after it is taken as the
        // next tag.
        while((tag = reader.readByte()) != 0) {
            switch(tag) {
                case 6:
                    // A repeated tag replaces the earlier record, so the last one read is kept.
                    header = RecordHeader.read(reader);
                    break;
                case 7:
                    dataDescriptor = DataDescriptor.read(reader);
                    break;
                case 8:
                    // The size passed in is that of the most recently read data descriptor.
                    trailer = RecordTrailer.read(reader, dataDescriptor.getSize());
            }
        }

        ZipRecordSet recordSet = new ZipRecordSet();
        recordSet.setHeader(header);
        recordSet.setDataDescriptor(dataDescriptor);
        recordSet.setTrailer(trailer);
        return recordSet;
    }
}
