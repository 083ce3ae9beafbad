/*
 * Reads an entry section: a 32-bit index followed by an image record that ImageRecordFactory
 * builds from the bytes after it. SectionReader calls this for kind 0x10000001.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

class EntryReader {

    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.EntrySection readEntry(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.EntrySection expr = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.EntrySection();
        expr.setIndex(reader.readInt32());
        expr.setTarget(ImageRecordFactory.createImage(reader));
        return expr;
    }
}
