/*
 * Reads a section: a 32-bit kind followed by a payload whose layout the kind selects. Kinds 1 to 5
 * read a combined section that in turn reads two more sections, so nested sections form a tree
 * that is read depth first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

class SectionReader {

    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.Section readSection(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.Section block = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.Section();
        block.setKind(reader.readInt32());
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.SectionPayload data = null;
        // A kind not listed leaves the payload null and reads nothing more, so the stream stays
        // just past the four kind bytes.
        switch (block.getKind()) {
            case 0x00000001:
                // Each kind from 1 to 5 maps to an operator one lower, so kind 1 gives operator 0
                // and kind 5 gives operator 4.
                data = new BlockHeaderReader(0).readBlockHeader(reader);
                break;

            case 0x00000002:
                data = new BlockHeaderReader(1).readBlockHeader(reader);
                break;

            case 0x00000003:
                data = new BlockHeaderReader(2).readBlockHeader(reader);
                break;

            case 0x00000004:
                data = new BlockHeaderReader(3).readBlockHeader(reader);
                break;

            case 0x00000005:
                data = new BlockHeaderReader(4).readBlockHeader(reader);
                break;

            case 0x10000000:
                // This kind carries one float rectangle read by RectReader, sixteen bytes.
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RectSection rec = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RectSection();
                rec.setPath(RectReader.readRect(reader));
                data = rec;
                break;

            case 0x10000001:
                data = EntryReader.readEntry(reader);
                break;
        }
        block.setPayload(data);
        return block;
    }
}
