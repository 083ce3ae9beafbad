/*
 * Reads a section group: a version value, a 32-bit count and then one section read through
 * SectionReader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

public class GroupReader {

    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.SectionGroup readGroup(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.SectionGroup matrix = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.SectionGroup();
        matrix.setVersion(IntValueReader.readIntValue(reader));
        matrix.setCount(reader.readInt32());

        // The array always has a single slot; the count read above does not change how many
        // sections are read, so exactly one section is consumed.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.Section[] items = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.Section[1];
        items[0] = SectionReader.readSection(reader);
        matrix.setSections(items);

        return matrix;
    }
}
