/*
 * Reads a chunk made of two 32-bit integers followed by content whose byte budget is the chunk
 * length minus those eight bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

class ChunkReader {
    private final int length;

    public ChunkReader(int length) {
        this.length = length;
    }

    public final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.Chunk readChunk(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.Chunk brush = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.Chunk();
        brush.setLeft(reader.readInt32());
        brush.setTop(reader.readInt32());
        // A chunk length of 40 leaves 32 bytes for the content.
        int len = length - 8;
        // The first integer is reused as the flags word that ContentReader tests.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ChunkContent content = new ContentReader(brush.getLeft(), len).readContent(reader);
        brush.setPaint(content);
        return brush;
    }
}
