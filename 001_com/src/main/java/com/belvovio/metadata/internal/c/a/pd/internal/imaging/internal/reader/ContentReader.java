/*
 * Reads chunk content whose parts depend on a flags word and a byte budget: an optional matrix
 * first, then a color array only when enough bytes remain.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

class ContentReader {

    private final int flags;
    private final int length;

    public ContentReader(int flags, int length)
    {
        this.flags = flags;
        this.length = length;
    }

    public final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ChunkContent readContent(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        // The start position lets the bytes taken by the optional matrix be subtracted from the
        // budget.
        long pos = reader.getBaseStream().getPosition();

        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ChunkContent content = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ChunkContent();
        // flag bit 2 marks an attached shader
        if ((flags & 2) > 0) {
            content.setShader(MatrixReader.readMatrix(reader));
        }

        int len = length - (int) (reader.getBaseStream().getPosition() - pos);

        // With a budget of 32 and no matrix, 32 bytes remain and the array is read; 24 or fewer
        // leaves color unset.
        if (len > 24) {
            content.setColor(new ArrayReader(null, len, len).readArray(reader));
        }

        return content;
    }
}
