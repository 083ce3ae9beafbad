/*
 * Reads a combined section made of two nested sections, read back to back through SectionReader,
 * and tags it with an operator value fixed when the reader is built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

class BlockHeaderReader {
    /**
     * Stored unchanged as the operator of every combined section this instance reads; it is never
     * read from the stream.
     */
    private final int length;

    public BlockHeaderReader(int length) {
        this.length = length;
    }

    public final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.CombinedSection readBlockHeader(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.CombinedSection expr = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.CombinedSection();
        expr.setLeft(SectionReader.readSection(reader));
        expr.setRight(SectionReader.readSection(reader));
        // SectionReader passes its kind minus one here, so kind 3 yields operator 2.
        expr.setOperator(length);
        return expr;
    }
}
