package com.belvovio.metadata.core;

/**
 * The header of a font collection (TTC): the offsets of its fonts and, from version 2, its
 * digital signature table.
 */
public class OpenTypeCollectionHeader {
    /** The tag "ttcf". */
    public static final long collectionTag = 0x74746366L;

    private long[] offsets;
    private OpenTypeDigitalSignatureTable digitalSignatureTable;

    public final long[] getOffsets() {
        return offsets;
    }

    public final OpenTypeDigitalSignatureTable getDigitalSignatureTable() {
        return digitalSignatureTable;
    }

    /**
     * Reads the header after its tag.
     */
    public final void read(OpenTypeDataReader reader) {
        int majorVersion = reader.readUInt16();
        reader.readUInt16();
        long count = reader.readUInt32();
        offsets = new long[(int) count];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = reader.readUInt32();
        }
        if (majorVersion >= 2) {
            OpenTypeTableHeader header = new OpenTypeTableHeader();
            header.setTag(reader.readTag());
            header.setLength(reader.readUInt32());
            header.setOffset(reader.readUInt32());
            if ("DSIG".equals(header.getTag()) && header.getOffset() != 0) {
                digitalSignatureTable = new OpenTypeDigitalSignatureTable();
                digitalSignatureTable.readTable(header, reader);
            }
        }
    }
}
